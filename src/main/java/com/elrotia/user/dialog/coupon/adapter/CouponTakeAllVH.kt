/*
 * Binds one coupon row of a RecyclerView list. bindCoupon fills the title and subtitle, picks a
 * background from getable, and sets the corner tag, use button and unusable-reason views. It does
 * this differently for the take flow (referrer false) and the use flow (referrer true). bindImage
 * loads the coupon picture through Glide in a separate call, and setOnUseClickListener wires the
 * use button, so callers bind text, image and listener independently.
 */
package com.elrotia.user.dialog.coupon.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrotia.library.utils.LogUtil
import com.elrotia.user.R
import com.elrotia.user.model.CouponInfo

/**
 * 展示时的item逻辑
 */
internal class CouponTakeAllVH(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.user_item_coupon_take_all, parent, false)) {

    private val context = parent.context
    /**
     * Each view is looked up once and held as nullable, so every later access goes through ?. and
     * quietly skips any view the layout does not contain.
     */
    private val titleView: TextView? = itemView.findViewById(R.id.coupon_title)
    private val validTimeView: TextView? = itemView.findViewById(R.id.valid_time)
    private val cornerTagView: ImageView? = itemView.findViewById(R.id.cornerTag)
    private val bgLayout: ConstraintLayout? = itemView.findViewById(R.id.coupon_bg)
    private val goodsView: ImageView? = itemView.findViewById(R.id.goods)
    private val useView: TextView? = itemView.findViewById(R.id.use)
    private val unusableReasonView: TextView? = itemView.findViewById(R.id.tv_unusable_reason) //不可用原因

    /**
     * Set before the null check, so a null bind still clears it while the views keep whatever they
     * showed for the previous coupon.
     */
    private var couponInfo: CouponInfo? = null

    private val tag = "CouponReceiveVH"


    fun bindCoupon(couponInfo: CouponInfo?, referrer: Boolean) {
        this.couponInfo = couponInfo
        if (couponInfo == null) return

        val title = couponInfo.title
        val subtitle = couponInfo.subtitle

        // A null or empty title becomes an empty string, so a recycled holder never keeps the
        // previous coupon's title.
        titleView?.text = if (TextUtils.isEmpty(title)) {
            ""
        } else title

        // A null or empty subtitle hides the line entirely instead of showing blank space.
        if (TextUtils.isEmpty(subtitle)) {
            validTimeView?.visibility = View.GONE
        } else {
            validTimeView?.text = subtitle
            validTimeView?.visibility = View.VISIBLE
        }

        // bg
        if (couponInfo.getable == 1) {
            // Only getable equal to 1 gets the takeable background; 0 or any other value gets the
            // sold-out background.
            bgLayout?.setBackgroundResource(R.drawable.user_coupon_item_bg_gettable)
        } else {
            bgLayout?.setBackgroundResource(R.drawable.user_coupon_item_bg_soldout)
        }

        // Take flow: the use button and reason are always hidden, and the corner tag appears, as
        // sold out, only when the coupon cannot be taken.
        if (!referrer) {
            // 领取
            useView?.visibility = View.GONE
            unusableReasonView?.visibility = View.GONE
            if (couponInfo.getable == 1) {
                cornerTagView?.visibility = View.GONE
            } else {
                cornerTagView?.visibility = View.VISIBLE
                cornerTagView?.setBackgroundResource(R.drawable.user_icon_coupon_sold_out)
            }
        } else {
            // 使用
            if (couponInfo != null) {

                // Use flow: the corner tag is always visible and only its image changes across the
                // three branches below.
                cornerTagView?.visibility = View.VISIBLE

                // The use button needs both getable 1 and useStatus 1; for example getable 0 with
                // useStatus 1 falls to the last branch and shows sold out.
                if (couponInfo?.getable == 1 && couponInfo?.useStatus == 1) {
                    useView?.visibility = View.VISIBLE
                    cornerTagView?.setBackgroundResource(R.drawable.user_icon_coupon_received)
                    unusableReasonView?.visibility = View.GONE
                } else if (couponInfo?.useStatus == 0){
                    cornerTagView?.setBackgroundResource(R.drawable.user_icon_coupon_received)
                    if (!TextUtils.isEmpty(couponInfo?.unusableReason)) {
                        unusableReasonView?.visibility = View.VISIBLE
                        unusableReasonView?.text = couponInfo?.unusableReason
                    } else {
                        unusableReasonView?.visibility = View.GONE
                    }
                    useView?.visibility = View.GONE
                } else {
                    // Any other combination hides the use button and reason and marks the coupon
                    // sold out.
                    useView?.visibility = View.GONE
                    unusableReasonView?.visibility = View.GONE
                    cornerTagView?.setBackgroundResource(R.drawable.user_icon_coupon_sold_out)
                }
            }
        }
    }


    /**
     * 绑定图片
     */
    fun bindImage(info: CouponInfo?) {
        // A null item is only logged; the image view keeps its previous picture.
        if (info == null) {
            LogUtil.w(tag, "bindVH item data is null")
            return
        }

        loadImage(goodsView, info.image)
    }

    /* 使用按钮点击监听 */
    internal fun setOnUseClickListener(listener: View.OnClickListener?) {
        // A null listener is passed straight through, which removes any listener set earlier on
        // the use button.
        useView?.setOnClickListener(listener)
    }

    private fun loadImage(view: ImageView?, url: String?) {
        if (view == null) {
            return
        }

        // A null or empty url is logged and no request starts, so the image view keeps what it
        // showed before.
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(tag, "loadImage failed, url is empty")
            return
        }

        // Int.MIN_VALUE for both dimensions is Glide's original-size marker, so the picture is not
        // resized to the view's bounds.
        Glide.with(view.context).asDrawable().load(url).override(Int.MIN_VALUE, Int.MIN_VALUE).into(view)
    }

}
