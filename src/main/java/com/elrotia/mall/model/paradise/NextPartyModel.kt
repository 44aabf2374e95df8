/*
 * Row model holding a NextPartyOutput set through setMPartyInfo. Its ViewHolder copies the
 * background, the party's icon and name, the date and time, and the store's icon and name into the
 * views. It keeps the party's link for a click listener that is set once. Without party info the
 * row collapses.
 */
package com.elrotia.mall.model.paradise

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.router.UrlRouter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.NextPartyOutput
import com.elrotia.mall.model.list.IBaseModel

/**
 * List row of the signed-in member's next party: where and when, opening the party's page on tap.
 */
class NextPartyModel : IBaseModel {

    private var mPartyInfo: NextPartyOutput? = null

    override fun getViewType(): Int {
        return 97
    }

    fun setMPartyInfo(partyInfo: NextPartyOutput?) {
        mPartyInfo = partyInfo
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mBackground: McdImage = itemView.findViewById(R.id.iv_next_bg)
        private val mPartyIcon: McdImage = itemView.findViewById(R.id.iv_party_name)
        private val mPartyName: TextView = itemView.findViewById(R.id.tv_party_name)
        private val mDate: TextView = itemView.findViewById(R.id.tv_party_date)
        private val mTime: TextView = itemView.findViewById(R.id.tv_party_time)
        private val mStoreIcon: McdImage = itemView.findViewById(R.id.iv_store_icon)
        private val mStoreName: TextView = itemView.findViewById(R.id.tv_store_name)
        /**
         * The link is kept in the holder so that the listener made once in init opens whatever was
         * bound last.
         */
        private var mJumpUrl: String? = null

        init {
            // Set once when the holder is made; mJumpUrl is read at tap time, and a fast double
            // tap is dropped.
            itemView.setOnClickListener {
                if (!ExtendUtil.isFastDoubleClick()) {
                    UrlRouter.openUrl(itemView.context, mJumpUrl)
                }
            }
        }

        fun bindData(model: NextPartyModel) {
            val info = model.mPartyInfo
            if (info == null) {
                // With no party the row takes no space; an early return leaves the views and link
                // from any earlier bind, which are hidden along with it.
                itemView.layoutParams.height = 0
                itemView.visibility = View.GONE
                return
            }
            // Restored on each bind with data, since a reused holder may have been collapsed.
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.visibility = View.VISIBLE
            mBackground.setImageUrl(info.background)
            mPartyIcon.setImageUrl(info.partyIcon)
            mPartyName.text = info.partyName
            mDate.text = info.date
            mTime.text = info.time
            mStoreIcon.setImageUrl(info.storeIcon)
            mStoreName.text = info.storeName
            // The link is updated last, together with the views it belongs to.
            mJumpUrl = info.jumpUrl
        }
    }
}
