/*
 * Binds one shopping-cart product row from a ProductDetailInfo: bindData fills the image, name,
 * customization text, prices, coupon or member-card labels, quantity control, add-on countdown,
 * promotion badge, buy-one-get-one block, recommended combo, upgrade-combo panel, suggestions and
 * association background. The row's click, delete and quantity events go to the adapter's
 * CartActionListener through onClick and quantityListener, using the position and product that
 * bindData stored. Animators started for the new-item reminder and the upgrade-combo expand are
 * kept in runningAnimators, and the attach-state listener cancels them when the row leaves the
 * window. Prices are BigDecimal values divided by 100 for display.
 */
package com.elrotia.product.adapter.cart

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import com.elrotia.library.model.detail.ProductCartCoupon
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.CouponLabelView
import com.elrotia.library.ui.view.CustomLabelView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.product.R
import app.product.tracking.ProductAnimHelper
import app.product.upgradecombo.UpgradeComboManager
import app.product.shop.upgradecombo.recommend.UpgradeComboRecommendCallback
import app.product.tracking.ProductTracker
import com.elrotia.product.widget.CartBogoDiscountTitleView
import com.elrotia.product.widget.NumberView
import com.elrotia.product.widget.ProductCartBogoView
import com.elrotia.product.widget.ProductCartRecommendView
import com.elrotia.product.widget.ProductCartSuggestionView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale

/**
 * 购物车产品列表项ViewHolder
 */
class ShopCarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * The listener body reads runningAnimators only when the view detaches, by which time that
     * field, declared further down and initialized after this block, has been set.
     */
    init {
        // itemView detach前停掉所有本地动画
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // Cancels every animator still running and then empties the list, so a recycled row
            // starts with no leftover animation. Cancelling the expand animator also makes its own
            // listener remove itself.
            override fun onViewDetachedFromWindow(v: View?) {
                // Cancelling changes only the animators themselves, not the list, so iterating
                // here is not disturbed.
                for (anim in runningAnimators) {
                    if (anim.isRunning) {
                        anim.cancel()
                    }
                }
                runningAnimators.clear()
            }

            override fun onViewAttachedToWindow(v: View?) {
            }
        })
    }

    /**
     * Used for strings, colors, drawables and dp conversion throughout the binding code.
     */
    val mContext: Context = itemView.context
    val TAG = "ShopCarViewHolder"

    /**
     * Replaced on every bindData call. It receives modify, delete and quantity actions from this
     * row.
     */
    var listener: ShopCarListAdapter.CartActionListener? = null

    /**
     * Every view lookup is nullable, and all later access uses safe calls, so a layout without one
     * of these ids simply skips that part.
     */
    var rootView: RelativeLayout? = itemView.findViewById(R.id.root_view)
    var productImage: McdImage? = itemView.findViewById(R.id.mcd_image_product) //产品图
    var deleteIcon: ImageView? = itemView.findViewById(R.id.iv_product_delete) //删除提示
    var nameText: TextView? = itemView.findViewById(R.id.tv_product_name) //产品名称
    var customizeText: TextView? = itemView.findViewById(R.id.tv_customize_info) //定制信息
    var cardIcon: McdImage? = itemView.findViewById(R.id.iv_card) //会员标签
    var priceText: TextView? = itemView.findViewById(R.id.tv_price) //价格
    var discountPriceText: TextView? = itemView.findViewById(R.id.tv_discount_price) //优惠价格
    var promotionText: TextView? = itemView.findViewById(R.id.tv_promotion) //促销
    var notForSellText: TextView? = itemView.findViewById(R.id.tv_not_for_sell) //不售卖提示
    var numberView: NumberView? = itemView.findViewById(R.id.addwidget) //加减器
    var couponCardLayout: FrameLayout? = itemView.findViewById(R.id.fl_coupon_card) //优惠券、会员卡
    var couponLabel: CouponLabelView? = itemView.findViewById(R.id.ll_coupon) //优惠券
    var promotionTipText: TextView? = itemView.findViewById(R.id.tv_promotion_tip) //促销提示，x角x折
    var cardLabel: CustomLabelView? = itemView.findViewById(R.id.ll_card) //会员卡
    var autoHitText: TextView? = itemView.findViewById(R.id.tv_auto_hit) //自动命中促销
    var couponNumberText: TextView? = itemView.findViewById(R.id.tv_coupon_number) //优惠券数量
    var lineBelowItem: View? = itemView.findViewById(R.id.view_line_below_item) //商品列表项底部的间隙视图
    var timeLayout: View? = itemView.findViewById(R.id.ll_time) //依赖倒计时
    var timeText: TextView? = itemView.findViewById(R.id.tv_time) //时间文本
    var recommendView: ProductCartRecommendView? = itemView.findViewById(R.id.cart_recommend_view) // combo引导
    var bogoView: ProductCartBogoView? = itemView.findViewById(R.id.cart_bogo_view) // B1T1
    var suggestionView: ProductCartSuggestionView? = itemView.findViewById(R.id.cart_suggestion_view) // 加购提示
    var upgradeComboStub: View? = itemView.findViewById(R.id.upgrade_combo_stub) // 升级Combo
    var upgradeComboTopLine: View? = itemView.findViewById(R.id.upgrade_combo_top_line) // 升级Combo高光
    //-- 升级Combo
    var upgradeTipLayout: LinearLayout? = upgradeComboStub?.findViewById(R.id.upgrade_tip_layout) // 升级Combo提示条区域
    var upgradeArrow: ImageView? = upgradeComboStub?.findViewById(R.id.upgrade_arrow_ic) // 升级Combo提示箭头
    var upgradeTipText: TextView? = upgradeComboStub?.findViewById(R.id.upgrade_tip_tv) // 升级Combo提示信息
    var upgradeComboContent: ConstraintLayout? = upgradeComboStub?.findViewById(R.id.upgrade_combo_content_layout) // 升级Combo信息
    var upgradeGoodsImage: McdImage? = upgradeComboStub?.findViewById(R.id.iv_upgrade_goods) // 升级Combo产品图
    var upgradeTipLineStart: View? = upgradeComboStub?.findViewById(R.id.upgrade_tip_line_start) // 升级Combo提示条左侧线
    var upgradeTipLineEnd: View? = upgradeComboStub?.findViewById(R.id.upgrade_tip_line_end) // 升级Combo提示条右侧线
    var upgradeFeeText: TextView? = upgradeComboStub?.findViewById(R.id.upgrade_fee_tv) // 升级Combo差价
    var upgradeTipBlank: View? = upgradeComboStub?.findViewById(R.id.upgrade_tip_blank) // 升级Combo提示空白
    var upgradeComboNameText: TextView? = upgradeComboStub?.findViewById(R.id.upgrade_combo_name_tv) // 升级Combo名称
    var saveFeeText: TextView? = upgradeComboStub?.findViewById(R.id.tv_save_fee) // 升级Combo省钱提示
    var upgradeButton: TextView? = upgradeComboStub?.findViewById(R.id.tv_upgrade) // 立即升级按钮
    //--
    var bogoDiscountTitle: CartBogoDiscountTitleView? = itemView.findViewById(R.id.view_cart_discount_title)
    // 动画
    val bounceFraction = 0.2f   // 新增子项提醒动画的幅度

    /**
     * onClick reads this to decide whether the row may be modified and which product to pass on.
     */
    var productInfo: ProductDetailInfo? = null  // 当前加载的产品信息

    // 倒计时器
    var countDownTimer: CountDownTimer? = null

    /**
     * Filled by the new-item reminder and by animateUpgradeComboView. It is emptied only in the
     * detach callback.
     */
    val runningAnimators: MutableList<Animator> = mutableListOf() // 本地所有正在运行的动画列表

    /**
     * Stays null until the first bindData call. A delete click is ignored while it is null, and a
     * modify click sends -1 instead.
     */
    var itemPosition: Int? = null  // 当前视图对应的绑定在adapter中的的位置
    var expandedPosition: Int? = null //当前展开升级Combo对应的绑定在adapter中的位置
    var upgradeListener: ShopCarListAdapter.UpgradeComboListener? = null
    var upgradeRemindCallback: (() -> Unit)? = null
    /**
     * Used as the quantity ceiling only when orderMode is 6. Any other mode uses the maxItem
     * passed to bindData.
     */
    var maxQuantity = 999

    /**
     * Every exit path calls trackViewOnClick once, including the early returns for fast double
     * clicks, so the tracking library sees each click.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.root_view -> {
                if (ExtendUtil.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                productInfo?.let {
                    // Action code 3 allows editing. Without it a row click only reaches tracking.
                    if (it.actions?.contains(3) == true) {
                        listener?.let { l ->
                            l.onModifyProduct(it, itemPosition ?: -1)
                        }
                    }
                }
            }
            R.id.iv_product_delete -> {//删除

                if (ExtendUtil.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // The third argument is false on this path.
                itemPosition?.let { pos ->
                    listener?.onDeleteProduct(v, pos, false)
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    /**
     * 产品ViewHolder 和界面子控件绑定数据
     */
    fun bindData(
        info: ProductDetailInfo?, item: Int, callback: ShopCarListAdapter.CartActionListener?,
        orderMode: Int?, maxItem: Int, countDownTask: ShopCarListAdapter.CountDownTask?,
        mDownTimeList: SparseArray<CountDownTimer>, expanded: Int, upgradeListener: ShopCarListAdapter.UpgradeComboListener?,
        checkUpgradedComboRemind: () -> Unit
    ) {
        // A null info returns before any view or field is touched.
        if (info == null) return
        productInfo = info
        listener = callback
        itemPosition = item
        expandedPosition = expanded
        this.upgradeListener = upgradeListener
        this.upgradeRemindCallback = checkUpgradedComboRemind

        // The position tag under product_item_position is set on both the row and the delete icon,
        // for code that reads the position from the view.
        itemView.setOnClickListener(this)
        itemView.setTag(R.id.product_item_position, item)

        productImage?.setImageUrl(info.image ?: "")

        nameText?.text = info.name ?: ""

        // 填充定制信息
        bindCustomizationInfo(customizeText, info, false)

        //删除按钮
        deleteIcon?.visibility = View.GONE
        // Action code 1 enables deletion. The icon was reset to GONE just above, so a recycled row
        // only shows it when the new data allows it.
        info.actions?.forEach {
            if (it == 1) deleteIcon?.visibility = View.VISIBLE
        }
        deleteIcon?.setOnClickListener(this)
        deleteIcon?.setTag(R.id.product_item_position, item)
        // These resets run before the coupon branch decides which label to show.
        couponCardLayout?.visibility = View.VISIBLE
        cardLabel?.visibility = View.GONE
        couponLabel?.visibility = View.GONE

        // 优惠券
        info.coupon?.let { coupon ->
            // 优惠券价格
            setPriceWithSize(priceText, info.realSubTotalPrice)
            // 设置虚线价格
            setStrikethroughPrice(discountPriceText, info.subTotalPrice)

            // Any value other than 1, including null, gives the greyed look: 0.3 alpha, hidden
            // prices and the coupon-unusable message. In both states the quantity buttons are
            // enabled only for cardType 3.
            if (info.isCouponEnable != 1) {
                // 优惠券不可用
                cardIcon?.visibility = View.GONE
                priceText?.visibility = View.INVISIBLE
                discountPriceText?.visibility = View.INVISIBLE
                notForSellText?.visibility = View.VISIBLE
                notForSellText?.text = mContext.getString(R.string.product_coupon_can_not_use)
                numberView?.setNumberEnable(info.cardType == 3) //加减按钮
                productImage?.alpha = 0.3f
                cardIcon?.alpha = 0.3f
                couponCardLayout?.alpha = 0.3f
                nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_black_20))
                customizeText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp_unable)
                customizeText?.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_black_20))
            } else {
                // 优惠券可用
                cardIcon?.visibility = View.VISIBLE
                priceText?.visibility = View.VISIBLE
                discountPriceText?.visibility = View.VISIBLE
                notForSellText?.visibility = View.GONE
                numberView?.setNumberEnable(info.cardType == 3) //加减按钮
                productImage?.alpha = 1f
                cardIcon?.alpha = 1f
                couponCardLayout?.alpha = 1f
                nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_222))
                customizeText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp)
                customizeText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_666666))
            }
            // A non-empty cardId means a member card is applied. Its tags go to cardLabel, and the
            // coupon label stays hidden.
            val cardId = coupon.cardId
            if (!cardId.isNullOrEmpty()) {
                // 如果使用会员卡
                cardIcon?.visibility = View.GONE
                couponLabel?.visibility = View.GONE
                cardLabel?.let { bindCouponTags(coupon, it) }
            } else {
                cardIcon?.visibility = View.GONE
                // The top margin depends on whether customizeText is GONE. That visibility was set
                // by bindCustomizationInfo earlier in bindData, so that call has to stay before
                // this one.
                val params = couponCardLayout?.layoutParams as RelativeLayout.LayoutParams
                // 设置上边距
                params.topMargin = ExtendUtil.dip2px(
                    mContext,
                    if (customizeText != null && customizeText?.visibility == View.GONE) 5f else 10f
                )
                // Choosing the label: showPmtType 3 uses the tag view. Otherwise an icon plus
                // iconText uses it too, and so does mpCouponCardType 2. All remaining cases use
                // couponLabel.
                if (coupon.showPmtType != 3) {
                    if (!TextUtils.isEmpty(coupon.icon) && !TextUtils.isEmpty(coupon.iconText)) {
                        // 显示新的组件
                        bindCouponTags(coupon, cardLabel)
                    } else {
                        if (coupon.mpCouponCardType == 2) {
                            bindCouponTags(coupon, cardLabel)
                        } else {
                            // couponLabel is hidden when the coupon name is empty. Its maximum
                            // width is the screen width minus 150 dp.
                            couponLabel?.visibility =
                                if (TextUtils.isEmpty(coupon.name)) View.GONE else View.VISIBLE
                            couponLabel?.setCouponMaxWidth(AppConfig.screenWidth - ExtendUtil.dip2px(mContext, 150f))
                            // showPmtType 2 passes 3 as the second argument, while the other
                            // branch keeps that argument's default. Both add the "替" marker only
                            // when pmtPrdReplace is true.
                            if (coupon.showPmtType == 2) {
                                couponLabel?.bindLeftCoupon(
                                        coupon.name ?: "",
                                        3,
                                        if (coupon.pmtPrdReplace == true) "替" else null
                                )
                            } else {
                                couponLabel?.bindLeftCoupon(
                                        coupon.name ?: "",
                                        extraText = if (coupon.pmtPrdReplace == true) "替" else null
                                )
                            }
                        }
                    }
                } else {
                    bindCouponTags(coupon, cardLabel)
                }
            }

            //可享促销数量展示
            if ((coupon.eligibleItemQuantity ?: -1) > 0 && (coupon.eligibleItemQuantity
                    ?: -1) < (info.quantity?.toInt() ?: 0)
            ) {
                promotionTipText?.text = mContext.getString(R.string.product_promotion_tip, coupon.eligibleItemQuantity)
                promotionTipText?.visibility = View.VISIBLE
            } else {
                promotionTipText?.visibility = View.GONE
            }

            // rightCardType 3 with an icon and iconText overrides the choice above: it recomputes
            // the margin, shows tags in cardLabel and hides the promotion tip even if it was just
            // shown.
            if (coupon.rightCardType == 3 && !TextUtils.isEmpty(coupon.icon) && !TextUtils.isEmpty(coupon.iconText)) {
                // 会可以用促销叠加
                cardIcon?.visibility = View.GONE
                val params = couponCardLayout?.layoutParams as RelativeLayout.LayoutParams
                // 设置上边距
                params.topMargin = ExtendUtil.dip2px(
                    mContext,
                    if (customizeText != null && customizeText?.visibility == View.GONE) 5f else 10f
                )
                bindCouponTags(coupon, cardLabel)
                promotionTipText?.visibility = View.GONE
            }
        } ?: run {
            // 无优惠券
            setPriceWithSize(priceText, info.realSubTotalPrice)
            // Status 1 is sellable, 2 is not for sale, and 3 is partly sold out. Any other value,
            // including null, leaves these views as the previous binding set them.
            when (info.saleStatus) {
                1 -> {
                    // For sellable rows the promotion badge is placed after the discount price.
                    // The other two statuses place it after the not-for-sell text.
                    cardIcon?.visibility = View.VISIBLE
                    priceText?.visibility = View.VISIBLE
                    notForSellText?.visibility = View.GONE
                    (promotionText?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(
                        RelativeLayout.END_OF,
                        R.id.tv_discount_price
                    )
                    numberView?.setNumberEnable(true) //加减按钮
                    productImage?.alpha = 1f
                    nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_222))
                    customizeText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp)
                    customizeText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_666666))
                }
                2 -> {
                    cardIcon?.visibility = View.GONE
                    priceText?.visibility = View.INVISIBLE
                    notForSellText?.visibility = View.VISIBLE
                    // The server-provided disableReason is preferred. Only an empty one falls back
                    // to the generic not-for-sale text.
                    if (!TextUtils.isEmpty(info.disableReason)) {
                        notForSellText?.text = info.disableReason
                    } else {
                        notForSellText?.text = mContext.getString(R.string.product_current_product_not_for_sell)
                    }
                    (promotionText?.layoutParams as RelativeLayout.LayoutParams).addRule(
                        RelativeLayout.END_OF,
                        R.id.tv_not_for_sell
                    )
                    numberView?.setNumberEnable(info.cardType == 3) //加减按钮
                    productImage?.alpha = 0.3f
                    nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_black_20))
                    customizeText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp_unable)
                    customizeText?.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_black_20))
                }
                3 -> {
                    cardIcon?.visibility = View.GONE
                    priceText?.visibility = View.INVISIBLE
                    notForSellText?.visibility = View.VISIBLE
                    notForSellText?.text = mContext.getString(R.string.product_part_product_sell_out)
                    (promotionText?.layoutParams as RelativeLayout.LayoutParams).addRule(
                        RelativeLayout.END_OF,
                        R.id.tv_not_for_sell
                    )
                    // Quantity changes are blocked for partly sold-out rows, whatever cardType is.
                    numberView?.setNumberEnable(false) //加减按钮
                    productImage?.alpha = 1f
                    nameText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_222))
                    customizeText?.setBackgroundResource(R.drawable.product_bg_gray_corner_4dp)
                    customizeText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_666666))
                    // This clears realPrice on the passed model itself, not on a copy, so the
                    // change stays on that ProductDetailInfo object.
                    info.realPrice = null
                }
            }
            // Without a coupon there is no struck price here. The multi-item promotion step below
            // can still show one.
            discountPriceText?.visibility = View.GONE
            cardIcon?.visibility = View.GONE
            couponLabel?.visibility = View.GONE
            promotionTipText?.visibility = View.GONE
        }

        // 多折多件促销设置价格
        info.subTotalSpPrice?.let {
            // A positive subTotalSpPrice overrides the struck price in either branch. For example,
            // 1590 shows as a struck 15.9.
            if (it > BigDecimal(0)) {
                discountPriceText?.let { textView ->
                    setStrikethroughPrice(textView, info.subTotalSpPrice)
                    textView.visibility = View.VISIBLE
                }
            }
        }

        // 自动升级优惠券名称展示
        autoHitText?.visibility = if (info.coupon?.isAutoHit == true)
            View.VISIBLE else View.GONE

        // 可修改数量时显示加减器，否则显示数量文本
        if (info.actions?.contains(2) == true) {
            //显示数量加减器
            couponNumberText?.visibility = View.GONE
            numberView?.visibility = View.VISIBLE
            numberView?.let {
                it.setNeedChangeCount(false)
                it.setNumberEnable(true) //加减按钮
                it.setData(this.quantityListener, item, info.quantity?.toLong() ?: 0L, 0, (if (orderMode == 6) maxQuantity else maxItem).toLong())
            }
        } else {
            couponNumberText?.let {
                //显示数量文本
                it.visibility = View.VISIBLE
                it.text = mContext.getString(R.string.product_coupon_number, info.quantity?.toInt())
            }
            // INVISIBLE rather than GONE keeps the control's space in the layout.
            numberView?.visibility = View.INVISIBLE
        }

        //倒计时器
        if (info.addonInvalidTime > 0) {
            // 优惠券与会员卡标签都隐藏时，隐藏其容器
            if (couponLabel?.visibility == View.GONE && cardLabel?.visibility == View.GONE) {
                couponCardLayout?.visibility = View.GONE
            }

            timeLayout?.visibility = View.VISIBLE
            // Cancelling first keeps the earlier timer of a recycled holder from running on.
            countDownTimer?.cancel()
            val remainTime = info.addonInvalidTime - (countDownTask?.getDuration() ?: 0L)
            countDownTimer = AddonCountDownTimer(this, remainTime, remainTime, 10)
            countDownTimer?.start()
            // The timer is stored under the row view's hash code. A later put for the same row
            // replaces the earlier entry.
            mDownTimeList.put(itemView.hashCode(), countDownTimer)
        } else {
            timeLayout?.visibility = View.GONE
        }

        //促销活动
        promotionText?.visibility = View.GONE
        // The first icon of type 1, 2 or 3 wins and stops the loop. Other types hide the badge and
        // move on. For example, types [5, 3, 1] show the second icon in red style.
        info.pmtIcons?.let { icons ->
            loop@ for (icon in icons) {
                promotionText?.text = icon?.text ?: ""
                when (icon?.type) {
                    1, 2 -> {//促销
                        promotionText?.background = ContextCompat.getDrawable(mContext, R.drawable.product_bg_cart_promotion_icon)
                        promotionText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_yellow_FFA30D))
                        promotionText?.visibility = View.VISIBLE
                        break@loop
                    }
                    3 -> {//红色促销样式
                        promotionText?.background = ContextCompat.getDrawable(mContext, R.drawable.product_bg_cart_promotion_icon_red)
                        promotionText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_red_DB0007))
                        promotionText?.visibility = View.VISIBLE
                        break@loop
                    }
                    else -> promotionText?.visibility = View.GONE
                }
            }
        }

        // 买一送一促销
        if (info.pmtPrdList.isNullOrEmpty() || info.pmtPrdList?.get(0) == null) {
            bogoView?.visibility = View.GONE
        } else {
            bogoView?.setData(info.pmtPrdList?.get(0)!!)
            bogoView?.visibility = View.VISIBLE
            bogoView?.setOnClickListener(BogoClickListener(this, info))
        }

        // 加购
        val prdClone = try {
            // 准备对象拷贝
            JsonUtil.decode(JsonUtil.encode(info), ProductDetailInfo::class.java)
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
        if (prdClone == null || ExtendUtil.isListNull(prdClone.recCombos)) {
            recommendView?.visibility = View.GONE
        } else {
            // Only the first non-null recommended combo is used. Its first combo product supplies
            // the item code and name for the exposure event, which is tracked on every bind that
            // shows it.
            val recCombo = prdClone.recCombos?.filterNotNull()?.firstOrNull()
            if (recCombo != null) {
                val comboItemCode = recCombo.comboProducts?.get(0)?.code
                val comboItemName = recCombo.comboProducts?.get(0)?.name
                // 获取当前commodity name，放到埋点参数中
                val params = hashMapOf<String, Any?>(
                        "belong_page" to ProductTracker.getBelongPage(),
                        "module_name" to "菜单购物车",
                        "item_code" to comboItemCode,
                        "commodity_name" to comboItemName
                )
                AppTrackUtil.track("recommendedColumnExposure", params)
                recommendView?.bindData(recCombo, prdClone.comboItems, UpgradeComboRecommendCallback(this, recCombo, prdClone))
                recommendView?.visibility = View.VISIBLE
            }
        }

        // 新增子项提醒
        if (info.upgraded
                && info.upgradeComboNewItemReminded == false) {
            LogUtil.i(TAG, "animComboNewInsertItem ")
            // The listeners get this holder, the animator and a NewItemRemindAction. The update
            // listener also gets the orange color.
            val animator = ValueAnimator.ofFloat(0F, bounceFraction, 0F, bounceFraction, 0F)
            animator?.addListener(UpgradeComboAnimatorListener(this, animator, NewItemRemindAction(this)))
            animator.duration = 1200
            val fc = ContextCompat.getColor(itemView.context, R.color.lib_orange_FFBC0D)
            animator.addUpdateListener(UpgradeComboColorUpdateListener(this, fc))
            // Added to the list so a detach cancels it.
            runningAnimators.add(animator)
            animator.start()
            // 设置新品已提醒，再次绑定时不再触发
            info.upgradeComboNewItemReminded = true
        }

        //分隔线
        if (item != 0 && expandedPosition == item) {
            upgradeComboTopLine?.visibility = View.VISIBLE
            ExtendUtil.setViewLayoutParams(upgradeComboTopLine, ViewGroup.LayoutParams.MATCH_PARENT, BannerUtils.dp2px(5f).toInt())
        } else {
            upgradeComboTopLine?.visibility = View.INVISIBLE
            ExtendUtil.setViewLayoutParams(upgradeComboTopLine, ViewGroup.LayoutParams.MATCH_PARENT, 0)
        }

        // 升级Combo
        val upgradeCombo = info.upgradeCombo
        // When a combo upgrade exists, the bottom gap turns INVISIBLE and the stub and tip bar are
        // shown. The stub's own click listener is cleared.
        if (upgradeCombo != null) { // 有升级Combo信息，则填充视图
            lineBelowItem?.visibility = View.INVISIBLE
            upgradeComboStub?.setOnClickListener(null)
            upgradeComboStub?.visibility = View.VISIBLE
            upgradeTipLayout?.visibility = View.VISIBLE
            //更新下选中的信息
            if (UpgradeComboManager.getInstance().expandedPosition == item) {
                //如果当前展开的是position，则触发动画
                UpgradeComboManager.getInstance().expandedPosition = -1
                animateUpgradeComboView(false)
                UpgradeComboManager.getInstance().setUpgradeComboInfo(info, true)
                ProductTracker.trackUpgradeCombo("recommendedColumnExposure", "升combo推荐", upgradeCombo)
            } else {
                //其他情况直接展示
                if (UpgradeComboManager.getInstance().isExpanded) {
                    upgradeComboContent?.visibility = View.VISIBLE
                } else {
                    upgradeComboContent?.visibility = View.GONE
                }
                updateUpgradeComboState(UpgradeComboManager.getInstance().isExpanded)
            }

            upgradeGoodsImage?.setImageUrl(upgradeCombo.image ?: "")
            // formatPrice divides by 100 and prints the BigDecimal as is. For example, 500 gives
            // "5" and 550 gives "5.5".
            upgradeFeeText?.text = formatPrice(BigDecimal(upgradeCombo.upgradeFee))
            upgradeComboNameText?.text = upgradeCombo.name ?: ""
            // Locale.US fixes the formatting of the save-fee template regardless of device locale.
            saveFeeText?.text = String.format(
                    Locale.US, mContext.resources.getString(R.string.product_upgrade_combo_save_fee_tip),
                    formatPrice(BigDecimal(upgradeCombo.saveFee))
            )
            upgradeTipLayout?.setOnClickListener(UpgradeComboClickListener(this, upgradeCombo))
            upgradeButton?.setOnClickListener(UpgradeComboButtonListener(this, upgradeCombo))

        } else {
            upgradeComboStub?.visibility = View.GONE
            lineBelowItem?.visibility = View.VISIBLE
        }

        // 加购推荐
        if (info.suggestion?.products.isNullOrEmpty()) {
            suggestionView?.visibility = View.GONE
        } else {
            suggestionView?.visibility = View.VISIBLE
            lineBelowItem?.visibility = View.GONE
            suggestionView?.setData(info.suggestion)
            suggestionView?.setOnClickListener(SuggestionClickListener(this, info))
        }

        // This runs last, so its lineBelowItem and background settings override the earlier ones.
        bindAssociationBackground(info)
    }

    /**
     * 格式化价格显示
     */
    fun formatPrice(price: BigDecimal?): String {
        // Null becomes an empty string. Dividing by 100 always terminates, so divide without a
        // rounding mode cannot throw here.
        price ?: return ""

        val fmt = DecimalFormat("#.#")
        return price.divide(BigDecimal(100)).toString()
    }

    /**
     * 填充定制信息
     */
    fun bindCustomizationInfo(textView: TextView?, info: ProductDetailInfo?, hideNull: Boolean) {
        textView ?: return
        info ?: return
        var customText = ""

        // The arrow icon is the normal gray only for saleStatus 1. Every other status gets the
        // disabled version.
        val drawable = if (info.saleStatus == 1) {//可售卖状态
            R.drawable.product_arrow_down_gray
        } else { //不可售卖
            R.drawable.product_arrow_down_gray_unable
        }

        var hasCustomText = false
        when (info.type) {
            // For a single product, option texts and then item texts (only items with non-null
            // values) are joined with "/". For example, options "Large" and "No ice" give
            // "Large/No ice".
            1 -> {//单品

                val builder = StringBuilder()

                if (info.customization != null) {   //有定制信息
                    info.customization?.options?.forEach { op ->
                        op?.let {
                            if (!TextUtils.isEmpty(it.displayText)) {
                                builder.append(it.displayText).append("/")
                            }
                        }
                    }

                    info.customization?.items?.forEach { item ->
                        if (item?.values != null) {
                            if (!TextUtils.isEmpty(item.displayText)) {
                                builder.append(item.displayText).append("/")
                            }
                        }
                    }
                    // Dropping the last character removes the trailing "/". An empty builder shows
                    // the not-customized text instead.
                    customText = if (builder.isNotEmpty()) {
                        builder.substring(0, builder.length - 1)
                    } else {
                        itemView.context.getString(R.string.product_no_customized)
                    }
                } else {
                    // Without customization data, only customizationMode 1 shows the
                    // not-customized text. Otherwise the text stays empty and the view is hidden
                    // below.
                    if (info.customizationMode == 1) { // 强制定制
                        customText = mContext.getString(R.string.product_no_customized)
                    }
                }
                // 单品始终展示箭头
                hasCustomText = true
            }
            // For combos and set meals, the names of all combo products are joined with "+". For
            // example, "Burger+Fries+Cola".
            2, 7 -> {//自定义Combo和套餐
                val builder = StringBuilder()
                //最外层，Combo套餐总名称
                info.comboItems?.let {
                    it.forEach { item ->
                        if (item?.comboProducts != null && item.comboProducts?.isEmpty() != true) {
                            //第二层，套餐子项
                            item.comboProducts?.forEach { product ->
                                if (product != null && !TextUtils.isEmpty(product.name)) {
                                    builder.append(product.name).append("+")
                                }
                            }
                        }
                    }
                    customText = if (builder.isNotEmpty()) builder.substring(0, builder.length - 1) else builder.toString()
                }

                if (info.type == 2 || info.type == 7) {
                    // The arrow is shown if any combo item is a choice (isChoices 1) or contains a
                    // product with non-empty customization options or items.
                    info.comboItems?.forEach {
                        //需要在布局展示成加号的情况
                        if (it == null) {
                            return@forEach
                        } else if (it.isChoices == 1) { //选择项
                            hasCustomText = true
                            return@forEach
                        } else if (it.comboProducts != null) {//确定商品
                            //第二层，套餐子项 有定制
                            it.comboProducts?.forEach { product ->
                                if (product?.customization != null && (!ExtendUtil.isListNull(product.customization?.options)
                                            || !ExtendUtil.isListNull(product.customization?.items))
                                ) {
                                    hasCustomText = true
                                    return@forEach
                                }
                            }
                        }
                    }
                }
            }
            else -> return
        }

        // Empty text hides the view. hideNull chooses INVISIBLE, which keeps the space, over GONE.
        if (TextUtils.isEmpty(customText)) {
            textView.visibility = if (hideNull) View.INVISIBLE else View.GONE
        } else {
            // A coupon row whose real subtotal equals BigDecimal.ZERO also hides the text,
            // although the text is still set.
            if (info.coupon != null && BigDecimal.ZERO == info.realSubTotalPrice) {
                textView.visibility = if (hideNull) View.INVISIBLE else View.GONE
            } else {
                textView.visibility = View.VISIBLE
            }
            textView.text = customText
            // The arrow goes in the end position, and only when hasCustomText is true.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (hasCustomText) drawable else 0, 0)
        }

    }

    /**
     * 设置价格显示
     */
    fun setPriceWithSize(view: TextView?, value: BigDecimal?, size: Int = 12) {
        // A null view returns at once. A null value clears the text.
        view ?: return
        value?.let {
            // The pattern keeps at most two decimals. For example, 1250 gives "12.5" and 1999
            // gives "19.99". The third argument to buildPriceText is fixed at 12, while size is
            // passed fourth.
            val fmt = DecimalFormat("#.##")
            val realPrice = it.divide(BigDecimal(100))
            view.text = ProductAnimHelper.buildPriceText(mContext, fmt.format(realPrice), 12, size, "")
        } ?: run {
            view.text = ""
        }
    }

    /**
     * 设置中划线价格显示
     */
    fun setStrikethroughPrice(view: TextView?, value: BigDecimal?) {
        view ?: return
        value?.let {
            val nf = DecimalFormat("#.##")
            val realPrice = it.divide(BigDecimal(100))
            // The formatted number is placed into the product_price_with_number string before the
            // strikethrough is applied.
            val text = mContext.getString(R.string.product_price_with_number, nf.format(realPrice))
            val ss = SpannableStringBuilder(text)
            //添加删除线范围
            ss.setSpan(StrikethroughSpan(), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = ss
        } ?: run {
            view.text = ""
        }
    }

    /**
     * 显示优惠券标签
     */
    fun bindCouponTags(coupon: ProductCartCoupon?, view: CustomLabelView?) {
        // A null coupon or view leaves the label unchanged. No tags hides it. Otherwise only the
        // first tag's data is shown.
        if (coupon == null || view == null) return
        if (coupon.tags.isNullOrEmpty() || coupon.tags?.size ?: 0 <= 0) {
            view.visibility = View.GONE
        } else {
            view.setData(coupon.tags?.get(0)?.data)
            view.visibility = View.VISIBLE
        }
    }

    /**
     * With shown true the panel collapses from 72 dp to 0. With false it expands from 0 to 72 dp,
     * by changing the layout height on each frame.
     */
    fun animateUpgradeComboView(shown: Boolean) {
        LogUtil.i(TAG, "animToggleUpgradeComboView ")
        val anim: ValueAnimator
        var endHeight = 0F
        val startHeight = ExtendUtil.dip2px(itemView.context, 72F).toFloat()
        anim = if (shown) {
            endHeight = startHeight
            ValueAnimator.ofFloat(endHeight, 0F)
        } else {
            ValueAnimator.ofFloat(0F, startHeight)
        }
        // The arrow and tip bar switch to the end state before the animation starts, so they do
        // not wait for it to finish.
        updateUpgradeComboState(!shown)
        anim.duration = 500
        anim.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            ExtendUtil.setViewLayoutParams(upgradeComboContent, ViewGroup.LayoutParams.MATCH_PARENT, value.toInt())
        }
        anim.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // The content is made visible at the start because a collapsed panel may be GONE.
                // After a collapse it stays VISIBLE at height 0.
                upgradeComboContent?.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The listener removes itself on end or cancel, so a reused animator does not fire
                // it again.
                anim.removeListener(this)
            }
            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                anim.removeListener(this)
            }
        })
        anim.start()
        // 本地记录运行中的动画，视图detach时停止运行
        runningAnimators.add(anim)
    }

    /**
     * Expanded shows the collapse arrow and the blank spacer, and hides the tip text and side
     * lines. INVISIBLE on the lines keeps their space. Collapsed is the reverse.
     */
    fun updateUpgradeComboState(isExpanded:Boolean) {
        when (isExpanded) {
            true -> {
                upgradeArrow?.setImageResource(R.drawable.product_upgrade_collpose_ic)
                upgradeTipBlank?.visibility = View.VISIBLE
                upgradeTipText?.visibility = View.GONE
                upgradeTipLineStart?.visibility = View.INVISIBLE
                upgradeTipLineEnd?.visibility = View.INVISIBLE
            }
            else -> {
                upgradeArrow?.setImageResource(R.drawable.product_upgrade_expand_ic)
                upgradeTipBlank?.visibility = View.GONE
                upgradeTipText?.visibility = View.VISIBLE
                upgradeTipLineStart?.visibility = View.VISIBLE
                upgradeTipLineEnd?.visibility = View.VISIBLE
            }
        }
    }

    // 通过背景色区分活动行
    fun bindAssociationBackground(info: ProductDetailInfo) {
        // 如果不是活动行数据的话，取消掉活动行的样式
        if (info.carProductType == 1) {
            bogoDiscountTitle?.visibility = View.GONE
            rootView?.background = null
            return
        }

        // 否则，需要设置活动行的背景色
        bogoDiscountTitle?.setData(info.carAssPromotion)
        // Association rows hide the bottom gap. The gradient is the single-product one when
        // isDepositSingleProduct is true, and the main one otherwise.
        lineBelowItem?.visibility = View.GONE
        val mainProductBgResId = if (info.isDepositSingleProduct())
                R.drawable.lib_bg_association_single_gradient
            else
                R.drawable.lib_bg_association_main_gradient
        val backgroundGradientDrawable = ContextCompat.getDrawable(mContext, mainProductBgResId)
        rootView?.background = backgroundGradientDrawable
    }

    /**
     * 数量增减点击监听
     */
    val quantityListener = object : NumberView.OnNumberClickListener {
        override fun onAddClick(view: View?, position: Int?, num: Long?) {
            // A null position becomes -1. Taps during the fast-double-click window are dropped
            // without calling the listener.
            if (!ExtendUtil.isFastDoubleClick()) listener?.onAddOrReduceProduct(view, position ?: -1, true)
        }

        override fun onSubClick(view: View?, position: Int?, num: Long?) {
            if (!ExtendUtil.isFastDoubleClick()) listener?.onAddOrReduceProduct(view, position ?: -1, false)
        }
    }
}
