/*
 * Assembles the mall list screen from four sections: sale volumes, ad banners, the product list
 * (which also starts a seckill request) and gift themes. When no cached copy exists, bundled asset
 * JSON is shown first, and every section is then requested from the server. Each response or
 * fallback becomes IBaseModel objects that dispatchModels stores by view type, replacing the older
 * model of that type, and republishes to the view in a fixed order. Successful responses are
 * encoded into SharedPreferences with a timestamp, so later loads can hand that text to the error
 * paths. Four loaded flags decide when the combined list reaches the view, and the shared MallApi
 * holder keeps one subscriber per request kind.
 */
package app.auction

import android.content.Context
import android.text.TextUtils
import app.api.AppConfig
import app.ui.loading.LoadingHost
import app.mall.api.AggregationThemeCallback
import app.mall.api.AuctionApi
import app.mall.api.ArrayListCallback
import app.mall.api.MallApi
import app.mall.api.MallProductListCallback
import app.mall.api.SecKillListCallback
import app.mall.view.BaseListView
import com.google.gson.JsonParser
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.model.AggregationThemeListOutput
import com.elrotia.mall.model.MallProductListOutput
import com.elrotia.mall.model.MallSecKillListOutput
import com.elrotia.mall.model.list.AdBannerModel
import com.elrotia.mall.model.list.FlashSaleModel
import com.elrotia.mall.model.list.IBaseModel
import com.elrotia.mall.model.list.MallBannerInfo
import com.elrotia.mall.model.list.MallGiftsModel
import com.elrotia.mall.model.list.MallListBannerInput
import com.elrotia.mall.model.list.MallListInput
import com.elrotia.mall.model.list.MallRecommendModel
import com.elrotia.mall.model.list.MallSaleVolumeInfo
import com.elrotia.mall.model.list.PointInfo
import com.elrotia.mall.model.list.TimerOffNRecommendModel
import java.util.Date
import java.util.HashMap

// Builds the mall list sections from cached or bundled data and refreshes each section from the server.
class MallListCachePresenter(val context: Context?, val view: BaseListView?) : LoadingHost<BaseListView> {
    /**
     * Holds at most one model per view type, because an arriving model replaces the entry of its
     * type. A model whose view type is null is stored under 0, a key dispatchModels never
     * publishes.
     */
    val modelsByViewType = HashMap<Int, IBaseModel>()
    /**
     * Shared holder for the subscribers of each request kind. Every request method disposes the
     * still-running subscriber of its kind before storing and subscribing a new one, so at most
     * one request of each kind is live.
     */
    var requestHolder = MallApi()
    /**
     * The four loaded flags gate publishing in dispatchModels. A list reaches the view once gift
     * themes have loaded, or once the mall list and either the sale volumes or the ad banners
     * have.
     */
    var saleListLoaded = false
    var adListLoaded = false
    var mallListLoaded = false
    var giftThemeLoaded = false
    /**
     * Taken from the mall list response's firstTitle, or empty when that is missing.
     */
    var firstTitle = ""
    /**
     * Indicator points copied by buildTimerModel from the latest non-null product list output. The
     * ad banner is published only while this holds more than one point.
     */
    var points: ArrayList<PointInfo>? = null
    /**
     * Replaced by setSaleVolumes with the entries that carry non-empty info text.
     */
    var saleVolumeList = ArrayList<MallSaleVolumeInfo>()

