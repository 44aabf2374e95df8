/*
 * Drives a coupon list of CouponNTakeOneVH rows, each sized from CouponNTakeOneVH.getItemWidth(),
 * through a small mode state machine. In normal mode, the first click moves to requesting and
 * passes the clicked coupon, wrapped in a list, to itemsCallback. Further clicks are ignored until
 * setSelectMode changes the mode. setSelectMode(true) enters selecting, where the picked row is
 * highlighted. A click there moves to selected, reports the coupon through itemClickCallback and
 * redraws so that only the picked row stays visible.
 */
package com.elrotia.user.dialog.coupon.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.utils.LogUtil
import com.elrotia.user.R
import com.elrotia.user.model.CouponInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.auth.request.error.CollectionUtil

internal class CouponTakeOneAdapter : RecyclerView.Adapter<CouponNTakeOneVH>() {

    /**
     * Only the click handler and setSelectMode assign mode, so the requesting mode ends only
     * through a setSelectMode call.
     */
    private val modeNormal = 0
    private val modeRequesting = 1
    private val modeSelecting = 2
    private val modeSelected = 3

    private val tag = "CouponReceiveAdapter"
    private var mode = modeNormal
    private var selectable = false //选择状态
    private val noPosition = RecyclerView.NO_POSITION
    /**
     * Holds the adapter position of the last clicked row. It stays NO_POSITION until a click, so
     * entering selecting mode first shows every row unpicked.
     */
    private var pickedPosition = noPosition //选取位置信息
    private val coupons: MutableList<CouponInfo> = ArrayList()
    /**
     * Receives the clicked position and a one-element list holding that coupon when a click starts
     * a request.
     */
    internal var itemsCallback: ((position: Int, coupons: List<CouponInfo>) -> Unit)? = null
    internal var itemClickCallback: ((position: Int, itemInfo: CouponInfo) -> Unit)? = null
    internal var viewHolderListener: CouponNTakeOneVH.PickStateListener? = null

    override fun getItemCount(): Int {
        return coupons.size
    }

    override fun onBindViewHolder(vh: CouponNTakeOneVH, position: Int) {
        val item = coupons[position]
        vh.bindData(item, selectable)
        vh.bindImages(item)
        // The listener captures position at bind time. Data changes go through
        // notifyDataSetChanged, which rebinds every row and refreshes the captured value.
        vh.setClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                LogUtil.i(tag, "OnClickListener picked: $pickedPosition curr: $position ")

                // A click in selected mode changes no mode but still moves pickedPosition and
                // fires itemClickCallback again.
                if (mode == modeNormal) {
                    // 点击item 开始使用
                    mode = modeRequesting
                } else if (mode == modeRequesting) {
                    LogUtil.i(tag, "ignore item click on requesting")
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                } else if (mode == modeSelecting) {
                    mode = modeSelected
                }
                pickedPosition = position
                if (mode == modeRequesting) {
                    itemsCallback?.invoke(position, CollectionUtil.toArrayList(item))
                } else if (mode == modeSelected) {
                    item?.let { itemClickCallback?.invoke(position, it) }
                    // A full redraw is needed because the old and new picked rows both change
                    // visibility or highlight.
                    notifyDataSetChanged()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        vh.listener = viewHolderListener
        // Normal mode only clears margins. Selecting and selected modes also apply edge margins
        // that depend on the row's position.
        if (mode == modeNormal) {
            vh.resetMargins()
        } else if (mode == modeSelecting) {
            if (pickedPosition == position) {
                vh.pick(isSingleItem())
            } else {
                vh.unpick()
            }
            applyPositionStyle(position, vh)
        } else if (mode == modeSelected) {
            // In selected mode every other row is GONE, leaving only the picked coupon on screen.
            vh.itemView.visibility = if (pickedPosition == position) View.VISIBLE else View.GONE
            applyPositionStyle(position, vh)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponNTakeOneVH {
        return createItemViewHolder(parent)
    }

    private fun createItemViewHolder(parent: ViewGroup): CouponNTakeOneVH {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.user_item_coupon_take_one, parent, false)
        // With integer math, a width of 300 gives a height of 300 * 230 / 150 = 460.
        val width = CouponNTakeOneVH.getItemWidth()
        //按宽高比计算高度
        val height = width * 230 / 150
        itemView.layoutParams.width = width
        // The row is 25% taller than the card; for example a 460 card gives a 575 row.
        itemView.layoutParams.height = (height * 1.25F).toInt()

        //重置宽度和高度
        itemView.findViewById<View>(R.id.container)?.layoutParams?.apply {
            this.width = width
            this.height = height
        }

        //重置宽度和高度
        (itemView.findViewById<View>(R.id.goods)?.layoutParams as ViewGroup.MarginLayoutParams).let {
            // The goods image is square at 80% of the width with a 10% top margin; for a width of
            // 300 that is 240 by 240 with a margin of 30.
            it.width = (width * 0.8F).toInt()
            it.height = it.width
            it.topMargin = (width * 0.1F).toInt()
        }

        return CouponNTakeOneVH(parent, itemView)
    }

    private fun applyPositionStyle(position: Int, vh: CouponNTakeOneVH) {
        // Edge margins apply only when there are at least two items. With three items, position 0
        // gets the start margin, position 2 the end margin and position 1 a reset; a single item
        // is always reset.
        if (position == 0 && isSingleItem().not()) {
            // start
            vh.applyPeekMargin(true)
        } else if (position == itemCount - 1 && isSingleItem().not()) {
            vh.applyPeekMargin(false)
        } else {
            vh.resetMargins()
        }
    }

    fun setCoupons(coupons: Collection<CouponInfo>?) {
        // A null or empty collection leaves the current list untouched and only logs, so this call
        // cannot clear the adapter.
        coupons?.takeIf { list -> list.isNotEmpty() }?.let {
            this.coupons.clear()
            this.coupons.addAll(it)
            notifyDataSetChanged()
        } ?: LogUtil.w(tag, "updateData data is empty")
    }

    /**
     * 控制是否显示点击状态
     */
    fun setSelectMode(selectable: Boolean) {
        // There is no redraw here, so the new mode shows only as rows are next bound.
        // pickedPosition is kept, so an earlier pick is highlighted again when selecting resumes.
        mode = if (selectable) {
            modeSelecting
        } else {
            modeNormal
        }
        this.selectable = selectable
    }

    private fun isSingleItem(): Boolean {
        // This checks the adapter's current size, so it changes after every setCoupons.
        return itemCount == 1
    }

}
