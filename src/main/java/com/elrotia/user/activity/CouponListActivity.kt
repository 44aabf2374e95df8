/*
 * Shows a logged-in user's coupons: a collectable-coupon module at the top, when the server sends
 * one, and the usable coupons below it, grouped under title tabs. initData checks login, registers
 * on the default EventBus and builds the adapter and request input from intent extras, then
 * requestCouponList loads the data. Its callback either shows the error layout or fills the
 * collect header (card stack, rules dialog, exposure tracking) and the grouped list. The scroll
 * listener and the tab clicks keep the highlighted tab matched to the list. Collecting opens a
 * dialog chosen by actionType, calls collectCoupon, and reloads the list once that dialog is
 * dismissed.
 */
package com.elrotia.user.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.event.CouponEvent
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.DisplayUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.GlideCacheUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.put
import com.elrotia.user.R
import com.elrotia.user.adapter.CouponListAdapter
import com.elrotia.user.adapter.ProductCouponListAdapter
import com.elrotia.user.dialog.coupon.BaseCouponTakeDialog
import com.elrotia.user.dialog.coupon.CouponNTakeOneDialog
import com.elrotia.user.dialog.coupon.CouponTakeAllDialog
import com.elrotia.user.model.BaseInfo
import com.elrotia.user.model.CollectCouponListInfo
import com.elrotia.user.model.CollectCouponOutput
import com.elrotia.user.model.CouponCardData
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.model.CouponListInput
import com.elrotia.user.model.CouponMethod
import com.elrotia.user.model.CouponSelectActionModel
import com.elrotia.user.model.ProductCouponOutput

import app.api.AppConfig
import app.router.UrlRouter
import app.ui.dialog.ScrollAlertDialog
import app.core.user.presenter.CouponPresenter
import app.coupon.util.CouponJumpHelper
import app.event.index.UserSubscriberIndex

import kotlinx.android.synthetic.main.user_activity_coupon_list.*

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All click handling for the back button, the rules tip and the collect button goes through the
 * single onClick below.
 */
class CouponListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built once in initListData from the intent extras and reused by every list and collect
     * request, so it is null until initListData has run.
     */
    private var dataInput: CouponListInput? = null
    /**
     * Used only for its scene, which falls back to "" when no CouponMethod matched the extras.
     */
    private var mCouponMethod: CouponMethod? = null
    /**
     * Set only when a response contains collectable coupons; showCollectCouponDialog does nothing
     * while it is null.
     */
    private var mCollectCouponListInfo: CollectCouponListInfo? = null
    private var mUserCouponAdapter: ProductCouponListAdapter? = null
    /**
     * Created lazily in formatCollectData, and only when ruleText is present; until then a tv_tips
     * click shows nothing.
     */
    private var mScrollDialog: ScrollAlertDialog? = null
    private var mUserCouponManager: LinearLayoutManager? = null

    /**
     * True from the moment a take dialog is shown until its dismiss callback runs. While it is
     * true, requestCollectCoupon skips its own reload, so the list is refetched once, on dismiss.
     */
    private var isCouponTakeDialogShowing = false // 是否展示领券弹框
    /**
     * One-shot flag set from scrollToGroup's result on a tab click; the next onScrolled call
     * consumes and clears it.
     */
    private var isScroll = false       // 是否由点击分组标题触发滚动
    /**
     * True only when more than one group has coupons; onScrolled does nothing otherwise.
     */
    private var showTitle = false       // 是否显示分组标题

    private val TAG = "CouponListActivity"

    private val mPresenter by lazy {
        CouponPresenter()
    }

    /**
     * Cleared as soon as requestCouponList starts. It stays true only when initData returned early
     * for a logged-out user, which is the case where onRestart runs the setup.
     */
    private var isFirstRequest = true
    /**
     * Title of the highlighted tab, compared in onScrolled so the same tab is not selected again
     * on every scroll frame.
     */
    private var mLastTitle: String? = ""
    /**
     * Kept only for click tracking; it is "" when the server sent no buttonText.
     */
    private var mCollectCouponBtnText = ""

    override fun getContentLayout(): Int {
        return R.layout.user_activity_coupon_list
    }

    override fun initContentView() {
        super.initContentView()
        img_back.setOnClickListener(this)

        tv_tips.setOnClickListener(this)
        rl_collect.setOnClickListener(this)
        // Keeps the tab bar and the list in step: it aligns the list after a tab-driven jump, and
        // otherwise highlights whichever group sits just under the tab bar.
        rl_use_coupon.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!showTitle) {
                    return
                }
                if (isScroll) {
                    isScroll = false
                    // n is the group row's index among the attached children. For example,
                    // groupIndex 7 with first visible position 5 gives child 2, and
                    // scrollBy(child.top) moves that row to the top. When the row is not attached,
                    // no correction is made.
                    val n = (mUserCouponAdapter?.groupIndex ?: 0) - (mUserCouponManager?.findFirstVisibleItemPosition() ?: 0)
                    if (n in 0 until recyclerView.childCount) {
                        val child = recyclerView.getChildAt(n)
                        recyclerView.scrollBy(0, child.top)
                    }
                } else {
                    // Probes a point just below the tab bar's measured height. The row found there
                    // counts as a group header only when its tag is a String, and that tag is then
                    // taken as the group title.
                    val v: View? = rl_use_coupon?.findChildViewUnder(ll_title.measuredHeight.toFloat() / 1f, ll_title.measuredHeight.toFloat() + 10f)
                    if (v != null && v.tag != null && v.tag is String && v.tag != mLastTitle) {
                        mLastTitle = v.tag as String
                        selectTabView(mLastTitle)
                    }
                }
            }
        })
    }

    override fun initData() {
        super.initData()
        // A logged-out user is routed to login, with nothing registered or loaded; isFirstRequest
        // stays true, so onRestart can finish the setup after login.
        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(this, "ComponentUser", "login")
            return
        }

        EventBus.builder().addIndex(UserSubscriberIndex()).build()
        // Pairs with the unregister in onDestroy; onRestart checks isRegistered before registering
        // again.
        EventBus.getDefault().register(this)

        initListData()
        requestCouponList()

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(request: NotificationRequest?) {
        try {
            if (request == null || request.notifName != "CouponSelectAction" || mUserCouponAdapter == null) {
                return
            }

            val model = JsonUtil.decode(request.params, CouponSelectActionModel::class.java)
            McdLifecycleCallback.getInstance().finishActivityWithNumber(1)

            val list = mUserCouponAdapter?.getAllItems() ?: return
            // Finds the first CouponInfo with the same id that is also marked isShow, which
            // formatUserData sets on each group's first coupon.
            val position = list.indexOfFirst {
                if (it is CouponInfo) {
                    it.id == model.couponInfo?.id && it.isShow
                } else {
                    false
                }
            }

            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // only an on-screen row bound as a ProductCouponBigCardViewHolder gets updated.
            if (position !in 0 until list.size || findViewById<RecyclerView>(R.id.rl_use_coupon)?.findViewHolderForAdapterPosition(position) !is CouponListAdapter.ProductCouponBigCardViewHolder) {
                return
            }

            // type 0 only rebinds the row. type 1 first jumps using the coupon and then rebinds it
            // after 1000 ms; any other type does nothing.
            when (model.type) {
                0 -> {
                    mUserCouponAdapter?.notifyItemChanged(position)
                }
                1 -> {
                    CouponJumpHelper.jumpByCoupon(this, model.couponInfo, null, null, dataInput?.storeCode)
                    findViewById<RecyclerView>(R.id.rl_use_coupon)?.postDelayed({
                        mUserCouponAdapter?.notifyItemChanged(position)
                    }, 1000)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onRestart() {
        super.onRestart()
        // A user who is logged out again on return simply closes the page.
        if (!AppConfig.isLoggedIn()) {
            finish()
            return
        }
        // Runs the setup skipped by initData; once a request has started, returning to the page
        // does not reload.
        if (isFirstRequest) {
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            initListData()
            requestCouponList()
        }
    }



    override fun onClick(v: View?) {
        val id = v?.id ?: return
        when (id) {
            R.id.img_back -> {
                finish()
            }
            R.id.tv_tips -> {
                mScrollDialog?.show()
            }
            R.id.rl_collect -> {
                // The event records the current button text from the last formatCollectData call,
                // and then the take dialog opens.
                AppTrackUtil.track(
                    "buttonClick", HashMap<String, Any?>().apply {
                        put("belong_page", "菜单优惠券页")
                        put("module_name", "限时优惠")
                        put("button_name", mCollectCouponBtnText)
                    })

                showCollectCouponDialog()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Missing string extras stay null, except orderMode, which becomes "", and isGroupLeader,
     * which defaults to 0. Each call creates a new adapter and layout manager, so a second call
     * replaces the list instead of adding to it.
     */
    private fun initListData() {
        val scene = intent.getStringExtra("scene")
        val restaurantCode = intent.getStringExtra("storeCode")
        val orderType = intent.getStringExtra("orderType")
        val beType = intent.getStringExtra("beType")
        val pickUpHours = intent.getStringExtra("daypartCode")
        val date = intent.getStringExtra("date")
        val time = intent.getStringExtra("time")
        val beCode = intent.getStringExtra("beCode")
        val couponChannel = intent.getStringExtra("coupon_channel")
        val cardId = intent.getStringExtra("cardId")
        val orderMode = intent.getStringExtra("orderMode") ?: ""
        val isGroupLeader = intent.getIntExtra("isGroupLeader", 0)

        // Compares string forms. Extras orderType "1" and beType "2" select the first CouponMethod
        // whose orderType and beType print as 1 and 2; with no match the result is null.
        mCouponMethod = CouponMethod.values().firstOrNull { it.orderType?.toString() == orderType && it.beType?.toString() == beType }
        mUserCouponAdapter = ProductCouponListAdapter(this, "0", couponChannel ?: "", "", null, null, scene)

        rl_use_coupon.adapter = mUserCouponAdapter
        mUserCouponManager = LinearLayoutManager(this)
        rl_use_coupon.layoutManager = mUserCouponManager
        dataInput = CouponListInput(scene, restaurantCode, null, orderType, beType, pickUpHours, date, time, beCode, couponChannel, cardId, orderMode, isGroupLeader)
    }

    private fun requestCouponList() {
        LogUtil.i(TAG, "requestCouponList ")
        showProgressDialog("")
        // Cleared before the call, so a failed request still stops onRestart from retrying.
        isFirstRequest = false
        mPresenter.getCouponList(dataInput, object : APICallback<ProductCouponOutput> {
            override fun onError(e: APIException) {
                dismissProgressDialog()
                showErrorView(ERROR_TYPE_ALL)
            }

            override fun onNext(output: ProductCouponOutput?) {
                dismissProgressDialog()
                // A null body is treated like an error and covers the whole screen.
                output ?: run {
                    showErrorView(ERROR_TYPE_ALL)
                    return
                }
                // Emptiness is judged by ExtendUtil.isListNull. With neither list present, the
                // full-screen error is shown; with either one, the page renders what it has.
                val hasUserCoupon = !ExtendUtil.isListNull(output?.couponTabList)
                val hasCollectCoupon = !ExtendUtil.isListNull(output?.receiveModule?.coupons)
                if (!hasUserCoupon && !hasCollectCoupon) {
                    showErrorView(ERROR_TYPE_ALL)
                    return
                }

                //初始化收码
                if (hasCollectCoupon){
                    // The header is sized and shown before its content is filled. The info is
                    // stored before the prefetch, because preDownloadCouponDialogResource reads
                    // mCollectCouponListInfo.
                    initCollectView(output?.receiveModule?.coupons?.size ?: 0)
                    formatCollectData(output!!.receiveModule!!)
                    mCollectCouponListInfo = output.receiveModule
                    preDownloadCouponDialogResource()
                } else {
                    // With no collectable coupons, the header is hidden and the content moves up
                    // under the bars.
                    hideCollectView()
                }

                //初始化用码
                if (hasUserCoupon){
                    // Hides an error left over from an earlier load before the list is refilled.
                    error_layout.isVisible = false
                    formatUserData(output?.couponTabList!!)
                } else {
                    showErrorView(ERROR_TYPE_USE)
                }
            }
        })
    }

    /**
     * Fills the Glide cache with the three take-dialog images, so they are ready before the dialog
     * is opened.
     */
    private fun preDownloadCouponDialogResource() {
        mCollectCouponListInfo?.let {
            LogUtil.i(TAG, "preDownloadCouponDialogResource ")
            GlideCacheUtil.downloadImage(this, it.gifImg)
            GlideCacheUtil.downloadImage(this, it.fireworksImg)
            GlideCacheUtil.downloadImage(this, it.lightImg)
        }
    }

    /**
     * ERROR_TYPE_ALL covers everything below the action and status bars: height is the screen
     * height minus the bar height, and topMargin is the bar height. ERROR_TYPE_USE sits under the
     * collect header and is posted so that rl_coupon has been measured. For example, a screen of
     * 2000 and a header of 600 give height 1400 and a topMargin of 600 minus getRatioHeight(20f).
     */
    private fun showErrorView(type: Int) {
        val topMargin = statusBarHeight
        val params = error_layout.layoutParams as RelativeLayout.LayoutParams
        if (type == ERROR_TYPE_ALL) {
            params.height = ExtendUtil.getScreenHeight(this) - topMargin
            params.topMargin = topMargin
            error_layout.isVisible = true
        } else if (type == ERROR_TYPE_USE) {
            rl_coupon?.post {
                params.height = ExtendUtil.getScreenHeight(this) - rl_coupon.height
                params.topMargin = rl_coupon.height - ExtendUtil.getRatioHeight(20f)
                error_layout.isVisible = true
            }
        }
    }


    /**
     * Flattens tabs, then groups, then coupons. Each group's first non-null coupon becomes a top
     * entry with isTop, isShow and counts equal to the group size, and every coupon gets its tab
     * name as groupTitle. For example, a tab with groups of 3 and 1 coupons adds 2 top entries and
     * 4 items.
     */
    private fun formatUserData(couponTabList: ArrayList<ProductCouponOutput.UserCouponListInfo>) {
        val titleList: ArrayList<String?> = ArrayList()
        val topCouponList: ArrayList<BaseInfo> = ArrayList()
        val couponList: ArrayList<CouponInfo> = ArrayList()

        for (info in couponTabList) {
            var isCanUseGroup = false
            info?.coupons?.let { it ->
                it.forEach { coupon ->
                    coupon.coupons?.forEachIndexed { index, couponInfo ->
                        couponInfo?.apply {
                            if (index == 0) {
                                isTop = true
                                isShow = true
                                counts = coupon.coupons?.size ?: 0
                                topCouponList.add(this)
                            }
                            groupTitle = info.tabName
                            couponList.add(this)
                            isCanUseGroup = true
                        }
                    }
                }
            }
            // A tab gets a title only if at least one of its coupons was non-null.
            if (isCanUseGroup) {
                titleList.add(info?.tabName)
            }
        }

        // Groups that are all empty, or that have a null first coupon, leave no top entries, so
        // the error is shown under the header.
        if (topCouponList.size == 0) {
            showErrorView(ERROR_TYPE_USE)
            return
        }

        // Tabs appear only for two or more groups; the first non-null title is the first one
        // highlighted.
        if (titleList.size > 1) {
            showTitle = true
            ll_title.isVisible = true
            ll_title.removeAllViews()
            titleList.forEachIndexed { index, title ->
                title?.let {
                    loadTitleView(it)
                    if (index == 0) mLastTitle = it
                }
            }
            selectTabView(mLastTitle)

            rl_use_coupon.setPadding(
                rl_use_coupon.paddingLeft,
                ExtendUtil.getRatioHeight(10f),
                rl_use_coupon.paddingRight,
                rl_use_coupon.paddingBottom
            )
            // Without the collect header, the content block gets its own 10-unit top margin.
            if (rl_coupon.isGone) {
                (ll_content.layoutParams as FrameLayout.LayoutParams).topMargin = ExtendUtil.getRatioHeight(10f)
            }
        } else {
            showTitle = false
            ll_title.isGone = true
        }

        if (rl_coupon.isVisible) {
            ll_content.background = getDrawable(R.drawable.user_bg_coupon_list_group_title)
        } else {
            ll_content.setBackgroundColor(ContextCompat.getColor(this, R.color.lib_white))
        }
        mUserCouponAdapter?.run {
            // Receives the top entries, the store code, the scene or "", whether the header is
            // visible, whether tabs are shown, and the RecyclerView. setAllItems then gets the
            // full coupon list, which onEvent later searches through getAllItems.
            setData(topCouponList, dataInput?.storeCode, mCouponMethod?.scene ?: "", rl_coupon.isVisible, titleList.size > 1, rl_use_coupon)
            setAllItems(couponList as? MutableList<BaseInfo> ?: ArrayList())
        }
        ll_content?.isVisible = true
    }

    /**
     * 加载分组标题View
     */
    private fun loadTitleView(title: String) {
        // Width 0 with weight 1 makes every tab share ll_title's width equally; without the
        // collect header, the tab's padding is removed.
        val titleView = LayoutInflater.from(this).inflate(R.layout.user_include_coupon_group_title, null)
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (rl_coupon.isGone) {
            titleView.setPadding(0, 0, 0, 0)
        }
        layoutParams.weight = 1.toFloat()
        ll_title.addView(titleView, layoutParams)

        val tvGroupTitle = titleView.findViewById<TextView>(R.id.tv_group_title)
        tvGroupTitle.text = title
        titleView.setOnClickListener {
            AppTrackUtil.track(
                "buttonClick", HashMap<String, Any?>().apply {
                    put("belong_page", "菜单优惠券页")
                    put("module_name", "可用券区域")
                    put("button_name", title)
                })

            selectTabView(title)
            mLastTitle = title
            // isScroll is true only when scrollToGroup reports a jump, so the alignment in
            // onScrolled runs just for that jump.
            isScroll = mUserCouponAdapter?.scrollToGroup(title) ?: false
            // ll_scroll_layout.expand() opens the outer scroll layout before the list jumps
            // to the chosen group.
            ll_scroll_layout.expand()
        }
    }

    /**
     * 选中TabView
     */
    private fun selectTabView(title: String?) {
        // Bolds the tab whose text equals title and shows its indicator; every other tab is reset.
        // A null title leaves all tabs unselected.
        val childCount = ll_title.childCount
        for (position in 0 until childCount) {
            val view = ll_title.getChildAt(position)
            val titleTv = view.findViewById<TextView>(R.id.tv_group_title)
            val viewTip = view.findViewById<View>(R.id.view_tip)
            val tab = titleTv.paint
            if (titleTv.text == title) {
                tab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                viewTip.isVisible = true
            } else {
                tab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                viewTip.isGone = true
            }
            // The typeface is set on the Paint directly rather than through the TextView, so the
            // view is asked to redraw itself.
            titleTv.postInvalidate()
        }
    }

    /**
     * Sum of the action bar and status bar heights, used as the top offset for the error view, the
     * tips button and the content.
     */
    private val statusBarHeight: Int
        get() = DisplayUtil.getActionBarHeight(this) + DisplayUtil.getStatusBarHeight(this)


    /**
     * 收码
     */
    private fun formatCollectData(info: CollectCouponListInfo) {
        // Stored as "" when buttonText is null, so the tracking code always has a String.
        mCollectCouponBtnText = info.buttonText ?: ""
        tv_collect?.text = info.buttonText
        tv_total?.text = info.totalText

        // The rules dialog and its tips button are set up only when ruleText is present; otherwise
        // tv_tips keeps whatever visibility it already had.
        info.ruleText?.let {
            if (mScrollDialog == null) {
                mScrollDialog = ScrollAlertDialog(this)
            }

            mScrollDialog?.setTexts(getString(R.string.user_coupon_tips), it)
            tv_tips.isVisible = true
        }

        // exposure
        val cardData: ArrayList<CouponCardData?> = ArrayList()
        // actionType 1 is the pick-one case: instead of the coupon images, the card stack shows a
        // single blind-box image, and it is added only when a blind-box image is present.
        // Each coupon is still reported for exposure.
        if (info.actionType == 1) { //多选一：卡片只展示盲盒图
            // The blind-box image is added only when it is not empty.
            if (!TextUtils.isEmpty(info.blindBoxImg)) cardData.add(CouponCardData(info.blindBoxImg!!))
            // Only coupons with a bigImage are reported. coupon_type gets the first label when
            // orderType is 1, and the second for any other value, including null.
            info.coupons?.let {
                for (item in it) {
                    if (item?.bigImage == null) continue
                    AppTrackUtil.track(
                        "couponExposure", HashMap<String, Any?>().apply {
                            put("belong_page", "菜单优惠券页")
                            put("module_name", "限时优惠")
                            put("card_id", item.id)
                            put("coupon_name", item.title)
                            put(
                                "coupon_type",
                                if (item.orderType == 1) "到店专用"
                                else "外送专用"
                            )
                        })
                }
            }

        } else { //展卡图
            // A coupon without a bigImage is skipped completely: it is neither shown as a card nor
            // reported.
            info.coupons?.let {
                for (item in it) {
                    if (item?.bigImage == null) continue
                    cardData.add(CouponCardData(item.bigImage!!))
                    AppTrackUtil.track(
                        "couponExposure", HashMap<String, Any?>().apply {
                            put("belong_page", "菜单优惠券页")
                            put("module_name", "限时优惠")
                            put("card_id", item.id)
                            put("coupon_name", item.title)
                            put(
                                "coupon_type",
                                if (item.orderType == 1) "到店专用"
                                else "外送专用"
                            )
                        })
                }
            }
        }

        // The list may be empty, for example a pick-one module without a blind-box image.
        coupon_view.setData(cardData)

    }

    /**
     * Expanded header height: the bars plus a 51-unit title, a 165-unit card and 15 units for each
     * extra card, with the count capped at maxShowCount. For example, 5 coupons with a cap of 3
     * give the bars plus 51 + 165 + 2 × 15 ratio units.
     */
    private fun getCollectCouponHeight(num: Int): Int {
        //展开的情况下的高度
        var couponNum = num
        if (couponNum > coupon_view.maxShowCount) {
            couponNum = coupon_view.maxShowCount
        }
        //topMargin + titleHeight + couponHeight + 每多一张卡的偏移 * (couponNum - 1)
        return (statusBarHeight + ExtendUtil.getRatioHeight(51f) + ExtendUtil.getRatioHeight(165f) +
                ExtendUtil.getRatioHeight(15f) * (couponNum - 1))
    }


    private fun hideCollectView() {
        // Turns off collapsing, hides the header and shifts the content to just below the bars,
        // then calls getContentTransY after translationY is set, in the same order as
        // initCollectView.
        ll_scroll_layout.setCanScroll(false)
        rl_coupon.isGone = true
        ll_content.translationY = statusBarHeight.toFloat()
        ll_scroll_layout.getContentTransY()
    }

    private fun initCollectView(num: Int) {
        // A count of 0 changes nothing; requestCouponList calls this only when coupons exist.
        if (num == 0) return
        ll_scroll_layout.setCanScroll(true) // 可以滚动

        val collectHeight = getCollectCouponHeight(num)
        rl_coupon.layoutParams.height = collectHeight
        // The content starts 20 ratio units above the header's bottom edge, so the two overlap.
        ll_content?.translationY = (collectHeight - ExtendUtil.getRatioHeight(20f)).toFloat()
        ll_scroll_layout.getContentTransY()

        //提示按钮放在状态栏和标题栏下方
        (tv_tips.layoutParams as RelativeLayout.LayoutParams).topMargin = statusBarHeight
        val anim: Animation = AnimationUtils.loadAnimation(this, R.anim.user_anim_coupon_list_in)
        val lac = LayoutAnimationController(anim)
        // Cards animate in reverse order, each starting 0.2 × the animation's duration after the
        // previous one; the controller is assigned before the header becomes visible.
        lac.order = LayoutAnimationController.ORDER_REVERSE
        lac.delay = 0.2f //这里是子View 之间的间隔动画时间
        coupon_view.layoutAnimation = lac
        rl_coupon.isVisible = true
    }


    /**
     * 展示领券弹框
     */
    private fun showCollectCouponDialog() {
        // Does nothing until a response with collectable coupons has arrived, or while the
        // activity is closing.
        if (mCollectCouponListInfo == null) {
            LogUtil.w(TAG, "requestCollectCoupon CollectCouponListInfo is null")
            return
        }
        if (isFinishing) {
            LogUtil.w(TAG, "requestCollectCoupon activity is finishing")
            return
        }

        // actionType 0 collects every id the dialog returns. actionType 1 collects only the first
        // picked coupon. Any other value logs an error and returns without showing a dialog or
        // setting the flag. Each dialog closes itself only when the collect call reports success.
        val dialog: BaseCouponTakeDialog = when (mCollectCouponListInfo?.actionType) {
            0 -> {
                CouponTakeAllDialog().apply {
                    setCallback { couponIds ->
                        if (!couponIds.isNullOrEmpty()) {
                            requestCollectCoupon(this@CouponListActivity.mCollectCouponListInfo?.activityId, couponIds.toTypedArray(), onResult = { success, _ ->
                                if (success) dismiss()
                            })
                        }
                    }
                }
            }

            1 -> {
                CouponNTakeOneDialog().apply {
                    onPickListener = { resource, couponInfo ->
                        if (!couponInfo.isNullOrEmpty()) {
                            requestCollectCoupon(this@CouponListActivity.mCollectCouponListInfo?.activityId, arrayOf(couponInfo[0]?.id), onResult = { success, _ ->
                                if (success) dismiss()
                            })
                        }
                    }
                }
            }

            else -> {
                LogUtil.e(TAG, "requestCollectCoupon unsupported actionType ${mCollectCouponListInfo?.actionType}")
                return
            }
        }

        dialog.apply {
            arguments = Bundle().apply {
                put("mCollectCouponListInfo", this@CouponListActivity.mCollectCouponListInfo)
            }
            // However many collect calls were made while the dialog was open, its dismissal
            // triggers a single reload and one CouponEvent.
            setDismissCallback {
                isCouponTakeDialogShowing = false
                requestCouponList()
                EventBus.getDefault().post(CouponEvent(true))
            }
            show(supportFragmentManager, null)
        }

        // Set after show, so the reload that requestCollectCoupon would start is left to the
        // dismiss callback.
        isCouponTakeDialogShowing = true
    }

    /**
     * 领券
     */
    private fun requestCollectCoupon(activityId: String?,
                                     couponIds: Array<String?>?,
                                     jumpToUse: Boolean = false,
                                     onResult: ((Boolean, ArrayList<CouponInfo>?) -> Unit)? = null) {
        // Collects the given ids for the activity, using the beType, orderType, orderMode and
        // store code from dataInput.
        showProgressDialog("")
        mPresenter.collectCoupon(
                dataInput?.beType, dataInput?.orderType, dataInput?.orderMode, dataInput?.storeCode, activityId, couponIds, object : APICallback<CollectCouponOutput> {
            override fun onError(e: APIException) {
                dismissProgressDialog()
                var toast = getString(R.string.user_coupon_get_fail)
                // Error code 10014 shows the server's message when it has one; any other error
                // shows the generic failure text.
                if (e.mErrorCode == 10014) {
                    toast = e.message ?: toast
                }

                DialogUtil.showShortPromptToast(baseContext, toast)

                // Reports failure so the calling dialog stays open.
                onResult?.invoke(false, null)
            }

            override fun onNext(output: CollectCouponOutput?) {
                dismissProgressDialog()
                // Success means signal == true, so a null output counts as failure; onResult runs
                // before the toasts and reloads below.
                onResult?.invoke(output?.signal == true, output?.couponInfoList)


                // recoupon click
                if (output?.signal == true) {
                    // Every returned coupon is tracked, and orderType 1 maps to the first label.
                    output.couponInfoList?.let {
                        for (info in it) {
                            val couponId = info?.id
                            val couponName = info?.title
                            val couponType = info?.orderType
                            AppTrackUtil.track("clickGetActivityCoupon", HashMap<String, Any?>().apply {
                                put("belong_page", "菜单优惠券页")
                                put("module_name", "限时优惠")
                                put("card_id", couponId)
                                put("coupon_name", couponName)
                                put("coupon_type", if (couponType != null && couponType == 1) "到店专用" else "外送专用")
                            })
                        }
                    }
                    // toast
                    DialogUtil.showShortPromptToast(baseContext, getString(R.string.user_coupon_get_success))

                    // When jumpToUse is true and the output carries a coupon, the page jumps to it
                    // and skips the reload; otherwise the list is reloaded only if no take dialog
                    // is open.
                    if (jumpToUse && output.couponInfo != null) {
                        CouponJumpHelper.jumpByCoupon(baseContext, output.couponInfo, null, null, dataInput?.storeCode)
                    } else if (!isCouponTakeDialogShowing) {
                        requestCouponList()
                        EventBus.getDefault().post(CouponEvent(true))
                    }
                } else {
                    // A failed collect also reloads, with the same dialog check, and then shows
                    // the failure toast.
                    if (!isCouponTakeDialogShowing) {
                        requestCouponList()
                        EventBus.getDefault().post(CouponEvent(true))
                    }
                    // toast
                    DialogUtil.showShortPromptToast(baseContext, getString(R.string.user_coupon_get_fail))
                }

            }
        })
    }


    companion object {

        /**
         * Passed to showErrorView: ALL covers the whole screen below the bars, and USE covers only
         * the area below the collect header.
         */
        const val ERROR_TYPE_ALL = 1
        const val ERROR_TYPE_USE = 2

    }
}
