/*
 * View side of the result page, which reports errors and the outcomes of sending and verifying a
 * code.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView

/**
 * MVP接口：结果页
 */
interface ResultView : LoadingDialogView {
    fun onError(message: String?)

    fun onSendCodeResult(isSuccess: Boolean, message: String)

    fun onVerifyResult(isSuccess: Boolean, message: String)
}
