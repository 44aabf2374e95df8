/*
 * View side of a card screen that shows one card's details or an error state.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.user.model.CardInfo

/**
 * MVP接口：cardDetail
 */

interface CardView : LoadingDialogView {

    fun updateErrorView()

    fun updateCardDetailView(data: CardInfo)

}
