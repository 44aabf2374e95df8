/*
 * Lets the user pick an advance delivery day and half-hour slot, then returns the chosen moment to
 * the host activity. setData builds seven days from today and 48 slots from midnight, and drops
 * days and slots that fall before now plus the store's minimum advance time. It then binds a day
 * list and a time list. mDayListIndex is shared state: day taps set it and swap the time list, and
 * time taps read it to pair a slot with a day. A time tap merges the day's date with the slot's
 * hour and minute, and finishes the activity with that Date as "order_advance_order_result".
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.order.activity.OrderAdvanceDeliverySelectionActivity;
import com.ralnotra.mcdcoreapp.order.adapter.AdvanceOrderAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderAdvanceDeliveryFragment extends McDBaseFragment {

    /**
     * Assigned by a cast in onAttach, so the host must be OrderAdvanceDeliverySelectionActivity.
     */
    OrderAdvanceDeliverySelectionActivity mActivity;
    private RecyclerView mDeliveryDateView;
    private RecyclerView mDeliveryTimeView;
    /**
     * Position in visibleDays, not in the full seven-day list; setData resets it to 0.
     */
    private int mDayListIndex;
    /**
     * Filled on first use from the store's adjusted menu calendar and reused after that.
     */
    List<MenuTypeCalendarItem> currentStoreMenuCalendar;
    private McDTextView mDeliveryAsap;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (OrderAdvanceDeliverySelectionActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_advance_order_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setData();
    }

    private void initView(View view) {
        LinearLayoutManager deliveryDataLayoutManager = new LinearLayoutManager(mActivity);
        mDeliveryDateView = view.findViewById(R.id.delivery_day_table);
        mDeliveryDateView.setHasFixedSize(true);
        mDeliveryDateView.setLayoutManager(deliveryDataLayoutManager);
        final LinearLayoutManager deliveryTimeLayoutManager = new LinearLayoutManager(mActivity);
        mDeliveryTimeView = view.findViewById(R.id.delivery_time_table);
        mDeliveryTimeView.setHasFixedSize(true);
        mDeliveryTimeView.setLayoutManager(deliveryTimeLayoutManager);
        mDeliveryAsap = view.findViewById(R.id.delivery_asap);
    }

    private void setData() {
        mActivity.showToolBarTitle(mActivity.getString(R.string.title_advance_delivery_time));
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The ASAP label shows now plus 30 minutes, e.g. 14:10 gives "14:40".
        calendar.add(Calendar.MINUTE, 30);
        String minAdvanceDeliveryTime = dateFormat.format(calendar.getTime());
        mDeliveryAsap.setText(mActivity.getString(R.string.delivery_asap, minAdvanceDeliveryTime));
        final List<Date> dayList = getDayList();
        // dayIndex is the first day with a valid slot. If every slot left today is inside the
        // buffer, it is 1 and today is dropped from visibleDays.
        int dayIndex = getMinDayListIndex(dayList, getTimeList());
        final List<Date> visibleDays = dayList.subList(dayIndex, dayList.size());
        List<Date> timeList = getTimeList();
        // The first valid slot on dayIndex starts the list. At 10:05 with a 30-minute limit, slots
        // must be after 10:35, so 11:00 (index 22) comes first.
        final List<Date> visibleTimes = timeList.subList(getMinTimeListIndex(timeList, dayIndex), timeList.size());
        // Later days show all 48 slots, because each is checked only against the earliest visible
        // day.
        final List<Date> allTime = getTimeList();
        final AdvanceOrderAdapter timeAdapter = new AdvanceOrderAdapter(mActivity, getTimeListAsString(visibleTimes),
                new AdvanceOrderAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        Date selectedTime;
                        // The tapped position indexes the list the day listener last set: trimmed
                        // slots on the first visible day, all slots on any other.
                        if (mDayListIndex == 0) {
                            selectedTime = visibleTimes.get(position);
                        } else {
                            selectedTime = allTime.get(position);
                        }
                        Date deliveryTime = getAdvanceDeliveryTime(
                                visibleDays.get(mDayListIndex), selectedTime);
                        // A result is sent only when both the day and the slot exist.
                        if (deliveryTime != null) {
                            Intent intent = new Intent();
                            intent.putExtra("order_advance_order_result", deliveryTime);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                });
        AdvanceOrderAdapter dayAdapter = new AdvanceOrderAdapter(mActivity,
                getDayListAsString(visibleDays), new AdvanceOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Kept for the time listener, which needs the chosen day when a slot is tapped
                // later.
                mDayListIndex = position;
                if (mDayListIndex == 0) {
                    timeAdapter.setData(getTimeListAsString(visibleTimes));
                } else {
                    timeAdapter.setData(getTimeListAsString(allTime));
                }
            }
        });

        mDeliveryDateView.setAdapter(dayAdapter);
        // Starts on the first visible day, which is why the time adapter is built with
        // visibleTimes.
        mDayListIndex = 0;
        dayAdapter.setSelected(mDayListIndex);
        mDeliveryTimeView.setAdapter(timeAdapter);
    }

    /**
     * Returns the date with the slot's hour and minute; seconds and milliseconds stay from the
     * date. For a date at Tue 09:12:45 and a 18:30 slot it gives Tue 18:30:45. It returns null if
     * either argument is null.
     */
    private Date getAdvanceDeliveryTime(Date date, Date time) {
        if (date == null || time == null) {
            return null;
        }
        Calendar calendarWithDate = Calendar.getInstance();
        calendarWithDate.setTime(date);
        Calendar calendarWithTime = Calendar.getInstance();
        calendarWithTime.setTime(time);
        calendarWithDate.set(Calendar.HOUR_OF_DAY, calendarWithTime.get(Calendar.HOUR_OF_DAY));
        calendarWithDate.set(Calendar.MINUTE, calendarWithTime.get(Calendar.MINUTE));
        return calendarWithDate.getTime();
    }

    /**
     * Keeps the calendar items whose weekday equals today's Calendar.DAY_OF_WEEK; it returns an
     * empty list when no store or calendar is available.
     */
    private List<MenuTypeCalendarItem> getCurrentDateMenuCalendarItem() {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);
        List<MenuTypeCalendarItem> todayCalendar = new ArrayList<>();
        if (currentStoreMenuCalendar == null) {
            Store store = OrderHelper.getStoreInformation();
            if (store != null) {
                currentStoreMenuCalendar = store.getAdjustedMenuTypeCalendar(true);
            }
        }
        if (currentStoreMenuCalendar != null) {
            for (int index = 0; index < currentStoreMenuCalendar.size(); index++) {
                MenuTypeCalendarItem calendarItem = currentStoreMenuCalendar.get(index);

                if (calendarItem.getWeekDay() == dayOfTheWeek) {
                    todayCalendar.add(currentStoreMenuCalendar.get(index));
                }
            }
        }
        return todayCalendar;
    }

    /**
     * Returns the first day index with at least one valid slot. It returns 0 both when day 0
     * qualifies and when none does.
     */
    private int getMinDayListIndex(List<Date> days, List<Date> times) {
        int index = 0;
        for (int i = 0; i < days.size(); i++) {
            for (Date time: times) {
                if (checkIfSelectedDateTimeIsValid(time, i)) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Returns the first slot index valid on the given day, or 0 when none is valid.
     */
    private int getMinTimeListIndex(List<Date> times, int dayOfWeekIndex) {
        int index = 0;
        for (int i = 0; i < times.size(); i++) {
            Date time = times.get(i);
            if (checkIfSelectedDateTimeIsValid(time, dayOfWeekIndex)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Builds today's date with the slot's hour and minute, shifts it by the day offset, and
     * requires it to be strictly after now plus the store's minimum minutes. Seconds come from
     * now, so a 10:30 slot at 10:00:20 with a 30-minute limit compares 10:30:20 with 10:30:20 and
     * fails. With no current store every slot is valid.
     */
    private boolean checkIfSelectedDateTimeIsValid(Date time, int dayOfWeekIndex) {
        boolean valid = true;
        Calendar cal = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        selected.setTime(time);
        cal.set(Calendar.HOUR_OF_DAY, selected.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, selected.get(Calendar.MINUTE));
        cal.add(Calendar.DATE, dayOfWeekIndex);
        Store store = OrderHelper.getCurrentStore();
        if (store != null) {
            Calendar nowPlusBufferTime = Calendar.getInstance();
            nowPlusBufferTime.add(Calendar.MINUTE, store.getAdvancedOrderMinimumTimeLimitMinutes());
            valid = cal.after(nowPlusBufferTime);
        }
        return valid;
    }

    private List<String> getTimeListAsString(List<Date> times) {
        List<String> ret = new ArrayList<>();
        for (Date time:times) {
            // The pattern has a space after the colon, so 9:30 shows as "09: 30".
            ret.add(DateUtils.formatDate(time, "HH: mm", Locale.US));
        }

        return ret;
    }

    private List<String> getDayListAsString(List<Date> days) {
        List<String> ret = new ArrayList<>();
        for (Date day:days) {
            // Month, day and weekday are rendered with Chinese names.
            ret.add(DateUtils.formatDate(day, "MMMdd (EEE)", Locale.CHINESE));
        }

        return ret;
    }

    /**
     * Makes 48 slots 30 minutes apart from 00:00 to 23:30 on today's date, with seconds left from
     * the current time; i = 47 gives 47 × 30 = 1410 minutes, which is 23:30.
     */
    private List<Date> getTimeList() {
        List<Date> ret = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.add(Calendar.MINUTE, i*30);
            ret.add(calendar.getTime());
        }
        return ret;
    }

    /**
     * Today through six days ahead, each keeping the current time of day; only the date part is
     * used later.
     */
    private List<Date> getDayList() {
        List<Date> ret = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, i);
            ret.add(calendar.getTime());
        }
        return ret;
    }

}
