/*
 * Shows a recommendation strip built from a ComboComprise. bindData fills a tip line and an
 * optional price line, adds up to three product thumbnails plus a "more" icon, and installs a
 * RecommendClickListener on the whole view. On a tap, the listener writes the recommendation,
 * trimmed to its first product, back into the caller's list at the entry with the same round. It
 * then records a tracking event and may ask the cart holder's listener to modify the product.
 */
package com.elrotia.product.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R

import app.product.tracking.ProductTracker
import app.product.shop.upgradecombo.recommend.UpgradeComboRecommendCallback

class ProductCartRecommendView : LinearLayout {
    /**
     * Assigned in initViews, which every constructor calls, so these are set before bindData can
     * touch them.
     */
    lateinit var tipText: TextView
    lateinit var productLayout: LinearLayout
    lateinit var tipAddText: TextView
    lateinit var tipMonty: TextView
    lateinit var tipPriceText: TextView

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * Inflates the layout with this view as its root and caches the children.
     */
    fun initViews() {
        inflate(context, R.layout.product_view_cart_recommend, this)
        tipText = findViewById(R.id.tip_text)
        productLayout = findViewById(R.id.product_layout)
        tipAddText = findViewById(R.id.tip_add_text)
        tipMonty = findViewById(R.id.tip_money)
        tipPriceText = findViewById(R.id.tip_price_text)
    }

    fun bindData(
        data: ComboComprise,
        list: java.util.ArrayList<ComboComprise>?,
        callback: RecommendCallback?
    ) {
        // With null or empty comboProducts nothing is touched, so views and click listener from an
        // earlier bind stay as they were.
        if (!data.comboProducts.isNullOrEmpty()) {
            // An empty recText keeps whatever text tipText already had.
            if (!TextUtils.isEmpty(data.recText)) {
                tipText.text = data.recText
            }
            // tipMonty and tipAddText are visible only when there is a price text.
            if (data.recPriceText.isNullOrEmpty()) {
                tipPriceText.text = ""
                tipMonty.visibility = View.GONE
                tipAddText.visibility = View.GONE
            } else {
                tipPriceText.text = data.recPriceText
                tipMonty.visibility = View.VISIBLE
                tipAddText.visibility = View.VISIBLE
            }
            // 40dp square thumbnails with 2dp top and bottom margins; one params object is shared
            // by every added image.
            val imageParam = LinearLayout.LayoutParams(ExtendUtil.dip2px(context, 40f), ExtendUtil.dip2px(context, 40f))
            imageParam.setMargins(0, ExtendUtil.dip2px(context, 2f), 0, ExtendUtil.dip2px(context, 2f))

            // Cleared before refilling, so rebinding the same view does not stack thumbnails.
            productLayout.removeAllViews()
            for (product in data.comboProducts!!) {
                // Null entries and entries without an image are skipped and do not count toward
                // the three thumbnails.
                product ?: continue
                if (product.image.isNullOrEmpty()) continue
                val image = McdImage(context)
                image.setScaleImageUrl(product.image)
                image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                // 已有三张图片时改为显示“更多”图标并结束
                if (productLayout.childCount == 3) {
                    val more = ImageView(context)
                    more.background =
                        ContextCompat.getDrawable(more.context, R.drawable.product_cart_recommend_more)
                    val moreParam = LinearLayout.LayoutParams(ExtendUtil.dip2px(context, 15f), ExtendUtil.dip2px(context, 3f))
                    moreParam.leftMargin = ExtendUtil.dip2px(context, 10f)
                    productLayout.addView(more, moreParam)
                    break
                }
                productLayout.addView(image, imageParam)
            }

            // Each bind creates a new listener that captures this data, list and callback,
            // replacing any earlier one.
            this.setOnClickListener(
                RecommendClickListener(
                    list = list,
                    comprise = data,
                    callback = callback
                )
            )
        }
    }

    /**
     * Keeps references to the caller's list and comprise and changes both in place on click.
     */
    internal class RecommendClickListener(
        private val list: java.util.ArrayList<ComboComprise>?,
        private val comprise: ComboComprise,
        private val callback: RecommendCallback?
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // 用同一轮次的推荐替换列表中的原项，只保留首个商品
            val target = list?.firstOrNull { it?.round == comprise.round }
            val index = list?.indexOf(target) ?: -1
            if (index > -1) {
                // The bound comprise itself is changed: its product list is cut to the first
                // product before it is stored into the list.
                val product = this.comprise.comboProducts?.get(0)
                this.comprise.comboProducts?.clear()
                product?.let { this.comprise.comboProducts?.add(it) }
                this.list?.set(index, comprise)
                callback?.also {
                    // Only UpgradeComboRecommendCallback exposes the comprise, productInfo and
                    // holder used below.
                    val recommendCallback = it as UpgradeComboRecommendCallback
                    // Tracking takes code and name from the callback's own comprise, not from the
                    // tapped recommendation.
                    val code = recommendCallback.comprise.comboProducts?.get(0)?.code
                    val name = recommendCallback.comprise.comboProducts?.get(0)?.name
                    val trackMap = HashMap<String, Any?>()
                    trackMap["belong_page"] = ProductTracker.getBelongPage()
                    trackMap["module_name"] = "\u83dc\u5355\u8d2d\u7269\u8f66"
                    trackMap["item_code"] = code
                    trackMap["commodity_name"] = name
                    AppTrackUtil.track("recommendedColumnClick", trackMap)
                    // Only when actions contains 3 is the real price cleared and the holder's
                    // listener told to modify the product at its position, or -1 if unknown.
                    if (recommendCallback.productInfo.actions?.contains(3) == true) {
                        recommendCallback.productInfo.realPrice = null
                        recommendCallback.productInfo.pageSource = "\u83dc\u5355\u8d2d\u7269\u8f66"
                        recommendCallback.holder.listener?.onModifyProduct(recommendCallback.productInfo, recommendCallback.holder.itemPosition ?: -1)
                    }
                }
            }
        }
    }

    /**
     * Declares no members; RecommendClickListener casts it to UpgradeComboRecommendCallback.
     */
    interface RecommendCallback
}
