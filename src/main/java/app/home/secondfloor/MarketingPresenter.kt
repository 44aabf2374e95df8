/*
 * Sends one draw request for a marketing activity and reports the outcome to the optional
 * PrizeView. drawPrize fills a DrawPrizeRequest with the activity code and subscribes it through
 * HttpManager. Success and failure both go to onDrawPrize, each with the same type flag, a success
 * boolean, and either the output or the error message.
 */
package app.home.secondfloor

import app.api.PortalApi
import app.home.callback.PrizeView
import app.ui.loading.LoadingHost
import com.elrotia.library.model.DrawPrizeOutput
import com.elrotia.library.model.DrawPrizeRequest
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager

/**
 * The home page's marketing popup: its content arrives through MarketingCallback, and its lucky
 * draw is made here.
 */
class MarketingPresenter(val view: PrizeView?) : LoadingHost<PrizeView> {

    val tag = "MarketingPresenter"

    /**
     * Draws the prize of the popup's activity; type 1 (a counted prize) also toasts the result.
     */
    fun drawPrize(id: Int, prizeCode: String, prizeNum: Boolean) {
        val request = DrawPrizeRequest()
        request.activityCode = prizeCode
        // prizeNum is folded into the int type that is passed back unchanged to the view: a call
        // with prizeNum true reports type 1 in both the success and the error callback.
        val type = if (prizeNum) 1 else 0
        HttpManager.getInstance().toSubscribe(
            HttpManager.getInstance().getService(PortalApi::class.java).drawPrize(request),
            APISubscriber(object : APICallback<DrawPrizeOutput?> {
                override fun onNext(data: DrawPrizeOutput?) {
                    view?.onDrawPrize(type, data, true, null)
                }

                // A failed request still reaches onDrawPrize, with null data, false and the
                // exception's message, so the view handles both outcomes in one method.
                override fun onError(exception: APIException) {
                    view?.onDrawPrize(type, null, false, exception.message)
                }
            })
        )
    }
}
