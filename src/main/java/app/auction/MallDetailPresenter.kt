/*
 * Drives a mall product detail screen: the host activity calls these methods, they call MallApi or
 * open React Native pages, and results go back to ProductDetailView, usually after its loading
 * dialog is hidden. loadMallDetail resolves a city code first, from the stored location user code,
 * a permission prompt or a GPS fix, and then calls requestMallDetail. Address and city choices
 * arrive later through onEvent and are kept in the presenter's fields, which handleSkuSelect
 * passes to the spec dialog. Most user actions also send a detail-page tracking event whose
 * countdown text comes from formatCountDown.
 */
package app.auction

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import app.api.AppNames
import app.list.item.GoodsDetailItem
import app.location.LocationCallback
import app.location.AppLocationManager
import app.location.LocationPriority
import app.mall.api.MallApi
import mall.dialog.ErrorBottomDialog
import mall.dialog.LabelRulesDialog
import mall.dialog.SpecDialog
import app.mall.view.ProductDetailView
import app.permission.LocationPermissionHelper
import app.router.UrlRouter
import app.text.EventTracker
import app.ui.loading.LoadingHost
import com.elrotia.library.location.LocationModel
import com.elrotia.library.model.RNAddressInfo
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.library.utils.TimeUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.adapter.MallDetailAdapter
import com.elrotia.mall.event.OnCitySelectEvent
import com.elrotia.reward.model.Label
import com.elrotia.mall.model.MallDetailInput
import com.elrotia.mall.model.MallDetailOutput
import com.elrotia.mall.model.ShareOutput
import com.elrotia.mall.model.Spec
import com.elrotia.mall.model.SpecDetailOutput
import com.elrotia.library.utils.NetWorkUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.text.DecimalFormat
import java.util.Date
import java.util.HashMap

/**
 * Holds per-screen state between calls: the pending location callback id, the chosen city and
 * address, and dialogs that are created once and then reused. The view and context may be null,
 * and every call on the view is null-safe.
 */
class MallDetailPresenter(private val context: Context?, private val view: ProductDetailView?): LoadingHost<ProductDetailView> {

    /**
     * Stays -1 until requestCityLocation registers a GPS callback; cancelLocation removes whatever
     * id is held here.
     */
    private var locationRequestId= -1
    private val mallApi = MallApi()
    /**
     * Shared by handleBuyAction and handleSkuSelect, so a dialog built by either one is reused by
     * both through showWithAddress.
     */
    var specDialog: SpecDialog? = null

    /**
     * Set only by the MALL_ADDRESS_SELECT notification; handleSkuSelect passes it to the spec
     * dialog.
     */
    var addressInfo: RNAddressInfo? = null
        private set
    private var labelRulesDialog: LabelRulesDialog? = null
    /**
     * Used as the fallback city when location permission is refused or GPS is off; an empty value
     * means the detail is requested with an empty city code.
     */
    var cityCode : String? = ""
    var cityName: String? = ""
        private set
    var addressId: String? = ""
        private set

    /**
     * Should run when the screen goes away so the GPS callback stops reaching this presenter; with
     * the initial -1 id it asks the manager to remove an id that was never registered.
     */
    fun cancelLocation() {
        AppLocationManager.getInstance().removeCallback(locationRequestId)
    }

