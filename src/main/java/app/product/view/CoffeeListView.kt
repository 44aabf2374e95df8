package app.product.view

import app.ui.loading.LoadingDialogView

/**
 * The cafe and dessert kiosk menus: they learn the business code of the store they were opened
 * with before the menu is requested.
 */
interface CoffeeListView : LoadingDialogView {
    /** The business code of the store, or null or empty when the store has none. */
    fun onDecodeResultGot(beCode: String?)
}
