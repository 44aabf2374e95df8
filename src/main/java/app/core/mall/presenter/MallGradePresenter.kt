/*
 * Every call goes through request, which subscribes on HttpManager and forwards the answer or the
 * exception message to the matching PointView method. headers stamps each call with its page's
 * biz_from and a fixed biz_scenario. The steps from the points account onward are triggered by the
 * view's callbacks, except inside loadPointAuction, where the flash-sale request is chained here.
 * Any failure hides the loading dialog, while a success leaves that to the view.
 */
package app.core.mall.presenter

import android.content.Context
import app.api.AppConfig
import app.core.mall.data.AuctionModel
import app.mall.api.AuctionApi
import app.mall.view.PointView
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.mall.model.FlashListOutput
import com.elrotia.mall.model.PointAuctionListOutput
import com.elrotia.mall.model.PointListOutput
import com.elrotia.mall.model.list.MallBannerInfo
import com.elrotia.mall.model.list.MallListBannerInput
import com.elrotia.mall.model.list.PointAccountOutput
import com.elrotia.mall.model.list.PointTabOutput
import io.reactivex.Observable

/**
 * The shop grade page's requests. The page loads in a chain: its banner, then the points tabs and
 * (with them) the user's points account; the account's answer asks for the points auctions, which
 * bring the shop's flash sale; the flash sale's answer asks for the first page of goods.
 */
class MallGradePresenter(val context: Context?, val view: PointView?) {
    /**
     * An AuctionModel whose observers stay null until a caller stores them.
     */
    val mallModel = AuctionModel()
    private var shopId: String? = null

    fun getCityCode(): String? = AppConfig.getLocationCode()

    fun loadBanner(input: MallListBannerInput) {
        shopId = input.shopId
        request(api().listShuffling(input.cityCode, input.shopId, headers("1015")),
            { view?.onBannerListResult(it, "") }, { view?.onBannerListResult(null, it) })
    }

    fun loadPointTab(pointType: String?) {
        // The tab and account requests go out together, and their answers may arrive in either
        // order, each reaching its own callback.
        request(api().getPointsTab(headers("1029")),
            { view?.onPointTabResult(it, "") }, { view?.onPointTabResult(null, it) })
        request(api().getPointAccount(pointType, headers("1029")),
            { view?.onPointAccountResult(it, "") }, { view?.onPointAccountResult(null, it) })
    }

    fun loadPointAuction(cityCode: String?, shopId: String?) {
        // This is a lambda so that either callback below can run it; the flash sale is fetched
        // after the auctions answer, whether that answer succeeded or failed.
        val next: () -> Unit = {
            request(api().listFlashSpus(cityCode, shopId, headers("1030")),
                { view?.onFlashListResult(it, "") }, { view?.onFlashListResult(null, it) })
        }
        request(api().listAggregationAuctions(cityCode, headers("1030")),
            { view?.onPointAuctionResult(it, ""); next() }, { view?.onPointAuctionResult(null, it); next() })
    }

    fun loadPointList(shopId: String?, ruleId: String?, pageNum: Int?, pageSize: Int?) {
        // Unlike loadPointAuction, the city comes from getCityCode rather than a parameter; null
        // paging values are passed on as given.
        request(api().getRedeemSpuPoints(getCityCode(), shopId, ruleId, pageNum, pageSize, headers("1028")),
            { view?.onPointListResult(it, "") }, { view?.onPointListResult(null, it) })
    }

    private fun api() = HttpManager.getInstance().getService(AuctionApi::class.java)

    private fun headers(bizFrom: String) = hashMapOf("biz_from" to bizFrom, "biz_scenario" to "300")

    /**
     * T is the call's answer type. onData receives it as nullable, and onFailure gets only the
     * message, which may be null.
     */
    private fun <T> request(call: Observable<T>, onData: (T?) -> Unit, onFailure: (String?) -> Unit) {
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<T> {
            override fun onNext(data: T?) {
                onData(data)
            }

            override fun onError(exception: APIException) {
                // The dialog is hidden before the failure handler runs, so a failing step does not
                // leave it on screen; onNext never touches the dialog.
                view?.hideLoadingDialog()
                onFailure(exception.message)
            }
        }))
    }
}
