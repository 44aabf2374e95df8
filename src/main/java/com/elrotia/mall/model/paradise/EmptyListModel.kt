/*
 * Row model holding an optional jump link set through setJumpUrl. Its ViewHolder shows the city
 * button only when that link is present and opens it through UrlRouter on tap.
 */
package com.elrotia.mall.model.paradise

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.router.UrlRouter
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.list.IBaseModel

/**
 * List row shown when no party is recommended in the chosen city; a tap opens the city choice.
 */
class EmptyListModel : IBaseModel {

    private var mJumpUrl: String? = null

    override fun getViewType(): Int {
        // Distinct from the other rows in this package: footer 94, next party 97, mid advert 98.
        return 93
    }

    fun setJumpUrl(jumpUrl: String?) {
        mJumpUrl = jumpUrl
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mCityBtn: View = itemView.findViewById(R.id.tv_empty_sub_title)

        fun bindData(model: EmptyListModel) {
            // Without a city-choice link the row only tells that nothing is on.
            mCityBtn.visibility = if (model.mJumpUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The listener is set again on each bind and reads the model's link at tap time;
            // isFastDoubleClick drops a quick repeat tap.
            mCityBtn.setOnClickListener {
                if (!ExtendUtil.isFastDoubleClick()) {
                    UrlRouter.openUrl(itemView.context, model.mJumpUrl)
                }
            }
        }
    }
}
