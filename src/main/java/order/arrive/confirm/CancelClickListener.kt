/*
 * Handles the later-arrival button of ConfirmArriveDialog. When a listener is set, it is cast to
 * ArriveActionCallback (the cast throws for any other type), the dialog click is tracked, and the
 * callback's presenter is dismissed if it is showing. The Sensors Data view click is tracked in
 * every case.
 */
package order.arrive.confirm

import android.view.View
import app.order.action.ArriveActionCallback
import com.elrotia.library.track.AppTrackUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CancelClickListener(val dialog: ConfirmArriveDialog) : View.OnClickListener {

  @SensorsDataInstrumented
  override fun onClick(v: View?) {
    val listener = dialog.listener;
    if(listener != null){
      val callback = listener as ArriveActionCallback
      AppTrackUtil.trackDialogClick(
        "\u63d0\u793a\u5f39\u7a97", "\u6211\u5df2\u5230\u5e97",
        "\u8ba2\u5355\u8be6\u60c5\u9875", "\u7a0d\u540e\u5230\u5e97"
      )
      if(callback.presenter.isShowing){
        callback.presenter.dismiss();
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }
}
