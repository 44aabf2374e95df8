/*
 * Handles a tap on a GiftCardInfoAdapter row: it toggles that row's selection and stores the
 * result in the adapter's shared fields. It then passes the selected card number to the dialog
 * behind the adapter's listener. The listener, when set, must be a GiftCardItemListener, because
 * the code casts it to that type.
 */
package com.elrotia.user.adapter

import android.view.View
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.user.view.GiftCardInfoView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.redpacket.dialog.GiftCardItemListener

class SelectClickListener(
    private val info: GiftCardInfo,
    private val view: GiftCardInfoView,
    private val adapter: GiftCardInfoAdapter,
    holder: GiftCardInfoAdapter.InfoViewHolder,
    infoData: GiftCardInfo,
    private val position: Int,
) : View.OnClickListener {
    /**
     * Example: with row 0 selected, a tap on row 2 sets selectedPosition to 2 and calls
     * notifyItemChanged(0, 2). Row 0 rebinds through the payload path and becomes unselected
     * because 0 differs from 2.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        this.view.isSelected = !this.view.isSelected
        if (this.view.isSelected) {
            this.adapter.selectedCardNo = this.info.cardNo
            val previousPosition = this.adapter.selectedPosition
            this.adapter.selectedPosition = this.position
            this.adapter.notifyItemChanged(previousPosition, this.adapter.selectedPosition)
        } else {
            this.adapter.selectedCardNo = null
            this.adapter.selectedPosition = -1
        }
        if (this.adapter.listener != null) {
            val cardNo = this.adapter.selectedCardNo
            val dialog = (this.adapter.listener as GiftCardItemListener).dialog
            dialog.selectedCardNo = cardNo
            // The confirm button is enabled only while a card is selected.
            dialog.confirmButton.isEnabled = dialog.selectedCardNo != null
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
