/*
 * Starts the mall's settlement, detail, spec, share, freight, city and auction-record requests
 * through HttpManager and sends each result back to the caller through a thin relay callback. Each
 * request kind keeps its own DisposableObserver field on the instance. A load method first
 * disposes the observer still held in its field, builds the call from AuctionApi with a fixed
 * biz_from and biz_scenario query pair for that endpoint, stores a new APISubscriber and hands
 * both to toSubscribe. Because a call replaces its field, only the most recently started request
 * of a kind can still deliver, provided callers reuse the same MallApi instance.
 */
package app.mall.api

import app.util.MapBuilder
import com.elrotia.library.model.CityOutput
import com.elrotia.library.model.SecKillOutput
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.mall.model.AggregationThemeListOutput
import com.elrotia.mall.model.AuctionDetailOutput
import com.elrotia.mall.model.AuctionListOutput
import com.elrotia.mall.model.AuctionRecordInput
import com.elrotia.mall.model.AuctionShareOutput
import com.elrotia.mall.model.BidRecordOutput
import com.elrotia.mall.model.LastBidTimeOutput
import com.elrotia.mall.model.MallAuctionOutput
import com.elrotia.mall.model.MallDetailInput
import com.elrotia.mall.model.MallDetailOutput
import com.elrotia.mall.model.MallProductListOutput
import com.elrotia.mall.model.MallSecKillListOutput
import com.elrotia.mall.model.OrderCreateOutput
import com.elrotia.mall.model.ShareOutput
import com.elrotia.mall.model.SignUpOutput
import com.elrotia.mall.model.SpecDetailOutput
import com.elrotia.mall.model.list.AuctionListMyOutput
import com.elrotia.mall.model.list.HistoryTabOutput
import com.elrotia.mall.model.list.MallBannerInfo
import com.elrotia.mall.model.list.MallSaleVolumeInfo
import com.elrotia.mall.model.list.PointAccountOutput
import com.elrotia.mall.model.list.PointTabOutput
import io.reactivex.observers.DisposableObserver
import kotlin.math.ceil

class MallApi {

    // 商城接口
    var productListRequest: DisposableObserver<MallProductListOutput>? = null
    var secKillListRequest: DisposableObserver<MallSecKillListOutput>? = null
    var saleVolumeListRequest: DisposableObserver<ArrayList<MallSaleVolumeInfo>>? = null
    var bannerListRequest: DisposableObserver<ArrayList<MallBannerInfo>>? = null
    var detailRequest: DisposableObserver<MallDetailOutput>? = null
    var specDetailRequest: DisposableObserver<SpecDetailOutput>? = null
    var settleDetailRequest: DisposableObserver<SettleDetailOutput>? = null
    var secKillRequest: DisposableObserver<SecKillOutput>? = null
    var orderCreateRequest: DisposableObserver<OrderCreateOutput>? = null
    var shareRequest: DisposableObserver<ShareOutput>? = null
    var pointAccountRequest: DisposableObserver<PointAccountOutput>? = null
    var pointTabRequest: DisposableObserver<PointTabOutput>? = null

    var cityRequest: DisposableObserver<CityOutput>? = null
    /**
     * Slot used by loadSpuFreight, whose result has no specific type.
     */
    var pendingRequest: DisposableObserver<Any>? = null
    var signUpRequest: DisposableObserver<SignUpOutput>? = null
    var auctionRecordRequest: DisposableObserver<MallAuctionOutput>? = null
    var auctionListRequest: DisposableObserver<AuctionListOutput>? = null

    var auctionDetailRequest: DisposableObserver<AuctionDetailOutput>? = null
    var auctionListMyRequest: DisposableObserver<AuctionListMyOutput>? = null
    var auctionListMyHistoryRequest: DisposableObserver<AuctionListMyOutput>? = null
    var bidRecordRequest: DisposableObserver<BidRecordOutput>? = null
    var historyTabRequest: DisposableObserver<HistoryTabOutput>? = null
    var lastBidTimeRequest: DisposableObserver<LastBidTimeOutput>? = null
    var auctionShareRequest: DisposableObserver<AuctionShareOutput>? = null
    var aggregationThemeRequest: DisposableObserver<AggregationThemeListOutput>? = null

    /**
     * Cancels a settlement-detail request still in flight so its result cannot reach any callback,
     * then posts apiInput, passed to the service even when null, with this endpoint's query pair.
     */
    fun loadSettleDetail(apiInput: SettleDetailInput?, callback: APICallback<SettleDetailOutput?>?) {
        if (settleDetailRequest != null && !settleDetailRequest!!.isDisposed) {
            settleDetailRequest!!.dispose()
        }
        val queryMap = MapBuilder.of("biz_from", "1020", "biz_scenario", "300")
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .settleDetail(apiInput, queryMap)
        // The subscriber is stored before subscribing so the next call can find and dispose it.
        settleDetailRequest = APISubscriber(SettleDetailCallback(callback))
        HttpManager.getInstance().toSubscribe(observable, settleDetailRequest!!)
    }

    fun loadMallDetail(apiInput: MallDetailInput?, callback: APICallback<MallDetailOutput?>?) {
        // Same cancel-then-replace step as above, in takeIf form: an observer that is already
        // disposed is left alone.
        detailRequest?.takeIf { !it.isDisposed }?.dispose()
        // A null apiInput still sends a request, with null spuId, cityCode and shopId.
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .getMallDetail(apiInput?.spuId, apiInput?.cityCode, apiInput?.shopId, MapBuilder.of("biz_from", "1004", "biz_scenario", "300"))
        detailRequest = APISubscriber(PassOn(callback))
        HttpManager.getInstance().toSubscribe(observable, detailRequest!!)
    }

