package app.main.user.presenter

import app.redpacket.contract.CardPresenter
import app.redpacket.contract.CardView

/**
 * The employee card's detail screen: the screen (loadingView) shows the wait and the card that
 * CardDetailSubscriber hands on.
 */
class CardDetailPresenter(val loadingView: CardView?) : CardPresenter
