/*
 * Builds a month calendar for an app widget as nested RemoteViews, one row per week and one cell
 * per day. setCalendarData copies the weeks and rebuilds the ll_week container. Each day cell
 * shows a marker icon, the today marker or the day number. Current-month days with a mark get a
 * broadcast PendingIntent to WidgetCalendarProvider that carries the cell's flat index.
 * loadMarkerImage fetches each image synchronously through Glide's submit().get(), which blocks
 * the calling thread, and puts the bitmap into the given RemoteViews. A week's bubble is shown
 * only when both of its images load.
 */
package com.ralnotra.widget.appwidget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.LogUtil
import com.ralnotra.widget.R
import com.ralnotra.widget.bean.WidgetCalendarData
import com.ralnotra.widget.bean.WidgetCalendarWeek
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class WidgetCalendarView: RemoteViews {

    /**
     * Cleared and refilled on each accepted call, so indexes always refer to the latest data.
     */
    val weeks = ArrayList<WidgetCalendarWeek>()
    /**
     * Used only to compute a day's flat index; every week counts as seven even if its dayList is
     * shorter.
     */
    val daysPerWeek = 7
    var context: Context? = null

    constructor(packageName: String?, layoutId: Int) : super(packageName, layoutId)

    /**
     * 设置日历数据
     */
    fun setCalendarData(context: Context, calendarData: WidgetCalendarData?) {
        // Null or empty data returns early and leaves the earlier views in place.
        if (calendarData == null || calendarData.monthList.isNullOrEmpty()) return
        this.context = context
        weeks.clear()
        weeks.addAll(calendarData.monthList)

        // Clearing first stops repeated calls from stacking duplicate week rows.
        removeAllViews(R.id.ll_week)

        for ((weekIndex, calendarWeek) in weeks.withIndex()) {
            // A skipped null week still uses up an index, so later bindDay values and the
            // last-week check still count it.
            if (calendarWeek == null) continue
            val calendarWeekView = RemoteViews(context.packageName, R.layout.widget_list_calendar_week)
            // A null dayList gives zero cells, and the week row is still added.
            val weekDayCount = calendarWeek.dayList?.size ?: 0
            for (dayIndex in 0 until weekDayCount) {
                val calendarDate = calendarWeek.dayList[dayIndex]
                val calendarDateItemView = RemoteViews(context.packageName, R.layout.widget_list_item_calendar_date)
                // Only current-month days that carry a markType become clickable.
                val hasEffect = calendarDate.isCurrentMonth && !TextUtils.isEmpty(calendarDate.markType)
                // Example: weekIndex 2 and dayIndex 3 give 2 * 7 + 3 = 17.
                val bindDay = (weekIndex * daysPerWeek + dayIndex)
                if (!hasEffect) {
                    // All three click hooks are cleared so the cell has no click target.
                    calendarDateItemView.setOnClickPendingIntent(R.id.rl_day_container, null)
                    calendarDateItemView.setPendingIntentTemplate(R.id.rl_day_container, null)
                    calendarDateItemView.setOnClickFillInIntent(R.id.rl_day_container, null)
                } else {
                    val dayIntent = Intent(context, WidgetCalendarProvider::class.java)
                    dayIntent.action = "android.appwidget.action.MCD_CALENDAR_CLICK"
                    // The index becomes the intent data. Intents that differ only in data produce
                    // distinct PendingIntents even though every one uses request code 0.
                    dayIntent.data = Uri.parse("" + bindDay.toString())
                    val flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, dayIntent, flag)
                    val dayPendingIntent = PendingIntent.getBroadcast(context, 0, dayIntent, flag)
                    PushAutoTrackHelper.hookPendingIntentGetBroadcast(dayPendingIntent, context, 0, dayIntent, flag)
                    calendarDateItemView.setOnClickPendingIntent(R.id.rl_day_container, dayPendingIntent)
                    calendarDateItemView.setPendingIntentTemplate(R.id.rl_day_container, dayPendingIntent)
                    calendarDateItemView.setOnClickFillInIntent(R.id.rl_day_container, dayIntent)
                }

                // The container is emptied so the cell holds only the icon and text added below.
                calendarDateItemView.removeAllViews(R.id.rl_day_container)

                if (!TextUtils.isEmpty(calendarDate.markType)) {
                    // iconClickAnim picks the animated layout; both layouts are filled through
                    // iv_order_date.
                    val iconView = if (calendarDate.iconClickAnim) RemoteViews(context.packageName, R.layout.widget_list_item_calendar_icon_anim) else RemoteViews(context.packageName, R.layout.widget_list_item_calendar_icon)
                    // order, receive and give each use the week's matching image, and an empty URL
                    // adds no icon. "today" matches no branch here and is handled below.
                    when {
                        // 订单、兑奖、赠送
                        "order" == calendarDate.markType && !TextUtils.isEmpty(calendarWeek.orderMarkerImg) -> {
                            loadMarkerImage(context, iconView, calendarWeek.orderMarkerImg, R.id.iv_order_date)
                            calendarDateItemView.addView(R.id.rl_day_container, iconView)
                        }
                        "receive" == calendarDate.markType && !TextUtils.isEmpty(calendarWeek.receiveMarkerImg) -> {
                            loadMarkerImage(context, iconView, calendarWeek.receiveMarkerImg, R.id.iv_order_date)
                            calendarDateItemView.addView(R.id.rl_day_container, iconView)
                        }
                        "give" == calendarDate.markType && !TextUtils.isEmpty(calendarWeek.giveMarkerImg) -> {
                            loadMarkerImage(context, iconView, calendarWeek.giveMarkerImg, R.id.iv_order_date)
                            calendarDateItemView.addView(R.id.rl_day_container, iconView)
                        }
                    }
                }

                val dateTextView = RemoteViews(context.packageName, R.layout.widget_list_item_calendar_text)
                // Defaults to transparent, so the number keeps its space but stays invisible
                // unless dayColor is set and isNeedShowData() is true.
                var textColor = ContextCompat.getColor(context.applicationContext, R.color.lib_transparent)
                if (!TextUtils.isEmpty(calendarDate.dayColor) && calendarDate.isNeedShowData()) {
                    textColor = ColorUtil.parseColor(calendarDate.dayColor, R.color.lib_transparent)
                }

                // A today mark with an image replaces the day number. Without the image, the day
                // falls back to the text.
                if ("today" == calendarDate.markType && !TextUtils.isEmpty(calendarWeek.todayMarkerImg)) {
                    val iconView = if (calendarDate.iconClickAnim) RemoteViews(context.packageName, R.layout.widget_list_item_calendar_icon_anim) else RemoteViews(context.packageName, R.layout.widget_list_item_calendar_icon)
                    loadMarkerImage(context, iconView, calendarWeek.todayMarkerImg, R.id.iv_order_date)
                    calendarDateItemView.addView(R.id.rl_day_container, iconView)
                } else {
                    dateTextView.setTextViewText(R.id.tv_day, calendarDate.day)
                    dateTextView.setTextColor(R.id.tv_day, textColor)
                    dateTextView.setTextViewTextSize(R.id.tv_day, TypedValue.COMPLEX_UNIT_DIP, 10f)
                    calendarDateItemView.addView(R.id.rl_day_container, dateTextView)
                }

                // 分割线，当周最有一天不画线
                calendarDateItemView.setViewVisibility(R.id.view_dash_line_right, if (dayIndex == weekDayCount - 1) View.GONE else View.VISIBLE)

                calendarWeekView.addView(R.id.ll_calendar_week, calendarDateItemView)
            }
            // The bubble container is emptied before one pop view is added, so it never holds two.
            if (calendarWeek.showBubble) {
                calendarWeekView.removeAllViews(R.id.rl_week_day_pop)
                val dayPopView = RemoteViews(context.packageName, R.layout.widget_calendar_pop)
                val popLoadResult = loadMarkerImage(context, dayPopView, calendarWeek.bubbleBg, R.id.iv_day_pop)
                val talkLoadResult = loadMarkerImage(context, dayPopView, calendarWeek.bubbleText, R.id.iv_day_talk)
                calendarWeekView.addView(R.id.rl_week_day_pop, dayPopView)
                // Example: bubbleBg loads but bubbleText is empty, so the bubble is GONE.
                calendarWeekView.setViewVisibility(R.id.rl_week_day_pop, if (popLoadResult && talkLoadResult) View.VISIBLE else View.GONE)
            } else {
                calendarWeekView.setViewVisibility(R.id.rl_week_day_pop, View.GONE)
            }
            // Compared against weeks.lastIndex, so if the last entry is null, no added row hides
            // its line.
            calendarWeekView.setViewVisibility(R.id.ll_week_line, if (weekIndex == weeks.lastIndex) View.GONE else View.VISIBLE)
            addView(R.id.ll_week, calendarWeekView)
        }
    }

    /**
     * Returns true only when a bitmap was set and made visible.
     */
    fun loadMarkerImage(context: Context?, dayItemView: RemoteViews?, imageUrl: String?, imageViewId: Int): Boolean {
        var result = false
        // A null view or empty URL returns false without touching visibility.
        if (dayItemView == null || TextUtils.isEmpty(imageUrl)) return result
        try {
            // A null context leaves the bitmap null, and the image is hidden below.
            val bitmap = context?.applicationContext?.let {
                Glide.with(it)
                        .asBitmap()
                        .load(imageUrl as Any?)
                        .apply(RequestOptions().centerCrop().transform(RoundedCorners(1)))
                        .submit()
                        .get()
            }

            if (bitmap != null) {
                dayItemView.setImageViewBitmap(imageViewId, bitmap)
                dayItemView.setViewVisibility(imageViewId, View.VISIBLE)
                result = true
            } else {
                dayItemView.setViewVisibility(imageViewId, View.GONE)
            }
        } catch (e: java.lang.Exception) {
            // On failure, visibility is left unchanged and false is returned.
            LogUtil.e(WidgetCalendarView::class.java.name, "calendar image error: " + e.message)
            e.printStackTrace()
        }
        return result
    }

}
