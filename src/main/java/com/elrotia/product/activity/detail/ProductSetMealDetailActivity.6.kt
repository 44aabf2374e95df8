package com.elrotia.product.activity.detail

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductGoldBeanView
import com.elrotia.product.widget.ProductNestedScrollLayout
import com.elrotia.product.widget.ProductSuggestionView
import app.product.detail.ComboPresenter
import app.product.tracking.ProductTracker
import app.product.base.view.detail.ComboView
import java.util.ArrayList

class ProductSetMealDetailActivity: BaseProductDetailActivity(), ComboView {

    companion object {
        /**
         * Held in the companion object, so this value is shared by every instance of this activity
         * and outlives each one; the gift preselection below reads it whenever it is non-null.
         */
        private var mCartDetail: ProductDetailInfo? = null
    }
    private var mAdapter: DetailSetMealAdapter? = null
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null
    private var mDepositAdapter: DetailSetMealAdapter? = null
    private var mList: ArrayList<ComboComprise>? = null

    private var mPresenter: ComboPresenter? = null
    private var mProductDetailInput: ProductDetailInput? = null
    private var mFirstSpecialOfferDefaultCode: String = ""

    private fun showBogoTag() {
        mPresenter?.showBogoTag(
            findViewById(R.id.img_half_anim),
            mProductDetailInfo?.priceTag,
            mProductDetailInfo?.promotionInfo?.withOrder
        )
    }

    /**
     * Does nothing when productDetailInfo is null. A missing parent combo product is passed on as
     * index -1.
     */
    private fun showCustomizedView(parentIndex: Int, childIndex: Int, productDetailInfo: ProductDetailInfo?) {
        if (productDetailInfo != null) {
            val parentProduct: ComboProduct? = mAdapter?.getParentComboProduct(parentIndex, childIndex)
            val defaultChild: ProductDetailInfo? = mAdapter?.getDefaultChildProductDetailInfo(parentIndex, childIndex)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.bindSingleProduct(parentIndex, parentProduct?.idx ?: -1, productDetailInfo, defaultChild, mCustomizedListener)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.showWithAnimation()
        }
    }

