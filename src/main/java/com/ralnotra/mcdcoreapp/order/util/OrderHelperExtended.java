/*
 * Static helpers for the ordering screens, with no instances involved. They keep shared state in
 * static fields: a cached delivery detail, a customer address being built, the pilot-mode state
 * string, an in-flight flag for status checks and dialog pixel offsets. The code formats
 * estimated-delivery text in one of four configured styles, positions tooltip dialogs over a
 * RecyclerView, computes per-unit prices, calories and menu end times, and routes server error
 * codes to the activity. setPOPUpShiftHeight must run before createOrderOptionsDialog, or the
 * offsets it uses are still zero. Pilot state flows from fetchCurrentPilotStateFromLocation
 * through store lookups into allotPilotStateFromStoreList or checkOutOfOrderZone, and those paths
 * post REFRESH_PILOT_STATE so listeners can re-read getPilotModeOrderingState.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.AddressAliasType;
import com.ralnotra.sdk.modules.models.AddressAliasValue;
import com.ralnotra.sdk.modules.models.AddressElement;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.MenuType;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreDayPartRange;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.utils.ListUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds no instance state: every field and method is static, so a value set by one caller is seen
 * by every other caller in the process.
 */
public class OrderHelperExtended {

    private static final String TAG = OrderHelperExtended.class.getSimpleName();

    /**
     * Horizontal anchor position, compared with the view's x coordinate, above which the tooltip
     * uses the right-side background and animation instead of the left-side ones.
     */
    private static final int ALIGNMENT_CUTOFF = 100;
    /**
     * Fractions of screen height turned into pixel offsets by setPOPUpShiftHeight; on a 2000 px
     * tall screen they give a shift of 40, a minimum of 380, a maximum of 800 and a banner shift
     * of 1250.
     */
    private static final double DEVICE_SCREEN_HEIGHT_INDEX = 0.02;
    private static final double POPUP_MIN_Y_INDEX = 0.19;
    private static final double POPUP_MAX_Y_INDEX = 0.40;
    private static final double BANNER_Y_INDEX = 0.625;
    public static final int STORE_DAY_PART_ERROR_CODE = -1300;

    /**
     * Loaded lazily by getSavedDeliveryAddress; setting it back to null makes the next call reload
     * it from the cache.
     */
    private static OrderDeliveryDetail mSelectedDeliveryAddress;
    /**
     * Pixel offsets derived from screen height; they stay 0 until setPOPUpShiftHeight runs.
     */
    private static int ORDER_DIALOG_SHIFT = 0;
    private static int BANNER_TOOLTIP_Y_SHIFT = 0;
    private static int POPUP_MIN_Y_POSITION = 0;
    private static int POPUP_MAX_Y_POSITION = 0;

    /**
     * Unit text appended after the calorie figure in getProductDetails.
     */
    static String mNutritionUnit;
    /**
     * In-memory flag, also written to local storage by setIsPendingOrderModified;
     * isPendingOrderModified honours it only while a pending check-in order exists.
     */
    static boolean mIsPendingOrderModified;
    public static final String IS_FROM_ORDER_BASKET = "IS_FROM_ORDER_BASKET";
    /**
     * Recomputed on every allowFulfilmentChanges call, so the stored value is only the last
     * result.
     */
    static boolean mAllowFulfilmentChanges;
    /**
     * Keeps makeOrderStatusApiCall from starting a second status request while one is in flight;
     * the response callback and stopPollingForAttendedOrderStatus clear it.
     */
    private static boolean isApiCallInProgress;
    /**
     * Address chosen or built for delivery; null until createNewCustomerAddress or
     * setSelectedDeliveryAddress runs, and again after clearSelectedDeliveryAddress.
     */
    private static CustomerAddress mCustomerAddress;
    /**
     * Unit factors for turning millisecond differences into minutes, hours and days.
     */
    private static final int MILLI_IN_SEC = 1000;
    private static final int SEC_IN_MIN = 60;
    private static final int MIN_IN_HR = 60;
    private static final int HR_IN_DAY = 24;
    /**
     * MIN_DAY shows hour 0 of the 12-hour clock as 12, and TEN is the threshold below which
     * minutes get a leading zero.
     */
    private static final int MIN_DAY = 12;
    private static final int TEN = 10;
    /**
     * Starts as PILOT_MODE_U1; the pilot-state methods below set one of the three PILOT_MODE_U
     * strings, and setPilotModeOrderingState can set any value.
     */
    private static String mPilotModeOrderingState = "PILOT_MODE_U1";
    private static boolean isFirstPilotCallDone = false;
    /**
     * Defaults to true until setShouldCallFullRecipeForChoice changes it.
     */
    private static boolean mShouldCallFullRecipeForChoice = true;
    static int mAdvancedDeliveryOffset;

    OrderHelperExtended() {
    }

    /**
     * Never returns null: on first use it reads key SAVED_DELIVERY_INFO from the local cache, and
     * if nothing is stored it creates an empty detail without saving it. Later calls return the
     * same instance until clearSavedDeliveryAddress, so edits callers make to it are seen
     * everywhere.
     */
    public static OrderDeliveryDetail getSavedDeliveryAddress() {
        if (mSelectedDeliveryAddress == null) {
            mSelectedDeliveryAddress =
                    LocalDataManager.getSharedInstance().getObjectFromCache(
                            "SAVED_DELIVERY_INFO", OrderDeliveryDetail.class);
            if (mSelectedDeliveryAddress == null) {
                mSelectedDeliveryAddress = new OrderDeliveryDetail();
            }
        }
        return mSelectedDeliveryAddress;
    }

    /**
     * Description: clears the saved delivery address
     */
    public static void clearSavedDeliveryAddress() {
        // Drops only the in-memory copy; the cached entry is untouched, so the next
        // getSavedDeliveryAddress reads it back.
        mSelectedDeliveryAddress = null;
    }

    /**
     * Affects only mCustomerAddress; the cached OrderDeliveryDetail is kept separately and is not
     * cleared.
     */
    public static void clearSelectedDeliveryAddress() {
        mCustomerAddress = null;
    }

    public static CustomerAddress getSelectedDeliveryAddress() {
        return mCustomerAddress;
    }

    public static void setSelectedDeliveryAddress(final CustomerAddress deliveryAddress) {
        mCustomerAddress = deliveryAddress;
    }

