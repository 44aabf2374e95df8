/*
 * Implemented by each wallet screen opener; PayTaskSubscriber calls start with a non-null token.
 */
package app.pay.component.helper

/**
 * A wallet screen the pay component opens once it has the member's wallet token.
 */
interface WalletTask {
    fun start(token: String)
}
