/*
 * Shows one promotion product line: its name, a piece count with a unit, the real subtotal with a
 * fixed one-character prefix, and the original subtotal struck through when it differs. initViews
 * binds the six TextViews once, from every constructor. setData then shows or hides each of them,
 * so the same view can be refilled.
 */
package com.elrotia.order.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.MapBuilder
import com.elrotia.library.model.detail.PmtProductInfo
import com.elrotia.library.utils.StringUtil
import com.elrotia.order.R

class OrderBogoView : ConstraintLayout {

    var nameView: TextView? = null
    var countView: TextView? = null
    var unitView: TextView? = null
    var realPriceView: TextView? = null
    var iconPriceView: TextView? = null
    var originalPriceView: TextView? = null
    constructor(context: Context) : super(context) {
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }
    fun initViews() {
        inflate(context, R.layout.order_view_bogo, this)
        nameView = findViewById(R.id.bogo_name)
        countView = findViewById(R.id.bogo_count)
        unitView = findViewById(R.id.count_unit)
        realPriceView = findViewById(R.id.bogo_real_price)
        iconPriceView = findViewById(R.id.icon_bogo_real_price)
        originalPriceView = findViewById(R.id.bogo_original_price)
    }
    fun setData(pmtProductInfo: PmtProductInfo) {
        if(pmtProductInfo.name.isNullOrEmpty()) {
            nameView?.visibility = View.GONE
        } else {
            nameView?.text = pmtProductInfo.name
            nameView?.visibility = View.VISIBLE
        }
        // A null quantity counts as 0, so null, zero and negative values hide both the count and
        // its unit. A quantity of 2 shows "2" beside the pcs string.
        if((pmtProductInfo.quantity?:0) > 0) {
            unitView?.visibility = View.VISIBLE
            unitView?.text = context.getString(R.string.order_pcs)
            countView?.text = pmtProductInfo.quantity.toString()
            countView?.visibility = View.VISIBLE
        } else {
            unitView?.visibility = View.GONE
            countView?.visibility = View.GONE
        }

        // The price and its prefix appear or hide together, depending only on realSubTotalPrice
        // being non-null. The value is passed through MapBuilder.scalePrice with 100 before
        // display.
        if(pmtProductInfo.realSubTotalPrice == null) {
            realPriceView?.visibility = View.GONE
            iconPriceView?.visibility = View.GONE
        } else {
            realPriceView?.visibility = View.VISIBLE
            realPriceView?.text = (pmtProductInfo.realSubTotalPrice?.let { MapBuilder.scalePrice(100, it) }).toString()
            iconPriceView?.visibility = View.VISIBLE
            iconPriceView?.text = "\uffe5"
        }
        // Shown only when both prices exist and differ, so a line with equal prices shows a single
        // price.
        if(pmtProductInfo.subTotalPrice  != null && pmtProductInfo.realSubTotalPrice != null && pmtProductInfo.subTotalPrice != pmtProductInfo.realSubTotalPrice) {
            originalPriceView?.visibility = View.VISIBLE
            originalPriceView?.text = StringUtil.getPriceForShow(
                context,
                (pmtProductInfo.subTotalPrice?.let { MapBuilder.scalePrice(100, it) }).toString(),
                14,
                12,
                null
            )
            originalPriceView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            originalPriceView?.visibility = View.GONE
        }
    }
}
