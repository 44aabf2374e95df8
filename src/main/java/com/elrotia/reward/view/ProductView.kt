/*
 * Inflates a product header with a background image, a product image and a back button, and fills
 * both images from an ECSProductInfo. The owner passes a listener through setClickListener and
 * then calls setProductView. The back button reads that listener when tapped to find the activity
 * to finish.
 */
package com.elrotia.reward.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.AppConfig
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.reward.R
import com.elrotia.reward.activity.ProductDetailActivity
import com.elrotia.reward.model.ECSProductInfo
import com.facebook.drawee.generic.RoundingParams

class ProductView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var clickListener: ClickListener? = null
    lateinit var bgImage: McdImage
    lateinit var productImage: McdImage
    lateinit var backButton: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.reward_product_view, this)

        bgImage = findViewById(R.id.iv_bg)
        productImage = findViewById(R.id.iv_product)
        backButton = findViewById(R.id.iv_back)
        // Tapping back does nothing until a listener is set. The listener is then cast to
        // ProductDetailActivity.ProductDetailClickListener, so it must implement that type.
        backButton.setOnClickListener {
            clickListener?.run {
                ProductDetailActivity.finishFromBack((clickListener as ProductDetailActivity.ProductDetailClickListener).getActivity())
            }
        }
    }

    fun setClickListener(listener: ClickListener) {
        this.clickListener = listener
    }

    fun setProductView(product: ECSProductInfo) {
        val roundDraw = ExtendUtil.dip2px(context, 20f).toFloat()
        // The 20f radius given here is replaced on the next line: only the top-left and top-right
        // corners get the dip-converted radius, and the bottom corners stay square.
        val roundingParams = RoundingParams.fromCornersRadius(20f)
        roundingParams.setCornersRadii(roundDraw, roundDraw, 0f, 0f)
        this.productImage.layoutParams.width = AppConfig.screenWidth
        this.productImage.setScaleImageUrl(product.productUrl)
        this.productImage.hierarchy.setRoundingParams(roundingParams)

        this.bgImage.layoutParams.width = AppConfig.screenWidth
        this.bgImage.setScaleImageUrl(product.bgUrl)
        // Both images share this one RoundingParams instance.
        this.bgImage.hierarchy.setRoundingParams(roundingParams)
    }

    interface ClickListener
}
