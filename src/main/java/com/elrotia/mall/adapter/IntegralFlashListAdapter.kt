/*
 * Shows flash-sale items in a horizontal RecyclerView list, with each card showing an image, a
 * title, a split points price, a unit icon, a status badge and a live day/hour/minute/second
 * countdown. setData stores the list, cancels the previous timers, builds a fresh timer map and
 * restarts a shared CountUpTicker that adds one per second on the adapter's Handler. Each bind
 * subtracts that elapsed count from the item's remaining seconds, starts a per-holder
 * CountDownTimer and registers it by position in timerMap, which evicts distant entries. The ticks
 * feed bindCountdown, which writes the time fields. cancelAllTimers stops everything when the host
 * is done with the list.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.model.Flash
import com.facebook.drawee.drawable.ScalingUtils
import java.math.BigDecimal
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.max

class IntegralFlashListAdapter(
    private val context: Context,
    private val pageType: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private var flashList: ArrayList<Flash>? = null

    /**
     * Maps an adapter position to the timer started for it. It is null until setData runs and
     * again after cancelAllTimers, and while it is null, binds still start holder timers but
     * record none here.
     */
    private var timerMap: HashMap<Int, CountDownTimer>? = null

    /**
     * Counts seconds since the last setData, and binds subtract its count from each item's
     * remaining time.
     */
    private var ticker: CountUpTicker? = null

    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter, so the ticker
     * runs on that thread.
     */
    private val handler = Handler()

    /**
     * Cancels every registered timer and drops the map, then removes the pending ticker run. After
     * this, only a new setData recreates the map and restarts the count.
     */
    fun cancelAllTimers() {
        if (timerMap?.keys != null) {
            for (i in timerMap!!.keys) {
                timerMap?.get(i)?.cancel()
            }
            timerMap?.clear()
            timerMap = null
        }
        ticker?.let {
            handler.removeCallbacks(it)
        }
        ticker = null
    }

    override fun getItemCount(): Int {
        return flashList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against positions outside the list, so that such a bind does nothing.
        val item = if (position >= 0 && itemCount > position) flashList?.get(position) else null

        if (item != null && holder is FlashViewHolder) {
            // Type "1" images are scaled FIT_Y with square corners. Any other type gets 10dp
            // rounded corners on all four sides and CENTER scaling.
            if (item.type.orEmpty() == "1") {
                holder.flashImage?.setImageUrl(item.url.orEmpty())
                holder.flashImage?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_Y)
            } else {
                val rg = ExtendUtil.dip2px(context, 10f).toFloat()
                holder.flashImage?.setImageUrlWithRadii(item.url.orEmpty(), rg, rg, rg, rg)
                holder.flashImage?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER)

            }

            holder.productTitle?.text = item.name.orEmpty()
            val price = item.points.orEmpty()
            // Cleared first because holders are reused, and only a price with a dot writes it
            // again.
            holder.priceAfter?.text = ""


            if (TextUtils.isEmpty(price)) {
                holder.price?.visibility = View.GONE
                holder.price?.text = ""
            } else {
                holder.price?.visibility = View.VISIBLE
                // Splits at the first dot so the fraction is styled separately, e.g. "12.50" gives
                // "12" and ".50"; without a dot priceAfter stays empty.
                if (price != null && price.contains(".")) {
                    val beforePoint = price.substring(0, price.indexOf("."))
                    val afterPoint = price.substring(beforePoint.length)
                    holder.price?.text = beforePoint
                    holder.priceAfter?.text = afterPoint

                } else {
                    holder.price?.text = price
                }
            }

            val unitIcon = item.unitIcon
            // A null or empty unit icon hides the icon view instead of loading an empty URL.
            if (unitIcon.isNullOrEmpty()) {
                holder.pointIcon?.visibility = View.GONE
            } else {
                holder.pointIcon?.visibility = View.VISIBLE
                holder.pointIcon?.setImageUrl(unitIcon)
            }


            // The cast is not a safe cast, so iv_rob must exist and sit in a ConstraintLayout, or
            // binding throws.
            val robLayoutParams = holder.robImage?.layoutParams as ConstraintLayout.LayoutParams
            // Warm-up items show the status text from item.text and an 80x28dp rob image. Every
            // other status hides the text and uses a 31x31dp square.
            if (item.status == "WARMUP") {
                //热身
                holder.integralStatus?.visibility = View.VISIBLE
                holder.integralStatus?.text = item.text
                robLayoutParams.width = ExtendUtil.dip2px(context, 80f)
                robLayoutParams.height = ExtendUtil.dip2px(context, 28f)
            } else {
                holder.integralStatus?.visibility = View.GONE
                robLayoutParams.width = ExtendUtil.dip2px(context, 31f)
                robLayoutParams.height = ExtendUtil.dip2px(context, 31f)
            }

            holder.robImage?.layoutParams = robLayoutParams
            holder.robImage?.setImageUrl(item.icon.orEmpty())
            holder?.robImage?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
            // The bundled rob icon is shown when loading item.icon fails.
            holder.robImage?.setFailureImage(ContextCompat.getDrawable(context, R.drawable.mall_icon_rob))

            // A recycled holder may still be ticking for its previous item, so that timer is
            // stopped before a new one writes into the same views.
            holder.countdownTimer?.cancel()
            val timeCount = item.second ?: 0L

            if (timeCount > 0) {
                holder.timeLayout?.visibility = View.VISIBLE
                val bigDecimal = BigDecimal(item.second ?: 0L)

                // Remaining time is the item's seconds minus the seconds counted since setData.
                // For example, item.second 120 with a ticker count of 5 gives 115, and then 115000
                // ms below.
                val subtractDecimal = bigDecimal.subtract(ticker?.getCountTime() ?: BigDecimal.ZERO)
                val millisInFuture = NumberUtil.floatMul(subtractDecimal.toFloat(), 1000f)


                // With five or more registered timers, a position that has no slot yet frees one.
                if ((timerMap?.size ?: 0) >= 5) {
                    if (position == RecyclerView.NO_POSITION) {
                        // No valid position, keep all timers
                    } else if (timerMap?.containsKey(position) == true) {
                        // This position already has a timer slot, nothing to free
                    } else {
                        // Cancel the timer furthest away from this position
                        var maxDistance = 0
                        // Stays -1 only if the map has no keys, and then the get and remove below
                        // do nothing.
                        var furthestItemPosition = -1
                        timerMap?.keys?.forEach {
                            val distance = abs(position - it)
                            // Strict comparison means the first key seen at the largest distance
                            // wins. For example, with position 7 and keys 0, 2, 3, 5 and 6, the
                            // distances are 7, 5, 4, 2 and 1, so the timer for position 0 is
                            // cancelled.
                            if (distance > maxDistance) {
                                furthestItemPosition = it
                            }
                            maxDistance = max(distance, maxDistance)
                        }
                        timerMap?.get(furthestItemPosition)?.cancel()
                        timerMap?.remove(furthestItemPosition)
                    }

                }

                // Each bind starts a new timer tied to this holder; the tick rewrites this
                // holder's text, and the holder's earlier timer is cancelled before this bind.
                val flashCountdownTimer = object : CountDownTimer(millisInFuture.toLong(), 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        bindCountdown(BigDecimal(millisUntilFinished), holder)
                    }

                    override fun onFinish() {
                    }
                }
                flashCountdownTimer.start()
                holder.countdownTimer = flashCountdownTimer
                // put returns any timer already stored for this position, such as one started by
                // another holder, and that timer is cancelled so only this one stays registered.
                timerMap?.put(position, flashCountdownTimer)?.cancel()
            } else {
                // INVISIBLE keeps the time row's space, so cards with and without a countdown keep
                // the same layout.
                holder.timeLayout?.visibility = View.INVISIBLE
            }


            val layoutParams = holder.itemView.layoutParams

            val leftInValue = ExtendUtil.dip2px(holder.itemView.context, 15f)
            val rightInValue = ExtendUtil.dip2px(holder.itemView.context, 5f)

            // The first card gets 15dp on the left and 5dp on the right, and the last card mirrors
            // this. Middle cards get 5dp on both sides. A lone item takes the first branch and
            // uses the wider singleWidth. All cards share a height from getRatioHeight(113f).
            when (position) {
                0 -> {
                    (layoutParams as? RecyclerView.LayoutParams)?.setMargins(leftInValue, 0, rightInValue, 0)

                    if (itemCount == 1) {
                        layoutParams?.width = holder.singleWidth
                    } else {
                        layoutParams?.width = holder.itemWidth
                    }
                    layoutParams?.height = ExtendUtil.getRatioHeight(113f)
                }
                itemCount - 1 -> {
                    (layoutParams as? RecyclerView.LayoutParams)?.setMargins(
                        rightInValue,
                        0,
                        leftInValue,
                        0
                    )
                    layoutParams?.width = holder.itemWidth
                    layoutParams?.height = ExtendUtil.getRatioHeight(113f)
                }
                else -> {
                    (layoutParams as? RecyclerView.LayoutParams)?.setMargins(
                        rightInValue,
                        0,
                        rightInValue,
                        0
                    )
                    layoutParams?.width = holder.itemWidth
                    layoutParams?.height = ExtendUtil.getRatioHeight(113f)
                }
            }

            // onClick reads the bound Flash back from this tag.
            holder.itemView.tag = item
            holder.itemView.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // Opens the product detail for the tapped item and sends an operationClick event. pageType
        // "2" or "3" is passed through as the last argument, and any other value, including null,
        // sends "1" along with the third set of labels.
        val item = v?.tag as? Flash?
        val activity = v?.context
        val type = pageType

        // A non-Flash tag, a context that is not a FragmentActivity, or a tap that
        // isFastDoubleClick flags does nothing.
        if (item != null && activity is FragmentActivity && !ExtendUtil.isFastDoubleClick()) {
            if (type == "2") {
                MallDetailActivity.startActivity(
                    activity,
                    item.spuId.toString(),
                    "积点商城聚合页",
                    "超值秒杀",
                    "2"
                )
                val trackMap = HashMap<String, Any>()
                trackMap["belong_page"] = "积分商城聚合页"
                trackMap["module_rank"] = 4
                trackMap["module_name"] = "超值秒杀"
                // Rank is 1-based, so the third item gives 3. An item not found gives indexOf -1
                // and rank 0, and a null list gives rank 1.
                trackMap["rank"] = (flashList?.indexOf(item) ?: 0) + 1
                trackMap["Operation_bit_name"] = item.name.orEmpty()
                trackMap["url"] = ""
                trackMap["belong_page"] = "积分商城"
                AppTrackUtil.track("operationClick", trackMap)
            } else if (type == "3") {
                MallDetailActivity.startActivity(
                    activity,
                    item.spuId.toString(),
                    "积点商城聚合页",
                    "超值秒杀",
                    "3"
                )
                val trackMap = HashMap<String, Any>()
                trackMap["belong_page"] = "积点商城聚合页"
                trackMap["module_rank"] = 4
                trackMap["module_name"] = "超值秒杀"
                trackMap["rank"] = (flashList?.indexOf(item) ?: 0) + 1
                trackMap["Operation_bit_name"] = item.name.orEmpty()
                trackMap["url"] = ""
                trackMap["belong_page"] = "积点商城"
                AppTrackUtil.track("operationClick", trackMap)
            } else {
                MallDetailActivity.startActivity(
                    activity,
                    item.spuId.toString(),
                    "积点商城聚合页",
                    "超值秒杀",
                    "1"
                )
                val trackMap = HashMap<String, Any>()
                trackMap["belong_page"] = "悦享乐园聚合页"
                trackMap["module_rank"] = 4
                trackMap["module_name"] = "超值秒杀"
                trackMap["rank"] = (flashList?.indexOf(item) ?: 0) + 1
                trackMap["Operation_bit_name"] = item.name.orEmpty()
                trackMap["url"] = ""
                trackMap["belong_page"] = "悦享乐园"
                AppTrackUtil.track("operationClick", trackMap)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.mall_list_item_flash_item, parent, false)
        return FlashViewHolder(itemView)
    }

    /**
     * Input that ExtendUtil.isListNull rejects is ignored, so the old list, timers and ticker keep
     * running.
     */
    fun setData(flashes: ArrayList<Flash>?) {
        if (!ExtendUtil.isListNull(flashes)) {
            this.flashList = flashes
            // Cancels the timers from the previous data before the map is replaced.
            timerMap?.values?.forEach { it.cancel() }
            timerMap?.clear()
            timerMap = HashMap()
            notifyDataSetChanged()

            // Each setData restarts the ticker, so elapsed time counts from this data's load.
            ticker?.let { handler.removeCallbacks(it) }
            ticker = null
            if (ticker == null) {

                ticker = CountUpTicker(handler)
                ticker?.let {
                    // A zero delay runs the first increment on the next looper pass, so the count
                    // is 1 almost at once and then rises by one each second.
                    handler.postDelayed(it, 0)
                }
            }

        }
    }

    /**
     * Caches the card's views once per inflated row, and holds the countdown currently writing
     * into them.
     */
    inner class FlashViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var flashImage: McdImage? = null           //闪购图
        var productTitle: TextView? = null         //产品标题
        var price: TextView? = null                //价格
        var robImage: McdImage? = null             //抢购图
        var textDay: TextView? = null              //天文案
        var day: TextView? = null                  //天
        var hour: TextView? = null                 //时
        var minute: TextView? = null               //分
        var second: TextView? = null               //秒
        var pointIcon: McdImage? = null             //单位图标
        var integralStatus: TextView? = null         //状态
        var priceAfter: TextView? = null
        var countdownTimer: CountDownTimer? = null
        var timeLayout: LinearLayout? = null            //时间布局
        /**
         * Card widths come from getRatioHeight, with 345 used when the list has a single card and
         * 293 otherwise.
         */
        var singleWidth = ExtendUtil.getRatioHeight(345f)               //单个时的宽度
        var itemWidth = ExtendUtil.getRatioHeight(293f)
        init {
            flashImage = itemView.findViewById(R.id.iv_flash_image)
            productTitle = itemView.findViewById(R.id.tv_product_title)
            price = itemView.findViewById(R.id.tv_price)
            robImage = itemView.findViewById(R.id.iv_rob)
            textDay = itemView.findViewById(R.id.tv_text_day)
            day = itemView.findViewById(R.id.tv_day)
            hour = itemView.findViewById(R.id.tv_hour)
            minute = itemView.findViewById(R.id.tv_minute)
            second = itemView.findViewById(R.id.tv_second)
            pointIcon = itemView.findViewById(R.id.iv_point)
            integralStatus = itemView.findViewById(R.id.tv_integral_status)
            priceAfter = itemView.findViewById(R.id.tv_price_after)
            timeLayout = itemView.findViewById(R.id.ll_time)
        }
    }

    /**
     * Reposts itself every 1000 ms after each run, so countTime is the number of runs so far
     * rather than measured wall time. It stops only when its owner removes its callbacks from the
     * Handler.
     */
    class CountUpTicker(private val handler: Handler?) : Runnable {
        private var countTime: BigDecimal = BigDecimal(0)

        fun getCountTime(): BigDecimal {
            return countTime
        }

        override fun run() {
            countTime = countTime.add(BigDecimal.ONE)
            handler?.postDelayed(this, 1000)
        }
    }

    /**
     * Converts the remaining milliseconds into two-digit day, hour, minute and second fields. For
     * example, 90061000 ms is 90061 s, which splits into 1 day and 3661 s, then 1 hour and 61 s,
     * then 1 minute and 1 s, shown as 01 01 01 01.
     */
    private fun bindCountdown(millisInFuture: BigDecimal?, holder: FlashViewHolder?) {

        if (millisInFuture != null && holder != null) {
            // The "00" pattern pads to at least two digits, while a count of 100 or more days
            // prints every digit.
            val df = DecimalFormat("00")
            var day = 0
            var hour = 0
            var minute = 0
            var second = 0
            // Dividing by 1000 always terminates, so the result may keep a fraction. For example,
            // 61500 gives 61.5, and toInt later truncates the seconds to 1.
            val timeDivide = millisInFuture.divide(BigDecimal(1000))

            val divideAndRemainder = timeDivide.divideAndRemainder(BigDecimal(86400))

            if (divideAndRemainder != null && divideAndRemainder.size == 2) {
                day = divideAndRemainder[0].toInt()
                val divideAndRemainder2 = divideAndRemainder[1].divideAndRemainder(BigDecimal(3600))
                if (divideAndRemainder2 != null && divideAndRemainder2.size == 2) {
                    hour = divideAndRemainder2[0].toInt()
                    val divideAndRemainder3 = divideAndRemainder2[1].divideAndRemainder(BigDecimal(60))
                    if (divideAndRemainder3 != null && divideAndRemainder3.size == 2) {
                        minute = divideAndRemainder3[0].toInt()
                        second = divideAndRemainder3[1].toInt()
                    }
                }
            }
            // The day number and its label are hidden whenever less than one full day remains.
            val abool = if (day <= 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            holder.day?.visibility = abool
            holder.textDay?.visibility = abool
            holder.day?.text = df.format(day)
            holder.hour?.text = df.format(hour)
            holder.minute?.text = df.format(minute)
            holder.second?.text = df.format(second)

        }

    }



}
