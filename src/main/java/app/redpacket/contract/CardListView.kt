/*
 * View side of the card list screen, which takes an error state, a card count and the list.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.user.model.CardList

/**
 * MVP接口：cardList
 */
interface CardListView : LoadingDialogView {

    fun updateErrorView()

    fun updateCardCount(count: Int)

    fun updateCardList(data: CardList)

}
