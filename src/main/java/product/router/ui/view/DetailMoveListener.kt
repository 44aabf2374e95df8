/*
 * Two callbacks for the detail dialog's moves up and down.
 */
package product.router.ui.view

/**
 * The detail dialog was dragged up to full screen or down to its initial height.
 */
interface DetailMoveListener {
    fun moveToUp()

    fun moveToDown(isInit: Boolean)
}
