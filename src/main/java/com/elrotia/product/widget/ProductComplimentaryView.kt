/*
 * A floating side badge that shows a promotional product picture with its price, rotates among
 * several products on a timer, and slides its parts sideways to tuck away or come back. Data
 * enters through setComplimentaryData or bind, which sizes the price badge, loads images and, for
 * two or more products, starts a Timer that runs ComplimentaryRotateTask every 2000 ms. The slide
 * methods share two flags: hidePrice sets collapsed, and expand and restoreState clear it.
 * slideIn, slideOut and hidePrice do nothing while collapsed, and touches are refused while
 * collapsed or animating.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.product.listener.ComplimentaryClickListener
import app.product.listener.ComplimentaryRotateTask
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil.getRatioHeight
import com.elrotia.library.utils.ExtendUtil.isListNull
import com.elrotia.product.R
import com.elrotia.library.model.detail.ProductSpecialOffer
import com.elrotia.product.model.detail.ProductGiveData
import com.facebook.drawee.drawable.ScalingUtils
import java.util.Timer

/**
 * defStyleAttr defaults to -1 rather than 0, and that value is passed unchanged to RelativeLayout.
 */
class ProductComplimentaryView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Replaced on every bind with non-null data and kept as it was when bind receives null.
     */
    var listener: (() -> Unit)? = null
    /**
     * True from the start of hidePrice's animation until expand or restoreState starts; while
     * true, slideIn, slideOut and hidePrice return at once and touches are not consumed.
     */
    private var collapsed = false
    /**
     * Set in each slide animation's onStart and cleared in its onStop, so touches are refused for
     * the 150 ms the parts are moving.
     */
    private var animating = false
    /**
     * Read in step with productPrices by index: entry i of each list describes the same product.
     */
    var productImages: ArrayList<String>? = null
    var productPrices: ArrayList<String>? = null
    /**
     * Reset to 0 whenever display restarts from the first product, in bind and in refreshImages
     * for any type other than 1.
     */
    var pageIndex = 0
    /**
     * Each place that creates a new Timer cancels the previous one first, and detaching cancels
     * it, so one rotation does not keep running beside another.
     */
    private var timer: Timer? = null

    init {
        // The layout is inflated with this view as its root, so its children are looked up
        // directly with findViewById everywhere below.
        LayoutInflater.from(this.context).inflate(R.layout.product_view_give_info, this)

        val draweeView = findViewById<McdImage>(R.id.img_product)
        draweeView?.hierarchy?.apply {
            setActualImageScaleType(ScalingUtils.ScaleType.FIT_Y)
        }
        // A tap anywhere on the badge goes to ComplimentaryClickListener, which is given this
        // view.
        setOnClickListener(ComplimentaryClickListener(this))
    }

    /** Shows a product's special offer: its side pictures and each offered product's picture and price. */
    fun setComplimentaryData(offer: ProductSpecialOffer?, listener: () -> Unit) {
        // A null offer reaches bind as null and hides the view. A null image or price becomes "",
        // so both lists keep one entry per product in the same order. A null products list leaves
        // both lists null, and bind then loads no product picture.
        bind(offer?.let {
            ProductGiveData().apply {
                showType = it.showType
                sideImageUrl = it.sideImageUrl
                sideCircleImage = it.sideCircleImage
                productImages = it.products?.mapTo(ArrayList()) { p -> p.image ?: "" }
                productPrices = it.products?.mapTo(ArrayList()) { p -> p.priceText ?: "" }
            }
        }, listener)
    }

    fun bind(dataNullable: ProductGiveData?, listener: () -> Unit) {
        // Cancelled before anything else, so an earlier rotation cannot keep changing the picture
        // after the data is replaced or the view is hidden.
        timer?.cancel()
        if (dataNullable == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        pageIndex = 0
        this.listener = listener
        productImages = dataNullable.productImages
        productPrices = dataNullable.productPrices

        // Only the exact string "1" selects the larger 28-unit price circle with price and symbol
        // shown. Any other value, null included, gives the 22-unit circle with both texts hidden.
        if (dataNullable.showType == "1") {
            findViewById<McdImage>(R.id.img_price_bg).layoutParams.width = getRatioHeight(28f)
            findViewById<McdImage>(R.id.img_price_bg).layoutParams.height = getRatioHeight(28f)
            findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_symbol).visibility = View.VISIBLE
        } else {
            findViewById<McdImage>(R.id.img_price_bg).layoutParams.width = getRatioHeight(22f)
            findViewById<McdImage>(R.id.img_price_bg).layoutParams.height = getRatioHeight(22f)
            findViewById<TextView>(R.id.tv_price).visibility = View.GONE
            findViewById<TextView>(R.id.tv_symbol).visibility = View.GONE
        }

        findViewById<McdImage>(R.id.img_price_bg).setImageUrl(dataNullable.sideCircleImage)
        findViewById<McdImage>(R.id.img_tag).setImageUrl(dataNullable.sideImageUrl)

        // Exactly one image shows a still picture. Two or more start rotation: the first product
        // shows at once, and the task first runs 2000 ms later, then every 2000 ms. With zero or
        // null images no picture is set, so the previous product image stays.
        if (productImages?.size ?: 0 == 1) {
            findViewById<McdImage>(R.id.img_product).setScaleImageUrl(productImages?.get(0))
            setPriceText(productPrices?.get(0) ?: "")
        } else if (!isListNull(productImages) && (productImages?.size ?: 0) > 1) {
            // Several products: rotate through them every two seconds
            timer = Timer()
            findViewById<McdImage>(R.id.img_product).setScaleImageUrl(productImages?.get(0))
            setPriceText(productPrices?.get(0) ?: "")
            timer?.schedule(ComplimentaryRotateTask(this), 2000, 2000)
        }
    }

    /**
     * Type 1 stops rotation and shows the given image and price. Any other type, null included,
     * goes back to the first product, using getOrNull so empty lists give a null URL and an empty
     * price. It restarts the 2000 ms rotation only when there are two or more images.
     */
    fun refreshImages(priceText: String?, imgUrl: String?, type: Int?) {
        if (type == 1) {
            timer?.cancel()
            findViewById<McdImage>(R.id.img_product).setScaleImageUrl(imgUrl)
            setPriceText(priceText ?: "")
        } else {
            pageIndex = 0
            findViewById<McdImage>(R.id.img_product).setScaleImageUrl(productImages?.getOrNull(0))
            setPriceText(productPrices?.getOrNull(0) ?: "")

            if (productImages?.size ?: 0 > 1) {
                timer?.cancel()
                timer = Timer()
                timer?.schedule(ComplimentaryRotateTask(this), 2000, 2000)
            }
        }
    }

    /**
     * Font size and top padding depend on the text's length: "5" gets 16sp, "12" gets 12sp, and
     * "128" or an empty string falls to 9sp with the largest top padding.
     */
    fun setPriceText(priceText: String) {
        findViewById<TextView>(R.id.tv_price).text = priceText

        if (priceText.length == 1) {
            findViewById<TextView>(R.id.tv_price).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            findViewById<TextView>(R.id.tv_price).setPadding(getRatioHeight(2F), getRatioHeight(8F), 0, 0)
        } else if (priceText.length == 2) {
            findViewById<TextView>(R.id.tv_price).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            findViewById<TextView>(R.id.tv_price).setPadding(0, getRatioHeight(10F), 0, 0)
        } else {
            findViewById<TextView>(R.id.tv_price).setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F)
            findViewById<TextView>(R.id.tv_price).setPadding(0, getRatioHeight(11F), 0, 0)
        }
    }

    /**
     * 吸附
     */
    fun slideIn() {
        // Moves rl_tag, the product image, img_tag and img_decorate from wherever they are back to
        // translation 0, together over 150 ms. rl_price is not touched.
        if (collapsed) {
            return
        }

        ViewAnimator.animate(findViewById<RelativeLayout>(R.id.rl_tag))
            .apply {
                translationX(findViewById<RelativeLayout>(R.id.rl_tag).translationX, 0f)
                duration(150)
            }
            .andAnimate(findViewById<McdImage>(R.id.img_product))
            .apply {
                translationX(findViewById<McdImage>(R.id.img_product).translationX, 0f)
                duration(150)
            }
            .andAnimate(findViewById<McdImage>(R.id.img_tag))
            .apply {
                translationX(findViewById<McdImage>(R.id.img_tag).translationX, 0f)
                duration(150)
            }
            .andAnimate(findViewById<ImageView>(R.id.img_decorate))
            .apply {
                translationX(findViewById<ImageView>(R.id.img_decorate).translationX, 0f)
                duration(150)
            }
            .onStart {
                animating = true
            }
            .onStop {
                animating = false
            }
            .start()
    }

    /**
     * 缩放
     */
    fun slideOut() {
        if (collapsed) {
            return
        }

        // Offsets come from img_tag's layout params. For example, rightMargin 10 and width 40 move
        // rl_tag and the product by 10 and img_tag by 50, which pushes the tag past its right
        // margin. img_decorate moves by its own width.
        val params = findViewById<McdImage>(R.id.img_tag).layoutParams as RelativeLayout.LayoutParams
        val margin = params.rightMargin.toFloat()
        val width: Float = (margin + params.width)
        // Every part starts from 0 instead of its current translation, so calling this during
        // another slide makes the parts jump to 0 first.
        ViewAnimator.animate(findViewById<RelativeLayout>(R.id.rl_tag))
            .apply {
                translationX(0f, margin)
                duration(150)
            }
            .andAnimate(findViewById<McdImage>(R.id.img_product))
            .apply {
                translationX(0f, margin)
                duration(150)
            }
            .andAnimate(findViewById<McdImage>(R.id.img_tag))
            .apply {
                translationX(0f, width)
                duration(150)
            }
            .andAnimate(findViewById<ImageView>(R.id.img_decorate))
            .apply {
                translationX(0f, findViewById<ImageView>(R.id.img_decorate).width.toFloat())
                duration(150)
            }
            .onStart {
                animating = true
            }
            .onStop {
                animating = false
            }
            .start()
    }

    /**
     * Only runs when collapsed. It brings all five parts back to 0, with rl_price finishing after
     * 100 ms.
     */
    fun expand() {
        if (!collapsed) {
            return
        }

        ViewAnimator.animate(findViewById<RelativeLayout>(R.id.rl_tag))
            .apply {
                translationX(findViewById<RelativeLayout>(R.id.rl_tag).translationX, 0f)
                duration(150)
            }
            .andAnimate(findViewById<McdImage>(R.id.img_product))
            .apply {
                translationX(findViewById<McdImage>(R.id.img_product).translationX, 0f)
                duration(150)
            }
            .andAnimate(findViewById<McdImage>(R.id.img_tag))
            .apply {
                translationX(findViewById<McdImage>(R.id.img_tag).translationX, 0f)
                duration(150)
            }
            .andAnimate(findViewById<ImageView>(R.id.img_decorate))
            .apply {
                translationX(findViewById<ImageView>(R.id.img_decorate).translationX, 0f)
                duration(150)
            }
            .andAnimate(findViewById<RelativeLayout>(R.id.rl_price))
            .apply {
                translationX(findViewById<RelativeLayout>(R.id.rl_price).translationX, 0f)
                duration(100)
            }
            .onStart {
                // collapsed is cleared as the animation starts, so a second expand made while it
                // runs returns early.
                collapsed = false
                animating = true
            }
            .onStop {
                animating = false
            }
            .start()
    }

    /**
     * 位置恢复
     */
    fun restoreState() {
        // Opacity is reset even when not collapsed.
        alpha = 1f

        if (!collapsed) {
            return
        }

        // When collapsed, the parts end where slideOut leaves them, but rl_price comes back to 0.
        // The result is the tucked layout with the price visible, and collapsed is cleared.
        val params = findViewById<McdImage>(R.id.img_tag).layoutParams as RelativeLayout.LayoutParams
        val margin = params.rightMargin.toFloat()
        val width: Float = (margin + params.width)
        ViewAnimator.animate(findViewById<RelativeLayout>(R.id.rl_tag))
            .apply {
                translationX(findViewById<RelativeLayout>(R.id.rl_tag).translationX, margin)
                duration(150)
            }
            .andAnimate(findViewById<McdImage>(R.id.img_product))
            .apply {
                translationX(findViewById<McdImage>(R.id.img_product).translationX, margin)
                duration(150)
            }
            .andAnimate(findViewById<McdImage>(R.id.img_tag))
            .apply {
                translationX(findViewById<McdImage>(R.id.img_tag).translationX, width)
                duration(150)
            }
            .andAnimate(findViewById<ImageView>(R.id.img_decorate))
            .apply {
                translationX(findViewById<ImageView>(R.id.img_decorate).translationX, findViewById<ImageView>(R.id.img_decorate).width.toFloat())
                duration(150)
            }
            .andAnimate(findViewById<RelativeLayout>(R.id.rl_price))
            .apply {
                translationX(findViewById<RelativeLayout>(R.id.rl_price).translationX, 0f)
                duration(100)
            }
            .onStart {
                collapsed = false
                animating = true
            }
            .onStop {
                animating = false
            }
            .start()
    }

    override fun onDetachedFromWindow() {
        // Cancelling the Timer discards the scheduled rotation so it stops acting on a view that
        // has left the window.
        timer?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false without calling super means the touch is not consumed and no click is
        // delivered while collapsed or mid-animation.
        if (collapsed || animating) {
            return false
        }
        return super.onTouchEvent(event)
    }

    /**
     * Null or empty URLs are ignored. Otherwise the product image shrinks to 0 over 150 ms, gets
     * the new URL when that animation stops, then grows back over 150 ms, so a swap takes about
     * 300 ms.
     */
    fun animateImageSwap(imgUrl: String?) {
        if (imgUrl.isNullOrEmpty()) {
            return
        }

        ViewAnimator.animate(findViewById<McdImage>(R.id.img_product))
            .apply {
                scale(1f, 0f)
                duration(150)
            }
            .onStop {
                val imageView = findViewById<McdImage>(R.id.img_product)
                imageView.setScaleImageUrl(imgUrl)
                ViewAnimator.animate(imageView)
                    .apply {
                        scale(0f, 1f)
                        duration(150)
                    }.start()
            }
            .start()
    }

    fun hidePrice() {
        if (collapsed) {
            return
        }
        val params = findViewById<RelativeLayout>(R.id.rl_price).layoutParams as RelativeLayout.LayoutParams
        // How far rl_price slides right, for example width 60 plus rightMargin 8 gives 68.
        val finalTranslationX: Float = (findViewById<RelativeLayout>(R.id.rl_price).width + params.rightMargin).toFloat()
        ViewAnimator.animate(findViewById<RelativeLayout>(R.id.rl_tag))
            .apply {
                // rl_tag moves right by its own width, and the product image by that width plus
                // getRatioHeight(6), so both follow the price off to the side.
                translationX(findViewById<RelativeLayout>(R.id.rl_tag).translationX, findViewById<RelativeLayout>(R.id.rl_tag).width.toFloat())
                duration(150)
            }
            .andAnimate(findViewById<McdImage>(R.id.img_product))
            .apply {
                translationX(findViewById<McdImage>(R.id.img_product).translationX, (findViewById<RelativeLayout>(R.id.rl_tag).width + getRatioHeight(6F)).toFloat())
                duration(150)
            }
            .andAnimate(findViewById<RelativeLayout>(R.id.rl_price))
            .apply {
                // The price starts 50 ms after the other parts and always from translation 0.
                startDelay(50)
                duration(150)
                translationX(0F, finalTranslationX)
            }
            .apply {
                // Checked once while the animation is being built: img_tag and img_decorate are
                // added only if they are still at 0, so parts that slideOut already moved are not
                // sent back to 0 and replayed.
                if (findViewById<McdImage>(R.id.img_tag).translationX == 0F) {
                    val tagParams = findViewById<McdImage>(R.id.img_tag).layoutParams as RelativeLayout.LayoutParams
                    andAnimate(findViewById<McdImage>(R.id.img_tag))
                        .apply {
                            translationX(0F, (tagParams.rightMargin + tagParams.width).toFloat())
                            duration(150)
                        }
                }
                if (findViewById<ImageView>(R.id.img_decorate).translationX == 0F) {
                    andAnimate(findViewById<ImageView>(R.id.img_decorate))
                        .apply {
                            translationX(0F, findViewById<ImageView>(R.id.img_decorate).width.toFloat())
                            duration(150)
                        }
                }
            }
            .onStart {
                animating = true
                // collapsed turns true as soon as the animation starts, so touches and further
                // slide calls are blocked for its whole run.
                collapsed = true
            }
            .onStop {
                // Opacity is forced back to 1 once the parts stop moving.
                alpha = 1f
                animating = false
            }
            .start()
    }
}
