/*
 * Shows a list of coupon filters in which at most one is selected. selectedPosition is the shared
 * selection state, and both setFilters and taps on a filter change it. Every change rebinds the
 * affected rows and reports the chosen CouponFilter, or null for none, to
 * callback.onFilterSelected.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.fragment.CouponListFragment
import com.elrotia.user.model.CouponFilter

class CouponFilterAdapter(val context: Context, val callback: CouponListFragment.CouponFilterListener) : RecyclerView.Adapter<CouponFilterAdapter.CouponTagViewHolder>() {

  /**
   * Stays null until setFilters is called, and getItemCount gives 0 while it is null.
   */
  private var filters: List<CouponFilter>? = null
  /**
   * A value of -1 means nothing is selected; any other value is an index into filters.
   */
  private var selectedPosition = -1

  inner class CouponTagViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val background: View = itemView.findViewById(R.id.background)
    val nameView: TextView = itemView.findViewById(R.id.filter_name)
  }

  override fun getItemCount(): Int {
    return filters?.size ?: 0
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponTagViewHolder {
    return createViewHolder(parent)
  }

  fun createViewHolder(parent: ViewGroup): CouponTagViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_coupon_filter, parent, false)
    return CouponTagViewHolder(view)
  }

  override fun onBindViewHolder(holder: CouponTagViewHolder, position: Int) {
    val couponFilter = filters?.get(position)
    // The row's background is hidden when its label is null or empty.
    holder.background.visibility = if (couponFilter?.label.isNullOrEmpty()) View.GONE else View.VISIBLE
    holder.nameView.text = couponFilter?.label
    // The selected row is marked isSelected and drawn bold; every other row is reset so that
    // recycled holders don't keep an old style.
    if (position == selectedPosition) {
      holder.background.isSelected = true
      holder.nameView.typeface = Typeface.DEFAULT_BOLD
    } else {
      holder.background.isSelected = false
      holder.nameView.typeface = Typeface.DEFAULT
    }
    // Margins: the first row gets 20dp left and 5dp right, the last row gets 5dp left and 20dp
    // right, and middle rows get 5dp on both sides. A lone row matches position 0 first, so it
    // gets 20 and 5.
    val layoutParams = holder.background.layoutParams as RecyclerView.LayoutParams
    if (position == 0) {
      layoutParams.leftMargin = ExtendUtil.dip2px(context, 20f)
      layoutParams.rightMargin = ExtendUtil.dip2px(context, 5f)
    } else if (position == itemCount - 1) {
      layoutParams.leftMargin = ExtendUtil.dip2px(context, 5f)
      layoutParams.rightMargin = ExtendUtil.dip2px(context, 20f)
    } else {
      layoutParams.leftMargin = ExtendUtil.dip2px(context, 5f)
      layoutParams.rightMargin = layoutParams.leftMargin
    }
    // The listener captures position and couponFilter from this bind. Tapping the selected row
    // clears the selection. Tapping another row moves the selection to it: with 2 selected,
    // tapping 4 sets selectedPosition to 4 and rebinds rows 2 and 4. Tapping 4 again sets it to -1
    // and rebinds row 4.
    holder.background.setOnClickListener {
      val oldPosition = selectedPosition
      if (holder.background.isSelected) {
        selectedPosition = -1
        holder.background.isSelected = false
      } else {
        selectedPosition = position
        holder.background.isSelected = true
      }
      if (oldPosition >= 0) {
        notifyItemChanged(oldPosition)
      }
      notifyItemChanged(position)
      // The filter is reported only while something is selected; after a deselect, null is
      // reported.
      callback.onFilterSelected(if (selectedPosition > -1) couponFilter else null)
    }
  }

  /**
   * Replaces the list and clears the selection. When currentFilter is non-null, it is matched
   * against each filter's value. Each match fires the callback, and the last match stays selected.
   * No match reports null. When currentFilter is null, the callback is not called at all.
   */
  fun setFilters(filterList: List<CouponFilter>, currentFilter: String?) {
    this.filters = filterList
    selectedPosition = -1
    val filterCount = filterList.size
    if (currentFilter != null) {
      for (index in 0 until filterCount) {
        if (filterList[index].value == currentFilter) {
          selectedPosition = index
          callback.onFilterSelected(filterList[index])
        }
      }
      if (selectedPosition < 0) {
        callback.onFilterSelected(null)
      }
    }
    // A full rebind applies the new list and the new selection to every row.
    notifyDataSetChanged()
  }
}
