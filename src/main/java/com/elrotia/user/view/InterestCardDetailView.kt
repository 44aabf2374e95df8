/*
 * Inflates its layout once, and bind fills four views from a CardInfo.
 */
package com.elrotia.user.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.user.R
import com.elrotia.user.model.BaseInfo
import com.elrotia.user.model.CardInfo

/**
 * The card at the top of a member card's detail (the employee card): its picture, name, what is
 * left today and how long it is valid.
 */
class InterestCardDetailView(context: Context) : CouponDetailView(context) {

    private val imageView: McdImage
    private val titleView: TextView
    private val countView: TextView
    private val periodView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.user_layout_interest_card_detail, this)
        imageView = findViewById(R.id.card_img)
        titleView = findViewById(R.id.card_title)
        countView = findViewById(R.id.card_count)
        periodView = findViewById(R.id.card_valid_period)
    }

    override fun bind(baseinfo: BaseInfo) {
        // Anything other than a CardInfo is ignored, and the views keep what they showed before.
        val info = baseinfo as? CardInfo ?: return
        imageView.setImageUrl(info.imageUrl)
        titleView.text = info.title
        // The server's text is used when present; without it, the count is put into a local
        // string.
        countView.text = info.todayLeftCountText ?: context.getString(R.string.user_sliding_employee_card_hint, info.todayLeftCount)
        // A null period text empties the field.
        periodView.text = info.validPeriodText
    }
}
