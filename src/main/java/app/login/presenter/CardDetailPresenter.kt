package app.login.presenter

import app.redpacket.contract.CardDetailView

/**
 * The interest card's detail screen: the screen (mView) shows the wait and the card detail that
 * CardDetailCallback hands on.
 */
class CardDetailPresenter(val mView: CardDetailView?) : app.redpacket.contract.CardDetailPresenter
