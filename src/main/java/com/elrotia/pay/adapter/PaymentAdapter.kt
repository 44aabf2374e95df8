/*
 * Shows a RecyclerView list of payment channels, one row per ChannelInfo. Each row's icon, title,
 * discount or tip text, balance and check or recharge button are chosen from the channel's code
 * and status. loadChannels replaces the list, stores the amount to pay and picks the initial
 * selection. Binding then reports the selected row to PaymentCallback and records which row holds
 * EXPRESSPAY. updateGiftCardBalance writes gift card results into that row, so it needs
 * giftCardIndex, which bindPaymentItem sets. Click listeners built during binding, and the gift
 * card dialog's listener, receive this adapter so they can act on its state.
 */
package com.elrotia.pay.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.pay.R
import com.elrotia.pay.model.ChannelInfo
import com.elrotia.pay.model.PaymentChannels
import app.pay.ui.adapter.DiscountClickListener
import app.pay.ui.adapter.DiscountInfoClickListener
import app.pay.ui.adapter.ItemClickListener
import app.pay.ui.adapter.RechargeClickListener
import pay.recharge.dialog.GiftCardDialog

class PaymentAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by loadChannels; selectedIndex and giftCardIndex are positions in this
     * list.
     */
    internal var channels: List<ChannelInfo> = ArrayList()
    internal var callback: PaymentCallback? = null
    /**
     * -1 means no row is selected. loadChannels resets it, and bindPaymentItem compares each row's
     * index with it to set the check state.
     */
    var selectedIndex: Int = -1
    /**
     * Amount to pay, compared with a single gift card's balance in updateGiftCardBalance. It is
     * "0.0" until loadChannels sets it, and "" if the payment carries no amount.
     */
    private var realAmount: String = "0.0"
    /**
     * Position of the EXPRESSPAY row, -1 until bindPaymentItem reaches that row;
     * updateGiftCardBalance and the payload bind both depend on it.
     */
    internal var giftCardIndex: Int = -1
    /**
     * Set by setCardNo or when exactly one gift card comes back. It is passed along with the
     * selection and used as the dialog's preselected card.
     */
    internal var cardNo: String? = null

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent)
    }

    fun inflateViewHolder(group: ViewGroup): PaymentViewHolder {
        val view = LayoutInflater.from(group.context).inflate(R.layout.pay_item_payment, group, false)
        return PaymentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindPaymentItem(holder as PaymentViewHolder)
    }

    /**
     * A non-empty payload refreshes only the check state and, for the gift card row, the balance
     * rows. This skips the full bind's callback and tracking side effects. Empty payloads go to
     * super, which falls through to the two-argument bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder as PaymentViewHolder
            holder.btnCheck.isSelected = position == selectedIndex
            if (position == giftCardIndex) {
                val info = channels[position]
                // Same balance placement as the full bind, but without the enterpriseName
                // condition.
                val bingo = !TextUtils.isEmpty(info.discount) || info.channelTip != null
                val hasBalance = !TextUtils.isEmpty(info.balance)
                if (bingo && hasBalance) {
                    holder.hint.visibility = View.GONE
                    holder.optionalBalance.visibility = View.VISIBLE
                    holder.optionalBalance.text = context.getString(R.string.pay_mcd_balance, info.balance)
                } else {
                    holder.optionalBalance.visibility = View.GONE
                    holder.hint.visibility = if (info.balance.isNullOrEmpty()) View.GONE else {
                        holder.hint.text = context.getString(R.string.pay_mcd_balance, info.balance)
                        View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Does nothing for an empty list or before the gift card row has been bound.
     */
    fun updateGiftCardBalance(list: List<GiftCardInfo>) {
        if (list.isNotEmpty() && giftCardIndex >= 0) {
            val info = channels[giftCardIndex]
            // With one card, cardNo and balance are recorded. Status 0 keeps the row selectable,
            // while 1 disables its check button. Two or more cards give status 2, which bind
            // treats like 0, and cardNo is left unchanged.
            info.status = when (list.size) {
                1 -> {
                    cardNo = list[0].cardNo
                    info.balance = StringUtil.getFormatPrice(list[0].balance)
                    // Only the sign of digitalCompare's result matters: a non-negative result
                    // gives status 0, a negative one gives status 1.
                    val ret = StringUtil.digitalCompare(info.balance, realAmount, -1)
                    if (ret >= 0) 0 else 1
                }
                else -> 2
            }
            // Without a payload this runs the full bind, which re-renders both balance and status.
            notifyItemChanged(giftCardIndex)
        }
    }

    /**
     * Binds from the holder's adapter position, not from a passed position. Every bind of the
     * selected row calls selectPaymentMethod again.
     */
    fun bindPaymentItem(holder: PaymentViewHolder) {
        val index = holder.adapterPosition
        val info = channels[index]
        // A remote icon takes priority; otherwise a bundled drawable is picked by code.
        if (!TextUtils.isEmpty(info.icon)) {
            holder.mImage.setImageURI(info.icon)
        } else {
            holder.mImage.setActualImageResource(when (info.code) {
                "ARCHCARD" -> R.drawable.pay_ic_mcd_wallet
                "WX" -> R.drawable.pay_ic_wx_pay
                "ALI" -> R.drawable.pay_ic_alipay
                "UNION" -> R.drawable.pay_ic_sub_union_pay
                "EXPRESSPAY" -> R.drawable.lib_icon_gift_card
                else -> -1
            })
        }
        // Recycled holders need subImage hidden explicitly for non-UNION rows.
        if ("UNION" == info.code) {
            holder.subImage.setImageResource(R.drawable.pay_ic_union_pay)
            holder.subImage.visibility = View.VISIBLE
        } else {
            holder.subImage.visibility = View.GONE
        }
        // pwStatus 4 makes the selection report pwName instead of name. Both flags go to the
        // callback and to ItemClickListener.
        val isPwStatus4 = info.pwStatus == 4
        val isPwStatus2 = info.pwStatus == 2
        var title = info.name
        // Example: name "Pay" with enterpriseName "Co" gives "Pay·Co"; a null name with no
        // enterpriseName gives "". Clearing discount sends these rows down the no-discount branch
        // below.
        if ("MCREDITPAY" == info.code) {
            title = with (StringBuilder(title ?: "")) {
                if (!TextUtils.isEmpty(info.enterpriseName)) append("·").append(info.enterpriseName)
                toString()
            }
            info.discount = ""
        }
        holder.name.text = title

        // bingo decides whether the balance shares the row, going into optionalBalance, or goes
        // into hint instead.
        val bingo = !TextUtils.isEmpty(info.discount) || info.channelTip != null || !TextUtils.isEmpty(info.enterpriseName)
        val hasBalance = !TextUtils.isEmpty(info.balance)
        // Hidden by default so a recycled holder never keeps the info icon; it is shown only for a
        // discount with a discountUrl.
        holder.discountInfo.visibility = View.GONE
        // Discount text and antLayout are exclusive. A non-empty discount hides antLayout;
        // otherwise a non-null channelTip fills antLayout.
        holder.discount.visibility = if (info.discount.isNullOrEmpty()) {
            if (info.channelTip != null) {
                holder.antImage.visibility = if (!TextUtils.isEmpty(info.channelTip?.image)) {
                    holder.antImage.setScaleImageUrl(info.channelTip?.image)
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The offer text needs both text and highlightText.
                holder.antOffer.visibility = if (TextUtils.isEmpty(info.channelTip?.highlightText) || TextUtils.isEmpty(info.channelTip?.text)) View.GONE else {
                    val text = info.channelTip?.text ?: ""
                    val highlight = info.channelTip?.highlightText ?: ""
                    // Example: "Get {$highlightText} off" with highlight "5" becomes "Get 5 off",
                    // with start 4 and end 5. Those characters get the bold typeface, 13dp size
                    // and the color resource. If highlight is not found, start is -1 and the text
                    // stays plain.
                    holder.antOffer.text = with(text.replace("{\$highlightText}", highlight)) {
                        val spannable = SpannableStringBuilder(this)
                        val start = indexOf(highlight)
                        val end = start + highlight.length
                        if (start > -1) {
                            spannable.setSpan(
                                CustomTypefaceSpan(spannable.toString(), FontUtil.getSpeedeeBold(context)),
                                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            spannable.setSpan(AbsoluteSizeSpan(13, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_gray_0F8C00)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        spannable
                    }
                    View.VISIBLE
                }
                holder.antLayout.visibility = View.VISIBLE
            } else {
                holder.antLayout.visibility = View.GONE
            }

            View.GONE
        } else {
            // Without a discountUrl, the discount shows as text only and no click handlers are set
            // here.
            if (!info.discountUrl.isNullOrBlank()) {
                holder.discountInfo.visibility = View.VISIBLE
                holder.discount.setOnClickListener(DiscountClickListener(this, info))
                holder.discountInfo.setOnClickListener(DiscountInfoClickListener(this, info))
            }
            holder.antLayout.visibility = View.GONE
            holder.discount.text = StringUtil.handleText(info.discount, 20)
            View.VISIBLE
        }
        if (bingo && hasBalance) {
            holder.hint.visibility = View.GONE
            holder.optionalBalance.visibility = View.VISIBLE
            holder.optionalBalance.text = context.getString(R.string.pay_mcd_balance, info.balance)
        } else {
            holder.optionalBalance.visibility = View.GONE
            // Empty or null balance hides both balance views.
            holder.hint.visibility = if (info.balance.isNullOrEmpty()) View.GONE else {
                holder.hint.text = context.getString(R.string.pay_mcd_balance, info.balance)
                View.VISIBLE
            }
        }
        // bindPaymentItem is where giftCardIndex gets set, so gift card updates only work after
        // this row is bound.
        if ("EXPRESSPAY" == info.code) {
            giftCardIndex = index
        }
        // Defaults are reset before the status switch because a recycled holder may carry another
        // row's button visibility, selection and click listener.
        holder.btnCheck.visibility = View.VISIBLE
        holder.btnRecharge.visibility = View.GONE
        holder.btnCheck.isSelected = false
        holder.itemLayout.setOnClickListener(null)
        when (info.status) {
            // status 1: channel unavailable
            1 -> {
                holder.btnCheck.isEnabled = false
            }
            // status 3: channel needs a top-up first
            3 -> {
                holder.btnCheck.visibility = View.GONE
                holder.btnRecharge.visibility = View.VISIBLE
                // This exposure event is sent every time a status 3 row is bound.
                val properties = HashMap<String, Any?>()
                properties["belong_page"] = "\u6536\u94f6\u53f0\u9875"
                properties["module_name"] = "\u652f\u4ed8\u65b9\u5f0f"
                properties["Operation_bit_name"] = "\u53bb\u5145\u503c"
                AppTrackUtil.track("operationExpose", properties)
                holder.btnRecharge.setOnClickListener(RechargeClickListener(this))
            }
            else -> {
                // The selected row reports code, display name and cardNo to the callback whenever
                // it is bound.
                if (index == selectedIndex) {
                    holder.btnCheck.isSelected = true
                    callback?.selectPaymentMethod(info.code ?: "", if (isPwStatus4) info.pwName ?: "" else info.name ?: "", cardNo, isPwStatus4, isPwStatus2)
                } else {
                    holder.btnCheck.isSelected = false
                }
                holder.btnCheck.isEnabled = true
                holder.itemLayout.setOnClickListener(
                    ItemClickListener(this, info, index, holder, isPwStatus4, isPwStatus2)
                )
            }
        }
    }

    /**
     * Sets pwStatus 3 on every channel with this code, then rebinds all rows. Since 3 is neither 2
     * nor 4, both flags become false for those rows.
     */
    fun markPwStatusByCode(code: String) {
        for (info in channels) {
            if (code == info.code) {
                info.pwStatus = 3
            }
        }
        notifyDataSetChanged()
    }

    fun setCardNo(cardNo: String?) {
        this.cardNo = cardNo
    }

    fun setCallback(callback: PaymentCallback) {
        this.callback = callback
    }

    fun loadChannels(payment: PaymentChannels) {
        // A null channelList becomes an empty list.
        channels = ExtendUtil.removeNull(payment.channelList ?: ArrayList())
        realAmount = payment.realAmount ?: ""
        selectedIndex = -1
        // Default codes are tried in order, and the first matching channel with status 0 wins.
        // Example: defaults ["WX","ALI"], with WX at status 1 and ALI at status 0, select ALI's
        // position. Unmatched codes are skipped, and if none qualify, selectedIndex stays -1.
        payment.defaultSelectedChannel?.forEach {
            if (selectedIndex == -1) {
                val info = channels.firstOrNull { channel -> channel.code == it }
                if (info != null && info.status == 0) {
                    selectedIndex = channels.indexOf(info)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The dialog starts with cardNo preselected; confirm is enabled only when a card number is
     * already known.
     */
    fun showGiftCardDialog(list: List<GiftCardInfo>) {
        val d = GiftCardDialog(context)
        d.listener = GiftCardCallback()
        d.cardCode = cardNo
        d.adapter.setGiftCards(list, d.cardCode)
        d.btnConfirm.isEnabled = d.cardCode != null
        d.show()
    }

    /** The gift-card dialog's listener: its confirm and close buttons act on this adapter. */
    inner class GiftCardCallback : GiftCardDialog.GiftCardListener {
        /**
         * Lets the listener reach the enclosing adapter's state.
         */
        val adapter: PaymentAdapter = this@PaymentAdapter
    }

    /**
     * Looks up each row's views once per inflated row so binding can reuse them.
     */
    inner class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: View = itemView.findViewById(R.id.layout)
        val mImage: SimpleDraweeView = itemView.findViewById(R.id.image)
        val subImage: ImageView = itemView.findViewById(R.id.sub_image)
        val name: TextView = itemView.findViewById(R.id.name)
        val optionalBalance: TextView = itemView.findViewById(R.id.optional_balance)
        val hint: TextView = itemView.findViewById(R.id.hint)
        val discount: TextView = itemView.findViewById(R.id.discount)
        val antOffer: TextView = itemView.findViewById(R.id.ant_offer)
        val antLayout: LinearLayout = itemView.findViewById(R.id.ant_layout)
        val antImage: McdImage = itemView.findViewById(R.id.ant_image)
        val btnCheck: ImageView = itemView.findViewById(R.id.btn_check)
        val btnRecharge: TextView = itemView.findViewById(R.id.btn_recharge)
        val discountInfo: ImageView = itemView.findViewById(R.id.discount_info)
    }

    /**
     * In this file only selectPaymentMethod is called, from bindPaymentItem.
     */
    interface PaymentCallback {
        fun showPaymentChannels()
        fun getGiftCardList()
        fun clickRecharge()
        fun showDiscountInfo(title: String?, content: String?)
        fun selectPaymentMethod(code: String, name: String, cardNo: String?, isPwStatus4: Boolean, isPwStatus2: Boolean)
    }
}
