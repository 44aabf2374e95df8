package app.home.callback

import app.ui.loading.LoadingDialogView

interface MessageView : LoadingDialogView {
    /**
     * 显示消息
     *
     * @param message 消息
     */
    fun showMessage(message: String?)

    /**
     * Same as showMessage, with an extra flag whose meaning the implementer defines.
     */
    fun showMessageWithFlag(message: String?, flag: Boolean)
    /**
     * 显示错误消息
     *
     * @param message 错误消息
     */
    fun showErrorMsg(message: String?)


}
