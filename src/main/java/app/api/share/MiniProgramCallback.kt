/*
 * A single stateless handler, shared through DEFAULT, that logs the response's class name and does
 * nothing else.
 */
package app.api.share

import com.elrotia.library.utils.LogUtil
import com.tencent.wework.api.IWWAPIEventHandler
import com.tencent.wework.api.model.BaseMessage

/**
 * Result of a mini-program card sent through the enterprise share API: only logged.
 */
class MiniProgramCallback : IWWAPIEventHandler {

    override fun handleResp(resp: BaseMessage?) {
        // A null response logs the text "null".
        LogUtil.i("MiniProgramCallback", "share result: " + resp?.javaClass?.simpleName)
    }

    companion object {
        @JvmField
        val DEFAULT = MiniProgramCallback()
    }
}
