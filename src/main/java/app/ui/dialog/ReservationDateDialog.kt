/*
 * Shows a bottom-anchored dialog where the user picks either an immediate option (an estimated
 * pickup time or a "right now" entry) or a reservation date, hour and minute on scrolling wheels.
 * setData must run before show, because show refuses to open while dateList is empty. setData
 * builds nowTimeList from the day-part info, keeps only dates that have time options, chooses
 * which mode starts selected and fills the three reservation wheels. The hour and minute wheels
 * are derived on demand: getHourData expands one date's time windows into hourList, and
 * getMinuteData reads one of those hours into minuteList. Wheel listeners receive the same Ref
 * holders that setData filled.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.R
import com.elrotia.library.model.store.DayPartInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.DisplayUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.TimeUtil
import com.weigan.loopview.LoopView
import kotlin.jvm.internal.Ref

class ReservationDateDialog(activity: Activity) : Dialog(activity), View.OnClickListener {

    /**
     * Holds the immediate options in wheel order: the estimated-pickup entry first when present,
     * then the right-now entry. It is rebuilt in place by setData.
     */
    var nowTimeList: ArrayList<DayPartTimeData?>? = null
    var dateList: ArrayList<DayPartTimeData?>? = null // 数据集合
    /**
     * Hour entries for the date currently shown on the left wheel, each carrying its own minute
     * options. It is rebuilt by every getHourData call.
     */
    var hourList: ArrayList<DayPartTimeData?>? = null
    /**
     * Minute entries for one hour of hourList. It is rebuilt by every getMinuteData call, so it is
     * only valid for the hourList built most recently.
     */
    var minuteList: ArrayList<DayPartTimeData?>? = null
    var selectedTime: DayPartTimeData? = null // 当前选择的日期
    var listener: OnTimeSelectedListener? = null
    /**
     * Stays true until getDefaultMinuteIndex first runs. While true, setData and the default-index
     * helpers position the wheels on selectedTime; once false, they fall back to index 0.
     */
    var isInitSelect = true
    /**
     * True when the immediate mode is highlighted, false when the reservation wheels are shown.
     * Only updateSelection writes it.
     */
    var nowSelect = true
    /**
     * Minute step for the reservation wheels. setData replaces it with the day-part value, which
     * may be null or 0, and getHourData then uses 30.
     */
    var interval: Int? = 30
    var immediateText: String? = ""
    var dayPartCode: String? = ""
    var expectPickupTime: String? = ""
    var expectPickupTimeValue: String? = ""

    var backgroundView: View? = null
    var rlDialog: View? = null
    var tvTitle: TextView? = null
    var timeTypeLayout: LinearLayout? = null
    var nowLayout: RelativeLayout? = null
    var nowItemLayout: RelativeLayout? = null
    var nowIcon: ImageView? = null
    var nowNameTextView: TextView? = null
    var nowSubNameTextView: TextView? = null
    var nowSelectedView: ImageView? = null
    var reservationLayout: RelativeLayout? = null
    var reservationItemLayout: RelativeLayout? = null
    var reservationIcon: ImageView? = null
    var reservationNameTextView: TextView? = null
    var reservationSubNameTextView: TextView? = null
    var reservationSelectedView: ImageView? = null
    var timeNowLoopView: LoopView? = null
    var timeLayout: LinearLayout? = null
    var leftLoopView: LoopView? = null // 左，即日期
    var centerLoopView: LoopView? = null // 中，即小时
    var rightLoopView: LoopView? = null // 右，即分钟
    var tvConfirm: View? = null

    init {
        setContentView(
            LayoutInflater.from(getContext())
                .inflate(R.layout.lib_dialog_reservation_date, null)
        )
        backgroundView = findViewById(R.id.view_dialog_bg)
        rlDialog = findViewById(R.id.rl_dialog)
        tvTitle = findViewById(R.id.tv_dialog_title)
        timeTypeLayout = findViewById(R.id.ll_time_type)
        nowLayout = findViewById(R.id.layout_time_now)
        // The now and reservation containers reuse the same item layout, so child lookups are
        // scoped to each container to get two separate sets of views.
        nowItemLayout = nowLayout?.findViewById(R.id.rl_reservation_item)
        nowIcon = nowLayout?.findViewById(R.id.iv_reservation_icon)
        nowNameTextView = nowLayout?.findViewById(R.id.tv_reservation_name)
        nowSubNameTextView = nowLayout?.findViewById(R.id.tv_reservation_sub_name)
        nowSelectedView = nowLayout?.findViewById(R.id.iv_reservation_selected)
        reservationLayout = findViewById(R.id.layout_time_reservation)
        reservationItemLayout = reservationLayout?.findViewById(R.id.rl_reservation_item)
        reservationIcon = reservationLayout?.findViewById(R.id.iv_reservation_icon)
        reservationNameTextView = reservationLayout?.findViewById(R.id.tv_reservation_name)
        reservationSubNameTextView = reservationLayout?.findViewById(R.id.tv_reservation_sub_name)
        reservationSelectedView = reservationLayout?.findViewById(R.id.iv_reservation_selected)
        timeNowLoopView = findViewById(R.id.loop_time_now)
        timeLayout = findViewById(R.id.ll_time)
        leftLoopView = findViewById(R.id.loop_date)
        centerLoopView = findViewById(R.id.loop_hour)
        rightLoopView = findViewById(R.id.loop_minute)
        tvConfirm = findViewById(R.id.tv_confirm)
        nowIcon?.setImageResource(R.drawable.lib_order_icon_time_now)
        reservationIcon?.setImageResource(R.drawable.lib_order_icon_time_reservation)
        nowLayout?.setOnClickListener(this)
        reservationLayout?.setOnClickListener(this)
        // All four wheels share the same look: 20 text size, seven visible rows, an invisible
        // divider, and no wrap-around past either end.
        val wheelList =
            arrayOf(timeNowLoopView, leftLoopView, centerLoopView, rightLoopView)
        for (wheel in wheelList) {
            wheel?.setTextSize(20F)
            wheel?.setItemsVisibleCount(7)
            wheel?.setDividerColor(
                ContextCompat.getColor(context, R.color.lib_transparent)
            )
            wheel?.setNotLoop()
        }
        backgroundView?.setOnClickListener(DismissClickListener(this))
        // Setting a click listener, even null, makes the panel clickable, so taps inside it are
        // consumed rather than reaching the background view that dismisses the dialog.
        rlDialog?.setOnClickListener(null)
        tvConfirm?.setOnClickListener(
            TimeSelectConfirmListener(
                this
            )
        )
        // The window is made translucent under the navigation bar further down, so the panel's
        // bottom padding adds the bar height plus 20dp to keep the confirm button above it.
        rlDialog?.let {
            val navBarHeight = DisplayUtil.getNavigationBarHeight(context)
            it.setPadding(
                0,
                0,
                0,
                navBarHeight + ExtendUtil.dip2px(context, 20f)
            )
        }
        // The window fills the screen width, wraps its height, sits at the bottom and has a
        // transparent background, so only the inflated layout's own views are visible.
        val p = window?.attributes
        p?.width = WindowManager.LayoutParams.MATCH_PARENT
        p?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = p
        window?.setGravity(Gravity.BOTTOM)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
    }

    /**
     * The slide-down and fade run first, and the real dismissal happens in onStop. The call must
     * go to the Dialog superclass, because calling this override again would restart the
     * animation.
     */
    override fun dismiss() {
        ViewAnimator.animate(rlDialog)
            .property("translationY", 0f, 300f)
            .property("alpha", 1f, 0f)
            .duration(200)
            .andAnimate(backgroundView)
            .property("alpha", 1f, 0f)
            .duration(200)
            .onStop {
                super@ReservationDateDialog.dismiss()
            }
            .start()
    }

    /**
     * Only the two mode rows are handled here. Confirm and background taps have their own
     * listeners set in init.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_time_now -> {
                updateSelection(true)
            }
            R.id.layout_time_reservation -> {
                updateSelection(false)
            }
        }
    }

    /**
     * Opening is skipped when no reservation dates are loaded. This holds even if immediate
     * options exist, so a setData call that finds no usable dates leaves the dialog closed.
     */
    override fun show() {
        if (dateList.isNullOrEmpty()) {
            return
        }
        super.show()
        ViewAnimator.animate(rlDialog)
            .property("translationY", 300f, 0f)
            .duration(250)
            .andAnimate(backgroundView)
            .property("alpha", 0f, 1f)
            .duration(250)
            .start()
    }

    /**
     * Returns the position in hourList whose hourText equals selectedTime's hour, but only during
     * the initial selection. Unlike the minute helper, it leaves isInitSelect set, so it must be
     * called before getDefaultMinuteIndex. If hourList holds 09, 10, 11 and the selected hour is
     * 10, the result is 1; with no match it is 0.
     */
    fun getDefaultHourIndex(): Int {
        if (!hourList.isNullOrEmpty() && isInitSelect) {
            val hour = selectedTime?.hourText ?: ""
            for (i in hourList!!.indices) {
                val dayPartTimeData = hourList!![i]
                if (dayPartTimeData?.hourText == hour) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Clears isInitSelect on its first call with a non-empty minuteList, so later calls return 0.
     * The flag is cleared even when selectedTime is null or no minute matches.
     */
    fun getDefaultMinuteIndex(): Int {
        if (!minuteList.isNullOrEmpty() && isInitSelect) {
            isInitSelect = false
            if (selectedTime != null) {
                for (i in minuteList!!.indices) {
                    val dayPartTimeData = minuteList!![i]
                    if (dayPartTimeData != null) {
                        if (dayPartTimeData.minuteText == selectedTime?.minuteText) {
                            return i
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Loads the day-part options, fills the immediate wheel and the three reservation wheels, and
     * decides which mode starts selected. selectedTime is kept by reference, so the hour and
     * minute fields it fills here change the caller's object.
     */
    fun setData(
        dayPartInfo: DayPartInfo?,
        dayPartTimeData: DayPartTimeData?,
        pickupTime: String?,
        listener: OnTimeSelectedListener?,
    ) {
        selectedTime = dayPartTimeData
        selectedTime?.let {
            val hourText = it.hourText
            val minuteText = it.minuteText
            // When only the combined time is present, such as "11:30", it is split into hourText
            // "11" and minuteText "30". Values without exactly one colon are left unsplit.
            if (hourText.isNullOrEmpty() || minuteText.isNullOrEmpty()) {
                val time = it.time
                if (!time.isNullOrEmpty() && time.contains(":")) {
                    val timeList = time.split(":")
                    if (timeList.size == 2) {
                        selectedTime?.hourText = timeList[0]
                        selectedTime?.minuteText = timeList[1]
                    }
                }
            }
        }
        this.listener = listener
        interval = dayPartInfo?.timeInterval
        immediateText = dayPartInfo?.immediateText
        dayPartCode = dayPartInfo?.daypartCode
        expectPickupTime = dayPartInfo?.dtExpectPickupTime
        expectPickupTimeValue = dayPartInfo?.dtExpectPickupTimeValue
        // Order type 2 uses one set of title and option strings; every other value, including a
        // null info, uses the pickup strings.
        if (dayPartInfo?.orderType == 2) {
            tvTitle?.text = context.getString(R.string.lib_order_mds_time_select)
            nowNameTextView?.text = context.getString(R.string.lib_order_mds_time_now_title)
            nowSubNameTextView?.text = context.getString(R.string.lib_order_mds_time_now_sub_title)
            reservationNameTextView?.text =
                context.getString(R.string.lib_order_mds_time_reservation_title)
            reservationSubNameTextView?.text =
                context.getString(R.string.lib_order_mds_time_reservation_sub_title)
        } else {
            tvTitle?.text = context.getString(R.string.lib_order_pick_time_select)
            nowNameTextView?.text = context.getString(R.string.lib_order_pick_time_now_title)
            nowSubNameTextView?.text = context.getString(R.string.lib_order_pick_time_now_sub_title)
            reservationNameTextView?.text =
                context.getString(R.string.lib_order_pick_time_reservation_title)
            reservationSubNameTextView?.text =
                context.getString(R.string.lib_order_pick_time_reservation_sub_title)
        }
        // This local list holds all incoming dates and shadows the dateList field. The field,
        // reached through this.dateList, keeps only the dates that pass the filter below.
        val dateList = dayPartInfo?.dataList
        val nowTimeNameList: ArrayList<String> = ArrayList()
        if (nowTimeList == null) {
            nowTimeList = ArrayList()
        } else {
            nowTimeList?.clear()
        }
        if (!TextUtils.isEmpty(expectPickupTime)) {
            val timeData = DayPartTimeData()
            timeData.dateText = expectPickupTime
            timeData.date = expectPickupTimeValue
            timeData.isEstimateTime = true
            nowTimeList?.add(timeData)
            nowTimeNameList.add(expectPickupTime ?: "")
        }
        if (!TextUtils.isEmpty(immediateText)) {
            val timeData = DayPartTimeData()
            timeData.dateText = immediateText
            timeData.dayPartCode = dayPartCode ?: ""
            timeData.isRightNow = true
            nowTimeList?.add(timeData)
            nowTimeNameList.add(immediateText ?: "")
        }

        if (nowTimeNameList.isEmpty()) {
            nowLayout?.visibility = View.GONE
        } else {
            nowLayout?.visibility = View.VISIBLE
            var currentItem = 0
            // The immediate wheel's height grows with the number of options: 30 + 60dp per entry,
            // so one option gives 90dp and two give 150dp.
            timeNowLoopView?.layoutParams?.height = ExtendUtil.dip2px(
                context,
                30 + 30f * nowTimeNameList.size * 2f
            )

            // A previously chosen estimate or right-now entry is reselected by its flag, not by
            // its text. Otherwise the first entry is used.
            if (!nowTimeList.isNullOrEmpty() && isInitSelect && selectedTime != null) {
                val size = nowTimeList?.size ?: 0
                for (pos in 0 until size) {
                    val estimateTime = nowTimeList?.get(pos) ?: continue
                    if (selectedTime?.isEstimateTime == true && estimateTime.isEstimateTime == true) {
                        currentItem = pos
                        break
                    } else if (selectedTime?.isRightNow == true && estimateTime.isRightNow == true) {
                        currentItem = pos
                        break
                    }
                }
            }
            timeNowLoopView?.setItems(nowTimeNameList)
            timeNowLoopView?.setCurrentPosition(currentItem)
        }


        val dateNameList: ArrayList<String> = ArrayList()
        if (this.dateList == null) {
            this.dateList = ArrayList()
        } else {
            this.dateList?.clear()
        }

        // A date is kept only when its timeOptions is non-null and non-empty and its dateText is
        // non-empty. dateNameList stays index-aligned with this.dateList, so a wheel position maps
        // straight to a date.
        if (!dateList.isNullOrEmpty()) {
            for (i in dateList.indices) {
                val timeData = dateList[i]
                if (timeData?.timeOptions != null) {
                    val timeOptions = timeData.timeOptions
                    if (timeOptions != null && timeOptions.isEmpty()) {
                        continue
                    }
                    if (!TextUtils.isEmpty(timeData?.dateText)) {
                        this.dateList?.add(timeData)
                        timeData?.dateText?.let {
                            dateNameList.add(it)
                        }
                    }
                }
            }
        }
        // The mode chooser is shown only when both immediate options and reservation dates exist.
        // Otherwise only one mode is possible and the row is hidden.
        if (!this.dateList.isNullOrEmpty() && !nowTimeList.isNullOrEmpty()) {
            timeTypeLayout?.visibility = View.VISIBLE
        } else {
            timeTypeLayout?.visibility = View.GONE
        }

        // With no usable dates, the dialog switches to immediate mode and returns before the
        // reservation wheels are filled, so those wheels keep whatever items they had before.
        if (dateNameList.isEmpty()) {
            updateSelection(true)
            return
        }

        // Becomes true only when a reservation-style selectedTime falls on one of the offered
        // dates, lies inside one of that date's windows (both compareDate results at most 0), and
        // sits a whole number of steps after the window start. With a 30-minute step, a distance
        // of 5400 seconds gives 5400 % 1800 = 0 and matches, while 4800 seconds leaves 1200 and
        // does not.
        var timeOpenFlag = false
        selectedTime?.let {
            if (dateList != null && it.isRightNow != true && it.isEstimateTime != true) {
                // 间隔与小时数据一致，未设置或为0时按30分钟
                val sepNum = interval?.takeIf { value -> value != 0 } ?: 30
                dateLoop@ for (timeData in dateList) {
                    if (timeData?.timeOptions != null && it.date == timeData.date) {
                        val timeOptions = timeData.timeOptions
                        if (timeOptions != null) {
                            for (tmpTime in timeOptions) {
                                val compare1 = TimeUtil.compareDate(
                                    "HH:mm",
                                    tmpTime?.timeStart,
                                    it.time
                                )
                                val compare2 = TimeUtil.compareDate(
                                    "HH:mm",
                                    it.time,
                                    tmpTime?.timeEnd
                                )
                                if (compare1 <= 0 && compare2 <= 0) {
                                    val distance = TimeUtil.getSecondBetweenCurrentTime(
                                        tmpTime?.timeStart,
                                        it.time,
                                        TimeUtil.HOUR_MIN_ENGLISH
                                    )
                                    if (distance % (sepNum * 60) == 0L) {
                                        timeOpenFlag = true
                                        break@dateLoop
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no immediate options, reservation mode is forced. Otherwise a valid reservation
        // selection opens reservation mode, and anything else opens immediate mode.
        if (nowTimeList?.isEmpty() == true) {
            updateSelection(false)
        } else {
            updateSelection(!timeOpenFlag)
        }

        // Without a matching reservation selection, the wheels start at the first date, first hour
        // and first minute.
        var dateIndex = 0

        if (timeOpenFlag && !this.dateList.isNullOrEmpty() && isInitSelect && selectedTime != null) {
            val size = this.dateList?.size ?: 0
            for (pos in 0 until size) {
                val dayTime = this.dateList?.get(pos) ?: continue
                if (selectedTime?.isEstimateTime == true && dayTime.isEstimateTime == true) {
                    dateIndex = pos
                    break
                } else if (selectedTime?.isRightNow == true && dayTime.isRightNow == true) {
                    dateIndex = pos
                    break
                } else if (dayTime.date == selectedTime?.date) {
                    dateIndex = pos
                    break
                }
            }
        }

        leftLoopView?.setItems(dateNameList)
        leftLoopView?.setCurrentPosition(dateIndex)

        // The hour and minute lists and their positions are kept in Ref holders, so the wheel
        // listeners created below hold the same mutable references that setData filled here.
        val hourList = Ref.ObjectRef<ArrayList<String>>()
        hourList.element = getHourData(dateIndex)
        val hourIndex = Ref.IntRef()
        // This call must come before getDefaultMinuteIndex, because that helper clears
        // isInitSelect, which this helper also checks.
        hourIndex.element = if (!timeOpenFlag) 0 else getDefaultHourIndex()
        centerLoopView?.setItems(hourList.element)
        centerLoopView?.setCurrentPosition(hourIndex.element)

        val minuteList = Ref.ObjectRef<ArrayList<String>>()
        // The minute list is derived from the hourList that getHourData built for dateIndex just
        // above, so the two calls must keep this order.
        minuteList.element = getMinuteData(hourIndex.element)
        val minuteIndex = Ref.IntRef()
        minuteIndex.element = if (timeOpenFlag) getDefaultMinuteIndex() else 0
        rightLoopView?.setItems(minuteList.element)
        rightLoopView?.setCurrentPosition(minuteIndex.element)

        leftLoopView?.setListener(ProvinceWheelListener(this, hourList, hourIndex, minuteList, minuteIndex))

        centerLoopView?.setListener(CityWheelListener(this, minuteList, minuteIndex))
    }

    /**
     * 获取指定小时下的分钟集合
     *
     * @param hourIndex 小时位置
     * @return
     */
    fun getMinuteData(hourIndex: Int): ArrayList<String> {
        // minuteList is cleared before the range check, so an out-of-range index leaves it empty
        // along with the returned list. An hour without a minute option list also returns an empty
        // list.
        val res: ArrayList<String> = ArrayList()
        if (minuteList == null) {
            minuteList = ArrayList()
        } else {
            minuteList?.clear()
        }
        if (hourIndex < 0 || hourIndex >= (hourList?.size ?: 0)) {
            return res
        }
        val hourTime = hourList?.get(hourIndex)
        if (hourTime?.minuteOptionList != null) {
            hourTime.minuteOptionList?.forEach {
                // Each hour option's minuteTime is copied into minuteText on a new entry, which
                // getDefaultMinuteIndex then compares against selectedTime. Entries with an empty
                // minuteTime are dropped.
                if (it != null && !TextUtils.isEmpty(it.minuteTime)) {
                    val curMinuteData = DayPartTimeData()
                    curMinuteData.minuteText = it.minuteTime
                    curMinuteData.dayPartCode = it.dayPartCode ?: ""
                    minuteList?.add(curMinuteData)
                }
            }
        } else {
            return res
        }

        minuteList?.let { list ->
            for (minute in list) {
                res.add(minute?.minuteText ?: "")
            }
        }
        return res
    }

    /**
     * Highlights exactly one of the two mode rows and shows either the immediate wheel or the
     * reservation wheels.
     */
    fun updateSelection(isNow: Boolean) {
        nowSelect = isNow
        nowItemLayout?.background = if (isNow) {
            ContextCompat.getDrawable(context, R.drawable.lib_bg_product_yellow_5dp_selected)
        } else {
            ContextCompat.getDrawable(context, R.drawable.lib_bg_product_gray_5dp_unselect)
        }
        reservationItemLayout?.background = if (!isNow) {
            ContextCompat.getDrawable(context, R.drawable.lib_bg_product_yellow_5dp_selected)
        } else {
            ContextCompat.getDrawable(context, R.drawable.lib_bg_product_gray_5dp_unselect)
        }
        nowSelectedView?.visibility = if (isNow) View.VISIBLE else View.GONE
        reservationSelectedView?.visibility = if (!isNow) View.VISIBLE else View.GONE
        // 只有一个即时取餐时间的时候，不展示float list
        var nowSingleTime = false
        if (nowTimeList?.size == 1 && nowTimeList?.get(0)?.isRightNow == true) {
            nowSingleTime = true
        }
        // The immediate wheel appears only in immediate mode, and not when its single option is
        // the right-now entry, since there is nothing to choose.
        timeNowLoopView?.visibility = if (isNow && !nowSingleTime) {
            View.VISIBLE
        } else {
            View.GONE
        }
        timeLayout?.visibility = if (!isNow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 获取指定日期下的小时集合
     *
     * @param yearIndex 日期位置
     * @return
     */
    fun getHourData(yearIndex: Int): ArrayList<String> {
        // Expands every time window of the date at yearIndex into hour entries at the current step
        // and rebuilds hourList from them. It returns the hour texts in the same order as
        // hourList.
        val res: ArrayList<String> = ArrayList()
        if (hourList == null) {
            hourList = ArrayList()
        } else {
            hourList?.clear()
        }
        if (yearIndex < 0 || yearIndex >= (dateList?.size ?: 0)) {
            return res
        }
        val dateData = dateList?.get(yearIndex)
        if (dateData?.timeOptions != null) {
            dateData.timeOptions?.forEach {
                val startTime = it?.timeStart
                val endTime = it?.timeEnd
                val dayPartCode = it?.dayPartCode
                // A null or zero interval falls back to 30 minutes.
                var sepNum = interval ?: 30
                if (sepNum == 0) {
                    sepNum = 30
                }
                val timeList = arrayListOf<DayPartTimeData>()
                // Each bound must be in "HH:mm" form. A window whose start or end lacks a colon is
                // skipped, and a null bound gives a split size of 0, which also skips it.
                if (startTime != null && !startTime.contains(":")) {
                    return@forEach
                }
                if (endTime != null && !endTime.contains(":")) {
                    return@forEach
                }
                val startTimeItem = startTime?.split(":")
                val endTimeItem = endTime?.split(":")
                if ((startTimeItem?.size ?: 0) == 2 && (endTimeItem?.size ?: 0) == 2) {
                    val startHour = startTimeItem?.get(0)?.toInt() ?: 0
                    val endHour = endTimeItem?.get(0)?.toInt() ?: 0
                    val startMin = startTimeItem?.get(1)?.toInt() ?: 0
                    val endMin = endTimeItem?.get(1)?.toInt() ?: 0
                    // Windows whose start hour is after their end hour, such as 22:00–02:00,
                    // produce no hours.
                    if (startHour > endHour) {
                        return@forEach
                    }
                    if (startHour > endHour) {
                        return@forEach
                    }
                    for (i in startHour..endHour) {
                        // 封装24时数据
                        val curHourData = DayPartTimeData().apply {
                            hourText = String.format("%02d", i)  // 2位显示，如02，03等
                            minuteOptionList = ArrayList()
                        }

                        // Only the first hour of a window starts at the window's start minute, and
                        // only the last hour stops at its end minute. For 09:10–10:40 with a
                        // 15-minute step, hour 09 gets 10, 25, 40, 55 and hour 10 gets 00, 15, 30,
                        // because 45 exceeds 40.
                        val startIndex = if (i == startHour) {
                            startMin
                        } else {
                            0
                        }
                        val endIndex = if (i == endHour) {
                            endMin
                        } else {
                            // For every hour except the last, minutes run from 0 in steps up to 59.
                            // For example, a 15-minute step gives 00, 15, 30, 45. The first hour
                            // starts at the window's start minute, so a start minute that is not a
                            // multiple of the step shifts that hour's values, such as 10 giving
                            // 10, 25, 40, 55.
                            59
                        }

                        var j = startIndex
                        while (j <= endIndex) {

                            LogUtil.e("ReservationDateDialog", "getHourData---j-->" + j)
                            // 封装分钟数据
                            val curMinuteData = DayPartTimeData()
                            // Minutes are zero-padded to two digits, so 5 becomes "05", which is
                            // the form compared against selectedTime's minuteText.
                            curMinuteData.minuteTime = String.format("%02d", j)  // 2位显示，如02，03等
                            curMinuteData.dayPartCode = dayPartCode ?: ""
                            curHourData.minuteOptionList?.add(curMinuteData)
                            j += sepNum
                        }
                        timeList.add(curHourData)
                    }
                }
                if (timeList.isEmpty()) {
                    return@forEach
                }

                // When a window's first hour equals the last hour already in hourList, its minutes
                // are appended to that entry instead of adding a duplicate hour. For example,
                // windows 11:00–11:30 and 11:45–12:00 give a single "11" entry. Only the entry
                // added last is checked, so the merge covers adjacent windows.
                for (item in timeList) {
                    hourList?.let { list ->
                        val lastData = if (list.isNotEmpty()) list[list.size - 1] else null
                        if (lastData?.hourText.isNullOrEmpty() || lastData?.hourText != item.hourText) {
                            list.add(item)
                        } else {
                            lastData?.minuteOptionList?.addAll(item.minuteOptionList ?: arrayListOf())
                        }
                    }
                }
            }
        } else {
            return res
        }

        // Blank hour texts become empty strings, so the returned list stays aligned with hourList
        // positions.
        hourList?.let { list ->
            for (hour in list) {
                res.add(hour?.hourText ?: "")
            }
        }

        return res
    }

    /**
     * Receives the selected time entry, which may be null.
     */
    interface OnTimeSelectedListener {
        fun onTimeSelected(selectedTime: DayPartTimeData?)
    }
}
