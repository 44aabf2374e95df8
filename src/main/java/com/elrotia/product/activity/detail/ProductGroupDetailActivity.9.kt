package com.elrotia.product.activity.detail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.widget.FlowLayout
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductGoldBeanView
import com.elrotia.product.widget.ProductNestedScrollLayout
import app.product.detail.ProductSpecPresenter
import app.product.tracking.ProductTracker
import app.core.product.contract.detail.DetailMoveListener
import app.core.product.contract.detail.ProductDetailView
import java.math.BigDecimal

open class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {
    var mPresenter: ProductSpecPresenter? = null
    var mSetMealList: ArrayList<ComboComprise>? = null
    var mProductImage = ""
    var mFirstSpecialOfferDefaultCode = ""
    var mProductPrice: BigDecimal? = null
    var mProductOriginalPrice: BigDecimal? = null
    var mDetailInput: ProductDetailInput? = null
    var mSmartProductPrice: BigDecimal? = null
    var mAdapter: DetailDynamicComboAdapter? = null
    var mSetMealAdapter: DetailSetMealAdapter? = null
    var mComplimentaryAdapter: DetailSetMealAdapter? = null
    var mDepositAdapter: DetailSetMealAdapter? = null
    lateinit var mComplimentaryListener: ComplimentaryListener
    lateinit var mDepositListener: DepositListener
    lateinit var mCustomizedListener: CustomizedListener
    lateinit var mDCCustomizedListener: DCCustomizedListener

    class ComboSelectionState {
        var selected: Boolean? = false
        var enabled: Boolean? = false
        var title: String? = ""
        var subtitle: String? = ""

        var counts: HashMap<String, Int> = HashMap()
    }

    private fun setProductInfo(productDetail: ProductDetailInfo?) {
        // A null detail leaves every field and view untouched, so earlier image and price values
        // survive.
        productDetail ?: return

        mProductImage = productDetail.image ?: ""

        // The image field must be set first, because the header refresh reads it.
        refreshHeaderProductImage(0, null, null)
        setTitleAndDescribe(productDetail, findViewById<TextView>(R.id.tv_product_name), findViewById<TextView>(R.id.tv_product_describe))

        val links = productDetail.links
        val tagView = findViewById<LinearLayout>(R.id.product_nutrients)!!
        showProductLinks(links, tagView)

        val promotionTagView = findViewById<FlowLayout>(R.id.promotion_tag)!!
        showPromotionTag(promotionTagView, productDetail.promotionTags)

        // The smart price is stored as-is and may stay null, unlike the two prices below, which
        // are never null after this method runs.
        mSmartProductPrice = productDetail.smartPrice
        mProductPrice = productDetail.price ?: BigDecimal.ZERO
        mProductOriginalPrice = productDetail.price ?: BigDecimal.ZERO
        // Channel 1 with an original price supplied in the detail input keeps that value as the
        // struck-through price; otherwise the original price equals the current price, and both
        // fall back to zero when the detail has no price.
        if (productChannel == 1
                && mDetailInput?.originalPrice != null) {
            mProductOriginalPrice = mDetailInput?.originalPrice
        }
    }