    /**
     * Creates a new customer address object
     *
     * @param addressType   address type
     * @param city          City
     * @param streetAdd     street address
     * @param lat           latitude
     * @param lon           longitude
     */
    public static void createNewCustomerAddress(AddressType addressType, String city,
                                                String streetAdd, String lat,
                                                String lon) {
        // Replaces any previous address with a default one at preference 0 and an empty element
        // list, which addAddressElement then fills.
        mCustomerAddress = new CustomerAddress();
        mCustomerAddress.setDefaultAddress(true);
        mCustomerAddress.setCustomerAddressPreference(0);
        mCustomerAddress.setAddressType(addressType);
        mCustomerAddress.setAddressElements(new ArrayList<>());

        // Removes every occurrence of the city name from the street text, so street "Springfield 1
        // Main St" with city "Springfield" becomes " 1 Main St"; spaces and separators around it
        // are kept.
        String streetAddress = streetAdd.contains(city) ? streetAdd.replace(city, "") : streetAdd;

        // Elements are appended in a fixed order (street, city, latitude, longitude), and each
        // uses the Kanji alias type, even the coordinates.
        addAddressElement(AddressElementType.Street, AddressAliasType.Kanji, streetAddress);
        addAddressElement(AddressElementType.City, AddressAliasType.Kanji, city);
        addAddressElement(AddressElementType.Latitude, AddressAliasType.Kanji, lat);
        addAddressElement(AddressElementType.Longitude, AddressAliasType.Kanji, lon);

        // set the promotion default preference. Promo offers are default set to true
        mCustomerAddress.setAllowPromotionsToAddress(true);
    }

    /**
     * Wraps the value in a one-entry alias list and appends it to mCustomerAddress; it relies on
     * createNewCustomerAddress having set the element list first.
     */
    private static void addAddressElement(AddressElementType addressElementType,
                                          AddressAliasType addressAliasType,
                                          String value) {
        AddressElement addressElement = new AddressElement();
        addressElement.setAddressElementType(addressElementType);
        List<AddressAliasValue> aliasValueList = new ArrayList<>();

        AddressAliasValue addressAliasValue = new AddressAliasValue();
        addressAliasValue.setAliasType(addressAliasType);
        addressAliasValue.setAlias(value);

        aliasValueList.add(addressAliasValue);
        addressElement.setValue(aliasValueList);

        mCustomerAddress.getAddressElements().add(addressElement);
    }

    /**
     * Description: method to fetch EDT from the time specified by server
     *
     * @param c   acitivty context
     * @param edt delivery time in milliseconds
     */
    public static String getEstimatedDeliveryTime(Context c, long edt) {
        // The style comes from the locally stored value first, then the localized build-config
        // string, and falls back to "none" when both are missing.
        String edtType = LocalDataManager.getSharedInstance().getString("user_interface_build.edt.type", null);

        edtType = (edtType == null) ? BuildAppConfig.getSharedInstance().getLocalizedStringForKey("user_interface_build.edt.type") : edtType;
        edtType = (edtType == null) ? "none" : edtType;

        return getEstimatedDeliveryTime(c, edt, edtType);
    }

    /**
     * Turns the millisecond timestamp into a Calendar and takes the current time at the moment of
     * the call as a second Calendar; the relative, absolute and range styles all work from these
     * two.
     */
    private static String getEstimatedDeliveryTime(Context c, long edt, String edtType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(edt);

        Calendar currentCal = Calendar.getInstance();

        return getEstimatedDeliveryTimeExtended(c, edtType, calendar, currentCal);
    }

    private static String getEstimatedDeliveryTimeExtended(Context c, String edtType, Calendar calendar, Calendar currentCal) {
        // Matching ignores case, so "Range" picks the range style; any value other than the four
        // listed throws UnsupportedOperationException.
        switch (edtType.toLowerCase()) {
            case "none":
                return getEDT();
            case "absolute":
                return getAbsoluteEDT(c, currentCal, calendar);
            case "relative":
                return getRelativeEDT(c, currentCal, calendar);
            case "range":
                return getRangeEDT(c, currentCal, calendar);
            default:
                throw new UnsupportedOperationException("Unknown EDT Type.");
        }
    }

    /**
     * The "none" style shows no estimate, so it returns empty text.
     */
    private static String getEDT() {
        return "";
    }

    /**
     * Description: helper method to fetch missing text for edt absolute type
     *
     * @param context activity context
     * @param edt     calendar object with current date
     * @param cal     calendar object with delivery time and date in it
     * @return String - edt in absolute format
     */
    @SuppressLint("StringFormatInvalid")
    private static String getAbsoluteEDT(Context context, Calendar edt, Calendar cal) {

        // A positive day count adds the edt_on text followed by the short month name, the day of
        // month and its suffix; a same-day delivery shows only the time part.
        int daysPending = getDaysToDeliver(edt, cal);
        String displayText = context.getString(R.string.edt_absolute) + " ";

        if (daysPending > 0) {
            displayText += String.format(context.getString(R.string.edt_on).concat(" %s %s%s "),
                    cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()),
                    cal.get(Calendar.DAY_OF_MONTH),
                    AppCoreUtils.getDayNumberSuffix(cal.get(Calendar.DAY_OF_MONTH)));
        }


