/*
 * Abstract click listener that passes a click on to onDebouncedClick only when more than 300 ms
 * have passed since the last click it passed on. Every click, passed on or not, is then reported
 * to the Sensors analytics helper.
 */
package app.text;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;

/**
 * 防抖动点击事件
 */

public abstract class DebounceClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    public abstract void onDebouncedClick(View v);

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //防止快速点击
        long newClickTime = Calendar.getInstance().getTimeInMillis();
        // A gap of exactly 300 ms is dropped. lastClickTime moves forward only on clicks that are
        // passed on.
        if (newClickTime - lastClickTime > 300) {
            this.lastClickTime = newClickTime;
            onDebouncedClick(v);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
