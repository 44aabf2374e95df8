/*
 * A CouponDetailView that inflates its layout once; bind fills the picture, title, subtitle and
 * period from a CouponInfo.
 */
package com.elrotia.user.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import app.coupon.util.CouponTextFormatter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.user.R
import com.elrotia.user.model.BaseInfo
import com.elrotia.user.model.CouponInfo

/**
 * The card at the top of a coupon's detail: its picture, name, subtitle and when it can be used.
 */
class ProductCouponDetailView(context: Context) : CouponDetailView(context) {

    private val imageView: McdImage
    private val titleView: TextView
    private val subtitleView: TextView
    private val periodView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.user_layout_product_coupon_detail, this)
        imageView = findViewById(R.id.image)
        titleView = findViewById(R.id.coupon_title)
        subtitleView = findViewById(R.id.coupon_subtitle)
        periodView = findViewById(R.id.card_valid_period)
    }

    override fun bind(baseinfo: BaseInfo) {
        // Other BaseInfo types are ignored, and the previous content stays.
        val info = baseinfo as? CouponInfo ?: return
        imageView.setImageUrl(info.image)
        titleView.text = info.title
        subtitleView.text = info.subtitle
        // Time periods are passed only when isAllTradeTime is 0, and any other value sends null;
        // the dates and weekdays always go to CouponTextFormatter.
        periodView.text = CouponTextFormatter.formatValidPeriod(context, info.tradeStartDate, info.tradeEndDate,
            if (info.isAllTradeTime == 0) info.tradeTimePeriods else null, info.weekdays)
    }
}
