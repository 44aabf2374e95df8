/*
 * Click listener for the update dialog's cancel button that calls its callback's cancel method
 * when a callback is set and reports the click to Sensors Data.
 */
package app.ui.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 Func: 取消点击事件
 */
public class UpdateCancelListener implements View.OnClickListener {


    public final UpdateDialog dialog;

    public UpdateCancelListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Read at click time, so a callback assigned after this listener is built is still used.
        UpdateDialog.UpdateCallback callback = dialog.callback;
        if(callback != null){
            callback.cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
