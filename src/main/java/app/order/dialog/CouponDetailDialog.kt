/*
 * Full-screen dialog that lists the coupons applied to an order's products, as summary headers
 * each followed by that group's coupons, with the order's discount total and coupon count at the
 * bottom. The init block runs initView to inflate the layout, bind the views and size the window.
 * setCouponData must be called afterwards to build the flat list and attach a new adapter. Groups
 * come in a fixed order: OMM coupons per membership code, then card coupons, then all others. Each
 * non-empty group gets one header from buildSummaryItem, which carries the group's summed amount.
 */
package app.order.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.order.R
import com.elrotia.order.adapter.OrderCouponAdapter
import com.elrotia.order.model.order.CartItem
import com.elrotia.order.model.order.CouponInfo
import com.elrotia.order.model.order.CouponItem

class CouponDetailDialog @JvmOverloads constructor(context: Context) : Dialog(context, R.style.order_Dialog) {

    /**
     * These lateinit views are assigned in initView, which the init block runs, so they are set
     * before setCouponData can touch them.
     */
    lateinit var recyclerView: MaxHeightRecyclerView
    lateinit var adapter: OrderCouponAdapter
    lateinit var totalCoupon: TextView
    lateinit var totalCount: TextView

    @SuppressLint("InflateParams")
    private fun initView() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.order_product_promotion_info, null)
        setContentView(contentView)

        recyclerView = contentView.findViewById(R.id.coupon_list)
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@CouponDetailDialog.context)
            // Caps the list at 365dp converted to pixels, so a long coupon list scrolls inside the
            // dialog instead of growing it.
            setViewMaxHeight(ExtendUtil.dip2px(this@CouponDetailDialog.context, 365f))
        }

        totalCoupon = contentView.findViewById(R.id.tv_coupon_total)
        totalCount = contentView.findViewById(R.id.coupon_count)

        // Both the confirm button and the empty area outside the panel close the dialog.
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }
        contentView.findViewById<View>(R.id.v_empty).setOnClickListener { dismiss() }

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})

        // The window fills the screen with a translucent status bar and a transparent background,
        // so the inflated layout draws its own backdrop.
        window?.run {
            attributes?.run {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            attributes = attributes
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.WHITE
            setBackgroundDrawableResource(R.color.lib_transparent)
        }
    }

    init {
        this.initView()
    }

    /**
     * A null or empty cart list yields no rows, but the bottom totals are still set. Only coupons
     * flagged inPrdCoupon are listed. Each call builds a fresh adapter.
     */
    fun setCouponData(orderCartList: List<CartItem>?, couponInfo: CouponInfo?) {
        val couponItemList = mutableListOf<CouponItem>()

        // 商品优惠券
        val productCouponList = orderCartList?.takeIf { it.isNotEmpty() }?.flatMap { cartItem ->
            cartItem.couponList?.filter { couponItem ->
                couponItem.inPrdCoupon
            } ?: emptyList()
        } ?: emptyList()

        // omm 优惠券
        productCouponList.filter {
            // groupBy keeps the first-seen order of keys: membership codes A, B, A give group A
            // with two coupons, then group B.
            it.isOMM()
        }.groupBy { it.membershipCode }.forEach { entry ->
            buildSummaryItem(entry.value)?.let { couponItemList.add(it); couponItemList.addAll(entry.value) }
        }

        // 权益卡 优惠券
        productCouponList.filter {
            it.isCard()
        }.let { cardCoupons ->
            buildSummaryItem(cardCoupons)?.let { couponItemList.add(it); couponItemList.addAll(cardCoupons) }
        }

        // 普通优惠券
        productCouponList.filter {
            // A coupon flagged as both OMM and card is listed in both earlier sections and
            // excluded here.
            it.isCard().not() && it.isOMM().not()
        }.let { normalCoupons ->
            buildSummaryItem(normalCoupons)?.let { couponItemList.add(it); couponItemList.addAll(normalCoupons) }
        }

        // 底部展示  本单优惠 & 优惠券数量
        totalCoupon.text = couponInfo?.usedDiscountAmount ?: ""
        // A missing usedCount is shown as 0 through the format string.
        totalCount.text = context.getString(R.string.order_coupon_total_count, couponInfo?.usedCount ?: 0)

        adapter = OrderCouponAdapter(context, couponItemList)
        recyclerView.adapter = adapter
    }

    /**
     * If no activity is found for the context, the dialog is shown without the lifecycle check.
     */
    override fun show() {
        val activity = ExtendUtil.findActivity(context)
        if (activity != null) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        }
        super.show()
    }

    /**
     * Returns null for a null or empty group, so the caller adds neither a header nor coupons.
     * Amounts are summed as strings starting from "0". If stringSum throws, the error is logged
     * and that coupon's amount is skipped, so "5", an unparsable value and "3.5" give "8.5". The
     * header title comes from the first coupon's moduleTitle, or empty if null.
     */
    private fun buildSummaryItem(coupons: List<CouponItem>?) : CouponItem? {
        if (coupons.isNullOrEmpty()) return null
        val totalAmount = coupons.fold("0") { acc, couponItem ->
            try {
                val sum: String = NumberUtil.stringSum(acc, couponItem.discountAmount)
                sum
            } catch (throwable: Throwable) {
                LogUtil.e("CouponDetailDialog",  throwable.message.toString())
                acc
            }
        }
        return CouponItem().apply {
            typeName = coupons.first().moduleTitle ?: ""
            // The local totalAmount shadows the property, so this. is needed to assign the
            // formatted sum to the header item.
            this.totalAmount = NumberUtil.noZeroTwoNumberFormat(totalAmount)
        }
    }
}