    /**
     * Starts the four sections in a fixed order. Each block reads its own SharedPreferences map
     * and shows bundled asset data when no cached text exists. It always issues the network
     * request, even when reading preferences throws.
     */
    fun loadCachedData() {
        var cacheData: String
        // Sale volumes have no bundled fallback. The request gets an empty cache string whether or
        // not cached text exists, so its error path never decodes stored text.
        try {
            val cacheMap = SharedPreferenceUtil.getSharedPreferenceMap(context, "SALE_LIST")
            cacheData = "${cacheMap["CACHE_DATA"]}"
            if (StringUtil.isNullOrEmpty(cacheData)) { requestSaleVolumes("") } else { requestSaleVolumes("") }
        } catch (exception: Exception) { exception.printStackTrace(); requestSaleVolumes("") }

        try {
            val cacheMap = SharedPreferenceUtil.getSharedPreferenceMap(context, "AD_LIST")
            cacheData = "${cacheMap["CACHE_DATA"]}"
            if (StringUtil.isNullOrEmpty(cacheData)) {
                try {
                    val list = ArrayList<MallBannerInfo?>()
                    // The bundled banner JSON is an array decoded one element at a time. An
                    // element that decodes to null stays in the list until buildAdBannerModel
                    // drops it.
                    val jsonElement = JsonParser().parse(JsonUtil.getJsonFromAssets(context, "mallAdList.json"))
                    val jsonArray = jsonElement.asJsonArray
                    for (index in jsonArray) { list.add(JsonUtil.decode(index, MallBannerInfo::class.java) as MallBannerInfo?) }
                    val models = ArrayList<IBaseModel?>()
                    // buildAdBannerModel dispatches its own model, so dispatching the empty list
                    // next only republishes the current state.
                    buildAdBannerModel(list)
                    dispatchModels(models)
                } catch (exception: Exception) { exception.printStackTrace() }
                // Reached only with empty cached text. On a network error, the banner fallback
                // therefore decodes that empty text, not the asset list shown above.
                requestAdBanners(cacheData)
            } else { requestAdBanners(cacheData) }
        } catch (exception: Exception) { exception.printStackTrace(); requestAdBanners("") }

        try {
            val cacheMap = SharedPreferenceUtil.getSharedPreferenceMap(context, "MALL_LIST")
            cacheData = "${cacheMap["CACHE_DATA"]}"
            if (StringUtil.isNullOrEmpty(cacheData)) {
                try {
                    // The English asset is chosen only when the app language is exactly "en"; any
                    // other value uses the default asset.
                    val output = if ("en" == AppConfig.getAppLanguage())
                        JsonUtil.decode(JsonUtil.getJsonFromAssets(context, "mallListEn.json"), MallProductListOutput::class.java) as MallProductListOutput?
                    else
                        JsonUtil.decode(JsonUtil.getJsonFromAssets(context, "mallList.json"), MallProductListOutput::class.java) as MallProductListOutput?
                    val models = ArrayList<IBaseModel?>()
                    // buildTimerModel does not add its model to this list. It starts a seckill
                    // request and hands the model and the list to that request's callback, while
                    // buildRecommendModel adds its model directly.
                    buildTimerModel(output, models)
                    buildRecommendModel(output, models)
                    dispatchModels(models)
                } catch (exception: java.lang.Exception) { exception.printStackTrace() }
                // With empty cached text, a null server response makes requestMallList decode this
                // empty text, not the bundled asset.
                requestMallList(cacheData)
            } else { requestMallList(cacheData) }
        } catch (exception: Exception) { exception.printStackTrace(); requestMallList("") }

        try {
            val cacheMap = SharedPreferenceUtil.getSharedPreferenceMap(context, "GIFT_THEME_LIST")
            cacheData = "${cacheMap["CACHE_DATA"]}"
            if (StringUtil.isNullOrEmpty(cacheData)) {
                try {
                    val output = if ("en" == AppConfig.getAppLanguage())
                        JsonUtil.decode(JsonUtil.getJsonFromAssets(context, "giftMallEn.json"), AggregationThemeListOutput::class.java) as AggregationThemeListOutput?
                    else
                        JsonUtil.decode(JsonUtil.getJsonFromAssets(context, "giftMall.json"), AggregationThemeListOutput::class.java) as AggregationThemeListOutput?
                    val models = ArrayList<IBaseModel?>()
                    // The gift model is only added to the list here and is dispatched once by the
                    // next line.
                    buildGiftThemeModel(output, models)
                    dispatchModels(models)
                } catch (exception: java.lang.Exception) { exception.printStackTrace() }
                requestGiftThemes(cacheData)
            } else { requestGiftThemes(cacheData) }
        } catch (exception: Exception) { exception.printStackTrace(); requestGiftThemes("") }
    }

