/*
 * Shows one loyalty coupon as an image, a title and a tag inside this ConstraintLayout. The init
 * block inflates order_view_two_pic_loyalty_reward into the view itself and keeps references to
 * its children. setData fills those references from a LoyaltyRewardInfo.CouponInfo. The tag label
 * and both backgrounds follow the coupon's orderTypes, and the image and title are hidden when
 * their data is missing.
 */
package com.elrotia.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.elrotia.library.ui.view.McdImage
import com.elrotia.order.R
import com.elrotia.order.model.detail.LoyaltyRewardInfo

//订单页优惠券
class OrderTwoPicLoyaltyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    @JvmField var rootLayout: ConstraintLayout?= null

    @JvmField var couponImage: McdImage?= null
    @JvmField var couponName: TextView?= null
    @JvmField var tagText: TextView?= null

    init {
        initView()
    }

    fun initView() {
        // Inflating with this as the parent attaches the layout's views as children, which is why
        // the findViewById calls below can find them.
        ViewGroup.inflate(context, R.layout.order_view_two_pic_loyalty_reward, this)
        couponImage = findViewById(R.id.coupon_img)
        couponName = findViewById(R.id.coupon_name)
        tagText = findViewById(R.id.tag_text)
        rootLayout = findViewById(R.id.root_layout)

    }

    fun setData(info: LoyaltyRewardInfo.CouponInfo?) {
        // A null coupon hides the whole view and leaves the children as they were.
        if(info == null){
            visibility = View.GONE
            return
        }
        tagText?.apply {
            // When orderTypes contains the string "1", the root and tag get the fc backgrounds and
            // the pick-up label. A null list or any other content gets the mds backgrounds and the
            // delivery label.
            text = if (info.orderTypes?.contains("1") == true) {
                rootLayout?.background = ContextCompat.getDrawable(context, R.drawable.order_bg_loyalty_reward_fc)
                tagText?.background = ContextCompat.getDrawable(context, R.drawable.order_bg_tag_loyalty_fc)
                context.getString(R.string.lib_tag_pick_up)
            } else {
                rootLayout?.background = ContextCompat.getDrawable(context, R.drawable.order_bg_loyalty_reward_mds)
                tagText?.background = ContextCompat.getDrawable(context, R.drawable.order_bg_tag_loyalty_mds)
                context.getString(R.string.lib_tag_delivery)
            }
        }
        couponImage?.apply {
            // Image and title each show only for a non-empty value, so an empty title hides
            // couponName.
            visibility = if (!info.image.isNullOrEmpty()) {
                couponImage?.setScaleImageUrl(info.image)
                View.VISIBLE
            } else View.GONE
        }
        couponName?.apply {
            visibility = if (!info.title.isNullOrEmpty()) {
                couponName?.text = info.title
                View.VISIBLE
            } else View.GONE
        }

    }
}
