/*
 * Lists gift cards as GiftCardInfoView rows and keeps the single selected card's number and
 * position. SelectClickListener, attached to each row, updates that selection and calls
 * notifyItemChanged with a payload, so that only the payload bind path refreshes the old row's
 * selected state.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.view.GiftCardInfoView

class GiftCardInfoAdapter(
    private var mContext: Context
) : RecyclerView.Adapter<GiftCardInfoAdapter.InfoViewHolder>() {

    /**
     * Has no methods; SelectClickListener casts whatever is set here to GiftCardItemListener to
     * reach its dialog.
     */
    interface OnCardSelectListener {

    }

    var listener: OnCardSelectListener? = null

    private var infos: List<GiftCardInfo> = ArrayList()

    var selectedCardNo: String? = null

    /**
     * -1 means no card is selected; SelectClickListener writes it along with selectedCardNo.
     */
    var selectedPosition = -1

    fun setOnCardSelectListener(listener: OnCardSelectListener) {
        this.listener = listener
    }

    /**
     * Replaces the list and redraws every row, but the selected number and position are kept as
     * they were.
     */
    fun setInfoList(infoList: List<GiftCardInfo>) {
        this.infos = infoList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        return createInfoViewHolder(parent)
    }


    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        val info = this.infos[position]
        val view = holder.itemView as GiftCardInfoView
        val padding = ExtendUtil.dip2px(this.mContext, 10f)
        view.setPadding(0, padding, 0, padding)
        view.bindInfo(info, 3)
        view.setOnClickListener(SelectClickListener(info, view, this, holder, info, position))
    }

    /**
     * An empty payload list means a full rebind, which the base class sends to the two-argument
     * bind. Any payload only updates isSelected, so a row that has lost the selection is cleared
     * without being rebound.
     */
    override fun onBindViewHolder(holder: InfoViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.itemView.isSelected = position == selectedPosition
        }
    }

    /**
     * The row view is built in code rather than inflated, and fills the width with a height that
     * wraps its content.
     */
    fun createInfoViewHolder(parent: ViewGroup): InfoViewHolder {
        val view = GiftCardInfoView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        return InfoViewHolder(view)
    }

    inner class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun getItemCount(): Int {
        return this.infos.size
    }


}