    /**
     * Routes React Native notifications by name; any other name, or a null request, is ignored.
     */
    fun onEvent(mallDetailActivity: MallDetailActivity, notificationRequest: NotificationRequest?, errorBottomDialog: ErrorBottomDialog?,
                spuId: String?, shopId: String?, goodsList : ArrayList<GoodsDetailItem>?, data: MallDetailOutput?, adapter: MallDetailAdapter?) {

        if (null == notificationRequest) {
            return
        }

        when (notificationRequest.notifName) {
            "RN_EcsCitySelect" -> {
                // An empty payload returns before the reload, so the current city and detail stay
                // as they are.
                if (TextUtils.isEmpty(notificationRequest.params)) {
                    return
                }
                try {
                    // If decoding throws, only a log entry is written; the dialog is still
                    // dismissed and the detail is reloaded with the old city code.
                    val onCitySelectEvent: OnCitySelectEvent = JsonUtil.decode<OnCitySelectEvent>(notificationRequest.params, OnCitySelectEvent::class.java)
                     cityCode = onCitySelectEvent.code
                     cityName = onCitySelectEvent.name

                } catch (e: RuntimeException) {
                    LogUtil.e(MallDetailActivity.Tag, e.message)
                }
                errorBottomDialog?.dismiss()
                // Reloads through the same path as the first load; loadMallDetail reads the stored
                // user code and the cityCode field, not the city just decoded.
                loadMallDetail(mallDetailActivity, spuId, shopId, errorBottomDialog)
            }
            "MALL_ADDRESS_SELECT" -> {
                if (TextUtils.isEmpty(notificationRequest.params)) {
                    return
                }
                try {
                    // Replaces the stored address even when the payload has no id; addressId then
                    // becomes null.
                    addressInfo = JsonUtil.decode<RNAddressInfo>(
                        notificationRequest.params, RNAddressInfo::class.java
                    )
                    addressId = addressInfo?.id
                    val size = goodsList?.size?:0
                    for (index in 0 until size) {
                        val item = goodsList?.get(index)
                        // item type 6 is the address row
                        if (null != item && item.itemType == 6) {
                            // String templates write a missing part as the text "null", so an
                            // address without a detail line shows that word at the end.
                            item.detailColor =
                                "${addressInfo?.cityName}${addressInfo?.address}${addressInfo?.detail}"
                            // Only the first matching row is updated and redrawn; the loop stops
                            // at it.
                            adapter?.notifyItemChanged(index)
                            break
                        }
                    }
                    // Freight is asked for only when the product type matches this literal and
                    // expressType is null or nonzero; for example, expressType 0 skips the
                    // request.
                    if (data?.productType == "实体商品" && (data.expressType == null ||data.expressType != 0)) {
                        requestFreight(spuId, addressInfo?.cityCode)
                    }
                } catch (e: RuntimeException) {
                    LogUtil.e(MallDetailActivity.Tag, e.message)
                }
            }
            else -> {}
        }
    }

    /**
     * Records a tap on the top-area back button. The countdown text is built only when the first
     * list item has a positive sortOrder; otherwise it is empty.
     */
    fun trackTopAreaOperation(context: Context, goodsList : ArrayList<GoodsDetailItem>?,  data: MallDetailOutput?, spuId: String?, mCombinationCode: String?, mShopId: String?) {
        val stringTxt = if (!goodsList.isNullOrEmpty() &&(goodsList[0].sortOrder ?: 0) > 0) {
            formatCountDown(context, goodsList[0].sortOrder) ?: ""
        } else {
            ""
        }
        EventTracker.trackDetailPageOperation(
            data?.status == 3,
            data?.promotable,
            stringTxt,
            data?.productType,
            context.getString(R.string.mall_top_area_button),
            context.getString(R.string.lib_other_app_back),
            spuId,
            data?.name,
            mCombinationCode,
            data?.price,
            mShopId,
            data?.points,
            data?.price
        )
    }

    fun openRightsList(context: Context, goodsList : ArrayList<GoodsDetailItem>?, data: MallDetailOutput?, spuId: String?, mCombinationCode: String?, mShopId: String?) {
        // Quick repeated taps are dropped before any page opens or tracking event is sent.
        if (ExtendUtil.isFastDoubleClick()) {
            return
        }

        val rnPageParameter = RNPageParameter()
        rnPageParameter.rctModule = "mcdmall"
        rnPageParameter.rctModuleName = "mallRightsList"
        // If encoding fails, rctModuleParams stays unset, but the rights-list page still opens
        // without the spu id.
        try {
            val hashMap = HashMap<String, String>()
            hashMap["spuId"] = spuId ?: ""
            // Sends {"spuId": ...}; a null spu id is sent as an empty string.
            rnPageParameter.rctModuleParams = JsonUtil.encode(hashMap)
        } catch (e: Exception) {
            LogUtil.e(MallDetailActivity.LOG_TAG, e.message ?: "")
        }
        UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter)

