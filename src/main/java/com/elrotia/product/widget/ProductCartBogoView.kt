/*
 * Shows one promoted cart product as an image, a name, the current price and, when it differs, the
 * struck-through original price. Each constructor inflates the layout and looks up the child views
 * once, and setData fills them from a PmtProductInfo.
 */
package com.elrotia.product.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elrotia.library.model.detail.PmtProductInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R

import app.util.MapBuilder

import java.math.BigDecimal

class ProductCartBogoView: ConstraintLayout {

    private var productImage: McdImage? = null
    private var productName: TextView? = null
    private var realPriceView: TextView? = null
    private var originalPriceView: TextView? = null
    private var changeButton: TextView? = null
    private var realPriceIconView: TextView? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.product_view_cart_bogo_view, this)
        productImage = findViewById(R.id.product_image)
        productName = findViewById(R.id.product_name)
        realPriceView = findViewById(R.id.real_price)
        originalPriceView = findViewById(R.id.original_price)
        changeButton = findViewById(R.id.change_btn)
        realPriceIconView = findViewById(R.id.icon_real_price)
    }

    @SuppressLint("SetTextI18n")
    fun setData(info: PmtProductInfo) {
        productImage?.setScaleImageUrl(info.image)
        productName?.text = info.name

        // 当前售价
        if (info.realSubTotalPrice == null) {
            realPriceView?.visibility = View.GONE
            realPriceIconView?.visibility = View.GONE
        } else {
            realPriceView?.visibility = View.VISIBLE
            realPriceIconView?.visibility = View.VISIBLE
            // The price passes through MapBuilder.scaleDown with 100 before display.
            realPriceView?.text = (info.realSubTotalPrice?.let { MapBuilder.scaleDown(100, it) }
                    ?: BigDecimal(0)).toString()
        }

        // 原售价
        if (info.subTotalPrice == null || info.realSubTotalPrice == null || info.subTotalPrice == info.realSubTotalPrice) {
            originalPriceView?.visibility = View.GONE
        } else {
            originalPriceView?.text = MapBuilder.newBuilderWith('\uffe5')
                    .append(
                        info.subTotalPrice?.let { MapBuilder.scaleDown(100, it) }
                            ?: BigDecimal(0)
                    )
                    .toString()
            // The assignment replaces the paint's whole flag set with strike-through only.
            originalPriceView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            originalPriceView?.visibility = View.VISIBLE
        }

        // A null or false bogoAbOnly shows the select label; only true leaves the button text
        // empty.
        if (info.bogoAbOnly != true) {
            changeButton?.text = context.getString(R.string.product_bogo_select)
        } else {
            changeButton?.text = ""
        }
    }
}
