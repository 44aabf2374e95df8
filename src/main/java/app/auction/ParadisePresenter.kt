/*
 * Builds the ordered model list behind the channel page and fetches three sources over HTTP:
 * banner and ad settings, recommended parties and, for logged-in users, the next party. buildList
 * lays out the fixed rows: banner, mid ad, upload ad and recommend title. Each response either
 * updates one of those fixed models in place and redraws its row, or inserts and removes models
 * and tells the view which positions changed. Removals read an index before removing, so view
 * notifications use the position the row had before. setLocation stores the city and coordinates
 * that loadBanner and loadRecommendParty send, then runs both again.
 */
package app.auction

import android.content.Context
import app.api.AppConfig
import app.mall.api.PartyApi
import app.mall.view.ProductListView
import app.ui.loading.LoadingHost
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.mall.model.NextPartyOutput
import com.elrotia.mall.model.ParadiseBannerOutput
import com.elrotia.mall.model.RecommendPartyOutput
import com.elrotia.mall.model.list.IBaseModel
import com.elrotia.mall.model.paradise.EmptyListModel
import com.elrotia.mall.model.paradise.FooterModel
import com.elrotia.mall.model.paradise.MidAdvertModel
import com.elrotia.mall.model.paradise.NextPartyModel
import com.elrotia.mall.model.paradise.ParadiseBannerModel
import com.elrotia.mall.model.paradise.RecommendListModel
import com.elrotia.mall.model.paradise.RecommendTitleModel
import com.elrotia.mall.model.paradise.UploadAdvertModel

/**
 * ParadisePresenter，请求频道页数据并维护列表中的各个模型，通过View刷新界面。
 */
class ParadisePresenter(val context: Context?, val view: ProductListView?) : LoadingHost<ProductListView> {

    /**
     * Ordered rows handed to the view by buildList. The view's update calls take indices into this
     * list, so any insertion or removal here must be paired with a matching view call.
     */
    var models: MutableList<IBaseModel>? = null
    var bannerModel: ParadiseBannerModel? = null
    var midAdvertModel: MidAdvertModel? = null
    var uploadAdvertModel: UploadAdvertModel? = null
    var nextPartyModel: NextPartyModel? = null
    var recommendTitleModel: RecommendTitleModel? = null
    /**
     * Rows made from the last recommendation response, kept so the next response can find and
     * remove exactly those instances.
     */
    var recommendModels: List<RecommendListModel>? = null
    var footerModel: FooterModel? = null
    /**
     * Last buoy from the banner response, or null. BuoyOptCallback reads its optCompleteText.
     */
    var buoyInfo: ParadiseBannerOutput.BuoyInfo? = null

    /**
     * Set true by a failed banner request and false by a successful one with a body.
     */
    private var hasError: Boolean = false

    /** After a failed load the header stays in its dark style and does not fade with the scroll. */
    val isHeaderFixed: Boolean
        get() = hasError
    /**
     * Created lazily by updateEmptyJumpUrl or updateEmptyState. It is in models only while the
     * empty state is shown.
     */
    var emptyModel: EmptyListModel? = null
    /**
     * These request parameters use an empty string for an unknown value, as written by
     * setLocation.
     */
    var cityCode = ""
    var cityName: String? = ""
    var longitude = ""
    var latitude = ""

    /**
     * The fixed rows must exist before any response arrives, because the response handlers look
     * them up in models. The requests then run in parallel, so their responses may arrive in any
     * order.
     */
    fun refreshAll() {
        buildList()
        if (AppConfig.isLoggedIn()) {
            loadNextParty()
        }
        loadRecommendParty()
        loadBanner()
    }

