package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.RoundingParams
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCoffeeGroupAdapter
import com.elrotia.product.adapter.detail.DetailCustomizedAdapter
import com.elrotia.product.widget.FlowLayout
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import app.product.detail.CustomizationPresenter
import app.product.tracking.ProductAnimHelper
import app.product.tracking.ProductTracker
import app.core.product.ui.detail.CustomizationView
import java.math.BigDecimal
import java.util.ArrayList

class ProductSingleDetailActivity: BaseProductDetailActivity(), CustomizationView {

    private var mShowPriceToast: Boolean = false // 标识是否展示权益区不足提示
    private var mEligibleItemQuantity = 0  //促销项目数量
    private var mEligibleItemTotalQty = 0  //促销项目数量
    private var mPresenter: CustomizationPresenter? = null
    private var mList: ArrayList<DetailCustomization>? = null
    private var mAdapter: DetailCustomizedAdapter? = null
    var mCoffeeAdapter: DetailCoffeeAdapter? = null

    private var mProductByMyCardPrice: BigDecimal? = null

    private var mDetailInput: ProductDetailInput? = null  //传递过来的商品信息

    /**
     * 切换至自定义布局
     */
    private fun goToCustomized() {
        ViewAnimator
                .animate(findViewById<ImageView>(R.id.iv_back))
                .alpha(0f, 1f)
                .duration(300)
                .andAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
                .alpha(1f, 0f)
                .duration(300)
                .andAnimate(findViewById<ImageView>(R.id.iv_share))
                .alpha(0f, 1f)
                .duration(300)
                .start()
                .onStop {
                    changeComplimentaryView(findViewById<ProductComplimentaryView>(R.id.product_complimentary), findViewById<RecyclerView>(R.id.rv_complimentary))
                    showOrHideAssociationFloatView(findViewById<RecyclerView>(R.id.rv_association), findViewById<ProductAssociationView>(R.id.product_single_association_view))
                    findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
                    // In the customized layout the header image has no rounding; goToInit restores
                    // the top corners to mTopCorner.
                    findViewById<McdImage>(R.id.iv_header_image_bg).hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(0f, 0f, 0f, 0f))
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setBackgroundColor(ContextCompat.getColor(this@ProductSingleDetailActivity, R.color.lib_white))
                }
    }

    /**
     * 切换至初始布局
     */
    private fun goToInit() {
        ViewAnimator
                .animate(findViewById<ImageView>(R.id.iv_back))
                .alpha(1f, 0f)
                .duration(300)
                .andAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
                .alpha(0f, 1f)
                .duration(300)
                .andAnimate(findViewById<ImageView>(R.id.iv_share))
                .alpha(1f, 0f)
                .duration(300)
                .start()
                .onStop {
                    // The trailing true marks the switch back to the initial layout for the
                    // complimentary and association views.
                    changeComplimentaryView(findViewById<ProductComplimentaryView>(R.id.product_complimentary), findViewById<RecyclerView>(R.id.rv_complimentary), true)
                    showOrHideAssociationFloatView(findViewById<RecyclerView>(R.id.rv_association), findViewById<ProductAssociationView>(R.id.product_single_association_view), true)
                    findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
                    findViewById<McdImage>(R.id.iv_header_image_bg).hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(mTopCorner, mTopCorner, 0f, 0f))
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setBackgroundResource(R.drawable.product_bg_white_top_corner)
                }
    }

    /**
     * 用户具备权益
     */
    private fun hasRights() = mProductDetailInfo?.promotionInfo?.hasRights ?: false

    /**
     * 加载商品详情
     */
    private fun initProductDetail(productDetailInfo: ProductDetailInfo?) {
        // A null detail leaves the screen untouched, and tracking is skipped too.
        if (productDetailInfo == null) return
        //商品埋点
        ProductTracker.trackProductDetailView(mDetailInput, productDetailInfo, mProductByMyCardPrice, null, null, if (mProductDetailInfo?.isOmmOnly == true) "单品" else "", if (mProductDetailInfo?.isOmmOnly == true) mProductDetailInfo?.code else "")
        mProductBu = productDetailInfo.bu

        //多品是否可加
        val enableAddNum = (mProductDetailInfo?.promotionLimitNum
                ?: 0) - mEligibleItemTotalQty //剩余可用兑换数量, mEligibleItemTotalQty : 已兑数量
        // Shows the shortfall hint only when promoted items are present and the picked count
        // exceeds the promoted count plus the remaining limit. Example: limit 5, 3 already used, 2
        // eligible; enableAddNum = 2, so picking 5 or more sets the flag.
        if (mEligibleItemQuantity > 0 && mCurrentSelectNumber > (mEligibleItemQuantity + enableAddNum)) mShowPriceToast = true //可兑数量不足时提示

        // Passes -1, the current count, a minimum of 1 and mMaxSelectNumber to the quantity
        // widget.
        findViewById<NumEditableView>(R.id.add_widget)?.setData(mAddNumberListener, -1, mCurrentSelectNumber, 1, mMaxSelectNumber)
        //营养成分
        showProductLinks(productDetailInfo.links, findViewById<LinearLayout>(R.id.product_nutrients))
        //促销标签
        showPromotionTag(findViewById<FlowLayout>(R.id.promotion_tag), productDetailInfo.promotionTags)
        // A null image becomes an empty string, so the field is never null.
        mProductImage = productDetailInfo.image ?: ""
        findViewById<McdImage>(R.id.mcd_image_product)?.setImageUrl(mProductImage)
        // The bounce is delayed by 100 ms after the image URL is set, rather than started at once.
        findViewById<McdImage>(R.id.mcd_image_product)?.postDelayed({
            ProductAnimHelper.playScaleYBounce(findViewById<McdImage>(R.id.mcd_image_product))
        }, 100)

        //右上角标签
        if ((productDetailInfo.tags?.size ?: 0) > 0) {
            findViewById<McdImage>(R.id.iv_label).setImageUrlAdjustLayout(productDetailInfo.tags?.get(0)?.image, true)
        }

        // Only an explicit mode of 0 means not customizable; a null mode falls through to the
        // customizable branch.
        if (productDetailInfo.customizationMode != null && productDetailInfo.customizationMode == 0) {
            //不可自定义
        } else {
            //可自定义商品
            mList = mPresenter?.buildCustomizations(productDetailInfo.customization)
            findViewById<RecyclerView>(R.id.rv_customize)?.layoutManager = LinearLayoutManager(this)
            // The options section is shown only when there is more than one customization item;
            // with one or none it keeps its layout visibility.
            if ((productDetailInfo.customization?.items?.size ?: 0) > 1) {
                findViewById<View>(R.id.product_options)?.visibility = View.VISIBLE
            }
            when (mProductBu) {
                2 -> { // 是否为咖啡bu
                    // 判断是否为多品
                    mCoffeeAdapter = if ((mProductDetailInfo?.customization?.grillRules?.size ?: 0) > 0) { // 多品
                        if ((mProductDetailInfo?.customization?.grillRules?.size ?: 0) > 1) findViewById<View>(R.id.product_options)?.visibility = View.VISIBLE
                        // Grill rules are set up by the presenter before the grouped adapter is
                        // built from the same rules.
                        mPresenter?.setupGrillRules(productDetailInfo.customization)
                        DetailCoffeeGroupAdapter(this, mProductDetailInfo?.customization?.grillRules, mCoffeeListener)
                    } else {// 单品
                        DetailCoffeeAdapter(this, mList, mCoffeeListener)
                    }
                    findViewById<RecyclerView>(R.id.rv_customize)?.adapter = mCoffeeAdapter
                    // The initial extra price is read from the adapter just attached, so it has to
                    // run after the adapter is created.
                    mExtraNumber = mCoffeeAdapter?.getTotalPrice() // 初始价格
                }
                else -> {
                    mAdapter = DetailCustomizedAdapter(this, mList, productDetailInfo.image, mDetailCustomizedListener, true)
                    findViewById<RecyclerView>(R.id.rv_customize)?.adapter = mAdapter
                    mExtraNumber = mAdapter?.getTotalPrice()
                }
            }
        }

        // 处理促销标识
        showSpecialOfferView(productDetailInfo)
        // 显示名称和描述
        setTitleAndDescribe(productDetailInfo, findViewById<TextView>(R.id.tv_product_name), findViewById<TextView>(R.id.tv_product_describe))

        // Runs last, after the adapters and mExtraNumber are set.
        analysisProduct(productDetailInfo)
    }

    /**
     * 解析权益卡信息
     */
    private fun parseRightInfo(info: RightInfo) {
        if (!TextUtils.isEmpty(info.rightsText)) {
            findViewById<TextView>(R.id.tv_oh_card).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_oh_card)?.text = getString(R.string.product_oh_card_benefits_end, info.rightsText)
        } else {
            findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
        }
        mProductByMyCardPrice = info.price
        // The card price above is stored even when the banner is hidden; the early return only
        // skips the card button style.
        if (info.hideBanner == true) return
        // This makes the card text visible again even when rightsText was empty and the view was
        // hidden above.
        findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.VISIBLE
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(info)
    }

    /**
     * 刷新Bogo价格
     */
    private fun refreshBogoPrice(isDataLoading: Boolean = false) {

        // isDataLoading forces a refresh during loading even when the product has no BOGO offer.
        if (mProductDetailInfo?.hasBogo == true || isDataLoading) {
            val rightInfo = mProductDetailInfo?.rightInfo //权益卡信息
            // Any non-null rightInfo is treated as having the card.
            val hasOhCard = rightInfo != null //是否有oh! 卡
            val isMember = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.Companion.MEMBER_TYPE // 是否会员

            // When price calculation is off, only the button error state is set and no BOGO price
            // is computed.
            if (mCalcPrice == false) {
                // 设置按钮状态
                setBtnErrorText(hasOhCard, isMember, rightInfo, mProductDetailInfo?.promotionInfo?.withOrder, findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button))
            } else {
                //计算商品的BOGO价格
                calculateBogoPrice(
                        mCurrentSelectNumber,
                        hasOhCard,
                        mDetailInput?.hasCard ?: false,
                        mProductDetailInfo?.rightInfo?.hideBanner,
                        mProductDetailInfo?.rightInfo?.cardType ?: -1, rightInfo
                )

            }

        }
    }

}
