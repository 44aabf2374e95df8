/*
 * Drives the auction detail screen. It fetches the auction detail, bid records, share info and
 * last bid time over HTTP, and hands each result or error to the AuctionDetailView listener. A
 * city-select notification in onEvent stores cityCode and cityName, then requestLocationPermission
 * either locates the device through loadWithLocation or reloads the detail directly. The detail,
 * share and last-bid-time requests keep their subscriber in repository, so a new call disposes the
 * one still pending. handleOperation picks the bid dialog, the sign-up dialog or the order pages
 * from the first operation code and then records a tracking event, while bindAuctionHeader fills
 * the title bar and tracks the page view.
 */
package app.auction

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.event.OnRefreshEvent
import com.elrotia.library.location.LocationModel
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallSaleDetailActivity
import com.elrotia.mall.event.OnActivityRefreshEvent
import com.elrotia.mall.event.OnCitySelectEvent
import com.elrotia.mall.model.AuctionDetailOutput
import com.elrotia.mall.model.AuctionDialogOutput
import com.elrotia.mall.model.AuctionRecordInput
import com.elrotia.mall.model.LastBidTimeOutput
import com.elrotia.mall.model.MallAuctionOutput
import com.elrotia.mall.model.ShareOutput
import app.list.item.SaleDetailItem
import app.list.item.SignUpEntity
import app.location.LocationCallback
import app.location.AppLocationManager
import app.location.LocationPriority
import app.mall.api.AuctionApi
import app.mall.api.AuctionDetailCallback
import app.mall.api.LastBidTimeCallback
import app.mall.api.MallApi
import app.mall.api.ShareCallback
import app.mall.view.AuctionDetailView
import app.mall.view.AuctionListView
import app.permission.LocationPermissionHelper
import app.router.UrlRouter
import app.ui.loading.LoadingHost
import mall.dialog.AuctionOfferDialog
import mall.dialog.AuctionRulesDialog
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * Both context and listener are nullable. The four load methods other than loadAuctionDialog do
 * nothing unless context is a FragmentActivity, and results reach the screen only through
 * listener, so a null listener drops them.
 */
