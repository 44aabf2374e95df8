/*
 * Row model holding a list of adverts. Its ViewHolder rebuilds a vertical strip of screen-wide
 * images on each bind, one per advert. A tap records an iconClick tracking event and opens the
 * advert's link. An empty or null list collapses the row.
 */
package com.elrotia.mall.model.paradise

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.ParadiseBannerOutput
import com.elrotia.mall.model.list.IBaseModel

/**
 * List row of the channel page's big grids: one full-width image per advert, each opening its link.
 */
class MidAdvertModel : IBaseModel {

    var adList: List<ParadiseBannerOutput.AdvertInfo>? = null

    override fun getViewType(): Int {
        return 98
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mAdvertLl: LinearLayout = itemView.findViewById(R.id.ll_advert)

        fun bindData(model: MidAdvertModel) {
            val ads = model.adList
            // Cleared on every bind, so a reused holder does not keep images from an earlier bind.
            mAdvertLl.removeAllViews()
            if (ExtendUtil.isListNull(ads)) {
                // A height of 0 together with GONE collapses the row; both are set back below when
                // a later bind has adverts, since holders are reused.
                itemView.layoutParams.height = 0
                itemView.visibility = View.GONE
                return
            }
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.visibility = View.VISIBLE
            for (ad in ads!!) {
                val image = McdImage(itemView.context)
                // Each image is as wide as the screen, and its height follows the loaded image.
                image.layoutParams = LinearLayout.LayoutParams(AppConfig.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                image.setScaleImageUrl(ad.image)
                image.setOnClickListener {
                    // Returning early drops a double tap before tracking, so neither the event nor
                    // the navigation repeats.
                    if (ExtendUtil.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    // A null link or title is tracked as an empty string, while openUrl still
                    // receives the raw link.
                    AppTrackUtil.track("iconClick", hashMapOf<String, Any>("belong_page" to "开心小会员频道页",
                        "module_name" to "亲子乐园宫格", "url" to (ad.jumpUrl ?: ""), "iconName" to (ad.title ?: "")))
                    UrlRouter.openUrl(itemView.context, ad.jumpUrl)
                }
                mAdvertLl.addView(image)
            }
        }
    }
}
