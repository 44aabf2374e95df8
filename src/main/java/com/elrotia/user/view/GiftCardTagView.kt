/*
 * bindTag sets each tag from its own input; the layout then hides itself when both tags are
 * hidden.
 */
package com.elrotia.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrotia.user.R

/**
 * The tags of a gift card: "expired" when its validity has run out (status 1 of
 * CouponTextFormatter.getBalanceDaysHint), and the card's management fee when it has one.
 */
class GiftCardTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val expiredTag: TextView
    private val feeTag: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.user_layout_gift_card_tag, this)
        expiredTag = findViewById(R.id.tag_expired)
        feeTag = findViewById(R.id.tag_fee)
    }

    fun bindTag(status: Int, fee: String?) {
        // Any status other than 1 hides the expired tag.
        expiredTag.visibility = if (status == 1) View.VISIBLE else View.GONE
        // A null or empty fee hides the fee tag, but its text is still set.
        feeTag.visibility = if (fee.isNullOrEmpty()) View.GONE else View.VISIBLE
        feeTag.text = fee
        // Hiding the whole row when neither tag shows leaves no empty space in the card.
        visibility = if (expiredTag.visibility == View.VISIBLE || feeTag.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }
}