    private fun setVisibility(visibility: Boolean) {
        if (visibility) {
            findViewById<TextView>(R.id.tv_standard)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_standards)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_standard)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_standards)?.visibility = View.GONE
            // Only the hide path clears the options block; showing the standards leaves its
            // visibility as it was.
            findViewById<View>(R.id.product_options)?.visibility = View.GONE
        }

    }

    private fun showCustomizedView(groupPosition: Int, setMealPosition: Int, childPosition: Int, productDetailInfo: ProductDetailInfo?) {
        productDetailInfo ?: return
        // -2 marks an item of the set meal list
        if (childPosition == -2) {
            val product = mSetMealAdapter?.getComboProduct(groupPosition, setMealPosition)
            val options = mSetMealAdapter?.getProductDetailInfo(groupPosition, setMealPosition)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.bindSingleProduct(groupPosition, product?.idx ?: -1, productDetailInfo, options, mCustomizedListener)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.showWithAnimation()
        } else {
            // Dynamic combo items pass the whole sibling list and the item's combo count, which
            // defaults to 1 when the product is missing.
            val product = mAdapter?.getComboProduct(groupPosition, setMealPosition, childPosition)
            // The selected index is set before binding, so the customizer can tell which entry in
            // the list is being edited.
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.setSelectedIndex(groupPosition, setMealPosition, childPosition)
            val list = mAdapter?.getComboProductList(groupPosition, setMealPosition)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.bindProductInfo(productDetailInfo, list, mDCCustomizedListener, product?.comboCount
                    ?: 1, product?.idx)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.showWithAnimation()
        }
    }

    private fun showSpecialOfferView(detail: ProductDetailInfo?) {
        // A non-empty special offer list takes the place of the gold bean view. The two are never
        // shown together by this method.
        if (!ExtendUtil.isListNull(detail?.specialOffer?.products)) {
            findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_complimentary)!!.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_complimentary)?.layoutManager = LinearLayoutManager(this@ProductGroupDetailActivity)
            val list = ArrayList<ComboComprise>()
            // The list holds at most one entry and stays empty when the presenter is absent or
            // returns null.
            val comprise = mPresenter?.buildSpecialOfferComprise(detail?.specialOffer, mProductDetailInfo?.type, mDetailInput)
            if (comprise != null) {
                list.add(comprise)
            }
            // Reset to an empty string when the offer has no default code, so a code from an
            // earlier detail does not carry over.
            mFirstSpecialOfferDefaultCode = detail?.specialOffer?.defaultCode ?: ""
            mComplimentaryAdapter = DetailSetMealAdapter(this@ProductGroupDetailActivity, list, mComplimentaryListener)
            mComplimentaryAdapter?.setSpecialOffer(detail?.specialOffer, detail?.promotionInfo)
            findViewById<RecyclerView>(R.id.rv_complimentary)?.adapter = mComplimentaryAdapter
            addComplimentaryViewListener(findViewById<ProductComplimentaryView>(R.id.product_complimentary)!!,
                    findViewById<RecyclerView>(R.id.rv_complimentary), findViewById<ProductNestedScrollLayout>(R.id.sl_view))
            setComplimentaryData(findViewById<ProductComplimentaryView>(R.id.product_complimentary)!!, detail?.specialOffer) {
                // In the half-height dialog, the sheet slides up before scrolling, so the
                // complimentary list is reachable.
                if (!mIsFullScreen) {
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)!!.animateSlide()
                }
                // Student offers scroll without the title row and send a click event; other offers
                // use the titled scroll.
                if (detail?.specialOffer?.student != null) {
                    val param = HashMap<String, Any>()
                    param["belong_page"] = "商品详情页"
                    param["module_name"] = ""
                    param["button_name"] = "O麦金权益浮窗"
                    AppTrackUtil.track("buttonClick", param)
                    scrollToComplimentaryViewNoTitle(findViewById<RecyclerView>(R.id.rv_complimentary),
                            findViewById<ProductNestedScrollLayout>(R.id.sl_view))
                } else {
                    scrollToComplimentaryView(findViewById<RecyclerView>(R.id.rv_complimentary),
                            findViewById<ProductNestedScrollLayout>(R.id.sl_view)!!)
                }
            }
            // For promotion products, the same slide and scroll runs on its own after 500 ms,
            // which gives the new adapter time to lay out before scrolling.
            if (mDetailInput?.promotionProduct == 1) {
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.postDelayed({
                    if (!mIsFullScreen) {
                        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)!!.animateSlide()
                    }
                    if (detail?.specialOffer?.student != null) {
                        scrollToComplimentaryViewNoTitle(findViewById<RecyclerView>(R.id.rv_complimentary),
                                findViewById<ProductNestedScrollLayout>(R.id.sl_view))
                    } else {
                        scrollToComplimentaryView(findViewById<RecyclerView>(R.id.rv_complimentary),
                                findViewById<ProductNestedScrollLayout>(R.id.sl_view)!!, false)
                    }
                }, 500L)
            }
        } else {
            findViewById<ProductComplimentaryView>(R.id.product_complimentary)!!.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_complimentary)!!.visibility = View.GONE

            // The gold bean view needs both an upgrade view and a side image; without either, it
            // is hidden.
            if (detail?.upgradeView != null && detail.upgradeView?.sideImageUrl != null) {
                mHaveGoldBeanData = true
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)!!.bindInfo(detail.upgradeView)
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)!!.clickListener = {
                    if (mSetMealList?.isNotEmpty() == true) {
                        for (i in 0 until mSetMealList!!.size) {
                            if (mSetMealList?.get(i)?.products?.isNotEmpty() == true) {
                                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.tag = mSetMealList?.get(i)?.name
                                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.code = mSetMealList?.get(i)?.products?.get(0)?.code
                                mProductDetailInfo?.upgradeView?.productName = mSetMealList?.get(i)?.products?.get(0)?.name
                                break
                            }
                        }
                    }

                    replaceSetMeal(findViewById<ProductGoldBeanView>(R.id.product_gold_bean), mProductDetailInfo?.upgradeView)
                }
                // Visibility is decided by this callback, not here, and the exposure event and
                // scroll listener are added only when the view is shown.
                checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), isDcProduct(), mSetMealList) { isShow ->
                    findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (isShow == true) View.VISIBLE else View.GONE
                    if (isShow == true) {
                        // Empty strings stand in for a missing code or name, so the tracking map
                        // never holds null.
                        val code = detail.code ?: ""
                        val name = detail.name ?: ""
                        val param = HashMap<String, Any>()
                        param["belong_page"] = "套餐详情页"
                        param["module_name"] = "麦咖啡推荐飘窗"
                        param["item_code"] = code
                        param["commodity_name"] = name
                        param["rank"] = 1
                        AppTrackUtil.track("recommendedColumnExposure", param)

                        addGoldBeanViewListener(findViewById<ProductGoldBeanView>(R.id.product_gold_bean)!!,
                                findViewById<ProductNestedScrollLayout>(R.id.sl_view)!!)
                    }
                }
            } else {
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)!!.visibility = View.GONE
            }
        }

        // The association block is independent of the special offer branch, so it can appear
        // alongside either the complimentary list or the gold bean view.
        if (!ExtendUtil.isListNull(detail?.associationInfo?.products)) {
            ProductTracker.trackMembershipPopupExpose("商品详情页", "活动弹窗", "寄存券弹窗")
            findViewById<RecyclerView>(R.id.rv_association)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_association)?.layoutManager = LinearLayoutManager(this@ProductGroupDetailActivity)
            // The list may be null when no presenter is set; it is passed straight to the adapter.
            val list = mPresenter?.buildAssociationList(detail?.associationInfo)
            mDepositAdapter = DetailSetMealAdapter(this@ProductGroupDetailActivity, list, mDepositListener)
            findViewById<RecyclerView>(R.id.rv_association)?.adapter = mDepositAdapter
            addAssociationViewListener(findViewById<RecyclerView>(R.id.rv_association),
                    findViewById<ProductAssociationView>(R.id.product_group_association_view),
                    findViewById<ProductNestedScrollLayout>(R.id.sl_view))
            // The click handler follows the complimentary pattern: track the click, expand the
            // dialog if it is not full screen, then scroll to the list.
            findViewById<ProductAssociationView>(R.id.product_group_association_view)?.bindInfo(detail?.associationInfo) {
                ProductTracker.trackMembershipPopupClick()
                if (!mIsFullScreen) {
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)!!.animateSlide()
                }
                scrollToAssociationView(findViewById<RecyclerView>(R.id.rv_association),
                        findViewById<ProductNestedScrollLayout>(R.id.sl_view))
            }
        } else {
            findViewById<RecyclerView>(R.id.rv_association)?.visibility = View.GONE
            findViewById<ProductAssociationView>(R.id.product_group_association_view)?.visibility = View.GONE
        }
    }

}
