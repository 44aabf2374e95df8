/*
 * Click listener for the update dialog's confirm button that calls its callback's update method
 * when a callback is set and reports the click to Sensors Data.
 */
package app.ui.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 Func: 确认点击事件
 */
public class UpdateConfirmListener implements View.OnClickListener {


    public final UpdateDialog dialog;

    public UpdateConfirmListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Read at click time, so a callback assigned after this listener is built is still used.
        UpdateDialog.UpdateCallback callback = dialog.callback;
        if(callback != null){
            callback.update();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