    /**
     * Returns early when the hosting activity is finishing. The error path and the success path
     * call the same updaters, so the fixed rows, empty-state URL and buoy are refreshed either
     * way.
     */
    fun loadBanner(){
        val activity = context
        if (activity is BaseActivity && activity.isFinishing) {
            return
        }
        view?.showLoadingDialog("")
        // Same business source and scenario codes as the other two requests.
        val params = mutableMapOf(
            "biz_from" to "1006",
            "biz_scenario" to "202"
        )
        // Only this request sends cityName.
        val call = HttpManager.getInstance().getService(PartyApi::class.java).getFamilyIndex(params, cityCode, cityName, latitude, longitude)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<Any?> {
            override fun onError(e: APIException) {
                setHasError(true)
                updateBanner(null, null)
                updateMidAds(null)
                updateUploadAds(null)
                updateEmptyJumpUrl(null)
                updateRecommendTitleUrl(null)
                updateBuoy(null)
                // The dark header stays on after an error, matching isHeaderFixed.
                view?.showBlackHead(true)
                view?.hideLoadingDialog()
            }

            override fun onNext(resp: Any?) {
                val output = resp as ParadiseBannerOutput?
                view?.hideLoadingDialog()
                // A null body skips every update and leaves hasError and the old data as they
                // were.
                output?.let {
                    setHasError(false)
                    view?.showBlackHead(false)
                    updateBanner(it.carousels, it.waveImg)
                    updateMidAds(it.bigGrids)
                    updateUploadAds(it.secondBigGrids)
                    updateEmptyJumpUrl(it.citySelectUrl)
                    updateRecommendTitleUrl(it.recommendImg)
                    updateBuoy(it.subscribeBuoy)
                }
            }
        }))
    }

    /**
     * Failure and success both end in handleRecommendParty, so either outcome shows recommendation
     * rows or the empty state.
     */
    fun loadRecommendParty() {
        //Activity已结束时直接返回，避免更新UI时抛异常
        val activity = context
        if (activity is BaseActivity && activity.isFinishing) {
            return
        }
        view?.showLoadingDialog("")
        val params = mutableMapOf(
            "biz_from" to "1006",
            "biz_scenario" to "202"
        )
        val call = HttpManager.getInstance().getService(PartyApi::class.java).getRecommendParty(params, cityCode, latitude, longitude)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<Any?> {
            override fun onError(e: APIException) {
                view?.hideLoadingDialog()
                handleRecommendParty(null)
            }

            override fun onNext(resp: Any?) {
                val output = resp as RecommendPartyOutput?
                view?.hideLoadingDialog()
                handleRecommendParty(output?.partyList)
            }
        }))
    }

    /**
     * Called from refreshAll only for logged-in users.
     */
    fun loadNextParty() {
        //Activity已结束时直接返回，避免更新UI时抛异常
        val activity = context
        if (activity is BaseActivity && activity.isFinishing) {
            return
        }
        view?.showLoadingDialog("")
        val params = mutableMapOf(
            "biz_from" to "1006",
            "biz_scenario" to "202"
        )
        val call = HttpManager.getInstance().getService(PartyApi::class.java).getNextParty(params)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<Any?> {
            override fun onError(e: APIException) {
                view?.hideLoadingDialog()
                // Removes any next-party row already shown. A null body on success does the same.
                updateNextParty(null)
            }

            override fun onNext(resp: Any?) {
                val output = resp as NextPartyOutput?
                view?.hideLoadingDialog()
                updateNextParty(output)
            }
        }))
    }

    /**
     * Clears models and re-adds the four fixed rows. Each fixed model is created only once, so
     * later updates keep pointing at the rows in the list. Next-party, recommendation, footer and
     * empty rows are dropped without being recreated; their responses add them back.
     * recommendModels still holds the old instances, so after a rebuild the containsAll check in
     * updateRecommendParty fails and its removal is skipped.
     */
    fun buildList() {
        if (models == null) {
            models = mutableListOf()
        } else {
            models!!.clear()
        }
        if (bannerModel == null) {
            bannerModel = ParadiseBannerModel()
        }
        if (midAdvertModel == null) {
            midAdvertModel = MidAdvertModel()
        }
        if (uploadAdvertModel == null) {
            uploadAdvertModel = UploadAdvertModel()
        }
        if (recommendTitleModel == null) {
            recommendTitleModel = RecommendTitleModel()
        }
        addModel(bannerModel)
        addModel(midAdvertModel)
        addModel(uploadAdvertModel)
        addModel(recommendTitleModel)
        models?.let {
            view?.loadList(it)
        }
    }

    /**
     * Ignores null and appends the model at the end of models.
     */
    fun addModel(model: IBaseModel?) {
        model ?: return
        models?.run {
            this.contains(model)
            this.add(model)
        }
    }

    /**
     * Redraws one row by its current index. Nothing is sent to the view when models is null.
     */
    fun refreshModel(model: IBaseModel) {
        val position = models?.indexOf(model)
        position?.let {
            view?.updateViewByPosition(it)
        }
    }

    fun setHasError(hasError: Boolean) {
        this.hasError = hasError
    }

    /**
     * Removes the empty row first and notifies the view with its old position. When showEmpty is
     * true, it appends the row at the end. Example: with only the four fixed rows, the empty model
     * lands at index 4 and addViewByPosition receives the new size, 5.
     */
    fun updateEmptyState(showEmpty: Boolean) {
        emptyModel?.let { empty ->
            if (models != null && models!!.contains(empty)) {
                val position = models?.indexOf(empty)
                models?.remove(empty)
                position?.let {
                    view?.updateViewByRange(true, it, 1)
                }
            }
        }
        if (!showEmpty) {
            return
        }
        if (emptyModel == null) {
            emptyModel = EmptyListModel()
        }
        emptyModel?.let {
            models?.add(it)
        }
        view?.addViewByPosition(models?.size ?: 0)
    }

    /**
     * Removes the previous recommendation rows and the footer, then appends one RecommendListModel
     * per party and a new footer. The removal range starts at the first old row and spans the old
     * count, which assumes those rows are contiguous. Example: with only the four fixed rows and 3
     * parties, rows 4 to 6 get mPosition 1 to 3, the footer is row 7, and the view is told 4 rows
     * were inserted from index 4.
     */
    fun updateRecommendParty(partyList: List<RecommendPartyOutput.PartyInfo>?) {
        recommendModels?.let {
            if (models != null && models!!.containsAll(it)) {
                val position = models?.indexOf(it.first())
                models?.removeAll(it)
                position?.let { start -> view?.updateViewByRange(true, start, it.size) }
            }
        }
        footerModel?.let {
            if (models != null && models!!.contains(it)) {
                models?.indexOf(it)?.let { position ->
                    models?.remove(it)
                    view?.updateViewByRange(true, position, 1)
                }
            }
        }
        // A null list only clears, and recommendModels keeps the removed instances.
        partyList ?: return
        // Taken after the removals, so it is the index of the first new row.
        var index = models?.size ?: 0
        var startPosition = 1
        recommendModels = partyList.map {
            RecommendListModel().apply {
                mPartyInfo = it
                mPosition = startPosition++
                models?.add(this)
            }
        }
        if (footerModel == null) {
            footerModel = FooterModel()
        }
        models?.add(footerModel!!)
        view?.updateViewByRange(false, index, partyList.size + 1)
    }

    /**
     * Stores the buoy for BuoyOptCallback. Each non-null buoy records an operationExpose tracking
     * event and shows its image; a null buoy resets the tag view with an empty string.
     */
    private fun updateBuoy(buoyInfo: ParadiseBannerOutput.BuoyInfo?) {
        this.buoyInfo = buoyInfo
        if (buoyInfo == null) {
            view?.showTagView("")
        } else {
            val eventMap = hashMapOf<String, Any>(
                "belong_page" to "开心小会员频道页",
                "moduleRank" to "2"
            )
            eventMap["module_name"] = ""
            eventMap["Operation_bit_name"] = ""
            eventMap["rank"] = 1
            AppTrackUtil.track("operationExpose", eventMap)
            view?.showTagView(buoyInfo.buoyImg)
        }
    }

    /**
     * This updater, like the banner, upload-ad and title updaters, changes the model created in
     * buildList and redraws its row. buildList must have run first, or the cast of a null model
     * throws.
     */
    private fun updateMidAds(ads: List<ParadiseBannerOutput.AdvertInfo>?) {
        midAdvertModel?.adList = ads
        refreshModel(midAdvertModel as IBaseModel)
    }

    private fun updateBanner(carousels: List<ParadiseBannerOutput.BannerInfo>?, waveUrl: String?) {
        bannerModel?.mBanner = carousels
        bannerModel?.mWaveUrl = waveUrl
        refreshModel(bannerModel as IBaseModel)
    }

    /**
     * Removes any existing next-party row. When data is present, it inserts the model just before
     * the recommend title. Example: with the four fixed rows the title is at index 3, so the next
     * party goes to index 3 and the title moves to index 4.
     */
    private fun updateNextParty(nextPartyInfo: NextPartyOutput?) {
        nextPartyModel?.let { model ->
            if (models != null && models!!.contains(model)) {
                val position = models?.indexOf(model)
                models?.remove(model)
                position?.let { view?.updateViewByRange(true, it, 1) }
            }
        }
        nextPartyInfo ?: return
        if (nextPartyModel == null) {
            nextPartyModel = NextPartyModel()
        }
        nextPartyModel?.setMPartyInfo(nextPartyInfo)
        val position = models?.indexOf(recommendTitleModel as RecommendTitleModel)
        models?.add(position ?: 1, nextPartyModel!!)
        view?.addViewByPosition(position ?: 1)
    }

    private fun updateUploadAds(hotAds: List<ParadiseBannerOutput.AdvertInfo>?) {
        uploadAdvertModel?.adList = hotAds
        refreshModel(uploadAdvertModel as IBaseModel)
    }

    /**
     * Creates the empty model if needed, so the URL is kept even before the empty row is shown.
     * The row is redrawn only when it is already in models.
     */
    private fun updateEmptyJumpUrl(emptyUrl: String?) {
        if (emptyModel == null) {
            emptyModel = EmptyListModel()
        }
        emptyModel?.let {
            it.setJumpUrl(emptyUrl)
            if (models != null && models!!.contains(it)) {
                models?.indexOf(it)?.let { position ->
                    view?.updateViewByPosition(position)
                }
            }
        }
    }

    private fun updateRecommendTitleUrl(titleUrl: String?) {
        recommendTitleModel?.mTitleUrl = titleUrl
        refreshModel(recommendTitleModel as IBaseModel)
    }

    /**
     * Stores empty strings for missing values. A null or empty city code also clears the city
     * name, and a coordinate of exactly 0.0 counts as unknown, so setLocation(null) leaves all
     * four fields empty. Only the banner and recommendation requests are re-sent.
     */
    fun setLocation(city: String?, cityName: String? = "", lat: Double? = 0.0, lng: Double? = 0.0) {
        this.cityCode = if (city.isNullOrEmpty()) "" else city
        // 城市编码为空时城市名也一并置空
        this.cityName = if (city.isNullOrEmpty()) "" else cityName
        this.latitude = if (lat == 0.0) "" else "$lat"
        this.longitude = if (lng == 0.0) "" else "$lng"
        loadBanner()
        loadRecommendParty()
    }

    /**
     * An empty list is handled the same as a failed request: old recommendation rows are cleared
     * and the empty state is shown. Otherwise the empty row is removed after the new rows have
     * been appended.
     */
    private fun handleRecommendParty(list: List<RecommendPartyOutput.PartyInfo>?) {
        if (list.isNullOrEmpty()) {
            updateRecommendParty(null)
            updateEmptyState(true)
        } else {
            updateRecommendParty(list)
            updateEmptyState(false)
        }
    }
}
