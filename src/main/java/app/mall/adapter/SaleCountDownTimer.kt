/*
 * Drives the sale detail promotion count-down. On each tick, the remaining milliseconds are split
 * into day, hour, minute and second, written into the view holder next to the promotion text, and
 * promotion.remainSecond is lowered by one. On finish, the adapter's countFinishListener, if one
 * is set, is called.
 */
package app.mall.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallSaleDetailAdapter
import app.list.item.SaleDetailItem
import java.text.DecimalFormat

class SaleCountDownTimer(adapter: MallSaleDetailAdapter,model: SaleDetailItem,holder:BaseViewHolder,startTime: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){
    private val adapter = adapter
    private val model = model
    private val holder = holder


    //结束
    override fun onFinish() {
        adapter.countFinishListener?.onCountFinish()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Whole-number division peels off each unit in turn. For example, 90,061,000 ms gives 1
        // day, 1 hour, 1 minute and 1 second, which is shown as 01, 01 and 01 beside the day text.
        val day = millisUntilFinished / (1000 * 60 * 60 * 24)
        val hour = (millisUntilFinished - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
        val minute = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60)
        val second = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000
        var text: String?
        val decimalFormat = DecimalFormat("00")
        // With days remaining, promotionInfo is followed by the formatted day string; with zero
        // days, only promotionInfo is shown.
        if (day > 0) {
            text = model.promotion?.promotionInfo +adapter.context.getString(R.string.mall_promotion_count_down_day_num, day.toString())
            holder.setText(R.id.tv_count_day, text)
            holder.setText(R.id.tv_count_hour, "${decimalFormat.format(hour)}")
            holder.setText(R.id.tv_count_minute, "${decimalFormat.format(minute)}")
            holder.setText(R.id.tv_count_second, "${decimalFormat.format(second)}")
        } else {
            text = model.promotion?.promotionInfo
            holder.setText(R.id.tv_count_day, text)
            holder.setText(R.id.tv_count_hour, "${decimalFormat.format(hour)}")
            holder.setText(R.id.tv_count_minute, "${decimalFormat.format(minute)}")
            holder.setText(R.id.tv_count_second, "${decimalFormat.format(second)}")
        }
        // Lowered by one on each tick; nothing is changed if the promotion or remainSecond is
        // null.
        model.promotion?.remainSecond = model.promotion?.remainSecond?.minus(1)
    }

}
