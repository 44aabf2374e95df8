/*
 * Models one store as the store search returns it and answers time questions about it: whether it
 * is open, which menu type (day part) is served at a given moment, and how long a menu has left.
 * Day-part answers all pass through the private calendar() choice between the delivery and the
 * regular calendar, then filter its items by week day (0 = Sunday) and by "HH:mm" times turned
 * into minutes of the day. Times meant to be store time shift the device clock by mTimeDifference
 * milliseconds. The object is carried between Android components as a Parcelable through the base
 * class's field reader and writer.
 */
package com.ralnotra.sdk.modules.storelocator;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.connectors.middleware.model.MWLocation;
import com.ralnotra.sdk.connectors.middleware.model.MWPointOfDistributionItem;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.MenuType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A restaurant: where it is, how to reach it, its opening hours and day parts, what it offers and whether it takes mobile orders.
 */
public class Store extends AppModel implements Parcelable {

    private Integer mStoreId;
    private String mStoreName;
    private String mName;
    private Integer mStoreFavoriteId;
    private String mStoreFavoriteName;
    private String mAddress1;
    private String mAddress2;
    private String mCity;
    private String mState;
    private String mPostalCode;
    private String mCountry;
    private String mPhoneNumber;
    private Double mLatitude;
    private Double mLongitude;
    /**
     * A primitive, so a store whose distance was never set reports 0.
     */
    private double mDistance;
    private String mStoreURL;
    private String mStoreType;
    private String mGBLNumber;
    private String mGeneralStatus;
    /**
     * Fallback for isStoreOpen, used only while mCurrentStoreStatus is null.
     */
    private boolean mGeneralStatusIsOpen;
    /**
     * When set, this text alone decides isStoreOpen, whatever mGeneralStatusIsOpen holds.
     */
    private String mCurrentStoreStatus;
    private boolean mHasMobileOffers;
    private Boolean mHasMobileOrdering;
    private boolean mBagChargeEnabled;
    private List<String> mFacilityNames;
    private List<String> mStoreHours;
    private List<String[]> mStoreOperatingHours;
    private List<String> mStoreLongestHours;
    private List<String[]> mStoreLongestOperatingHours;
    private List<MenuTypeCalendarItem> mMenuTypeCalendar;
    /**
     * Used instead of mMenuTypeCalendar for delivery only when it is non-null and non-empty; see
     * calendar().
     */
    private List<MenuTypeCalendarItem> mDeliveryMenuTypeCalendar;
    private List<MWPointOfDistributionItem> mPODs;
    private List<PODLocation> mPodLocations;
    private List<MWLocation> mLocations;
    private List<String> mOutageProducts;
    private Integer mAdvancedOrderMinimumTimeLimitMinutes;
    private Integer mAdvancedOrderMaximumTimeLimitMinutes;
    private String mExpectedDeliveryTime;
    private Date mCurrentDate;
    /**
     * Milliseconds added to the device clock to get store time, as getCurrentMenuTypeIDAtStore and
     * getMenuEndingTime do; 0 means the device clock is taken as store time.
     */
    private long mTimeDifference;
    private TableService mTableService;

    /**
     * The table service of the store: whether it is on for eating in and for taking out.
     */
    public static class TableService implements java.io.Serializable {
        private boolean mTableServiceEnableMap;
        private boolean mEatInTableServiceEnabled;
        private boolean mEnablePOSTableService;
        private boolean mTakeOutTableServiceEnabled;

        public boolean isTableServiceEnableMap() {
            return mTableServiceEnableMap;
        }

        public boolean isEatInTableServiceEnabled() {
            return mEatInTableServiceEnabled;
        }

        public boolean isEnablePOSTableService() {
            return mEnablePOSTableService;
        }

        public boolean isTakeOutTableServiceEnabled() {
            return mTakeOutTableServiceEnabled;
        }
    }

    private static final String STATUS_OPEN = "OPEN";

    public boolean isStoreOpen() {
        // Any non-null status other than "OPEN" in any letter case counts as closed. For example,
        // "open" gives true and "Temporarily closed" gives false.
        return mCurrentStoreStatus == null ? mGeneralStatusIsOpen : STATUS_OPEN.equalsIgnoreCase(mCurrentStoreStatus);
    }

    public boolean isStoreClosed() {
        return !isStoreOpen();
    }

    /**
     * A store with an id can be saved as a favorite.
     */
    public boolean canBeFavorited() {
        return mStoreId != null;
    }

