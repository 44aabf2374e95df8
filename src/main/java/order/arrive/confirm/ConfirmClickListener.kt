/*
 * Handles the confirm button of ConfirmArriveDialog. With a listener set, it tracks the dialog
 * click, dismisses the callback's presenter if it is showing, and then calls
 * OrderActions.confirmArrive with the callback's context, order and user coordinates, passing
 * true. The Sensors Data view click is tracked whether or not a listener exists.
 */
package order.arrive.confirm

import android.view.View
import app.order.action.ArriveActionCallback
import app.order.action.OrderActions
import com.elrotia.library.track.AppTrackUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ConfirmClickListener(val dialog: ConfirmArriveDialog) : View.OnClickListener {

  @SensorsDataInstrumented
  override fun onClick(v: View?) {
    val listener = dialog.listener;
    if(listener != null){
      // The listener must be an ArriveActionCallback, or this cast throws.
      val callback = listener as ArriveActionCallback
      AppTrackUtil.trackDialogClick(
        "\u63d0\u793a\u5f39\u7a97", "\u6211\u5df2\u5230\u5e97",
        "\u8ba2\u5355\u8be6\u60c5\u9875", "\u6211\u5df2\u5230\u5e97"
      )
      if(callback.presenter.isShowing){
        callback.presenter.dismiss();
      }
      // This runs only after the presenter has been dismissed.
      OrderActions.confirmArrive(callback.context, callback.orderOutput, true, callback.userLatitude, callback.userLongitude);
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }
}