        // Uses a 12-hour clock in which HOUR 0 prints as 12 and minutes below ten get a leading
        // zero, so 12:07 in the afternoon shows as 12:07 plus the locale's PM name.
        displayText += String.format(context.getString(R.string.edt_at).concat(" %s:%s %s"),
                (cal.get(Calendar.HOUR) == 0 ? MIN_DAY : cal.get(Calendar.HOUR)),
                cal.get(Calendar.MINUTE) < TEN ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE),
                cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()));

        return displayText;
    }

    /**
     * Description: helper method to fetch missing text for edt relative  type
     *
     * @param context activity context
     * @param edt     calendar object with current date
     * @param cal     calendar object with delivery time and date in it
     * @return String - edt in relative format
     */
    @SuppressLint("StringFormatInvalid")
    private static String getRelativeEDT(Context context, Calendar edt, Calendar cal) {

        // The difference is truncated to whole minutes and split into days, hours and minutes;
        // 1,500 minutes ahead gives 1 day, 1 hour and 0 minutes.
        long timeToElapse = cal.getTimeInMillis() - edt.getTimeInMillis();

        int mins = (int) (timeToElapse / (SEC_IN_MIN * MILLI_IN_SEC));
        int days = mins / (HR_IN_DAY * MIN_IN_HR);
        int hrs = (mins % (HR_IN_DAY * MIN_IN_HR) / MIN_IN_HR);
        int min = (mins % (HR_IN_DAY * MIN_IN_HR) % MIN_IN_HR);

        // A unit that is zero adds a bare %s that later receives empty text; a non-zero unit
        // appends the plural resource for its count. The arguments are applied in the order days,
        // hours, minutes.
        String format = context.getString(R.string.edt_relative) + " ";

        if (days == 0) {
            format += "%s";
        } else {
            format += context.getResources().getQuantityString(R.plurals.edt_relative_day, days);
        }

        if (hrs == 0) {
            format += "%s";
        } else {
            format += context.getResources().getQuantityString(R.plurals.edt_relative_hour, hrs);
        }

        if (min == 0) {
            format += "%s";
        } else {
            format += context.getResources().getQuantityString(R.plurals.edt_relative_minute, min);
        }

        return getRelativeEDTExtra(context, days, hrs, min, format);
    }

    /**
     * When all three parts are zero (for example, a delivery 30 seconds ahead), the one-minute
     * plural is appended and the parts are filled with empty strings. Otherwise each zero part
     * gets empty text and the minute value is given a leading space.
     */
    private static String getRelativeEDTExtra(Context context, int days, int hrs, int min, String format) {
        String estimatedTime;

        if (days == 0 && hrs == 0 && min == 0) {
            format += context.getResources().getQuantityString(R.plurals.edt_relative_minute, 1);
            estimatedTime = String.format(format, "", "", "", 0);
        } else {
            String minute = min == 0 ? "" : min + "";
            estimatedTime = String.format(format,
                    days == 0 ? "" : days,
                    hrs == 0 ? "" : hrs,
                    " " + minute);
        }

        return estimatedTime;
    }

    /**
     * Description: helper method to fetch missing text for edt range type
     *
     * @param c      activity context
     * @param calCurrTime calendar object with current date
     * @param calDelivery    calendar object with delivery time and date in it
     * @return String - date range delivery time in required format
     */
    @SuppressLint("StringFormatInvalid")
    private static String getRangeEDT(Context c, Calendar calCurrTime, Calendar calDelivery) {
        // Configured half-width of the window in minutes: a range of 10 with delivery at 12:30
        // gives a window from 12:20 to 12:40.
        int minDelay = BuildAppConfig.getSharedInstance().getIntForKey("user_interface_build.edt.range");
        long startTime = calDelivery.getTimeInMillis() - (minDelay * SEC_IN_MIN * MILLI_IN_SEC);
        long endTime = calDelivery.getTimeInMillis() + (minDelay * SEC_IN_MIN * MILLI_IN_SEC);

        //Note: Setting the time before checking date. Otherwise, date might not be correct.
        calDelivery.setTimeInMillis(startTime);

        // calDelivery was moved to the window start just before this, so the date check and the
        // date text use the start; the caller's calendar is changed in place.
        int daysPending = getDaysToDeliver(calCurrTime, calDelivery);

        String estimatedTimeFormat = c.getString(R.string.edt_range) + " ";

        if (daysPending > 0) {
            estimatedTimeFormat = String.format(estimatedTimeFormat + c.getString(R.string.edt_on).concat(" %s %s%s "),
                    calDelivery.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()),
                    calDelivery.get(Calendar.DAY_OF_MONTH),
                    AppCoreUtils.getDayNumberSuffix(calDelivery.get(Calendar.DAY_OF_MONTH)));
        }
        // The window start follows the edt_between text, with minutes padded to two digits; the
        // end time is formatted after calDelivery moves to endTime and is joined with edt_and.
        String startTimeValue = String.format(estimatedTimeFormat
                        .concat(c.getString(R.string.edt_between).concat(" %s:%s %s"))
                , calDelivery.get(Calendar.HOUR)
                , getTwoDigitMinute(calDelivery.get(Calendar.MINUTE))
                , calDelivery.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()));
        //Note: Setting the time before checking date. Otherwise, date might not be correct.
        calDelivery.setTimeInMillis(endTime);
        // The end time carries no date of its own, even when it falls on a later day than the
        // start.
        String endTimeValue = String.format("%s:%s %s",
                calDelivery.get(Calendar.HOUR),
                getTwoDigitMinute(calDelivery.get(Calendar.MINUTE)),
                calDelivery.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()));
        return startTimeValue
                .concat(" ")
                .concat(c.getString(R.string.edt_and))
                .concat(" ")
                .concat(endTimeValue);
    }

    /**
     * Pads 0–9 to two digits, so 5 becomes "05" and 45 stays "45".
     */
    private static String getTwoDigitMinute(int minInput) {
        return (minInput >= 0 && minInput < TEN ? "0" + minInput : "" + minInput);
    }

    /**
     * Counts whole days between the two instants, truncated. If that is 0 but the day of month
     * differs, it returns 1 so an overnight delivery still shows a date. For example, now 23:00
     * and delivery 01:00 the next day is 2 hours, which gives 0 days, then 1 because the dates
     * differ.
     */
    private static int getDaysToDeliver(Calendar cal, Calendar calDelivery) {
        int daysPending = (int) TimeUnit.DAYS.convert(calDelivery.getTimeInMillis()
                        - cal.getTimeInMillis(),
                TimeUnit.MILLISECONDS);

        if (daysPending == 0) {
            daysPending = calDelivery.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
            if (Math.abs(daysPending) > 0) {
                daysPending = 1;
            }
        }
        return daysPending;
    }

    /**
     * Recomputes the four dialog offsets from the current screen height in the SDK context;
     * createOrderOptionsDialog reads them, so this call must come first and be repeated whenever
     * the height changes.
     */
    public static void setPOPUpShiftHeight() {
        Context context = McDonalds.getContext();
        ORDER_DIALOG_SHIFT = (int) (AppCoreUtils.getScreenHeight(context) * DEVICE_SCREEN_HEIGHT_INDEX);
        POPUP_MIN_Y_POSITION = (int) (AppCoreUtils.getScreenHeight(context) * POPUP_MIN_Y_INDEX);
        POPUP_MAX_Y_POSITION = (int) (AppCoreUtils.getScreenHeight(context) * POPUP_MAX_Y_INDEX);
        BANNER_TOOLTIP_Y_SHIFT = (int) (AppCoreUtils.getScreenHeight(context) * BANNER_Y_INDEX);
    }

    /**
     * Sets the tooltip dialog's window y position relative to the anchor view inside the list,
     * scrolling the list when needed, then picks the tooltip background and animation. It edits
     * the window attributes object in place.
     */
    public static void createOrderOptionsDialog(View v, Dialog dialog, RecyclerView recyclerView, int position,
                                                int recyclerViewPadding, boolean isBannerPosition) {
        //Scroll the recycler view to the position of banner.
        int delta;
        // An anchor scrolled above the top (negative y) is brought into view and the dialog sits
        // at the list padding; otherwise the dialog follows the anchor's top. Both cases subtract
        // ORDER_DIALOG_SHIFT.
        if (v.getY() < 0) {
            recyclerView.scrollToPosition(position);
            delta = dialog.getWindow().getAttributes().y = recyclerViewPadding - ORDER_DIALOG_SHIFT;
        } else {
            delta = dialog.getWindow().getAttributes().y = v.getTop() + recyclerViewPadding - ORDER_DIALOG_SHIFT;
        }

        // Position 1 outside banner mode gets a fixed lower placement and skips the clamping and
        // scrolling below.
        if (!isBannerPosition && position == 1) {
            //Fixed banner tooltip position to bottom.
            dialog.getWindow().getAttributes().y = delta + BANNER_TOOLTIP_Y_SHIFT;
        } else if (delta < (POPUP_MIN_Y_POSITION)) {
            // Too high: the dialog is pinned at the minimum and the list scrolls by the negative
            // difference, e.g. delta 300 with minimum 380 scrolls by -80.
            int scrollBy = delta - POPUP_MIN_Y_POSITION;
            delta = dialog.getWindow().getAttributes().y = POPUP_MIN_Y_POSITION;
            recyclerView.smoothScrollBy(0, scrollBy);
        } else if (delta > POPUP_MAX_Y_POSITION) {
            // Too low: the dialog is pinned at the maximum and the list scrolls forward by the
            // excess, e.g. delta 900 with maximum 800 scrolls by 100.
            int scrollBy = delta - POPUP_MAX_Y_POSITION;
            delta = dialog.getWindow().getAttributes().y = POPUP_MAX_Y_POSITION;
            recyclerView.smoothScrollBy(0, scrollBy);
        } else {
            dialog.getWindow().getAttributes().y = delta;
        }
        // The style uses the same position-1 rule as the placement, then the anchor's horizontal
        // side against ALIGNMENT_CUTOFF.
        if (!isBannerPosition && position == 1) {
            dialog.findViewById(R.id.tooltip_container).setBackgroundResource(R.drawable.order_tooltip_center);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_center;
        } else if (v.getX() > ALIGNMENT_CUTOFF) {
            dialog.findViewById(R.id.tooltip_container).setBackgroundResource(R.drawable.order_tooltip_right);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_right;
        } else {
            dialog.findViewById(R.id.tooltip_container).setBackgroundResource(R.drawable.order_tooltip_left);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_left;
        }
    }

    /**
     * Delivery overrides any stored price type; a non-delivery order with no type gets EatIn, and
     * no current order gives Undefined.
     */
    public static Order.PriceType getOrderPriceType() {
        Order order = OrderingManager.getInstance().getCurrentOrder();

        if (order != null) {
            if (order.isDelivery()) {
                return Order.PriceType.Delivery;
            } else if (order.getPriceType() != null) {
                return order.getPriceType();
            } else {
                return Order.PriceType.EatIn;
            }
        } else {
            return Order.PriceType.Undefined;
        }
    }

    /**
     * The locally stored value takes precedence over build config; the match ignores case, and a
     * value missing from both yields false.
     */
    public static boolean isFoundationalCheckIn() {
        String pickUpDefaultType = LocalDataManager.getSharedInstance().
                getString("ordering.pickUp.defaultType", null);

        pickUpDefaultType = (pickUpDefaultType == null) ? (String) BuildAppConfig.
                getSharedInstance().getValueForKey("ordering.pickUp.defaultType") : pickUpDefaultType;

        return "foundational".equalsIgnoreCase(pickUpDefaultType);
    }

    /**
     * True exactly while a pending foundational order response is held.
     */
    public static boolean isFoundationalOrderPending() {
        if (FoundationalOrderManager.getPendingFoundationalOrderResponse() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the minutes from store-local now until this menu's end time. It returns 0 when the
     * store has no calendar item for the menu or a time string fails to parse.
     */
    public static long getMenuEndingTime(Store store, MenuType menu) {
        MenuTypeCalendarItem menuCalendar = store.getMenuTypeCalendarItem(menu.getID());
        try {
            if (menuCalendar != null) {
                Calendar menuEndTimeCal;
                Calendar now = DateUtil.getCurrentStoreTime(store);
                Date startTime = StoreDayPartRange.parseFromTimeString(menuCalendar.getFromTime());
                Date endTime = StoreDayPartRange.parseFromTimeString(menuCalendar.getToTime());
                Calendar endCal = Calendar.getInstance(Locale.ENGLISH);
                endCal.setTime(endTime);

                int hour = endCal.get(Calendar.HOUR_OF_DAY);
                int minute = endCal.get(Calendar.MINUTE);
                // A start after the end means the day part crosses midnight. The end then comes
                // from yesterday's entry, placed on today's date, and if that has already passed
                // it moves to tomorrow at this entry's end time. At 23:00 with 22:00–02:00, 02:00
                // today has passed, so the end is 02:00 tomorrow, 180 minutes away.
                if (startTime.after(endTime)) {
                    menuEndTimeCal = getExpiredDayPartClosingTime(store, menu.getID(), now);
                    if (now.after(menuEndTimeCal)) {
                        menuEndTimeCal = (Calendar) now.clone();
                        // add carries into the month, so on the last day of a month this moves to
                        // day 1 of the next month.
                        menuEndTimeCal.add(Calendar.DAY_OF_MONTH, 1);
                        menuEndTimeCal.set(Calendar.HOUR_OF_DAY, hour);
                        menuEndTimeCal.set(Calendar.MINUTE, minute);
                    }
                } else {
                    // A same-day range ends today at the to-time; once that time has passed the
                    // result is negative.
                    menuEndTimeCal = (Calendar) now.clone();
                    menuEndTimeCal.set(Calendar.HOUR_OF_DAY, hour);
                    menuEndTimeCal.set(Calendar.MINUTE, minute);
                }
                long mills = menuEndTimeCal.getTimeInMillis() - now.getTimeInMillis();
                // toMinutes truncates, so 90 seconds left gives 1.
                return TimeUnit.MILLISECONDS.toMinutes(mills);
            }
        } catch (ParseException pe) {
            Log.i(TAG, pe.getMessage());
        }
        return 0L;
    }

    /**
     * Finds this menu's entry for the store's previous weekday and returns its end time on the
     * date of now. The weekday is taken from the device calendar at call time, not from now. With
     * no match it returns the device's current time.
     */
    private static Calendar getExpiredDayPartClosingTime(Store store, int menuID, Calendar now)
            throws ParseException {
        for (MenuTypeCalendarItem item : store.getMenuTypeCalendar()) {
            if (item.getMenuTypeId() == menuID) {
                int today = store.getDayOfWeek(Calendar.getInstance());
                int previousDay = store.getPreviousDayOfWeek(today);

                if (item.getWeekDay() == previousDay) {
                    Date endTime = StoreDayPartRange.parseFromTimeString(item.getToTime());

                    Calendar endCal = Calendar.getInstance(Locale.ENGLISH);
                    endCal.setTime(endTime);
                    int hour = endCal.get(Calendar.HOUR_OF_DAY);
                    int minute = endCal.get(Calendar.MINUTE);

                    Calendar endTimeCalendar = (Calendar) now.clone();
                    endTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    endTimeCalendar.set(Calendar.MINUTE, minute);
                    return endTimeCalendar;
                }
            }
        }

        return Calendar.getInstance();
    }

    /**
     * Sums line quantities, so lines of 1 and 2 give a count of 3; a null list counts as 0.
     */
    public static String getOrderDisplayTitle(String title, List<CustomerOrderProduct> products, Context mContext) {
        int count = 0;
        if (products != null) {
            for (CustomerOrderProduct product : products) {
                count += product.getQuantity();
            }
        }
        return getOrderHolderTitle(title, count, mContext);
    }

    /**
     * With a title, a count of 2 adds the separator, " 1 " and the other_item text, and a count
     * above 2 adds extra_items_string with count minus one (4 gives 3); 0 or 1 leaves the title
     * alone. With an empty title, the unknown-item text is used, plus the extra-items text when
     * the count exceeds 1.
     */
    public static String getOrderHolderTitle(String title, int count, Context mContext) {
        String extraItems = mContext.getString(R.string.extra_items_string, String.valueOf(count - 1));
        String displayTitle = title;
        if (!TextUtils.isEmpty(title)) {
            if (count == 2) {
                displayTitle += " " + mContext.getString(R.string.registration_TC_PP_seperator) + " 1 " + mContext.getString(R.string.other_item_ios);
            } else if (count > 2) {
                displayTitle += " " + extraItems;
            }
        } else {
            displayTitle = (count > 1) ? mContext.getString(R.string.order_unknown_menu_item) + " " + extraItems : mContext.getString(R.string.order_unknown_menu_item);
        }
        return displayTitle;
    }

    /**
     * -1 means no menu type; the at-store lookup is tried first and the general lookup is the
     * fallback.
     */
    public static int getCurrentMenuTypeID(final Store store) {
        int menuTypeID;

        if (store == null) {
            menuTypeID = -1;
        } else {
            menuTypeID = store.getCurrentMenuTypeIDAtStore();
            if (-1 == menuTypeID) {
                menuTypeID = store.getCurrentMenuTypeID();
            }
        }
        return menuTypeID;
    }

    /**
     * Same as the overload above, but evaluated at updatedTime; the fallback passes true.
     */
    public static int getCurrentMenuTypeID(final Store store , Date updatedTime) {
        int menuTypeID;

        if (store == null) {
            menuTypeID = -1;
        } else {
            menuTypeID = store.getCurrentMenuTypeIDAtStore(updatedTime);
            if (-1 == menuTypeID) {
                menuTypeID = store.getCurrentMenuTypeID(true);
            }
        }
        return menuTypeID;
    }

    /**
     * True only when the stored pending flag is set and the current order is not delivery; a
     * current order must exist.
     */
    public static boolean isOrderPendingForCheckinAvailable() {
        boolean isOrderPending = LocalDataManager.getSharedInstance().getBoolean("FOUNDATIONAL_PENDING_ORDER", false);
        Order order = OrderingManager.getInstance().getCurrentOrder();
        if (!order.isDelivery() && isOrderPending) {
            return true;
        }
        return false;
    }

    public static void setPendingOrderForCheckinAvailable(boolean value) {
        LocalDataManager.getSharedInstance().set("FOUNDATIONAL_PENDING_ORDER", value);
    }

    /**
     * A locally stored value overrides the server config. Changes are allowed when that flag is on
     * or when no pending check-in order exists.
     */
    public static boolean allowFulfilmentChanges() {
        mAllowFulfilmentChanges = ServerConfig.getSharedInstance().getBooleanForKey("user_interface.order.AllowFulfillmentChangeForPendingFC");
        mAllowFulfilmentChanges = LocalDataManager.getSharedInstance().getBoolean("user_interface.order.AllowFulfillmentChangeForPendingFC", mAllowFulfilmentChanges);
        return (mAllowFulfilmentChanges || !OrderHelperExtended.isOrderPendingForCheckinAvailable());
    }

    /**
     * Only the in-memory flag is read here; the stored copy written by the setter is not
     * consulted.
     */
    public static boolean isPendingOrderModified() {
        return mIsPendingOrderModified && OrderHelperExtended.isOrderPendingForCheckinAvailable();
    }

    public static void setIsPendingOrderModified(boolean isPendingOrderModified) {
        mIsPendingOrderModified = isPendingOrderModified;
        LocalDataManager.getSharedInstance().set("FOUNDATIONAL_PENDING_ORDER_MODIFIED", isPendingOrderModified);
    }

    /**
     * Creates an order object from CustomerOrder and passes it to the listener
     */
    public static void fromCustomerOrder(final CustomerOrder customerOrder,
                                          final OrderingModule orderingModule,
                                          final AsyncListener<Order> listener) {
        /*
         * If order prodoucts from customer order is empty, create new Order object without any products and return
         */
        if (customerOrder.getProducts() == null || customerOrder.getProducts().isEmpty()) {
            // With no products, the listener gets an empty Order with the current order's price
            // type right away, on the calling thread.
            Order order = new Order();
            order.setPriceType(OrderingManager.getInstance().getCurrentOrder().getPriceType());
            listener.onResponse(order, null, null);
            return;
        }

        // The counter is sized to the product count. Its listener adds every collected product to
        // a new Order with the current price type and always reports no error to the caller.
        AsyncCounter<OrderProduct> counter = new AsyncCounter<>(customerOrder.getProducts().size(), new AsyncListener<List<OrderProduct>>() {
            @Override
            public void onResponse(List<OrderProduct> orderProducts, AsyncToken asyncToken, AsyncException e) {
                Order result = new Order();
                result.setPriceType(OrderingManager.getInstance().getCurrentOrder().getPriceType());
                if (!ListUtils.isEmpty(orderProducts)) {
                    for (OrderProduct product : orderProducts) {
                        result.addProduct(product);
                    }
                }
                listener.onResponse(result, null, null);
            }
        });

        // Each product line is converted asynchronously; promo state and activation come from the
        // source line, and the meal flag comes from the resolved product's type.
        for (final CustomerOrderProduct product : customerOrder.getProducts()) {
            AsyncListener<OrderProduct> callback = new AsyncListener<OrderProduct>() {
                @Override
                public void onResponse(OrderProduct orderProduct, AsyncToken asyncToken, AsyncException e) {
                    if (orderProduct != null) {
                        if (product.isPromo()) {
                            orderProduct.setPromo(true);
                            orderProduct.setActived(product.getActived());
                        }
                        orderProduct.setMeal(orderProduct.getProduct().getProductType() == Product.ProductType.Meal);
                        counter.success(orderProduct);
                    } else {
                        counter.error(e);
                    }
                }
            };

            ProductHelper.createOrderProduct(product, orderingModule, callback);
        }
    }

    /**
     * Delivery orders use their delivery store; all others use the pickup store from OrderHelper.
     * A current order must exist.
     */
    public static Store getCurrentOrderingStore() {
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        return currentOrder.isDelivery() ? currentOrder.getDeliveryStore() : OrderHelper.getCurrentStore();
    }

    /**
     * Makes one status request, not a repeating loop; calls made while a request is in flight do
     * nothing.
     */
    public static void pollForAttendedOrderStatus(final AsyncListener<Void> orderStatusResponse) {

        makeOrderStatusApiCall(orderStatusResponse);

    }

    private static void makeOrderStatusApiCall(final AsyncListener<Void> orderStatusResponse) {

        // The in-flight flag is cleared when the response arrives. The caller's listener is
        // called, with no data, only when check-in is reported available.
        if (!isApiCallInProgress) {
            isApiCallInProgress = true;
            if (FoundationalOrderManager.getPendingFoundationalOrderResponse() != null) {
                FoundationalOrderManager.getInstance().checkFCPendingOrderStatus(new AsyncListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean checkInAvailable, AsyncToken asyncToken, AsyncException e) {
                        isApiCallInProgress = false;
                        if (checkInAvailable) {
                            orderStatusSuccessAction();
                            if (orderStatusResponse != null) {
                                orderStatusResponse.onResponse(null, null, null);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Ends the pending check-in: clears both pending flags, deletes the current order, removes the
     * geofence exit listener and resets the in-flight flag.
     */
    private static void orderStatusSuccessAction() {
        OrderHelper.setPendingOrderForCheckinAvailable(false);
        OrderHelper.setIsPendingOrderModified(false);
        OrderingManager.getInstance().deleteCurrentOrder();
        GeofenceManager.getSharedInstance().setBoundaryExitListener(null);
        stopPollingForAttendedOrderStatus();
    }

    public static void stopPollingForAttendedOrderStatus() {
        isApiCallInProgress = false;
    }

    public static String getPilotModeOrderingState() {
        return mPilotModeOrderingState;
    }

    /**
     * U2 and U3 count as outside the boundary; U1 and any other value do not.
     */
    public static boolean isUserOutOfBoundary() {
        return (OrderHelper.getPilotModeOrderingState().equalsIgnoreCase("PILOT_MODE_U2")
                || OrderHelper.getPilotModeOrderingState().equalsIgnoreCase("PILOT_MODE_U3"));
    }

    static void setPilotModeOrderingState(String pilotMode) {
        mPilotModeOrderingState = pilotMode;
    }

    /**
     * Does nothing unless pilot mode is on. With location services on and permission granted it
     * looks up nearby stores; otherwise it goes straight to the logged-in or guest decision.
     */
    public static void fetchCurrentPilotStateFromLocation(final Activity activity) {
        if (isPilotModeEnabled()) {
            if (LocationUtil.isLocationEnabled() && LocationUtil.hasLocationPermission(activity)) {
                locationEnabledWithPilot(activity);
            } else {
                locationDisabledWithPilot();
            }
        }
    }

    private static void locationEnabledWithPilot(final Activity activity) {
        // Checks fine-location permission again; without it, a permission dialog is shown and the
        // pilot state is left as it was.
        if (PermissionUtil.isPermissionGranted(McDonalds.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            AppDialogUtils.startActivityIndicator(activity, R.string.fetching_current_location);
            LocationHelper.findNearestStoreLocation(new AsyncListener<List<Store>>() {
                @Override
                public void onResponse(List<Store> stores, AsyncToken asyncToken, AsyncException e) {
                    // Stores are filtered to mobile-ordering ones. If none qualify but stores were
                    // found, the first store is fetched by id, and the state is also allotted from
                    // the empty filtered list straight away, so a second allot can follow.
                    if (e == null) {
                        List<Store> mobileOrderStores = StoreHelper.getMobileOrderingStores(stores);
                        if (ListUtils.isEmpty(mobileOrderStores) && !ListUtils.isEmpty(stores)) {
                            fetchFacilitiesForStores(stores);
                        }
                        allotPilotStateFromStoreList(mobileOrderStores);
                    } else {
                        AppDialogUtils.stopActivityIndicator();
                        locationDisabledWithPilot();
                    }
                }
            });
        } else {
            PermissionUtil.showPermissionDialog(activity, "android.permission.ACCESS_FINE_LOCATION", 5);
        }
    }

    /**
     * Looks up only the first store and allots the state again from its mobile-ordering result; an
     * error falls back to the logged-in or guest decision.
     */
    private static void fetchFacilitiesForStores(List<Store> stores) {
        LocationHelper.getStoreForId(String.valueOf(stores.get(0).getStoreId()), new AsyncListener<List<Store>>() {
            @Override
            public void onResponse(List<Store> storeList, AsyncToken asyncToken, AsyncException e) {
                if (e == null) {
                    allotPilotStateFromStoreList(StoreHelper.getMobileOrderingStores(storeList));
                } else {
                    AppDialogUtils.stopActivityIndicator();
                    locationDisabledWithPilot();
                }
            }
        });
    }

    public static void setFirstPilotCallDone(boolean firstPilotCallDone) {
        isFirstPilotCallDone = firstPilotCallDone;
    }

    public static boolean getFirstPilotCallDone() {
        return isFirstPilotCallDone;
    }

    /**
     * Without usable location, logged-in users go through the recent-order check and guests get
     * U3. The notification is posted now, and checkOutOfOrderZone posts again if it waits on a
     * request.
     */
    private static void locationDisabledWithPilot() {
        if (AccountHelper.isUserLoggedIn()) {
            checkOutOfOrderZone();
        } else {
            mPilotModeOrderingState = "PILOT_MODE_U3";
        }

        NotificationCenter.getSharedInstance().postNotification("REFRESH_PILOT_STATE");
        AppDialogUtils.stopActivityIndicator();
    }

    /**
     * Needs both mobile-order support and the server pilot-mode flag.
     */
    public static boolean isPilotModeEnabled() {
        return HomeHelper.isMobileOrderSupported() && ServerConfig.getSharedInstance().getBooleanForKey("user_interface.order.pilot_mode.mobile_ordering");
    }

    /**
     * U1 when any mobile-ordering store is found and location is on; U3 for a guest with an empty
     * basket; otherwise the recent-order check decides.
     */
    public static void allotPilotStateFromStoreList(List<Store> storeList) {
        boolean isBasketEmpty = OrderingManager.getInstance().isBasketEmpty();
        if (!ListUtils.isEmpty(storeList) && LocationUtil.isLocationEnabled()) {
            mPilotModeOrderingState = "PILOT_MODE_U1";
        } else if (!AccountHelper.isUserLoggedIn() && isBasketEmpty) {
            mPilotModeOrderingState = "PILOT_MODE_U3";
        } else {
            checkOutOfOrderZone();
        }

        NotificationCenter.getSharedInstance().postNotification("REFRESH_PILOT_STATE");
        AppDialogUtils.stopAllActivityIndicators();
    }

    /**
     * U2 when recent orders are already known, with no notification posted here. Otherwise it
     * fetches recent orders and picks U2 if the fetch succeeds with orders or the basket has
     * items, else U3, then posts the refresh notification.
     */
    private static void checkOutOfOrderZone() {
        if (AccountHelper.hasRecentOrders()) {
            mPilotModeOrderingState = "PILOT_MODE_U2";
        } else {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            customerModule.getRecentOrders(customerModule.getCurrentProfile(), AccountHelper.getRecentCountToDisplay(), new AsyncListener<List<CustomerOrder>>() {
                @Override
                public void onResponse(List<CustomerOrder> customerOrderList, AsyncToken asyncToken, AsyncException e) {
                    if (e == null && (!ListUtils.isEmpty(customerOrderList) || !OrderingManager.getInstance().isBasketEmpty())) {
                        mPilotModeOrderingState = "PILOT_MODE_U2";
                    } else {
                        mPilotModeOrderingState = "PILOT_MODE_U3";
                    }
                    NotificationCenter.getSharedInstance().postNotification("REFRESH_PILOT_STATE");
                }
            });
        }
    }

    /**
     * False when no pending response is held.
     */
    public static boolean checkIfCvvNeeded() {
        OrderResponse orderResponse = FoundationalOrderManager.getPendingFoundationalOrderResponse();
        return orderResponse != null && orderResponse.getRequiresCVV();
    }


    /**
     * Description: Method to get product display details - price price and calories
     *
     * @param orderProduct product
     * @return return price and calories
     */
    public static String getProductDetails(OrderProduct orderProduct) {
        // Gives the per-unit price with currency; when energy data exists and nutrition display is
        // on, it adds two spaces, the per-unit calories and mNutritionUnit. A null product or
        // missing inner product gives empty text.
        String priceCalorieDetail;
        if (orderProduct != null && orderProduct.getProduct() != null) {
            priceCalorieDetail = PriceUtil.getPriceWithCurrencyFormat(OrderHelper.getPrice(getDisplayPrice(orderProduct)));
            if (orderProduct.getProduct().getEnergy() != null && OrderHelper.shouldShowNutritionInfo()) {
                priceCalorieDetail = priceCalorieDetail + "  " + getDisplayCalories(orderProduct) + " " + mNutritionUnit;
            }
        } else {
            priceCalorieDetail = "";
        }
        return priceCalorieDetail;
    }

    /**
     * Description: Method to sort products based on size code. Comparison based on lexicographical order
     *
     * @param dimensions list of dimensions for a product
     */
    public static void sortBySizeCode(List<ProductDimension> dimensions) {
        // Sorts in place by the string form of the size code, so codes compare as text and 10
        // sorts before 2.
        Collections.sort(dimensions, new Comparator() {
            /**
             * Description: Method to compare sizeCodes in lexicographically order
             */
            private int compareSizeCodes(ProductDimension dim1, ProductDimension dim2) {
                String sizeCode1 = String.valueOf(dim1.getSizeCode());
                String sizeCode2 = String.valueOf(dim2.getSizeCode());
                return sizeCode1.compareTo(sizeCode2);
            }

            @Override
            public int compare(Object o, Object t1) {
                ProductDimension d1 = (ProductDimension) o;
                ProductDimension d2 = (ProductDimension) t1;
                return compareSizeCodes(d1, d2);
            }
        });
    }

    /**
     * Total energy divided by quantity, e.g. 1000 for a quantity of 2 gives 500.
     */
    public static double getDisplayCalories(OrderProduct orderProduct) {
        double totalCalories = orderProduct.getTotalEnergy();
        return totalCalories / orderProduct.getQuantity();
    }

    public static double getDisplayPrice(OrderProduct orderProduct) {
        // Starts from the per-unit total price. Each real choice is paired by index with the
        // product's choice ingredients and adjusted by its reference price. Choices beyond the
        // ingredient list are skipped, and null choices still advance the index.
        double priceOfProduct = OrderingManager.getInstance().getPriceUtil().getOrderProductTotalPrice(orderProduct) / orderProduct.getQuantity();

        List<Choice> choices = orderProduct.getRealChoices();
        int index = 0;
        for (Choice choice : choices) {
            List<Ingredient> ingredients = orderProduct.getProduct().getChoices();
            if (choice != null) {
                if (index < ingredients.size()) {
                    priceOfProduct += adjustPriceFromReferenceCode(0, choice, ingredients.get(index));
                }
            }
            index++;
        }
        return priceOfProduct;
    }

    /**
     * Only ingredients with a non-zero reference code change the price. With no selection the
     * reference price is added; otherwise the selection's total at the order price type minus the
     * reference price is added, e.g. 1.50 minus 1.00 adds 0.50. Callers pass 0, so the result is
     * the adjustment alone.
     */
    private static double adjustPriceFromReferenceCode(double priceOfProduct, Choice choice, Ingredient ingredient) {
        if (ingredient.getReferencePriceProductCode() != 0) {
            double priceOfRefCodeProduct = PriceUtil.getReferenceProductPrice(ingredient.getReferencePriceProductCode());
            priceOfProduct += (choice.getSelection() == null) ? priceOfRefCodeProduct : choice.getSelection().getTotalPrice(OrderHelper.getOrderPriceType()) - priceOfRefCodeProduct;
        }
        return priceOfProduct;
    }

    /**
     * 0 when nothing is selected. Otherwise it uses the first ingredient's reference price if that
     * code is non-zero; failing that, when options exist, it uses the most frequent ingredient
     * price at the current price type.
     */
    static double getChoicePrice(Choice choice) {
        double priceOfProduct = 0;
        if (choice.getSelection() != null) {
            Order.PriceType previousPriceType = OrderHelper.getOrderPriceType();
            int refPriceProduct = 0;

            if (choice.getProduct().getIngredients() != null) {
                refPriceProduct = choice.getProduct().getIngredients().get(0).getReferencePriceProductCode();
            }
            if (refPriceProduct != 0) {
                priceOfProduct = PriceUtil.getReferenceProductPrice(refPriceProduct);
            } else if (!ListUtils.isEmpty(choice.getOptions())) {

                // Counts how many ingredients share each price, e.g. prices 1.0, 1.0 and 1.5 give
                // {1.0: 2, 1.5: 1}.
                HashMap<Double, Integer> commonPriceMap = new HashMap<>();
                for (Ingredient ingredient : choice.getProduct().getIngredients()) {

                    double productPrice = ingredient.getProduct().getPrice(previousPriceType);
                    if (commonPriceMap.containsKey(productPrice)) {
                        commonPriceMap.put(productPrice, commonPriceMap.get(productPrice) + 1);
                    } else {
                        commonPriceMap.put(productPrice, 1);
                    }
                }
                priceOfProduct = findCommonPrice(commonPriceMap);
            }
        }
        return priceOfProduct;
    }

    /**
     * Returns the price with the highest count; on a tie the first one met in HashMap order wins,
     * and that order is unspecified. An empty map gives 0.
     */
    private static double findCommonPrice(HashMap<Double, Integer> commonPriceMap) {
        double maxPriceCount = 0;
        int maxCount = -1;
        for (Map.Entry<Double, Integer> entry : commonPriceMap.entrySet()) {
            Integer entryValue = entry.getValue();
            if (entryValue > maxCount) {
                maxPriceCount = entry.getKey();
                maxCount = entryValue;
            }
        }
        return maxPriceCount;
    }

    public static boolean shouldFetchFullRecipeForChoice() {
        return mShouldCallFullRecipeForChoice;
    }

    public static void setShouldCallFullRecipeForChoice(boolean shouldCallFullRecipeForChoice) {
        mShouldCallFullRecipeForChoice = shouldCallFullRecipeForChoice;
    }

    /**
     * Description: Method to handle the error coming from the server. For e.g. AMS error codes
     */
    public static void handleErrorCodeOnResponse(final OrderResponse orderResponse, final boolean isDeliverySelected, final int statusCode, final McDBaseActivityExtended context, int position) {
        // Deal codes are checked before product codes. Any other code shows the middleware
        // exception's localized message, or the generic ecp_error_1000 text when no exception maps
        // to it.
        boolean containsDeals = returnDealErrorCodeResponse(statusCode);
        boolean containsProduct = returnProductErrorCodeResponse(statusCode);
        if (containsDeals) {
            context.handleDealRelatedErrors(orderResponse, isDeliverySelected, statusCode, context.getString(R.string.label_lobby),position);
        } else if (containsProduct) {
            // Product unavailability
            context.handleProductUnavailability(orderResponse, isDeliverySelected,position);
        } else {
            MWException mwException = MWException.fromErrorCode(statusCode);
            // Generic Error display
            String errorContent = mwException != null ? mwException.getLocalizedMessage() : context.getString(R.string.ecp_error_1000);
            context.showErrorNotification(errorContent, false, true);
        }
    }

    /**
     * Overload that passes position 0.
     */
    public static void handleErrorCodeOnResponse(final OrderResponse orderResponse, final boolean isDeliverySelected, final int statusCode, final McDBaseActivityExtended context) {
        handleErrorCodeOnResponse(orderResponse, isDeliverySelected, statusCode, context, 0);
    }

    /**
     * True for any of the seven deal-related codes listed below.
     */
    private static boolean returnDealErrorCodeResponse(int statusCode) {
        boolean isDealErrorCodeResponse;
        isDealErrorCodeResponse = statusCode == -8014
                || statusCode == -8015;

        isDealErrorCodeResponse = isDealErrorCodeResponse
                || statusCode == -8021
                || statusCode == -8022;

        isDealErrorCodeResponse = isDealErrorCodeResponse
                || statusCode == -8001
                || statusCode == -8008;

        isDealErrorCodeResponse = isDealErrorCodeResponse
                || statusCode == -8020;
        return isDealErrorCodeResponse;
    }

    /**
     * True for any of the five product-related codes listed below.
     */
    private static boolean returnProductErrorCodeResponse(int statusCode) {
        boolean isProductErrorCodeResponse;
        isProductErrorCodeResponse = statusCode == -1036
                || statusCode == -1023;

        isProductErrorCodeResponse = isProductErrorCodeResponse
                || statusCode == -1080
                || statusCode == -1084;

        isProductErrorCodeResponse = isProductErrorCodeResponse
                || statusCode == -1078;
        return isProductErrorCodeResponse;
    }
}
