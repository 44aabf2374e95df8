/*
 * Turns a reservation date dialog's wheel selections into one DayPartTimeData, passes it to the
 * dialog's listener and then dismisses the dialog. In nowSelect mode it reads one wheel over
 * nowTimeList; otherwise it combines the date, hour and minute wheels. A missing wheel or a
 * negative index reports null. Some selections report nothing at all.
 */
package app.ui.dialog

import android.view.View
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.TimeUtil

class TimeSelectConfirmListener(val dialog: ReservationDateDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (dialog.nowSelect) {
            // A null wheel gives -1 and so reports null.
            val selectIndex = dialog.timeNowLoopView?.getSelectedItem() ?: -1
            if (selectIndex < 0) {
                dialog.listener?.onTimeSelected(null)
            } else {
                // A null nowTimeList gives a null item, which matches neither branch, so no
                // listener call is made.
                val selectInfo = dialog.nowTimeList?.get(selectIndex)
                if (selectInfo?.isEstimateTime == true) {
                    // 预估时间
                    val nowTime = DayPartTimeData()
                    nowTime.dateText = selectInfo?.dateText ?: ""
                    nowTime.dayPartCode = selectInfo?.dayPartCode ?: ""
                    nowTime.dayPartName = selectInfo?.dayPartName ?: ""
                    // Parses the item's date with the YEAR_MINUTE_ENGLISH pattern twice, splitting
                    // it into a date string and a time string.
                    nowTime.date = TimeUtil.changeTimeType(
                        selectInfo?.date,
                        TimeUtil.YEAR_MINUTE_ENGLISH,
                        TimeUtil.YEAR_MONTH_DAY_ENGLISH
                    )
                    nowTime.time = TimeUtil.changeTimeType(
                        selectInfo?.date,
                        TimeUtil.YEAR_MINUTE_ENGLISH,
                        TimeUtil.HOUR_MIN_ENGLISH
                    )
                    nowTime.isEstimateTime = true
                    dialog.listener?.onTimeSelected(nowTime)
                } else if (selectInfo?.isRightNow == true) {
                    // 立即取
                    val nowTime = DayPartTimeData()
                    nowTime.dateText = selectInfo.dateText ?: ""
                    nowTime.dayPartCode = selectInfo.dayPartCode ?: ""
                    nowTime.dayPartName = selectInfo.dayPartName ?: ""
                    nowTime.isRightNow = true
                    dialog.listener?.onTimeSelected(nowTime)
                }
            }
        } else {
            // All three wheels must exist and have a selection, or null is reported.
            val dateIndex = dialog.leftLoopView?.getSelectedItem() ?: -1
            val hourIndex = dialog.centerLoopView?.getSelectedItem() ?: -1
            val minIndex = dialog.rightLoopView?.getSelectedItem() ?: -1
            if (dateIndex < 0 || hourIndex < 0 || minIndex < 0) {
                dialog.listener?.onTimeSelected(null)
            } else {
                // A null dateList leaves date and dateText as "".
                val dateInfo = dialog.dateList?.get(dateIndex)
                // Out-of-range hour or minute selection: nothing is reported
                if (hourIndex < (dialog.hourList?.size ?: 0) && minIndex < (dialog.minuteList?.size ?: 0)) {
                    val hourInfo = dialog.hourList?.get(hourIndex)
                    val minInfo = dialog.minuteList?.get(minIndex)
                    val selectTime = DayPartTimeData()
                    selectTime.date = dateInfo?.date ?: ""
                    selectTime.dateText = dateInfo?.dateText ?: ""
                    selectTime.dayPartName = hourInfo?.dayPartName ?: ""
                    // A minute entry without time reports null even when both indices are in
                    // range.
                    if (minInfo?.time == null) {
                        dialog.listener?.onTimeSelected(null)
                    } else {
                        val selectHour = hourInfo?.hourText
                        val selectMinutes = minInfo?.minuteText
                        // Both time and timeText become "hour:minute", e.g. hourText "09" and
                        // minuteText "30" give "09:30". dayPartCode comes from the minute entry
                        // and dayPartName from the hour entry.
                        val selectTimeFull = String.format("%s:%s", selectHour, selectMinutes)
                        selectTime.hourText = selectHour
                        selectTime.minuteText = selectMinutes
                        selectTime.dayPartCode = minInfo?.dayPartCode ?: ""
                        selectTime.time = selectTimeFull
                        selectTime.timeText = selectTimeFull
                        dialog.listener?.onTimeSelected(selectTime)
                    }
                }
            }
        }
        // Runs after every branch, including those that report nothing.
        dialog.dismiss()
    }
}
