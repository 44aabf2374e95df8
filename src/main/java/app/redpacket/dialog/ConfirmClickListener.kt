/*
 * Confirm-button handler for GiftCardListDialog that closes the dialog and reports the dialog's
 * selected card number.
 */
package app.redpacket.dialog

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ConfirmClickListener constructor(val dialog: GiftCardListDialog) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        // This runs after dismiss. selectedCardNo may be null and is passed on unchanged.
        dialog.confirmListener?.onConfirmBtnClick(dialog.selectedCardNo)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
