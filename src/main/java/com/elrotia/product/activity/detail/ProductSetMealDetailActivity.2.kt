package com.elrotia.product.activity.detail

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.router.UrlRouter
import app.product.detail.ComboPresenter
import app.product.tracking.ProductTracker
import app.core.product.view.detail.ComboView
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductGoldBeanView
import java.math.BigDecimal
import java.util.ArrayList

open class ProductSetMealDetailActivity : BaseProductDetailActivity(), ComboView {

    var mPresenter: ComboPresenter? = null
    // 套餐数据
    var mList: ArrayList<ComboComprise>? = null
    // 套餐的适配器
    var mAdapter: DetailSetMealAdapter? = null
    var mDepositAdapter: DetailSetMealAdapter? = null
    var mComplimentaryAdapter: DetailSetMealAdapter? = null
    // 主商品图片（选择后图片的图片）
    var mProductImage: String = ""
    // 主商品的价格
    var mProductPrice = BigDecimal.ZERO
    var mProductOriginalPrice = BigDecimal.ZERO
    var mProductByMyCardPrice = BigDecimal.ZERO
    // 计算价格的标志
    var mCalcPrice: Boolean? = false
    // 保存入参
    var mProductDetailInput: ProductDetailInput? = null
    //菜单外的金额
    var mExtraNumber: BigDecimal? = null
    // 升级商品信息
    var mUpgradeInfo: ProductDetailUpgradeOutput? = null

    // 是否弹出提示价格比套餐高
    var mShowPriceToast = false
    var mIsDepositSelected: Boolean? = false
    var mEligibleItemTotalQty = 0 //总满足商品数
    var mCurrentSelectNumber = 1L
    var mEligibleItemQuantity = 0 //可选择的商品数量

    companion object {
        /**
         * Held statically rather than passed in the intent, so it outlives the activity and is
         * replaced on every launch. Whatever the previous launch stored stays until the next call
         * overwrites it.
         */
        var mCartDetail: ProductDetailInfo? = null

        /**
         * @param requestCode 所发起activity 区分
         */
        fun startActivityForResult(activity: FragmentActivity?, inPutParams: ProductDetailInput?, cartDetailInfo: ProductDetailInfo?, dayPartTimeData: DayPartTimeData?, requestCode: Int) {
            // A null activity does nothing at all, and then neither the static cart detail nor the
            // launch is touched.
            activity?.let {
                // Set before the intent is built, so the new activity can read it as soon as it is
                // created.
                mCartDetail = cartDetailInfo
                val intent = Intent(it, ProductSetMealDetailActivity::class.java)
                intent.putExtra("intent_detail_input", inPutParams)
                intent.putExtra("intent_mds_select_time", dayPartTimeData)
                it.startActivityForResult(intent, requestCode)
            }

        }
    }

    var mAddCartListener = View.OnClickListener {
        addCart("", "")
        if (mProductDetailInput?.hasCard == true) {
            ProductTracker.trackAddCardStock(
                ProductTracker.getCartPageName(mProductDetailInfo?.type), mProductDetailInfo,
                mProductDetailInput?.cardId, getBelongPage(),
                mUpgradeInfo?.upgradeProduct?.abtCode
            )
        }
    }

    var mAddCartByOhCardListener = View.OnClickListener {
        if (mProductDetailInfo?.promotionInfo?.pmtType != PromotionInfo.MEMBER_TYPE) {
            // A non-empty card id takes priority over the OMM-only path. Member-type promotions
            // use the membership code instead of the card id.
            if (!mProductDetailInput?.cardId.isNullOrEmpty()) {
                addCart("", mProductDetailInput?.cardId, true)
            }else {
                if (isOmmOnlyProduct) {
                    addOmmOnlyProductToCart()
                    // The OMM-only path returns here, so it skips the first-card tracking below,
                    // which every other branch reaches.
                    return@OnClickListener
                } else {
                    addCart("", "", true)
                }
            }
        } else {
            addCart(mProductDetailInfo?.promotionInfo?.membershipCode, "", true)
        }
        ProductTracker.trackFirstCardStock(
            ProductTracker.getCartPageName(
                mProductDetailInfo?.type
            ), mProductDetailInfo, mProductDetailInput?.cardId, getBelongPage(),
            mUpgradeInfo?.upgradeProduct?.abtCode
        )
    }

