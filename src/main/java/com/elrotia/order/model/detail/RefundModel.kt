/*
 * Shows the refund block in the order detail list as detail type 18. convertData copies the
 * amount, status and tip text from an OrderRefundReviewVo into a DataModel. setOrderId then writes
 * into that DataModel, so it has to follow a successful convertData. The ViewHolder shows the
 * amount with a styled number and shows or hides the tip row. On a tap it passes the order id to a
 * RefundClickListener and records a button click.
 */
package com.elrotia.order.model.detail

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.order.R
import java.util.HashMap

public class RefundModel : IBaseDetail{

    override fun getDetailType(): Int {
        return 18
    }

    private var dataModel: DataModel? = null
    /**
     * Null input keeps any earlier dataModel; only non-null data replaces it with a new one.
     */
    fun convertData(data: OrderRefundReviewVo?) {
        if (data != null) {
            val model = DataModel()
            model.amount = data.refundAmount
            model.status = data.reviewStatusString
            model.statusTips = data.reviewStatusStringTip
            dataModel = model
        }
    }

    fun setOrderId(orderId: String?) {
        // This does nothing while dataModel is still null, so an order id set before convertData
        // is lost.
        dataModel?.orderId = orderId
    }

    class DataModel {
        var amount: String? = null
        var status: String? = null
        var statusTips: String? = null
        var orderId: String? = null
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mStatusLayout: LinearLayout = itemView.findViewById(R.id.status_layout)
        private val mAmountTv: TextView = itemView.findViewById(R.id.amount_tv)
        private val mStatusTv: TextView = itemView.findViewById(R.id.status_tv)
        private val mStatusLl: LinearLayout = itemView.findViewById(R.id.status_tips)
        private val mStatusTipTv: TextView? = itemView.findViewById(R.id.tv_msg)

        /**
         * Puts ¥ in front of the amount and styles only the number. For "12.50" the text is
         * "¥12.50", indexOf gives 1 and the end is 6, so characters 1 to 5 get the bold font and
         * 16 dp size while the sign keeps the view's style.
         */
        private fun formatAmount(context: Context, amount: String): SpannableString {
            val spannableString = SpannableString("¥$amount")
            val indexAmount: Int = spannableString.toString().indexOf(amount)
            val endAmount = indexAmount + amount.length
            if (indexAmount > -1 ) {
                spannableString.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context)), indexAmount,
                        endAmount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(AbsoluteSizeSpan(16, true), indexAmount, endAmount
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannableString
        }

        fun bindData(model: RefundModel, listener: RefundClickListener?) {
            mStatusLayout.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // The order id is null if setOrderId never ran or ran before convertData.
                    listener?.onRefundDetailClick(model.dataModel?.orderId)

                    val propertiesMap = HashMap<String, Any>()
                    propertiesMap["belong_page"] = "订单详情页"
                    propertiesMap["module_name"] = ""
                    propertiesMap["button_name"] = "退款"
                    AppTrackUtil.track("buttonClick", propertiesMap)
                }

            })
            // A missing amount becomes an empty string, so only the ¥ sign is shown.
            mAmountTv.text = formatAmount(itemView.context, model.dataModel?.amount ?: "")
            mStatusTv.text = model.dataModel?.status
            // Both branches set padding and visibility because a recycled holder may still have
            // the other state. With tips the layout gets 15 dp on top and 2 dp below and the tip
            // row is shown; without tips it gets 15 dp on both and the tip row is gone.
            if (!TextUtils.isEmpty(model.dataModel?.statusTips)) {
                val px15 = ExtendUtil.dip2px(itemView.context, 15f)
                mStatusLayout.setPadding(0, px15, 0, ExtendUtil.dip2px(itemView.context, 2f))
                mStatusLl.visibility = View.VISIBLE
                mStatusTipTv?.text = model.dataModel?.statusTips
            } else {
                val px15 = ExtendUtil.dip2px(itemView.context, 15f)
                mStatusLayout.setPadding(0, px15, 0, px15)
                mStatusLl.visibility = View.GONE
            }
        }
    }

    interface RefundClickListener {
        fun onRefundDetailClick(orderId: String?)
    }
}
