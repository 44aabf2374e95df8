/*
 * Plain model with getters and setters for one calendar entry. Its week day uses the same Sunday =
 * 0 numbering that getProductsForOrdering derives from Calendar. The times are kept as strings, so
 * nothing here parses or checks them.
 */
package com.ralnotra.sdk.modules.storelocator;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A day part of a store on a week day (Sunday = 0): the menu type it serves and its hours ("HH:mm").
 */
public class MenuTypeCalendarItem extends AppModel {

    private int mMenuTypeId;
    private int mWeekDay;
    private String mFromTime;
    private String mToTime;

    public int getMenuTypeId() {
        return mMenuTypeId;
    }

    public void setMenuTypeId(int menuTypeId) {
        mMenuTypeId = menuTypeId;
    }

    public int getWeekDay() {
        return mWeekDay;
    }

    public void setWeekDay(int weekDay) {
        mWeekDay = weekDay;
    }

    public String getFromTime() {
        return mFromTime;
    }

    public void setFromTime(String fromTime) {
        mFromTime = fromTime;
    }

    public String getToTime() {
        return mToTime;
    }

    public void setToTime(String toTime) {
        mToTime = toTime;
    }
}
