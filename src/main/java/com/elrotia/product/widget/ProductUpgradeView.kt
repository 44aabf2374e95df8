/*
 * A banner view that inflates its own layout, loads a background image with Glide and shows an
 * upgrade price split into integer and tenths parts with a matching tag image. bindData stores the
 * upgrade output and product info, which refreshPriceAndImages later reads, so bindData must run
 * first. GIF backgrounds are loaded straight into the background view and the refresh runs at
 * once. Other backgrounds go to UpgradeApngTarget, which receives this view.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.product.listener.UpgradeApngTarget
import app.product.tracking.ProductTracker
import com.bumptech.glide.Glide
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.product.R
import java.util.HashMap

class ProductUpgradeView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Held so refreshPriceAndImages can run after an asynchronous background load without the data
     * being passed in again.
     */
    var upgradeOutput: ProductDetailUpgradeOutput? = null
    var productInfo: ProductDetailInfo? = null

    /**
     * Looked up once in init from the inflated layout, so these are set before any bind call.
     */
    var bannerBackground: ImageView
    var productImage: McdImage
    var intPriceText: TextView
    var decimalPriceText: TextView
    var tagImage: McdImage

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.product_view_detail_upgrade, this)

        bannerBackground = findViewById(R.id.iv_upgrade_bg)
        productImage = findViewById(R.id.iv_upgrade_product)
        intPriceText = findViewById(R.id.tv_upgrade_int_price)
        decimalPriceText = findViewById(R.id.tv_upgrade_decimal_price)
        tagImage = findViewById(R.id.iv_upgrade_tag)
    }

    fun bindData(upgradeOutput: ProductDetailUpgradeOutput, productInfo: ProductDetailInfo?) {
        this.upgradeOutput = upgradeOutput
        this.productInfo = productInfo

        val glide = Glide.with(context)

        // Only the GIF branch refreshes here. In the other branch, the refresh is left to whatever
        // the target does.
        if (BitmapUtil.isGif(this.upgradeOutput?.bannerBackground)) {
            glide.asGif().load(this.upgradeOutput?.bannerBackground as Any?).into(bannerBackground)
            refreshPriceAndImages()
        } else {
            // Non-GIF backgrounds are downloaded as a file and handled by the target
            glide.asFile().load(this.upgradeOutput?.bannerBackground as Any?).into(UpgradeApngTarget(this))
        }
    }

    fun refreshPriceAndImages() {
        productImage.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        productImage.setScaleImageUrl(upgradeOutput?.productImage)
        // With integer arithmetic, a price of 1250 gives 12 and tenths 5. A price of 1205 gives
        // tenths 0, so the hundredths digit is never shown.
        val int = upgradeOutput?.upgradePrice?.div(100)
        val decimal = upgradeOutput?.upgradePrice?.rem(100)?.div(10)
        // A zero or null tenths value hides the decimal text and picks the integer tag image
        // instead of the decimal one.
        if (decimal != null && decimal > 0) {
            decimalPriceText.visibility = View.VISIBLE
            decimalPriceText.text = ".$decimal "
            tagImage.setScaleImageUrl(upgradeOutput?.ommImageDecimal)
        } else {
            decimalPriceText.visibility = View.GONE
            tagImage.setScaleImageUrl(upgradeOutput?.ommImageInteger)
        }
        intPriceText.text = "$int "


        // Fires on every refresh. Missing product code or name are sent as empty strings, while
        // abt_code may be sent as null.
        AppTrackUtil.track("operationExpose", HashMap<String, Any?>().apply {
            set("belong_page", ProductTracker.belongPage)
            set("Operation_bit_name", "升级推荐banner")
            set("operation_content", "升级推荐套餐")
            set("abt_code", upgradeOutput?.upgradeProduct?.abtCode)
            set("Pitem_code", productInfo?.code ?: "")
            set("combo_name", productInfo?.name ?: "")
        })


    }
}