    //恢复默认
    var mRestoreListener = View.OnClickListener {
        // Guards against a double tap restoring the defaults and sending the event twice.
        if (ExtendUtil.isFastDoubleClick()) return@OnClickListener
        restoreDefaultSettings()
        AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
                "belong_page" to "套餐详情页",
                "module_name" to "",
                "button_name" to "恢复默认"
        ))
    }

    // 商品数量增减
    var mAddNumberListener  = object : NumEditableView.NumberEditListener {
        override fun onAddClick(
            view: View?,
            orientation: Int?,
            currentNumber: Long?
        ) {
            onModifyProductNum(currentNumber)
            AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
                    "belong_page" to "套餐详情页",
                    "module_name" to "",
                    "button_name" to "增加产品数"
            ))
        }

        override fun onSubClick(
            view: View?,
            orientation: Int?,
            currentNumber: Long?
        ) {
            // A null count is treated as 1, the same as the field's starting value.
            mCurrentSelectNumber = currentNumber?: 1L
            // Remaining promotion allowance: the limit, minus all eligible items already counted,
            // plus this combo's own eligible items so they are not counted twice. Example: limit
            // 3, total 4, own 2 gives 1, so a count of 1 clears the toast and 2 keeps it. A
            // missing limit counts as 0, which keeps the toast state unchanged.
            val eligibleNumber = (mProductDetailInfo?.promotionLimitNum?:0) - mEligibleItemTotalQty + mEligibleItemQuantity
            if (eligibleNumber > 0 && mCurrentSelectNumber <= eligibleNumber) mShowPriceToast = false
            setPrice()
            AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
                    "belong_page" to "套餐详情页",
                    "module_name" to "",
                    "button_name" to "减少产品数"
            ))
        }

        override fun onEditComplete(currentNumber: Long) {
           onModifyProductNum(currentNumber)
        }
    }
    //选择存款
    val mDepositListener = object: DetailFoodDetailInfoAdapter.FoodDepositListener {
        override fun onFoodItemClick(
            itemPosition: Int?,
            foodDetailInfo: ComboProduct?,
            anchorView: View?,
            parent: ComboProduct?
        ) {
            if (foodDetailInfo != null) {
                onItemSelect(foodDetailInfo, parent)
                // Deposit selection is taken only from the clicked item's isDefault flag. Any
                // value other than 1 counts as not selected.
                mIsDepositSelected = foodDetailInfo.isDefault == 1
                // The BOGO price is refreshed before the association promotion is updated, so the
                // promotion sees the current deposit state.
                refreshBogoPrice(true)
                updateAssociationPromotion(mIsDepositSelected, foodDetailInfo.couponId, mProductDetailInfo, mDepositAdapter)
            }
        }

        override fun onCustomizedClick(
            depositListPosition: Int?,
            beforePosition: Int?,
            childProduct: ComboProduct?
        ) {}

        override fun onFoodMoreClick(itemPosition: Int?, isDeposit: Boolean) {
            if (isDeposit) {
                // The expand flag makes this open the tapped item. Otherwise -1 collapses every
                // item.
                mDepositAdapter?.expandMore(itemPosition)
            } else mDepositAdapter?.setExpandPosition(-1)
        }

        override fun onDepositInfoClick(url: String?) {
            val schemeUrl = StringReplaceUtil.getDepositUrl(url)
            UrlRouter.openUrl(applicationContext, schemeUrl)
            ProductTracker.trackMembershipRuleClick("商品详情页", null)
        }

    }

    // 选择饮品自选 或者 自定义处理
    val mFoodListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {
        /**
         * @param itemPosition 餐品在组件中的位置
         * @param anchorView 选中view 动画开始位置
         * @param foodDetailInfo 选择的餐品
         * @param needAnimation 是否需要动画
         */
        private fun startMealAnimation(itemPosition: Int?, anchorView: View?, foodDetailInfo: ComboProduct?, needAnimation: Boolean = false) {
            // A null position becomes -1, so the adapter is asked for an invalid index. Whatever
            // getItem returns for it, the animation is skipped when that result is null.
            mAdapter?.getItem(itemPosition ?: -1)?.also { item ->
                anchorView?.also { anchorView ->
                    val imageView: McdImage? = anchorView.findViewById(R.id.mcd_image_product)
                    imageView?.also { anchorImage ->
                        setProductImageAnimation(item, foodDetailInfo, anchorImage, findViewById<RelativeLayout>(R.id.set_meal_root_view), needAnimation)
                    }
                }
            }
        }

        override fun onFoodItemClick(itemPosition: Int?, foodDetailInfo: ComboProduct?, anchorView: View?, parent: ComboProduct?) {
            if (foodDetailInfo == null || anchorView == null) return
            onItemSelect(foodDetailInfo, parent)
            // selectPrice is copied before setPrice so the price shown includes the newly selected
            // extra amount.
            mExtraNumber = selectPrice
            setPrice()
            // 根据结果显示或隐藏金豆视图
            checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), false, mList) {
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (it == true) View.VISIBLE else View.GONE
            }
            // 等待接口返回时，如果再次点击，不处理
            if (mPresenter?.pending == true) return
            // 非默认餐品时刷新商品图片
            if (foodDetailInfo.isDefault == 0) {
                getProductImageList(mProductDetailInfo)
                //替换了配置图
                initProductImageView(
                    mProductImage,
                    true,
                    findViewById<RelativeLayout>(R.id.rl_image_one),
                    findViewById<RelativeLayout>(R.id.rl_image_two),
                    findViewById<RelativeLayout>(R.id.rl_image_three),
                    findViewById<RelativeLayout>(R.id.rl_image_four),
                    findViewById<RelativeLayout>(R.id.rl_image_five),
                    findViewById<RelativeLayout>(R.id.rl_image_six),
                    findViewById<RelativeLayout>(R.id.rl_image_seven)
                )
                return
            }
            mAdapter?.getItem(itemPosition ?: -1)?.also { item ->
                if (item.choicesCode == "spcSuggestion" && (item.plateShow != 0)) {
                    val needFetchDetail = this@ProductSetMealDetailActivity.addEmptyProductImage(item, mProductDetailInfo, foodDetailInfo.code)
                    if (needFetchDetail) {
                        //替换了配置图
                        initProductImageView(
                            mProductImage,
                            true,
                            findViewById<RelativeLayout>(R.id.rl_image_one),
                            findViewById<RelativeLayout>(R.id.rl_image_two),
                            findViewById<RelativeLayout>(R.id.rl_image_three),
                            findViewById<RelativeLayout>(R.id.rl_image_four),
                            findViewById<RelativeLayout>(R.id.rl_image_five),
                            findViewById<RelativeLayout>(R.id.rl_image_six),
                            findViewById<RelativeLayout>(R.id.rl_image_seven)
                        )
                        // A missing forLocate is stored as an empty string, so the item never
                        // keeps a stale value from an earlier choice.
                        item.forLocate = foodDetailInfo.forLocate?: ""
                        // Only this branch asks for the animation. Every other path uses the
                        // default of no animation.
                        startMealAnimation(itemPosition, anchorView, foodDetailInfo, true)
                        return
                    } else {
                        this@ProductSetMealDetailActivity.changeEmptyProductImage(item.choicesCode, foodDetailInfo)
                    }
                }
                startMealAnimation(itemPosition, anchorView, foodDetailInfo)
            }
        }

        override fun onFoodMoreClick(itemPosition: Int?, isDeposit: Boolean) {
            if (isDeposit) {
                mAdapter?.expandMore(itemPosition)
            } else mAdapter?.setExpandPosition(-1)
            // 列表刷新后更新赠品视图
            findViewById<RecyclerView>(R.id.rv_product)?.post(object: Runnable {
                override fun run() {
                    changeComplimentaryView(
                        findViewById<ProductComplimentaryView>(R.id.product_complimentary),
                        findViewById<RecyclerView>(R.id.rv_complimentary)
                    )
                }
            })
        }

        override fun onCustomizedClick(
            itemPosition: Int?,
            depositListPosition: Int?,
            childProduct: ComboProduct?
        ) {
            if (null == childProduct) return
            // Marks the shared input as coming from a combo and points it at the child product.
            // These changes stay on the saved input object for later requests too.
            if (mProductDetailInput != null) {
                mProductDetailInput?.fromCombo = true
                mProductDetailInput?.productCode = childProduct.code
                // Null positions are passed as -1.
                mPresenter?.loadProductDetail(itemPosition ?: -1, depositListPosition ?: -1, mProductDetailInput, true)
            }

        }
    }
    // 赠品选择
    val mComplimentaryListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {
        override fun onFoodItemClick(itemPosition: Int?, foodDetailInfo: ComboProduct?, anchorView: View?, parent: ComboProduct?) {
            val specialOffer = mProductDetailInfo?.specialOffer
            // When the student equity dialog returns false, the tap is dropped and the selection
            // stays as it was.
            if(!showStudentEquityTipDialog(specialOffer?.student, mProductDetailInfo?.promotionInfo)) {
                return
            }
            if(foodDetailInfo != null) {
                onItemSelect(foodDetailInfo, parent)
                // The special offer remembers the code only for a default item. Choosing a
                // non-default item clears it to an empty string.
                mProductDetailInfo?.specialOffer?.defaultCode = if (foodDetailInfo.isDefault == 1) foodDetailInfo.code else ""
                mExtraNumber = selectPrice
                // 刷新图片
                findViewById<ProductComplimentaryView>(R.id.product_complimentary).refreshImages(foodDetailInfo.priceText, foodDetailInfo.image, foodDetailInfo.isDefault)
                // 刷新价格
                setPrice()
                // 根据结果显示或隐藏金豆视图
                checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), false, mList) {
                    findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (it == true) View.VISIBLE else View.GONE
                }
            }
        }

        override fun onFoodMoreClick(itemPosition: Int?, isDeposit: Boolean) {
            if (isDeposit) {
                mComplimentaryAdapter?.expandMore(itemPosition)
            } else mComplimentaryAdapter?.setExpandPosition(-1)
        }

        override fun onCustomizedClick(
            itemPosition: Int?,
            depositListPosition: Int?,
            childProduct: ComboProduct?
        ) {
        }
    }

    val mCustomizedListener = object : ProductCustomizedView.OnCustomizeListener {
        override fun onCloseView(itemPosition: Int) {
            // Position 1 only shows the BOGO tag. Other positions reprice through the server only
            // when mNeedCalWithServer is set.
            if (itemPosition == 1) showBogoTag()
            else if (mNeedCalWithServer) refreshBogoPrice()
        }

        override fun onSetProductCustomized(
            itemPosition: Int?,
            productIndex: Int?,
            number: Int?,
            productDetailInfo: ProductDetailInfo?
        ) {
            // A null item position is passed as -1.
            mAdapter?.setCustomizedProduct(itemPosition ?: -1, productIndex, productDetailInfo)
            // The extra amount is read again after the customization is stored, so setPrice
            // reflects it.
            mExtraNumber = selectPrice
            setPrice()
        }
    }
}
