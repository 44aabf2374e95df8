/*
 * Success and error callbacks; BalanceCallback relays them as CC results.
 */
package app.pay.component

interface PaymentCallback {

    /**
     * 成功回调
     */
    fun onSuccess(result: Any?)

    /**
     * 错误回调
     */
    fun onError(message: String?)

}
