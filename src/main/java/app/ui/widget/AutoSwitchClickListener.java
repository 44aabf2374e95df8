/*
 * Click listener that passes each click to AutoSwitchView's static onSwitcherClick handler for the
 * view it holds, then reports the click to the Sensors Data auto-track helper.
 */
package app.ui.widget;

import android.view.View;

import com.elrotia.mall.custom.AutoSwitchView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AutoSwitchClickListener implements View.OnClickListener {

    public final AutoSwitchView switchView;

    public AutoSwitchClickListener(AutoSwitchView switchView) {
        this.switchView = switchView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The switch runs first, so an exception here also skips the tracking call.
        AutoSwitchView.onSwitcherClick(this.switchView);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
