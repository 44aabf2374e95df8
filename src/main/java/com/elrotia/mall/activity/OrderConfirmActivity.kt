/*
 * Runs the mall order confirmation screen. It reads the settlement detail and product context from
 * the launching intent and builds a list of CheckoutItem rows for OrderConfirmAdapter. It then
 * shows the totals, the agreement links and a pay button whose enabled state depends on the
 * agreement, gift and address choices. Quantity changes, gift-goods picks and address events each
 * build a SettleDetailInput for OrderConfirmPresenter.loadSettleDetail, and onSettleDetailResult
 * rebuilds the rows from the answer. The pay button sends an OrderCreateInput through submitOrder,
 * and the create and seckill results both end in checkPayResult. checkPayResult opens payment,
 * polls for a seckill outcome or routes to an order page, reading shared fields such as giftType,
 * activId and mList.
 */
package com.elrotia.mall.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.library.event.OnDetailRefreshEvent
import com.elrotia.library.event.OnRefreshEvent
import com.elrotia.library.model.Detail
import com.elrotia.library.model.GiftOpt
import com.elrotia.library.model.Good
import com.elrotia.library.model.GoodsDetail
import com.elrotia.library.model.RNAddressInfo
import com.elrotia.library.model.SecKillOutput
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.SettleDetailInput.ActivitysGood
import com.elrotia.library.model.SettleDetailInput.Sku
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.net.Base64DataUtil
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NetWorkUtils
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.OrderConfirmAdapter
import com.elrotia.mall.model.GiftInfo
import com.elrotia.mall.model.Goods
import com.elrotia.mall.model.MallDetailOutput
import com.elrotia.mall.model.OrderCreateInput
import com.elrotia.mall.model.OrderCreateOutput
import app.api.AppConfig
import app.router.UrlRouter
import mall.dialog.CreateFailDialog
import mall.dialog.DeleteConfirmDialog
import mall.dialog.GiftSelectDialog
import app.list.item.CheckoutItem
import app.base.mall.presenter.OrderConfirmPresenter
import app.ui.widget.TextLinkSpan
import app.text.EventTracker
import app.mall.view.OrderCreateView
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.billy.cc.core.component.CC
import app.event.index.MallEventIndex
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.URLEncoder

/**
 * Implements OrderCreateView so the presenter can report settle, order-create and seckill results
 * back to this screen. Implements View.OnClickListener for the pay button, the agreement checkbox
 * and the blessing overlay, which initContentView registers.
 */
class OrderConfirmActivity : BaseActivity(), OrderCreateView, View.OnClickListener {
    /**
     * Holds the last non-null order-create output. checkPayResult reads it again when a seckill
     * poll answers, the polling step takes its round limit and delay from it, and the tracking
     * calls read its orderId.
     */
    private var mResult: OrderCreateOutput? = null
    /**
     * The first good of the type-1 row. setListener's confirm callback and the address event
     * assign it. skuClick changes its count, and a failed settle call changes the count back.
     */
    private var mGood: Good? = null
    private var orderCreateFailDialog: CreateFailDialog? = null
    private var mPresenter: OrderConfirmPresenter? = null
    /**
     * mStatus, mOmjFlag and mOmallLabelUrl come from the intent and are only passed into the
     * type-1 CheckoutItem whenever the rows are rebuilt.
     */
    private var mStatus: Int? = 0
    private var mOmjFlag: Boolean? = false
    private var mProductId: String? = ""
    private var mOmallLabelUrl: String? = null
    private var mOutput: SettleDetailOutput? = null
    private var mDetailOutput: MallDetailOutput? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: OrderConfirmAdapter? = null
    private var mBaseCount: Int? = 1
    private var belongList: String? = ""
    /**
     * Kept as a string and converted with NumberUtil.stringToInteger each time a settle or create
     * request is built. getIntentData fills it, first from the settle detail and then from the
     * first detail operation.
     */
    private var mScene: String? = ""
    private var shopId: String? = ""
    private var mProductType: String? = ""
    private var pageSource: String? = ""
    private var rnAddressInfo: RNAddressInfo? = null

    /**
     * Rebuilt before every settle request by clearing it and adding one Sku, so each request
     * carries exactly one count/skuId pair.
     */
    private var mSkus: ArrayList<Sku>? = ArrayList()
    /**
     * The activity good picked in the gift-select dialog. skuClick adds it to later settle
     * requests. onSettleDetailResult sets it back to null when the server returns a toastTip.
     */
    private var activitysGood: ActivitysGood? = null
    /**
     * cityCode and addressId go into every settle request. addressId changes when the address
     * event delivers a new RNAddressInfo.
     */
    private var cityCode: String? = ""
    private var addressId: String? = ""
    private var locationName: String? = ""
    private var cardId: String? = ""
    private var cardName: String? = ""
    /**
     * 活动id，0为直接购买
     */
    private var activId: Long? = 0

    /**
     * Copied from detail.secKill in initList and sent unchanged as the limit argument of both the
     * settle and the create inputs.
     */
    private var limit: Boolean? = false

    /**
     * spuMainImage is refreshed from each settle answer. giftWords and giftImage are set only
     * once, in initList.
     */
    private var spuMainImage: String? = ""
    private var giftWords: String? = ""
    private var giftImage: String? = ""
    private var giftOpts: List<GiftOpt>? = null
    private var giftTypeDialog: Dialog? = null
    /**
     * Tracking label set in getIntentData from hasActivId. Several methods declare a local
     * orderType with gift labels, and those reach this field through this.orderType.
     */
    private var orderType: String? = ""
    private var mTvTotalPrice: TextView? = null
    private var mTvTotalPriceAfter: TextView? = null
    private var mTvToPay: TextView? = null
    private var mRlSecKill: LinearLayout? = null
    private var mIvSecKill: McdImage? = null
    private var mTvSecKill: TextView? = null
    private var mTvRmb: TextView? = null
    private var mCtlAgreements: ConstraintLayout? = null
    private var mIvCheckBox: ImageView? = null
    private var mTvAgreement: TextView? = null
    /**
     * Copied from the hidden flag of a type-4 row in skuClick and in the gift confirm callback.
     * setDefaultData reads it, so on the first display it is still false.
     */
    private var mIsSelectAgreement: Boolean? = false
    /**
     * State of the agreement checkbox, flipped in onClick. onSettleDetailResult reads it to decide
     * whether the pay button may be enabled.
     */
    private var isSelectAgreement: Boolean? = false
    /**
     * Number of seckill poll rounds already scheduled. It is only ever incremented, so the round
     * limit covers every poll this screen makes.
     */
    private var count: Int? = 0
    private var mCtlLoading: ConstraintLayout? = null
    private var mIvLoading: McdImage? = null
    private var mTvLoading: TextView? = null
    /**
     * Posts the delayed poll and the delayed finish. onDestroy clears the callbacks of the handler
     * held here.
     */
    private var mHandler: Handler? = null
    /**
     * Page label passed to tracking. initList sets it from shopId and then sets it to the activity
     * label when hasActivId is true.
     */
    private var belongPage: String? = ""
    /**
     * The rows shown by the adapter. initList and onSettleDetailResult rebuild it in place with
     * clear and add instead of assigning a new list, and every lookup scans it by itemType.
     */
    private var mList = ArrayList<CheckoutItem>()
    /**
     * The chosen gift option. 0 counts as no gift, and 1 and 2 map to the gift labels used in
     * tracking. It is set from the checked option in setDefaultData and is forced to 1 in one case
     * of onSettleDetailResult.
     */
    private var giftType: Int? = 0
    private var mIvPointsTotal: McdImage? = null
    private var mTvPointsTotal: TextView? = null
    private var mTvPriceTotal: TextView? = null
    private var mTevPointsAdd: TextView? = null
    private var giftSelectDialog: GiftSelectDialog? = null
    private var mLackOfGiftsDialog: DeleteConfirmDialog? = null
    /**
     * Set in setDefaultData from the checked gift option. checkPayResult reads it to choose the
     * route after payment completes.
     */
    private var hasGift: Boolean? = false

    // 活动id不为0时为活动购买
    private val hasActivId: Boolean
        get() = activId == null || activId != 0L

    /**
     * Layout inflated by BaseActivity. Every view id looked up in initContentView must exist in
     * it.
     */
    override fun getContentLayout(): Int {
        return R.layout.mall_activity_order_confirm
    }

