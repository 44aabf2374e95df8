/*
 * Shows a bottom popup with two snapping wheel lists, one for days and one for half-hour times,
 * and reports the chosen day and time as one Date. initViews builds the lists; the first offered
 * day and time are the earliest whose slot lies past now plus the current store's minimum advance
 * minutes, or 30 without a store. The day and time snap listeners share mSelectedDayIndex,
 * mSelectedTimeIndex, mSelectedDate and mTimesAdapter. A snap on the day list swaps in a new time
 * adapter and resets the time. Confirm passes mSelectedDate to the listener, then dismisses the
 * popup.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.order.adapter.DatePickerAdapter;
import com.ralnotra.mcdcoreapp.order.util.DatePickerSnapHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.utils.DateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DatePicker {
    /**
     * Blank rows padded above and below every wheel's items, so that the first and last items can
     * reach the centre; a snapped view position minus this value gives the data index.
     */
    private static final int EMPTY_ROWS = 2;

    private Activity mActivity;
    private DatePickerStatusListener mListener;
    private PopupWindow mPopupWindow;
    /**
     * Replaced each time a different day is snapped; the time snap listener reads this field, so
     * it always centres a row in the adapter currently shown.
     */
    private DatePickerAdapter mTimesAdapter;

    // keep track of which position is selected
    private int mSelectedDayIndex;
    private int mSelectedTimeIndex;

    // currently selected day and time
    private Date mSelectedDate;

    /**
     * The listener may be null; every callback is guarded by a null check.
     */
    public DatePicker(Activity activity, DatePickerStatusListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Must run before either button is tapped, since the click listeners dismiss through
     * mPopupWindow, which is assigned here.
     */
    public void show() {
        View popupView = mActivity.getLayoutInflater().inflate(R.layout.view_date_picker, null);
        initViews(popupView);

        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // Show at the bottom of the view
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
        // Fires on every dismissal, cancel and confirm included, so a confirm reaches the listener
        // as onDateSelected followed by onDismissed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onDismissed();
                }
            }
        });
    }

    /**
     * Resets both indexes so a repeated show() starts at the first day and first time again.
     */
    private void initViews(View view) {
        mSelectedDayIndex = 0;
        mSelectedTimeIndex = 0;

        // create the day/time lists
        final List<Date> dayList = getDayList();
        // Finds the first day offset that has any valid slot, e.g. at 23:50 with a 30-minute
        // minimum no slot today passes 00:20, so this yields 1 and today is dropped.
        final int initMinDayListIndex = getMinDayListIndex(dayList, getTimeList());
        final List<Date> initDayList = dayList.subList(initMinDayListIndex, dayList.size());
        final List<Date> allTimesList = getTimeList();
        // Drops the earlier slots of the first offered day; at 10:10 with a 30-minute minimum the
        // threshold is 10:40, so the list starts at index 22, 11:00.
        final List<Date> initTimeList = allTimesList.subList(getMinTimeListIndex(allTimesList, initMinDayListIndex), allTimesList.size());

        // full list of times for days other than the first one
        final List<Date> initTimeList2 = getTimeList();

        // setup the day/time recycler views
        RecyclerView daysRecyclerView = (RecyclerView) view.findViewById(R.id.date_picker_list_days);
        RecyclerView timesRecyclerView = (RecyclerView) view.findViewById(R.id.date_picker_list_times);

        // The day list must know all three time lists so it can swap the time wheel when another
        // day is snapped.
        setupDaysList(daysRecyclerView, timesRecyclerView, initDayList, initTimeList, initTimeList2);
        setupTimesList(timesRecyclerView, initDayList, initTimeList, initTimeList2);

        // cancel button listener
        view.findViewById(R.id.date_picker_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("yydd_quxiao");

                mPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // confirm button listener
        view.findViewById(R.id.date_picker_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //Saving Date info
                HashMap<String, String> jice = new HashMap<String, String>();
                jice.put("EVENT_NAME", "yydd_queding");
                jice.put("riqi", DateUtils.formatDate(mSelectedDate, "yyyy-MM-dd"));
                jice.put("time", DateUtils.formatDate(mSelectedDate, "HH:mm"));
                AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
                Analytics.track(AnalyticType.Event, args);
                if (mListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mSelectedDate.getTime());
                    // Only seconds are cleared; the milliseconds left over from the Calendar
                    // instance that built the slot remain.
                    calendar.set(Calendar.SECOND, 0);
                    mListener.onDateSelected(calendar.getTime());
                }

                mPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * initTimes serves the first offered day and timeList every later day. The last day gets only
     * the slots earlier than the current time of day.
     */
    private void setupDaysList(RecyclerView daysRecyclerView, final RecyclerView timesRecyclerView, final List<Date> initDays, final List<Date> initTimes, final List<Date> timeList) {
        daysRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        final DatePickerAdapter adapter = new DatePickerAdapter(formatDays(initDays), mActivity, EMPTY_ROWS);
        daysRecyclerView.setAdapter(adapter);

        // Computed once when the wheel is built, so the last day's cut-off stays fixed while the
        // popup is open.
        final List<Date> currentTimesList = trimToCurrTime(timeList);

        final int lastDaysIndex = initDays.size() - 1;
        final DatePickerSnapHelper snapHelper = new DatePickerSnapHelper();
        snapHelper.attachToRecyclerView(daysRecyclerView);
        snapHelper.setOnViewSnappedListener(new DatePickerSnapHelper.OnViewSnappedListener() {

            @Override
            public void onViewSnapped(int viewPosition) {
                // get data index
                int daySelectedIndex = viewPosition - EMPTY_ROWS;
                // check if a new selection is made
                if (mSelectedDayIndex != daySelectedIndex) {
                    List<Date> selectedTimeList;

                    // Branch order matters: if only one day is offered, index 0 is also the last
                    // index and takes the trimmed list.
                    if (daySelectedIndex == lastDaysIndex) {
                        // selects the last day in the x-days list
                        selectedTimeList = currentTimesList;
                    } else if (daySelectedIndex == 0) {
                        // selects the first day in the x-days list
                        selectedTimeList = initTimes;
                    } else {
                        // other days are all available from 00:00 to 23:30
                        selectedTimeList = timeList;
                    }

                    // A fresh adapter puts the time wheel back on its first row, matching the
                    // reset index below.
                    mTimesAdapter = new DatePickerAdapter(formatTimes(selectedTimeList), mActivity, EMPTY_ROWS);
                    timesRecyclerView.setAdapter(mTimesAdapter);
                    // reset selected time, adjusting date accordingly
                    mSelectedTimeIndex = 0;
                    mSelectedDate = getAdvanceDeliveryTime(initDays.get(daySelectedIndex), selectedTimeList.get(0));
                }

                // Updated after the comparison above so that the check sees the previously
                // selected day.
                mSelectedDayIndex = daySelectedIndex;
                adapter.setCenteredViewPosition(viewPosition);
            }
        });
    }

    /**
     * Sets the initial mSelectedDate and builds the time wheel from the first day's times.
     */
    private void setupTimesList(RecyclerView timesRecyclerView,
                                final List<Date> initDays,
                                final List<Date> initTimes,
                                final List<Date> allTimes) {

        // With no day or time to combine, the current moment is used so that confirm still has a
        // date.
        if (!initDays.isEmpty() && !initTimes.isEmpty()) {
            mSelectedDate = getAdvanceDeliveryTime(initDays.get(0), initTimes.get(0));
        } else {
            // date fallback
            mSelectedDate = Calendar.getInstance().getTime();
        }

        timesRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        mTimesAdapter = new DatePickerAdapter(formatTimes(initTimes), mActivity, EMPTY_ROWS);
        timesRecyclerView.setAdapter(mTimesAdapter);

        final DatePickerSnapHelper snapHelper = new DatePickerSnapHelper();
        snapHelper.attachToRecyclerView(timesRecyclerView);
        // Indexing allTimes for every day after the first also holds for the last day, because its
        // trimmed list is an in-order prefix of the full list and so the same index gives the same
        // slot. Example: view position 3 maps to index 1, initTimes[1] on the first day.
        snapHelper.setOnViewSnappedListener(new DatePickerSnapHelper.OnViewSnappedListener() {

            @Override
            public void onViewSnapped(int viewPosition) {
                // get data index
                mSelectedTimeIndex = viewPosition - EMPTY_ROWS;

                // verifies which time list to select, depending if user selected the current date
                Date selectedTime = (mSelectedDayIndex == 0) ? initTimes.get(mSelectedTimeIndex) :
                        allTimes.get(mSelectedTimeIndex);

                mSelectedDate = getAdvanceDeliveryTime(initDays.get(mSelectedDayIndex), selectedTime);

                mTimesAdapter.setCenteredViewPosition(viewPosition);
            }
        });
    }

    /**
     * Returns 48 slots from today's midnight in 30-minute steps, so i = 47 gives 23:30; seconds
     * and milliseconds keep the values of the moment each Calendar was created.
     */
    private List<Date> getTimeList() {
        List<Date> timeList = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, 0);
            time.set(Calendar.MINUTE, 0);
            time.add(Calendar.MINUTE, 30 * i);
            timeList.add(time.getTime());
        }

        return timeList;
    }

    /**
     * Returns 8 dates, today plus 0 to 7 days, each keeping the current time of day.
     */
    private List<Date> getDayList() {
        List<Date> dateList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // create the lists
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, i);
            dateList.add(date.getTime());
        }

        return dateList;
    }

    /**
     * Tests each slot against the day offset i, not the date stored at i; falls back to 0 if no
     * day has a valid slot.
     */
    private int getMinDayListIndex(List<Date> dayList, List<Date> timeList) {
        for (int i = 0; i < dayList.size(); i++) {
            for (Date time: timeList) {
                if (checkIfSelectedDateTimeIsValid(time, i)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Returns 0 when no slot is valid, so the whole list is then offered.
     */
    private int getMinTimeListIndex(List<Date> timeList, int dayAddition) {
        for (int i = 0; i < timeList.size(); i++) {
            if (checkIfSelectedDateTimeIsValid(timeList.get(i), dayAddition)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Builds today's date at the slot's hour and minute, moves it dayAddition days ahead and
     * compares it with now plus the store's minimum.
     */
    private boolean checkIfSelectedDateTimeIsValid(Date time, int dayAddition) {
        Calendar totalTime = Calendar.getInstance();
        Calendar selectedTime = Calendar.getInstance();
        selectedTime.setTime(time);

        // update hours and minutes to match selected time
        totalTime.set(Calendar.HOUR_OF_DAY, selectedTime.get(Calendar.HOUR_OF_DAY));
        totalTime.set(Calendar.MINUTE, selectedTime.get(Calendar.MINUTE));
        // update selected day
        totalTime.add(Calendar.DATE, dayAddition);

        Store store = OrderHelper.getCurrentStore();
        Calendar timeAfter = Calendar.getInstance();
        if (store != null) {
            // validate if selected time is after the minimum advanced order available
            timeAfter.add(Calendar.MINUTE, store.getAdvancedOrderMinimumTimeLimitMinutes());
        } else {
            timeAfter.add(Calendar.MINUTE, 30);
        }

        // Strictly after: a slot exactly at the threshold is rejected.
        return totalTime.after(timeAfter);
    }

    /**
     * Keeps the slots whose time of day is before now, preserving their ascending order, so the
     * result is a prefix of the input.
     */
    private List<Date> trimToCurrTime(List<Date> allTimesList) {
        List<Date> list = new ArrayList<Date>();
        Date time = Calendar.getInstance().getTime();
        for (Date date : allTimesList) {
           if (date.before(time)) {
               list.add(date);
           }
        }

        return list;
    }

    /**
     * Output has n + 2 * EMPTY_ROWS entries, e.g. 48 slots give 52 rows, and row p holds slot p -
     * 2.
     */
    private List<String> formatTimes(List<Date> timeList) {
        // adds initial empty rows
        List<String> timeStringList = new ArrayList<>();
        for (int i = 0; i < EMPTY_ROWS; i++) {
            timeStringList.add("");
        }

        // add formatted timestamps
        for (Date time : timeList) {
            timeStringList.add(DateUtils.formatDate(time, "HH:mm", Locale.US));
        }

        // add empty rows at the end
        for (int i = 0; i < EMPTY_ROWS; i++) {
            timeStringList.add("");
        }

        return timeStringList;
    }

    /**
     * Same padding layout as formatTimes, with each day shown by its day-of-week description.
     */
    private List<String> formatDays(List<Date> dayList) {
        // adds initial empty rows
        List<String> dayStringList = new ArrayList<>();
        for (int i = 0; i < EMPTY_ROWS; i++) {
            dayStringList.add("");
        }

        // add formatted day descriptions
        for (Date day : dayList) {
            dayStringList.add(DateUtil.mapDayOfWeekToStringDesc(day, mActivity));
        }

        // add empty rows at the end
        for (int i = 0; i < EMPTY_ROWS; i++) {
            dayStringList.add("");
        }

        return dayStringList;
    }

    /**
     * combines the selected day with the hour and minute of the selected time
     *
     * @param day  selected day
     * @param time selected time
     * @return combined date, or null if either argument is null
     */
    private Date getAdvanceDeliveryTime(Date day, Date time) {
        Date deliveryTime = null;

        if (day != null && time != null) {
            Calendar dayCal = Calendar.getInstance();
            dayCal.setTime(day);

            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(time);

            // Only hour and minute come from time; the seconds and milliseconds of day are kept.
            dayCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
            dayCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));

            deliveryTime = dayCal.getTime();
        }

        return deliveryTime;
    }

    /**
     * Receives the confirmed date and every dismissal of the popup.
     */
    public interface DatePickerStatusListener {
        void onDismissed();
        void onDateSelected(Date selectedDate);
    }
}
