package com.elrotia.product.adapter.cart

import androidx.recyclerview.widget.RecyclerView

/**
 * Passes a null view to ViewHolder, which requires a non-null itemView.
 */
abstract class BaseCarViewHolder protected constructor() : RecyclerView.ViewHolder(null) {

}