class AuctionDetailPresenter(
    val context: Context?,
    val listener: AuctionDetailView?
): LoadingHost<AuctionListView> {
    // 数据层
    var repository: MallApi = MallApi()
    // 城市区域编号
    var cityCode: String? = ""
    // 城市名称
    var cityName: String? = ""
    // 拍卖对话框
    var dialog: AuctionOfferDialog? = null
    // 报名弹窗
    var signUpDialog: AuctionRulesDialog? = null

    /*地址选择事件*/
    fun onEvent(activity: MallSaleDetailActivity, event: NotificationRequest?, gpsLayout: RelativeLayout?, spuId: String?, productId: String?, skuId: String?, activityId: String?, channelCode: String?) {
        // A null event is ignored. Only the city-select notification name is handled; any other
        // name falls through the when without effect.
        if(null == event){
            return
        }

        when(event.notifName){
            "RN_EcsCitySelect" -> {
                // Empty params end handling before the GPS prompt is hidden or permission is
                // asked.
                if(TextUtils.isEmpty(event.params)){
                    return
                }
                // If decoding throws, the error is only logged and the previous cityCode and
                // cityName stay in place, yet the steps below still run.
                try {
                    val selectEvent = JsonUtil.decode(event.params, OnCitySelectEvent::class.java)
                    cityCode = selectEvent.code
                    cityName = selectEvent.name
                } catch (e: RuntimeException) {
                    LogUtil.e(MallSaleDetailActivity.Tag, e.message)
                }

                // The GPS prompt is hidden before the permission check; loadWithLocation hides it
                // again when GPS is on.
                gpsLayout?.visibility = View.GONE

                // No city is passed here; the permission callback reads the cityCode field just
                // updated.
                requestLocationPermission(activity, spuId, productId, gpsLayout, skuId, activityId, channelCode)
            }
        }
    }

    /*渐隐动画*/
    fun animateFadeOut(target: View?) {
        if(target == null){
            return
        }

        // Alpha and visibility are reset first, so a view hidden by an earlier run shows again.
        // Example: the view stays fully visible for 3000 ms, fades to 0 over the next 1000 ms, and
        // is set GONE at about 4000 ms.
        target.alpha = 1f
        target.visibility = View.VISIBLE
        val duration: Long = 1000
        val startDelay: Long = 3000
        val animator = ViewAnimator.animate(target)
        animator.property("alpha", 1f, 0f)
        animator.duration(duration)
        val listener = FadeOutListener(target)
        // onStop hides the view once the fade ends, so the transparent view no longer takes layout
        // space.
        animator.onStop(listener)
        animator.startDelay(startDelay)
        animator.start()
    }

    /*加载拍卖详情*/
    fun loadAuctionDetail(activity: MallSaleDetailActivity?, spuId: String?, productId: String?, skuId: String?, cityCode: String?, activityId: String?, channelCode: String?){
        // Without a FragmentActivity context the call does nothing: no request is sent and the
        // loading dialog is not touched.
        if(context is FragmentActivity){
            // The activity's refresh timer is cancelled and cleared before every reload, even if
            // the request later fails.
            activity?.mRefreshTimer?.cancel()
            activity?.mRefreshTimer = null

            val callback = object : APICallback<AuctionDetailOutput> {
                override fun onError(e: APIException) {
                    listener?.hideLoadingDialog()

                    // The default toast appears only when the error has no message. A non-empty
                    // message is left to the listener, which also gets the error code as text.
                    if (TextUtils.isEmpty(e.message)) {
                        DialogUtil.showShortPromptToast(context, context!!.getString(R.string.mall_default_exception_message))
                    }
                    listener?.onAuctionDetailResult(null, e.message, e.mErrorCode.toString())
                }

                override fun onNext(baseOutput: AuctionDetailOutput?) {
                    val output = baseOutput as AuctionDetailOutput?
                    listener?.hideLoadingDialog()
                    // Loading is hidden on every response. A null body is reported as a null
                    // output with empty message and code.
                    if (output != null) {
                        listener?.onAuctionDetailResult(output, "", "")
                    } else {
                        listener?.onAuctionDetailResult(null, "", "")
                    }
                }
            }

            // Disposing the pending subscriber means only the newest call's response reaches the
            // listener. The check skips a subscriber that has already finished.
            if (repository.auctionDetailRequest != null && !repository.auctionDetailRequest!!.isDisposed) {
                repository.auctionDetailRequest!!.dispose()
            }

            // biz_from differs per request (1001 here, 1023 for share, 1012 for last bid time,
            // 1004 for the bid dialog), while biz_scenario is 300 for all of them.
            val input = hashMapOf<String, String>(
                "biz_from" to "1001",
                "biz_scenario" to "300"
            )
            val flowable = HttpManager.getInstance().getService(AuctionApi::class.java)
                .getAuctionDetail(spuId, productId, skuId, cityCode, activityId, channelCode, input)


            // The subscriber is stored before subscribing so that a later call can find and
            // dispose it.
            repository.auctionDetailRequest = APISubscriber(AuctionDetailCallback(callback))

            HttpManager.getInstance().toSubscribe(flowable, repository.auctionDetailRequest)
        }
    }

    /*加载拍卖顶部记录*/
    fun loadAuctionRecord(spuId: String?, cityCode: String?, shopId: String?, activityId: String?, skuId: String?, goodsId: String?){
        // Unlike the other loads, it goes through repository, does not dispose an earlier record
        // request and never touches the loading dialog.
        if(context is FragmentActivity){
            val input = AuctionRecordInput()
            input.spuId = spuId
            input.cityCode = cityCode
            input.shopId = shopId
            input.activityId = activityId
            input.skuId = skuId
            input.goodsId = goodsId
            repository.loadAuctionRecord(input, object: APICallback<MallAuctionOutput?> {
                override fun onError(e: APIException) {
                    if (TextUtils.isEmpty(e.message)) {
                        DialogUtil.showShortPromptToast(context, context!!.getString(R.string.mall_default_exception_message))
                    }

                    listener?.onRefreshRecordResult(null, e.message, e.mErrorCode.toString())
                }

                override fun onNext(t: MallAuctionOutput?) {
                    val output = t as MallAuctionOutput?
                    if(null != output){
                        listener?.onRefreshRecordResult(output, "", "")
                    }else{
                        listener?.onRefreshRecordResult(null, "", "")
                    }
                }
            })
        }
    }

    /*加载分享信息*/
    fun loadShareInfo(spuId: String?, productId: String?, skuId: String?, activityId: String?, channelCode: String?){
        // Same flow as loadAuctionDetail, but the listener receives no error code and the refresh
        // timer is left alone.
        if(context is FragmentActivity){
            val callback = object : APICallback<ShareOutput> {
                override fun onError(e: APIException) {
                    listener?.hideLoadingDialog()

                    if (TextUtils.isEmpty(e.message)) {
                        DialogUtil.showShortPromptToast(context, context!!.getString(R.string.mall_default_exception_message))
                    }
                    listener?.onShareResult(null, e.message)
                }

                override fun onNext(baseOutput: ShareOutput?) {
                    val output = baseOutput as ShareOutput?
                    listener?.hideLoadingDialog()
                    if (output != null) {
                        listener?.onShareResult(output, "")
                    } else {
                        listener?.onShareResult(null, "")
                    }
                }
            }

            if (repository.shareRequest != null && !repository.shareRequest!!.isDisposed) {
                repository.shareRequest!!.dispose()
            }

            val input = hashMapOf<String, String>(
                "biz_from" to "1023",
                "biz_scenario" to "300"
            )

            val flowable = HttpManager.getInstance().getService(AuctionApi::class.java)
                .getAuctionShare(spuId, productId, skuId, activityId, channelCode, input)


            repository.shareRequest = APISubscriber(ShareCallback(callback))

            HttpManager.getInstance().toSubscribe(flowable, repository.shareRequest)
        }
    }

    /**
     * Holds the animated view and sets it GONE when the animation stops. Its alpha stays at 0
     * until animateFadeOut resets it.
     */
    private class FadeOutListener internal constructor(private val view: View?) : AnimationListener.Stop {
        override fun onStop() {
            view?.visibility = View.GONE
        }
    }

    /*定位许可*/
    fun requestLocationPermission(activity: MallSaleDetailActivity, spuId: String?, productId: String?, gpsLayout: RelativeLayout?, skuId: String?, activityId: String?, channelCode: String?) {
        LocationPermissionHelper(
            activity,
            object : LocationPermissionHelper.LocationPermissionCallback {
                override fun onLocationPermission(granted: Boolean?) {
                    // Only an explicit true counts as granted; false and null both take the
                    // fallback branch.
                    if (granted == true) {
                        loadWithLocation(activity, gpsLayout, cityCode, spuId, productId, skuId, activityId, channelCode)
                    } else {
                        // The fallback shows the loading dialog itself, since loadAuctionDetail
                        // only hides it.
                        listener?.showLoadingDialog("")
                        // A null or empty city is stored back as an empty string before the
                        // reload. Only a non-empty city is copied to the activity, after the
                        // reload has been started.
                        if (cityCode.isNullOrEmpty()) {
                            cityCode = ""
                            loadAuctionDetail(activity, spuId, cityCode, productId, skuId, activityId, channelCode)
                        } else {
                            loadAuctionDetail(activity, spuId, cityCode, productId, skuId, activityId, channelCode)
                            activity.cityCode = cityCode
                        }
                    }
                }
            }
        ).checkLocationPermissionOrPrompt(true)
    }

    /*定位*/
    fun loadWithLocation(
        activity: MallSaleDetailActivity,
        gpsLayout: RelativeLayout?,
        cityCode: String?,
        spuId: String?,
        productId: String?,
        skuId: String?,
        activityId: String?,
        channelCode: String?
    ) {
        // The cityCode parameter shadows the field, so this method reads only the value handed in.
        val isGPSOpen: Boolean = AppSystemUtil.isGPSOpen(activity)
        // With GPS on, no detail is loaded here. The listener gets the located model, or null on
        // failure, through onCityCodeResult.
        if (isGPSOpen) {
            gpsLayout?.visibility = View.GONE
            val locationManager = AppLocationManager.getInstance()
            val callback: LocationCallback = object : LocationCallback {
                // A first failure is ignored; only the final outcome is reported.
                override fun onLocationFirstFail() {}
                override fun onLocationFinished(isSuccess: Boolean, locationModel: LocationModel?) {
                    if (isSuccess) {
                        // Loading is shown only on success; on failure onCityCodeResult gets null
                        // with no loading dialog.
                        listener?.showLoadingDialog("")
                        listener?.onCityCodeResult(locationModel, "", "")
                    } else {
                        listener?.onCityCodeResult(null, "", "")
                    }
                }
            }

            // The callback is registered before the location request is started. If gpsLocator is
            // null, no callback is added, but a location is still requested.
            locationManager.gpsLocator?.addCallback(callback, true)
            AppLocationManager.getInstance().requestLocation(LocationPriority.HIGH_ACCURACY)
        } else {
            // With GPS off the flow matches the permission-refused branch, except that a null city
            // is not rewritten to an empty string.
            listener?.showLoadingDialog("")
            if (cityCode.isNullOrEmpty()) {
                loadAuctionDetail(activity, spuId, cityCode, productId, skuId, activityId, channelCode)
            } else {
                loadAuctionDetail(activity, spuId, cityCode, productId, skuId, activityId, channelCode)
                activity.cityCode = cityCode
            }
        }
    }

    /*加载前一个出价时间*/
    fun loadLastBidTime(spuId: String?, skuId: String?){
        // Same flow as loadAuctionDetail without the timer handling; errors carry the code as
        // text.
        if(context is FragmentActivity){
            val callback = object : APICallback<LastBidTimeOutput?> {
                override fun onError(e: APIException) {
                    listener?.hideLoadingDialog()

                    if (TextUtils.isEmpty(e.message)) {
                        DialogUtil.showShortPromptToast(context, context!!.getString(R.string.mall_default_exception_message))
                    }
                    listener?.onLastBidTimeResult(null, e.message, e.mErrorCode.toString())
                }

                override fun onNext(baseOutput: LastBidTimeOutput?) {
                    val output = baseOutput as LastBidTimeOutput?
                    listener?.hideLoadingDialog()
                    if (output != null) {
                        listener?.onLastBidTimeResult(output, "", "")
                    } else {
                        listener?.onLastBidTimeResult(null, "", "")
                    }
                }
            }

            if (repository.lastBidTimeRequest != null && !repository.lastBidTimeRequest!!.isDisposed) {
                repository.lastBidTimeRequest!!.dispose()
            }

            val input = hashMapOf<String, String>(
                "biz_from" to "1012",
                "biz_scenario" to "300"
            )
            val flowable = HttpManager.getInstance().getService(AuctionApi::class.java)
                .getLastBidTime(spuId, skuId, input)


            repository.lastBidTimeRequest = APISubscriber(LastBidTimeCallback(callback))

            HttpManager.getInstance().toSubscribe(flowable, repository.lastBidTimeRequest)
        }
    }

    /*底部操作栏点击*/
    @Suppress("UNCHECKED_CAST")
    fun handleOperation(activity: MallSaleDetailActivity, output: AuctionDetailOutput?, spuId: String?, productId: String?, activityId: String?, cityCode: String?, channelCode: String?, shopId: String?, from: String?, isSuit: String?, sku: ArrayList<SaleDetailItem>?){
        // Nothing happens, tracking included, when the detail has no operations.
        if(output?.operations.isNullOrEmpty()){
            return
        }

        // Only the first operation decides the action. Example: code 11 opens the bid dialog, 10
        // the sign-up dialog and 15 the order pages; any other code only records tracking.
        val item = output?.operations?.get(0)
        if(item?.code == 11 || item?.code == 10){
            if(item.code == 11){
                loadAuctionDialog(activity, spuId, productId, activityId, cityCode, channelCode, output?.goodsId, output?.overRemind)
            }else {
                if(null == signUpDialog){
                    signUpDialog = AuctionRulesDialog(activity, Consumer<SignUpEntity> {
                        val entity = it as SignUpEntity
                        // The sign-up flag from the dialog is written into the rule of the
                        // captured output.
                        output?.rule?.hasSignUp = entity.hasSignUp

                        var errorStr: String? = ""
                        entity.error?.let { error ->
                            errorStr = error
                        }

                        // A toast is shown only for a non-empty error; the reset and reload below
                        // run either way.
                        if(!TextUtils.isEmpty(errorStr)){
                            DialogUtil.showShortCenterPromptToast(activity, entity.error)
                        }

                        // The sku list and mResult are cleared and OnActivityRefreshEvent is
                        // posted before loading is shown and the detail is reloaded.
                        sku?.clear()
                        activity.mResult = null
                        EventBus.getDefault().post(OnActivityRefreshEvent())

                        activity.showLoadingDialog("")
                        loadAuctionDetail(activity, spuId, cityCode, productId, activityId, channelCode, shopId)
                    },output?.rule,activity, productId, spuId, channelCode, activityId, output?.goodsId)
                }
                // show is called on every sign-up tap, whether the dialog is new or reused.
                signUpDialog?.show()
            }
        }else if(item?.code == 15){
            // The non-null assertion holds because a non-empty operations list needs a non-null
            // output.
            val result = output!!.endInfo

            // A missing or empty orderId returns early and skips the tracking below. Otherwise the
            // order pages open and the activity finishes, and tracking still runs after finish.
            if(null == result?.orderId || (result.orderId)!!.isEmpty()){
                return
            }else{
                openOrderDetail(activity, output, cityCode)
                activity.finish()
            }
        }

        // Statuses 2 and 3 share one label, and any other value leaves list_name empty. Example:
        // status 1 gives 正在竞拍.
        val status = output?.auctionStatus
        var str  = ""
        when(status){
            0 ->{ str = "即将开拍"}
            1 ->{ str = "正在竞拍"}
            2 ->{ str = "结束"}
            3 ->{ str = "结束"}
        }

        val trackMap = HashMap<String, Any>()
        // A null remainSecond becomes the text "null", since toString is called on a nullable
        // value.
        trackMap["countdown"] = output?.promotion?.remainSecond.toString()
        trackMap["product_type"] = from ?: ""
        trackMap["operation_type"] = item?.name ?: ""
        trackMap["item_code"] = output?.goodsId ?: ""
        trackMap["commodity_name"] = output?.name ?: ""
        trackMap["list_name"] = str
        trackMap["need_credit"] = isSuit ?: ""

        AppTrackUtil.track("detail_page_operation", trackMap)
    }

    /*拍卖对话框*/
    fun loadAuctionDialog(activity: MallSaleDetailActivity, skuId: String?, productId:String?, activityId: String?, cityCode: String?, channelCode: String?,goodsId:String?,overRemind: String?){
        val input = hashMapOf<String, String>(
            "biz_from" to "1004",
            "biz_scenario" to "300"
        )
        // A request is sent on every tap. The subscriber is local, so unlike the loads above, a
        // second tap does not cancel the first.
        val flowable = HttpManager.getInstance().getService(AuctionApi::class.java).initAuctionPlace(skuId, productId, activityId, cityCode, channelCode,goodsId,input)
        val subscriber = APISubscriber(object : APICallback<AuctionDialogOutput> {
            override fun onError(e: APIException) {
                // The message, or the default one when it is empty, is always toasted here, unlike
                // in the load methods.
                val tipsMsg = if(TextUtils.isEmpty(e.message)) activity.getString(R.string.mall_default_exception_message) else e.message

                DialogUtil.showShortPromptToast(activity, tipsMsg)
                // Only these two error codes, compared as text, trigger a detail reload with the
                // loading dialog shown.
                if(TextUtils.equals("6000101", e.mErrorCode.toString()) || TextUtils.equals("6000104", e.mErrorCode.toString())){
                    activity.showLoadingDialog("")
                    loadAuctionDetail(activity, skuId, cityCode, productId, activityId, channelCode, goodsId)
                }
            }

            override fun onNext(t: AuctionDialogOutput?) {
                val output = t as AuctionDialogOutput?
                if(dialog == null){
                    // after a bid is placed (or refused as outdated) the detail is reloaded, as on
                    // the refusals above
                    dialog = AuctionOfferDialog(activity, Consumer<Int> {
                        activity.showLoadingDialog("")
                        loadAuctionDetail(activity, skuId, cityCode, productId, activityId, channelCode, goodsId)
                    })
                }

                dialog?.showAuction(skuId, productId, activityId, cityCode, channelCode, output, goodsId, overRemind)
                // Cleared right after showing, so the next response creates a new dialog with a
                // fresh callback.
                dialog = null
            }
        })

        HttpManager.getInstance().toSubscribe(flowable, subscriber)
    }

    /*打开订单详情*/
    fun openOrderDetail(context: Context, output: AuctionDetailOutput?, cityCode: String?) {
        // A null orderId becomes an empty string in the page parameters.
        val orderNo = output?.endInfo?.orderId
        val params = hashMapOf<String, Any>(
            "extParams" to "{'orderCategoryId': '10'}"
        )
        // The order list is opened with the presenter's own context, not with the context argument
        // used for the detail page.
        UrlRouter.startComponent(this.context, "ComponentOrder", "order_list", params)

        // An OnRefreshEvent is posted between opening the list and opening the detail page.
        EventBus.getDefault().post(OnRefreshEvent())
        val rnPageParameter = RNPageParameter()
        rnPageParameter.rctModule = "mcdmall"
        rnPageParameter.rctModuleName = "mallOrderDetail"
        // If encoding fails, only a log line is written and rctModuleParams stays unset, but the
        // page still opens.
        try {
            val map: MutableMap<String?, String?> = HashMap<String?, String?>()
            map["orderId"] = orderNo ?: ""
            map["cityCode"] = cityCode ?: ""
            rnPageParameter.rctModuleParams = JsonUtil.encode(map)
        } catch (e: Exception) {
            LogUtil.e("OrderConfirmAvtivity", e.message ?: "")
        }
        UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter)
    }

    /*打开城市选择*/
    fun openCitySelect(context: Context) {
        val rnPageParameter = RNPageParameter()
        rnPageParameter.rctModule = "mcdaddress"
        rnPageParameter.rctModuleName = "citySelect"
        rnPageParameter.rctModuleParams = "{\"pageSource\" : \"ecs\"}"
        UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter)

        // The tracked button_name is the text of the mall_select_city string resource.
        val button_name = context.getString(R.string.mall_select_city)
        val map = hashMapOf<String, Any>(
            "belong_page" to "商品详情页",
            "module_name" to ""
        )
        map["button_name"] = button_name
        AppTrackUtil.track("buttonClick", map)
    }

    /*绑定顶部title*/
    fun bindAuctionHeader(output: AuctionDetailOutput?, titleTv: TextView?, shareLayout: ImageView?, from: String?){
        var str = ""
        // Unlike handleOperation, status 2 has no label here. That has no effect, because tracking
        // is skipped for status 2.
        when(output?.auctionStatus){
            0 ->{ str = "即将开拍"}
            1 ->{ str = "正在竞拍"}
            3 ->{ str = "结束"}
        }


        var amount: String? = "";
        // Example: status 0 or 2 uses startPrice, while status 1, 3, any other value or a null
        // status uses showPrice.
        if (output?.auctionStatus == 0) {
            amount = output.priceInfo?.startPrice
        } else if (null != output?.auctionStatus && 2 == output?.auctionStatus) {
            amount = output.priceInfo?.startPrice
        } else {
            amount = output?.priceInfo?.showPrice
        }
        // Tracking runs for every status except 2, including a null output.
        if (null == output?.auctionStatus || 2 != output.auctionStatus) {
            val map = HashMap<String, Any>()
            map["product_type"] = output?.productType ?: ""
            map["page_source"] = from ?: ""
            map["item_code"] = output?.goodsId ?: ""
            map["commodity_name"] = output?.name ?: ""
            map["list_name"] = str
            // Here need_credit carries the chosen price, while handleOperation sends isSuit under
            // the same key.
            map["need_credit"] = amount ?: ""

            AppTrackUtil.track("commodityDetail", map)
        }

        // The short name wins when present. Otherwise the full name is used, or null text when
        // output is null.
        if(output?.shortName.isNullOrEmpty()){
            titleTv?.text = output?.name
        }else{
            titleTv?.text = output?.shortName
        }

        // Only an explicit true shows the share button; false or a missing flag hides it.
        if(output?.canShare == true){
            shareLayout?.visibility = View.VISIBLE
        }else{
            shareLayout?.visibility = View.GONE
        }
    }
}
