/*
 * Holds the dialog's context and sign-up view, with one AuctionModel made together with the
 * presenter, as plain fields for Java callers.
 */
package app.auction

import android.content.Context
import app.core.mall.data.AuctionModel
import app.mall.view.SignUpView

/**
 * The auction rules dialog's presenter: the view that hears the sign-up's result and the request
 * in flight.
 */
class RulesPresenter(@JvmField val context: Context?, @JvmField val view: SignUpView?) {
    @JvmField
    val model = AuctionModel()
}
