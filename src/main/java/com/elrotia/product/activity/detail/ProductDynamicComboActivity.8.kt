package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.router.UrlRouter
import app.product.detail.ComboPresenter
import app.product.tracking.SerializationUtil
import app.base.product.view.detail.ComboView
import app.base.product.view.detail.DetailMoveListener
import app.event.index.ProductEventIndex
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductNestedScrollLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

/**
 * description： 动餐编辑页
 */
class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {

    private var mProductDetailInput: ProductDetailInput? = null // 商品详情的input
    private var mSelectTime: DayPartTimeData? = null// 菜单选择的某一个时间段(可以为null)
    private var mPresenter: ComboPresenter? = null  // 套餐Presenter
    private var mAdapter : DetailDynamicComboAdapter? = null // 套餐adapter
    var mUpgradeInfo : ProductDetailUpgradeOutput? = null
    private var mTopCorner = 0F // 背景图圆角
    // 点击 +-号时number
    private var mCurrentSelectNumber = 1L // 默认为1
    private lateinit var mProductPrice : BigDecimal
    private var mShowInfoListListener : View.OnClickListener? = null

    override fun getContentLayout(): Int {
        return R.layout.product_activity_dynamic_combo_detail
    }

    override fun getIntentData() {
        super.getIntentData()

        intent?.let {

            // 获取数据model
            mProductDetailInput = it.getSerializableExtra("intent_detail_input") as? ProductDetailInput
            // 获取选择的某一个时间段
            mSelectTime = it.getSerializableExtra("intent_mds_select_time") as? DayPartTimeData

            // 购物车商品类型为3时，提示实际价格
            if (mCartDetail?.carProductType == 3) {
                DialogUtil.showShortPromptToast(this, getString(R.string.product_actual_price_alert))
            }
        }
    }

    override fun getProductChannel(): Int  {
        // Channel 1 means the page was opened with a cart item to edit, 0 means a fresh product.
        return if (mCartDetail == null) 0 else 1
    }

    /**
     * 获取修改后的数据
     * */
    override fun getUpgradeDetailInfo(): ProductDetailInfo? {
        var cardTypeInfo = mProductDetailInput?.cardType // 卡类型
        var isMemberEnter = false // 是否是会员活动入口进入
        if (PromotionInfo.MEMBER_TYPE == mProductDetailInfo?.promotionInfo?.pmtType) {
            isMemberEnter = true
        }
        // 深度拷贝出来的 detailOutput 的数据, 否则对象修改,会直接影响mProductDetailInfo数据
        var productDetailOutputCopy: ProductDetailInfo? = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        // promotionId is cleared first and only restored from the input in the coupon branch
        // below, so a member entry or a plain entry never carries the promotion of the detail
        // data.
        productDetailOutputCopy?.promotionId = null // promotionID重置成null
        // mCurrentSelectNumber starts at 1, so an untouched page submits a quantity of 1.
        productDetailOutputCopy?.quantity = BigDecimal(mCurrentSelectNumber) // 当前默认选择的数量
        // mProductPrice is lateinit, so this throws if it was never assigned before the cart data
        // is requested.
        productDetailOutputCopy?.price = determinePrice(mProductPrice) // 动餐 需把价格处理
        // 当前为动态套餐  产品规格信息处理
        getSelectProductForCart(productDetailOutputCopy)


        // 把数据中无用的数据 重置为空  分组信息不保留
        productDetailOutputCopy?.comboItems?.forEach {
            it?.copyComboProducts = null // 把复制的套餐商品列表设置为空
            it?.comboProductsMap = null // 把套餐商品map 设置为空
        }

        // 普通会员进入
        if (!isMemberEnter) {
            // 加购券--- 如果不是 oh卡 加购券时 需加入券信息
            if (!TextUtils.isEmpty(mProductDetailInput?.couponCode) && cardTypeInfo != 3 && mProductDetailInput?.hasCard != true) {
                productDetailOutputCopy?.couponId = mProductDetailInput?.couponId
                productDetailOutputCopy?.couponCode = mProductDetailInput?.couponCode
                productDetailOutputCopy?.promotionId = mProductDetailInput?.promotionId
            }
        }
        // 序号重置为-1
        productDetailOutputCopy?.sequence = -1

        // 普通会员进入
        if (!isMemberEnter) {
            // oh卡
            if (mProductDetailInput?.hasCard != true) {
                productDetailOutputCopy?.cardType = cardTypeInfo
                productDetailOutputCopy?.cardId = ""
            }
        }

        // Only a true value is copied; a false or null cart flag leaves whatever the detail data
        // already held.
        if (mCartDetail?.pmtPrdReplace == true) {
            productDetailOutputCopy?.pmtPrdReplace = true
        }
        // 联动信息统一置空
        productDetailOutputCopy?.associationInfo = null
        return productDetailOutputCopy
    }

