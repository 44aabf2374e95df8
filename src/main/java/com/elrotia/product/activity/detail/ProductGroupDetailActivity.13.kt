package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.event.index.ProductEventIndex
import app.product.contract.DetailMoveListener
import app.product.contract.ProductDetailView
import app.product.detail.DCPricePresenter
import app.product.detail.ProductSpecPresenter
import app.product.tracking.SerializationUtil
import app.router.UrlRouter
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductBottomProView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    private var mPresenter: ProductSpecPresenter? = null
    private var mDcPresenter: DCPricePresenter? = null

    private var mDetailInput: ProductDetailInput? = null

    private var mSelectTime: DayPartTimeData? = null

    private var mTopCorner = 0f
    private var mAdapter: DetailDynamicComboAdapter? = null
    private var mSetMealAdapter: DetailSetMealAdapter? = null

    //套餐加餐dialog 里面选择数量时使用到， 非入参
    private var mCurrentSelectNumber = 1L
    private lateinit var mProductPrice: BigDecimal
    private var mShowInfoListListener: View.OnClickListener? = null





    override fun getContentLayout(): Int {
        return R.layout.product_activity_group_detail
    }

    override fun getIntentData() {
        super.getIntentData()
        if (intent != null) {
            mDetailInput = intent.getSerializableExtra("intent_detail_input") as? ProductDetailInput
            mSelectTime = intent.getSerializableExtra("intent_mds_select_time") as? DayPartTimeData
        }
    }

    class ComboSelectionState {
        var counts: HashMap<String, Int> = HashMap()
        var selected: Boolean? = false
        var enabled: Boolean? = false
        var title: String? = ""
        var subtitle: String? = ""
    }

    override fun initContentView() {
        super.initContentView()
        //注册事件索引后订阅默认事件总线
        val eventBusBuilder = EventBus.builder()
        eventBusBuilder.addIndex(ProductEventIndex())
        eventBusBuilder.build()
        EventBus.getDefault().register(this)

        mTopCorner = ExtendUtil.dip2px(this, 20f).toFloat()

        //弹窗底部对齐，高度为初始高度
        val dialogLayoutParams = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams
        dialogLayoutParams?.height = mInitHeight
        (dialogLayoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams = dialogLayoutParams

        val imageLayoutParams = findViewById<View>(R.id.include_group_product_image)?.layoutParams
        // Header image height is 66% of screen width, e.g. 1080 px wide gives 712 px; the
        // background below uses the same value so they line up.
        imageLayoutParams?.height = (AppConfig.screenWidth * 0.66f).toInt()
        findViewById<View>(R.id.include_group_product_image)?.layoutParams = imageLayoutParams

        val headerBgLayoutParams = findViewById<McdImage>(R.id.iv_header_image_bg)?.layoutParams
        headerBgLayoutParams?.height = (AppConfig.screenWidth * 0.66f).toInt()
        findViewById<McdImage>(R.id.iv_header_image_bg)?.layoutParams = headerBgLayoutParams

        //早餐时段使用早餐背景图
        val headerBgRes = if ("1" == mDetailInput?.daypartCode) R.drawable.product_detail_image_breakfast_bg else R.drawable.product_detail_image_bg
        // Only the top two corners are rounded, by 20dp.
        findViewById<McdImage>(R.id.iv_header_image_bg)?.loadRoundedImage(headerBgRes, mTopCorner, mTopCorner, 0f, 0f)

        findViewById<View>(R.id.view_detail_bg)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<ImageView>(R.id.iv_top_bar_back)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<ImageView>(R.id.iv_down_to_close)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setMoveListener(mMoveListener)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setOnClickListener(null)

        // A non-empty rights URL is opened directly; otherwise the card detail page opens with the
        // card id from the input, which may be null.
        findViewById<TextView>(R.id.tv_oh_card).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                val rightsUrl = mProductDetailInfo?.rightInfo?.rightsUrl
                if (!TextUtils.isEmpty(rightsUrl)) {
                    UrlRouter.openUrl(this@ProductGroupDetailActivity, mProductDetailInfo?.rightInfo?.rightsUrl)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val map = HashMap<String, String?>()
                map["cardId"] = mDetailInput?.cardId
                openCardDetailRnPage(map)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        findViewById<ImageView>(R.id.iv_share).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                mPresenter?.shareProduct(
                    mDetailInput?.orderType,
                    mDetailInput?.productCode,
                    mProductDetailInfo?.name ?: "",
                    findViewById<RelativeLayout>(R.id.rl_image),
                    mDetailInput?.beType
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        val bottomBtnView = findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
        val priceView = findViewById<ProductBottomProView>(R.id.pro_price_view)
        val gifBgView = findViewById<McdImage>(R.id.iv_bottom_gif_bg)
        bottomBtnView.bindViews(priceView, gifBgView, findViewById<View>(R.id.ll_line_bg), findViewById<View>(R.id.view_line_in_single_detail))

        mHeaderFoodFloatNumberView?.setOnClickListener(mShowInfoListListener)

        // The pin id is moved into the activity and cleared on the input, so later requests built
        // from the input do not reuse it.
        if (!TextUtils.isEmpty(mDetailInput?.orderMode)) {
            mOrderMode = mDetailInput?.orderMode ?: ""
            mPinId = mDetailInput?.pinId ?: ""
            mDetailInput?.pinId = ""
        }
        showShareIcon()
    }

    override fun initData() {
        super.initData()
        // Without input the page closes before any presenter is created, so presenter calls
        // elsewhere stay null-safe no-ops.
        if (mDetailInput == null) {
            finish()
            return
        }

        mDcPresenter = DCPricePresenter(this, this, mSelectTime)
        mPresenter = ProductSpecPresenter(this, this, mSelectTime)
        // The three negative sentinels and false are passed as they stand for the first detail
        // load.
        mPresenter?.loadProductDetail(-1, -1, -2, mDetailInput, false)

        val viewAnimator  = ViewAnimator.animate(findViewById<View>(R.id.view_detail_bg))
        viewAnimator.property("alpha", 0f, 1f)
        viewAnimator.duration(1000L)
        viewAnimator.start()
    }




    // 处理升级流程
    override fun getUpgradeDetailInfo(): ProductDetailInfo? {

        // Works on a deep copy so the edits below (cleared promotion, coupons, card id, combo
        // maps) never touch the shown detail; if the copy fails the cast gives null and every
        // later step is skipped.
        val detailInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo

        // Only an explicit false stops the upgrade; a null result (no presenter) lets it go on.
        val isCanFromProduct = mPresenter?.checkCustomization(detailInfo?.customization)
        if (isCanFromProduct == false) {
            return null
        }

        //标记是否为会员
        val isMember = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE

        // The promotion id is always cleared on the upgraded item, member or not.
        detailInfo?.promotionId = null

        //如果是非加餐处理
        if (detailInfo?.type != 7) {
            this.getSelectProductForCart(detailInfo)
        } else {
            if (detailInfo != null) {
                mBaseProductPresenter?.addToCart(arrayListOf(detailInfo))
            }
        }

        val comboItems: ArrayList<ComboComprise?> = detailInfo?.comboItems ?: arrayListOf()

        // The copied and mapped combo product collections are dropped after the cart step, so that
        // step still sees them; each combo entry may be null.
        for (combo in comboItems) {
            combo?.copyComboProducts = null
            combo?.comboProductsMap = null
        }

        val cardType = detailInfo?.rightInfo?.cardType

        // Members and card type 3 carry no coupon on the upgraded item.
        if (isMember || cardType == 3) {
            detailInfo?.couponCode = null
            detailInfo?.couponId = null

        }

        // Quantity comes from the add-on dialog counter, 1 by default, not from the intent input.
        detailInfo?.quantity = mCurrentSelectNumber.toBigDecimal()
        // mProductPrice is lateinit and must be set before an upgrade is requested, or this line
        // throws.
        detailInfo?.price = determinePrice(mProductPrice)

        if (detailInfo != null && !isMember) {
            //判断是否有绑卡
            if (mDetailInput?.hasCard != true) {
                //取权益卡类型，清空卡号
                detailInfo.cardType = detailInfo.rightInfo?.cardType
                detailInfo.cardId = ""
            }
        }

        return detailInfo
    }

    override fun handleProductLabelClick(combo: ComboComprise?) {
        super.handleProductLabelClick(combo)
        if (combo == null) {
            return
        }

        // Type 7 scrolls with the dynamic combo adapter (action 0) and type 2 with the set meal
        // adapter (action 1); other types do not scroll.
        if (mProductDetailInfo?.type == 7) {

            mAdapter?.scrollToCombo(findViewById<RecyclerView>(R.id.rv_product), combo, GroupDetailScrollAction(0, this))

        } else if (mProductDetailInfo?.type == 2) {


            mSetMealAdapter?.scrollToCombo(findViewById<RecyclerView>(R.id.rv_product), combo, GroupDetailScrollAction(1, this))
        }
    }



    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }



    /**
     * Dropping the dialog back from the top returns it to its initial height; any other downward
     * move closes the page.
     */
    override fun moveToDown(isMoveToTop: Boolean) {
        if (isMoveToTop) {
            goToInit()
        } else {
            finishPage()
        }
    }
}
