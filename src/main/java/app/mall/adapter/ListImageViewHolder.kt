package app.mall.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.view.McdImage

class ListImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The item view itself must be an McdImage, or construction throws.
     */
    val image = itemView as McdImage

}
