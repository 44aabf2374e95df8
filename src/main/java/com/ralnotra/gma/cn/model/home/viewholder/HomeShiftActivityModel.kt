/*
 * Row model and view holder for a two-layer hot-activity card. bindData sizes the card from the
 * screen width, loads the two images of the first list entry, sets the click, records one exposure
 * per model and then calls translationY. As the list scrolls it updates the model's percent and
 * calls translationY again, which reads percent from the model the holder kept.
 */
package com.ralnotra.gma.cn.model.home.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.home.track.PageTrackUtil
import app.router.UrlRouter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.HotActivityOutput
import com.ralnotra.gma.cn.model.home.IBaseModel
import com.ralnotra.gma.cn.model.home.IShiftModel

/**
 * A hot activity shown as two layers (show style 2): as the card scrolls up the page (percent 0
 * to 1, set by the home list) the upper picture slides over the lower one and the lower one fades.
 */
class HomeShiftActivityModel(var data: HotActivityOutput.HotActivityItem) : IShiftModel(), IBaseModel {

    override val type = 9
    /**
     * Card position reported with each tracking call; 0 unless set.
     */
    var rank = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bottomImage: McdImage = itemView.findViewById(R.id.iv_shift_bottom)
        private val topImage: McdImage = itemView.findViewById(R.id.iv_shift_top)
        private var model: HomeShiftActivityModel? = null

        fun bindData(model: HomeShiftActivityModel?) {
            // The model is stored before the list check, so translationY still finds it when the
            // list is missing.
            this.model = model ?: return
            val item = model.data.list?.get(0) ?: return
            val width = AppConfig.screenWidth - ExtendUtil.dip2px(itemView.context, 30f)
            // The height keeps a 345:325 shape. For example, a 1080 px screen less 30 dp (90 px at
            // density 3) gives width 990 and height 990 * 325 / 345 = 932.
            itemView.layoutParams?.height = (width * 325.0 / 345.0).toInt()
            bottomImage.setImageUrl(item.images?.getOrNull(0) ?: "")
            topImage.setImageUrl(item.images?.getOrNull(1) ?: "")
            itemView.setOnClickListener {
                PageTrackUtil.trackOperation("首页", "热门活动", model.data.title, model.rank, false, item.title, 1, item.url)
                if (!item.url.isNullOrEmpty()) {
                    UrlRouter.openUrl(itemView.context, item.url!!)
                }
            }
            if (!model.isOperation) {
                model.isOperation = true
                PageTrackUtil.trackOperation("首页", "热门活动", model.data.title, model.rank, true, item.title, 1)
            }
            translationY()
        }

        /**
         * Places the upper picture for the card's current scroll percent.
         */
        fun translationY() {
            val percent = model?.percent ?: 0.0
            val height = itemView.layoutParams?.height ?: itemView.height
            // Percent 0 pushes the top image a full card height down and percent 1 puts it in
            // place; for example, percent 0.4 on a 932 px card gives translationY 559.2 and a
            // bottom alpha of 0.8.
            topImage.translationY = ((1 - percent) * height).toFloat()
            bottomImage.alpha = (1 - percent * 0.5).toFloat()
        }
    }
}
