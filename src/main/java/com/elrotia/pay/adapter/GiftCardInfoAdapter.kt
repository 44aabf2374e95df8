/*
 * Shows gift cards in a RecyclerView with the card number split into groups of four, the balance
 * and the validity period, and keeps one card selected. The selection lives in three shared fields
 * (card number, balance, position). Binding and the click listener both write to them, and each
 * change is reported through CardSelectionListener.dialog. Call setGiftCards to supply the data
 * and an optional initial card number. The selection is then worked out again as rows are bound,
 * so a listener set before binding sees the result.
 */
package com.elrotia.pay.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.utils.StringUtil
import com.elrotia.pay.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class GiftCardInfoAdapter(private val context: Context) :
    RecyclerView.Adapter<GiftCardInfoAdapter.InfoViewHolder>() {

    // 礼品卡列表
    private var giftCardInfos: List<GiftCardInfo> = emptyList()

    // 当前选中的礼品卡号
    private var selectedCardNo: String? = null

    // 当前选中卡号的余额
    private var selectedBalance: Int? = null

    // 当前选中的礼品卡在列表中的位置
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    // 监听器，可以为礼品卡选择添加回调接口
    private var listener: CardSelectionListener? = null

    // 创建新的视图持有者
    fun createViewHolder(parent: ViewGroup): InfoViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(
            R.layout.pay_item_gift_card_info,
            parent,
            false
        )
        return InfoViewHolder(view)
    }

    // 通过列表长度返回项目总数
    override fun getItemCount(): Int {
        return giftCardInfos.size
    }

    // 将视图持有者绑定到指定的位置
    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        val giftCardInfo = giftCardInfos[position]

        // 格式化并设置卡号（每四位插入一个空格）
        var formattedCardNo = ""
        // Spaces are stripped before regrouping, so "1234 5678 90" becomes "1234567890" and then
        // "1234 5678 90". A null cardNo leaves the text empty.
        giftCardInfo.cardNo?.replace(" ", "")?.forEachIndexed { index, c ->
            if (index > 0 && index % 4 == 0) {
                formattedCardNo += " "
            }
            formattedCardNo += c
        }
        holder.getCardNumberView().text = formattedCardNo

        // 设置卡片余额
        holder.getBalanceView().text = context.getString(
            R.string.pay_gift_card_list_balance,
            StringUtil.getFormatPrice(giftCardInfo.balance)
        )
        holder.getPeriodView().text = context.getString(
            R.string.pay_gift_card_list_period,
            giftCardInfo.activeDate,
            giftCardInfo.effectiveDate
        )

        // 处理选定卡
        holder.getCheckButton().isSelected = false
        // A card number is pending from setGiftCards or an earlier bind, so only the matching row
        // can claim the selection.
        if (selectedCardNo != null) {
            if (giftCardInfo.cardNo == selectedCardNo) {
                holder.getCheckButton().isSelected = giftCardInfo.adequate
                // If the matching card is not adequate, the selection is dropped and the listener
                // receives (null, null).
                selectedPosition = if (giftCardInfo.adequate) position else RecyclerView.NO_POSITION
                selectedCardNo = if (giftCardInfo.adequate) giftCardInfo.cardNo else null
                selectedBalance = if (giftCardInfo.adequate) giftCardInfo.balance else null

                // 调用监听器处理选择事件
                listener?.let {
                    it.dialog(selectedCardNo, selectedBalance)
                }
            }
            // 绑定到最后一项时仍无选中位置，则清空选择
            if (position == itemCount - 1 && selectedPosition < 0) {
                selectedCardNo = null
                selectedBalance = null
                listener?.dialog(null, null)
            }
        } else if (position == 0 && giftCardInfo.adequate) {
            holder.getCheckButton().isSelected = giftCardInfo.adequate
            selectedPosition = position
            selectedCardNo = giftCardInfo.cardNo
            selectedBalance = giftCardInfo.balance

            // 调用监听器处理选择事件
            listener?.let {
                it.dialog(selectedCardNo, selectedBalance)
            }
        }

        // 设置选择控件和列表项的可用状态
        holder.getCheckButton().isEnabled = giftCardInfo.adequate
        holder.itemView.isEnabled = giftCardInfo.adequate

        // 设置点击监听器
        holder.itemView.setOnClickListener(CardClickListener(giftCardInfo, holder, position))
    }

    // 将视图持有者绑定到指定的位置，包括有效载荷信息
    override fun onBindViewHolder(holder: InfoViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads go through super, which falls back to the full two-argument bind. Any
        // payload only refreshes the check state against selectedPosition.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // 更新选择状态
            holder.getCheckButton().isSelected = position == selectedPosition
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        return createViewHolder(parent)
    }

    // 绑定点击监听器
    private inner class CardClickListener(
        private val giftCardInfo: GiftCardInfo,
        private val holder: InfoViewHolder,
        private val position: Int
    ) : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            // A click overwrites the selection directly and does not look at adequate.
            selectedCardNo = giftCardInfo.cardNo
            selectedBalance = giftCardInfo.balance
            val previousSelectedPosition = selectedPosition
            selectedPosition = position
            holder.getCheckButton().isSelected = true
            // The second argument is a payload, so only the previously selected row is notified.
            // Its non-empty payload sends it down the partial bind, which unchecks it. The clicked
            // row was already checked on the line above.
            notifyItemChanged(previousSelectedPosition, selectedPosition)

            // 调用监听器处理选择事件
            listener?.dialog(selectedCardNo, selectedBalance)
            // Reports the click to the Sensors Data analytics SDK.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    // 设置礼品卡列表和初始选中的卡号
    fun setGiftCards(giftCardInfos: List<GiftCardInfo>, initialCardNo: String?) {
        this.giftCardInfos = giftCardInfos
        this.selectedCardNo = initialCardNo
        // Resetting the position makes the coming full rebind resolve initialCardNo again. A null
        // initialCardNo falls back to the first adequate-row default.
        this.selectedPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    // 设置回调监听器
    fun setListener(listener: CardSelectionListener) {
        this.listener = listener
    }

    // 定义卡片选择回调接口
    interface CardSelectionListener {
        /**
         * Called with (null, null) whenever the selection is cleared.
         */
        fun dialog(cardNo: String?, balance: Int?)
    }

    // 定义视图持有者类
    inner class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardNumberView: TextView = itemView.findViewById(R.id.card_number)
        private val balanceView: TextView = itemView.findViewById(R.id.card_balance)
        private val periodView: TextView = itemView.findViewById(R.id.card_period)
        private val checkButton: View = itemView.findViewById(R.id.btn_check)

        fun getCardNumberView(): TextView {
            return cardNumberView
        }

        fun getBalanceView(): TextView {
            return balanceView
        }

        fun getPeriodView(): TextView {
            return periodView
        }

        fun getCheckButton(): View {
            return checkButton
        }
    }
}
