/*
 * Sets up a product-list screen for either in-store pickup or table delivery, building on
 * BaseProductListActivity through overrides. The intent extras choose the mode. A table id, kept
 * only when a store code is also present, selects table delivery: products load at once and the
 * store switcher is hidden. Without a table id, location is refreshed on resume instead. Store
 * results arrive through onAllNearestStore and onStoreInfoResult, which record the nearest store's
 * distance and send a notification when the store changes. Banner data becomes BannerAndVideoView
 * items with exposure and click tracking, and theme stores replace the time card with a
 * reservation animation or a theme image.
 */
package com.elrotia.product.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.google.gson.JsonParseException
import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.library.model.store.DayPartInfo
import com.elrotia.library.model.store.StoreDistanceEvent
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.model.store.StoreOutput
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.ui.banner.BannerAndVideoView
import com.elrotia.library.ui.banner.adapter.BannerAndVideoAdapter
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.product.R
import com.elrotia.product.model.BannerItem
import com.elrotia.product.widget.McdNestedScrollLayout
import app.api.AppConfig
import app.router.UrlRouter
import app.product.tracking.ProductTracker
import app.auth.request.error.CollectionUtil
import org.json.JSONException
import org.json.JSONObject

class ProductFcListActivity : BaseProductListActivity() {

    /**
     * Makes the theme Lottie animation play at most once per activity instance, even if
     * showThemeStore runs several times.
     */
    private var mHavePlayedThemeDayPartAnimation = false
    /**
     * Starts as "" rather than null, so a first result with a null store or null code still counts
     * as a change and sends the notification.
     */
    private var lastStoreCode: String? = ""

    /**
     * 返回BE
     */
    override fun getBeType(): Int {
        return 1
    }

    /**
     * 获取传递数据
     */
    override fun getIntentData() {
        super.getIntentData()
        mStoreCode = intent.getStringExtra("intent_store_code")
        mLocalTableId = intent.getStringExtra("intent_table_id") ?: ""
        // A table id without a store code is dropped, so table mode needs both extras.
        if (mStoreCode.isNullOrEmpty()) {
            mLocalTableId = ""
        }
        // Only pickup mode (no table id) asks onResume for a full location refresh.
        mNeedReFreshLocation = mLocalTableId.isNullOrEmpty()

    }