    /**
     * 执行子类其他操作
     * @param comprise 当前点击的套餐
     */
    override fun handleProductLabelClick(comprise: ComboComprise?) {
        super.handleProductLabelClick(comprise)
        comprise?.let {combo->
            mAdapter?.getComboItemOffset(findViewById<RecyclerView>(R.id.rv_product), combo) {
                // When the dialog is not full screen it is slid up first so that the scroll target
                // is visible.
                if (!mIsFullScreen) {
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).animateSlide()
                }
                // A null item offset counts as 0, so the scroll falls back to the height of the
                // list head alone.
                val height = (it ?: 0) + (findViewById<LinearLayout>(R.id.ll_dc_product_list_head)?.height ?: 0)
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(0, height)
            }
        }
    }

    /**
     * 隐藏loading框
     * */
    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }


    /**
     * 初始化布局
     * */
    override fun initContentView() {
        super.initContentView()
        // 注册事件总线
        EventBus.builder().addIndex(ProductEventIndex()).build()
        EventBus.getDefault().register(this)
        mTopCorner = ExtendUtil.dip2px(this, 20f).toFloat()
        val dialogLayoutParams = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams
        dialogLayoutParams?.height = mInitHeight
        (dialogLayoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams = dialogLayoutParams

        val productImageLayoutParams = findViewById<View>(R.id.include_set_meal_product_image)?.layoutParams
        // Image height is 0.66 of the screen width, e.g. 1080 px wide gives 712 px; the background
        // image on the next lines uses the same value so the two stay aligned.
        productImageLayoutParams?.height = (AppConfig.screenWidth * 0.66F).toInt()
        findViewById<View>(R.id.include_set_meal_product_image)?.layoutParams = productImageLayoutParams

        // 商品图片的高度 以及背景图的高度都同步设置
        val headerBgLayoutParams = findViewById<McdImage>(R.id.iv_header_image_bg)?.layoutParams
        headerBgLayoutParams?.height = (AppConfig.screenWidth * 0.66F).toInt()
        findViewById<McdImage>(R.id.iv_header_image_bg)?.layoutParams = headerBgLayoutParams

        // Daypart code "1" selects the breakfast background; any other value, or none, selects the
        // default one.
        val bgResID = if ("1" == mProductDetailInput?.daypartCode) {
            R.drawable.product_detail_image_breakfast_bg
        } else {
            R.drawable.product_detail_image_bg
        }
        // Only the two top corners are rounded, by 20 dp each.
        findViewById<McdImage>(R.id.iv_header_image_bg)?.setImageResourceWithRadii(bgResID, mTopCorner, mTopCorner, 0F, 0F)
        findViewById<View>(R.id.view_detail_bg)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<ImageView>(R.id.iv_top_bar_back)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<ImageView>(R.id.iv_down_to_close)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setMoveListener(mMoveListener)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setOnClickListener(null)
        findViewById<TextView>(R.id.tv_oh_card).setOnClickListener(object : View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                val interestScheme = mProductDetailInfo?.rightInfo?.rightsUrl
                // A rights URL opens through the router; otherwise the card detail page is opened
                // with the input's cardId, which may be null.
                if (!TextUtils.isEmpty(interestScheme)) {
                    UrlRouter.openUrl(this@ProductDynamicComboActivity, mProductDetailInfo?.rightInfo?.rightsUrl)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                } else {
                    val params = HashMap<String, String?>()
                    params["cardId"] = mProductDetailInput?.cardId
                    openCardDetailRnPage(params)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }

            }
        })

        findViewById<ImageView>(R.id.iv_share).setOnClickListener(object : View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                mPresenter?.apply {
                    shareProduct(
                        mProductDetailInput?.orderType,
                        mProductDetailInput?.productCode,
                        mProductDetailInfo?.name ?: "",
                        findViewById<RelativeLayout>(R.id.rl_image),
                        mProductDetailInput?.beType
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setBottomPro(
            findViewById(R.id.pro_price_view),
            findViewById(R.id.iv_bottom_gif_bg),
            findViewById(R.id.ll_line_bg),
            findViewById(R.id.view_line_in_set_meal)
        )

        mHeaderFoodFloatNumberView?.setOnClickListener(mShowInfoListListener)
        // 存在 orderMode 时保存 orderMode 和 pinId
        if (!TextUtils.isEmpty(mProductDetailInput?.orderMode)) {
            mOrderMode = mProductDetailInput?.orderMode ?: ""
            mPinId = mProductDetailInput?.pinId ?: ""
            mProductDetailInput?.pinId = ""
        }
        showShareIcon()
    }

    /**
     * mCartDetail is a static field, so it outlives this activity and is read by getIntentData,
     * getProductChannel and getUpgradeDetailInfo; whoever opens the page from the cart must set
     * it, and otherwise clear it, or a stale cart item leaks into the next entry.
     */
    companion object {
        // 购物车里面的对象
        @JvmField
        var mCartDetail: ProductDetailInfo? = null
    }
}
