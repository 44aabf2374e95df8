/*
 * Each button reads one field of output, which the caller sets. A null output or config, or an
 * empty field, shows the generic error message instead. The help image url goes to showMessage and
 * the rule text to showMessageWithFlag with the flag true.
 */
package app.home.secondfloor

import android.content.Context
import app.home.callback.MessageView
import app.router.UrlRouter
import app.ui.loading.LoadingHost
import com.ralnotra.gma.cn.model.home.ARShotOutput

/**
 * The AR second floor's buttons: the scan help image, the store link and the rules, all from the
 * AR activity config the home data named.
 */
class ArShotPresenter(val context: Context, val view: MessageView?) : LoadingHost<MessageView> {

    var output: ARShotOutput? = null

    fun getHelpImageUrl() {
        val url = output?.config?.helpImage
        if (url.isNullOrEmpty()) view?.showErrorMsg(null) else view?.showMessage(url)
    }

    fun getStoreUrl() {
        val url = output?.config?.storeUrl
        if (url.isNullOrEmpty()) view?.showErrorMsg(null) else UrlRouter.openUrl(context, url)
    }

    fun getRuleTxt() {
        val rule = output?.config?.rule
        if (rule.isNullOrEmpty()) view?.showErrorMsg(null) else view?.showMessageWithFlag(rule, true)
    }
}