    /**
     * Copies every launch extra into fields. BaseActivity is assumed to call this before initData,
     * since initList and setDefaultData read these fields. Extras that are missing fall back to
     * the defaults given here, for example 1 for the base count and 0 for activId.
     */
    override fun getIntentData() {
        super.getIntentData()
        val intent: Intent? = intent
        if (intent != null) {
            mStatus = intent.getIntExtra(INTENT_PRODUCT_STATUS, 0)
            mOmjFlag = intent.getBooleanExtra(INTENT_PRODUCT_OMJ_FLAG, false)
            mProductId = intent.getStringExtra(INTENT_PRODUCT_ID)
            mOmallLabelUrl = intent.getStringExtra(INTENT_OMALL_LABEL_URL)
            mOutput = intent.getParcelableExtra(INTENT_SETTLE_DETAIL)
            mBaseCount = intent.getIntExtra(INTENT_BASE_COUNT, 1)
            belongList = intent.getStringExtra(INTENT_BELONG_LIST)
            mProductType = intent.getStringExtra(INTENT_PRODUCT_TYPE)
            mDetailOutput = intent.getParcelableExtra(INTENT_DETAIL_OUTPUT)
            pageSource = intent.getStringExtra(INTENT_PAGE_SOURCE)
            shopId = intent.getStringExtra(INTENT_SHOP_ID)
            cityCode = intent.getStringExtra(INTENT_CITY_CODE)
            addressId = intent.getStringExtra(INTENT_ADDRESS_ID)
            rnAddressInfo = intent.getParcelableExtra(INTENT_ADDRESS_INFO)
            locationName = intent.getStringExtra(INTENT_LOCATION_NAME)
            cardId = intent.getStringExtra(INTENT_CARD_ID)
            cardName = intent.getStringExtra(INTENT_CARD_NAME)
            activId = intent.getLongExtra(INTENT_ACTIV_ID, 0)
            // mScene comes first from the settle detail. A non-empty operations list in the detail
            // output then replaces it with the scene of the first operation.
            if (mOutput != null && mOutput?.detail != null) {
                mScene = mOutput?.detail?.scene ?: ""
            }
            val mDetailOutput = mDetailOutput
            // The size check repeats the isNotEmpty test, so only the first operation is read, and
            // an empty list leaves the settle-detail scene in place.
            if (mDetailOutput != null && mDetailOutput.operations != null && mDetailOutput.operations?.isNotEmpty() == true) {
                val size = mDetailOutput.operations?.size ?: 0
                if (size > 0) {
                    mScene = mDetailOutput.operations?.get(0)?.scene ?: ""
                }
            }
            //无收货地址情况，直接默认选中地址
            if (addressId.isNullOrEmpty()) {
                // Falls back to the id of the address already inside the settle detail. If that
                // address is absent too, addressId stays null and settle requests are sent without
                // an address id.
                addressId = mOutput?.detail?.address?.id
            }
            // Picks the page-level order label once from hasActivId. It is not recomputed later,
            // because activId does not change after the intent is read.
            orderType = if (hasActivId) "麦有礼" else "麦麦商城"
        }
    }

