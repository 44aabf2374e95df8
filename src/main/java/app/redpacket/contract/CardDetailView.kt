/*
 * View side of the card detail screen, which shows either an error state or the loaded detail.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.user.model.CardDetailInfo

/**
 * MVP接口：cardDetail
 */

interface CardDetailView : LoadingDialogView {

    fun updateErrorView()

    fun updateCardDetailView(data: CardDetailInfo)

}
