/*
 * Shows a product's coupons in a RecyclerView, choosing one of four card layouts from how many
 * slots are shown, plus a footer slot when the list is collapsed. getItemCount sets the slot count
 * from coupons and expanded, and getItemViewType maps that count to a view type.
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and records a
 * one-time exposure per coupon. Holders size themselves from containerWidth and context when they
 * are created, so both must be set before the list first lays out. Clicks on cards, add buttons
 * and the footer all return to this adapter's onClick, which finds the slot through a view tag.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.product.tracking.ProductTracker
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.detail.ProductCouponInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DetailCouponAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Pixel width that the one-, two- and three-card holders divide up. It is read only when a
     * holder is created, so changing it later leaves already-created holders at their old width.
     */
    var containerWidth = 0
    /**
     * Null gives zero slots, and getItemCount and getItem both read it.
     */
    var coupons: ArrayList<ProductCouponInfo>? = null
    /**
     * Only an explicit false collapses the list; null and true both show every coupon.
     */
    var expanded: Boolean? = null
    /**
     * Used for inflating, resources and dip2px; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context


    /**
     * 获取Item
     */
    fun getItem(index: Int): ProductCouponInfo? {
        // Returns null for any index outside 0 until size, or when coupons is null, so callers can
        // pass slot positions that run past the list.
        return if (index >= 0 && index < (coupons?.size ?: 0)) {
            coupons?.get(index)
        } else null
    }

    override fun getItemCount(): Int {

        if (coupons == null) {
            return 0
        }

        // With more than 7 coupons a collapsed list shows 7 cards plus a footer; with 4 to 7 it
        // shows them all plus a footer; with 3 or fewer it adds no footer.
        val limited = 7
        val more = 3

        val size = coupons!!.size

        // Trace with expanded false: 10 coupons give 8 slots, 5 give 6, and 3 give 3. With
        // expanded null or true, 10 coupons give 10.
        return if (expanded != false) {
            size
        } else {
            if (size > limited) {
                limited + 1
            } else if (size > more) {
                size + 1
            } else {
                size
            }
        }
    }

    /**
     * The type depends on the total slot count, not on the position, so every card in the list
     * shares one layout. For example, 2 collapsed coupons give itemCount 2, so both slots are type
     * 2. Five collapsed coupons give 6 slots: types 0 for the first five and -1 for the last.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemCount) {
            0, 1 -> {
                1
            }
            2 -> {
                2
            }
            3 -> {
                3
            }
            else -> {
                // The last slot is shown as the footer only when expanded is exactly false. With
                // expanded still null, no extra slot is added, so every slot binds as an ordinary card.
                if (position == itemCount - 1 && expanded == false) {
                    -1
                } else {
                    0
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // May be null at the footer slot or on bad input, which is why each card branch checks
        // item before binding.
        val item = getItem(position)

        // The isExposed flag lives on the coupon object itself, so rebinding while scrolling does
        // not report again, but a fresh list of coupon objects reports again.
        if (item?.isExposed == false) {
            item.isExposed = true
            ProductTracker.trackCouponExposure(item.promotionId, item.title)
        }

        // The as? casts skip binding silently if the holder is not the class this type expects.
        when (getItemViewType(position)) {
            0 -> {
                (holder as? CouponMoreHolder)?.apply {
                    if (item != null) {
                        couponImage?.setImageUrl(item.image ?: "")
                        title?.text = item.title ?: ""

                        // Only canUse exactly true gets the yellow icon; false and null both get
                        // gray.
                        val imageButton = if (item.canUse == true) { R.drawable.lib_icon_add_yellow } else { R.drawable.lib_icon_add_gray }

                        addButton?.setImageDrawable(ContextCompat.getDrawable(context, imageButton))

                        // onClick reads this tag back to find the coupon. It holds the position at
                        // bind time.
                        addButton?.setTag(R.id.product_item_position, position)
                        addButton?.setOnClickListener(this@DetailCouponAdapter)

                        itemView.apply {
                            val lp = itemView.layoutParams
                            if (lp is RecyclerView.LayoutParams) {
                                // The first card gets 6dp on the left and every card gets 6dp on
                                // the right, so n cards take (n + 1) × 6dp of margin. This is the
                                // amount the holders subtract from containerWidth.
                                lp.setMargins(if (position == 0) { ExtendUtil.dip2px(this@DetailCouponAdapter.context, 6f) } else 0, 0, ExtendUtil.dip2px(this@DetailCouponAdapter.context, 6f), 0)
                            }
                        }

                        itemView.setTag(R.id.product_item_position, position)
                        itemView.setOnClickListener(this@DetailCouponAdapter)
                    }
                }
            }
            1 -> {
                (holder as? CouponOneHolder)?.apply {
                    if (item != null) {
                        couponImage?.setImageUrl(item.image ?: "")
                        title?.text = item.title ?: ""
                        timeRange?.text = item.timeRange ?: ""

                        // Background and text color switch together, so a usable coupon shows
                        // black text on yellow and any other shows white on gray.
                        val addButtonResId = if (item.canUse == true) { R.drawable.lib_bg_btn_yellow_radio_100 } else { R.drawable.lib_bg_btn_gray_radio_100 }
                        val addButtonTextRes = if (item.canUse == true) { R.color.lib_black } else { R.color.lib_white }

                        addButton?.background = ContextCompat.getDrawable(context, addButtonResId)
                        addButton?.setTextColor(ContextCompat.getColor(context, addButtonTextRes))

                        addButton?.setTag(R.id.product_item_position, position)
                        addButton?.setOnClickListener(this@DetailCouponAdapter)

                        itemView.apply {
                            val lp = itemView.layoutParams
                            if (lp is RecyclerView.LayoutParams) {
                                // A single card gets 6dp on both sides, which is the 12dp that
                                // CouponOneHolder subtracts.
                                lp.setMargins(ExtendUtil.dip2px(this@DetailCouponAdapter.context, 6f), 0, ExtendUtil.dip2px(this@DetailCouponAdapter.context, 6f), 0)
                            }
                        }

                        itemView.setTag(R.id.product_item_position, position)
                        itemView.setOnClickListener(this@DetailCouponAdapter)
                    }
                }
            }
            2 -> {
                (holder as? CouponTwoHolder)?.apply {
                    if (item != null) {
                        couponImage?.setImageUrl(item.image ?: "")
                        title?.text = item.title ?: ""

                        val imageButton = if (item.canUse == true) { R.drawable.lib_icon_add_yellow } else { R.drawable.lib_icon_add_gray }

                        addButton?.setImageDrawable(ContextCompat.getDrawable(context, imageButton))

                        addButton?.setTag(R.id.product_item_position, position)
                        addButton?.setOnClickListener(this@DetailCouponAdapter)

                        itemView.apply {
                            val lp = itemView.layoutParams
                            if (lp is RecyclerView.LayoutParams) {
                                lp.setMargins(if (position == 0) { ExtendUtil.dip2px(this@DetailCouponAdapter.context, 6f) } else 0, 0, ExtendUtil.dip2px(this@DetailCouponAdapter.context, 6f), 0)
                            }
                        }

                        itemView.setTag(R.id.product_item_position, position)
                        itemView.setOnClickListener(this@DetailCouponAdapter)
                    }
                }
            }
            3 -> {
                (holder as? CouponThreeHolder)?.apply {
                    if (item != null) {

                        couponImage?.setImageUrl(item.image ?: "")
                        title?.text = item.title ?: ""

                        val imageButton = if (item.canUse == true) { R.drawable.lib_icon_add_yellow } else { R.drawable.lib_icon_add_gray }

                        addButton?.setImageDrawable(ContextCompat.getDrawable(context, imageButton))

                        addButton?.setTag(R.id.product_item_position, position)
                        addButton?.setOnClickListener(this@DetailCouponAdapter)

                        itemView.apply {
                            val lp = itemView.layoutParams
                            if (lp is RecyclerView.LayoutParams) {
                                lp.setMargins(if (position == 0) { ExtendUtil.dip2px(this@DetailCouponAdapter.context, 6f) } else 0, 0, ExtendUtil.dip2px(this@DetailCouponAdapter.context, 6f), 0)
                            }
                        }
                        itemView.setTag(R.id.product_item_position, position)
                        itemView.setOnClickListener(this@DetailCouponAdapter)
                    }
                }
            }
            -1 -> {
                (holder as? FooterHolder)?.apply {
                    itemView.setTag(R.id.product_item_position, position)
                    itemView.setOnClickListener(this@DetailCouponAdapter)

                    itemView.apply {
                        val lp = itemView.layoutParams
                        if (lp is RecyclerView.LayoutParams) {
                            // The footer has no margin of its own and sits against the last card's
                            // 6dp right margin.
                            lp.setMargins(0, 0, 0, 0)
                        }
                    }
                }
            }
        }

    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Views without an Int position tag skip the click handling but still reach the analytics
        // call at the end.
        val tag = v?.getTag(R.id.product_item_position)
        if (tag is Int) {
            // The view id tells the branches apart: the footer root, the add button in either its
            // image or text form, and a card root. Each branch is gated by isFastDoubleClick.
            when (v?.id) {
                R.id.root_coupon_item_footer -> {
                    if (!ExtendUtil.isFastDoubleClick()) {


                    }
                }

                R.id.iv_add_shop_car, R.id.tv_add_shop_car -> {
                    if (!ExtendUtil.isFastDoubleClick()) {
                        // getItem is bounds-checked, so a stale tag gives null rather than
                        // throwing, and only canUse exactly true passes.
                        val coupon = getItem(tag)
                        if (coupon?.canUse == true) {

                        }
                    }
                }

                R.id.root_coupon_item -> {
                    if (!ExtendUtil.isFastDoubleClick()) {

                    }
                }


                else -> {}
            }
        }
        // Runs for every click, whatever the tag or id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * viewType comes from getItemViewType. Inflating with the parent but without attaching gives
     * the root layout params, which each holder's init then overwrites.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            0 -> {
                // 更多优惠
                val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_coupon_more, parent, false)
                CouponMoreHolder(view)
            }

            2 -> {
                // 2张优惠
                val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_coupon_two, parent, false)
                CouponTwoHolder(view)
            }

            3 -> {
                // 3张优惠
                val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_coupon_more, parent, false)
                CouponThreeHolder(view)
            }


            1 -> {
                // 1张优惠
                val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_coupon_one, parent, false)
                CouponOneHolder(view)
            }

            -1 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_coupon_footer, parent, false)
                FooterHolder(view)
            }
            else -> {
                // Any other type falls back to the type-0 card.
                val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_coupon_more, parent, false)
                CouponMoreHolder(view)
            }
        }
    }


    /**
     * Declared inner so init can read the adapter's containerWidth and context.
     */
    inner class CouponOneHolder(view: View): RecyclerView.ViewHolder(view) {
        var couponImage: McdImage? = null
        var title: TextView? = null
        var timeRange: TextView? = null
        var addButton: TextView? = null

        init {
            couponImage = view.findViewById(R.id.iv_coupon)
            title = view.findViewById(R.id.tv_coupon_name)
            timeRange = view.findViewById(R.id.tv_coupon_time)
            addButton = view.findViewById(R.id.tv_add_shop_car)

            view.layoutParams?.apply {
                // Example at 2 px per dp: 40dp is 80, 12dp is 24 and 0.5dp is 1, so a
                // containerWidth of 1080 gives 1080 − 80 − 24 − 1 = 975.
                width = containerWidth - ExtendUtil.dip2px(context, 40f) - ExtendUtil.dip2px(context, 12f) - ExtendUtil.dip2px(context, 0.5f)
            }

            view.layoutParams?.apply {
                height = ExtendUtil.dip2px(context, 83f)
            }

            couponImage?.layoutParams?.apply {
                width = ExtendUtil.dip2px(context, 86f)
            }
        }
    }


    inner class CouponTwoHolder(view: View): RecyclerView.ViewHolder(view) {
        var couponImage: McdImage? = null
        var title: TextView? = null
        var addButton: ImageView? = null

        init {
            couponImage = view.findViewById(R.id.iv_coupon)
            title = view.findViewById(R.id.tv_coupon_name)
            addButton = view.findViewById(R.id.iv_add_shop_car)

            view.layoutParams?.apply {
                // The 18dp covers three 6dp margins around two cards. At 2 px per dp with a width
                // of 1080: (1080 − 80 − 36) / 2 − 1 = 481.
                width = (containerWidth - ExtendUtil.dip2px(context, 40f) - ExtendUtil.dip2px(context, 18f)) / 2 - ExtendUtil.dip2px(context, 0.5f)
            }

            view.layoutParams?.apply {
                height = ExtendUtil.dip2px(context, 83f)
            }

            couponImage?.layoutParams?.apply {
                width = ExtendUtil.dip2px(context, 65f)
                height = ExtendUtil.dip2px(context, 63f)
            }
        }
    }


    inner class CouponThreeHolder(view: View): RecyclerView.ViewHolder(view) {
        var couponImage: McdImage? = null
        var title: TextView? = null
        var addButton: ImageView? = null

        init {
            couponImage = view.findViewById(R.id.iv_coupon)
            title = view.findViewById(R.id.tv_coupon_name)
            addButton = view.findViewById(R.id.iv_add_shop_car)

            view.layoutParams?.apply {
                // The 24dp covers four 6dp margins around three cards. At 2 px per dp: (1080 − 80
                // − 48) / 3 = 317 after integer division, minus 1 gives 316.
                width = (containerWidth - ExtendUtil.dip2px(context, 40f) - ExtendUtil.dip2px(context, 24f)) / 3 - ExtendUtil.dip2px(context, 0.5f)
            }

            view.layoutParams?.apply {
                height = ExtendUtil.dip2px(context, 117f)
            }

            couponImage?.layoutParams?.apply {
                width = ExtendUtil.dip2px(context, 85f)
                height = ExtendUtil.dip2px(context, 85f)
            }
        }
    }

    inner class CouponMoreHolder(view: View): RecyclerView.ViewHolder(view) {
        var couponImage: McdImage? = null
        var title: TextView? = null
        var addButton: ImageView? = null

        init {
            couponImage = view.findViewById(R.id.iv_coupon)
            title = view.findViewById(R.id.tv_coupon_name)
            addButton = view.findViewById(R.id.iv_add_shop_car)

            view.layoutParams?.apply {
                // A fixed width that does not depend on containerWidth, unlike the one-, two- and
                // three-card holders.
                width = ExtendUtil.dip2px(context, 101f)
            }

            view.layoutParams?.apply {
                height = ExtendUtil.dip2px(context, 117f)
            }

            couponImage?.layoutParams?.apply {
                width = ExtendUtil.dip2px(context, 85f)
                height = ExtendUtil.dip2px(context, 85f)
            }
        }
    }

    /**
     * Its 117dp height matches the three-up and type-0 cards, so the footer lines up with the
     * cards beside it.
     */
    inner class FooterHolder(view: View): RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<TextView>(R.id.tv_coupon_name)

            view.layoutParams?.apply {
                width = ExtendUtil.dip2px(context, 32f)
            }

            view.layoutParams?.apply {
                height = ExtendUtil.dip2px(context, 117f)
            }
        }
    }

}
