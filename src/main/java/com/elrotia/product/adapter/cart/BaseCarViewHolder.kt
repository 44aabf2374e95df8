package com.elrotia.product.adapter.cart

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands ViewHolder the item view that its subclass passes in.
 */
abstract class BaseCarViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
