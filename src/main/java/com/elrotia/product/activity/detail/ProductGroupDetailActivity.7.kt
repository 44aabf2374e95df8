package com.elrotia.product.activity.detail

import android.view.View
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.SpecItem
import com.elrotia.library.model.detail.SpecTypeItem
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeStandardsAdapter
import com.elrotia.product.model.ComboItemInput
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductNestedScrollLayout
import app.product.detail.DCPricePresenter
import app.product.tracking.SerializationUtil
import app.core.product.view.detail.DetailMoveListener
import app.core.product.view.detail.ProductDetailView

open class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener{
    /**
     * 刷新头部展示图
     */
    private fun refreshHeaderProductImage(position: Int?, data: ComboItemInput?, view: View?){
        // 动态套餐且商品类型为 7 时显示动态套餐动画，否则显示商品图片
        if (mDcPresenter?.isDynamicCombo == true && getMProductDetailInfo()?.type == 7) {
            // Exactly one header is visible, either the static images or the dynamic combo
            // animation, never both.
            findViewById<McdImage>(R.id.iv_header_image_bg)?.visibility = View.GONE
            findViewById<View>(R.id.include_group_product_image)?.visibility = View.GONE
            findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.visibility = View.VISIBLE
            // If there is no data, the parent position is 0 and the code is an empty string.
            refreshDynamicComboSuperView(position, (data?.parentPosition ?: 0),data?.code ?: "" ,view)
        }else{
            findViewById<McdImage>(R.id.iv_header_image_bg)?.visibility = View.VISIBLE
            findViewById<View>(R.id.include_group_product_image)?.visibility = View.VISIBLE
            findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.visibility = View.GONE
            getProductImageList(getMProductDetailInfo())
            initProductImageView(
                mProductImage,
                findViewById<View>(R.id.include_group_product_image),
                findViewById(R.id.rl_image_one),
                findViewById(R.id.rl_image_two),
                findViewById(R.id.rl_image_three),
                findViewById(R.id.rl_image_four),
                findViewById(R.id.rl_image_five),
                findViewById(R.id.rl_image_six),
                findViewById(R.id.rl_image_seven),
            )
        }

    }




    // 用当前选中数量和套餐子项重新计算价格
    private fun refreshProductList() {
        // The price depends on both the chosen quantity and the combo items, so call this after
        // either one changes.
        mDcPresenter?.calculatePrice(mCurrentSelectNumber, getMProductDetailInfo()?.comboItems)
    }



    private fun restoreDefaultSettings() { // 恢复默认设置
        // The view scrolls back to the top so the restored defaults are seen from the start.
        findViewById<ProductNestedScrollLayout>(R.id.sl_view).scrollTo(0, 0)
        // Clearing both selection lists drops any customization the user made on single items and
        // combos.
        mSingleList = null
        mSetMealList = null
        // A deep copy is taken so that edits to the working spec list never reach the saved copy,
        // and every later restore starts from the same state.
        mCoffeeStandardsList = SerializationUtil.deepCopy(mCoffeeStandardsCopyList) as ArrayList<SpecTypeItem>?
        if(!mCoffeeStandardsList.isNullOrEmpty() ){ //咖啡规格不为空才需要复制
            mCoffeeStandardsAdapter?.setSpecTypes(mCoffeeStandardsList)
            // Each restore takes a fresh deep copy, so mProductsCopyList itself is never changed
            // by later edits.
            val tempMProductsList: ArrayList<ProductDetailInfo>? = SerializationUtil.deepCopy(mProductsCopyList) as ArrayList<ProductDetailInfo>?//深拷贝对象
            tempMProductsList?.forEachIndexed { index: Int, productDetailInfo: ProductDetailInfo ->
                if (productDetailInfo.type != 7 && index < (mProductsList?.size ?: 0)) { //推荐品中类型不是 7 时恢复设置
                    // Clearing the first-select flag and turning on calculatePrice makes each
                    // restored product act as not yet chosen, with its price recomputed.
                    productDetailInfo.fistSelect = false
                    productDetailInfo.calculatePrice = true
                    mProductsList?.set(index, productDetailInfo)
                }
            }
            //刷新推荐套餐.
            switchSelectProduct(mDefaultGroupCode)
        }
    }

    private fun setCalcError(){
        // With rights info the button shows the card price state. Without it, it falls back to the
        // default add-to-cart text.
        if(mIsRightInfo == true){
            if (isOMMProduct()){
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.let {
                    // OMM products go through the static helper instead of the instance setter.
                    ProductCustomBottomBtnView.applyCardPriceState(
                        it,
                        getMProductDetailInfo()?.rightInfo,
                        getProductChannel(),
                        getMProductDetailInfo()?.promotionInfo?.withOrder,
                        false,
                        8
                    )
                }
            }else{
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardPriceState(getMProductDetailInfo()?.rightInfo, getProductChannel(), getMProductDetailInfo()?.promotionInfo?.withOrder)
            }
        }
        else{
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardTextWithStyle(getString(R.string.product_add_to_cart_default) ,getMProductDetailInfo()?.rightInfo ?: null)
        }

    }



    var mSingleList: ArrayList<DetailCustomization>? = null //单品信息
    var mSetMealList: ArrayList<ComboComprise>? = null //套餐配置信息


    var mCoffeeStandardsList: ArrayList<SpecTypeItem>? = null
    var mCoffeeStandardsCopyList: ArrayList<SpecItem>? = null //用以回复
    var mCoffeeStandardsAdapter: DetailCoffeeStandardsAdapter? = null

    var mDcPresenter: DCPricePresenter? = null

    var mProductsList: ArrayList<ProductDetailInfo>? = null //对应详情中的基础数据
    var mProductsCopyList: ArrayList<ProductDetailInfo>? = null //复制数据
    var mIsRightInfo = false
    /**
     * The quantity starts at one item.
     */
    var mCurrentSelectNumber: Long = 1L
    var mProductImage: String = ""
    var mDefaultGroupCode:ArrayList<String> =  ArrayList()
    /**
     * This holds the per-combo selection state, with counts keyed by string.
     */
    class ComboSelectionState{
        var counts:HashMap<String, Int> = HashMap()
        var selected :Boolean? = false
        var enabled:Boolean? = false
        var title:String? = ""
        var subtitle:String? = ""
    }
}
