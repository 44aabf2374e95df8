/*
 * Shows the coupons picked for a dialog, with one row per IDialogModel. Each entry's getType picks
 * the row layout: 1 means the points-coupon layout, and any other value means the single-coupon
 * layout. Binding casts the entry to the model that matches the holder and hands it the stored
 * click listener. setData replaces the contents of data and redraws everything.
 */
package com.elrotia.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.order.R
import com.elrotia.order.model.coupon.CouponListModel
import com.elrotia.order.model.coupon.IDialogModel
import com.elrotia.order.model.coupon.PointsCouponModel

/**
 * 弹窗展示 选择的优惠券
 */
class SingleCouponAdapter(internal var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both listeners are read at bind time, so a listener set later reaches already-bound rows
     * only when they are rebound.
     */
    private var itemClickListener: CouponListModel.OnItemClickListener? = null
    private var pointsClickListener: PointsCouponModel.PointsClickListener? = null
    val data = ArrayList<IDialogModel>()

    constructor(context: Context, type: Int) : this(context) {
        this.context = context
    }

    fun setItemClickListener(listener: CouponListModel.OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val iDialogInfo = data.get(position)
        return iDialogInfo.getType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's class comes from getType, so this cast works only if every type-1 entry is
        // a PointsCouponModel and every other entry is a CouponListModel. A mismatched entry
        // throws ClassCastException.
        if(holder is CouponListModel.ViewHolder) {
            val iDialogInfo = data.get(position)
            holder.bindData(iDialogInfo as CouponListModel, position, itemClickListener)
        } else if(holder is PointsCouponModel.ViewHolder) {
            val iDialogInfo = data.get(position)
            holder.bindData(iDialogInfo as PointsCouponModel, position, pointsClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == 1) {
            val view = LayoutInflater.from(context).inflate(R.layout.order_item_points_coupon, parent, false)
            return PointsCouponModel.ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.order_item_single_coupon, parent, false)
            return CouponListModel.ViewHolder(view)
        }

    }

    fun setPointsClickListener(listener: PointsCouponModel.PointsClickListener?) {
        this.pointsClickListener = listener
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not alter the rows until setData is called again.
     */
    fun setData(list: List<IDialogModel>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

}
