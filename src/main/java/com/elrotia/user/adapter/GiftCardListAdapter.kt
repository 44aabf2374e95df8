/*
 * Shows the user's gift cards followed by a footer hint, or a single empty-state row when there
 * are no cards. getItemCount and getItemViewType work from the same list: types 0 for cards, 1 for
 * the footer and 2 for the empty state, and onCreateViewHolder inflates a layout for each type.
 * Tapping a card opens its detail screen. In the empty state, one button routes to the
 * card-binding component and the description link opens a help page. Each click handler ignores
 * rapid repeat taps but still records the click for analytics.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.activity.GiftCardDetailActivity
import com.elrotia.user.view.GiftCardInfoView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.router.UrlRouter

class GiftCardListAdapter(var mContext: Context) : RecyclerView.Adapter<GiftCardListAdapter.BaseViewHolder>() {

    private var cards: List<GiftCardInfo> = ArrayList()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is InfoViewHolder) {
            val info = this.cards[position]
            // The bindInfo mode here is 2, while GiftCardInfoAdapter uses 3.
            holder.infoView.bindInfo(info, 2)
            holder.infoView.setOnClickListener(object: View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    // A rapid repeat tap is still recorded as a click before it returns, so every
                    // path through the handler reports the click exactly once.
                    if (ExtendUtil.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }

                    val intent = Intent(mContext, GiftCardDetailActivity::class.java)
                    // The detail screen receives only the card number, under the key gift_card_no.
                    intent.putExtra("gift_card_no", info.cardNo)
                    mContext.startActivity(intent)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        } else if (holder is EmptyViewHolder) {
            holder.mTvDesc.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            holder.actionView.setOnClickListener(object: View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    if (ExtendUtil.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }

                    UrlRouter.startComponentDefault(mContext, "ComponentUser", "gift_card")
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
            holder.mTvDesc.setOnClickListener(object: View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    if (ExtendUtil.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }

                    // The help page link depends on the backend: if the HTTP base URL matches the
                    // production address exactly, the release URL resource is used, and any other
                    // base URL gets the development one.
                    val url = if (HttpManager.getInstance().url == "https://api.shop.example/") mContext.getString(R.string.user_gift_card_desc_release_url) else mContext.getString(R.string.user_gift_card_desc_dev_url)
                    UrlRouter.openUrl(mContext, url)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        }
    }

    /**
     * Example: 3 cards give 4 rows (the cards plus the footer), and no cards give a single
     * empty-state row.
     */
    override fun getItemCount(): Int {
        return if (this.cards.isNotEmpty()) this.cards.size + 1 else 1
    }

    /**
     * With no cards, the only position is type 2. Otherwise positions below cards.size are cards
     * and the last position is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (this.cards.isEmpty()) 2 else if (position < this.cards.size) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_gift_card_info, parent, false)
            holder = InfoViewHolder(view)
        } else if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_gift_card_foot_hint, parent, false)
            holder = FooterViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_gift_card_empty_list, parent, false)
            holder = EmptyViewHolder(view)
        }

        return holder
    }

    /**
     * Null is treated as an empty list, which shows the empty-state row.
     */
    fun setCards(list: List<GiftCardInfo>?) {
        this.cards = if (list != null) list else ArrayList<GiftCardInfo>()
        notifyDataSetChanged()
    }

    /**
     * Common base class, so that the adapter can hold all three holder kinds under one type.
     */
    inner open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class InfoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var infoView: GiftCardInfoView = itemView.findViewById(R.id.info_view)
    }

    inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView)

    inner class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var actionView: View = itemView.findViewById(R.id.btn_bind)
        var mTvDesc: TextView = itemView.findViewById(R.id.tv_desc)
    }
}
