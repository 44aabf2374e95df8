/*
 * Implemented by the cashier screen; PaymentPresenter and the callbacks in this package call it
 * once they have an answer.
 */
package app.base.pay.presenter

import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.model.PaymentResultEvent
import com.elrotia.pay.model.PaymentChannels
import com.elrotia.pay.model.WalletCardInfo

/**
 * The cashier screen as its presenter and the answers of the cashier endpoints drive it.
 */
interface PaymentView {
    fun showLoadingDialog(message: String?)
    fun hideLoadingDialog()
    fun showErrorMsg(message: String?)
    fun showPaymentChannels()
    fun updatePaymentView(payment: PaymentChannels)
    fun updatePaymentStatus(event: PaymentResultEvent)
    /**
     * All three are non-null strings; PreorderCallback passes empty strings for code and message
     * when the pay data is missing or the channel is unknown.
     */
    fun updateErrorView(errCode: String, errMsg: String, channelCode: String)
    fun updateListView(list: List<GiftCardInfo>)
    /**
     * Both take the same gift-card list; GiftCardCallback chooses which one by its type.
     */
    fun updateChannelView(list: List<GiftCardInfo>)
    fun setGiftCardNo(cardNo: String?)
    fun showRechargeDialog(result: WalletCardInfo)
    fun showResultDialog(isSuccess: Boolean, result: String?)
}