        // The countdown uses the first item's sortOrder, so only a positive value at index 0 adds
        // time text to the event.
        val stringTxt = if (!goodsList.isNullOrEmpty() &&(goodsList[0].sortOrder ?: 0) > 0) {
            formatCountDown(context, goodsList[0].sortOrder) ?: ""
        } else {
            ""
        }
        EventTracker.trackDetailPageOperation(
            data?.status == 3,
            data?.promotable,
            stringTxt,
            data?.productType,
            context.getString(R.string.mall_legal_right_area),
            context.getString(R.string.mall_legal_right_detail),
            spuId,
            data?.name,
            mCombinationCode,
            data?.price,
            mShopId,
            data?.points,
            data?.price
        )
    }

    /** Stores the detail JSON under the spu id and records the spu id in the cached list. */
    fun cacheProductDetail(detail: MallDetailOutput?, spuId: String?) {
        // Each product is cached under its own spu id key with a millisecond timestamp and the
        // encoded JSON, so a later load of the same spu id overwrites it.
        val productDetailStr = JsonUtil.encode(detail)
        val map: MutableMap<String, String> = HashMap()
        map["CACHE_TIME"] = Date().time.toString() + ""
        map["CACHE_DATA"] = productDetailStr
        SharedPreferenceUtil.setSharedPreferenceMap(context, spuId, map)
        try {
            // The list at this key indexes every spu id that has a cache entry; it is read,
            // extended and written back as a whole.
            val localSpuList: MutableList<String?> = SharedPreferenceUtil.getSharedPreferenceList(context, "PRODUCT_DETAIL_LIST")
            var spacModel = false
            if (localSpuList.isNotEmpty()) {
                // Scans the whole list; a match only sets the flag, so the id is appended at most
                // once.
                for (i in localSpuList.indices) {
                    if (!StringUtil.strEquals(spuId, localSpuList[i])) {
                        continue
                    }
                    spacModel = true
                }
                if (!spacModel) {
                    localSpuList.add(spuId)
                }
            } else {
                localSpuList.add(spuId)
            }
            SharedPreferenceUtil.setSharedPreferenceList(context, "PRODUCT_DETAIL_LIST", localSpuList)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while reading or writing the list resets the index to only this spu id,
            // so earlier ids leave the index while their cache entries stay stored.
            val tmpList = arrayListOf(spuId)
            SharedPreferenceUtil.setSharedPreferenceList(context, "PRODUCT_DETAIL_LIST", tmpList)
        }
    }

    /**
     * Only a FragmentActivity context sends the request; otherwise the method returns and nothing
     * is called on the view.
     */
    fun requestMallDetail(spuId: Long?, shopId: String?, cityCode: String?) {
        if (context !is androidx.fragment.app.FragmentActivity) {
            return
        }
        val mallDetailInput = MallDetailInput()
        mallDetailInput.spuId = spuId
        mallDetailInput.cityCode = cityCode
        mallDetailInput.shopId = shopId
        mallApi.loadMallDetail(mallDetailInput, object : APICallback<MallDetailOutput?> {
            override fun onNext(data: MallDetailOutput?) {
                view?.hideLoadingDialog()
                data?.apply {
                    // A successful response is cached before the view is told, using
                    // spuId.toString(), which gives "null" for a null id.
                    cacheProductDetail(data, spuId.toString())
                    view?.onProductDetailResult(data, "", "")

                } ?: view?.onProductDetailResult(null, "", "")
            }

            override fun onError(apiException: APIException) {
                view?.hideLoadingDialog()

                // An empty error message shows a generic toast here, and the view then receives
                // that same empty message.
                if (apiException.message.isNullOrEmpty()) {
                    DialogUtil.showShortPromptToast(context, context?.getString(R.string.lib_upload_failed))
                }
                // Swaps the server's default exception text for the generic failure string.
                // Example: if the message equals mall_default_exception_message, the view gets
                // lib_upload_failed; any other nonempty message is passed on unchanged.
                val finalError = if (apiException.message.isNullOrEmpty().not()
                        && context?.getString(R.string.mall_default_exception_message) == apiException.message ) {
                    context?.getString(R.string.lib_upload_failed)
                } else {
                    apiException.message
                }
                // The error code is sent as text, so it always has a value even when the message
                // is empty.
                view?.onProductDetailResult(null, finalError, "${apiException.mErrorCode}")
            }
        })
    }

    /**
     * Loads spec options for the spec dialog and follows the same error mapping as
     * requestMallDetail, except that the view gets no error code.
     */
    fun requestSpecDetail(spuId: Long?, shopId: String?) {
        if (context !is androidx.fragment.app.FragmentActivity) {
            return
        }
        val mallDetailInput = MallDetailInput()
        mallDetailInput.spuId = spuId
        mallDetailInput.shopId = shopId
        mallApi.loadSpecDetail(mallDetailInput, object : APICallback<SpecDetailOutput?> {
            override fun onNext(data: SpecDetailOutput?) {
                view?.hideLoadingDialog()
                data?.apply {
                       view?.onSpecDetailResult(data, "")
                } ?: view?.onSpecDetailResult(null, "")
            }

            override fun onError(apiException: APIException) {
                view?.hideLoadingDialog()

                if (apiException.message.isNullOrEmpty()) {
                    DialogUtil.showShortPromptToast(context, context?.getString(R.string.lib_upload_failed))
                }
                val finalError = if (apiException.message.isNullOrEmpty().not()
                    && context?.getString(R.string.mall_default_exception_message) == apiException.message ) {
                    context?.getString(R.string.lib_upload_failed)
                } else {
                    apiException.message
                }
                view?.onSpecDetailResult(null, finalError)
            }

        })
    }

    /**
     * Unlike the other requests, this one has no context check and always calls the API.
     */
    fun requestSettleDetail(settleDetailInput: SettleDetailInput?) {
        mallApi.loadSettleDetail(settleDetailInput, object : APICallback<SettleDetailOutput?> {
            override fun onNext(data: SettleDetailOutput?) {
                view?.hideLoadingDialog()
                // The view handles the settlement result; this presenter only reports success, or
                // the mapped error with its code.
                data?.apply {
                    view?.onSettleDetailResult(data, "", "")
                } ?: view?.onSettleDetailResult(null, "", "")
            }

            override fun onError(apiException: APIException) {
                view?.hideLoadingDialog()

                if (apiException.message.isNullOrEmpty()) {
                    DialogUtil.showShortPromptToast(context, context?.getString(R.string.lib_upload_failed))
                }
                val finalError = if (apiException.message.isNullOrEmpty().not()
                    && context?.getString(R.string.mall_default_exception_message) == apiException.message ) {
                    context?.getString(R.string.lib_upload_failed)
                } else {
                    apiException.message
                }
                view?.onSettleDetailResult(null, finalError, "${apiException.mErrorCode}")
            }

        })
    }

    /**
     * Runs after shareProduct has checked the network and the WeChat install and shown the loading
     * dialog; the result goes to onShareResult.
     */
    fun requestShare(mShopId: String?, spuId: Long?) {
        if (context !is androidx.fragment.app.FragmentActivity) {
            return
        }

        mallApi.loadShopSpuShare(mShopId, spuId, object : APICallback<ShareOutput?> {
            override fun onNext(data: ShareOutput?) {
                view?.hideLoadingDialog()
                data?.apply {
                    view?.onShareResult(data, "")
                } ?: view?.onShareResult(null, "")
            }

            override fun onError(apiException: APIException) {
                view?.hideLoadingDialog()

                if (apiException.message.isNullOrEmpty()) {
                    DialogUtil.showShortPromptToast(context, context?.getString(R.string.lib_upload_failed))
                }
                val finalError = if (apiException.message.isNullOrEmpty().not()
                    && context?.getString(R.string.mall_default_exception_message) == apiException.message ) {
                    context?.getString(R.string.lib_upload_failed)
                } else {
                    apiException.message
                }
                view?.onShareResult(null, finalError)
            }

        })
    }

    /**
     * The freight result is passed on untyped; the view must interpret the body.
     */
    fun requestFreight(spuId: String?, cityCode: String?) {
        if (context !is androidx.fragment.app.FragmentActivity) {
            return
        }
        mallApi.loadSpuFreight(spuId, cityCode, object : APICallback<Any?> {
            override fun onNext(data: Any?) {
                // This success path goes straight to the view without hiding a loading dialog;
                // loading here is not started by this presenter.
                data?.apply {
                    view?.onFreightResult(data, "", "")
                } ?: view?.onFreightResult(null, "", "")
            }

            override fun onError(apiException: APIException) {
                view?.hideLoadingDialog()

                if (apiException.message.isNullOrEmpty()) {
                    DialogUtil.showShortPromptToast(context, context?.getString(R.string.lib_upload_failed))
                }
                val finalError = if (apiException.message.isNullOrEmpty().not()
                    && context?.getString(R.string.mall_default_exception_message) == apiException.message ) {
                    context?.getString(R.string.lib_upload_failed)
                } else {
                    apiException.message
                }
                view?.onFreightResult(null, finalError, "${apiException.mErrorCode}")
            }

        })
    }

    fun loadMallDetail(mallDetailActivity: MallDetailActivity, spuId: String?, shopId: String?, errorBottomDialog: ErrorBottomDialog?) {
        // An empty stored location user code means no city is known yet, so the location
        // permission is checked, and the prompt may be shown, before any detail request.
        if (StringUtil.isNullOrEmpty(AppConfig.getLocationUserCode())) {
            LocationPermissionHelper(mallDetailActivity, object :
                LocationPermissionHelper.LocationPermissionCallback {
                override fun onLocationPermission(isGranted: Boolean?) {
                    if (isGranted == true) {
                       // Permission granted moves to GPS; the field cityCode is passed in as the
                       // fallback for when GPS is off.
                       requestCityLocation(mallDetailActivity, errorBottomDialog, cityCode, spuId, shopId)
                    } else {
                        view?.showLoadingDialog("")
                        // Permission denied loads with the presenter's last city, and with an
                        // empty code if there is none; only a known code is pushed back to the
                        // activity.
                        if (cityCode.isNullOrEmpty()) {
                            cityCode = ""
                            requestMallDetail(NumberUtil.stringToLong(spuId), shopId, "")
                        } else {
                            requestMallDetail(NumberUtil.stringToLong(spuId), shopId, cityCode)
                            mallDetailActivity.setCityCode(cityCode)
                        }
                    }
                }
            })
                .checkLocationPermissionOrPrompt(true)
        } else {
            // With a stored code, the activity is used only if it is not destroyed; this copies
            // the code into the activity and loads with it.
            if (!ExtendUtil.isActivityDestroy(mallDetailActivity)) {
                mallDetailActivity.mCityCode = AppConfig.getLocationUserCode()
                view?.showLoadingDialog("")
                requestMallDetail(NumberUtil.stringToLong(spuId), shopId, mallDetailActivity.mCityCode)
            }
        }

    }

    /**
     * The cityCode parameter is used only on the GPS-off path; it is not written to the field of
     * the same name.
     */
    fun requestCityLocation(mallDetailActivity: MallDetailActivity, errorBottomDialog: ErrorBottomDialog?, cityCode: String?, spuId: String?, shopId: String?) {
        val isOpen = AppSystemUtil.isGPSOpen(mallDetailActivity)
        if (isOpen) {
            errorBottomDialog?.dismiss()
            // The returned id is kept so cancelLocation can unregister this callback; if there is
            // no GPS locator, the id falls back to -1 and no callback is registered.
            locationRequestId = AppLocationManager.getInstance().gpsLocator?.addCallback(object : LocationCallback {

                override fun onLocationFinished(
                    isSuccess: Boolean,
                    locationModel: LocationModel?
                ) {
                    // A fix shows the loading dialog and sends the location to the view, while a
                    // failure sends null; neither case requests the detail here.
                    if (isSuccess) {
                        view?.showLoadingDialog("")
                        view?.onCityCodeResult(locationModel, "", "")
                    } else {
                      view?.onCityCodeResult(null, "", "")
                    }
                }

                override fun onLocationFirstFail() {
                }

            }, true) ?: -1

            // The callback is added before the request is made, so a fast result still has a
            // listener waiting for it.
            AppLocationManager.getInstance().requestLocation(LocationPriority.HIGH_ACCURACY)

        } else {
            view?.showLoadingDialog("")
            // With GPS off, the fallback matches the permission-denied branch of loadMallDetail:
            // an empty code when unknown, otherwise the code is sent and also stored on the
            // activity.
            if (cityCode.isNullOrEmpty()) {
                requestMallDetail(NumberUtil.stringToLong(spuId), shopId, "")
            } else {
                requestMallDetail(NumberUtil.stringToLong(spuId), shopId, cityCode)
                mallDetailActivity.setCityCode(cityCode)
            }
        }

    }


    /**
     * Turns a remaining time into days plus hh:mm:ss; sortOrder is in seconds and is multiplied by
     * 1000 before formatting.
     */
    fun formatCountDown(context: Context, sortOrder: Int?): String? {
        val stringTxt: String?
        val list = TimeUtil.formatTimeToList((sortOrder ?: 0) * 1000L)
        // A null list or one with fewer than four parts gives an empty string instead of a partial
        // time.
        if ((list?.size?:0) < 4) {
            return ""
        }
        val days = list?.get(0)?.toInt() ?: 0
        val hours = list?.get(1)?.toInt() ?: 0
        val minutes = list?.get(2)?.toInt() ?: 0
        val seconds = list?.get(3)?.toInt() ?: 0
        val dual = DecimalFormat("00")
        // Hours, minutes and seconds are padded to two digits and days are not. Example: parts [2,
        // 3, 4, 5] give "2", the day string, then "03:04:05".
        stringTxt = days.toString() + context.getString(R.string.mall_day) + dual.format(hours) + ":" + dual.format(
            minutes
        ) + ":" + dual.format(seconds)
        return stringTxt
    }

    fun handleBuyAction(activity: FragmentActivity, context: Context, data: MallDetailOutput?, skuList: ArrayList<SettleDetailInput.Sku>?, mCityCode: String?, mShopId: String?, brandId: String?, specList: List<Spec>?, specDetail: SpecDetailOutput?, mImage: String?, mSpecName: String?, spuId: String?, quantity: String?, combinationCode: String?, specsId: String?, address: RNAddressInfo?, hint: String?, stock: Int?,
                        list : ArrayList<GoodsDetailItem>?, mCombinationCode: String?, mPosition: Int?) {

        // Continues only for status 2 or 8; because of this check, data is non-null below.
        if (data?.status != 2 && data?.status != 8) {
            return
        }
        if (data.multiSku == false) {
            // A single-SKU product settles directly: the shared sku list is replaced by one entry
            // with quantity base, or 1 when base is null, and the default sku id.
            skuList?.clear()
            skuList?.add(SettleDetailInput.Sku(data.base ?: 1,  data.defaultSkuId))
            var mCommUsage: String? = ""
            // The usage scene comes from the first operation; "-1" is sent as "1", and a null or
            // empty operation list leaves it empty.
            data.operations?.apply {
                mCommUsage = if (isNotEmpty()) {
                    if (size > 0) {
                        val commUsage = data.operations?.get(0)?.scene
                        if (StringUtil.strEquals("-1", commUsage)) {
                            "1"
                        } else {
                            commUsage
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
            val settleDetailInput = SettleDetailInput(
                mCityCode, NumberUtil.stringToInteger(mCommUsage),
                NumberUtil.stringToInteger(mShopId, 0), skuList, data.promotable, brandId, mPosition
            )
            requestSettleDetail(settleDetailInput)
        } else if (specList.isNullOrEmpty().not()) {
            specDetail?.spec = specList
            // The dialog is built once with the current arguments; later taps only refresh its
            // address and position.
            if (specDialog == null) {
                specDialog = SpecDialog(
                    context,
                    specDetail,
                    mImage,
                    mSpecName,
                    spuId,
                    NumberUtil.stringToInteger(quantity),
                    combinationCode,
                    data,
                    specsId, mShopId, mCityCode, brandId, address, hint, stock, mPosition
                )
            } else {
                specDialog?.showWithAddress(address, mPosition)
            }
        } else {
            requestSpecDetail(NumberUtil.stringToLong(spuId), mShopId)
        }

        // The tracking event is sent for both buy paths, using the first operation's name as the
        // button label when one exists.
        val stringTxt = if (!list.isNullOrEmpty() &&(list[0].sortOrder ?: 0) > 0) {
            formatCountDown(context, list[0].sortOrder) ?: ""
        } else {
            ""
        }
        EventTracker.trackDetailPageOperation(
            data.status == 3,
            data.promotable, stringTxt,
            data.productType, context.getString(R.string.mall_bottom_area_button),
            if((data.operations?.size ?: 0) > 0 )data.operations?.get(0)?.name else "",
            spuId,
            data.name, combinationCode, data.price, mCombinationCode, data.points, data.price
        )
    }

    fun shareProduct(context: Context, mallDetailActivity: MallDetailActivity, list : ArrayList<GoodsDetailItem>?, data: MallDetailOutput?, spuId: String?,  mCombinationCode: String?, mBrandId: String?, mShopId: String?) {
        // Without a network, the user gets a toast and nothing is tracked or requested.
        if (!NetWorkUtils.isConnected(context)) {
            DialogUtil.showShortPromptToast(context, context.getString(R.string.mall_error_share))
            return
        }
        var isSupportAPI = false
        val stringTxt = if (!list.isNullOrEmpty() &&(list[0].sortOrder ?: 0) > 0) {
            formatCountDown(context, list[0].sortOrder) ?: ""
        } else {
            ""
        }
        EventTracker.trackDetailPageOperation(
            data?.status == 3,
            data?.promotable,
            stringTxt,
            data?.productType,
            context.getString(R.string.mall_top_area_button),
            context.getString(R.string.mall_share),
            spuId,
            data?.name,
            mCombinationCode,
            data?.price,
            mBrandId,
            data?.points,
            data?.price
        )
        // If the WeChat SDK throws, isSupportAPI stays false and the not-installed toast is shown.
        try {
            val api = WXAPIFactory.createWXAPI(context.applicationContext, AppNames.appName)
            isSupportAPI = api.isWXAppInstalled
        } catch (ignored: Exception) {
        }

        if (!isSupportAPI) {
            DialogUtil.showShortCenterPromptToast(context, context.getString(R.string.mall_can_not_share_to_wx))
            return
        }
        // The loading dialog is shown on the activity itself; requestShare hides it through the
        // view when the response arrives.
        mallDetailActivity.showLoadingDialog("")
        requestShare(mShopId, NumberUtil.stringToLong(spuId))
    }

    /**
     * Only records the cart tap; nothing is opened here.
     */
    fun trackShoppingCart(context: Context, list : ArrayList<GoodsDetailItem>?, data: MallDetailOutput?, spuId: String?,  mCombinationCode: String?, mBrandId: String?) {
        val stringTxt = if (!list.isNullOrEmpty() &&(list[0].sortOrder ?: 0) > 0) {
            formatCountDown(context, list[0].sortOrder) ?: ""
        } else {
            ""
        }
        EventTracker.trackDetailPageOperation(
            data?.status == 3,
            data?.promotable,
            stringTxt,
            data?.productType,
            context.getString(R.string.mall_top_area_button),
            context.getString(R.string.mall_shopping_cart),
            spuId,
            data?.name,
            mCombinationCode,
            data?.price,
            mBrandId,
            data?.points,
            data?.price
        )
    }

    fun openCitySelect(context: Context) {
        val rnPageParameter = RNPageParameter()
        rnPageParameter.rctModule = "mcdaddress"
        rnPageParameter.rctModuleName = "citySelect"
        // Fixed JSON that tells the city page it was opened from this flow.
        rnPageParameter.rctModuleParams = "{\"pageSource\" : \"ecs\"}"
        UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter)
        val stringTxt = context.getString(R.string.mall_select_city)
        // The tracking map is built with fixed page and module values, and the button name is then
        // read from resources.
        val map = hashMapOf("belong_page" to "商品详情页",
            "module_name" to "")
        map["button_name"] = stringTxt
        AppTrackUtil.track("buttonClick", map)
    }

    fun showLabelRules(context: Context, labels: List<Label>?, list : ArrayList<GoodsDetailItem>?, data: MallDetailOutput?, spuId: String?, mCombinationCode: String?, mBrandId: String?) {
        // The dialog is created with the labels from the first non-empty call; later calls show
        // that same instance and do not pass in new labels.
        labels?.apply {
            if (labels.isNotEmpty()) {
                if (labelRulesDialog == null) {
                    labelRulesDialog = LabelRulesDialog(context, labels)
                }
                labelRulesDialog?.show()
            }
        }
        // The tracking event is sent even when the labels are null or empty and no dialog appears.
        val stringTxt = if (!list.isNullOrEmpty() &&(list[0].sortOrder ?: 0) > 0) {
            formatCountDown(context, list[0].sortOrder) ?: ""
        } else {
            ""
        }
        EventTracker.trackDetailPageOperation(
            data?.status == 3,
            data?.promotable, stringTxt,
            data?.productType,
            context.getString(R.string.mall_product_introduction_area),
            context.getString(R.string.mall_product_introduction_detail),
            spuId,
            data?.name,
            mCombinationCode,
            data?.price,
            mBrandId,
            data?.points,
            data?.price
        )
    }

    fun handleSkuSelect(context: Context, list : ArrayList<GoodsDetailItem>?, data: MallDetailOutput?, specList: List<Spec>?, specDetail: SpecDetailOutput?, mImage: String?, mSpecName: String?, spuId: String?, quantity: String?, combinationCode: String?, mShopId: String?, specsId: String?, mCombinationCode: String?, mBrandId: String?, mHint: String?, mStock: Int?, mPosition: Int?) {

        // only statuses 2 and 11 open the spec selection
        when (data?.status) {
            // Other statuses and a null data object do nothing, and no tracking event is sent.
            2, 11 -> {
                if (specList.isNullOrEmpty().not()) {
                    specDetail?.spec = specList
                    if (specDialog == null) {
                        specDialog = SpecDialog(
                            context,
                            specDetail,
                            mImage,
                            mSpecName,
                            spuId,
                            NumberUtil.stringToInteger(quantity),
                            combinationCode,
                            data,
                            specsId, mCombinationCode, mBrandId, addressId,  addressInfo, mHint, mStock, mPosition
                        )
                    } else {
                        specDialog?.showWithAddress(addressInfo, mPosition)
                    }
                } else {
                    // Without loaded specs, the spec detail is fetched instead, and the dialog
                    // appears later through the view's result handler.
                    requestSpecDetail(NumberUtil.stringToLong(spuId), mCombinationCode)
                }
                val stringTxt = if (!list.isNullOrEmpty() &&(list[0].sortOrder ?: 0) > 0) {
                    formatCountDown(context, list[0].sortOrder) ?: ""
                } else {
                    ""
                }
                EventTracker.trackDetailPageOperation(
                    data.status == 3,
                    data.promotable, stringTxt,
                    data.productType, context.getString(R.string.mall_sku_select_area),
                    context.getString(R.string.mall_sku_select_detail),
                    spuId,
                    data.name, combinationCode, data.price, mShopId, data.points, data.price
                )
            }
        }

    }

    fun openOrderAddressList(context: Context, data: MallDetailOutput?) {
        // Only status 2 or 8 opens the address list; other statuses neither open it nor track the
        // tap.
        if (data?.status == 2 || data?.status == 8) {
            val map = hashMapOf("belong_page" to "订单详情页",
                "module_name" to "")
            map["button_name"] = "收货地址"
            AppTrackUtil.track("buttonClick", map)
            val rnPageParameter = RNPageParameter()
            rnPageParameter.rctModule = "mcdaddress"
            rnPageParameter.rctModuleName = "addressList"
            // Names the notification the address page should fire, which onEvent handles by
            // storing the address and updating the address row.
            rnPageParameter.rctModuleParams = "{\"selectAddressEventName\":\"MALL_ADDRESS_SELECT\"}"
            UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter)
        }
    }

}
