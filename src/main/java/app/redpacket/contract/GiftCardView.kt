/*
 * View side of the gift card screen, through which binding, card details with trade records, card
 * lists and unbinding all report back.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.model.GiftCardResponse
import com.elrotia.user.model.GiftCardTrade

/**
 * MVP接口：giftCard
 */
interface GiftCardView: LoadingDialogView {

    fun updateBindView(cardInfo: GiftCardInfo)

    /**
     * Trade records may be null while the card info is always given.
     */
    fun updateDetailView(cardInfo: GiftCardInfo, record: List<GiftCardTrade>?)

    fun updateListView(list: List<GiftCardInfo>?, show: Boolean, first: Boolean)

    fun updateErrorView(errorMsg: String?)

    /**
     * Overload of updateBindView for the result of a bind attempt rather than a single card's
     * info.
     */
    fun updateBindView(isSuccess: Boolean, showTip: Boolean, info: GiftCardResponse?)

    fun onBindResult(active_status: String?, active_sub_status: String?)

    fun unBindCallback(success: Boolean, msg: String?)
}