    public Location toLocation() {
        // With no coordinates the Location keeps its default 0/0 latitude and longitude, so
        // callers cannot tell a missing position from one at 0,0.
        Location location = new Location("store");
        if (mLatitude != null && mLongitude != null) {
            location.setLatitude(mLatitude);
            location.setLongitude(mLongitude);
        }
        return location;
    }

    /**
     * The week day of the calendar, Sunday = 0 ... Saturday = 6.
     */
    public int getDayOfWeek(Calendar calendar) {
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting SUNDAY gives 0..6.
        // For example, a Wednesday (4) gives 3.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public int getPreviousDayOfWeek(int dayOfWeek) {
        // Adding 6 instead of subtracting 1 keeps the result non-negative under %: Sunday 0 gives
        // (0 + 6) % 7 = 6, Saturday; Wednesday 3 gives 2.
        return (dayOfWeek + 6) % 7;
    }

    /**
     * Never returns null, so callers can iterate without checks. An empty delivery calendar falls
     * back to the regular one, and a missing regular calendar yields a fresh empty list.
     */
    private List<MenuTypeCalendarItem> calendar(boolean delivery) {
        if (delivery && mDeliveryMenuTypeCalendar != null && !mDeliveryMenuTypeCalendar.isEmpty()) {
            return mDeliveryMenuTypeCalendar;
        }
        return mMenuTypeCalendar != null ? mMenuTypeCalendar : new ArrayList<MenuTypeCalendarItem>();
    }

