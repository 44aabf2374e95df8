/*
 * View side of the gift card list, which receives a nullable list with a show flag, or an error
 * message.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.library.model.GiftCardInfo

/**
 * MVP接口：giftCardList
 */
interface GiftCardListView: LoadingDialogView {

    fun updateListView(list: List<GiftCardInfo>?, show: Boolean)

    fun updateErrorView(errorMsg: String?)
}