    // Keeps the latest model per view type and publishes the non-empty ones in display order.
    fun dispatchModels(models: ArrayList<IBaseModel?>?) {
        // A null list marks a failed or empty response. The stored models are cleared and the view
        // gets a null result only while none of the four sections has loaded, so a failure never
        // wipes sections that already succeeded.
        if (models == null) {
            if (!this.saleListLoaded && !this.adListLoaded && !this.mallListLoaded && !this.giftThemeLoaded) {
                this.modelsByViewType.clear()
                view?.onBaseListResult(null, "")
                view?.hideLoadingDialog()
            }
        } else {
            for (index in models) {
                if (index == null) { continue }
                // Replacing rather than merging means the newest model of a type wins. For
                // example, a server banner model arriving after the asset one replaces the asset
                // banners.
                if (modelsByViewType.containsKey(index.getViewType())) { modelsByViewType.remove(index.getViewType()) }
                modelsByViewType.put(index.getViewType() ?: 0, index)
            }
        }
        // The display order is fixed: AdBannerModel (2), TimerOffNRecommendModel (3),
        // FlashSaleModel (4), MallGiftsModel (7), then MallRecommendModel under 5 and 6. A model
        // of a different class under one of these keys is skipped.
        val list = ArrayList<IBaseModel>()
        if (modelsByViewType.containsKey(2)) {
            val model = modelsByViewType[2]
            val size = points?.size ?: 0
            if (model is AdBannerModel) {
                // The banner needs a non-empty banner list and more than one point from the
                // product list. With one point it stays hidden; with two it is shown with those
                // points attached.
                if (!ExtendUtil.isListNull(model.mBannerList) && size > 1) { model.mPointList = points; list.add(model) }
            }
        }
        if (modelsByViewType.containsKey(3)) {
            val model = modelsByViewType[3]
            if (model is TimerOffNRecommendModel) {
                if (!ExtendUtil.isListNull(model.mRecommendList)) { list.add(model) }
            }
        }
        if (modelsByViewType.containsKey(4)) {
            val model = modelsByViewType[4]
            if (model is FlashSaleModel) {
                if (!ExtendUtil.isListNull(model.mSaleList)) { list.add(model) }
            }
        }
        if (modelsByViewType.containsKey(7)) {
            val model = modelsByViewType[7]
            if (model is MallGiftsModel) {
                if (!ExtendUtil.isListNull(model.mGiftThemeList)) { list.add(model) }
            }
        }
        if (modelsByViewType.containsKey(5)) {
            val model = modelsByViewType[5]
            if (model is MallRecommendModel) {
                if (!ExtendUtil.isListNull(model.mRecommendList)) { list.add(model) }
            }
        }
        if (modelsByViewType.containsKey(6)) {
            val model = modelsByViewType[6]
            if (model is MallRecommendModel) {
                if (!ExtendUtil.isListNull(model.mRecommendList)) { list.add(model) }
            }
        }
        // The loading dialog is hidden on every dispatch, even when the list below is not
        // published.
        view?.hideLoadingDialog()
        // Kotlin binds && tighter than ||, so this reads ((sale or ad) and mall) or gift. For
        // example, ads loaded alone publish nothing, while gift themes loaded alone publish
        // whatever models are stored.
        if ((saleListLoaded || adListLoaded) && mallListLoaded || giftThemeLoaded) { view?.onBaseListResult(list, "") }
    }

    /**
     * Falls back to a fixed default city name when the stored location city is null or empty.
     */
    fun getCityName(): String? {
        return AppConfig.getLocationCity().let {
            if (TextUtils.isEmpty(it)) { "上海" } else { it }
        }
    }

    /**
     * When stringToInteger yields -1, the value passed as its default, the fixed default code is
     * used instead, so a stored "-1" is replaced as well.
     */
    fun getCityCode(): String? {
        return AppConfig.getLocationCode().let {
            if (-1 == NumberUtil.stringToInteger(it, -1)) { "310100" } else { it }
        }
    }

    /**
     * Keeps only non-null banners with a non-empty image URL and leaves the list null when
     * ExtendUtil.isListNull rejects the input. It then dispatches the single resulting model
     * itself rather than adding it to a caller's list.
     */
    fun buildAdBannerModel(infos: ArrayList<MallBannerInfo?>?) {
        val model = AdBannerModel()
        if (!ExtendUtil.isListNull(infos)) {
            model.mBannerList = ArrayList()
            for (index in infos!!) {
                if (index != null && !TextUtils.isEmpty(index.imgUrl)) {
                    model.mBannerList?.add(index)
                }
            }
        } else {
            model.mBannerList = null
        }
        val models = ArrayList<IBaseModel?>()
        models.add(model)
        dispatchModels(models)
    }

