/*
 * Shows a list of flash-sale products, each with an image, title, prices, a rob icon and a
 * countdown to its sale time. setData stores the list, cancels the old per-position timers,
 * refreshes the list and restarts a shared TimeTicker, which adds one to its count each second on
 * the adapter's handler. onBindViewHolder subtracts that count from each item's remaining seconds
 * and starts a CountDownTimer that writes day, hour, minute and second text through
 * updateCountDownText. Each timer is kept both on its holder and in a map keyed by position.
 * cancelTimers stops every timer and the ticker, and onClick opens the detail screen and sends a
 * tracking event.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.PriceLibUtils
import com.elrotia.library.utils.TimeUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.model.list.MallFlashSaleInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.facebook.drawee.drawable.ScalingUtils
import java.math.BigDecimal
import java.text.DecimalFormat

class MallListFlashSaleAdapter(val mContext: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Shared source of elapsed seconds; null until setData runs and again after cancelTimers.
     */
    var ticker: TimeTicker? = null
    /**
     * Countdown timers keyed by adapter position. It is null before the first setData and after
     * cancelTimers; binds made then still start holder timers but record none here.
     */
    var mTimerHashMap: HashMap<Int, CountDownTimer>? = null
    var flashSaleList: ArrayList<MallFlashSaleInfo>? = null
    /**
     * Handler() with no arguments binds to the current thread's Looper, so the adapter must be
     * built on a thread that has one; the ticker runs on it.
     */
    val handler = Handler()

    /**
     * Stops every countdown and the ticker. A CountDownTimer keeps firing until it ends, so call
     * this when the list goes away; a later setData builds a new map and ticker.
     */
    fun cancelTimers(){
        mTimerHashMap?.let { timersMap ->
            for (key in timersMap.keys){
                timersMap[key]?.cancel()
            }
            mTimerHashMap?.clear()
            // With the map gone, binds before the next setData no longer record their timers.
            mTimerHashMap = null
        }

        ticker?.let {
            handler.removeCallbacks(it)
        }
        ticker = null
    }

    override fun getItemCount(): Int {
        return flashSaleList?.size?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var data: MallFlashSaleInfo? = null
        // A position outside the list leaves data null, and the bind then changes nothing.
        if (position >= 0 && itemCount > position && flashSaleList != null) {
            data = flashSaleList?.get(position)
        }

        if (data != null && holder is ItemViewHolder) {
            holder.flashImage?.let {
                // Type "1" images are fitted to the view height with no corner radius; other types
                // get 10dp rounded corners and are centred without scaling.
                if (data.type == "1") {
                    it.setImageUrl(data.url?: "")
                    it.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_Y)
                } else {
                    val corner = ExtendUtil.dip2px(mContext, 10f).toFloat()
                    it.setImageUrlWithRadii(data.url?: "", corner, corner, corner, corner)
                    it.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
                }
            }

            holder.productTitle?.let {
                it.text = data.name ?: ""
            }

            // An empty or null price hides the view and clears its text, so a recycled holder
            // shows no stale value.
            if (TextUtils.isEmpty(data.price)) {
                holder.priceView?.let {
                    it.visibility = View.GONE
                    it.text = ""
                }
            } else {
                holder.priceView?.visibility = View.VISIBLE
                PriceLibUtils.getPriceForShow(holder.itemView.context, data.price ?: "", 12, 12, 0, "", false)?.let { price ->
                    holder.priceView?.text = price
                }
            }

            // The struck-through line price is shown only when it is present and not "0".
            if (!TextUtils.isEmpty(data.linePrice) && data.linePrice != "0") {
                holder.linePriceView?.visibility = View.VISIBLE
                PriceLibUtils.getLinePriceForShow(holder.itemView.context, data.linePrice?: "", 12)?.let {
                    holder.linePriceView?.let { line ->
                        line.text = it
                    }
                }
            } else {
                holder.linePriceView?.let { line ->
                    line.visibility = View.GONE
                    line.text = ""
                }
            }

            val robLayoutParams = holder.robImage?.layoutParams as ConstraintLayout.LayoutParams
            // Warm-up items show a status label and a wider rob icon
            if (data.status == "WARMUP") {
                holder.integralStatus?.let {
                    it.visibility = View.VISIBLE
                    it.text = data.text
                }
                robLayoutParams.width = ExtendUtil.dip2px(mContext, 80f)
                robLayoutParams.height = ExtendUtil.dip2px(mContext, 28f)
            } else {
                holder.integralStatus?.visibility = View.GONE
                robLayoutParams.width = ExtendUtil.dip2px(mContext, 31f)
                robLayoutParams.height = ExtendUtil.dip2px(mContext, 31f)
            }
            // Assigning layoutParams again makes the view request a new layout with the changed
            // size.
            holder.robImage?.layoutParams = robLayoutParams

            holder.robImage?.setImageUrl(data.icon ?: "")
            holder.robImage?.setFailureImage(ContextCompat.getDrawable(mContext, R.drawable.mall_icon_rob))

            // Cancelling here stops the previous item's countdown from writing into this recycled
            // holder.
            holder.timer?.cancel()
            holder.timer = null
            val second = data.second
            if (second != null) {
                // The ticker counts seconds since setData last started it, so subtracting it from
                // the item's remaining seconds gives what is left now; with no ticker nothing has
                // elapsed. Example: second 3600 after 120 ticks gives 3480, then 3480000 ms.
                val countTime = ticker?.countTime ?: BigDecimal.ZERO
                val futureTime = second.subtract(countTime)
                // Converts to milliseconds for CountDownTimer. A value of zero or less makes the
                // timer call onFinish at once.
                val time = NumberUtil.floatMul(futureTime.toFloat(), 1000f).toLong()
                // Keep at most five timers: drop the one farthest from this position
                if ((mTimerHashMap?.size ?: 0) >= 5 && position != -1 && (mTimerHashMap == null || !mTimerHashMap!!.containsKey(position))) {
                    mTimerHashMap?.let {
                        var maxDifferenceKey = -1
                        var maxDifference = 0
                        // Only a strictly larger distance replaces the candidate, so ties keep the
                        // key met first. Example: binding position 7 with keys 1, 5, 6, 8 and 9
                        // removes key 1, whose distance of 6 is the largest.
                        for (inteKey in it.keys) {
                            val temp = Math.abs(position - inteKey)
                            if (temp > maxDifference) {
                                maxDifferenceKey = inteKey
                            }
                            maxDifference = Math.max(temp, maxDifference)
                        }
                        it[maxDifferenceKey]?.cancel()
                        it.remove(maxDifferenceKey)
                    }
                }
                // The timer captures this holder, so it is kept on the holder and cancelled when
                // the holder is bound again.
                mTimerHashMap?.get(position)?.cancel()
                // Ticks every 1000 ms. millisUntilFinished / 1000 is integer division, so 3479400
                // ms shows 3479 seconds and partial seconds are dropped.
                val countDownTimer = object : CountDownTimer(time, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        updateCountDownText(BigDecimal(millisUntilFinished / 1000), holder)
                    }

                    override fun onFinish() {
                        updateCountDownText(BigDecimal.ZERO, holder)
                    }
                }
                countDownTimer.start()
                holder.timer = countDownTimer
                // Any earlier entry for this position is replaced by the new timer.
                mTimerHashMap?.put(position, countDownTimer)
            }

            val layoutParams = holder.itemView.layoutParams
            val marginBig = ExtendUtil.dip2px(holder.itemView.context, 15f)
            val marginSmall = ExtendUtil.dip2px(holder.itemView.context, 5f)
            // The first and last items get the wider outer margin
            if (position == 0) {
                (layoutParams as? RecyclerView.LayoutParams)?.setMargins(marginBig, 0, marginSmall, 0)
                // A lone item has no neighbour, so it takes the wider single width; both widths
                // and the height come from getRatioHeight.
                layoutParams?.width = if (itemCount == 1) holder.singleItemWidth else holder.itemWidth
                layoutParams?.height = ExtendUtil.getRatioHeight(113f)
            } else if (position == itemCount - 1) {
                (layoutParams as? RecyclerView.LayoutParams)?.setMargins(marginSmall, 0, marginBig, 0)
                layoutParams?.width = holder.itemWidth
                layoutParams?.height = ExtendUtil.getRatioHeight(113f)
            } else {
                (layoutParams as? RecyclerView.LayoutParams)?.setMargins(marginSmall, 0, marginSmall, 0)
                layoutParams?.width = holder.itemWidth
                layoutParams?.height = ExtendUtil.getRatioHeight(113f)
            }
            // The tag carries the item to onClick, which reads it back rather than using the
            // adapter position.
            holder.itemView.tag = data
            holder.itemView.setOnClickListener(this)
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only views tagged in onBindViewHolder lead to navigation and tracking; the auto-track
        // call at the end runs for every click.
        if (v?.tag is MallFlashSaleInfo) {
            val flashSale = v.tag as MallFlashSaleInfo
            (v.context as? FragmentActivity)?.let {
                // The fast double-click check blocks repeat navigation, but the tracking event
                // below is still sent.
                if (!ExtendUtil.isFastDoubleClick()) {
                    MallDetailActivity.startActivity(it, flashSale.spuId?: "", "\u9ea6\u9ea6\u5546\u57ce\u805a\u5408\u9875", "\u8d85\u503c\u79d2\u6740" ,"1")
                }
            }

            // indexOf compares items with equals. An item missing from the list gives -1 and so
            // rank 0; a null list gives 0 and so rank 1.
            val location = flashSaleList?.indexOf(flashSale) ?: 0
            val flashSaleName = flashSale.name
            AppTrackUtil.track("operationClick", HashMap<String, Any>().apply {
                put("belong_page", "\u9ea6\u9ea6\u5546\u57ce\u805a\u5408\u9875")
                put("module_rank", 4)
                put("module_name", "\u8d85\u503c\u79d2\u6740")
                put("rank", location + 1)
                put("Operation_bit_name", flashSaleName ?: "")
                put("url", "")
                put("belong_page", "\u9ea6\u9ea6\u5546\u57ce")
            })
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated against the parent without attaching it, so the item view gets
        // RecyclerView.LayoutParams that onBindViewHolder can cast.
        val view =  LayoutInflater.from(mContext).inflate(R.layout.mall_list_item_flash_sale_item, parent, false)
        return ItemViewHolder(view)
    }

    fun setData(dataList: ArrayList<MallFlashSaleInfo>?) {
        // When isListNull reports the list as absent, nothing changes: the old data, timers and
        // ticker stay as they are.
        if (!ExtendUtil.isListNull(dataList)) {
            flashSaleList = dataList
            // Timers in the old map are cancelled here before the map is replaced.
            mTimerHashMap?.values?.forEach { it.cancel() }
            mTimerHashMap?.clear()
            mTimerHashMap = HashMap()
            notifyDataSetChanged()
            // The ticker is restarted on each setData call, so its elapsed time is from the latest
            // call.
            ticker?.let {
                handler.removeCallbacks(it)
            }
            ticker = null
            if (ticker == null) {
                ticker = TimeTicker(handler)
                ticker?.let {
                    // A zero delay runs the first increment on the next pass of the looper; from
                    // then on run reposts itself every second.
                    handler.postDelayed(it, 0)
                }
            }
        }
    }

    /**
     * Null arguments, or a breakdown with fewer than four entries, leave the views unchanged.
     */
    fun updateCountDownText(countTime: BigDecimal?, holder: ItemViewHolder?) {
        if (countTime == null || holder == null) {
            return
        }

        // The two-digit pattern pads single digits, so 5 is shown as 05.
        val timeFormat = DecimalFormat("00")
        // Whole seconds go in, and the first four entries that come back are read as day, hour,
        // minute and second.
        val timeList = TimeUtil.formatTimeToList(countTime.toLong())

        if (timeList != null) {
            if (timeList.size < 4) {
                return
            }

            val day = timeList[0]?.toInt() ?: 0
            val hour = timeList[1]?.toInt() ?: 0
            val minute = timeList[2]?.toInt() ?: 0
            val second = timeList[3]?.toInt() ?: 0

            // The day digits and their label are hidden when the day count is zero, leaving hours,
            // minutes and seconds.
            val visible = if (day > 0) View.VISIBLE else View.GONE
            holder.day?.visibility = visible
            holder.textDay?.visibility = visible

            holder.day?.text = timeFormat.format(day)
            holder.hour?.text = timeFormat.format(hour)
            holder.minute?.text = timeFormat.format(minute)
            holder.second?.text = timeFormat.format(second)
        }
    }

    /**
     * Looks up the item's views once when it is inflated, and holds the timer currently writing
     * into them.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var flashImage   = itemView.findViewById<McdImage>(R.id.iv_flash_image)
        var productTitle = itemView.findViewById<TextView>(R.id.tv_product_title)
        var priceView    = itemView.findViewById<TextView>(R.id.tv_price)
        var linePriceView = itemView.findViewById<TextView>(R.id.tv_line_price)
        var robImage = itemView.findViewById<McdImage>(R.id.iv_rob)
        var textDay = itemView.findViewById<TextView>(R.id.tv_text_day)
        var day = itemView.findViewById<TextView>(R.id.tv_day)
        var hour = itemView.findViewById<TextView>(R.id.tv_hour)
        var minute = itemView.findViewById<TextView>(R.id.tv_minute)
        var second = itemView.findViewById<TextView>(R.id.tv_second)
        var integralStatus = itemView.findViewById<TextView>(R.id.tv_integral_status)
        var timer: CountDownTimer? = null

        /**
         * Both widths are computed once when the holder is created; onBindViewHolder picks one by
         * the item's position.
         */
        var singleItemWidth = ExtendUtil.getRatioHeight(345f)
        var itemWidth = ExtendUtil.getRatioHeight(293f)
    }

    /**
     * Counts the seconds elapsed since the list was set.
     */
    class TimeTicker(val handler: Handler?): Runnable {

        /**
         * onBindViewHolder reads this count to shift each item's remaining time.
         */
        var countTime = BigDecimal(0)

        /**
         * Each run adds one and posts itself again one second later, so it continues until setData
         * or cancelTimers removes it from the handler.
         */
        override fun run() {
            countTime = countTime.add(BigDecimal.ONE)
            handler?.postDelayed(this, 1000)
        }
    }
}
