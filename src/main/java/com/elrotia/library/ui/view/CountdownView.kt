/*
 * Shows a day, hour, minute and second countdown driven by a CountDownTimer. Construction reads
 * the styling attributes, inflates the layout, and applies colors, separators, unit visibility and
 * backgrounds once, leaving the view hidden. startCountdown then shows the view and replaces any
 * running timer. Each tick writes two-digit values into the number views, and detaching from the
 * window cancels the timer.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.library.R
import com.elrotia.library.utils.TimeUtil
import java.math.BigDecimal

class CountdownView : LinearLayout {

    private var timer: CountDownTimer? = null

    private lateinit var mDayTv: TextView
    private lateinit var mDayTextTv: TextView
    private lateinit var mHourTv: TextView
    private lateinit var mHourTextTv: TextView
    private lateinit var mMinTv: TextView
    private lateinit var mMinTextTv: TextView
    private lateinit var mSecTv: TextView
    private lateinit var mSecTextTv: TextView

    /**
     * These fields reach the child views only inside initAttributes during construction, so
     * changing them later does not restyle views that are already built.
     */
    @JvmField
    var bgRadius: Int = 0
    @JvmField
    var bgColor: Int = 0
    @JvmField
    var timeColor: Int = 0
    @JvmField
    var separateColor: Int = 0
    @JvmField
    var separateStyle: Int = 0
    @JvmField
    var showDay: Boolean = true
    @JvmField
    var showHour: Boolean = true
    @JvmField
    var showMin: Boolean = true
    @JvmField
    var showSecond: Boolean = true

    constructor(context: Context?) : super(context) {
        initAttributes(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    /**
     * Attributes are read before inflating because the styling block below uses the fields they
     * set. Without an AttributeSet the field defaults apply, which leave every color at 0, fully
     * transparent, and separateStyle at 0.
     */
    private fun initAttributes(attributeSet: AttributeSet?) {
        visibility = GONE
        if (attributeSet != null) {
            context.obtainStyledAttributes(attributeSet, R.styleable.McdCountDown).apply {
                bgRadius =
                    getDimensionPixelSize(R.styleable.McdCountDown_bgRadius, 0)
                bgColor = getColor(R.styleable.McdCountDown_bgColor, ContextCompat.getColor(context, R.color.lib_black_333))
                timeColor = getColor(R.styleable.McdCountDown_timeColor, ContextCompat.getColor(context, R.color.lib_white))
                separateColor = getColor(R.styleable.McdCountDown_separateColor, ContextCompat.getColor(context, R.color.lib_black_999))
                separateStyle = getInt(R.styleable.McdCountDown_separateStyle, 0)
                showDay = getBoolean(R.styleable.McdCountDown_showDay, true)
                showHour = getBoolean(R.styleable.McdCountDown_showHour, true)
                showMin = getBoolean(R.styleable.McdCountDown_showMin, true)
                showSecond = getBoolean(R.styleable.McdCountDown_showSecond, true)
            }.run {
                recycle()
            }

        }
        inflate(context, R.layout.lib_view_countdown, this).apply {
            mDayTv = findViewById(R.id.tv_day)
            mDayTextTv = findViewById(R.id.tv_day_text)
            mHourTv = findViewById(R.id.tv_hour)
            mHourTextTv = findViewById(R.id.tv_hour_text)
            mMinTv = findViewById(R.id.tv_min)
            mMinTextTv = findViewById(R.id.tv_min_text)
            mSecTv = findViewById(R.id.tv_sec)
            mSecTextTv = findViewById(R.id.tv_sec_text)
    
            // Style 1 writes a unit word after each number. Any other value puts the dot separator
            // after day, hour and minute and leaves the seconds suffix empty, so nothing trails
            // the last number.
            if (separateStyle == 1) {
                mDayTextTv.text = context.getString(R.string.lib_countdown_day)
                mHourTextTv.text = context.getString(R.string.lib_countdown_hour)
                mMinTextTv.text = context.getString(R.string.lib_countdown_min)
                mSecTextTv.text = context.getString(R.string.lib_countdown_sec)
            } else {
                val separate = context.getString(R.string.lib_countdown_dot)
                listOf(mDayTextTv, mHourTextTv, mMinTextTv).forEach {
                    it.text = separate
                }
                mSecTextTv.text = ""
            }
    
            // Each flag hides a number together with its suffix.
            setViewsVisible(showDay, mDayTv, mDayTextTv)
            setViewsVisible(showHour, mHourTv, mHourTextTv)
            setViewsVisible(showMin, mMinTv, mMinTextTv)
            setViewsVisible(showSecond, mSecTv, mSecTextTv)
    
    
            listOf(mDayTv, mHourTv, mMinTv, mSecTv).forEach {
                it.setTextColor(timeColor)
            }
    
            listOf(mDayTextTv, mHourTextTv, mMinTextTv, mSecTextTv).forEach {
                it.setTextColor(separateColor)
            }
    
    
            // Each number view gets its own GradientDrawable, filled with bgColor and rounded by
            // bgRadius in pixels.
            listOf(mDayTv, mHourTv, mMinTv, mSecTv).forEach {
                val gd = GradientDrawable()
                gd.shape = GradientDrawable.RECTANGLE
                gd.setColor(bgColor)
                gd.cornerRadius = bgRadius.toFloat()
                it.background = gd
            }
        }
    }

    /**
     * Can be called repeatedly, and each call shows the view and starts over from limitTime. With
     * a limitTime of 0 or less, CountDownTimer calls onFinish at start without any tick, so the
     * listener fires at once and the numbers are not updated.
     */
    fun startCountdown(limitTime: Long, complete: OnFinishListener?) {
        visibility = VISIBLE
        timer?.cancel()
        timer = null
        if (timer == null) {
            // limitTime is in seconds and is converted to milliseconds, ticking once per second. A
            // timer that already exists is cancelled and replaced, so a later call uses its own
            // duration and listener.
            timer = object : CountDownTimer(limitTime * 1000, 1000) {
                // p0 is the number of milliseconds remaining; for a limitTime of 90 the first
                // ticks report just under 90000.
                override fun onTick(p0: Long) {
                    setTimeText(p0)
                }

                // Runs only when the countdown completes; cancelling through a new startCountdown
                // or a detach does not call it.
                override fun onFinish() {
                    complete?.onFinish()
                }
            }
        }
        timer?.start()
    }

    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda.
     */
    fun interface OnFinishListener {
        fun onFinish()
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden unit takes no space and the remaining units
     * close up.
     */
    private fun setViewsVisible(visibleCmd: Boolean, vararg views: View) {
        views.forEach { view ->
            view.visibility = if (visibleCmd) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * TimeUtil.formatTimeToList has to return at least four values. Indices 0 to 3 fill the day,
     * hour, minute and second views in that order, whether or not those views are shown.
     */
    private fun setTimeText(timeMillis: Long) {
        val timeList = TimeUtil.formatTimeToList(timeMillis)
        mDayTv.text = timeList[0].formatTwoDigits()
        mHourTv.text = timeList[1].formatTwoDigits()
        mMinTv.text = timeList[2].formatTwoDigits()
        mSecTv.text = timeList[3].formatTwoDigits()
    }

    /**
     * Pads single-digit values: 7 becomes "07", 12 stays "12", and 120 prints as "120" with no
     * truncation.
     */
    private fun BigDecimal.formatTwoDigits(): String {
        return if (this >= BigDecimal(10)) {
            this.toString()
        } else {
            "0$this"
        }
    }

    /**
     * Cancelling on detach keeps ticks from updating a view that is off screen. Reattaching does
     * not restart the countdown, so startCountdown has to be called again.
     */
    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

}
