/*
 * Feeds a list of coupons to a RecyclerView and binds each one to a CouponTakeAllVH. Every click
 * on a card's use button is passed to one shared item-click callback. setData replaces the list,
 * and enableSelectMode switches every card into select mode by rebinding all of them.
 */
package com.elrotia.user.dialog.coupon.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.utils.LogUtil
import com.elrotia.user.model.CouponInfo

internal class CouponTakeAllAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed to each holder on bind. Once enabled, it stays on.
     */
    private var selectMode = false
    private val logTag = "CouponReceiveAdapter"
    private val invalidPosition = -1
    /**
     * This value is never changed here, so the click log always prints -1.
     */
    private var pickedPosition = invalidPosition
    private val coupons: MutableList<CouponInfo> = mutableListOf()
    private var onItemClickListener: ((CouponInfo) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: ((CouponInfo) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    fun getOnItemClickListener(): ((CouponInfo) -> Unit)? {
        return onItemClickListener
    }

    fun enableSelectMode() {
        selectMode = true
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return coupons.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    open fun createViewHolder(parent: ViewGroup): CouponTakeAllVH {
        val rv = parent as RecyclerView

        return CouponTakeAllVH(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder as CouponTakeAllVH, position)
    }

    /**
     * Each bind makes a new click listener that captures this position's coupon. A reused holder
     * therefore reports its current coupon, not an earlier one.
     */
    open fun onBindViewHolder(vh: CouponTakeAllVH, position: Int) {
        val couponInfo = coupons[position]
        vh.bindCoupon(couponInfo, selectMode)
        vh.bindImage(couponInfo)
        val quirkFixer = object: View.OnClickListener {
            override fun onClick(view: View?) {
                LogUtil.i(logTag, "OnClickListener picked: $pickedPosition curr: $position ")
                couponInfo?.also {
                    onItemClickListener?.invoke(it)
                } ?: LogUtil.w(logTag, "use coupon failed ")
            }
        }
        vh.setOnUseClickListener(quirkFixer)
    }

    fun setPositionListener(listener: ((Int) -> Unit)?) = Unit

    /**
     * Null or empty input is ignored and the previous list stays shown. Non-empty input fully
     * replaces the list.
     */
    fun setData(data: Collection<CouponInfo>?) {
        if (data.isNullOrEmpty()) {
            LogUtil.w(logTag, "updateData data is empty")
        } else {
            coupons.clear()
            coupons.addAll(data)
            notifyDataSetChanged()
        }
    }
}
