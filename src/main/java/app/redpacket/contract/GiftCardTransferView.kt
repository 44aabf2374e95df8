/*
 * View side of the gift card transfer flow, which gets balance, card choices and transfer outcomes
 * from its presenter, plus error messages.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.library.model.GiftCardInfo

/**
 * MVP接口：giftCardTransfer
 */
interface GiftCardTransferView: LoadingDialogView {

    fun updateCardBalance(amount: Int?)

    fun updateErrorView(errorMsg: String?)

    fun updateChooseView(list: List<GiftCardInfo>, show: Boolean)

    fun updateTransferInfo(info: GiftCardInfo)

    /**
     * A transfer result may come with no message.
     */
    fun updateTransferResult(isSuccess: Boolean, errorMsg: String?)

}
