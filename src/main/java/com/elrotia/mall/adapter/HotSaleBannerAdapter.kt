/*
 * Shows a banner where each page is a list of SecKill products drawn as a left and right
 * TimeOffProductView pair, on pages inflated from mall_time_off_banner_item.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.custom.TimeOffProductView
import com.elrotia.mall.model.SecKill
import com.elrotia.mall.model.list.TimerOffNRecommendModel

class HotSaleBannerAdapter (private val context: Context,
                            list: ArrayList<ArrayList<SecKill>>?,
                            private val holder: TimerOffNRecommendModel.ViewHolder) : BannerAdapter<ArrayList<SecKill>, HotSaleBannerAdapter.ViewHolder>(list)  {


    /**
     * Each page shows a pair of products; a page with a single entry shows it on the left and
     * hides the right slot.
     */
    override fun onBindView(holderUnit: HotSaleBannerAdapter.ViewHolder?, list: ArrayList<SecKill>, position: Int, size: Int) {
        // Nothing is bound when ExtendUtil.isListNull is true for the page, so list[0] is only
        // read after that check.
        if (!ExtendUtil.isListNull(list)) {
            holderUnit?.run {
               leftView.setViewData(list[0])
               if(list.size >= 2) {
                   rightView.visibility = View.VISIBLE
                   rightView.setViewData(list[1])
               } else {
                   // INVISIBLE rather than GONE keeps the right slot's space, so the left slot's
                   // layout does not change when the right product is missing.
                   rightView.visibility = View.INVISIBLE
               }
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?,  viewType: Int): ViewHolder {
        val params: ViewGroup.LayoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Inflating with a null root drops the item's own layout params, so full-size params are
        // set on the page before it is returned.
        var layout =  LayoutInflater.from(context).inflate(R.layout.mall_time_off_banner_item, null)
        layout.layoutParams = params
        return ViewHolder(layout)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both ids must be present in the layout, since these non-null fields fail at holder
         * creation otherwise.
         */
        val leftView: TimeOffProductView = itemView.findViewById(R.id.tpv_left_view)
        val rightView: TimeOffProductView = itemView.findViewById(R.id.tpv_right_view)
    }
}
