/*
 * Shows a list of public coupons, with recharge cards first, then general coupons, then one fixed
 * history row, and tracks how many of each the user has chosen. showSubmitResult rebuilds the list
 * from a RedPacketPublicCouponModel and tags each entry with a view type and a place-in-group
 * code; onBindViewHolder uses that code to pick the header and background. updateSubmitResult and
 * submitRedPacket change chooseCount and send the new number as a Long payload, so only the number
 * editor is refreshed. showChooseCouponDialog turns the chosen entries into submit models, and
 * notifyCountChanged posts per-type totals on EventBus.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.user.R
import com.elrotia.user.adapter.RedPacketCouponListAdapter.CardViewHolder
import com.elrotia.user.adapter.RedPacketCouponListAdapter.CouponViewHolder
import com.elrotia.user.adapter.RedPacketCouponListAdapter.HistoryViewHolder
import com.elrotia.user.adapter.RedPacketCouponListAdapter.RedPacketCouponListViewHolder
import com.elrotia.user.event.RedPacketCouponCountChangeEvent
import com.elrotia.user.model.RedPacketPublicCouponModel
import com.elrotia.user.model.RedPacketSubmitModel
import com.elrotia.user.view.CouponTagView
import app.redpacket.contract.RedPacketChooseView
import core.app.redpacket.listener.CouponCountChangeListener
import core.app.redpacket.listener.HistoryClickListener
import core.app.redpacket.listener.PublicCountChangeListener
import core.helper.common.util.ViewAnimatorUtil
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

class PublicRedPacketCouponListAdapter(val context: Context) : RecyclerView.Adapter<RedPacketCouponListViewHolder>(), RedPacketChooseView {

        /**
         * Holds recharge entries followed by general entries, in input order; any adapter position
         * at or past its size is the history row.
         */
        private val publicDataList: ArrayList<RedPacketPublicCouponModel.CouponModel> = ArrayList()
    /**
     * Last submit model whose source is PUBLIC_TYPE. addCoupons reads its choosedList to restore
     * chooseCount when the list is rebuilt, so updateSubmitResult must run before showSubmitResult
     * for choices to survive a reload.
     */
    private var submitModel: RedPacketSubmitModel? = null
    /**
     * Recharge and general group flags set by showSubmitResult and passed as-is in the
     * count-change event.
     */
    private var hasRechargeCoupons = false
    private var hasCoupons = false
    /**
     * Header image URLs for the general and recharge groups, shown only on the row whose position
     * code is 0 or 3.
     */
    private var couponsImageUrl: String? = null
    private var rechargeCouponsImageUrl: String? = null



    /**
     * A null result leaves the current list and display unchanged; any non-null value is cast to
     * RedPacketPublicCouponModel, so other types throw ClassCastException.
     */
    override fun showSubmitResult(data: Any?) {
        if (data == null) {
            return
        }

        val model = data as RedPacketPublicCouponModel
        // Cleared first so that calling this again replaces entries instead of appending
        // duplicates.
        publicDataList.clear()

        // 数据处理
        if (!model.reChargeCoupons.isNullOrEmpty()) {
            hasRechargeCoupons = true
            // The header URL is only updated when the group has entries, so an empty group keeps
            // the URL from an earlier call.
            rechargeCouponsImageUrl = model.reChargeCouponsImageUrl
            // Recharge coupons are added before general ones, which fixes their order on screen.
            addCoupons(model.reChargeCoupons!!, true)
        } else {
            hasRechargeCoupons = false
        }

        if (!model.coupons.isNullOrEmpty()) {
            hasCoupons = true
            couponsImageUrl = model.couponsImageUrl
            addCoupons(model.coupons!!, false)
        } else {
            hasCoupons = false
        }

        // Full refresh because the item count and every view type may have changed.
        notifyDataSetChanged()
    }

    /**
     * One extra slot for the history row, so even an empty result shows one item.
     */
    override fun getItemCount(): Int {
        return publicDataList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Coupon rows return the couponType that addCoupons stored: 1 for recharge and 0 for
            // general, which keeps them apart from the history type 2.
            position >= publicDataList.size -> 2 // 查看历史优惠券
            else -> {
                val couponModel = publicDataList[position]
                couponModel.couponType
            }
        }
    }

    /**
     * Type 1 gets the recharge card layout, 2 the history layout, and every other type, including
     * 0, the general coupon layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedPacketCouponListAdapter.RedPacketCouponListViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_redpacket_recharge, parent, false)
                RedPacketCouponListAdapter.CardViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_redpacket_history, parent, false)
                RedPacketCouponListAdapter.HistoryViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_redpacket_coupon, parent, false)
                RedPacketCouponListAdapter.CouponViewHolder(view)
            }
        }
    }

    /**
     * The model is only stored when its source is PUBLIC_TYPE, but its choosedList is applied to
     * the rows for any non-null model.
     */
    override fun updateSubmitResult(sumbitModel: RedPacketSubmitModel?) {
        if (sumbitModel != null && sumbitModel.sourceType == RedPacketSubmitModel.PUBLIC_TYPE) {
            submitModel = sumbitModel
        }

        sumbitModel?.choosedList?.forEach {

            // Entries are matched by coupon id; the first match wins.
            val model = publicDataList.find { data ->
                data.id == it.couponId
            }

            val count = it.count
            // Only changed counts are notified; the Long payload sends the row to the payload
            // overload of onBindViewHolder, so only its number editor is updated.
            if (model?.chooseCount != count) {
                model?.chooseCount = count
                notifyItemChanged(publicDataList.indexOf(model), model?.chooseCount?.toLong())
            }
        }
    }


    /**
     * Sets each entry's view type and a position code that describes its place within its group.
     */
    private fun addCoupons(datas: List<RedPacketPublicCouponModel.CouponModel>, isRecharge: Boolean) {
        datas.forEachIndexed { index, couponModel ->
            couponModel?.apply {
                this.couponType = if (isRecharge) {
                    1
                } else {
                    0
                }

                // Code 0 marks the first of several entries, 1 a middle entry, 2 the last of
                // several, and 3 the only entry. For example, three coupons get 0, 1, 2 and a
                // single coupon gets 3.
                position = when {
                    index == 0 -> {
                        // 卡券列表第一个
                        if (index == datas.size - 1) 3 else 0
                    }
                    else -> {
                        if (index == datas.size - 1) 2 else 1
                    }
                }

                // 如果已选择优惠券数量，保持相同值
                val temp = submitModel?.choosedList?.firstOrNull { temp ->
                    temp.couponId.equals(id)
                }
                if (temp != null) {
                    chooseCount = temp.count
                }
            }?.also {
                // Appended in input order, after type, position and count are set.
                publicDataList.add(it)
            }
        }
    }



    companion object {
        /** 优惠券计数变化  **/
        fun notifyCountChanged(adapter: PublicRedPacketCouponListAdapter) {
            var rechargeCount = 0L
            var generalCount = 0L

            adapter.publicDataList.forEach {
                if (it.couponType == 0) {
                    generalCount += it.chooseCount.toLong() // 优惠券计数
                } else if (it.couponType == 1) {
                    rechargeCount += it.chooseCount.toLong() // 充值券计数
                }
            }

            // The event carries the general total, the recharge total, both group flags and a
            // fixed 1.
            EventBus.getDefault().post(RedPacketCouponCountChangeEvent(generalCount, rechargeCount, adapter.hasCoupons, adapter.hasRechargeCoupons, 1))
        }
    }

    // 重置已选优惠券
    override fun submitRedPacket() {
        // Sets every nonzero count back to 0 and sends a 0L payload, so only the affected editors
        // are reset.
        publicDataList.forEachIndexed { index, couponModel ->
            if (couponModel.chooseCount != 0) {
                couponModel.chooseCount = 0
                notifyItemChanged(index, 0L)
            }
        }
    }

    /**
     * Shows no dialog itself. It collects every entry with a positive count and passes the list to
     * the callback right away, as an empty list when nothing is chosen.
     */
    override fun showChooseCouponDialog(context: Context, getSelectCoupon: RedPacketChooseView.ChooseCouponCallback) {
        val choosedList = ArrayList<RedPacketSubmitModel.RedPacketListModel>()

        publicDataList.forEach {
            if (it.chooseCount > 0) {
                choosedList.add(RedPacketSubmitModel.RedPacketListModel().apply {
                    // General coupons are sent as type "1" and recharge cards as "2"; maxCount
                    // takes the available count.
                    this.type = if (it.couponType == 0) "1" else "2"
                    orderType = it.orderType.toString()
                    couponId = it.id
                    couponName = it.title
                    couponImage = it.image
                    count = it.chooseCount
                    maxCount = it.count
                })
            }
        }

        getSelectCoupon.onChooseCouponGet(choosedList, RedPacketSubmitModel.PUBLIC_TYPE)
    }

    /**
     * Full bind. Every visibility and margin is set in both branches because holders are recycled
     * and would otherwise keep the state of an earlier row.
     */
    override fun onBindViewHolder(holder: RedPacketCouponListViewHolder, position: Int) {

        if (holder is CardViewHolder) {
            val couponModel = publicDataList[position]

            val context = holder.itemView.context
            // Codes 0 and 3 show the group header image; codes 2 and 3 use the rounded bottom
            // drawable, while 0 and 1 use a flat gray fill, so one group reads as a single card.
            when (couponModel.position) {
                    0 -> { // 列表第一个
                        holder.apply {
                            titleImage?.setGlideImageUrl(rechargeCouponsImageUrl)
                            titleImage?.visibility = View.VISIBLE
                            titleBg.visibility = View.VISIBLE
                            cardLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_gray_F2F2F2))
                        }
                    }
                    1 -> {
                        holder.apply {
                            titleImage?.visibility = View.GONE
                            titleBg.visibility = View.GONE
                            cardLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_gray_F2F2F2))
                        }
                    }
                    2 -> { // 优惠券列表最后一个优惠券
                        holder.apply {
                            titleImage?.visibility = View.GONE
                            titleBg.visibility = View.GONE
                            cardLayout?.background = ContextCompat.getDrawable(context, R.drawable.user_bg_redpacket_bottom)
                        }
                    }
                    else -> { // 券包一张券：
                        holder.apply {
                            titleImage?.setGlideImageUrl(rechargeCouponsImageUrl)
                            titleImage?.visibility = View.VISIBLE
                            titleBg.visibility = View.VISIBLE
                            cardLayout?.background = ContextCompat.getDrawable(context, R.drawable.user_bg_redpacket_bottom)
                        }
                    }
            }

            // A recharge card with count 0 skips the full content binding below and only clears
            // what a recycled holder showed before.
            if (couponModel.count != 0) {
                // More than one available copy shows the stacked look, a 14dp bottom margin and
                // the available-count label.
                if (couponModel.count > 1) {
                    holder.viewMore.visibility = View.VISIBLE
                    (holder.ivImage.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ViewAnimatorUtil.dpToPx(holder.itemView, "holder.itemView", 14f)
                    holder.countSelector.visibility = View.VISIBLE
                    holder.countText.text = context.getString(R.string.user_available_coupon_pcs, couponModel.count)
                } else {
                    holder.viewMore.visibility = View.GONE
                    (holder.ivImage.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ViewAnimatorUtil.dpToPx(holder.itemView, "holder.itemView", 0f)
                    holder.countSelector.visibility = View.GONE
                }

                holder.ivImage.loadRoundedImage(couponModel.image,6f)

                holder.balanceText.apply {
                    // Denomination is multiplied by 100 for display, and the text is shown only
                    // when that product is not equal to zero.
                    visibility = if (couponModel.denomination?.let { ViewAnimatorUtil.multiply(100, it) } != BigDecimal(0)) {
                        text = couponModel.denomination?.let { ViewAnimatorUtil.multiply(100, it) }.toString()
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                // The tip appears when the chosen count exceeds what is available, for example 3
                // chosen with a count of 2.
                if (couponModel.chooseCount > couponModel.count) { // 优惠券可使用张数（总张数减去已使用的）
                    holder.apply {
                        tipImage.visibility = View.VISIBLE
                        tipText.visibility = View.VISIBLE
                        tipText.text = context.getString(R.string.user_redpacket_card_overflow, couponModel.count.toString())
                    }
                } else {
                    holder.apply {
                        tipImage.visibility = View.GONE
                        tipText.visibility = View.GONE
                    }
                }

                holder.numberEditView?.apply {
                    // The editor starts at chooseCount and is limited to 0 through count;
                    // PublicCountChangeListener gets this adapter, the model and the holder.
                    setOnNumberChangedListener(PublicCountChangeListener(this@PublicRedPacketCouponListAdapter, couponModel, holder, context), couponModel.chooseCount.toLong(), 0, couponModel.count.toLong())
                }
            } else {
                holder.viewMore.visibility = View.GONE
                (holder.ivImage.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ViewAnimatorUtil.dpToPx(holder.itemView, "holder.itemView", 0f)
                holder.countSelector.visibility = View.GONE
                holder.ivImage.loadRoundedImage(couponModel.image,6f)
                holder.balanceText.visibility = View.GONE
                holder.tipImage.visibility = View.GONE
                holder.tipText.visibility = View.GONE
                // A zero upper limit keeps the editor from raising the count on a card with
                // nothing available.
                holder.numberEditView?.setOnNumberChangedListener(PublicCountChangeListener(this@PublicRedPacketCouponListAdapter, couponModel, holder, context), couponModel.chooseCount.toLong(), 0, 0)
            }

        } else if (holder is CouponViewHolder) {
            val couponModel = publicDataList[position]

            val context = holder.itemView.context
            when (couponModel.position) {
                0 -> { // 红包优惠券列表第一个
                    holder.apply {
                        titleImage?.setGlideImageUrl(couponsImageUrl)
                        titleImage?.visibility = View.VISIBLE
                        titleBg.visibility = View.VISIBLE
                        cardLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_gray_F2F2F2))
                    }
                }
                1 -> {
                    holder.apply {
                        titleImage?.visibility = View.GONE
                        titleBg.visibility = View.GONE
                        cardLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_gray_F2F2F2))
                    }
                }
                2 -> { // 优惠券列表最后一个优惠券
                    holder.apply {
                        titleImage?.visibility = View.GONE
                        titleBg.visibility = View.GONE
                        cardLayout?.background = ContextCompat.getDrawable(context, R.drawable.user_bg_redpacket_bottom)
                    }
                }
                else -> {
                    holder.apply {
                        titleImage?.setGlideImageUrl(couponsImageUrl)
                        titleImage?.visibility = View.VISIBLE
                        titleBg.visibility = View.VISIBLE
                        cardLayout?.background = ContextCompat.getDrawable(context, R.drawable.user_bg_redpacket_bottom)
                    }
                }
            }

            // orderType 1 gets the orange pickup background; any other value gets the red delivery
            // background.
            holder.viewBg.background = if (couponModel.orderType == 1) {
                context.getDrawable(R.drawable.user_bg_coupon_pickup_orange)
            } else {
                context.getDrawable(R.drawable.user_bg_coupon_delivery_red)
            }

            holder.image.setImageUrl(couponModel.image)
            holder.tags.renderTags(couponModel.tags) // 标签
            holder.title.text = couponModel.title // 标题
            holder.subtitle.visibility = View.GONE
            holder.usePeriod.visibility = View.GONE // 优惠券生效时间
            holder.useCount.visibility = View.GONE // 最多可使用###张
            // Same stacked look and count label as the recharge card, applied to viewBg and the
            // select-count layout.
            if (couponModel.count > 1) {
                holder.viewMore.visibility = View.VISIBLE
                (holder.viewBg.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ViewAnimatorUtil.dpToPx(holder.itemView, "holder.itemView", 14f)
                holder.selectCountsLayout.visibility = View.VISIBLE
                holder.selectCountsText.text = context.getString(R.string.user_available_coupon_pcs, couponModel.count)
            } else {
                holder.viewMore.visibility = View.GONE
                (holder.viewBg.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ViewAnimatorUtil.dpToPx(holder.itemView, "holder.itemView", 0f)
                holder.selectCountsLayout.visibility = View.GONE
            }

            if (couponModel.chooseCount > couponModel.count) { // 优惠券可使用张数（总张数减去已使用的）
                holder.apply {
                    tipImage.visibility = View.VISIBLE
                    tipText.visibility = View.VISIBLE
                    tipText.text = context.getString(R.string.user_redpacket_card_overflow, couponModel.count.toString())
                }
            } else {
                holder.apply {
                    tipImage.visibility = View.GONE
                    tipText.visibility = View.GONE
                }
            }

            holder.numberEditView?.apply {
                // General coupons use CouponCountChangeListener, with the editor limited to 0
                // through count.
                setOnNumberChangedListener(CouponCountChangeListener(this@PublicRedPacketCouponListAdapter, couponModel, holder, context), couponModel.chooseCount.toLong(), 0, couponModel.count.toLong())
            }
        } else if (holder is HistoryViewHolder) {
            // The history row only gets a click listener built with this adapter.
            holder.historyButton.setOnClickListener(HistoryClickListener(this))
        }

        // Only the first row gets the extra top margin.
        if (position == 0) {
            holder.applyTopMargin(position == 0)
        }
    }

    /**
     * An empty payload list falls back to the full bind. Otherwise the first payload is read as
     * the Long count sent by updateSubmitResult or submitRedPacket, so another payload type would
     * throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RedPacketCouponListViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        val name = payloads[0] as Long
        holder.numberEditView?.setNumber(name)
    }

}
