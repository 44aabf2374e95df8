/*
 * Callable that makes the addon dialog animate its product view in.
 */
package app.order.dialog

class AddonDismissAction(private val dialog: AddonDialog) : () -> Unit {

    override fun invoke() {
        dialog.animateProductIn()
    }
}
