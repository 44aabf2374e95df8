package com.elrotia.product.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The blank row at the end of the menu, search and view-mode lists: its height or bottom padding
 * (set by the adapters) lets the last product scroll clear of the cart bar.
 */
class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
