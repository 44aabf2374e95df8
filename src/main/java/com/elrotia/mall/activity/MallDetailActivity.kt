/*
 * Shows one product's detail page. It reads the product id, list, source page and shop id from the
 * launching intent. If cached detail JSON exists it is rendered at once; otherwise a skeleton is
 * shown. It then asks MallDetailPresenter to locate the user and fetch fresh detail, which comes
 * back through the ProductDetailView callbacks. loadProductDetail is the single render path: it
 * rebuilds mList as GoodsDetailItem rows for MallDetailAdapter and styles the bottom buy bar from
 * mStatus and the first operation. The fields mResult, specList, specResult, mCityCode and
 * giftOptType carry state between rendering, the spec dialog and the buy flow. EventBus events for
 * login, notifications and GPS changes trigger a reload.
 */
package com.elrotia.mall.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.elrotia.library.event.AppStartEvent
import com.elrotia.library.event.OnDetailRefreshEvent
import com.elrotia.library.location.LocationModel
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.RNAddressInfo
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallDetailAdapter
import com.elrotia.reward.model.Label
import com.elrotia.mall.model.MallDetailOutput
import com.elrotia.mall.model.ShareOutput
import com.elrotia.mall.model.Spec
import com.elrotia.mall.model.SpecDetailOutput
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.elrotia.library.utils.NetWorkUtils
import app.api.AppConfig
import app.router.UrlRouter
import app.api.share.MiniProgramHelper
import app.auction.MallDetailPresenter
import app.text.EventTracker
import app.mall.view.ProductDetailView
import app.list.item.GoodsDetailItem
import mall.dialog.ErrorBottomDialog
import mall.dialog.CreateFailDialog
import mall.dialog.PromoteDialog
import mall.dialog.SpecDialog
import app.event.index.MallEventIndex
import vendor.skeleton.screen.SkeletonScreen
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ProductDetailView so the presenter can push detail, city, freight, spec, settle and
 * share results back. It is also the click listener for the bottom bar and for the three gift
 * dialog views handled in onClick.
 */
class MallDetailActivity : BaseActivity(), ProductDetailView, View.OnClickListener {

    // products_details
    private var mProductId: String? = ""
    // products_list
    var mList: ArrayList<GoodsDetailItem>? = ArrayList()
    private var mRecyclerView: RecyclerView? = null
    /**
     * Holds points for shop ids 2 and 3 and the price otherwise, as set by loadProductDetail. It
     * is forwarded to SKU selection, the buy action and SpecDialog as the starting price.
     */
    private var mStartPrice: String? = ""
    private var startPoints: String? = ""
    private var mDefaultImg: String? = ""
    /**
     * Written by the spec dialog's onDissmiss callback and converted with
     * NumberUtil.stringToInteger when the next SpecDialog is built.
     */
    private var specNum: String? = ""
    private var belongList: String? = ""
    private var pageSource: String? = ""
    private var shopId: String? = ""
    private var mSkus: ArrayList<SettleDetailInput.Sku> = ArrayList()
    /**
     * City code sent with every detail request. It is set from a located city in onCityCodeResult
     * or from outside through setCityCode.
     */
    var mCityCode: String? = ""
    private var mCityOutput: LocationModel? = null
    private var canLocation: Boolean? = true
    /**
     * GPS on/off state captured in onPause; onRefresh compares the current state against it to
     * decide whether to reload.
     */
    private var isOpenGps = true
    private var belongPage = ""
    private var specList: List<Spec>? = null
    private var mPromoteDialog: PromoteDialog? = null
    private var locationName: String? = ""
    /**
     * Set to 2 when mResult.productType equals the literal checked in loadProductDetail, otherwise
     * 1. It is passed to the SKU, buy and spec dialog flows.
     */
    private var type: Int? = 1
    /**
     * True when initData rendered cached JSON. While true, the not-exist error screen in
     * loadProductDetail is suppressed so the cached page stays visible.
     */
    private var hasCache: Boolean? = false
    /**
     * Latest detail object. Both network results and decoded cache write it, and onCountFinish
     * mutates its status and operations in place before re-rendering.
     */
    var mResult: MallDetailOutput? = null
    /**
     * While isOpenOmall is set, the next detail result is parked here and in the two error fields
     * below instead of being rendered. onResume renders it and then clears these fields.
     */
    var mResultOpenOmall: MallDetailOutput? = null
    var mErrorOpenOmall: String? = null
    var mErrorCodeOpenOmall: String? = null
    private var isOpenOmall: Boolean = false
    /**
     * Copy of data.status, or 0 when that is null. It picks the bottom-bar branch in
     * loadProductDetail, the path taken by bottomClick, and whether the bottom dialog is built in
     * status 11 mode.
     */
    private var mStatus: Int = 0
    private var mTvCartNum: TextView? = null
    private var mRlError: RelativeLayout? = null
    private var mRlLocation: RelativeLayout? = null
    var mAdapter: MallDetailAdapter? = null
    private var mCtlBottomArea: ConstraintLayout? = null
    private var mTvShopNow: TextView? = null
    private var mCtlBottom: LinearLayout? = null
    private var mCtlLocation: ConstraintLayout? = null
    private var mDetailBottomDialog: ErrorBottomDialog? = null
    private var mCtlBottomError: ConstraintLayout? = null
    private var mSkeletonView: SkeletonScreen? = null
    /**
     * Holds the delayed runnables posted by bottomClick and onShareResult. onDestroy removes its
     * pending callbacks.
     */
    private var mHandler: Handler? = null
    private var mLabelList: List<Label>? = null
    private var mTvTitle: TextView? = null
    private var mTvPrice: TextView? = null
    private var mTvRmb: TextView? = null
    private var specResult: SpecDetailOutput? = null
    private var mPresenterProduct: MallDetailPresenter? = null
    private var mCtlBottomAntle: ConstraintLayout? = null
    private var mTvAdd: TextView? = null
    private var mTvPoint: TextView? = null
    private var mCtlBlessingDialog: ConstraintLayout? = null
    private var mIvBlessingDialogImg: McdImage? = null
    private var mIvBlessingClose: ImageView? = null
    private var mImvMallPromotionPointExchange: McdImage? = null
    /**
     * Copy of mResult.omjFlag taken during render. It gates the promotion image and is forwarded
     * to OrderConfirmActivity.
     */
    private var mOmjFlag: Boolean? = false
    /**
     * Selects the first-time or repeat dialog name in status 11 tracking. onImmediatelyOpen sets
     * it to false after the first tap.
     */
    var mIsFirstSetData: Boolean = true

