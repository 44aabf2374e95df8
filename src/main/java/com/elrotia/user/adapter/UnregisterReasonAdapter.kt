/*
 * Shows a single-choice list of unregister reasons. Each bound row shows whether it is the
 * selected one, and a tap moves the selection, redraws the old and the new row and reports the new
 * index to the listener.
 */
package com.elrotia.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.user.R
import com.elrotia.user.model.UnregisterReason

class UnregisterReasonAdapter: RecyclerView.Adapter<UnregisterReasonAdapter.ReasonViewHolder>() {

    var reasons: Array<UnregisterReason>? = null
    /**
     * Starts at 0, so the first reason shows as selected before any tap.
     */
    private var selectedPosition: Int = 0
    var listener:OnReasonSelectedListener? = null

    fun onCreateReasonViewHolder(parent: ViewGroup): ReasonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_unregister_reason, parent, false)
        return ReasonViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null reasons array shows an empty list.
        return reasons?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        return onCreateReasonViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        var reason = reasons?.get(position)

        holder.apply {
            checkBtn.setSelected(position == selectedPosition)
            reasonDesc.text = reason?.description
            reasonRoot.setOnClickListener({
                // The position captured at bind time becomes the new selection. Both rows are
                // notified so the old row loses its mark; tapping the row that is already selected
                // notifies it twice.
                var prevSelectedPosition = selectedPosition
                selectedPosition = position

                notifyItemChanged(prevSelectedPosition)
                notifyItemChanged(selectedPosition)
                listener?.onReasonSelected(selectedPosition)
            })
        }
    }

    inner class ReasonViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val reasonRoot: View = itemView.findViewById(R.id.reason_root)
        val checkBtn: View = itemView.findViewById(R.id.check_btn)
        val reasonDesc: TextView = itemView.findViewById(R.id.reason_desc)
    }

    interface OnReasonSelectedListener {
        /**
         * The index is declared nullable, but this adapter always passes a non-null position.
         */
        fun onReasonSelected(index: Int?)
    }
}
