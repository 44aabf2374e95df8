/*
 * A Glide request listener for the second floor GIF. When the GIF is ready, it limits playback to
 * a single loop, sends an operationExpose tracking event with the second floor title, and
 * registers SecondFloorAnimationCallback so the jump follows the end of that play. Both methods
 * return false, so Glide still delivers the resource to its target.
 */
package app.ui.home.second;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrotia.library.track.AppTrackUtil;
import com.ralnotra.gma.cn.fragment.HomeSecondFragment;

import java.util.HashMap;

public class SecondFloorGifListener implements RequestListener {


    public SecondFloorGifListener(HomeSecondFragment fragment) {
        this.fragment = fragment;
    }

    public final HomeSecondFragment fragment;

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        //取gif,设置不循环，播放一次结束
        GifDrawable gifDrawable = (GifDrawable) resource;
        // A loop count of 1 stops the GIF after one play, and that stop is what fires the
        // registered end callback.
        gifDrawable.setLoopCount(1);
        // mSecondFloorInfo is read without a null check, so it must be set before the GIF finishes
        // loading.
        String actName = fragment.mSecondFloorInfo.getTitle();
        HashMap<String, Object> map = new HashMap<>();
        map.put("belong_page", "首页");
        map.put("module_rank", "6");
        map.put("module_name", "首页二楼");
        map.put("Operation_bit_name", actName);
        map.put("rank", 1);
        AppTrackUtil.track("operationExpose", map);

        //gif播放结束后延时跳转目标页面
        gifDrawable.registerAnimationCallback(new SecondFloorAnimationCallback(this));

        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException,
                                Object model,
                                Target target,
                                boolean isFirstResource) {
        return false;
    }

}
