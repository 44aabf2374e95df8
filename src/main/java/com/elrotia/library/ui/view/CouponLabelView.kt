/*
 * Shows a coupon label inflated from one layout: a left part, the coupon text on its own
 * background, a right icon, and an optional extra text. Callers pick the left part with
 * bindLeftCoupon (icon) or bindTextCoupon (text). Both then style the middle and right through
 * bindCouponText, keyed on the same type number.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrotia.library.R

class CouponLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {
    private var leftIcon: ImageView
    private var leftText: TextView
    private var couponText: TextView
    private var rightIcon: ImageView
    private var extraText: TextView

    init {
        // The layout has to be inflated into this view before the lookups, because each
        // findViewById searches the children it adds. The fields have no initializers and get
        // their values only here.
        inflate(context, R.layout.lib_layout_coupon_label, this)
        leftIcon = findViewById(R.id.iv_coupon_left)
        leftText = findViewById(R.id.tv_coupon_left)
        couponText = findViewById(R.id.tv_coupon)
        rightIcon = findViewById(R.id.iv_coupon_right)
        extraText = findViewById(R.id.extra_text)
    }

    /**
     * Shows the icon instead of the left text and picks its drawable from type: 1, 2 and 3 each
     * have an image, and any other value, including the default 0, gets the plain coupon image.
     */
    fun bindLeftCoupon(couponText: String, type: Int = 0, extraText: String? = null) {
        this.leftText.visibility = View.GONE
        this.leftIcon.visibility = View.VISIBLE
        this.leftIcon.setImageResource(
            when (type) {
                1 -> R.drawable.lib_ic_tag_recommend
                2 -> R.drawable.lib_coupon_label_left
                3 -> R.drawable.lib_promotion_left
                else -> R.drawable.lib_coupon_left
            }
        )
        bindCouponText(couponText, type)
        // Null or empty extraText hides the view but keeps its old text; otherwise the text is set
        // before the view is shown.
        this.extraText.visibility = if (extraText.isNullOrEmpty()) {
            View.GONE
        } else {
            this.extraText.text = extraText
            View.VISIBLE
        }
    }

    fun bindTextCoupon(text: String?, couponText: String, type: Int) {
        this.leftText.visibility = View.VISIBLE
        this.leftIcon.visibility = View.GONE
        this.leftText.text = text ?: ""
        bindCouponText(couponText, type)
    }

    /**
     * Only type 2 gets the label style, with dark text and the label middle and right drawables;
     * every other type, including 1 and 3, gets red text and the coupon drawables.
     */
    fun bindCouponText(text: String, type: Int) {
        this.couponText.text = text
        this.couponText.setTextColor(ContextCompat.getColor(context, if (type == 2) R.color.lib_black_383836 else R.color.lib_red_DB0007))
        this.couponText.setBackgroundResource(if (type == 2) R.drawable.lib_coupon_label_mid else R.drawable.lib_coupon_mid)
        this.rightIcon.setImageResource( if (type == 2) R.drawable.lib_coupon_label_right else R.drawable.lib_coupon_right)
    }

    fun setCouponMaxWidth(maxWidth : Int) {
        couponText.maxWidth = maxWidth
    }
}
