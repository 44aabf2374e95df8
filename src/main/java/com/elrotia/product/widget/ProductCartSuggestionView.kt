/*
 * Renders a product suggestion card from a ProductSuggestion. setData picks a layout by product
 * count: one, two or three images, or two images plus a "+N" badge. It also fills the name, the
 * price texts and the change button. Prices are shown as the BigDecimal times 100. The views are
 * cached in nullable fields by initViews, which each constructor calls before setData can run.
 */
package com.elrotia.product.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elrotia.library.model.detail.ProductSuggestion
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R

import java.math.BigDecimal

class ProductCartSuggestionView : ConstraintLayout {
    /**
     * All are filled by initViews; findViewById leaves one null only if the layout lacks its id,
     * and every use goes through a safe call.
     */
    var productImageOne: McdImage? = null
    var productImageSecond: McdImage? = null
    var productImageThird: McdImage? = null
    var productImageMore: TextView? = null
    var productName: TextView? = null
    var realPrice: TextView? = null
    var originalPrice: TextView? = null
    var changeBtn: TextView? = null
    var iconRealPrice: TextView? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    fun initViews() {
        inflate(context, R.layout.product_view_cart_suggestion_view, this)
        productImageOne = findViewById(R.id.product_image_one)
        productImageSecond = findViewById(R.id.product_image_second)
        productImageThird = findViewById(R.id.product_image_third)
        productImageMore = findViewById(R.id.product_image_more)
        productName = findViewById(R.id.product_name)
        realPrice = findViewById(R.id.real_price)
        originalPrice = findViewById(R.id.original_price)
        changeBtn = findViewById(R.id.change_btn)
        iconRealPrice = findViewById(R.id.icon_real_price)
    }

    @SuppressLint("SetTextI18n")
    fun setData(suggestion: ProductSuggestion?) {
        // A null suggestion or an empty product list returns without touching any view, so earlier
        // content stays.
        if (suggestion != null && suggestion.products.isNullOrEmpty().not()) {
            val price = suggestion.price
            // The price views show only when a suggestion-level price exists; for a single product
            // the text is overwritten below, but this visibility stays.
            if (price == null) {
                realPrice?.visibility = View.GONE
                iconRealPrice?.visibility = View.GONE
            } else {
                realPrice?.visibility = View.VISIBLE
                iconRealPrice?.visibility = View.VISIBLE
                // Multiplied by 100 and printed through BigDecimal's string form, so 0.25 shows as
                // 25.00, keeping the input's scale.
                val decimal = suggestion.price?.multiply(100.toBigDecimal()) ?: 0.toBigDecimal()
                realPrice?.text = "${decimal}"
            }
            // Hidden by default; only the single-product branch can show the struck original
            // price.
            originalPrice?.visibility = View.GONE

            // At least 1 here because of the guard above.
            val size = suggestion.products?.size ?: 0
            if (size == 1) {
                val comprise = suggestion.products?.get(0)
                // 一个默认显示第一个商品
                productImageOne?.visibility = View.VISIBLE
                productImageSecond?.visibility = View.GONE
                productImageThird?.visibility = View.GONE
                productImageMore?.visibility = View.GONE

                productImageOne?.setScaleImageUrl(comprise?.image)
                productName?.text = comprise?.name ?: ""

                // With one product, the price text becomes its real subtotal times 100, or 0 when
                // the subtotal is missing.
                val realSubTotalPrice =
                    comprise?.realSubTotalPrice?.multiply(100.toBigDecimal()) ?: 0.toBigDecimal()
                realPrice?.text = "${realSubTotalPrice}"
                // Shown only when subTotalPrice is positive and differs from realSubTotalPrice;
                // BigDecimal != uses equals, so 10.0 and 10.00 count as different. For example, a
                // subtotal of 12.00 against a real subtotal of 9.90 shows ￥1200.00 struck through
                // beside 990.00.
                if ((comprise?.subTotalPrice ?: BigDecimal.ZERO) > BigDecimal.ZERO && comprise?.subTotalPrice != comprise?.realSubTotalPrice) {
                    originalPrice?.visibility = View.VISIBLE
                    val decimal =
                        comprise?.subTotalPrice?.multiply(100.toBigDecimal()) ?: 0.toBigDecimal()
                    originalPrice?.text = "${'￥'}$decimal"
                    originalPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    originalPrice?.visibility = View.GONE
                }

            } else if (size == 2) {
                productImageOne?.visibility = View.VISIBLE
                productImageSecond?.visibility = View.VISIBLE
                productImageThird?.visibility = View.GONE
                productImageMore?.visibility = View.GONE
                productImageOne?.setScaleImageUrl(suggestion.products?.get(0)?.image)
                productImageSecond?.setScaleImageUrl(suggestion.products?.get(1)?.image)

                // Two or more products show the shared suggestion string instead of a product
                // name.
                productName?.text = context.getString(R.string.product_cart_suggestion)
            } else if (size == 3) {
                productImageOne?.visibility = View.VISIBLE
                productImageSecond?.visibility = View.VISIBLE
                productImageThird?.visibility = View.VISIBLE
                productImageMore?.visibility = View.GONE
                productImageOne?.setScaleImageUrl(suggestion.products?.get(0)?.image)
                productImageSecond?.setScaleImageUrl(suggestion.products?.get(1)?.image)
                productImageThird?.setScaleImageUrl(suggestion.products?.get(2)?.image)

                productName?.text = context.getString(R.string.product_cart_suggestion)
            } else {
                // Four or more products show the first two images and a badge counting the rest,
                // so five products give "+3"; the third image view stays hidden.
                productImageOne?.visibility = View.VISIBLE
                productImageSecond?.visibility = View.VISIBLE
                productImageThird?.visibility = View.GONE
                productImageMore?.visibility = View.VISIBLE
                productImageOne?.setScaleImageUrl(suggestion.products?.get(0)?.image)
                productImageSecond?.setScaleImageUrl(suggestion.products?.get(1)?.image)

                productImageMore?.text = "+" + (size - 2)
                productName?.text = context.getString(R.string.product_cart_suggestion)
            }

            // Button text is the same for every product count.
            changeBtn?.text = context.getString(com.elrotia.product.R.string.product_bogo_select)
        }
    }
}