    /**
     * The presenter calls this to close the progress dialog that showLoadingDialog opened.
     */
    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * Looks up every view once and keeps it in a nullable field, so the later updates use ?. and
     * are skipped when an id is missing from the layout. The blessing overlay views are bound here
     * even though their fields are declared further down.
     */
    override fun initContentView() {
        mRecyclerView = findViewById(R.id.rv_order_confirm)
        mTvTotalPrice = findViewById(R.id.tv_total_price)
        mTvTotalPriceAfter = findViewById(R.id.tv_total_price_after)
        mTvToPay = findViewById(R.id.tv_to_pay)
        mRlSecKill = findViewById(R.id.rl_seckill)
        mIvSecKill = findViewById(R.id.iv_seckill)
        mTvSecKill = findViewById(R.id.tv_seckill)
        mTvRmb = findViewById(R.id.tv_rmb)
        mCtlAgreements = findViewById(R.id.ctl_agreements)
        mIvCheckBox = findViewById(R.id.iv_agreement_checkbox)
        mTvAgreement = findViewById(R.id.tv_product_agreement)
        mCtlLoading = findViewById(R.id.ctl_order_loading)
        mIvLoading = findViewById(R.id.iv_order_loading_img)
        mTvLoading = findViewById(R.id.tv_order_loading_text)
        mTvPriceTotal = findViewById(R.id.tv_price_total)
        mTevPointsAdd = findViewById(R.id.tev_points_add)
        mIvPointsTotal = findViewById(R.id.iv_points_total)
        mTvPointsTotal = findViewById(R.id.tv_points_total)
        mCtlBlessingDialog = findViewById(R.id.ctl_blessing_gift_dialog)
        mIvBlessingDialogImg = findViewById(R.id.iv_blessing_gift_dialog_img)
        mIvBlessingClose = findViewById(R.id.iv_blessing_gift_dialog_close)

        // The pay button, the checkbox and the three blessing overlay views all go to onClick. The
        // back arrow uses its own lambda instead.
        mTvToPay?.setOnClickListener(this)
        mIvCheckBox?.setOnClickListener(this)
        mCtlBlessingDialog?.setOnClickListener(this)
        mIvBlessingClose?.setOnClickListener(this)
        mIvBlessingDialogImg?.setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_detail_back)?.setOnClickListener {
            finish()
        }
    }

    /**
     * The order of the steps matters. initList fills mList before initRecyclerView hands it to the
     * adapter. setItemClickListener runs after initRecyclerView because before that mAdapter is
     * still null and the call would do nothing. setDefaultData then sets the initial button state.
     */
    override fun initData() {
        super.initData()
        EventBus.builder()
            .addIndex(MallEventIndex())
            .build()
        // Registers for NotificationRequest events on the default bus. onDestroy unregisters, so
        // the registration lasts exactly as long as the activity.
        EventBus.getDefault().register(this)
        mList.clear()
        mPresenter = OrderConfirmPresenter(this, this)
        // locationName becomes the city label of the address row. shopId also decides the label of
        // the page.
        initList(shopId, mOutput, locationName)
        val detail = mOutput?.detail

        // Shop ids "2" and "3" show a points total and the exchange label instead of a money
        // total. The same test hides the invoice row in initList and in onSettleDetailResult.
        if (shopId == "2" || shopId == "3") {
            mTvRmb?.visibility = View.GONE
            mTvPointsTotal?.visibility = View.VISIBLE
            mIvPointsTotal?.setImageUrl(detail?.pointsIcon)

            mTvToPay?.text = getString(R.string.mall_integral_exchange)
            mTvTotalPrice?.text = detail?.goodsDetail?.realTotalPoints
        } else {
            mTvRmb?.visibility = View.VISIBLE
            mIvPointsTotal?.visibility = View.GONE
            mTvToPay?.text = getString(R.string.mall_to_pay)
            val price = detail?.goodsDetail?.realTotalAmount ?: ""
            // Splits the amount at the first ".0" so the two parts can be styled apart. For
            // example, "12.00" gives "12" and ".00", and "10.05" gives "10" and ".05". "12.50" has
            // no ".0" and is shown whole.
            if (price.contains(".0")) {
                val index = price.indexOf(".0")
                mTvTotalPrice?.text = price.substring(0, index)
                mTvTotalPriceAfter?.text = price.substring(index, price.length)
                mTvTotalPriceAfter?.visibility = View.VISIBLE
            } else {
                mTvTotalPrice?.text = detail?.goodsDetail?.realTotalAmount
                mTvTotalPriceAfter?.visibility = View.GONE
            }

            if (StringUtil.strEquals("2", detail?.goodsDetail?.buyType)) { //积分购买
                // setPoint shows the points total next to the money price and reads the price text
                // set just above to decide whether the price stays visible.
                setPoint(detail)
            } else {
                mTvPriceTotal?.visibility = View.VISIBLE
                mTvPointsTotal?.visibility = View.GONE
            }
        }
        initRecyclerView()

        // Shows the checkbox in the state of isSelectAgreement, which starts out false.
        mIvCheckBox?.isSelected = isSelectAgreement ?: false

        // Created once and reused by onOrderCreateResult. When the user dismisses it, a detail
        // refresh event is posted before the screen closes, so the product page can reload.
        orderCreateFailDialog = CreateFailDialog(this)
        orderCreateFailDialog?.setFinishListener(object : CreateFailDialog.FinishListener {
            override fun onFinish() {
                EventBus.getDefault().post(OnDetailRefreshEvent())
                finish()
            }
        })

        setItemClickListener()

        // Needs mAdapter and the detail fields already set, so it runs after the list and recycler
        // setup.
        setDefaultData(detail)

        // The blessing image is drawn with a corner radius of 10 dp converted to pixels for each
        // of the four corners, and only when the intro image url is non-empty.
        detail?.gift?.giftIntroImg?.let {
            if (it.isNotEmpty()) {
                mIvBlessingDialogImg?.setImageUrlWithRadii(
                    it,
                    ExtendUtil.dip2px(this, 10f).toFloat(),
                    ExtendUtil.dip2px(this, 10f).toFloat(),
                    ExtendUtil.dip2px(this, 10f).toFloat(),
                    ExtendUtil.dip2px(this, 10f).toFloat()
                )
            }
        }

        // Built in two passes. The first pass joins the front text and the titles with the "and"
        // string between neighbours, with no separator after the last title. For example, two
        // titles give front + A + and + B. The second pass finds each title in the finished text
        // and attaches a link span to its url.
        val defaultAgreement = getString(R.string.mall_agreement_front)
        val agreementsBuilder = SpannableStringBuilder(defaultAgreement)
        val agreements = mOutput?.detail?.agreements
        if (agreements != null && agreements.isNotEmpty()) {
            val size = agreements.size
            for (i in 0 until size) {
                val agreeAll = SpannableStringBuilder(agreements[i]?.title)
                if (agreements.size > 1) {
                    if (i == agreements.size - 1) {
                        agreementsBuilder.append(agreeAll)
                    } else {
                        agreementsBuilder.append(agreeAll).append(getString(R.string.mall_string_and))
                    }
                } else {
                    agreementsBuilder.append(agreeAll)
                }
            }
            val agreementsStr = agreementsBuilder.toString()
            val sizeAll = agreements.size
            for (i in 0 until sizeAll) {
                //FIXME:完全一样的协议标题会定位到第一次出现的位置
                val startIndex = agreementsStr.indexOf(agreements[i]?.title.toString())
                // A null title counts as length 0, so its span covers nothing.
                val endIndex = startIndex + (agreements[i]?.title?.length ?: 0)
                // The span is inclusive at both ends. LinkMovementMethod, set below, makes the
                // spans clickable.
                agreementsBuilder.setSpan(
                    TextLinkSpan(
                        this, agreements[i]?.url
                    ), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            mTvAgreement?.text = agreementsBuilder
            mTvAgreement?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Sets giftType from the gift option whose check is 1. If several are checked, the last one
     * wins. hasGift becomes true whenever that type is non-zero.
     */
    private fun setDefaultData(detail: Detail?) {
        val giftOpts = detail?.giftOpts
        val giftOptsSize = giftOpts?.size ?: 0
        for (i in 0 until giftOptsSize) {
            if (giftOpts?.get(i)?.check == 1) {
                giftType = giftOpts?.get(i)?.giftType
                hasGift = giftType != 0
            }
        }

        // Decides the first state of the pay button. With agreements present, mIsSelectAgreement
        // must be true first. Then an activity purchase needs a non-zero giftType. Otherwise the
        // button is enabled unless detail.type is 2 and no address is known. For example, type 2
        // with an address gives an enabled button.
        val agreements = detail?.agreements
        if (agreements != null && agreements.isNotEmpty()) {
            if (mIsSelectAgreement == true) {
                if (hasActivId) {
                    if (giftType != 0) {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true
                        )
                    } else {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_enable_bg,
                            R.color.lib_black_D8D8D8,
                            false
                        )
                    }
                } else {
                    if (detail?.type != 2) {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true
                        )
                    } else {
                        if (rnAddressInfo == null) {
                            setButtonBg(
                                R.drawable.mall_shape_pay_yellow_enable_bg,
                                R.color.lib_black_D8D8D8,
                                false
                            )
                        } else {
                            setButtonBg(
                                R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true
                            )
                        }
                    }
                }
            } else {
                // Agreements shown but not yet accepted keep the button disabled whatever the gift
                // or address state is.
                setButtonBg(
                    R.drawable.mall_shape_pay_yellow_enable_bg, R.color.lib_black_D8D8D8, false
                )
            }
        } else {
            if (hasActivId) {
                if (giftType != 0) {
                    setButtonBg(R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true)
                } else {
                    setButtonBg(
                        R.drawable.mall_shape_pay_yellow_enable_bg, R.color.lib_black_D8D8D8, false
                    )
                }
            } else {
                if (detail?.type != 2) {
                    setButtonBg(R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true)
                } else {
                    if (rnAddressInfo == null) {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_enable_bg,
                            R.color.lib_black_D8D8D8,
                            false
                        )
                    } else {
                        setButtonBg(R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true)
                    }
                }
            }
        }

        // The seckill banner shows only when flashGoodsTips is non-empty, together with its icon.
        val flashGoodsTips = detail?.flashGoodsTips
        if (flashGoodsTips.isNullOrEmpty()) {
            mRlSecKill?.visibility = View.GONE
        } else {
            mRlSecKill?.visibility = View.VISIBLE
            mTvSecKill?.text = detail?.flashGoodsTips
            mIvSecKill?.setImageUrl(detail?.flashGoodsTipsIcon)
        }
    }

    /**
     * 设置按钮状态
     */
    private fun setButtonBg(bg: Int, textColor: Int, clickable: Boolean) {
        // Setting isEnabled to false stops click delivery, so the pay branch of onClick only runs
        // while this method has left the button enabled.
        mTvToPay?.background = ContextCompat.getDrawable(this, bg)
        mTvToPay?.setTextColor(ContextCompat.getColor(this, textColor))
        mTvToPay?.isEnabled = clickable
    }

    private fun setItemClickListener() {
        // ItemClickListener receives this activity and handles the child-view clicks of the
        // adapter rows.
        mAdapter?.setOnItemChildClickListener(ItemClickListener(this))
    }

    /**
     * Adds rows in a fixed order. The address row (type 5) comes first when detail.type is 2, then
     * the goods row (type 1), then a gift row (6 or 7), a rights row (9) when rightsList is
     * non-empty, and an invoice row (3) except in shops "2" and "3". It also stores secKill, the
     * main image and the gift text used by later requests.
     */
    private fun initList(
        shopId: String?,
        output: SettleDetailOutput?,
        locationCityName: String?,
    ) {
        val belongPage = when (shopId) {
            "2" -> {
                "积分商城"
            }
            "3" -> {
                "积点商城"
            }
            else -> {
                "麦麦商城"
            }
        }
        this.belongPage = belongPage

        // The activity label overrides the shop-based label set just above.
        if (hasActivId) this.belongPage = "麦有礼"

        val detail = output?.detail
        limit = detail?.secKill
        // A server address replaces any address passed in the intent. A null address leaves the
        // intent's value in place.
        if (detail?.address != null) {
            rnAddressInfo = detail?.address
        }
        spuMainImage = detail?.spuMainImage
        giftWords = output?.giftWords
        giftImage = output?.giftPic
        if (detail?.type == 2) { // 如果是实物，就显示地址
            mList.add(
                CheckoutItem(
                    5, rnAddressInfo, locationCityName
                )
            )
        }
        mList.add(
            CheckoutItem(
                1,
                mStatus,
                mOmjFlag,
                mOmallLabelUrl,
                detail?.goodsDetail,
                detail?.pointsIcon,
                shopId,
                detail?.availablePoints,
                detail?.type,
                detail?.availablePointName,
                detail?.gift,
                detail?.activitiesDetail
            )
        )
        /**商城商品列表-礼品卡赠与相关**/
        if (!detail?.giftOpts.isNullOrEmpty()) {
            // Exactly two gift options produce a type-6 row created with enabled true. Any other
            // non-empty count produces a type-7 row that carries the isSelect flag.
            if (detail?.giftOpts?.size == 2) {
                mList.add(CheckoutItem(6, detail?.giftOpts?.filterNotNull(), detail?.giftDetail, true, detail?.gift))
            } else {
                mList.add(CheckoutItem(7, detail?.giftOpts?.filterNotNull(), detail?.giftDetail, detail?.gift, isSelect))
            }
        }
        /**权益中心的权益卡支付相关**/
        if (detail?.otherRights != null && detail?.otherRights?.rightsList?.isNotEmpty() == true) {
            mList.add(CheckoutItem(9, detail?.otherRights))
        }
        // No invoice row is added for shops "2" and "3", matching their points-only display.
        if (shopId != "2" && shopId != "3") {
            if (detail?.invoice != null) {
                mList.add(CheckoutItem(3, detail.invoice))
            }
        }
        // Only the visibility is set here. initData fills the agreement text.
        if (!detail?.agreements.isNullOrEmpty()) {
            mCtlAgreements?.visibility = View.VISIBLE
        } else {
            mCtlAgreements?.visibility = View.GONE
        }
    }

    /**
     * One-shot guards for the plus and minus buttons. Each allows one count change until
     * onSettleDetailResult finishes successfully and sets them back to true.
     */
    private var isCanBeAdd = true//防抖
    private var isCanBeSubtract = true//防抖
    /**
     * isSelect starts true and is passed into type-7 gift rows. mIsAdd remembers the direction of
     * the last quantity change.
     */
    private var isSelect: Boolean? = true
    private var mIsAdd: Boolean? = true
    /**
     * Marks the option matching giftType as checked in the row at position and clears the others.
     * It returns false only when itemType does not match that row. An empty option list, or an
     * option that is already checked, returns true without redrawing. Otherwise the row is
     * redrawn.
     */
    fun selectGift(position: Int, itemType: Int?, giftType: Int?): Boolean {
        val type = mList[position].itemType
        if (itemType == null || itemType != type) {
            return false
        }
        val opts = mList[position].giftOpts
        if (opts.isNullOrEmpty()) {
            return true
        }
        val optSize = opts.size
        for (i in 0 until optSize) {
            if (giftType == opts[i]?.giftType) {
                // Stops early when the option is already checked. Options earlier in the list have
                // already been set to unchecked by then.
                if (opts[i]?.check == 1) {
                    return true
                }
                opts[i]?.check = 1
            } else {
                opts[i]?.check = 0
            }
        }
        mAdapter?.notifyItemChanged(position)
        return true
    }

    /**
     * sku的点击事件
     */
    fun skuClick(isAdd: Boolean?) {
        // Saved so that a failed settle call can undo the count in the right direction.
        mIsAdd = isAdd
        // 单个的sku
        val isAddCondition1 = isAdd == true && mGood?.addCount == true
        val isAddCondition2 = isAdd == false && mGood?.minusCount == true
        if (isAddCondition1) {
            // The count changes only while the guard is true. The guard is cleared either way, so
            // a second tap before the answer arrives sends the same count again instead of
            // changing it twice.
            if (isCanBeAdd) {
                mGood?.count = mGood?.count?.plus(1)
            }
            isCanBeAdd = false
        } else if (isAddCondition2) {
            if (isCanBeSubtract) {
                mGood?.count = mGood?.count?.minus(1)
            }
            isCanBeSubtract = false
        }
        // mGood may still be null here, in which case the Sku carries null count and skuId.
        mSkus?.clear()
        mSkus?.add(Sku(mGood?.count, mGood?.skuId))
        // When a gift good was picked in the dialog, it is sent as a one-element activity goods
        // list. Otherwise the constructor without that argument is used.
        val skuDetail = if (activitysGood != null) {
            val activitysGoods: ArrayList<ActivitysGood> = arrayListOf(activitysGood!!)
            SettleDetailInput(
                spuMainImage,
                cityCode,
                NumberUtil.stringToInteger(mScene),
                NumberUtil.stringToInteger(shopId, 0),
                mSkus,
                limit,
                addressId,
                giftType,
                activId,
                activitysGoods
            )
        } else {
            SettleDetailInput(
                spuMainImage,
                cityCode,
                NumberUtil.stringToInteger(mScene),
                NumberUtil.stringToInteger(shopId, 0),
                mSkus,
                limit,
                addressId,
                giftType,
                activId
            )
        }
        // GiftInfo is attached when either the gift words or the gift picture is non-empty.
        if (!giftWords.isNullOrEmpty() || !giftImage.isNullOrEmpty()) {
            skuDetail.myGiftInfo = (
                SettleDetailInput.GiftInfo(activId, giftImage, giftWords)
            )
        }

        // Looks for a type-4 row only when there are more than two rows, and copies its hidden
        // flag into mIsSelectAgreement.
        if (mList.size > 2) {
            for (i in 0 until mList.size) {
                if (mList[i].itemType == 4) {
                    mIsSelectAgreement = mList[i].hidden ?: false
                }
            }
        }
        // The answer arrives in onSettleDetailResult, which rebuilds the rows and re-arms the
        // guards.
        mPresenter?.loadSettleDetail(skuDetail)
    }

    /**
     * Dispatches the clicks registered in initContentView.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_to_pay -> {
                // Ignores repeated taps, so one press sends at most one order.
                if (ExtendUtil.isFastDoubleClick()) {
                    return
                }
                val activitiesDetail = mOutput?.detail?.activitiesDetail
                val goods = activitiesDetail?.goods
                // When no activity good is fixed yet and more than one can be chosen, the picker
                // opens instead of submitting. Its confirm callback sends a new settle request,
                // and the user taps pay again afterwards.
                if (goods == null || goods.isEmpty()) {
                    if ((activitiesDetail?.goodsChoose?.goods?.size ?: 0) > 1) {
                        setListener()
                        giftSelectDialog?.show()
                        return
                    }
                }
                // Opens the progress dialog before the request. The presenter is expected to close
                // it through hideLoadingDialog.
                showLoadingDialog("")
                val goodsList = ArrayList<Goods>()
                if (mList.isNotEmpty()) {
                    // The order is built from the first good of the first type-1 row, so only one
                    // line item is submitted.
                    val mGoods = mList.firstOrNull {
                        it.itemType == 1
                    }?.goods?.goods?.get(0)

                    goodsList.add(Goods(mGoods?.count, null, mGoods?.skuId))

                    // Any non-zero giftType marks the order as a gift.
                    val isGift = giftType != 0
                    var input: OrderCreateInput
                    // An activity purchase always uses the app's location code. A normal purchase
                    // prefers the intent cityCode and falls back to the location code when it is
                    // empty.
                    if (hasActivId) {
                        input = OrderCreateInput(
                            AppConfig.getLocationCode(),
                            goodsList,
                            mOutput?.detail?.preCommitNo,
                            NumberUtil.stringToInteger(mScene),
                            NumberUtil.stringToInteger(shopId),
                            isGift,
                            limit,
                            addressId,
                            mOutput?.detail?.type,
                            giftType,
                            spuMainImage,
                            activId
                        )
                    } else {
                        input = OrderCreateInput(
                            if (cityCode.isNullOrEmpty()) AppConfig.getLocationCode() else cityCode,
                            goodsList,
                            mOutput?.detail?.preCommitNo,
                            NumberUtil.stringToInteger(mScene),
                            NumberUtil.stringToInteger(shopId),
                            isGift,
                            limit,
                            addressId,
                            mOutput?.detail?.type,
                            giftType,
                            spuMainImage,
                            activId
                        )
                    }
                    // Non-null activities from the current settle detail are attached only when
                    // the list is non-empty.
                    val activities = mOutput?.detail?.activitiesDetail?.activities
                    if (activities != null && activities.isNotEmpty()) {
                        input.activities = activities.filterNotNull()
                    }
                    // Uses the gift picture and words from the latest settle output first, then
                    // the values saved in initList, then an empty string, so GiftInfo never holds
                    // null text.
                    input.myGiftInfo = (
                        GiftInfo(
                            activId,
                            mOutput?.giftPic ?: giftImage ?: "",
                            mOutput?.giftWords ?: giftWords ?: ""
                        )
                    )
                    // The result comes back in onOrderCreateResult.
                    mPresenter?.submitOrder(input)
                }
            }
            R.id.iv_agreement_checkbox -> { //协议勾选事件
                // Unticking always disables the button, whatever the gift or address state is.
                if (isSelectAgreement == true) {
                    isSelectAgreement = false
                    //协议未选择，直接按钮置灰
                    setButtonBg(
                        R.drawable.mall_shape_pay_yellow_enable_bg, R.color.lib_black_D8D8D8, false
                    )
                    mIvCheckBox?.isSelected = isSelectAgreement ?: false
                } else {
                    // Ticking re-applies the rule from setDefaultData. An activity purchase needs
                    // giftType not 0. Otherwise detail.type other than 2, or a known address,
                    // enables the button. For example, type 2 with no address stays disabled.
                    isSelectAgreement = true
                    //协议选择，按钮按条件恢复
                    val canPay = if (hasActivId) giftType != 0 else (mOutput?.detail?.type != 2 || rnAddressInfo != null)
                    if (canPay) {
                        setButtonBg(R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true)
                    } else {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_enable_bg, R.color.lib_black_D8D8D8, false
                        )
                    }
                    mIvCheckBox?.isSelected = isSelectAgreement ?: false
                }
            }
            // Tapping the dim background or the close icon hides the blessing overlay. A tap on
            // the image itself reaches onClick but matches no branch.
            R.id.ctl_blessing_gift_dialog, R.id.iv_blessing_gift_dialog_close -> {
                mCtlBlessingDialog?.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the gift-select dialog with a new one built from the current goodsChoose, without
     * showing it. Callers call show. The confirm callback stores the picked good and sends a new
     * settle request that includes it.
     */
    fun setListener() {
        giftSelectDialog = null
        giftSelectDialog = GiftSelectDialog(this, mOutput?.detail?.activitiesDetail?.goodsChoose)
        giftSelectDialog?.setConfirmListener(object : GiftSelectDialog.ConfirmListener {
            override fun onConfirm(good: ActivitysGood?) {
                activitysGood = good

                // mGood is taken from the first type-1 row only when there is more than one row.
                // Otherwise it keeps its earlier value.
                val size = mList.size
                if (size > 1) {
                    for (i in 0 until size) {
                        if (mList[i].itemType == 1) {
                            mGood = mList[i].goods?.goods?.get(0)
                            break
                        }
                    }
                }
                mSkus?.clear()
                mSkus?.add(Sku(mGood?.count, mGood?.skuId))

                // A null good gives an empty activity goods list, because listOfNotNull drops it.
                val skuDetail: SettleDetailInput = SettleDetailInput(
                    spuMainImage,
                    cityCode,
                    NumberUtil.stringToInteger(mScene),
                    NumberUtil.stringToInteger(shopId, 0),
                    mSkus,
                    limit,
                    addressId,
                    giftType,
                    activId,
                    listOfNotNull(good)
                )
                if (!giftWords.isNullOrEmpty() || !giftImage.isNullOrEmpty()) {
                    skuDetail.myGiftInfo = (
                        SettleDetailInput.GiftInfo(
                            activId, giftImage, giftWords
                        )
                    )
                }

                if (mList.size > 2) {
                    for (i in 0 until mList.size) {
                        if (mList[i].itemType == 4) {
                            mIsSelectAgreement = mList[i].hidden ?: false
                        }
                    }
                }
                // Like skuClick, the new totals and rows arrive in onSettleDetailResult.
                mPresenter?.loadSettleDetail(skuDetail)
            }
        })
    }

    /**
     * Overlay views bound in initContentView. The overlay is hidden in onClick, and initData loads
     * its image.
     */
    private var mIvBlessingDialogImg: McdImage? = null
    private var mIvBlessingClose: ImageView? = null
    private var mCtlBlessingDialog: ConstraintLayout? = null

    /**
     * Delivered on the main thread, so the handlers may touch views and fields directly. A null
     * event or a null name returns at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationRequest?) {
        when (event?.notifName ?: return) {
            "RN_PaySuccessTracker" -> {
                // Payment success reported from the React Native side is tracked with the last
                // create result and the intent's card data.
                trackPayOrderDetail(
                    mResult,
                    mOutput?.detail?.goodsDetail,
                    mProductType,
                    mDetailOutput,
                    mProductType,
                    cardId,
                    cardName
                )
            }
            "MALL_ADDRESS_SELECT" -> {
                // An empty payload is ignored, so the current address stays.
                if (TextUtils.isEmpty(event.params)) {
                    return
                }
                try {
                    // A decode failure throws, is caught as a RuntimeException and is logged. In
                    // that case the address fields and the totals stay as they were.
                    rnAddressInfo = JsonUtil.decode(event.params, RNAddressInfo::class.java)
                    addressId = rnAddressInfo?.id

                    val size = mList.size
                    if (size > 1) {
                        for (i in 0 until size) {
                            if (mList[i].itemType == 1) {
                                mGood = mList[i].goods?.goods?.get(0)
                                break
                            }
                        }
                    }
                    mSkus?.clear()
                    mSkus?.add(Sku(mGood?.count, mGood?.skuId))

                    // Unlike skuClick, this request carries no activity goods, so a gift good
                    // picked earlier is not sent with the new address.
                    val skuDetail: SettleDetailInput = SettleDetailInput(
                        spuMainImage,
                        cityCode,
                        NumberUtil.stringToInteger(mScene),
                        NumberUtil.stringToInteger(shopId, 0),
                        mSkus,
                        limit,
                        addressId,
                        giftType,
                        activId
                    )
                    if (!giftWords.isNullOrEmpty() || !giftImage.isNullOrEmpty()) {
                        skuDetail.myGiftInfo = (
                            SettleDetailInput.GiftInfo(
                                activId, giftImage, giftWords
                            )
                        )
                    }

                    mPresenter?.loadSettleDetail(skuDetail)
                } catch (e: RuntimeException) {
                    LogUtil.e(MallDetailActivity.Tag, e.message)
                }
            }
        }
    }

    /**
     * Unregisters from the bus and clears the callbacks of the handler held in mHandler, so a
     * pending poll or a delayed finish does not run after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Sends the pay tracking event for the first good of the given detail. The only caller passes
     * mProductType both as productType and as mProductType.
     */
    private fun trackPayOrderDetail(
        output: OrderCreateOutput?,
        detail: GoodsDetail?,
        productType: String?,
        detailOutput: MallDetailOutput?,
        mProductType: String?,
        cardId: String?,
        cardName: String?
    ) {
        EventTracker.trackPayOrderDetail(
            output?.orderId,
            detail?.goods?.get(0)?.skuId.toString(),
            detail?.goods?.get(0)?.spuName,
            productType,
            detail?.goods?.get(0)?.count,
            detailOutput?.linePrice,
            detail?.goods?.get(0)?.priceText,
            detail?.realTotalAmount,
            belongPage,
            mProductType,
            cardId,
            cardName,
            detail?.realTotalAmount,
            detail?.realTotalPoints
        )
    }

    /**
     * A null output means the create call failed. A connected device with code "6000227" opens the
     * lack-of-gifts dialog. Any other code shows the fail dialog. Without a network connection,
     * the generic network message is shown. On success the result is stored, the loading gif and
     * seckill text are filled, and checkPayResult decides what comes next.
     */
    override fun onOrderCreateResult(output: OrderCreateOutput?, errorMsg: String?, errorCode: String?) {
        // This local gift label shadows the orderType field. The field is reached below as
        // this.orderType.
        val orderType = when (giftType) {
            1 -> "送给一人"
            2 -> "送给多人"
            else -> ""
        }
        if (output == null) {
            if (NetWorkUtils.isConnected(this)) {
                if (StringUtil.strEquals("6000227", errorCode)) { //礼品卡有礼品不足，删除营销信息
                    showLackOfGiftsDialog(errorMsg)
                } else {
                    orderCreateFailDialog?.showMessage(errorMsg, errorCode)
                }

                // Failures are tracked only when a message exists. The total amount is converted
                // to a float, and the points flag is true when the points text is non-empty.
                if (!errorMsg.isNullOrEmpty()) {
                    val params = HashMap<String?, Any?>()
                    params["belong_page"] = "麦麦商城"
                    params["fail_reason"] = errorMsg ?: ""
                    AppTrackUtil.track("pageView", params)
                    EventTracker.trackPayOrder(
                        pageSource,
                        mResult?.orderId,
                        mOutput?.detail?.goodsDetail?.realTotalAmount?.toFloat(),
                        mOutput?.detail?.goodsDetail?.realTotalPoints,
                        (mOutput?.detail?.goodsDetail?.realTotalPoints?.length ?: 0) > 0, this.orderType, "",
                        "1",
                        getString(R.string.main_page_activity), false, errorMsg, orderType, cardId, cardName
                    )
                }
            } else {
                orderCreateFailDialog?.showMessage(getString(R.string.network_exception), errorCode)
            }
            return
        }

        // Stored before checkPayResult, because later seckill polls read the round count and the
        // delay from mResult.
        mResult = output
        mIvLoading?.setGifUrl(mResult?.secKillPic)
        mTvLoading?.text = output.secKillMsg
        checkPayResult(output, null, orderType)
    }

    /**
     * A null output or an empty orderId ends the poll. Code "6000227" opens the lack-of-gifts
     * dialog and keeps the screen open. Any other failure shows the message and closes the screen.
     */
    override fun onSecKillDetailResult(output: SecKillOutput?, errorMsg: String?, errorCode: String?) {
        if (output == null || StringUtil.isNullOrEmpty(output.orderId)) {
            mCtlLoading?.visibility = View.GONE
            if (StringUtil.strEquals("6000227", errorCode)) { //礼品卡有礼品不足，删除营销信息
                showLackOfGiftsDialog(errorMsg)
            } else {
                DialogUtil.showShortCenterPromptToast(this, errorMsg)
                finish()
            }
            return
        }
        val orderType = when (giftType) {
            1 -> "送给一人"
            2 -> "送给多人"
            else -> ""
        }
        // Passes the stored create result together with the poll output. checkPayResult then reads
        // the status, orderId and payId from the poll output.
        checkPayResult(mResult, output, orderType)
    }

    /**
     * The dialog is created on the first call and keeps that first message. Later calls only set
     * the listener again and show it.
     */
    private fun showLackOfGiftsDialog(errorMsg: String?) {
        if (mLackOfGiftsDialog == null) {
            mLackOfGiftsDialog = DeleteConfirmDialog(this, errorMsg)
        }
        mLackOfGiftsDialog?.setDeleteListener(object : DeleteConfirmDialog.DeleteListener {
            // Confirming removes the activity data from the settle detail and from every type-1
            // row, then redraws those rows. No new settle request is sent.
            override fun onDelete() {
                val size = mList.size
                for (i in 0 until size) {
                    if (mList[i].itemType == 1) {
                        mOutput?.detail?.activitiesDetail = null
                        mList[i].activities = null
                        mAdapter?.notifyItemChanged(i)
                    }
                }
            }
        })
        mLackOfGiftsDialog?.show()
    }

    /**
     * Reads the status, orderId and payId from the seckill output when one is given, otherwise
     * from the create result, and returns when both are null. A null status counts as 1. Status 1
     * opens payment, 0 schedules another poll, and any other value is treated as complete.
     */
    private fun checkPayResult(result: OrderCreateOutput?, output: SecKillOutput?, orderType: String) {
        val orderStatus: Int
        val orderId: String?
        val payId: String?

        if (output == null) {
            result ?: return
            orderStatus = result.orderStatus ?: 1
            orderId = result.orderId
            payId = result.payId
        } else {
            orderStatus = output.orderStatus ?: 1
            orderId = output.orderId
            payId = output.payId
        }

        when (orderStatus) {
            1 -> { //支付中
                mCtlLoading?.visibility = View.GONE
                // The pay component opens before the orderId check, so an empty orderId still
                // reaches payment but skips the tracking below.
                showPaymentChannelDialog(payId, orderId)
                if (orderId.isNullOrEmpty()) {
                    return
                }
                mOutput?.detail?.goodsDetail?.let { goodsDetailDetails ->
                    if (goodsDetailDetails.goods.isNullOrEmpty()) {
                        return@let
                    }
                    val good = goodsDetailDetails.goods?.get(0)
                    val orderType1 = this.orderType
                    val belongList = belongList
                    val skuID = good?.skuId.toString()
                    val spuName = good?.spuName
                    val goodsCount = good?.count

                    // The price strings are converted to doubles for tracking. A null result from
                    // the conversion is recorded as 0.
                    val numberPriceText = NumberUtil.stringToDouble(good?.priceText)
                    val numberRealTotalAmount =
                        NumberUtil.stringToDouble(goodsDetailDetails.realTotalAmount)
                    val cardId = cardId
                    val cardName = cardName
                    val params = HashMap<String, Any>()

                    params["order_id"] = orderId
                    params["order_type"] = orderType1 ?: ""
                    params["commodity_id"] = skuID
                    params["commodity_name"] = spuName ?: ""
                    params["commodity_quantity"] = goodsCount ?: 0
                    params["list_name"] = belongList ?: ""
                    params["original_price"] = numberPriceText ?: 0
                    params["total_price"] = numberRealTotalAmount ?: 0
                    params["gift_type"] = orderType
                    params["card_id"] = cardId ?: ""
                    params["card_name"] = cardName ?: ""

                    AppTrackUtil.track("submitOrderDetail", params)
                }
            }
            // Each poll is scheduled here. Its answer returns through onSecKillDetailResult back
            // into this method, so status 0 keeps the loop going.
            0 -> { //秒杀结果轮询
                mCtlLoading?.visibility = View.VISIBLE
                mHandler = Handler()
                // The round limit and the delay come from mResult, with defaults of 10 rounds and
                // 1000 ms. For example, with the defaults and count at 10, no further poll is
                // posted and the timeout branch runs.
                if (count ?: 0 < (mResult?.secKillRound ?: 10)) {
                    mHandler?.postDelayed({
                        mPresenter?.getSecKillDetail(orderId)
                        // count grows only when the delayed poll actually runs, not when it is
                        // scheduled.
                        count = count?.plus(1)
                    }, mResult?.secKillDurationPerRound ?: 1000)
                } else {
                    // On timeout the seckill failure message is shown, and the screen closes 1500
                    // ms later so the toast stays visible.
                    mCtlLoading?.visibility = View.GONE
                    DialogUtil.showShortCenterPromptToast(this, output?.failedMsg)//秒杀超时提示
                    mHandler?.postDelayed({
                        finish()
                    }, 1500)
                }
            }
            else -> { //支付完成
                // Completed payment routes by hasGift and then by hasActivId. Each route needs a
                // non-empty orderId and returns early without one.
                mCtlLoading?.visibility = View.GONE
                if (hasGift == true) { //支付完成，以及是否有赠送标识
                    if (hasActivId) { //是否有活动id
                        if (orderId.isNullOrEmpty()) {
                            return
                        }
                        DialogUtil.showShortCenterPromptToast(
                            this, getString(R.string.mall_point_exchange_success)
                        )
                        //跳转到订单详情页
                        val rnPageParameter = RNPageParameter()
                        // An activity gift order opens the React Native order detail with orderId
                        // and cityCode, then returns before the shared tracking below.
                        rnPageParameter.rctModule = "mcdmall"
                        rnPageParameter.rctModuleName = "mallOrderDetail"
                        try {
                            val paramsHashMap: HashMap<String, Any> = HashMap()
                            paramsHashMap["orderId"] = orderId
                            paramsHashMap["cityCode"] = cityCode ?: ""
                            rnPageParameter.rctModuleParams = JsonUtil.encode(paramsHashMap)
                        } catch (e: Exception) {
                            LogUtil.e(LOG_TAG, e.message ?: "")
                        }
                        UrlRouter.openRnPageWithParams(this, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter)
                        finish()
                        return
                    } else { //非活动id，普通商品
                        // Scans the rows for the gift rows (types 6 and 7). An enabled row opens
                        // the order list and then the give-card page, and a disabled row opens the
                        // order detail. Both paths finish the screen.
                        for (i in 0 until mList.size) { //礼品卡赠送场景
                            if (mList[i].itemType == 7
                                || mList[i].itemType == 6
                            ) {
                                if (mList[i].enabled == true) { //开启赠送
                                    if (orderId.isNullOrEmpty()) {
                                        return
                                    }
                                    DialogUtil.showShortCenterPromptToast(
                                        this, getString(R.string.mall_point_exchange_success)
                                    )
                                    val pageParams = HashMap<String, Any>()
                                    pageParams["needBack"] = "1"
                                    // extParams is passed as a single-quoted string, in the form
                                    // the order component reads it.
                                    pageParams["extParams"] = "{'orderCategoryId': '10'}"
                                    UrlRouter.startComponent(this, "ComponentOrder", "order_list", pageParams)
                                    val rnPageParameter = RNPageParameter()
                                    rnPageParameter.rctModule = "mcdmall"
                                    rnPageParameter.rctModuleName = "mallGiveCard"
                                    try {
                                        val paramsHashMap: HashMap<String, Any> = HashMap()

                                        paramsHashMap["orderId"] = orderId
                                        rnPageParameter.rctModuleParams = JsonUtil.encode(paramsHashMap)
                                    } catch (e: Exception) {
                                        LogUtil.e(LOG_TAG, e.message ?: "")
                                    }
                                    UrlRouter.openRnPageWithParams(
                                        this, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter
                                    )
                                    finish()
                                } else { //未开启赠送
                                    if (orderId.isNullOrEmpty()) {
                                        return
                                    }
                                    DialogUtil.showShortCenterPromptToast(
                                        this, getString(R.string.mall_point_exchange_success)
                                    )
                                    val rnPageParameter = RNPageParameter()
                                    rnPageParameter.rctModule = "mcdmall"
                                    rnPageParameter.rctModuleName = "mallOrderDetail"
                                    try {
                                        val paramsHashMap: HashMap<String, Any> = HashMap()
                                        paramsHashMap["orderId"] = orderId
                                        paramsHashMap["cityCode"] = cityCode ?: ""
                                        rnPageParameter.rctModuleParams = JsonUtil.encode(paramsHashMap)
                                    } catch (e: Exception) {
                                        LogUtil.e(LOG_TAG, e.message ?: "")
                                    }
                                    UrlRouter.openRnPageWithParams(
                                        this, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter
                                    )
                                    finish()
                                }
                            }
                        }
                    }
                } else { //商城-积分商城全部跳转到订单详情页
                    // Orders without a gift go to the order detail through jumpOrderDetail, which
                    // also posts a refresh event.
                    if (orderId.isNullOrEmpty()) {
                        return
                    }
                    DialogUtil.showShortCenterPromptToast(
                        this, getString(R.string.mall_point_exchange_success)
                    )
                    jumpOrderDetail(orderId)
                }

                // Runs after the non-activity routes, since finish does not stop this method. The
                // tracking call uses the local gift label as its order type.
                val goodsDetail = mOutput?.detail?.goodsDetail
                if (!goodsDetail?.goods.isNullOrEmpty()) {
                    val good = goodsDetail?.goods?.get(0)
                    EventTracker.trackPayOrderDetail(
                        orderId,
                        good?.skuId.toString(),
                        good?.spuName,
                        mProductType,
                        good?.count,
                        mDetailOutput?.linePrice,
                        good?.priceText,
                        goodsDetail?.realTotalAmount,
                        belongPage,
                        orderType,
                        cardId,
                        cardName,
                        goodsDetail?.realTotalAmount,
                        goodsDetail?.realTotalPoints
                    )

                }
            }
        }
    }

    /**
     * 跳转订单详情
     */
    private fun jumpOrderDetail(orderId: String?) {
        // Opens the React Native order detail with orderId and cityCode, both defaulting to empty
        // strings. It posts OnRefreshEvent so other screens reload, then closes this screen.
        val rnPageParameter = RNPageParameter()
        rnPageParameter.rctModule = "mcdmall"
        rnPageParameter.rctModuleName = "mallOrderDetail"
        try {
            val paramsHashMap: HashMap<String, Any> = HashMap()
            paramsHashMap["orderId"] = orderId ?: ""
            paramsHashMap["cityCode"] = cityCode ?: ""
            rnPageParameter.rctModuleParams = JsonUtil.encode(paramsHashMap)
        } catch (e: Exception) {
            LogUtil.e("OrderConfirmAvtivity", e.message ?: "")
        }
        UrlRouter.openRnPageWithParams(this, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter)
        EventBus.getDefault().post(OnRefreshEvent())
        finish()
    }

    /**
     * 跳转支付页面
     */
    private fun showPaymentChannelDialog(payId: String?, orderId: String?) {
        // Starts the pay component. The success and failure urls both point to the order list,
        // with a redirectUrl to the order detail. The callback then tracks the outcome and routes
        // the user.
        var isGift = false
        val params = HashMap<String, Any>()
        val paramsHashMap = HashMap<String, Any>()

        // Only gift types 1 and 2 are passed through. Any other value, null included, becomes "0".
        val gifType = if (giftType == 1 || giftType == 2) giftType.toString() else "0"
        paramsHashMap["orderId"] = orderId ?: ""
        paramsHashMap["giftType"] = gifType

        var successUrl = ""
        try {
            // A deep link to the order detail page. Its JSON parameters are written by hand around
            // the encoded map and URL-encoded as UTF-8.
            successUrl = "mcdapp://page?iosPageName=MCDReactNativeViewController&androidPageName=com.elrotia.library.rn.McdReactNativeActivity&parameters=" +
                URLEncoder.encode(
                    "{\"rctModule\":\"mcdmall\",\"rctModuleParams\":" + JsonUtil.encode(paramsHashMap) +
                        ",\"rctModuleName\":\"mallOrderDetail\"}",
                    "utf-8"
                )
            // Set only after the link is built, so an exception while encoding leaves isGift
            // false.
            isGift = giftType != 0
        } catch (e: Exception) {
            LogUtil.e(LOG_TAG, e.message)
        }
        // The success link is passed through Base64DataUtil.getEncodeString before it is placed in
        // the order-list url as redirectUrl.
        val redirectUrl = Base64DataUtil.getEncodeString(successUrl)
        // shopId is written into the JSON without quotes, so the raw id text becomes the JSON
        // value.
        val url = "mcdapp://page?iosPageName=MCDTabBarController&androidPageName=ComponentOrder&androidPageAction=order_list&parameters=" +
            URLEncoder.encode(
                "{\"extParams\":{\"orderCategoryId\":\"10\",\"shopId\":" + shopId + "}, \"redirectUrl\":\"" +
                    redirectUrl + "\"}",
                "utf-8"
            )

        params["parameters_pay_id"] = payId ?: ""
        params["orderId"] = orderId ?: ""
        // The success and failure urls are the same order-list link. The callback below decides
        // what to open for each outcome.
        params["parameters_success_url"] = url
        params["parameters_failed_url"] = url
        params["source"] = 1
        params["sc"] = shopId ?: ""
        params["needPayResult"] = "true"
        params["is_gift"] = if (isGift) "1" else "0" //是否选择赠送

        UrlRouter.startComponentWithCallback(
            this, "ComponentPay", "pay",
            params, object : IComponentCallback {
                override fun onResult(routeRequest: CC, callResult: CCResult) {
                    // Every callback is logged under a fixed event name with the current time and
                    // the result text.
                    AppInfoOperateProvider.getInstance().saveEventInfo(
                        "payment_jump_from_order_confirm",
                        System.currentTimeMillis(),
                        callResult.toString()
                    )
                    if (callResult.isSuccess) {
                        // A successful call without data returns without closing the screen. With
                        // data, the screen closes before the result is handled.
                        val data = callResult.data ?: return
                        finish()
                        val orderType = when (giftType) {
                            1 -> "送给一人"
                            2 -> "送给多人"
                            else -> ""
                        }

                        // Code -3 or -1 posts a refresh and tracks the failure with the method and
                        // message reported by the pay component. Code 0 is handled as success. The
                        // code is cast straight to Int.
                        when (data["payment_error_code"] as Int) {
                            -3, -1 -> { //失败
                                EventBus.getDefault().post(OnRefreshEvent())
                                EventTracker.trackPayOrder(
                                    pageSource,
                                    mResult?.orderId,
                                    mOutput?.detail?.goodsDetail?.realTotalAmount?.toFloat(),
                                    mOutput?.detail?.goodsDetail?.realTotalPoints,
                                    (mOutput?.detail?.goodsDetail?.realTotalPoints?.length ?: 0) > 0,
                                    this@OrderConfirmActivity.orderType,
                                    data["payment_method"].toString(),
                                    "1",
                                    getString(R.string.main_page_activity),
                                    false,
                                    data["payment_error_msg"].toString(),
                                    orderType,
                                    cardId, cardName
                                )
                            }
                            0 -> { //成功
                                EventBus.getDefault().post(OnRefreshEvent())
                                // Only the points shops "2" and "3" show the exchange-success
                                // toast.
                                if (shopId == "2" || shopId == "3") {
                                    DialogUtil.showShortCenterPromptToast(
                                        this@OrderConfirmActivity,
                                        getString(R.string.mall_point_exchange_success)
                                    )
                                }

                                if (hasActivId) { //跳转到订单详情页
                                    // Activity orders open the same order-list url given to the
                                    // pay component, which carries the redirect to the order
                                    // detail.
                                    UrlRouter.openUrl(this@OrderConfirmActivity, url)
                                } else { //赠送开启，去订单列表
                                    // A non-activity gift order opens a plain order list, without
                                    // redirectUrl, and then the give-card page for this orderId.
                                    if (isGift) { //跳转到订单列表页
                                        val url = "mcdapp://page?iosPageName=MCDTabBarController&androidPageName=ComponentOrder&androidPageAction=order_list&parameters=" +
                                            URLEncoder.encode(
                                                "{\"extParams\":{\"orderCategoryId\":\"10\",\"shopId\":" + shopId + "}}",
                                                "utf-8"
                                            )
                                        UrlRouter.openUrl(this@OrderConfirmActivity, url)

                                        val rnPageParameter = RNPageParameter()
                                        rnPageParameter.rctModule = "mcdmall"
                                        rnPageParameter.rctModuleName = "mallGiveCard"
                                        try {
                                            val paramsHashMap: HashMap<String, Any> = HashMap()
                                            paramsHashMap["orderId"] = orderId ?: ""
                                            rnPageParameter.rctModuleParams = JsonUtil.encode(paramsHashMap)
                                        } catch (e: Exception) {
                                            LogUtil.e(LOG_TAG, e.message ?: "")
                                        }
                                        UrlRouter.openRnPageWithParams(
                                            this@OrderConfirmActivity,
                                            "com.elrotia.library.rn.McdReactNativeActivity",
                                            rnPageParameter
                                        )
                                        finish()
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * The presenter calls this before its requests. It opens the progress dialog from
     * BaseActivity.
     */
    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSettleDetailResult(output: SettleDetailOutput?, msg: String?) {
        // A failed settle call shows the message and moves mGood's count one step back against
        // mIsAdd. The guards are not re-armed on this path.
        if (output == null) {
            DialogUtil.showShortPromptToast(this, msg)
            if (mIsAdd == true) {
                mGood?.apply {
                    count = count?.minus(1)
                }
            } else {
                mGood?.apply {
                    count = count?.plus(1)
                }
            }
            return
        }
        mOutput = output
        // The rows are rebuilt in the same order as in initList, but rnAddressInfo is not taken
        // from the answer, so the address from the intent or the address event is kept.
        mList.clear()
        output.detail?.let {
            // A toastTip from the server is shown. The picked activity good is then dropped and
            // the picker is rebuilt but not shown, so the next pay tap offers a choice again.
            if (!it.toastTip.isNullOrEmpty()) {
                DialogUtil.showShortPromptToast(this, it.toastTip)
                activitysGood = null
                giftSelectDialog = null
                setListener()
            }
        }
        spuMainImage = output.detail?.spuMainImage
        if (output.detail?.type == 2) { // 如果是实物，就显示地址
            mList.add(
                CheckoutItem(
                    5, rnAddressInfo, locationName
                )
            )
        }
        if (shopId == "2" || shopId == "3") {
            mTvTotalPrice?.text = output.detail?.goodsDetail?.realTotalPoints
        } else {
            val price = output.detail?.goodsDetail?.realTotalAmount ?: ""
            if (price.contains(".0")) {
                val index = price.indexOf(".0")
                mTvTotalPrice?.text = price.substring(0, index)
                mTvTotalPriceAfter?.text = price.substring(index, price.length)
                mTvTotalPriceAfter?.visibility = View.VISIBLE
            } else {
                mTvTotalPrice?.text = output.detail?.goodsDetail?.realTotalAmount
                mTvTotalPriceAfter?.visibility = View.GONE
            }
            if (StringUtil.strEquals("2", output.detail?.goodsDetail?.buyType)) { //积分购买
                setPoint(output.detail)
            } else {
                mTvPriceTotal?.visibility = View.VISIBLE
                mTvPointsTotal?.visibility = View.GONE
            }
        }
        // Re-checks the options against the current giftType, so the user's choice survives the
        // rebuilt answer.
        giftOpts = output.detail?.giftOpts?.filterNotNull()
        val giftOptsSize = giftOpts?.size ?: 0
        for (i in 0 until giftOptsSize) {
            if (giftType == giftOpts?.get(i)?.giftType) {
                giftOpts?.get(i)?.check = 1
            } else {
                giftOpts?.get(i)?.check = 0
            }
        }

        mList.add(
            CheckoutItem(
                1,
                mStatus,
                mOmjFlag,
                mOmallLabelUrl,
                output.detail?.goodsDetail,
                output.detail?.pointsIcon,
                shopId,
                output.detail?.availablePoints,
                output.detail?.type,
                output.detail?.availablePointName,
                output.detail?.gift,
                output.detail?.activitiesDetail
            )
        )
        /**商城商品列表-礼品卡赠与相关**/

        if (!giftOpts.isNullOrEmpty()) {
            // With more than two options, a quantity of 1 and the option at index 2 checked, the
            // choice moves to the option whose giftType is 1. For example, options with types 0, 1
            // and 2, count 1 and the third checked end with giftType 1 and only the second option
            // checked.
            if ((giftOpts?.size ?: 0) > 2 && output.detail?.goodsDetail?.goods?.get(0)?.count == 1 && giftOpts?.get(
                    2
                )?.check == 1
            ) {
                for (i in 0 until (giftOpts?.size ?: 0)) {
                    if (giftOpts?.get(i)?.giftType == 1) {
                        giftType = 1
                        giftOpts?.get(i)?.check = 1
                    } else {
                        giftOpts?.get(i)?.check = 0
                    }
                }
            }
            // The option count is taken from the raw output here, while the check changes above
            // were made on the filtered giftOpts list.
            if (output.detail?.giftOpts?.size == 2) {
                mList.add(
                    CheckoutItem(
                        6,
                        output.detail?.giftOpts?.filterNotNull(),
                        output.detail?.giftDetail,
                        true,
                        output.detail?.gift
                    )
                )
            } else {
                mList.add(
                    CheckoutItem(
                        7,
                        output.detail?.giftOpts?.filterNotNull(),
                        output.detail?.giftDetail,
                        output.detail?.gift,
                        isSelect //赠送礼品开关item
                    )
                )
            }
        }
        /**权益中心的权益卡支付相关**/
        if (output.detail?.otherRights != null && output.detail?.otherRights?.rightsList?.isNotEmpty() == true) {
            mList.add(
                CheckoutItem(
                    9, output.detail?.otherRights
                )
            )
        }
        if (shopId != "2" && shopId != "3") {
            if (output.detail?.invoice != null) {
                mList.add(
                    CheckoutItem(
                        3, output.detail?.invoice!!
                    )
                )
            }
        }
        // Each title gets its link span before it is appended, so every occurrence keeps its own
        // link even when two titles are the same.
        if (!output.detail?.agreements.isNullOrEmpty()) {
            val agreementsBuilder = SpannableStringBuilder(
                getString(R.string.mall_agreement_front)
            )
            val agreements = mOutput?.detail?.agreements
            // mOutput was set to output above, so this reads the same agreements that were just
            // tested.
            if (agreements.isNullOrEmpty()) {
                return
            }
            val size = agreements.size
            for (i in 0 until size) {
                val agreeAll = SpannableStringBuilder(agreements[i]?.title)
                agreeAll.setSpan(
                    TextLinkSpan(
                        this, agreements[i]?.url
                    ), 0, agreeAll.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                if (agreements.size > 1) {
                    if (i == agreements.size - 1) {
                        agreementsBuilder.append(agreeAll)
                    } else {
                        agreementsBuilder.append(agreeAll).append(getString(R.string.mall_string_and))
                    }
                } else {
                    agreementsBuilder.append(agreeAll)
                }
            }
            mTvAgreement?.text = agreementsBuilder
            mTvAgreement?.movementMethod = LinkMovementMethod.getInstance()

            // Uses the checkbox flag, and then the same gift and address rule as setDefaultData.
            if (isSelectAgreement == true) {
                if (hasActivId) {
                    if (giftType != 0) {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true
                        )
                    } else {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_enable_bg,
                            R.color.lib_black_D8D8D8,
                            false
                        )
                    }
                } else {
                    if (output.detail?.type != 2) {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true
                        )
                    } else {
                        if (rnAddressInfo == null) {
                            setButtonBg(
                                R.drawable.mall_shape_pay_yellow_enable_bg,
                                R.color.lib_black_D8D8D8,
                                false
                            )
                        } else {
                            setButtonBg(
                                R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true
                            )
                        }
                    }
                }
            } else {
                setButtonBg(
                    R.drawable.mall_shape_pay_yellow_enable_bg, R.color.lib_black_D8D8D8, false
                )
            }
            mCtlAgreements?.visibility = View.VISIBLE
        } else {
            // Without agreements, the button follows the gift and address rule alone and the
            // agreement row is hidden.
            if (hasActivId) {
                if (giftType != 0) {
                    setButtonBg(
                        R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true
                    )
                } else {
                    setButtonBg(
                        R.drawable.mall_shape_pay_yellow_enable_bg, R.color.lib_black_D8D8D8, false
                    )
                }
            } else {
                if (output.detail?.type != 2) {
                    setButtonBg(
                        R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true
                    )
                } else {
                    if (rnAddressInfo == null) {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_enable_bg, R.color.lib_black_D8D8D8, false
                        )
                    } else {
                        setButtonBg(
                            R.drawable.mall_shape_pay_yellow_bg, R.color.lib_gray_222, true
                        )
                    }
                }
            }
            mCtlAgreements?.visibility = View.GONE
        }
        // Redraws every rebuilt row, then re-arms the plus and minus guards so the next quantity
        // tap can change the count.
        mAdapter?.notifyDataSetChanged()
        if (!isCanBeAdd) isCanBeAdd = true
        if (!isCanBeSubtract) isCanBeSubtract = true
    }

    /**
     * Hides the points text, its plus sign and its icon when the points total is empty. Otherwise
     * it shows them with the goods icon, and hides the price only when the main price text is
     * empty.
     */
    private fun setPoint(it: Detail?) {
        if (it?.goodsDetail?.realTotalPoints.isNullOrEmpty()) {
            mTevPointsAdd?.visibility = View.GONE
            mTvPointsTotal?.visibility = View.GONE
            mIvPointsTotal?.visibility = View.GONE
        } else {
            mTevPointsAdd?.visibility = View.VISIBLE
            mTvPointsTotal?.visibility = View.VISIBLE
            mTvPointsTotal?.text = it?.goodsDetail?.realTotalPoints

            if (mTvTotalPrice?.text.toString().isEmpty()) {
                mTvPriceTotal?.visibility = View.GONE
            } else {
                mTvPriceTotal?.visibility = View.VISIBLE
            }
            mIvPointsTotal?.visibility = View.VISIBLE
            mIvPointsTotal?.setImageUrl(it?.goodsDetail?.pointsIcon)
        }
    }

    /**
     * The adapter receives mList, which later rebuilds change in place. Its edit callback rebuilds
     * the gift picker and shows it.
     */
    private fun initRecyclerView() {
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mAdapter = OrderConfirmAdapter(mList)
        mAdapter?.setListener(object : OrderConfirmAdapter.EditListener {
            override fun onEdit() {
                setListener()
                giftSelectDialog?.show()
            }
        })
        // After attaching, change animations are turned off, so the notifyItemChanged calls redraw
        // rows without a cross-fade.
        mRecyclerView?.adapter = mAdapter
        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Extra keys shared by startActivity and getIntentData. A key must be written and read under
     * the same constant.
     */
    companion object {

        const val INTENT_PRODUCT_STATUS = "intent_product_status"
        const val INTENT_PRODUCT_OMJ_FLAG = "intent_product_omj_flag"
        const val INTENT_OMALL_LABEL_URL = "intent_omall_label_url"
        const val INTENT_SETTLE_DETAIL = "intent_settle_detail"
        const val INTENT_BASE_COUNT = "intent_base_count"
        const val INTENT_BELONG_LIST = "intent_belong_list"
        const val INTENT_PAGE_SOURCE = "intent_page_source"
        const val INTENT_PRODUCT_ID = "intent_product_id"
        const val INTENT_PRODUCT_TYPE = "intent_product_type"

        const val INTENT_SHOP_ID = "intent_shop_id"
        const val INTENT_CITY_CODE = "intent_city_code"
        const val INTENT_ADDRESS_ID = "intent_address_id"
        const val INTENT_ADDRESS_INFO = "intent_address_info"
        const val INTENT_LOCATION_NAME = "intent_location_name"

        const val INTENT_DETAIL_OUTPUT = "intent_detail_output"

        const val INTENT_CARD_ID = "intent_card_id"
        const val INTENT_CARD_NAME = "intent_card_name"

        const val INTENT_ACTIV_ID = "intent_activ_id"

        /**
         * Tag for the error logs in this class. jumpOrderDetail uses its own literal tag instead.
         */
        val LOG_TAG = OrderConfirmActivity::class.java.simpleName

        /**
         * Puts every argument into the intent and starts the screen, and returns without doing
         * anything when activity is null. INTENT_BASE_COUNT and INTENT_ACTIV_ID are not set, so
         * getIntentData reads their defaults of 1 and 0, and screens started this way are direct
         * purchases.
         */
        fun startActivity(
            activity: FragmentActivity?,
            status: Int?,
            omjFlag: Boolean?,
            omallLabelUrl: String?,
            productId: String?,
            output: SettleDetailOutput?,
            belongList: String?,
            productType: String?,
            mOutput: MallDetailOutput?,
            pageSource: String?,
            shopId: String?,
            cityCode: String?,
            addressId: String?,
            rnAddressInfo: RNAddressInfo?,
            locationName: String?,
            cardId: String?,
            cardName: String?
        ) {
            if (activity == null) {
                return
            }

            val intent = Intent(activity, OrderConfirmActivity::class.java)
            intent.putExtra(INTENT_PRODUCT_STATUS, status)
            intent.putExtra(INTENT_PRODUCT_OMJ_FLAG, omjFlag)
            intent.putExtra(INTENT_OMALL_LABEL_URL, omallLabelUrl)
            intent.putExtra(INTENT_PRODUCT_ID, productId)
            intent.putExtra(INTENT_SETTLE_DETAIL, output)
            intent.putExtra(INTENT_BELONG_LIST, belongList)
            intent.putExtra(INTENT_PRODUCT_TYPE, productType)
            intent.putExtra(INTENT_DETAIL_OUTPUT, mOutput)
            intent.putExtra(INTENT_PAGE_SOURCE, pageSource)
            intent.putExtra(INTENT_SHOP_ID, shopId)
            intent.putExtra(INTENT_CITY_CODE, cityCode)
            intent.putExtra(INTENT_ADDRESS_ID, addressId)
            intent.putExtra(INTENT_ADDRESS_INFO, rnAddressInfo)
            intent.putExtra(INTENT_LOCATION_NAME, locationName)
            intent.putExtra(INTENT_CARD_ID, cardId)
            intent.putExtra(INTENT_CARD_NAME, cardName)
            activity.startActivity(intent)
        }
    }
}