    /**
     * Shows exactly one of the gift list or the gold bean recommendation, then sets up the
     * association and suggestion sections on their own. Each section is hidden when its product
     * list is null or empty.
     */
    private fun showSpecialOfferView(productDetailInfo: ProductDetailInfo?, isFirst:Boolean = false) {
        if (!ExtendUtil.isListNull(productDetailInfo?.specialOffer?.products)) {  // 赠品
            // The gift list takes the place of both the gold bean and suggestion floating views,
            // so both are hidden before the list is shown.
            findViewById<ProductGoldBeanView>(R.id.product_gold_bean).visibility = View.GONE
            findViewById<ProductSuggestionView>(R.id.product_set_suggestion_view)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_complimentary).visibility = View.VISIBLE

            findViewById<RecyclerView>(R.id.rv_complimentary)?.layoutManager = LinearLayoutManager(this)

            val complimentList = ArrayList<ComboComprise>()
            // Preselect the gift already chosen for the cart item
            if(mCartDetail != null && !isFirst) {
                if(ExtendUtil.isListNull(mCartDetail?.pmtPrdList)){
                    productDetailInfo?.specialOffer?.defaultCode = ""
                } else {
                    productDetailInfo?.specialOffer?.defaultCode = mCartDetail?.pmtPrdList?.get(0)?.code ?: ""
                }
            }
            // The presenter builds a single entry from the whole special offer, so the gift
            // adapter holds either one item or none.
            val product = mPresenter?.getSpecialOfferProductBean(productDetailInfo?.specialOffer, productDetailInfo?.type, mProductDetailInput)
            product?.let {
                complimentList.add(it)
            }

            // Read after the cart override above, so this holds the default that was actually
            // applied, or an empty string when specialOffer or its defaultCode is null.
            mFirstSpecialOfferDefaultCode = productDetailInfo?.specialOffer?.defaultCode ?: ""
            mComplimentaryAdapter = DetailSetMealAdapter(this, complimentList, mComplimentaryListener)
            mComplimentaryAdapter?.setSpecialOfferData(productDetailInfo?.specialOffer, productDetailInfo?.promotionInfo)
            findViewById<RecyclerView>(R.id.rv_complimentary)?.adapter = mComplimentaryAdapter
            addComplimentaryViewListener(
                findViewById(R.id.product_complimentary),
                findViewById(R.id.rv_complimentary),
                findViewById(R.id.sl_view)
            )
            // The same steps run on tap and in the automatic scroll below: expand the dialog if it
            // is not full screen, then scroll to the gifts. Student offers use the scroll variant
            // without the title.
            findViewById<ProductComplimentaryView>(R.id.product_complimentary).setComplimentaryData(productDetailInfo?.specialOffer){
                if (!mIsFullScreen) {
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).animateSlide()
                }

                if (productDetailInfo?.specialOffer?.student != null) {
                    val trackMap = HashMap<String, Any>()
                    trackMap["belong_page"] = "商品详情页"
                    trackMap["module_name"] = ""
                    trackMap["button_name"] = "O麦金权益浮窗"
                    AppTrackUtil.track("buttonClick", trackMap)

                    scrollToComplimentaryViewNoTitle(findViewById<RecyclerView>(R.id.rv_complimentary),findViewById(R.id.sl_view))
                } else {
                    scrollToComplimentaryView(findViewById<RecyclerView>(R.id.rv_complimentary),findViewById(R.id.sl_view))
                }
            }
            // For promotion products the page opens scrolled to the gifts. The 500 ms delay gives
            // the layout time before the slide and scroll, and isClick = false marks the scroll as
            // not coming from a tap.
            if (mProductDetailInput?.promotionProduct == 1) {
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.postDelayed({
                    if (!mIsFullScreen) {
                        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).animateSlide()
                    }
                    if (productDetailInfo?.specialOffer?.student != null) {
                        scrollToComplimentaryViewNoTitle(findViewById<RecyclerView>(R.id.rv_complimentary),findViewById(R.id.sl_view))
                    } else {
                        scrollToComplimentaryView(findViewById<RecyclerView>(R.id.rv_complimentary),findViewById(R.id.sl_view),
                            isClick = false
                        )
                    }
                }, 500)
            }
        } else {
            findViewById<RecyclerView>(R.id.rv_complimentary).visibility = View.GONE
            //金豆推荐
            if (productDetailInfo?.upgradeView != null && productDetailInfo.upgradeView?.sideImageUrl != null) {
                // Set before the visibility check, so the flag is true whenever the data exists,
                // even if the callback later keeps the view hidden.
                mHaveGoldBeanData =  true
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean).bindData(productDetailInfo.upgradeView)
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean).setClickListener(FindFirstSetMealGoldBeanAction(this))
                // The visible argument may be null, and null is treated the same as false.
                checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), false, mList) { visible ->
                    findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (visible == true) View.VISIBLE else View.GONE
                    // The exposure event is sent and the scroll listener attached only when the
                    // view actually becomes visible, with rank fixed at 1.
                    if (visible == true) {

                        val trackMap = HashMap<String, Any>()
                        trackMap["belong_page"] = "套餐详情页"
                        trackMap["module_name"] = "麦咖啡推荐飘窗"
                        trackMap["item_code"] = productDetailInfo.code ?: ""
                        trackMap["commodity_name"] = productDetailInfo.name ?: ""
                        trackMap["rank"] = 1
                        AppTrackUtil.track("recommendedColumnExposure", trackMap)

                        addGoldBeanViewListener(findViewById<ProductGoldBeanView>(R.id.product_gold_bean), findViewById(R.id.sl_view))
                    }
                }
            } else {
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean).setVisibility(View.GONE)
            }
        }

        if (!ExtendUtil.isListNull(productDetailInfo?.associationInfo?.products)) {
            ProductTracker.trackMembershipPopupExpose("商品详情页", "活动弹窗", "寄存券弹窗")
            findViewById<ViewGroup>(R.id.rv_association)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_association)?.layoutManager = LinearLayoutManager(this)
            val depositList = mPresenter?.getAssociateProductList(productDetailInfo?.associationInfo)
            mDepositAdapter = DetailSetMealAdapter(this, depositList, mDepositListener)
            findViewById<RecyclerView>(R.id.rv_association)?.adapter = mDepositAdapter
            addAssociationViewListener(findViewById<RecyclerView>(R.id.rv_association),findViewById<ProductAssociationView>(R.id.product_set_association_view), findViewById(R.id.sl_view))
            // The index passed to SetMealScrollAction is 0 for association and 1 for suggestion,
            // so it selects which section the action serves.
            findViewById<ProductAssociationView>(R.id.product_set_association_view)?.bindInfo(productDetailInfo?.associationInfo, SetMealScrollAction(0, this@ProductSetMealDetailActivity))
        } else {
            findViewById<ViewGroup>(R.id.rv_association)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.product_set_association_view)?.visibility = View.GONE
        }

        if (!ExtendUtil.isListNull(productDetailInfo?.suggestion?.products)) {
            addSuggestionViewListener(findViewById(R.id.rv_product),findViewById(R.id.product_set_suggestion_view), findViewById(R.id.sl_view))
            findViewById<ProductSuggestionView>(R.id.product_set_suggestion_view)?.bindSuggestion(productDetailInfo, SetMealScrollAction(1, this@ProductSetMealDetailActivity))
        } else {
            findViewById<RelativeLayout>(R.id.product_set_suggestion_view)?.visibility = View.GONE
        }
    }


}