    /**
     * Handles a tap on the buy bar. A logged-out user is sent to the login component. In status
     * 11, a multi-SKU product opens SKU selection and a single-SKU product shows the bottom
     * dialog. Any other status goes to the presenter's buy action.
     */
    private fun bottomClick() {
        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(this, "ComponentUser", "login")
        } else {
            if (mStatus == 11 && mResult?.multiSku == true){
                mPresenterProduct?.handleSkuSelect(this, mList, mResult, specList, specResult, mStartPrice, mDefaultImg, mProductId, specNum, belongList, belongPage, pageSource, shopId, mCityCode, locationName, type, giftOptType)
            } else if (mStatus == 11 && mResult?.multiSku != true){
                showDetailBottomDialog()
            } else {
                // For flash products the bar is disabled and greyed for 2000 ms so repeat taps are
                // ignored. After that the normal background and black text come back, with the
                // omjFlag styling laid on top when the flag is set.
                if (mResult?.flash == 1){
                    mCtlBottom?.isEnabled = false
                    mCtlBottom?.background = ContextCompat.getDrawable(this@MallDetailActivity, R.drawable.mall_shape_shop_now_enable_bg)
                    changeViewColor(R.color.lib_black_999)
                    mHandler = Handler()
                    mHandler?.postDelayed({
                        mCtlBottom?.isEnabled = true
                        mCtlBottom?.background = ContextCompat.getDrawable(this@MallDetailActivity, R.drawable.mall_shape_shop_now_bg)
                        changeViewColor(R.color.lib_black)
                        if (mResult?.omjFlag == true){
                            changeBottomBtnColor()
                            changeViewColor(R.color.lib_orange_FFD099)
                        }
                    }, 2000)
                }
                // The presenter's own addressId and addressInfo are passed back into it, together
                // with the current spec selection, start price, default image and giftOptType.
                mPresenterProduct?.let {
                    it.handleBuyAction(this, this, mResult, mSkus, mCityCode, shopId, it.addressId, specList, specResult, mStartPrice, mDefaultImg, mProductId, specNum, belongList, pageSource, it.addressInfo, locationName, type, mList, belongPage, giftOptType)
                }
            }
        }
    }

    /**
     * 0 for a normal purchase and 1 when the gift dialog image started the flow. The bottom bar
     * and the SKU row reset it to 0 before acting, so a gift choice does not leak into a later
     * plain purchase.
     */
    private var giftOptType: Int? = 0

    // 底部按钮自定义圆角
    private fun changeBottomBtnColor(){
        val shape = GradientDrawable()
        shape.setColor(ContextCompat.getColor(this@MallDetailActivity, R.color.lib_black_2A251E))
        shape.cornerRadius = ExtendUtil.dip2px(this, 21.0f).toFloat()
        mCtlBottom?.background = shape
    }

    // 底部按钮字体颜色
    private fun changeViewColor(res: Int){
        mTvShopNow?.setTextColor(ContextCompat.getColor(this, res))
        mTvPrice?.setTextColor(ContextCompat.getColor(this, res))
        mTvRmb?.setTextColor(ContextCompat.getColor(this, res))
        mTvAdd?.setTextColor(ContextCompat.getColor(this, res))
        mTvPoint?.setTextColor(ContextCompat.getColor(this, res))
    }

    //只保存两天内的详情数据
    private fun checkCache() {
        try {
            val listPrefer = SharedPreferenceUtil.getSharedPreferenceList(this, "PRODUCT_DETAIL_LIST")
            val currentTime = Date().time
            for (i in 0 until listPrefer.size) {
                val cacheTime =
                    SharedPreferenceUtil.getSharedPreferenceMap(this, listPrefer[i])["CACHE_TIME"] as String?
                val isCurrentDate = compareTime(cacheTime?.toLong(), currentTime)
                if (isCurrentDate) {//相差超过2天移除key
                    SharedPreferenceUtil.remove(this, listPrefer[i])
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 比较当前时间与缓存时间
     */
    private fun compareTime(cacheTime: Long?, currentTime: Long?): Boolean {
        val currentTime1 = currentTime ?: 0
        val cacheTime1 = cacheTime ?: 0
        // The divisor 86,400,000 ms fits in an Int. The subtraction is done in Long, so the
        // division drops any partial day.
        val differ = (currentTime1 - cacheTime1) / (1000 * 60 * 60 * 24)
        return differ >= 2
    }

    /**
     * The adapter must exist before onSkeleton runs, because the skeleton builder receives it as
     * the adapter to swap in later. The bar keeps the skeleton background until loadProductDetail
     * restyles it.
     */
    private fun initRecyclerView() {
        mCtlBottom?.background = ContextCompat.getDrawable(this@MallDetailActivity, R.drawable.mall_shape_skeleton_radius_20_bg)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mAdapter = MallDetailAdapter(mList)
        onSkeleton()

        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.isNestedScrollingEnabled = false
        // Child clicks inside adapter rows are routed by view id. Most branches hand the current
        // list, result and tracking fields to a presenter method.
        mAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.ctl_product_info ->{
                        mPresenterProduct?.showLabelRules(this@MallDetailActivity,  mLabelList, mList, mResult, mProductId, belongList, belongPage)
                    }
                    R.id.ctl_mall_select ->{
                        // Opening spec selection from the SKU row is always a normal purchase, so
                        // any earlier gift choice is cleared.
                        giftOptType = 0
                        mPresenterProduct?.handleSkuSelect(this@MallDetailActivity, mList, mResult, specList, specResult, mStartPrice, mDefaultImg, mProductId, specNum, belongList, belongPage, pageSource, shopId, mCityCode, locationName, type, giftOptType)
                    }
                    R.id.rl_legal_right ->{
                        mPresenterProduct?.openRightsList(this@MallDetailActivity, mList, mResult, mProductId, belongList, belongPage)
                    }
                    R.id.ctl_mall_deliver_goods ->{
                        mPresenterProduct?.openOrderAddressList(this@MallDetailActivity, mResult)
                    }

                    R.id.ctl_blessing_gift -> {
                        // The gift hint overlay is considered only for statuses 2 and 8, and it
                        // becomes visible only when giftMsg is non-empty. The click is tracked in
                        // both statuses even when the overlay stays hidden.
                        if (mResult?.status == 2 || mResult?.status == 8) {
                            if(mResult?.giftMsg == null || mResult?.giftMsg!!.isEmpty()) {
                                mCtlBlessingDialog?.visibility = View.GONE
                            } else {
                                mCtlBlessingDialog?.visibility = View.VISIBLE
                            }
                            val map = hashMapOf<String, Any>("module_name" to "乐乐赠送提示")
                            map["rank"] = 1
                            map["Operation_bit_name"] = mResult?.name ?: ""
                            map["belong_page"] = belongPage
                            AppTrackUtil.track("operationClick", map)
                        }
                    }

                    R.id.ctl_activity_promote -> {
                        // Fast repeat taps are ignored. The dialog is built once with the
                        // activityDesc and activityList present at the first tap and is reused
                        // after that.
                        if(ExtendUtil.isFastDoubleClick()) {
                            return
                        }
                        if (mPromoteDialog == null) {
                            mPromoteDialog = PromoteDialog(this@MallDetailActivity, mResult?.activityDesc, mResult?.activityList)
                        }
                        mPromoteDialog?.show()
                    }
                }
            }
        })
        // Runs when an adapter countdown ends. It edits mResult so the page shows the
        // post-countdown state, then re-renders.
        mAdapter?.setOnCountFinishListener(object: MallDetailAdapter.CountFinishListener{
            override fun onCountFinish(isUnShelve: Boolean?) {
                // If no network result has arrived yet, the cached JSON for this product id is
                // decoded so the rewrite below has data to work on.
                if (mResult == null) {
                    val dataCache = SharedPreferenceUtil.getSharedPreferenceMap(this@MallDetailActivity, mProductId)
                    if (dataCache != null && dataCache["CACHE_DATA"].toString().isNotEmpty()) {
                        val str = dataCache["CACHE_DATA"].toString()
                        mResult = JsonUtil.decode<MallDetailOutput?>(str, object : TypeToken<MallDetailOutput?>() {}.type)
                    }
                }
                // First operation, or null when the list is null or empty. The safe calls below
                // then make the click and name edits no-ops.
                val operation = mResult?.operations?.takeIf { it.isNotEmpty() }?.get(0)
                mResult?.hottingIcon = ""
                // Chooses the new button label from shopId. For "1" it returns the shop-now text
                // and also overwrites promotionInfo with the countdown string; for "2" it returns
                // the point-exchange text; any other shop gets an empty label.
                val shopNow: String = when {
                    StringUtil.strEquals("1", mResult?.shopId.toString()) -> {
                        val countDown = getString(R.string.mall_detail_countdown)
                        mResult?.promotion?.promotionInfo = countDown
                        getString(R.string.mall_shop_now)
                    }
                    StringUtil.strEquals("2", mResult?.shopId.toString()) -> getString(R.string.mall_point_exchange)
                    else -> ""
                }

                // Status 8: an unshelved product keeps the button unclickable, otherwise the
                // button becomes clickable and the status moves to 2. Status 2 moves to 4 with the
                // button disabled. In both cases remainSecond is set to 0, so the render builds
                // the static header row instead of the countdown row.
                if (mResult?.status == 8){
                    if (isUnShelve == true){
                        operation?.click = 0
                    }else{
                        operation?.click = 1
                        mResult?.status = 2
                    }
                    mResult?.promotion?.remainSecond = 0
                    operation?.name = shopNow
                } else if (mResult?.status == 2) {
                    mResult?.promotion?.remainSecond = 0
                    operation?.name = shopNow
                    operation?.click = 0
                    mResult?.status = 4
                }
                // Empty error text and code, so the re-render neither shows the not-exist screen
                // nor sends failure tracking.
                loadProductDetail(mResult, "", "", isUnShelve)
            }
        })
    }

    /**
     * Single render path, also used for errors. The order is: not-exist screen, failure tracking,
     * page-view tracking, null check, then a full rebuild of the title, price, bottom bar, rows
     * and operation label. isUnShelve is true for the cached render, false for network results and
     * passed through on countdown end; it controls whether dialogs pop and whether the bar is
     * enabled.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadProductDetail(
        data: MallDetailOutput?,
        errorMsg: String?,
        errorCode: String?,
        isUnShelve: Boolean?
    ) {
        // This error code, when nothing was shown from cache, replaces the list and bottom area
        // with the error view and stops. A cached page is left in place.
        if (errorCode == "7300002" && hasCache == false) {
            mRecyclerView?.visibility = View.GONE
            mRlError?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_message).text = getString(R.string.mall_activity_not_exist)
            findViewById<View>(R.id.view_divide_line).visibility = View.GONE
            mCtlBottomArea?.visibility = View.GONE
            return
        }

        //判断h5传过来的cityCode 跟当前获取到的cityCode是否相等
        mImvMallPromotionPointExchange?.visibility = View.GONE
        // Only failures are tracked here. The event records whether the located city code matches
        // the stored user code.
        if (!errorMsg.isNullOrEmpty()) {
            val isHasCityCode = if (StringUtil.strEquals(mCityOutput?.cityCode, AppConfig.getLocationUserCode())) {
                true
            } else {
                false
            }

            val map = hashMapOf<String, Any>("belong_page" to "乐乐商城").apply {
                put("fail_reason", errorMsg ?: "")
                put("is_loc_cityCode", isHasCityCode)
            }
            AppTrackUtil.track("pageView", map)
        }

        val goodsName: String = data?.name ?: ""

        // Sent on every call, including failures and null data, so one screen can report several
        // page views.
        EventTracker.trackCustomizePageView(
            pageSource,
            belongPage,
            mProductId,
            goodsName
        )

        // With null data only a toast appears. The rows from the previous render stay on screen.
        if (data == null) {
            DialogUtil.showShortPromptToast(this, errorMsg)
            return
        }

        mSkeletonView?.hide()
        // The rows are cleared and the adapter timer cancelled before rebuilding, so a countdown
        // from old rows cannot fire on the new data.
        mList?.clear()
        mAdapter?.cancelTimer()
        // Reads mResult rather than data. Every caller here passes mResult or has just assigned
        // it, so both refer to the same object.
        type = if (mResult?.productType == "实体商品") 2 else 1

        if (!mResult?.giftIntroImg.isNullOrEmpty()) {
            mIvBlessingDialogImg?.setImageUrlWithRadii(
                mResult?.giftIntroImg,
                ExtendUtil.dip2px(this, 10.0f).toFloat(),
                ExtendUtil.dip2px(this, 10.0f).toFloat(),
                ExtendUtil.dip2px(this, 10.0f).toFloat(),
                ExtendUtil.dip2px(this, 10.0f).toFloat()
            )
        }

        val curStatus = data.status
        // Status 3 is reported to tracking as sold out; status 8 goes in as a separate flag.
        val isSoldOut = curStatus == 3

        EventTracker.trackCommodityDetail(
            data.productType,
            isSoldOut,
            data.promotable,
            pageSource,
            mProductId,
            data.name,
            belongList,
            data.price,
            curStatus == 8,
            belongPage,
            data.points,
            data.price
        )

        if (data.shortName.isNullOrEmpty()) {
            mTvTitle?.text = data.name
        } else {
            mTvTitle?.text = data.shortName
        }

        var prices: String?
        if (NumberUtil.stringToInteger("2") == data.shopId || NumberUtil.stringToInteger("3") == data.shopId) {
            prices = data.points
            mStartPrice = data.points
            mTvRmb?.visibility = View.GONE
        } else {
            prices = data.price
            mStartPrice = data.price
            // && binds tighter than ||, so this reads (since and price both non-empty) or price !=
            // "0". Examples: price "12" with empty since shows the symbol; price "0" with since
            // set shows it; price "0" with empty since hides it.
            if (!data.since.isNullOrEmpty() && !prices.isNullOrEmpty() || prices != "0") {
                mTvRmb?.visibility = View.VISIBLE
            } else {
                mTvRmb?.visibility = View.GONE
            }

        }

        if (data.canShare == true) {
            findViewById<ImageView>(R.id.iv_detail_share).visibility = View.VISIBLE
        } else{
            findViewById<ImageView>(R.id.iv_detail_share).visibility = View.GONE
        }

        // Same grouping as the currency check above: the price text is blanked only when the price
        // is "0" and since is empty or the price is empty.
        if (!data.since.isNullOrEmpty() && !prices.isNullOrEmpty() || prices != "0") {
            mTvPrice?.text = prices
        } else {
            mTvPrice?.text = ""
        }

        // The bottom dialog is rebuilt on every render so its alertDetail and status 11 mode match
        // the new data.
        mStatus = data.status ?: 0
        createDetailBottomDialog()
        mOmjFlag = mResult?.omjFlag
        // Status 2 gets the enabled style. Status 8 hides the price. Statuses 9, 3, 10 and 11 grey
        // the texts. Every other status falls to the else branch. Dialogs pop only when isUnShelve
        // is exactly false, so the cached render (true) and a countdown passing null never pop
        // one.
        when (mStatus) {
            2 -> {
                mCtlBottomAntle?.visibility = View.GONE
                mDetailBottomDialog?.dismiss()
                mTvShopNow?.setTextColor(ContextCompat.getColor(this, R.color.lib_black))
                mTvPrice?.setTextColor(ContextCompat.getColor(this, R.color.lib_black))
                mTvRmb?.setTextColor(ContextCompat.getColor(this, R.color.lib_black))
                mCtlBottom?.background = ContextCompat.getDrawable(this@MallDetailActivity, R.drawable.mall_shape_shop_now_bg)
                if (mResult?.omjFlag == true){
                    changeBottomBtnColor()
                    changeViewColor(R.color.lib_orange_FFD099)
                }
            }

            8 -> {
                mTvPrice?.text = ""
                mTvRmb?.visibility = View.GONE
                mCtlBottomAntle?.visibility = View.GONE
                mDetailBottomDialog?.dismiss()
                changeViewColor(R.color.lib_black)
                mCtlBottom?.background = ContextCompat.getDrawable(this@MallDetailActivity, R.drawable.mall_shape_shop_now_enable_bg)
                if (mResult?.omjFlag == true){
                    changeBottomBtnColor()
                    changeViewColor(R.color.lib_orange_FFD099)
                }
            }

            // Unlike 3, 10 and 11, status 9 leaves mCtlBottomAntle's visibility unchanged.
            9 -> {
                if (isUnShelve == false) {
                    showDetailBottomDialog()
                }
                changeViewColor(R.color.lib_black_999)
            }

            3, 10, 11 -> {
                if (isUnShelve == false) {
                    showDetailBottomDialog()
                }
                mCtlBottomAntle?.visibility = View.GONE
                changeViewColor(R.color.lib_black_999)
            }

            else -> {
                // This branch acts only for network results. If GPS is off and neither the
                // presenter nor the stored user has a city code, the dialog shows only for status
                // 5 or 6. In every other case the dialog is shown.
                if (isUnShelve == false) {
                    mCtlBottomAntle?.visibility = View.VISIBLE

                    if (!AppSystemUtil.isGPSOpen(this) && this@MallDetailActivity.mPresenterProduct?.cityCode.isNullOrEmpty() && AppConfig.getLocationUserCode().isNullOrEmpty()) {
                        if (mResult?.status == 5 || mResult?.status == 6) {
                            showDetailBottomDialog()
                        } else {
                            mDetailBottomDialog?.dismiss()
                        }
                    } else {
                        showDetailBottomDialog()
                    }
                    changeViewColor(R.color.lib_black_999)
                    mCtlBottom?.background = ContextCompat.getDrawable(this@MallDetailActivity, R.drawable.mall_shape_shop_now_enable_bg)
                }
            }
        }

        // Points-priced products (buyType "2") add the plus sign and points next to the price,
        // except in status 8. startPoints records the value shown.
        if (StringUtil.strEquals("2", data.buyType)) {//积分商品展示积分价格
            if (mStatus != 8){
                mTvAdd?.visibility = View.VISIBLE
                mTvPoint?.visibility = View.VISIBLE
                mTvPoint?.text = data.points
                startPoints = data.points
            }
        } else {
            mTvAdd?.visibility = View.GONE
            mTvPoint?.visibility = View.GONE
        }

        //获取一张jpg/png图片
        data.medias?.let { img ->
            for (i in img.indices) {
                if (img[i]?.type == 1 || img[i]?.url.isNullOrEmpty()) {
                    continue
                }
                mDefaultImg = img[i]?.url
                break
            }
        }

        // A countdown header (item type 1) is built only when the product is promotable and
        // remainSecond is positive. Otherwise a static header (type 2) is built and carries
        // remainSecond, or 0.
        val remainSecond = data.promotion?.remainSecond ?: 0
        val haveRemainSecond = data.promotion?.remainSecond != null && remainSecond > 0
        if (data.promotable == true && haveRemainSecond) {
            mList?.add(
                GoodsDetailItem(
                    1,
                    mStatus,
                    data.pointsIcon,
                    remainSecond,
                    data.medias,
                    data.price ?: "",
                    data.linePrice ?: "",
                    data.since ?: "",
                    data.backgroundImage ?: "",
                    data.shopId,
                    data.points,
                    data.promotion?.promotionInfo,
                    data.boxRate,
                    isUnShelve,
                    data.pointShowName,
                    data.buyType,
                    data.spuShowIcon,
                    data.promotable
                )
            )
        } else {
            mList?.add(
                GoodsDetailItem(
                    2,
                    mStatus,
                    data.pointsIcon,
                    data.medias,
                    data.price,
                    data.linePrice,
                    data.multiSku,
                    data.since,
                    data.backgroundImage,
                    data.pointsIcon,
                    data.shopId,
                    data.points,
                    data.promotion?.promotionInfo,
                    data.promotion?.remainSecond ?: 0,
                    data.boxRate,
                    data.pointShowName,
                    data.buyType,
                    data.spuShowIcon,
                    data.promotable
                )
            )
        }
        // Rows 3 and 4 receive the same name, selling, icon and sales values; row 4 also gets the
        // gift message and gift background.
        mList?.add(GoodsDetailItem(3, data.name, data.selling, data.hottingIcon, data.sales, data.promotable))
        mList?.add(GoodsDetailItem(4, data.name, data.selling, data.hottingIcon, data.sales, data.giftMsg, data.giftBackgroundImg, data.promotable))
        // The labels row (type 5) is added only when labels exist. mLabelList keeps them for the
        // label-rules popup opened from ctl_product_info.
        data.labels.let {
            if (!it.isNullOrEmpty()) {
                mList?.add(GoodsDetailItem(5, data.labels, data.promotable))
                mLabelList = data.labels
            }
        }

        // For a single-SKU product whose type differs from the literal, the spec row (type 6)
        // appears only when activityList is non-empty. Other products always get it, with
        // locationName taken from the located city with any "null" text removed.
        if (data.multiSku != true && data.productType != "实体商品"){
            data.activityList.let {
                if (!it.isNullOrEmpty()){
                    mList?.add(GoodsDetailItem(6, data.specShorts, data.status, data.defaultSkuName, data.productType, data.multiSku, locationName, data.delivery, data.freight, data.skuCount, data.activityList, true, data.promotable))
                }
            }
        }else {
            locationName = mCityOutput?.city?.replace("null", "")
            data.activityList.let {
                if (it.isNullOrEmpty()){
                    mList?.add(GoodsDetailItem(6, data.specShorts, data.status, data.defaultSkuName, data.productType, data.multiSku, locationName, data.delivery, data.freight, data.skuCount, data.promotable))
                }else {
                    mList?.add(GoodsDetailItem(6, data.specShorts, data.status, data.defaultSkuName, data.productType, data.multiSku, locationName, data.delivery, data.freight, data.skuCount, data.activityList, data.promotable))
                }
            }

        }
        // The intro row (7) and detail row (8) are always added. A note adds a second type 7 row
        // with its title, followed by a type 9 row.
        mList?.add(GoodsDetailItem(7, data.introduction, data.promotable))
        mList?.add(GoodsDetailItem(data.detail, 8, data.rightInfo, data.promotable))
        data.note.let {
            if (!it.isNullOrEmpty()){
                mList?.add(GoodsDetailItem(7, data.noteTitle, data.rightInfo, data.status, data.promotable))
                mList?.add(GoodsDetailItem(9, data.status, data.note, data.promotable))
            }
        }

        mTvCartNum?.text = "8"
        // A full refresh is needed because every row was replaced.
        mAdapter?.notifyDataSetChanged()

        // Prefix for the bottom label. Shop 2 uses pointShowName or the default point text, and
        // shop 3 uses the grade text. Shop "1" from the intent uses the point text only when
        // buyType is "2"; any other shop gets an empty prefix.
        val validity = if (data.since.isNullOrEmpty()) "" else data.since
        val point = when {
            NumberUtil.stringToInteger("2") == data.shopId -> {
                if (data.pointShowName.isNullOrEmpty()) {
                    getString(R.string.mall_integral_point)
                } else {
                    data.pointShowName
                }
            }
            NumberUtil.stringToInteger("3") == data.shopId -> {
                getString(R.string.mall_integral_grade)
            }
            StringUtil.strEquals(shopId, "1") && StringUtil.strEquals("2", data.buyType) -> {
                if (data.pointShowName.isNullOrEmpty()) {
                    getString(R.string.mall_integral_point)
                } else {
                    data.pointShowName
                }
            }
            else -> {
                ""
            }
        }

        // Only the first operation is used. Example: intent shop "1", buyType "2", prefix "P",
        // since "S" and name "N" give "PSN". In status 8 a non-empty name alone is used.
        if (data.operations?.isNotEmpty() == true) {
            for ((i, operation) in data.operations!!.withIndex()) {
                if (i == 0) {
                    mTvShopNow?.text = when {
                        mStatus == 8 && !operation?.name.isNullOrEmpty() -> {
                            operation?.name
                        }
                        StringUtil.strEquals(shopId, "1") && StringUtil.strEquals("2", data.buyType) -> {
                            var str = point + validity
                            if (!operation?.name.isNullOrEmpty()) {
                                str = str + operation?.name
                            }
                            str
                        }
                        StringUtil.strEquals(shopId, "1") -> {
                            var str = validity
                            if (!operation?.name.isNullOrEmpty()) {
                                str = str + operation?.name
                            }
                            str
                        }
                        else  -> {
                            if (data.pointShowName != null) {
                                var str = data.pointShowName + validity
                                if (!operation?.name.isNullOrEmpty()) {
                                    str = str + operation?.name
                                }
                                str
                            } else {
                                var str = point + validity
                                if (!operation?.name.isNullOrEmpty()) {
                                    str = str + operation?.name
                                }
                                str
                            }
                        }
                    }
                    // The operation's namePic image shows only for status 2 with omjFlag, or for
                    // status 11 or 3, and only when a picture url exists. The image was hidden
                    // earlier in this render, so it never lingers from older data.
                    if ((mOmjFlag == true && mStatus == 2) || mStatus == 11 || mStatus == 3) {
                        if (!operation?.namePic.isNullOrEmpty()){
                            mImvMallPromotionPointExchange?.visibility = View.VISIBLE
                            mImvMallPromotionPointExchange?.setImageUrl(operation?.namePic)
                        } else {
                            mImvMallPromotionPointExchange?.visibility = View.GONE
                        }

                    } else {
                        mImvMallPromotionPointExchange?.visibility = View.GONE
                    }
                    when {
                        // click == 1 enables the bar unless the product is unshelved. Any other
                        // value, including a null operation, disables and greys it.
                        operation?.click == 1 -> {
                            if(isUnShelve == true) {
                                mCtlBottom?.isEnabled = false
                                mCtlBottom?.background = ContextCompat.getDrawable(this@MallDetailActivity, R.drawable.mall_shape_shop_now_enable_bg)
                                mTvShopNow?.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
                                mTvPrice?.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
                                mTvRmb?.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
                            } else {
                                mCtlBottom?.isEnabled = true
                                mCtlBottom?.background = ContextCompat.getDrawable(this@MallDetailActivity, R.drawable.mall_shape_shop_now_bg)
                                mTvShopNow?.setTextColor(ContextCompat.getColor(this, R.color.lib_black))
                                mTvPrice?.setTextColor(ContextCompat.getColor(this, R.color.lib_black))
                                mTvRmb?.setTextColor(ContextCompat.getColor(this, R.color.lib_black))
                                if (mResult?.omjFlag == true){
                                    changeBottomBtnColor()
                                    changeViewColor(R.color.lib_orange_FFD099)
                                }
                            }
                        }
                        else -> {
                            mCtlBottom?.isEnabled = false
                            mCtlBottom?.background = ContextCompat.getDrawable(this@MallDetailActivity, R.drawable.mall_shape_shop_now_enable_bg)
                            mTvShopNow?.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
                            mTvPrice?.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
                            mTvRmb?.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets isOpenOmall before requesting, so the answer is parked in onProductDetailResult and
     * rendered in onResume.
     */
    private fun onRefreshDetail() {
        isOpenOmall = true
        mPresenterProduct?.requestMallDetail(NumberUtil.stringToLong(mProductId)
            , shopId
            , mCityCode)
    }

    /**
     * Covers the recycler with skeleton rows using the given layout, without shimmer.
     * loadProductDetail hides it on the first successful render.
     */
    private fun onSkeleton() {
        val skeletonBuilder = SkeletonScreen.Builder(mRecyclerView)
        skeletonBuilder.itemLayout = R.layout.mall_detail_skeleton
        skeletonBuilder.actualAdapter = mAdapter
        skeletonBuilder.shimmer = false
        mSkeletonView = skeletonBuilder.show()
    }

    override fun getContentLayout(): Int {
        return R.layout.mall_activity_detail
    }

    /**
     * belongPage is derived from the shop id and used as the tracking label; any shop other than
     * "2" or "3" gets the default detail page label.
     */
    override fun getIntentData() {
        super.getIntentData()
        if (intent != null) {
            mProductId = intent.getStringExtra(INTENT_PRODUCT_ID)
            belongList = intent.getStringExtra(INTENT_BELONG_LIST)
            pageSource = intent.getStringExtra(INTENT_SOURCE_PAGE)
            shopId = intent.getStringExtra(INTENT_SHOP_ID)
        }

        belongPage = when (shopId) {
            "2" -> "积分商城"
            "3" -> "积点商城"
            else -> "乐乐商城商品详情页"
        }
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * Binds the views. The buy bar and the three gift dialog views route to this activity's
     * onClick; back, share and cart use their own listeners.
     */
    override fun initContentView() {
        super.initContentView()
        mTvCartNum = findViewById(R.id.tv_shopping_cart_num)
        mRecyclerView = findViewById(R.id.rv_product_detail)
        mCtlBottomArea = findViewById(R.id.ctl_bottom_area)
        mCtlBottomAntle = findViewById(R.id.ctl_bottom__antle)
        mTvShopNow = findViewById(R.id.tv_shop_now)
        mRlError = findViewById(R.id.rl_error_view)
        mRlLocation = findViewById(R.id.rl_location)
        mTvTitle = findViewById(R.id.tv_detail_title)
        mTvPrice = findViewById(R.id.tv_product_price)
        mCtlBottom = findViewById(R.id.ctl_bottom)
        mCtlLocation = findViewById(R.id.ctl_location)
        mCtlBottomError = findViewById(R.id.ctl_bottom_error)
        mTvRmb = findViewById(R.id.tv_rmb)
        mTvAdd = findViewById(R.id.tv_detail_add)
        mTvPoint = findViewById(R.id.tv_mall_promotion_point)
        mImvMallPromotionPointExchange = findViewById(R.id.imv_mall_promotion_point_exchange)
        mCtlBlessingDialog = findViewById(R.id.ctl_blessing_gift_dialog)
        mIvBlessingDialogImg = findViewById(R.id.iv_blessing_gift_dialog_img)
        mIvBlessingClose = findViewById(R.id.iv_blessing_gift_dialog_close)


        mCtlBottom?.setOnClickListener(this)
        mCtlBlessingDialog?.setOnClickListener(this)
        mIvBlessingClose?.setOnClickListener(this)
        mIvBlessingDialogImg?.setOnClickListener(this)
        //左上角退出
        findViewById<ImageView>(R.id.iv_detail_back)?.setOnClickListener(object :View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                mPresenterProduct?.trackTopAreaOperation(this@MallDetailActivity, mList, mResult, mProductId, belongList, belongPage)
                finish()
            }
        })

        findViewById<ImageView>(R.id.iv_detail_share).setOnClickListener(object :View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                mPresenterProduct?.shareProduct(this@MallDetailActivity, this@MallDetailActivity, mList, mResult, mProductId, belongList, belongPage, shopId)
            }
        })

        findViewById<ImageView>(R.id.iv_shopping_cart).setOnClickListener(object :View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                mPresenterProduct?.trackShoppingCart(this@MallDetailActivity, mList, mResult, mProductId, belongList, belongPage)
            }
        })
    }

    /**
     * Order: EventBus registration, adapter and skeleton, presenter, cache sweep, cached render,
     * then the network check. Only after that does loadMallDetail start location and fetching, and
     * the scroll listener is attached.
     */
    override fun initData() {
        super.initData()
        //注册eventbus
        EventBus.builder().addIndex(MallEventIndex()).build()
        EventBus.getDefault().register(this)

        initRecyclerView()
        mPresenterProduct = MallDetailPresenter(this, this@MallDetailActivity)
        checkCache()
        // 有缓存展示缓存 没缓存展示骨架屏
        var cache = ""
        // The cached render passes isUnShelve true, so no status dialog pops from cache.
        var cacheData = SharedPreferenceUtil.getSharedPreferenceMap(this, mProductId)
        if (cacheData != null && cacheData["CACHE_DATA"].toString().isNotEmpty()) {
            cache = cacheData["CACHE_DATA"].toString()
            mResult = JsonUtil.decode<MallDetailOutput>(cache, object : TypeToken<MallDetailOutput?>() {}.type)
            loadProductDetail(mResult, "", "", true)
            hasCache = true
        } else {
            hasCache = false
        }

        // When offline with no cache, an error view with retry is shown and setup stops here, so
        // no scroll listener is attached. Retry clears the detail state and calls
        // requestMallDetail directly with the current mCityCode.
        if (!NetWorkUtils.isConnected(this) && cache.isEmpty()) {
            mRlError?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_message).text = getString(R.string.network_exception)
            findViewById<TextView>(R.id.tv_error_retry).setOnClickListener(object :View.OnClickListener{
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    mList?.clear()
                    mResult = null
                    specResult = null
                    specList = ArrayList()

                    showLoadingDialog("")
                    mPresenterProduct?.requestMallDetail(NumberUtil.stringToLong(mProductId)
                            , shopId
                            , mCityCode)
                }
            })
            findViewById<View>(R.id.view_divide_line).visibility = View.GONE
            mCtlBottomArea?.visibility = View.GONE
            return
        }
        mPresenterProduct?.loadMallDetail(this@MallDetailActivity, mProductId, shopId, mDetailBottomDialog)
        // The title fades in once the scroll offset passes the combined height of the first two
        // rows. That height is measured once, when both rows first exist. hide keeps each
        // animation from restarting on every scroll event.
        var hide = true
        var scrollDistance: Int? = 0
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val distance = recyclerView.computeVerticalScrollOffset()
                if (scrollDistance == 0 && recyclerView.getChildAt(0) != null && recyclerView.getChildAt(1) != null) {
                      scrollDistance = recyclerView.getChildAt(0)?.measuredHeight?.plus(recyclerView.getChildAt(1)?.measuredHeight ?: 0)
                }
                if (distance > scrollDistance ?: 0) {
                    val titleShowAnimation: Animation = AnimationUtils.loadAnimation(this@MallDetailActivity, R.anim.mall_title_show)
                    if (hide) {
                        mTvTitle?.visibility = View.VISIBLE
                        mTvTitle?.startAnimation(titleShowAnimation)
                        hide = false
                    }

                } else {
                    val titleHideAnimation: Animation = AnimationUtils.loadAnimation(this@MallDetailActivity, R.anim.mall_title_hide)
                    if (!hide) {
                        mTvTitle?.startAnimation(titleHideAnimation)
                        mTvTitle?.visibility = View.GONE
                        hide = true
                    }
                }
            }
        })
    }

    /**
     * Returning from the location settings page opened by onOpenLocation repeats the full
     * location-and-load sequence.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_LOCATION) {
            canLocation = true
            mPresenterProduct?.loadMallDetail(this@MallDetailActivity, mProductId, shopId, mDetailBottomDialog)
        }
    }

    /**
     * With no location, only the offline case changes the UI, showing the error view with retry.
     * With a location, it is stored in AppConfig; if the presenter already held a different city,
     * a notice dialog appears. Then the presenter's city is updated and the bottom dialog is
     * rebuilt.
     */
    override fun onCityCodeResult(cityOutput: LocationModel?, errorMsg: String?, errorMsgCode: String?) {
        mCityOutput = cityOutput
        if (cityOutput == null) {
            if (!NetWorkUtils.isConnected(this)) {
                mRlError?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_error_message).text = getString(R.string.network_exception)
                findViewById<TextView>(R.id.tv_error_retry).setOnClickListener {
                    mList?.clear()
                    mResult = null
                    specResult = null
                    specList = ArrayList()

                    showLoadingDialog("")
                    mPresenterProduct?.requestMallDetail(
                        NumberUtil.stringToLong(mProductId),
                        shopId,
                        mCityCode
                    )
                }
                findViewById<View>(R.id.view_divide_line).visibility = View.GONE
                mCtlBottomArea?.visibility = View.GONE
            }
        } else {
            //获取定位信息后更新共享变量值
            AppConfig.setLocationUserCode(cityOutput.cityCode)
            if (!cityOutput.city.isNullOrEmpty()) {
                AppConfig.setLocationUserCity(cityOutput.city)
            }
            AppConfig.setUserLat(cityOutput.latitude)
            AppConfig.setUserLng(cityOutput.longitude)

            mCityCode = cityOutput.cityCode
            if (!mPresenterProduct?.cityCode.isNullOrEmpty()) {
                if (!StringUtil.strEquals(mPresenterProduct?.cityCode, mCityCode)) {
                    val hasLocationDialog = CreateFailDialog(this@MallDetailActivity)
                    hasLocationDialog.showDetails(getString(R.string.mall_select_city_notice, mPresenterProduct?.cityName)
                        , "", getString(R.string.qr_ok), getString(R.string.mall_has_location_title))
                }
            }
            mPresenterProduct?.cityCode = mCityCode

            mDetailBottomDialog?.dismiss()
            createDetailBottomDialog()
            // With an empty city code, the dialog is shown only for status 5 or 6 and no request
            // is made. Otherwise detail is fetched for the new city.
            if (mCityCode.isNullOrEmpty()) {
                if (mResult?.status == 5 || mResult?.status == 6) {
                    showDetailBottomDialog()
                } else {
                    mDetailBottomDialog?.dismiss()
                }
            } else {
                mPresenterProduct?.requestMallDetail(NumberUtil.stringToLong(mProductId)
                        , shopId
                        , mCityCode)
            }
        }
    }

    /**
     * The fast-double-click guard covers all four ids, including the gift dialog close and
     * background.
     */
    override fun onClick(v: View?) {
        if (ExtendUtil.isFastDoubleClick()) {
            return
        }

        when (v?.id) {
            R.id.ctl_bottom -> {
                giftOptType = 0
                bottomClick()
            }

            R.id.iv_blessing_gift_dialog_close -> {
                mCtlBlessingDialog?.visibility = View.GONE

                val map = HashMap<String, Any>()
                map["belong_page"] = belongPage
                map["popup_type"] = "提示弹窗"
                map["popup_name"] = "乐乐赠送提示"
                map["button_name"] = "关闭"
                AppTrackUtil.track("popupClick", map)
            }

            R.id.iv_blessing_gift_dialog_img -> {
                mCtlBlessingDialog?.visibility = View.GONE
                // The gift image starts the purchase with giftOptType 1, which bottomClick
                // forwards to the SKU or buy flow.
                giftOptType = 1
                bottomClick()
                val map = HashMap<String, Any>()
                map["belong_page"] = belongPage
                map["popup_type"] = "提示弹窗"
                map["popup_name"] = "乐乐赠送提示"
                map["button_name"] = "去赠送"
                AppTrackUtil.track("popupClick", map)
            }

            R.id.ctl_blessing_gift_dialog -> {
                mCtlBlessingDialog?.visibility = View.GONE

                val map = HashMap<String, Any>()
                map["belong_page"] = belongPage
                map["popup_type"] = "提示弹窗"
                map["popup_name"] = "乐乐赠送提示"
                map["button_name"] = "关闭"
                AppTrackUtil.track("popupClick", map)
            }
        }
    }


    /**
     * The countdown, video, delayed runnables and location are all stopped before super.onDestroy,
     * so no callback reaches the finished activity.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mAdapter?.countDownTimer?.cancel()
        mAdapter?.stopVideo()
        mHandler?.removeCallbacksAndMessages(null)
        mPresenterProduct?.cancelLocation()
        super.onDestroy()
    }

    /**
     * Writes the freight text into the first spec row (type 6) and refreshes once. If no such row
     * exists, nothing changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onFreightResult(freight: Any?, errorMsg: String?, errorMsgCode: String?) {
        for (i in 0 until (mList?.size ?: 0)) {
            if (mList?.get(i)?.itemType == 6) {
                mList?.get(i)?.detailLevel = freight.toString()
                mAdapter?.notifyDataSetChanged()
                return
            }
        }
    }

    /**
     * Delegates every NotificationRequest to the presenter with the current dialog, list, result
     * and adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(notificationRequest: NotificationRequest?) {
        mPresenterProduct?.onEvent(this
            , notificationRequest
            , mDetailBottomDialog
            , mProductId
            , shopId
            , mList
            , mResult
            , mAdapter)
    }

    /**
     * EventBus also delivers the same NotificationRequest here. Only the named member-success
     * notification triggers a parked refresh, and runCatching swallows any exception.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventNotificationRequest(notificationRequest: NotificationRequest?) {
        notificationRequest ?: return
        runCatching {
            if (notificationRequest.notifName == "MCDPayMemberOpenOrRenewSuccess") {
                onRefreshDetail()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListRefresh(event: OnDetailRefreshEvent?) {
        finish()
    }

    //GPS开关状态变化后重新获取定位
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(startEvent: AppStartEvent?) {
        if (AppSystemUtil.isGPSOpen(this) != isOpenGps) {
            mPresenterProduct?.loadMallDetail(this@MallDetailActivity, mProductId, shopId, mDetailBottomDialog)
        }
    }

    override fun onPause() {
        super.onPause()
        isOpenGps = AppSystemUtil.isGPSOpen(this)
    }

    /**
     * Stores the result before branching, so mResult always holds the newest data even when
     * rendering is deferred.
     */
    override fun onProductDetailResult(
        data: MallDetailOutput?,
        errorMsg: String?,
        errorMsgCode: String?,
    ) {
        mResult = data
        if (isOpenOmall) {
            isOpenOmall = false
            mResultOpenOmall = data
            mErrorOpenOmall = errorMsg
            mErrorCodeOpenOmall = errorMsgCode
        } else {
            loadProductDetail(data, errorMsg, errorMsgCode, false)
        }
    }

    /**
     * Renders a result parked by onRefreshDetail after closing the bottom and spec dialogs. If no
     * result is parked but both error fields are, it renders that error instead and then clears
     * it.
     */
    override fun onResume() {
        super.onResume()

        if (mResultOpenOmall != null) {
            mDetailBottomDialog?.dismiss()
            mPresenterProduct?.specDialog?.dismiss()

            LogUtil.i(LOG_TAG, "onResume status*****${mResultOpenOmall?.status}")
            loadProductDetail(mResult, mErrorOpenOmall, mErrorCodeOpenOmall, false)

            mResultOpenOmall = null
        } else if (mErrorOpenOmall != null && mErrorCodeOpenOmall != null) {
            mDetailBottomDialog?.dismiss()
            mPresenterProduct?.specDialog?.dismiss()

            loadProductDetail(mResult, mErrorOpenOmall, mErrorCodeOpenOmall, false)

            mErrorOpenOmall = null
            mErrorCodeOpenOmall = null
        }
    }

    /**
     * On failure a toast appears. Code "6000015" additionally resets detail and spec state and
     * refetches. On success, the club card text comes from the first goods item's memberImage, or
     * stays empty, and order confirmation opens with the current detail, city and address.
     */
    override fun onSettleDetailResult(
        result: SettleDetailOutput?,
        errorMsg: String?,
        errorMsgCode: String?,
    ) {
        if (result == null) {
            DialogUtil.showShortPromptToast(this@MallDetailActivity, errorMsg)
            if (StringUtil.strEquals("6000015", errorMsgCode)) {
                mResult = null
                specResult = null
                specList = ArrayList()

                showLoadingDialog("")
                mPresenterProduct?.requestMallDetail(NumberUtil.stringToLong(mProductId)
                        , shopId
                        , mCityCode)
            }
        } else {
            var clubCardNum = ""

            var addressInfo: RNAddressInfo? = null
            val firstGoods = result?.detail?.goodsDetail?.goods?.firstOrNull()
            if (firstGoods != null) {
                clubCardNum = if (firstGoods.memberImage != null) firstGoods.memberImage.toString() else ""
            }

            val productType = mResult?.productType

            OrderConfirmActivity.startActivity(
                this@MallDetailActivity,
                mStatus, mOmjFlag, clubCardNum, mProductId, result, belongList,
                productType, mResult, pageSource, shopId, mCityCode, mPresenterProduct?.addressId,
                mPresenterProduct?.addressInfo ?: addressInfo, locationName, "", "")
        }
    }

    /**
     * Shows the notice toast and waits 700 ms before launching the mini-program share. The title,
     * image, appId, url and downUrl are mapped into ShareModel; a null result leaves every field
     * null.
     */
    override fun onShareResult(data: ShareOutput?, errorMsg: String?) {
        DialogUtil.showShortPromptToast(this, getString(R.string.mall_share_notice))
        mHandler = Handler()
        mHandler?.postDelayed({
            val shareModel = ShareModel()
            shareModel.title = data?.title
            shareModel.imageUrl = data?.img
            shareModel.thumbUrl = data?.img
            shareModel.userName = data?.appId
            shareModel.path = data?.url
            shareModel.url = data?.downUrl
            MiniProgramHelper.shareMiniProgram(this, shareModel, 0)
        }, 700)
    }

    /**
     * A null result shows a toast and keeps the previous dialog. Otherwise a SpecDialog sized to
     * the screen width is stored on the presenter and shown with the presenter's address.
     */
    override fun onSpecDetailResult(result: SpecDetailOutput?, errorMsg: String?) {
        specResult = result
        if (result == null) {
            DialogUtil.showShortPromptToast(this, errorMsg)
            return
        }

        mPresenterProduct?.specDialog =
            SpecDialog(this@MallDetailActivity, specResult, mStartPrice, mDefaultImg, mProductId, NumberUtil.stringToInteger(specNum)
                , belongList, mResult, pageSource, shopId, mCityCode, mPresenterProduct?.addressId, mPresenterProduct?.addressInfo
                ,locationName, type, giftOptType).setWindowLayout(ViewGroup.LayoutParams(AppConfig.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT))
        mPresenterProduct?.specDialog?.showWithAddress(mPresenterProduct?.addressInfo ?: null, giftOptType)
        mPresenterProduct?.specDialog?.setListener(object : SpecDialog.SpecDialogListener{
            // Code "6000015" from the dialog triggers the same reset-and-refetch as the settle
            // failure path.
            override fun onRefresh(message: String?) {
                if (StringUtil.strEquals("6000015", message)) {
                    mResult = null
                    specResult = null
                    specList = ArrayList()
                    showLoadingDialog("")
                    mPresenterProduct?.requestMallDetail(NumberUtil.stringToLong(mProductId), shopId, mCityCode)
                }
            }

            // Saves the chosen specs and quantity for the next dialog. The spec name is written
            // into the type 6 row unless it contains the please-select text, in which case the
            // method returns without touching the row.
            override fun onDissmiss(list: List<Spec>?, number: String?, specName: String?) {
                specList = list
                specNum = number
                if (!mList.isNullOrEmpty()) {
                    for ((i, info) in mList!!.withIndex()) {
                        if (6 == info?.itemType) {
                            if (specName?.contains(getString(R.string.mall_please_select)) == true) {
                                return
                            }
                            mList?.get(i)?.category = specName
                            mAdapter?.notifyItemChanged(i)
                        }
                    }
                }
            }

            // When showSpec is true the text goes into the row's size field. Otherwise size is
            // cleared and the text goes into category.
            override fun onSetSpec(spec: String?, showSpec: Boolean?) {
                if (!mList.isNullOrEmpty()) {
                    for ((i, info) in mList!!.withIndex()) {
                        if (6 == info?.itemType) {
                            if (showSpec == true) {
                                mList?.get(i)?.size = spec
                            } else {
                                mList?.get(i)?.size = ""
                                mList?.get(i)?.category = spec
                            }
                            mAdapter?.notifyItemChanged(i)
                        }
                    }
                }
            }

        })
    }

    fun setCityCode(cityCode: String?) {
        mCityCode = cityCode
    }

    override fun showLoadingDialog(tip: String?) {
        showProgressDialog(tip)
    }

    /**
     * Builds a fresh dialog from mResult.alertDetail each time, in status 11 mode when mStatus is
     * 11. The earlier instance is replaced without being dismissed here.
     */
    fun createDetailBottomDialog(){
        mDetailBottomDialog = ErrorBottomDialog(this@MallDetailActivity, mResult?.alertDetail, mStatus == 11)
        mDetailBottomDialog?.setActionListener(object : ErrorBottomDialog.ActionListener {
            override fun onLogin() {
                if (!AppConfig.isLoggedIn()) {
                    UrlRouter.startComponentDefault(this@MallDetailActivity, "ComponentUser", "login")
                }
            }

            override fun onClose() {
                val buttonName = getString(R.string.mall_see_others)
                val map = hashMapOf<String, Any>("belong_page" to "商品详情页", "module_name" to "").apply {
                    put("button_name", buttonName)
                }
                AppTrackUtil.track("buttonClick", map)

                finish()
            }

            override fun onJumpUrl(url: String?){
                UrlRouter.openUrl(this@MallDetailActivity, url)
            }

            // Opens the React Native member page with fixed biz, page and source params. If
            // encoding fails, the error is logged and rctModuleParams is left unset.
            override fun onImmediatelyOpen() {
                //跳转到RN页面 并传参
                val rnPageParameter = RNPageParameter().apply {
                    rctModule = "mcdbigmac"
                    rctModuleName = "payMember"
                    try {
                        rctModuleParams = JsonUtil.encode(
                            mapOf("bizTypeId" to "106",
                            "pageSource" to "Detail",
                            "sourceType" to "4"))
                    } catch (e: Exception) {
                        LogUtil.e(LOG_TAG, e.message ?: "")
                    }
                }

                UrlRouter.openRnPageWithParams(this@MallDetailActivity, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter)
                // Tracking happens only in status 11. After the first open tap, later dialogs are
                // tracked under the repeat name.
                if (mStatus == 11) {
                    AppTrackUtil.trackDialogClick(
                        "提示弹框",
                        if (mIsFirstSetData) "非O乐金提示开通会员" else "非O乐金再次提示开通会员",
                        "O乐金特权商品详情页",
                        "立即开通",
                        "exampleapp://page?iosPageName=MCDReactNativeViewController&androidPageName=com.mcd.library.rn.McdReactNativeActivity&parameters={\"rctModule\":\"mcdbigmac\",\"rctModuleName\":\"payMember\",\"rctModuleParams\":{\"bizTypeId\":\"106\",\"pageSource\":\"Detail\",\"sourceType\":\"4\"}}",
                        "",
                        "开通omj会员"
                    )

                    mIsFirstSetData = false
                }
            }

            override fun onSelectCity() {
                mPresenterProduct?.openCitySelect(this@MallDetailActivity)
            }

            override fun onOpenLocation() {
                AppSystemUtil.jumpToLocationSettingPage(this@MallDetailActivity, REQUEST_CODE_LOCATION)
                val buttonName = getString(R.string.mall_open_location)
                val map = hashMapOf<String, Any>("belong_page" to "商品详情页", "module_name" to "").apply {
                    put("button_name", buttonName)
                }
                AppTrackUtil.track("buttonClick", map)
            }
        })
    }

    /**
     * Shows the dialog only when it exists and is not already showing, so repeated renders do not
     * stack dialogs or double-track.
     */
    fun showDetailBottomDialog() {
        if (mDetailBottomDialog != null && !mDetailBottomDialog!!.isShowing) {
            mDetailBottomDialog?.show()
            if (mStatus == 11) {
                AppTrackUtil.trackDialogShow(
                    "提示弹窗",
                    if (mIsFirstSetData) "非O乐金提示开通会员" else "非O乐金再次提示开通会员",
                    "O乐金特权商品详情页",
                    "",
                    "开通omj会员"
                )
            }
        }
    }

    //登录后跟新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent?) {
        mDetailBottomDialog?.dismiss()
        mPresenterProduct?.loadMallDetail(this@MallDetailActivity, mProductId, shopId, mDetailBottomDialog)
    }

    override fun useDefaultRootLayout(): Boolean {
        return true
    }

    companion object {
        val Tag: String = MallDetailActivity::class.java.simpleName
        val LOG_TAG: String = MallDetailActivity::class.java.simpleName

        const val INTENT_PRODUCT_ID = "intent_product_id"
        const val INTENT_BELONG_LIST = "intent_belong_list"
        const val INTENT_SOURCE_PAGE = "intent_source_page"
        const val INTENT_SHOP_ID = "intent_shop_id"

        //定位设置页请求码
        const val REQUEST_CODE_LOCATION = 1

        const val ADDRESS_EVENT_NAME = "MALL_ADDRESS_SELECT"

        /**
         * A null context does nothing. The four extras written here are the ones getIntentData
         * reads.
         */
        fun startActivity(context: FragmentActivity?, productId: String?, sourcePage: String?, belongList:String?, shopId: String?) {
            if(context == null) {
                return
            }
            val intent = Intent(context, MallDetailActivity::class.java)
            intent.putExtra(INTENT_PRODUCT_ID, productId)
            intent.putExtra(INTENT_SOURCE_PAGE, sourcePage)
            intent.putExtra(INTENT_BELONG_LIST, belongList)
            intent.putExtra(INTENT_SHOP_ID, shopId)
            context.startActivity(intent)
        }
    }

}
