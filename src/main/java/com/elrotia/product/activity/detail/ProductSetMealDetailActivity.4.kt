package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductUpgradeView
import app.product.detail.ComboPresenter
import app.product.tracking.SerializationUtil
import app.product.base.ui.contract.ComboView
import e.p.a.a.e_2
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal
import java.util.ArrayList
import com.facebook.drawee.generic.RoundingParams

// class_summary: Product detail page for set-meal products — manages combo component selection, promotion limits, and add-to-cart.
// class_summary_cn: 套餐产品详情页（套餐明细详情活动），管理组合套餐选品、促销限购及加入购物车。
open class ProductSetMealDetailActivity : BaseProductDetailActivity(), ComboView {

    private var mCurrentSelectNumber = 1L
    private var mMaxSelectNumber: Long = 99
    private var mShowPriceToast = false  //是否弹出限购提示
    private var mProductDetailInput: ProductDetailInput? = null
    private var mAdapter: DetailSetMealAdapter? = null
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null
    private var mList: ArrayList<ComboComprise>? = null
    private var mExtraNumber: BigDecimal? = null
    private var mPresenter: ComboPresenter? = null
    private var mEligibleItemQuantity: Int = 0
    private var mEligibleItemTotalQty: Int = 0
    private var mTopCorner: Float = 0f
    private var mProductImage = ""
    private var mProductDetailCopyInfo: ProductDetailInfo? = null

    //商品列表
    private val mFoodListener = object : DetailSetMealAdapter.OnClickFoodListener {
        override fun onClickFood(complimentary: List<DetailComplimentaryProductOutput>?) {
            // Index 0 is passed as the secondary item and index 1 as the complimentary item. A
            // non-null list with fewer than two elements throws.
            updateComplimentaryView(complimentary?.get(0), complimentary?.get(1))
        }

        override fun onAdd(view : View, position : Int, data : ComboComprise) {
            // 获取View的屏幕坐标
            val startLocation = IntArray(2)
            view.getLocationInWindow(startLocation)
            // 发送事件
            EventBus.getDefault().post(DetailFloatAnimEventCenter(FloatImageEventCode.FLOAT_MOVE, null, startLocation[0], startLocation[1], position, data, null))
        }

        override fun onRemove(view : View, position : Int, data : ComboComprise) {
            // 发送事件
            EventBus.getDefault().post(DetailFloatAnimEventCenter(FloatImageEventCode.FLOAT_ALPHA_ANIM, null, null, null, null, null, null))
        }
    }

    private var mProductByMyCardPrice: BigDecimal? = null
    private val belongPage: String
        get() {
            when (mProductDetailInput?.beType) {
                2 -> return "麦乐送详情页"
                3 -> return "麦咖啡详情页"
                1 -> return "到店取餐详情页"
            }
            // Other beType values, including null, give an empty page name.
            return ""
        }

    private var mAddCartListener: View.OnClickListener? = null
    private var mAddCartByOhCardListener: View.OnClickListener? = null
    private var mRestoreListener: View.OnClickListener? = null
    private var mAddNumberListener: AddNumberListener? = null

    // 选品价格 = 赠品选品价格 + 套餐选品价格
    private fun getSelectPrice(): BigDecimal? {
        // Returns null only when neither adapter exists. When both exist, the combined value is
        // null if the complimentary total is null. Example: complimentary 2.00 plus combo 15.50
        // gives 17.50.
        return when {
            mComplimentaryAdapter == null && mAdapter == null -> null
            mComplimentaryAdapter != null && mAdapter != null -> {
                val complimentaryPrice = mComplimentaryAdapter?.totalPrice
                complimentaryPrice?.add(mAdapter?.totalPrice)
            }
            else -> mAdapter?.totalPrice
        }
    }

