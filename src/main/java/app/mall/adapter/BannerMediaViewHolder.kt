/*
 * View holder for a banner media page that finds the image and the video play icon once, when it
 * is created, so the item layout must contain both ids.
 */
package app.mall.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.R

class BannerMediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image : McdImage = itemView.findViewById(R.id.iv_image)
    val playIcon: ImageView = itemView.findViewById(R.id.iv_video_play)
}