    fun loadSpecDetail(apiInput: MallDetailInput?, callback: APICallback<SpecDetailOutput?>?) {
        // Spec detail reads only spuId and shopId; cityCode in the input is ignored.
        specDetailRequest?.takeIf { !it.isDisposed }?.dispose()
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .getSpecDetail(apiInput?.spuId, apiInput?.shopId, MapBuilder.of("biz_from", "1004", "biz_scenario", "300"))
        specDetailRequest = APISubscriber(PassOn(callback))
        HttpManager.getInstance().toSubscribe(observable, specDetailRequest!!)
    }

    fun loadShopSpuShare(shopId: String?, spuId: Long?, callback: APICallback<ShareOutput?>?) {
        // Only one share request per instance is live; a new call cancels the previous one.
        shareRequest?.takeIf { !it.isDisposed }?.dispose()
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .getShopSpuShare(shopId, spuId, MapBuilder.of("biz_from", "1004", "biz_scenario", "300"))
        shareRequest = APISubscriber(PassOn(callback))
        HttpManager.getInstance().toSubscribe(observable, shareRequest!!)
    }

    fun loadSpuFreight(spuId: String?, cityCode: String?, callback: APICallback<Any?>?) {
        // Freight calls share pendingRequest, so a second call cancels the first.
        pendingRequest?.takeIf { !it.isDisposed }?.dispose()
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .getSpuFreight(spuId, cityCode, MapBuilder.of("biz_from", "1004", "biz_scenario", "300"))
        pendingRequest = APISubscriber(PassOn(callback))
        HttpManager.getInstance().toSubscribe(observable, pendingRequest!!)
    }

    /** Hands a request's result on to the caller's callback. */
    class PassOn<T : Any>(private val callback: APICallback<T?>?) : APICallback<T> {
        /**
         * With a null caller callback, both methods do nothing.
         */
        override fun onError(exception: APIException) {
            callback?.onError(exception)
        }

        override fun onNext(data: T?) {
            callback?.onNext(data)
        }
    }

     /**
      * Looks up the city for a position; coordinates are rounded up to Int only to spot a missing
      * position, and the unrounded values go to the service.
      */
     fun loadCity(longitude: Double?, latitude: Double?, callback: APICallback<CityOutput?>?) {
        // Null becomes 0.0; NaN also ends up as 0 after toInt.
        val lon = ceil(longitude?: 0.0).toInt()
        val lat = ceil(latitude?: 0.0).toInt()
        // Both rounding to 0 stops here, before the earlier lookup is disposed, and the callback
        // gets nothing. Example: longitude -0.4 and latitude 0.0 give 0 and 0, so there is no
        // request; longitude -0.4 and latitude 0.2 give 0 and 1, so the lookup runs.
        if (lon == 0 && lat == 0) return
        if (cityRequest != null && !cityRequest!!.isDisposed) {
            cityRequest!!.dispose()
        }
        val queryMap = MapBuilder.of("biz_from", "1050", "biz_scenario", "300")
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java).listCities(longitude, latitude, queryMap)
        cityRequest = APISubscriber(CityCallback(callback))
        HttpManager.getInstance().toSubscribe(observable, cityRequest!!)
    }

     fun loadAuctionRecord(
        apiInput: AuctionRecordInput?,
        callback: APICallback<MallAuctionOutput?>?
    ) {
        // A null input returns before disposal, so an earlier refresh keeps running and this
        // callback is not called.
        apiInput ?: return
        if (auctionRecordRequest != null && !auctionRecordRequest!!.isDisposed) {
            auctionRecordRequest!!.dispose()
        }
        val queryMap = MapBuilder.of("biz_from", "1006", "biz_scenario", "300")
        // The six ids go in by position; their order must match the parameter order of
        // refreshAuction.
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .refreshAuction(apiInput.spuId, apiInput.skuId, apiInput.goodsId, apiInput.cityCode, apiInput.shopId, apiInput.activityId, queryMap)
        auctionRecordRequest = APISubscriber(AuctionRecordCallback(callback))
        HttpManager.getInstance().toSubscribe(observable, auctionRecordRequest!!)
    }

    /**
     * Relay fixed to MallAuctionOutput for loadAuctionRecord, bridging the non-null subscriber
     * type to the caller's nullable one.
     */
    class AuctionRecordCallback(private val callback: APICallback<MallAuctionOutput?>?) :
        APICallback<MallAuctionOutput> {
        override fun onError(error: APIException) {
            if (callback != null) {
                callback.onError(error)
            }
        }

        override fun onNext(data: MallAuctionOutput?) {
            if (callback != null) {
                callback.onNext(data)
            }
        }

    }

    /**
     * Relay for loadCity results; with a missing callback they are dropped.
     */
    class CityCallback(private val callback: APICallback<CityOutput?>?) :
        APICallback<CityOutput> {
        override fun onError(error: APIException) {
            if (callback != null) {
                callback.onError(error)
            }
        }

        override fun onNext(data: CityOutput?) {
            if (callback != null) {
                callback.onNext(data)
            }
        }

    }

    /**
     * Relay for loadSettleDetail results and errors, in the same bridging form as the relay above.
     */
    class SettleDetailCallback(private val callback: APICallback<SettleDetailOutput?>?) :
        APICallback<SettleDetailOutput> {
        override fun onError(error: APIException) {
            if (callback != null) {
                callback.onError(error)
            }
        }

        override fun onNext(data: SettleDetailOutput?) {
            if (callback != null) {
                callback.onNext(data)
            }
        }

    }
}
