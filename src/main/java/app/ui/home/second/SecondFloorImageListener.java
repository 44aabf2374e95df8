/*
 * A Glide request listener for a static second floor image. When the image is ready and the
 * fragment has second floor info, it sends the operationExpose tracking event and schedules the
 * fragment's twoJumpUrl. Both callbacks return false, so Glide still delivers the resource to its
 * target.
 */
package app.ui.home.second;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.utils.ThreadUtils;
import com.ralnotra.gma.cn.fragment.HomeSecondFragment;

import java.util.HashMap;

public class SecondFloorImageListener implements RequestListener {

    public SecondFloorImageListener(HomeSecondFragment fragment) {
        mFragment = fragment;
    }

    public final HomeSecondFragment mFragment;

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;

        // Without second floor info there is no title to report and no duration to wait for, so
        // nothing is tracked or scheduled.
        if (mFragment.mSecondFloorInfo != null) {
            String actName = mFragment.mSecondFloorInfo.getTitle();
            HashMap<String, Object> map = new HashMap<>();
            map.put("belong_page", "首页");
            map.put("module_rank", "6");
            map.put("module_name", "首页二楼");
            map.put("Operation_bit_name", actName);
            map.put("rank", 1);
            AppTrackUtil.track("operationExpose", map);
            //执行倒计时，自动执行跳转目标地址操作
            if (mFragment.mOTNRunnable == null) {
                mFragment.mOTNRunnable = () -> mFragment.twoJumpUrl();
            }
            // The delay is the info's duration plus 500, or 500 ms when the duration is null. For
            // example, a duration of 3000 gives 3500 before twoJumpUrl runs.
            ThreadUtils.runOnUiThread(mFragment.mOTNRunnable, mFragment.mSecondFloorInfo.getDuration() == null ? 500L : mFragment.mSecondFloorInfo.getDuration() + 500);
        }

        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