    /**
     * 初始化页面
     */
    override fun initContentView() {
        super.initContentView()
        mTimeCardRl?.setOnClickListener(onTimeListener)
        // Both branches set the same pickup icon and differ only in the label; pickup mode shows
        // the DT2 tip when the scan scene is "DT2".
        if (mLocalTableId.isNullOrEmpty()) {
            mBuyTypeTv?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_ic_pick_up, 0, 0, 0)
            mBuyTypeTv?.text = getString(
                if ("DT2" == mScanScene) R.string.product_dt2_tip
                else R.string.product_product_pick_up
            )
        } else {
            mBuyTypeTv?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_ic_pick_up, 0, 0, 0)
            mBuyTypeTv?.text = getString(R.string.product_product_send_to_table)
        }
    }

    /**
     * 获取页面初始化数据
     */
    override fun initData() {
        super.initData()
        // Table mode loads the list directly with the store code from the intent, while pickup
        // mode starts from refreshLocation in onResume.
        if (!mLocalTableId.isNullOrEmpty()) {
            mPresenter?.loadProductList(mStoreCode, mBeCode, mCurrentDayPartCode, false)
        }
    }

    /**
     * 是否展示切换门店UI
     */
    override fun isShowChangeStoreUiInScene(): Boolean {
        // Store switching is hidden in table mode and in the DT2 scene; the same check also blocks
        // theme icon clicks.
        if (!mLocalTableId.isNullOrEmpty()) {
            return false
        }
        return "DT2" != mScanScene
    }

    /**
     * 附近所有门店
     */
    override fun onAllNearestStore(
        list: ArrayList<StoreInfoOutput>?,
        listAll: StoreOutput?,
        isCard: Boolean?
    ) {
        // The base handling of nearest stores runs only when switching is shown, but the first
        // store's distance is recorded in every scene.
        if (isShowChangeStoreUiInScene()) {
            super.onAllNearestStore(list, listAll, isCard)
        }
        if (!list.isNullOrEmpty()) {
            if (list[0] != null) {
                uploadStoreDistance(list[0])
            }
        }
    }

    /**
     * Banner数据
     */
    override fun onBannerLoad(bannerList: List<BannerItem>?, isClear: Boolean?) {
        // A null or empty list goes to the else branch, which hides the banner and the secondary
        // campaign views.
        if (!ExtendUtil.isListNull(bannerList) && bannerList != null) {
            var hasVideo = false
            findViewById<BannerAndVideoView>(R.id.banner_and_video)?.layoutParams?.height =
                ExtendUtil.getRatioHeight(56f)
            setCampaignViewVisible(findViewById(R.id.banner_and_video), getSecondaryCampaignViews())
            // Exposure is tracked before removeNull, so null items are also tracked and each index
            // matches the item's original position; the first argument reports whether the primary
            // campaign view is gone.
            for ((index, bannerItem) in bannerList.withIndex()) {
                ProductTracker.trackOperationExposeDetailed(
                    findViewById<FrameLayout>(R.id.primary_campaign).visibility == View.GONE,
                    index,
                    "辅banner",
                    bannerItem?.title,
                    "轮播banner"
                )
            }
            ExtendUtil.removeNull(bannerList)
            // mapNotNull skips nulls again, and any item with mediaType 2 sets hasVideo, which the
            // click listener uses to shift positions.
            val itemList = bannerList.mapNotNull {
                if (it?.mediaType == 2) {
                    hasVideo = true
                }
                if (it == null) {
                    return@mapNotNull null
                } else {
                    BannerAndVideoAdapter.BannerItem().apply {
                        mediaType = it.mediaType
                        mediaUrl = it.mediaUrl
                        redirectUrl = it.redirectUrl
                        title = it.title
                    }
                }
            }
            findViewById<BannerAndVideoView>(R.id.banner_and_video)?.setData(itemList, true)
            findViewById<BannerAndVideoView>(R.id.banner_and_video)?.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                ?.setIndicatorMargins(
                    IndicatorConfig.Margins(
                        0,
                        0,
                        ExtendUtil.getRatioHeight(10f),
                        0
                    )
                )
                ?.setIndicatorWidth(
                    ExtendUtil.dip2px(this, 5f),
                    ExtendUtil.dip2px(this, 18f)
                )
            findViewById<BannerAndVideoView>(R.id.banner_and_video)?.setReplayViewMargin(
                0,
                0,
                0,
                ExtendUtil.dip2px(this, 33f)
            )
            findViewById<BannerAndVideoView>(R.id.banner_and_video)?.bannerClickListener = object :
                BannerAndVideoView.BannerClickListener {
                // With a video present, a banner clicked at position 2 is tracked as 3, and the
                // video itself is always tracked as 0.
                override fun onBannerClick(item: BannerAndVideoAdapter.BannerItem, position: Int) {
                    // the video item sits in front of the banners, so shift the tracked position
                    trackBannerClick(item, position + if (hasVideo) 1 else 0)
                }

                override fun onVideoClick(item: BannerAndVideoAdapter.BannerItem) {
                    trackBannerClick(item, 0)
                }

                override fun onReplayClick() {
                }

            }

            findViewById<BannerAndVideoView>(R.id.banner_and_video)?.setCornerRadius(
                ExtendUtil.getRatioHeight(10f).toFloat()
            )
            // Requests a redraw of the nested scroll layout after the banner height and content
            // have changed.
            findViewById<McdNestedScrollLayout>(R.id.mcd_nested_sl)?.postInvalidate()
        } else {
            setCampaignViewGone(findViewById(R.id.banner_and_video), getSecondaryCampaignViews())
        }
    }

    override fun onResume() {
        super.onResume()
        // The first full refresh also clears the pickup flag, so refreshLocation and
        // refreshLocation(true) never both run on the same resume.
        if (mNeedReFreshLocation) {
            mNeedReFreshLocation = false
            mPickUpNeedReFreshLocation = false
            mPresenter?.refreshLocation()
        }
        // Each flag is cleared before its refresh is requested, so each refresh runs once per time
        // the flag is set.
        if (mPickUpNeedReFreshLocation == true) {
            mPickUpNeedReFreshLocation = false
            mPresenter?.refreshLocation(true)
        }
    }

    /**
     * 预约按钮监听器
     */
    private val onTimeListener = View.OnClickListener {
        // The reservation opens only when a store is known and reservations are allowed; otherwise
        // the click does nothing.
        if (!mStoreCode.isNullOrEmpty() && mCanReservation) {
            CollectionUtil.showReservation(this)
            ProductTracker.trackIconClick(
                ProductTracker.belongPage,
                "预约",
                ""
            )
        }
    }

    /**
     * 屏幕页面地址
     */
    override fun getScreenUrl(): String {
        // canonicalName is null for local or anonymous classes, so the result falls back to "".
        return this::class.java.canonicalName ?: ""
    }

    @Throws(JSONException::class)
    override fun getTrackProperties(): JSONObject {
        val jsonObj = JSONObject()
        jsonObj.put("title", "到店取餐菜单页")
        return jsonObj
    }

    /**
     * 存储门店距离
     */
    private fun uploadStoreDistance(storeInfo: StoreInfoOutput?) {
        try {
            if (storeInfo != null) {
                var distance = storeInfo.distance
                // A missing or zero distance is stored as -1, so 0 becomes -1 while 350 stays 350.
                if (distance == null || distance == 0) {
                    distance = -1
                }
                val distanceEvent = StoreDistanceEvent()
                distanceEvent.distance = distance?.toLong()
                val storeValue = StoreDistanceEvent.StoreValue(
                    storeCode = storeInfo.code ?: "",
                    latitude = AppConfig.userLat,
                    longitude = AppConfig.userLng
                )
                // The store value is JSON-encoded and stored with a "value__" prefix inside the
                // event, and the whole event is then encoded again and saved under
                // "FCListDistance" with the current time.
                val encode: String = JsonUtil.encode(storeValue)
                distanceEvent.value = "value__$encode"
                AppInfoOperateProvider.getInstance().saveEventInfo(
                    "FCListDistance",
                    System.currentTimeMillis(),
                    JsonUtil.encode(distanceEvent)
                )
            }
        } catch (e: Exception) {
            // Any failure while building or saving the event is logged and swallowed, so store
            // handling goes on.
            LogUtil.e(
                this::class.java.simpleName,
                e.message ?: ""
            )
        }
    }

    override fun onStoreInfoResult(storeInfo: StoreInfoOutput?, code: String?) {
        // The notification goes out only when the store code differs from the last one seen. The
        // code is recorded before encoding, so a failed encode is not retried for the same store,
        // and only JsonParseException is caught.
        if (storeInfo?.code != lastStoreCode) {
            lastStoreCode = storeInfo?.code
            try {
                NotificationRequest().sendNotificationRequest(
                    "RN_HomeStoreSelect",
                    JsonUtil.encode(storeInfo)
                )
            } catch (e: JsonParseException) {
                LogUtil.e(ProductFcListActivity::class.simpleName, e.message)
            }
        }
        // The base handling runs on every result, whether or not the store changed.
        super.onStoreInfoResult(storeInfo, code)
    }

    override fun showDayPartInfo(dayPartInfo: DayPartInfo?) {
        super.showDayPartInfo(dayPartInfo)
        // INVISIBLE keeps the time card's layout space while a theme type is set.
        if (mThemeType != null) {
            mTimeCardRl?.visibility = View.INVISIBLE
        } else {
            mTimeCardRl?.visibility = View.VISIBLE
        }
    }

    override fun showThemeStore(storeInfo: StoreInfoOutput?) {
        // A null store leaves all views as they were.
        storeInfo ?: return
        mThemeJumpUrl = storeInfo.themeJumpUrl ?: ""
        mTimeCardRl?.visibility = View.INVISIBLE
        mSwitchType?.visibility = View.GONE
        // The DT2 scene hides the theme image and the time card entirely and returns before click
        // listeners and layout rules are set.
        if ("DT2" == mScanScene) {
            mThemeDayPartImg?.visibility = View.GONE
            mTimeCardRl?.visibility = View.GONE
            return
        }
        // When reservations are allowed, the Lottie view is shown; otherwise the static theme
        // image loads from themeImageUrl and the animation is cancelled.
        if (mCanReservation) {
            mThemeDayPartImg?.visibility = View.GONE
            mThemeDayPartLottie?.visibility = View.VISIBLE
            if (!mHavePlayedThemeDayPartAnimation) {
                mHavePlayedThemeDayPartAnimation = true
                mThemeDayPartLottie?.playAnimation()
            }
        } else {
            mThemeDayPartImg?.visibility = View.VISIBLE
            mThemeDayPartImg?.setScaleImageUrl(storeInfo.themeImageUrl)
            mThemeDayPartLottie?.visibility = View.GONE
            mThemeDayPartLottie?.cancelAnimation()
        }
        mThemeDayPartImg?.setOnClickListener(mThemeIconClickListener)
        mThemeDayPartLottie?.setOnClickListener(mThemeIconClickListener)
        // The container is placed to the left of whichever theme view is visible; the id falls
        // back to 0 when that view is missing.
        if (mCanReservation) {
            (mContainerRl?.layoutParams as RelativeLayout.LayoutParams?)?.addRule(
                RelativeLayout.LEFT_OF,
                mThemeDayPartLottie?.id ?: 0
            )
        } else {
            (mContainerRl?.layoutParams as RelativeLayout.LayoutParams?)?.addRule(
                RelativeLayout.LEFT_OF,
                mThemeDayPartImg?.id ?: 0
            )
        }
    }

    /**
     * Set by showThemeStore; "" when the store has no theme jump URL.
     */
    private var mThemeJumpUrl = ""
    private val mThemeIconClickListener = View.OnClickListener {
        // Clicks are ignored in table mode and in the DT2 scene.
        if (!isShowChangeStoreUiInScene()) {
            return@OnClickListener
        }
        if (mCanReservation) {
            CollectionUtil.showReservation(this)
            ProductTracker.trackIconClick(
                ProductTracker.belongPage,
                "预约",
                ""
            )
        } else {
            UrlRouter.openUrl(this, mThemeJumpUrl)
        }
    }

    /**
     * Set from the table id in getIntentData and cleared by onResume once it requests the refresh.
     */
    private var mNeedReFreshLocation = true
}