    private fun goToInit() {
        val backBuilder = ViewAnimator.c(findViewById<ImageView>(R.id.iv_top_bar_back))
        backBuilder.a("alpha", 1f, 0f)
        backBuilder.a.b = 300L
        val closeBuilder = backBuilder.a.a(findViewById<ImageView>(R.id.iv_down_to_close))
        closeBuilder.a("alpha", 0f, 1f)
        closeBuilder.a.b = 300L
        val shareBuilder = closeBuilder.a.a(findViewById<ImageView>(R.id.iv_share))
        shareBuilder.a("alpha", 1f, 0f)
        shareBuilder.a.b = 300L
        // The listener is attached to the last chained builder, so onStop fires after all three
        // 300 ms fades finish.
        shareBuilder.d().j = object : e_2 {
            override fun onStop() {
                changeComplimentaryView(findViewById(R.id.product_complimentary), (findViewById(R.id.rv_complimentary)), true)
                showOrHideAssociationFloatView(findViewById(R.id.rv_association), findViewById(R.id.product_set_association_view), true)
                // The under-image strip is switched only when the upgrade view is gone, so it does
                // not clash with the upgrade banner.
                if (findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility == View.GONE) {
                    findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
                }
                val hierarchy =  (findViewById<McdImage>(R.id.iv_header_image_bg)).hierarchy as com.facebook.drawee.generic.GenericDraweeHierarchy
                // Rounds only the top two corners of the header image by mTopCorner; the bottom
                // corners stay square.
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(mTopCorner, mTopCorner, 0f, 0f))
                findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setBackgroundResource(R.drawable.product_bg_white_top_corner)
            }
        }
    }

    private fun hasRights() = mProductDetailInfo?.promotionInfo?.hasRights ?: false

    /**
     * 初始化详情
     */
    private fun initProductDetail(info: ProductDetailInfo?) {
        info ?: return
        setNeedCalWithServer(info)
        // Remaining promotion quota once eligible items already counted elsewhere are taken out;
        // the promotion limit is treated as 0 when missing, so the result can be negative.
        val limit = (mProductDetailInfo?.promotionLimitNum ?: 0) - mEligibleItemTotalQty
        // Adds back this line's own eligible quantity before comparing. When the starting quantity
        // is already over the cap, the flag is set early so onModifyProductNum will not show the
        // message.
        if (mEligibleItemQuantity > 0 && mCurrentSelectNumber > limit + mEligibleItemQuantity) {
            mShowPriceToast = true
        }

        findViewById<NumEditableView>(R.id.add_widget)?.setData(
            mAddNumberListener,
            -1,
            mCurrentSelectNumber,
            1,
            mMaxSelectNumber
        )
        initOmmOnlyStatus(info)

        showProductLinks(info.links, findViewById(R.id.product_nutrients))
        showPromotionTag(findViewById(R.id.promotion_tag), info.promotionTags)
        setTitleAndDescribe(
            info,
            findViewById(R.id.tv_product_name),
            findViewById(R.id.tv_product_describe)
        )

        mProductImage = info.image ?: ""

        mList = mPresenter?.buildComboComprises(info)
        
        // 渠道为2时，使用本地缓存的套餐数据
        if (productChannel == 2) {
            val localComboData = getLocalComboData("coupon_combo_product_set_meal")
            if (!localComboData.isNullOrEmpty()) {
                // 查找当前商品对应的套餐数据
                val productCode = mProductDetailInfo?.code

                for (comboMap in localComboData) {
                    if (comboMap.containsKey(productCode)) {
                        mList = comboMap[productCode]
                        // 更新商品详情的comboItems
                        mProductDetailInfo?.comboItems = mList
                        break
                    }
                }
            }
        }
        
        //添加套餐内商品
        mAdapter = DetailSetMealAdapter(this, mList, mFoodListener)
        findViewById<RecyclerView>(R.id.rv_product)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_product)?.adapter = mAdapter
        showSpecialOfferView(info)
        // Runs only after the adapter exists, because the price is read from the adapter totals.
        mExtraNumber = getSelectPrice()
        if (mPresenter?.isPending == true) {
            loadProductView(mProductImage, findViewById<RelativeLayout>(R.id.rl_image_one))
        } else {
            getProductImageList(info)
            initProductImageView(
                mProductImage,
                findViewById(R.id.include_set_meal_product_image),
                findViewById(R.id.rl_image_one),
                findViewById(R.id.rl_image_two),
                findViewById(R.id.rl_image_three),
                findViewById(R.id.rl_image_four),
                findViewById(R.id.rl_image_five)
            )
        }
        analysisProduct(info)
    }

    /**修改产品数量
     * */
    private fun onModifyProductNum(number: Long?) {
        // A null quantity falls back to 1, the minimum passed to the number widget.
        mCurrentSelectNumber = number ?: 1
        setPrice()
        val info = mProductDetailInfo
        // Effective cap per order is the promotion limit minus what other lines already used, plus
        // this line's own quantity. Example: limit 5, total eligible 3, this line 2 gives 4.
        val limit = (info?.promotionLimitNum ?: 0) - mEligibleItemTotalQty + mEligibleItemQuantity
        val messageShow =
            info?.promotionInfo

        val messageOk = limit > 0 && mCurrentSelectNumber > limit

        // On channel 1 the limit message only applies when this line already has eligible
        // quantity; on other channels it always applies.
        val isOk = if (getProductChannel() == 1) mEligibleItemQuantity > 0
        else true

        // A member-only promotion where the user has no rights and no order-level flag counts as
        // unchecked, and no limit message is shown for it.
        val unchecked = (messageShow?.pmtType == PromotionInfo.MEMBER_TYPE  //会员优惠
                && messageShow.withOrder == false
                && messageShow.hasRights == false) // 无权益

        // mShowPriceToast makes the limit message show at most once; once it is set, later
        // quantity changes never show it again.
        if (!mShowPriceToast && messageOk && !mNeedCalWithServer && isOk && !unchecked) {
            mShowPriceToast = true
            mPresenter?.showMessage(getString(R.string.product_can_not_add_limit_price))
        }
    }

    /**
     * 解析欧气卡信息
     */
    private fun parseRightInfo(info: RightInfo) {
        // When the rights text is empty the badge is hidden. It is still shown again further down
        // unless hideBanner is true.
        if (!TextUtils.isEmpty(info?.rightsText)) {
            findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_oh_card)?.text = getString(R.string.product_oh_card_benefits_end, info?.rightsText)
        } else {
            findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.GONE
        }
        // The card price is stored before the hideBanner check, so it is set even when the banner
        // is hidden.
        mProductByMyCardPrice = info.price
        if (info.hideBanner == true) {
            return
        }
        findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.VISIBLE
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(info)
    }

    /**
     * 恢复默认设置
     */
    private fun restoreDefaultSettings() {
        // Restores from a deep copy of the snapshot so that later edits cannot change the saved
        // snapshot.
        mProductDetailInfo = SerializationUtil.deepCopy(mProductDetailCopyInfo) as? ProductDetailInfo
        // The combo list is rebuilt from the restored info, so choices made before the reset are
        // dropped.
        mList = mPresenter?.buildComboComprises(mProductDetailInfo)
        mAdapter?.updateData(mList)
        showSpecialOfferView(mProductDetailInfo, true)
        mExtraNumber = getSelectPrice()
        setPrice()
        getProductImageList(mProductDetailInfo)
        initProductImageView(
            mProductImage,
            findViewById(R.id.include_set_meal_product_image),
            findViewById(R.id.rl_image_one),
            findViewById(R.id.rl_image_two),
            findViewById(R.id.rl_image_three),
            findViewById(R.id.rl_image_four),
            findViewById(R.id.rl_image_five)
        )
    }

    /**
     * 设置底部按钮的点击事件（权益卡类型为3或有学生权限时使用欧气卡加购）
     */
    private fun setBottomBtnListener(info: RightInfo?) {
        // Card type 3 or student permission switches the add-to-cart action to the card flow; the
        // restore listener stays the same in both branches.
        if (info?.cardType != 3 && !haveStudentPermission(mProductDetailInfo)) {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setClickListeners(mRestoreListener, mAddCartListener)
        } else {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                .setClickListeners(mRestoreListener, mAddCartByOhCardListener)
        }
    }

    /**
     * 更新赠品选项
     */
    private fun updateComplimentaryView(
        secondaryCurrent: DetailComplimentaryProductOutput?,
        complimentaryCurrent: DetailComplimentaryProductOutput?
    ) {
        // A missing primary flag is treated as false.
        mAdapter?.updateComplimentaryFlag(secondaryCurrent?.primary ?: false)
        mExtraNumber = getSelectPrice()
        // 更新赠品
        findViewById<ProductComplimentaryView>(R.id.product_complimentary)?.updateComplimentaryView(
            mComplimentaryAdapter,
            secondaryCurrent?.name,
            complimentaryCurrent?.name,
            complimentaryCurrent?.price ?: BigDecimal(0)
        )
    }

}
