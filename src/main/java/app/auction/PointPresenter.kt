/*
 * Fetches one page of redeemable point items through AuctionApi and hands it to the PointListView.
 * A request still in flight is disposed before the new subscriber replaces it, so repeated calls
 * deliver only the latest page.
 */
package app.auction

import android.content.Context
import app.api.AppConfig
import app.mall.api.AuctionApi
import app.mall.view.PointListView
import app.ui.loading.LoadingHost
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.PointListOutput
import io.reactivex.observers.DisposableObserver

class PointPresenter(val context: Context?, val view: PointListView?) : LoadingHost<PointListView> {
    var pointSubscriber: DisposableObserver<PointListOutput>? = null

    /**
     * type is not sent to the server; it is only passed back to the view with a successful result.
     * pageNum and pageSize go through unchanged, even when null.
     */
    fun requestPointList(type: String?, ruleId: String?, pageNum: Int?, pageSize: Int?) {
        if (pointSubscriber != null && pointSubscriber?.isDisposed == false) {
            pointSubscriber?.dispose()
        }
        val hm = hashMapOf("biz_from" to "1028", "biz_scenario" to "300")
        val locationCode = AppConfig.getLocationCode()
        val call =
            HttpManager.getInstance().getService(AuctionApi::class.java).getRedeemSpuPoints(
                // a location code that does not parse as a number is sent as ""
                if(-1 == NumberUtil.stringToInteger(locationCode, -1)){
                    ""
                } else {
                    locationCode
                },
                "",
                ruleId,
                pageNum,
                pageSize,
                hm
            )
        pointSubscriber = APISubscriber(object : APICallback<PointListOutput> {
            override fun onNext(o: PointListOutput?) {
                val item: PointListOutput? = o as PointListOutput?
                if (item != null) {
                    view?.onPointListResult(item, type)
                } else {
                    view?.onPointListResult(null, type)
                }
            }

            override fun onError(e: APIException) {
                if (e.message.isNullOrEmpty()) {
                    DialogUtil.showShortPromptToast(
                        context,
                        context?.getString(R.string.mall_default_exception_message)
                    )
                }
                // On error the second argument carries the error message rather than type, and no
                // error code is passed.
                view?.onPointListResult(null, e.message)
            }

        })
        HttpManager.getInstance().toSubscribe(call, pointSubscriber)
    }

}