    fun buildTimerModel(output: MallProductListOutput?, models: ArrayList<IBaseModel?>?) {
        // A null output returns before anything changes, so points keep their last value and no
        // seckill request starts.
        if (output == null) { return }
        points = output.points
        val model = TimerOffNRecommendModel()
        model.mSwitchInterval = output.switchInterval
        // Recommendations need at least three raw newons entries; with fewer, the list is null and
        // dispatchModels omits the model. The count is checked before the URL filter, so fewer
        // than three may end up in the list.
        if (!ExtendUtil.isListNull(output.newons) && output.newons!!.size >= 3) {
            model.mFirstIcon = output.hotUrl ?: ""
            model.mSecondIcon = output.goldUrl ?: ""
            model.mThirdIcon = output.silverUrl ?: ""
            model.mFourthIcon = output.copperUrl ?: ""
            model.thirdTitleUrl = output.thirdTitleUrl ?: ""
            model.secondTitleUrl = output.secondTitleUrl ?: ""
            model.mRecommendList = ArrayList()
            for (index in output.newons!!) {
                if (index != null && !TextUtils.isEmpty(index.url)) {
                    model.mRecommendList?.add(index)
                }
            }
        } else {
            model.mRecommendList = null
        }
        // Only the city code is set, so shopId goes out with whatever MallListInput holds by
        // default.
        val input = MallListInput()
        input.cityCode = getCityCode()
        val holder = requestHolder
        // The seckill result goes to SecKillResultCallback together with this model and the
        // caller's list. This method never dispatches the timer model itself.
        val callback = SecKillResultCallback(this, model, models)
        val secKillSubscriber = holder.secKillListRequest
        if (secKillSubscriber != null && !secKillSubscriber.isDisposed) {
            holder.secKillListRequest?.dispose()
        }
        val params = HashMap<String, String>()
        // The seckill request sends the same biz_from value as the mall list request.
        params["biz_from"] = "1016"
        params["biz_scenario"] = "300"
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .listSeckill(input.shopId, input.cityCode, params)
        holder.secKillListRequest = APISubscriber(SecKillListCallback(callback))
        HttpManager.getInstance().toSubscribe(observable, holder.secKillListRequest)
    }

    /**
     * Only adds its model to the caller's list and leaves dispatching to the caller, unlike
     * buildTimerModel and buildAdBannerModel. Entries without a URL are dropped.
     */
    fun buildRecommendModel(output: MallProductListOutput?, models: ArrayList<IBaseModel?>?) {
        if (output == null) { return }
        val model = MallRecommendModel()
        model.mTitle = output.fourTitle
        model.mTitleEn = output.fourTitleEN
        if (!ExtendUtil.isListNull(output.recommends)) {
            model.mRecommendList = ArrayList()
            for (index in output.recommends!!) {
                if (index != null && !TextUtils.isEmpty(index.url)) {
                    model.mRecommendList?.add(index)
                }
            }
        } else {
            model.mRecommendList = null
        }
        models?.add(model)
    }