    /**
     * Today's day parts (of delivery when asked and the store has its own), in order.
     */
    public List<MenuTypeCalendarItem> getAdjustedMenuTypeCalendar(boolean delivery) {
        // Takes the week day from the device clock, not shifted by mTimeDifference. The items keep
        // the calendar's own order.
        int today = getDayOfWeek(Calendar.getInstance());
        List<MenuTypeCalendarItem> items = new ArrayList<>();
        for (MenuTypeCalendarItem item : calendar(delivery)) {
            if (item.getWeekDay() == today) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The day part of the time (today's, from its hours), or null when none is on then.
     */
    public MenuTypeCalendarItem getMenuTypeCalendarItemAt(Date time, boolean delivery) {
        // The time is read in the device time zone; the store-time variants shift the Date before
        // passing it here.
        Calendar at = Calendar.getInstance();
        at.setTime(time);
        int day = getDayOfWeek(at);
        int minutes = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
        for (MenuTypeCalendarItem item : calendar(delivery)) {
            if (item.getWeekDay() == day) {
                int from = minutes(item.getFromTime());
                int to = minutes(item.getToTime());
                // A day part whose end is not after its start runs past midnight. For 22:00–02:00
                // (from 1320, to 120), 23:00 = 1380 is inside because 1380 >= 1320. 01:00 = 60 is
                // also inside because 60 < 120, but only when matched against the same week-day
                // item. When from equals to, the first branch needs minutes >= from and minutes <
                // from, so that item never matches. The first matching item in list order wins.
                boolean inside = from <= to ? minutes >= from && minutes < to : minutes >= from || minutes < to;
                if (inside) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Expects "H:mm" or "HH:mm" with non-null text. For example, "07:30" gives 7 * 60 + 30 = 450.
     * Text without a colon or with non-digits throws, and seconds after a second colon are
     * ignored.
     */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /**
     * Today's day part of a menu type, or null when the menu is not served today.
     */
    public MenuTypeCalendarItem getMenuTypeCalendarItem(int menuTypeId) {
        // Searches only the regular calendar for the device's current week day, and returns the
        // first item with that menu type.
        for (MenuTypeCalendarItem item : getAdjustedMenuTypeCalendar(false)) {
            if (item.getMenuTypeId() == menuTypeId) {
                return item;
            }
        }
        return null;
    }

    public MenuTypeCalendarItem getCurrentMenuTypeCalendarItem(boolean delivery) {
        // Uses the device clock as is; getCurrentMenuTypeIDAtStore applies the store's time
        // difference instead.
        return getMenuTypeCalendarItemAt(new Date(), delivery);
    }

    public MenuTypeCalendarItem getCurrentMenuTypeCalendarItem(boolean delivery, Calendar at) {
        return getMenuTypeCalendarItemAt(at.getTime(), delivery);
    }

    /**
     * The menu type served now, or -1 when no day part is on.
     */
    public int getCurrentMenuTypeID(boolean delivery) {
        MenuTypeCalendarItem item = getCurrentMenuTypeCalendarItem(delivery);
        return item == null ? -1 : item.getMenuTypeId();
    }

    public int getCurrentMenuTypeID(Boolean delivery) {
        // A null Boolean counts as not delivery.
        return getCurrentMenuTypeID(Boolean.TRUE.equals(delivery));
    }

    public int getCurrentMenuTypeID() {
        return getCurrentMenuTypeID(false);
    }

    /**
     * The menu type the store serves at the time, or -1.
     */
    /** The menu type the store serves now (store time), or -1. */
    public int getCurrentMenuTypeIDAtStore() {
        // Shifts the current device time by mTimeDifference, then matches it against the regular
        // calendar.
        return getCurrentMenuTypeIDAtStore(new Date(System.currentTimeMillis() + getTimeDifference()));
    }

    public int getCurrentMenuTypeIDAtStore(Date time) {
        MenuTypeCalendarItem item = getMenuTypeCalendarItemAt(time, false);
        return item == null ? -1 : item.getMenuTypeId();
    }

    /**
     * Minutes from now (store time) until today's day part of the menu type ends, or -1 when it has
     * none today or it has ended.
     */
    public long getMenuEndingTime(MenuType menuType, boolean delivery) {
        // Only the first item of the menu type in today's list is considered; the loop returns
        // from inside. The week day comes from the device clock, while the hour and minute come
        // from store time.
        for (MenuTypeCalendarItem item : getAdjustedMenuTypeCalendar(delivery)) {
            if (menuType != null && item.getMenuTypeId() == menuType.getID() && item.getToTime() != null) {
                String[] end = item.getToTime().split(":");
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(now.getTimeInMillis() + getTimeDifference());
                long nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE);
                long endMinutes = Integer.parseInt(end[0].trim()) * 60L + Integer.parseInt(end[1].trim());
                // For example, toTime "10:30" gives 630; at store time 09:45 (585) the result is
                // 45. From 10:30 on the result is -1, and so is a day part running past midnight
                // once its end is numerically before now.
                return endMinutes > nowMinutes ? endMinutes - nowMinutes : -1;
            }
        }
        return -1;
    }

    public Store() {
    }

    protected Store(Parcel in) {
        // Reading and writing both go through the base class with Store.class, so the two sides
        // handle the same fields; keep them in step when adding fields.
        readFields(in, Store.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, Store.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    public Integer getStoreId() {
        return mStoreId;
    }

    public void setStoreId(Integer storeId) {
        mStoreId = storeId;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public void setStoreName(String storeName) {
        mStoreName = storeName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Integer getStoreFavoriteId() {
        return mStoreFavoriteId;
    }

    public void setStoreFavoriteId(Integer storeFavoriteId) {
        mStoreFavoriteId = storeFavoriteId;
    }

    /** The favourite's id as the customer service gives it (a number). */
    public void setStoreFavoriteId(String storeFavoriteId) {
        // Throws NumberFormatException when the trimmed text is not an integer; null clears the
        // id.
        mStoreFavoriteId = storeFavoriteId == null ? null : Integer.valueOf(storeFavoriteId.trim());
    }

    public String getStoreFavoriteName() {
        return mStoreFavoriteName;
    }

    public void setStoreFavoriteName(String storeFavoriteName) {
        mStoreFavoriteName = storeFavoriteName;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public void setAddress1(String address1) {
        mAddress1 = address1;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public void setAddress2(String address2) {
        mAddress2 = address2;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double latitude) {
        mLatitude = latitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double longitude) {
        mLongitude = longitude;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public String getStoreURL() {
        return mStoreURL;
    }

    public void setStoreURL(String storeURL) {
        mStoreURL = storeURL;
    }

    public String getStoreType() {
        return mStoreType;
    }

    public void setStoreType(String storeType) {
        mStoreType = storeType;
    }

    public String getGBLNumber() {
        return mGBLNumber;
    }

    public void setGBLNumber(String gBLNumber) {
        mGBLNumber = gBLNumber;
    }

    public String getGeneralStatus() {
        return mGeneralStatus;
    }

    public void setGeneralStatus(String generalStatus) {
        mGeneralStatus = generalStatus;
    }

    public boolean isGeneralStatusIsOpen() {
        return mGeneralStatusIsOpen;
    }

    public void setGeneralStatusIsOpen(boolean generalStatusIsOpen) {
        mGeneralStatusIsOpen = generalStatusIsOpen;
    }

    public String getCurrentStoreStatus() {
        return mCurrentStoreStatus;
    }

    public void setCurrentStoreStatus(String currentStoreStatus) {
        mCurrentStoreStatus = currentStoreStatus;
    }

    public boolean hasMobileOffers() {
        return mHasMobileOffers;
    }

    public void setHasMobileOffers(boolean hasMobileOffers) {
        mHasMobileOffers = hasMobileOffers;
    }

    public Boolean hasMobileOrdering() {
        return mHasMobileOrdering;
    }

    public void setHasMobileOrdering(Boolean hasMobileOrdering) {
        mHasMobileOrdering = hasMobileOrdering;
    }

    public boolean isBagChargeEnabled() {
        return mBagChargeEnabled;
    }

    public void setBagChargeEnabled(boolean bagChargeEnabled) {
        mBagChargeEnabled = bagChargeEnabled;
    }

    public List<String> getFacilityNames() {
        return mFacilityNames;
    }

    public void setFacilityNames(List<String> facilityNames) {
        mFacilityNames = facilityNames;
    }

    public List<String> getStoreHours() {
        return mStoreHours;
    }

    public void setStoreHours(List<String> storeHours) {
        mStoreHours = storeHours;
    }

    public List<String[]> getStoreOperatingHours() {
        return mStoreOperatingHours;
    }

    public void setStoreOperatingHours(List<String[]> storeOperatingHours) {
        mStoreOperatingHours = storeOperatingHours;
    }

    public List<String> getStoreLongestHours() {
        return mStoreLongestHours;
    }

    public void setmStoreLongestHour(List<String> storeLongestHours) {
        mStoreLongestHours = storeLongestHours;
    }

    public List<String[]> getStoreLongestOperatingHours() {
        return mStoreLongestOperatingHours;
    }

    public void setmStoreLongestOperatingHours(List<String[]> storeLongestOperatingHours) {
        mStoreLongestOperatingHours = storeLongestOperatingHours;
    }

    public List<MenuTypeCalendarItem> getMenuTypeCalendar() {
        return mMenuTypeCalendar;
    }

    public void setMenuTypeCalendar(List<MenuTypeCalendarItem> menuTypeCalendar) {
        mMenuTypeCalendar = menuTypeCalendar;
    }

    public List<MenuTypeCalendarItem> getDeliveryMenuTypeCalendar() {
        return mDeliveryMenuTypeCalendar;
    }

    public void setDeliveryMenuTypeCalendar(List<MenuTypeCalendarItem> deliveryMenuTypeCalendar) {
        mDeliveryMenuTypeCalendar = deliveryMenuTypeCalendar;
    }

    public List<MWPointOfDistributionItem> getPODs() {
        return mPODs;
    }

    public void setPODs(List<MWPointOfDistributionItem> pODs) {
        mPODs = pODs;
    }

    public List<PODLocation> getPodLocations() {
        return mPodLocations;
    }

    public void setPodLocations(List<PODLocation> podLocations) {
        mPodLocations = podLocations;
    }

    public List<MWLocation> getLocations() {
        return mLocations;
    }

    public void setLocations(List<MWLocation> locations) {
        mLocations = locations;
    }

    public List<String> getOutageProducts() {
        return mOutageProducts;
    }

    public void setOutageProducts(List<String> outageProducts) {
        mOutageProducts = outageProducts;
    }

    public Integer getAdvancedOrderMinimumTimeLimitMinutes() {
        return mAdvancedOrderMinimumTimeLimitMinutes;
    }

    public void setAdvancedOrderMinimumTimeLimitMinutes(Integer advancedOrderMinimumTimeLimitMinutes) {
        mAdvancedOrderMinimumTimeLimitMinutes = advancedOrderMinimumTimeLimitMinutes;
    }

    public Integer getAdvancedOrderMaximumTimeLimitMinutes() {
        return mAdvancedOrderMaximumTimeLimitMinutes;
    }

    public void setAdvancedOrderMaximumTimeLimitMinutes(Integer advancedOrderMaximumTimeLimitMinutes) {
        mAdvancedOrderMaximumTimeLimitMinutes = advancedOrderMaximumTimeLimitMinutes;
    }

    public String getExpectedDeliveryTime() {
        return mExpectedDeliveryTime;
    }

    public void setExpectedDeliveryTime(String expectedDeliveryTime) {
        mExpectedDeliveryTime = expectedDeliveryTime;
    }

    public Date getCurrentDate() {
        return mCurrentDate;
    }

    public void setCurrentDate(Date currentDate) {
        mCurrentDate = currentDate;
    }

    public long getTimeDifference() {
        return mTimeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        mTimeDifference = timeDifference;
    }

    public TableService getTableService() {
        return mTableService;
    }

    public void setTableService(TableService tableService) {
        mTableService = tableService;
    }
}
