/*
 * Renders one product card as a RelativeLayout whose cms_style attribute picks one of three
 * inflated layouts and also decides which add-to-cart URL is opened. bindProduct stores the
 * product that both click handlers read, so clicks before the first bind have no product URLs to
 * open. Binding fills the name, memo and rounded image and rebuilds the promotion labels through
 * addLabels. When ExtendUtil.isListNull reports the tag list as absent, the price block is shown
 * and filled by setPriceAndPoint; otherwise the price block is hidden. Each click opens a URL
 * through UrlRouter first and then notifies the optional ProductActionListener.
 */
package com.elrotia.cms.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrotia.cms.R
import com.elrotia.cms.model.product.ProductDetail
import com.elrotia.cms.model.product.PromotionTag
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringUtil

import app.router.UrlRouter

class CmsProductView @JvmOverloads constructor(
  context: Context?,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = -1
): RelativeLayout(context, attrs, defStyleAttr) {

  /**
   * Used both as the gap between consecutive labels and as each label's left and right padding,
   * 5dp converted to pixels for this context.
   */
  private val labelMargin = ExtendUtil.dip2px(context, 5f)
  /**
   * Vertical padding inside each label, 1dp in pixels.
   */
  private val labelPadding = ExtendUtil.dip2px(context, 1f)
  /**
   * Set by bindProduct and read by both click handlers; null until the first bind.
   */
  private var product: ProductDetail? = null
  /**
   * Read once in init. "dialog" and "meal" select specific layouts, and anything else, including
   * the default empty value, uses the post layout; "dialog" also switches the add-cart URL to
   * productAddCartUrlBottom.
   */
  private var cmsStyle: String = ""
  private var selectListener: ProductActionListener? = null

  lateinit var rootLayout: View
  lateinit var addCartButton: View
  lateinit var dinnerImage: McdImage
  lateinit var dinnerName: TextView
  lateinit var description: TextView
  lateinit var labelLayout: LinearLayout

  /**
   * These price views are only touched through safe calls, so a layout without one of these ids
   * just skips that update.
   */
  var priceLayout: LinearLayout? = null
  var priceText: TextView? = null
  var unitPriceText: TextView? = null
  var unitPointText: TextView? = null
  var priceAfterText: TextView? = null


  init {
    if (attrs != null) { // 读取自定义样式属性
      // The typed array is recycled right after the read because it is a pooled resource; without
      // attrs, as for views created in code, cmsStyle stays empty.
      val tb = context?.obtainStyledAttributes(attrs, R.styleable.CmsProductStyle)
      cmsStyle = tb?.getString(R.styleable.CmsProductStyle_cms_style) ?: ""
      tb?.recycle()
    }

    val inflater = LayoutInflater.from(context)
    val cmsLayout = when (cmsStyle) {
      "dialog" -> R.layout.cms_product_item_layout
      "meal" -> R.layout.cms_product_element_item_layout
      else -> R.layout.cms_product_post_item_layout
    }
    // Inflating with this as root attaches the layout to this view and returns this view itself,
    // so the click listener on rootLayout covers the whole card.
    rootLayout = inflater.inflate(cmsLayout, this)
    addCartButton = rootLayout.findViewById(R.id.iv_add)
    dinnerImage = rootLayout.findViewById(R.id.iv_dinner)
    dinnerName = rootLayout.findViewById(R.id.tv_dinner)
    description = rootLayout.findViewById(R.id.productDesc)
    labelLayout = rootLayout.findViewById(R.id.ll_label)
    priceLayout = rootLayout.findViewById(R.id.ll_price)
    priceText = rootLayout.findViewById(R.id.tv_price)
    unitPriceText = rootLayout.findViewById(R.id.tv_unit_price)
    unitPointText = rootLayout.findViewById(R.id.tv_unit_point)
    priceAfterText = rootLayout.findViewById(R.id.tv_price_after)

    rootLayout.setOnClickListener {
      UrlRouter.openUrl(context, product?.productDetailUrl)
      this.selectListener?.onJumpDetail()
    }

    addCartButton.setOnClickListener {
      val url = if (cmsStyle == "dialog") {
        product?.productAddCartUrlBottom
      } else {
        product?.productAddCartUrl
      }
      UrlRouter.openUrl(context, url)
      this.selectListener?.onAddCart()
    }
  }

  /**
   * Each call replaces the previous product and clears the old labels first, so repeated binds do
   * not pile up label views.
   */
  fun bindProduct(product: ProductDetail) {
    this.product = product
    val tags: List<PromotionTag>? = product.tags
    val isMcCafe: Boolean = product.isMcCafe()
    addLabels(labelLayout, tags)
    if (ExtendUtil.isListNull(product.tags)) { // 如果存在标签，则隐藏价格信息
      priceLayout?.visibility = View.VISIBLE
      setPriceAndPoint(product)
    } else {
      priceLayout?.visibility = View.GONE
    }

    dinnerName.text = product.name
    description.text = product.memo
    // Corners are rounded with a 10f radius, and lib_image_failure is shown if loading fails.
    dinnerImage.loadRoundedImageWithOption(product.image, 10f, R.drawable.lib_image_failure)
  }

  /**
   * Clears and hides the container first, so an empty or fully filtered list leaves it hidden and
   * returns false; it returns true only when at least one label view was added.
   */
  fun addLabels(productLabelLayout: LinearLayout?, list: List<PromotionTag>?): Boolean {
    productLabelLayout?.removeAllViews()
    productLabelLayout?.visibility = View.GONE

    if (ExtendUtil.isListNull(list) || productLabelLayout == null) return false

    productLabelLayout.visibility = View.VISIBLE
    var index = 0

    // Keeps tags in order while their total name length fits a budget of 12 characters, and stops
    // at the first tag that would exceed it; tags with null or empty names are skipped at no cost.
    // Example: names of length 2, 8 and 3 give 12-2=10 and 10-8=2, so both are kept, then 2-3=-1
    // stops, leaving two labels.
    val tags = run {
      val mutableList = mutableListOf<PromotionTag>()
      var totalLength = 12
      list!!.forEach { promoTag ->
        val name: String = promoTag?.name ?: ""
        if (TextUtils.isEmpty(name)) return@forEach
        totalLength -= name.length
        if (totalLength < 0) return@run mutableList
        mutableList.add(promoTag)
      }
      mutableList
    }

    // If every name was empty, or the first name alone exceeds 12 characters, nothing is shown and
    // the container stays hidden.
    if (tags.isEmpty()) return false

    tags.forEach promo@ {
      if (it == null) return@promo
      val labelView = TextView(productLabelLayout.context)
      labelView.textSize = 10f
      labelView.let { textView ->
        textView.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
        val label = it?.name ?: ""
        labelView.text = label
      }
      val layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
      // Only labels after the first get a left margin, so the row starts flush with the container.
      if (index != 0) {
        layoutParams.leftMargin = labelMargin
      }
      labelView.background = context.getDrawable(R.drawable.cms_bg_label_stroke_red)
      labelView.setPadding(labelMargin, labelPadding, labelMargin, labelPadding)
      labelView.layoutParams = layoutParams
      productLabelLayout.addView(labelView)
      index++
    }

    return true
  }

  private fun setPriceAndPoint(item: ProductDetail) {
    // The unit label depends on shopId: "2" and "3" show the point unit, and "1" and "5" show the
    // price unit. Any other id leaves both unit views as they were until the final block below.
    if (StringUtil.strEquals(item.shopId, "2") || StringUtil.strEquals(item.shopId, "3")) {
      unitPriceText?.visibility = View.GONE
      unitPointText?.visibility = View.VISIBLE
      unitPointText?.text = item.priceUnit
    } else if (StringUtil.strEquals(item.shopId, "1") || StringUtil.strEquals(item.shopId, "5")) {
      unitPriceText?.visibility = View.VISIBLE
      unitPointText?.visibility = View.GONE
      unitPriceText?.text = item.priceUnit
    }

    val price = item.price
    // Splits at the first dot so the integer and fractional parts go to separate views: "12.50"
    // gives "12" in priceText and ".50" in priceAfterText, while "12" hides priceAfterText.
    if (price.orEmpty().contains(".")) {
      val findIndex = price?.indexOf(".")
      priceText?.text = price?.substring(0, findIndex ?: 0)
      priceAfterText?.text = price?.substring(findIndex ?: 0)
      priceAfterText?.visibility = View.VISIBLE
    } else {
      priceText?.text = price
      priceAfterText?.visibility = View.GONE
    }

    // This runs last, so whenever a price is present the point unit becomes visible for every shop
    // id except 1 and 5, and it is hidden when the price is null or empty.
    if (StringUtil.isNullOrEmpty(price)) {
      unitPointText?.visibility = View.GONE
    } else if (!(StringUtil.strEquals(item.shopId, "1") || StringUtil.strEquals(item.shopId, "5"))) {
      unitPointText?.visibility = View.VISIBLE
    }
  }

  fun setSelectListener(listener: ProductActionListener) {
    this.selectListener = listener
  }

  interface ProductActionListener {
    fun onJumpDetail()
    fun onAddCart()
  }
}
