/*
 * Drives the promotion count-down on a goods detail item. On each tick, it splits the remaining
 * time with TimeUtil.formatTimeToList, writes day, hour, minute and second into the view holder,
 * and lowers the model's sortOrder by one. On finish, the adapter's countFinishListener, if one is
 * set, receives the model's detailFlag.
 */
package app.mall.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallDetailAdapter
import app.list.item.GoodsDetailItem
import com.elrotia.library.utils.TimeUtil
import java.text.DecimalFormat

class PromotionCountDownTimer(adapter: MallDetailAdapter, model: GoodsDetailItem, holder:BaseViewHolder, startTime: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){

    private val adapter = adapter
    private val model = model
    private val holder = holder
    //结束
    override fun onFinish() {
        adapter.countFinishListener?.onCountFinish(model.detailFlag)
    }

    override fun onTick(millisUntilFinished: Long) {
        var data = TimeUtil.formatTimeToList( millisUntilFinished)
        // A null list, or a list with fewer than four entries, leaves the display unchanged and
        // skips the sortOrder decrement for this tick.
        if((data?.count() ?: 0) >= 4){
            var text: String? = ""
            // Entries 0 to 3 are read as day, hour, minute and second, and a null entry becomes 0.
            var day = data?.get(0)?.toInt() ?: 0
            var hour = data?.get(1)?.toInt() ?: 0
            var min =  data?.get(2)?.toInt() ?: 0
            var sec = data?.get(3)?.toInt() ?: 0
            val decimalFormat = DecimalFormat("00")
            // With days remaining, the day field shows extraInfo followed by the formatted day
            // string; otherwise it shows extraInfo alone. The "00" format pads hours, minutes and
            // seconds, so 5 is shown as 05.
            if (day > 0) {
                text = model.extraInfo +adapter.context.getString(R.string.mall_promotion_count_down_day_num, day.toString())
                holder.setText(R.id.tv_count_day, text)
                holder.setText(R.id.tv_count_hour, "${decimalFormat.format(hour)}")
                holder.setText(R.id.tv_count_minute, "${decimalFormat.format(min)}")
                holder.setText(R.id.tv_count_second, "${decimalFormat.format(sec)}")
            } else {
                text = model.extraInfo
                holder.setText(R.id.tv_count_day, text)
                holder.setText(R.id.tv_count_hour, "${decimalFormat.format(hour)}")
                holder.setText(R.id.tv_count_minute, "${decimalFormat.format(min)}")
                holder.setText(R.id.tv_count_second, "${decimalFormat.format(sec)}")

            }
            // Decremented once per tick, whatever the tick interval is; a null sortOrder stays
            // null.
            model.sortOrder = model.sortOrder?.minus(1)

        }else{
            return
        }
    }

}
