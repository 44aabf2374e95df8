/*
 * Shows gift card trades as rows, each with an icon chosen from the trade code, a description, a
 * time, a styled amount and a divider. setTrades replaces the whole list and redraws every row.
 * onCreateViewHolder inflates a row, and TradeViewHolder finds its child views once.
 * onBindViewHolder then only fills those views from the trade at that position.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.user.R
import com.elrotia.user.model.GiftCardTrade
import kotlin.math.abs

class GiftCardTradeAdapter(private val context: Context, private val dividerMode: Int) :
    RecyclerView.Adapter<GiftCardTradeAdapter.TradeViewHolder>() {

    private var trades: List<GiftCardTrade> = ArrayList()

    /**
     * Keeps the caller's list as given, not a copy; rows read it by position on each bind.
     */
    fun setTrades(trades: List<GiftCardTrade>) {
        this.trades = trades
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return trades.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TradeViewHolder {
        return createTradeViewHolder(parent)
    }

    fun createTradeViewHolder(parent: ViewGroup): TradeViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        return TradeViewHolder(LayoutInflater.from(context).inflate(R.layout.user_item_gift_card_trade, parent, false))
    }

    override fun onBindViewHolder(holder: TradeViewHolder, position: Int) {
        trades[position].run {
            // Any code not listed in a branch falls back to the default icon.
            holder.getImage().setImageResource(
                when (tranCode) {
                    "5000", "5400", "6030", "6900" -> R.drawable.user_icon_consume  //消费
                    "4100", "4101", "4103", "9003", "9019" -> R.drawable.user_icon_expired  //过期
                    "5002", "5004", "5402", "5404", "3524" -> R.drawable.user_icon_return  //退款
                    "6043", "6019", "6023", "5057", "5011", "8501", "3081", "5041" -> R.drawable.user_icon_transfer_out
                    //转出
                    "5241", "5216", "5211", "3311", "6044", "6017", "8505", "3100" -> R.drawable.user_icon_transfer_in
                    //转入
                    else -> R.drawable.user_icon_trade_default
                }
            )
            holder.getTagView().text = tranDesc
            holder.getTimeView().text = tranTime

            // A positive amount picks the incoming format string, and zero or negative picks the
            // outgoing one. abs strips the sign, so only the format string shows direction: -5
            // fills the outgoing string with the formatted 5.
            val amountText = context.getString(
                if (amount > 0) R.string.user_check_balance_amount_in else R.string.user_check_balance_amount_out,
                StringUtil.getFormatPrice(abs(amount))
            )
            // the first two characters get a smaller size and the Speedee font
            val spannable = SpannableString(amountText)
            // Both spans use the fixed range 0 to 2, so they style whatever the format string puts
            // first, not the price.
            spannable.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.size_12)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannable.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedee(context)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            holder.getAmountView().text = spannable
            // Uses the same amount > 0 test as the format string: incoming is red, zero or
            // outgoing is gray.
            holder.getAmountView().setTextColor(ContextCompat.getColor(context, if (amount > 0) R.color.lib_red_DB0007 else R.color.lib_gray_222))
            // INVISIBLE keeps the last row as tall as the others. Setting visibility on every bind
            // resets recycled rows.
            holder.getDividerView().visibility = if (position == itemCount - 1 && dividerMode == 0) View.INVISIBLE else View.VISIBLE
        }
    }

    inner class TradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.trade_img)
        private val tag: TextView = itemView.findViewById(R.id.trade_tag)
        private val time: TextView = itemView.findViewById(R.id.trade_time)
        private val amount: TextView = itemView.findViewById(R.id.trade_amount)
        private val divider: View = itemView.findViewById(R.id.divider)

        fun getImage(): ImageView {
            return image
        }

        fun getAmountView(): TextView {
            return amount
        }

        fun getTagView(): TextView {
            return tag
        }

        fun getTimeView(): TextView {
            return time
        }

        fun getDividerView(): View {
            return divider
        }
    }
}
