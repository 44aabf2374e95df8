/*
 * Handles a tap on a time-limited product view. It builds a tracking map from the view's seckill
 * item and sends it as an "operationClick" event. It then opens the product detail screen only
 * when the context is a FragmentActivity, a seckill item exists and the tap is not a fast double
 * click. The auto-track report runs last, whether or not navigation happened.
 */
package app.ui.widget;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.mall.activity.MallDetailActivity;
import com.elrotia.mall.custom.TimeOffProductView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.MapBuilder;

import java.util.HashMap;

public class TimeOffClickListener implements View.OnClickListener {

    public final TimeOffProductView timeOffView;

    public TimeOffClickListener(TimeOffProductView timeOffView) {
        this.timeOffView = timeOffView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int itemRank = 4;
        // Falls back to 0 when there is no seckill item or it has no position, which avoids
        // unboxing a null Integer.
        int rank = (this.timeOffView.seckill == null || this.timeOffView.seckill.getPosition() == null) ? 0 : this.timeOffView.seckill.getPosition();
        String tagName = this.timeOffView.seckill != null ? this.timeOffView.seckill.getName() : "";
        String buriedName = "超值秒杀";

        HashMap burialPointParams = MapBuilder.mapOf("belong_page", "示例商店聚合页");
        burialPointParams.put("rank", MapBuilder.putPairsAndSum(burialPointParams, "module_rank", itemRank, "module_name", buriedName, rank, 1));
        burialPointParams.put("Operation_bit_name", tagName == null ? "" : tagName);
        burialPointParams.put("url", "");
        // This replaces the belong_page value set when the map was created, so the event carries
        // only this later value.
        burialPointParams.put("belong_page", "示例商店");

        AppTrackUtil.track("operationClick", burialPointParams);
        if (this.timeOffView.getContext() instanceof FragmentActivity && null != this.timeOffView.seckill && !ExtendUtil.isFastDoubleClick()) {
            MallDetailActivity.Companion.startActivity((FragmentActivity) this.timeOffView.getContext(), this.timeOffView.seckill.getSpuId(), "示例商店聚合页", "新品推荐", "1");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