    /**
     * Both outcomes set giftThemeLoaded, so even a failed request opens the publishing gate in
     * dispatchModels.
     */
    fun requestGiftThemes(cacheData: String?) {
        val holder = requestHolder
        val callback = object : APICallback<AggregationThemeListOutput?> {
            override fun onError(exception: APIException) {
                giftThemeLoaded = true
                // On error, the cached text handed in is decoded as the fallback.
                // buildGiftThemeModel adds nothing when decoding yields null.
                val output = JsonUtil.decode(cacheData, GiftThemeListType().type) as AggregationThemeListOutput?
                val models = ArrayList<IBaseModel?>()
                buildGiftThemeModel(output, models)
                dispatchModels(models)
            }

            override fun onNext(obj: AggregationThemeListOutput?) {
                val output = obj
                giftThemeLoaded = true
                if (output != null) {
                    val models = ArrayList<IBaseModel?>()
                    buildGiftThemeModel(output, models)
                    // A successful output is encoded and stored with the current epoch
                    // milliseconds before its models are dispatched.
                    val cacheData = JsonUtil.encode(output)
                    val cacheMap = HashMap<String, String>()
                    cacheMap["CACHE_TIME"] = Date().time.toString()
                    cacheMap["CACHE_DATA"] = cacheData
                    SharedPreferenceUtil.setSharedPreferenceMap(context, "GIFT_THEME_LIST", cacheMap)
                    dispatchModels(models)
                } else {
                    dispatchModels(null)
                }
            }
        }
        val giftThemeSubscriber = holder.aggregationThemeRequest
        if (giftThemeSubscriber != null && !giftThemeSubscriber.isDisposed) {
            holder.aggregationThemeRequest?.dispose()
        }
        val params = HashMap<String, String>()
        params["biz_from"] = "1017"
        params["biz_scenario"] = "300"
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java).getAggregationThemeList(params)
        holder.aggregationThemeRequest = APISubscriber(AggregationThemeCallback(callback))
        HttpManager.getInstance().toSubscribe(observable, holder.aggregationThemeRequest)
    }

    /**
     * Copies non-null seckill entries that have a URL into the timer model's sale list. An empty
     * or null seckill list leaves the sale list unchanged. The model is added to the list even
     * when no entries qualify or the model is null, and nothing is dispatched here.
     */
    fun fillSecKillList(output: MallSecKillListOutput?, models: ArrayList<IBaseModel?>?, model: TimerOffNRecommendModel?) {
        if (!ExtendUtil.isListNull(output?.maiSecKill?.secKillList)) {
            model?.mSaleList = ArrayList()
            for (index in output?.maiSecKill?.secKillList!!) {
                if (index != null && !TextUtils.isEmpty(index.url) && model != null) {
                    model.mSaleList?.add(index)
                }
            }
        }
        models?.add(model)
    }

    fun requestSaleVolumes(cacheData: String?) {
        // Cleared before each request and set again only by a non-null response. An error leaves
        // it false even when cached text is decoded.
        saleListLoaded = false
        val input = MallListBannerInput()
        input.cityCode = getCityCode()
        val holder = requestHolder
        val callback = object : APICallback<ArrayList<MallSaleVolumeInfo>> {
            override fun onError(exception: APIException) {
                saleListLoaded = false
                val output = JsonUtil.decode(cacheData, SaleVolumeListType().type) as ArrayList<MallSaleVolumeInfo?>?
                val models = ArrayList<IBaseModel?>()
                setSaleVolumes(output)
                // Dispatching the empty list re-runs the publishing check even when setSaleVolumes
                // returned early without dispatching.
                dispatchModels(models)
            }

            override fun onNext(obj: ArrayList<MallSaleVolumeInfo>?) {
                val infos = obj as ArrayList<MallSaleVolumeInfo?>?
                saleListLoaded = true
                if (infos != null) {
                    // setSaleVolumes dispatches before the cache write, so the view is updated
                    // first.
                    setSaleVolumes(infos)
                    val cacheData = JsonUtil.encode(infos)
                    val cacheMap = HashMap<String, String>()
                    cacheMap["CACHE_TIME"] = "" + Date().time
                    cacheMap["CACHE_DATA"] = cacheData
                    SharedPreferenceUtil.setSharedPreferenceMap(context, "SALE_LIST", cacheMap)
                } else {
                    saleListLoaded = false
                    dispatchModels(null)
                }
            }
        }
        val saleVolumeSubscriber = holder.saleVolumeListRequest
        if (saleVolumeSubscriber != null && !saleVolumeSubscriber.isDisposed) {
            holder.saleVolumeListRequest?.dispose()
        }
        val params = HashMap<String, String>()
        params["biz_from"] = "1014"
        params["biz_scenario"] = "300"
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .listSaleVolume(input.cityCode, input.shopId, params)
        holder.saleVolumeListRequest = APISubscriber(ArrayListCallback(callback))
        HttpManager.getInstance().toSubscribe(observable, holder.saleVolumeListRequest)
    }

    /**
     * Each picture except the final one is flagged with isLast false. The final one gets isLast
     * true and, when the output's more flag is true, that flag as well. For example, with three
     * pictures, indices 0 and 1 get false and index 2 gets true. The pictures are changed in place
     * on the output object.
     */
    fun buildGiftThemeModel(output: AggregationThemeListOutput?, models: ArrayList<IBaseModel?>?) {
        if (output == null) { return }
        val model = MallGiftsModel()
        model.mBackground = output.color
        model.mTextColor = output.color
        model.more = output.more
        model.titleDesc = output.titleDesc
        model.moreDesc = output.moreDesc
        if (!ExtendUtil.isListNull(output.pics)) {
            model.mGiftThemeList = ArrayList()
            val size = output.pics?.size ?: 0
            for (index in 0..(size - 1)) {
                val pic = output.pics?.get(index)
                if (index == size - 1) {
                    if (output.more == true && pic != null) { pic.more = output.more }
                    pic?.isLast = true
                } else {
                    pic?.isLast = false
                }
                pic?.let { model.mGiftThemeList?.add(it) }
            }
        } else {
            model.mGiftThemeList = null
        }
        models?.add(model)
    }

    /**
     * Works like requestSaleVolumes: adListLoaded is cleared first and set only by a non-null
     * response. That response is dispatched by buildAdBannerModel before the banners are cached
     * under AD_LIST.
     */
    fun requestAdBanners(cacheData: String?) {
        adListLoaded = false
        val input = MallListBannerInput()
        input.cityCode = getCityCode()
        val holder = requestHolder
        val callback = object : APICallback<ArrayList<MallBannerInfo>> {
            override fun onError(exception: APIException) {
                adListLoaded = false
                val output = JsonUtil.decode(cacheData, AdBannerListType().type) as ArrayList<MallBannerInfo?>?
                val models = ArrayList<IBaseModel?>()
                // buildAdBannerModel dispatches the decoded fallback itself, so the empty dispatch
                // after it only republishes.
                buildAdBannerModel(output)
                dispatchModels(models)
            }

            override fun onNext(obj: ArrayList<MallBannerInfo>?) {
                val infos = obj as ArrayList<MallBannerInfo?>?
                adListLoaded = true
                if (infos != null) {
                    buildAdBannerModel(infos)
                    val cacheData = JsonUtil.encode(infos)
                    val cacheMap = HashMap<String, String>()
                    cacheMap["CACHE_TIME"] = Date().time.toString()
                    cacheMap["CACHE_DATA"] = cacheData
                    SharedPreferenceUtil.setSharedPreferenceMap(context, "AD_LIST", cacheMap)
                } else {
                    adListLoaded = false
                    dispatchModels(null)
                }
            }
        }
        val bannerSubscriber = holder.bannerListRequest
        if (bannerSubscriber != null && !bannerSubscriber.isDisposed) {
            holder.bannerListRequest?.dispose()
        }
        val params = HashMap<String, String>()
        params["biz_from"] = "1015"
        params["biz_scenario"] = "300"
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .listShuffling(input.cityCode, input.shopId, params)
        holder.bannerListRequest = APISubscriber(ArrayListCallback(callback))
        HttpManager.getInstance().toSubscribe(observable, holder.bannerListRequest)
    }

    /**
     * Null or empty input returns early, keeping the previous entries and skipping the dispatch.
     * Otherwise the list is replaced and an empty dispatch re-runs the publishing check with the
     * current flags.
     */
    fun setSaleVolumes(saleVolumes: ArrayList<MallSaleVolumeInfo?>?) {
        if (ExtendUtil.isListNull(saleVolumes)) { return }
        saleVolumeList.clear()
        for (index in saleVolumes!!) {
            if (index != null && !TextUtils.isEmpty(index.info)) { saleVolumeList.add(index) }
        }
        dispatchModels(ArrayList())
    }

    /**
     * mallListLoaded is never reset here. On error the view only gets a null dispatch, with no
     * cache fallback. The cached text is decoded only when the server answers with a null output,
     * and that fallback still counts as loaded.
     */
    fun requestMallList(cacheData: String?) {
        val input = MallListInput()
        input.cityCode = getCityCode()
        val holder = requestHolder
        val callback = object : APICallback<MallProductListOutput?> {
            override fun onError(exception: APIException) { dispatchModels(null) }

            override fun onNext(obj: MallProductListOutput?) {
                val output = obj
                mallListLoaded = true
                if (output != null) {
                    firstTitle = output.firstTitle ?: ""
                    val models = ArrayList<IBaseModel?>()
                    buildTimerModel(output, models)
                    buildRecommendModel(output, models)
                    val cacheData = JsonUtil.encode(output)
                    val cacheMap = HashMap<String, String>()
                    cacheMap["CACHE_TIME"] = Date().time.toString()
                    cacheMap["CACHE_DATA"] = cacheData
                    SharedPreferenceUtil.setSharedPreferenceMap(context, "MALL_LIST", cacheMap)
                    // The mall list is cached under MALL_LIST before dispatch, and the timer model
                    // reaches the view through the seckill callback instead.
                    dispatchModels(models)
                } else {
                    val output = JsonUtil.decode(cacheData, MallProductListType().type) as MallProductListOutput?
                    val models = ArrayList<IBaseModel?>()
                    buildTimerModel(output, models)
                    buildRecommendModel(output, models)
                    dispatchModels(models)
                }
            }
        }
        val productListSubscriber = holder.productListRequest
        if (productListSubscriber != null && !productListSubscriber.isDisposed) {
            holder.productListRequest?.dispose()
        }
        val params = HashMap<String, String>()
        params["biz_from"] = "1016"
        params["biz_scenario"] = "300"
        val observable = HttpManager.getInstance().getService(AuctionApi::class.java)
            .listAggregationProducts(input.shopId, input.cityCode, params)
        holder.productListRequest = APISubscriber(MallProductListCallback(callback))
        HttpManager.getInstance().toSubscribe(observable, holder.productListRequest)
    }
}
