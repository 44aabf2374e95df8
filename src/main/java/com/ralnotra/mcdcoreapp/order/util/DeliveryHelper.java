package com.ralnotra.mcdcoreapp.order.util;

import android.app.Activity;
import android.content.Context;

import com.raldavel.mcdonalds_library.Bean.SearchByAddressStoreInfoBean;
import com.raldavel.mcdonalds_library.Bean.SearchPlaceInfoBean;
import com.raldavel.mcdonalds_library.Bean.StoreInfoBean;
import com.raldavel.mcdonalds_library.Util.PlaceSearchUtil;
import com.raldavel.mcdonalds_library.Util.StoreSearchByAddressUtil;
import com.raldavel.mcdonalds_library.Util.StoreSearchUtil;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.payment.alipay.PayResult;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.response.MWDeliveryCheckOutResponse;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.delivery.DeliveryModule;
import com.ralnotra.sdk.modules.models.AddressAliasValue;
import com.ralnotra.sdk.modules.models.AddressElement;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.DeliveryStatusResponse;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.utils.ListUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class handles all the delivery logic.
 */
@SuppressWarnings("PMD.ExcessiveImports")
public class DeliveryHelper {


    /**
     * Used together as minutes × 60 × 1000. All three are int, so these products are computed in
     * int arithmetic.
     */
    private static final int MILLI_SEC_IN_SEC = 1000;
    private static final int MIN_IN_HR = 60;
    private static final int SEC_IN_MIN = 60;

    /**
     * Utility class has private constructor
     */
    private DeliveryHelper() {
        // Empty constructor
    }

    /**
     * <BR>Prepares the payment of the current order.</BR>
     *
     * @param activity activity used to show the progress indicator
     * @param listener listener notified with the response
     */
    public static void preparePayment(final BaseActivity activity, final AsyncListener<OrderResponse> listener) {
        // On an empty basket the listener is called at once with three nulls: no response, no
        // token and no exception. Callers must treat an all-null response as "nothing to pay", not
        // as a failure.
        if (!OrderingManager.getInstance().isBasketEmpty()) {
            AppDialogUtils.startActivityIndicator(activity, "");
           OrderHelper.preparePayment(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(final OrderResponse response, final AsyncToken token, final AsyncException exception) {
                    // The indicator is stopped before the listener runs. This response is always
                    // delivered, even when the activity has gone to the background.
                    AppDialogUtils.stopAllActivityIndicators();
                    listener.onResponse(response, token, exception);
                }
            });
        } else {
            // No progress indicator is started on this path, so nothing needs stopping.
            listener.onResponse(null, null, null);
        }
    }

    /**
     * <BR>Checkout the current order to its delivery address.</BR>
     *
     * @param activity activity used to show the progress indicator
     * @param listener listener notified with the response while the activity is in the foreground
     */
    public static void checkout(final BaseActivity activity, final AsyncListener<OrderResponse> listener) {
        // An empty basket skips the network call and reports three nulls.
        if (!OrderingManager.getInstance().isBasketEmpty()) {
            AppDialogUtils.startActivityIndicator(activity, "");
            Order order = OrderingManager.getInstance().getCurrentOrder();
            ((DeliveryModule) ModuleManager.getModule("Delivery")).checkout(order, "", order.getDeliveryAddress(), new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(final OrderResponse response, final AsyncToken token, final AsyncException exception) {
                    // The indicator is stopped on every response. The listener itself is skipped
                    // when the activity is null or not in the foreground, so callers get no
                    // callback at all in that case.
                    AppDialogUtils.stopAllActivityIndicators();
                    if (activity != null && activity.isActivityForeground()) {
                        listener.onResponse(response, token, exception);
                    }
                }
            });
        } else {
            // The empty-basket path calls the listener directly, without the foreground check.
            listener.onResponse(null, null, null);
        }
    }
    /**
     * <BR>Checkout the current order to its delivery address.</BR>
     *
     * @param activity activity used to show the progress indicator
     * @param listener listener notified with the response while the activity is in the foreground
     */
    public static void checkoutOfCma(final BaseActivity activity, final AsyncListener<MWDeliveryCheckOutResponse> listener) {
        // Same flow as checkout, but it uses the middleware checkout variant, which takes no
        // second string argument and yields an MWDeliveryCheckOutResponse.
        if (!OrderingManager.getInstance().isBasketEmpty()) {
            AppDialogUtils.startActivityIndicator(activity, "");
            Order order = OrderingManager.getInstance().getCurrentOrder();
            ((DeliveryModule) ModuleManager.getModule("Delivery")).checkout(order,  order.getDeliveryAddress(), new AsyncListener<MWDeliveryCheckOutResponse>() {
                @Override
                public void onResponse(final MWDeliveryCheckOutResponse response, final AsyncToken token, final AsyncException exception) {
                    AppDialogUtils.stopAllActivityIndicators();
                    // A response that arrives while the activity is backgrounded is dropped, but
                    // the indicator has already been stopped.
                    if (activity != null && activity.isActivityForeground()) {
                        listener.onResponse(response, token, exception);
                    }
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * <BR>Starts the Alipay payment.</BR>
     * <BR>SEE ALSO: {@link OrderHelper#launchAlipay(Activity, PaymentOperationCallback)}</BR>
     *
     * @param activity      a valid {@link Activity} instance
     * @param callback      Action completion callback to trigger
     */
    public static void launchAlipay(final Activity activity, PaymentOperationCallback<PayResult> callback) {
        OrderHelper.launchAlipay(activity, callback);
    }

    /**
     * <BR>Starts the WeChat Pay flow.</BR>
     *
     * @param activity Activity instance
     */
    public static void launchWechatPayment(final BaseActivity activity) {
        OrderHelper.launchWechatPayment(activity);
    }

    /**
     * <BR>This call takes a delivery address, date and the current profile to determine the correct delivery store.</BR>
     *
     * @param activity activity used to show the progress indicator
     * @param address  CustomerAddress delivery address
     * @param date     Date for which the store is sought
     * @param listener listener notified with the store while the activity is in the foreground
     */

    public static void getDeliveryStore(final BaseActivity activity, final CustomerAddress address, final Date date, final AsyncListener<Store> listener) {
        // A logged-out user gets three nulls back, and no store lookup is made.
        if (AccountHelper.isUserLoggedIn()) {
            AppDialogUtils.startActivityIndicator(activity, "");
            ((DeliveryModule) ModuleManager.getModule("Delivery")).getDeliveryStore(address, date, ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile(), new AsyncListener<Store>() {
                @Override
                public void onResponse(final Store store, final AsyncToken token, final AsyncException exception) {
                    // The listener is checked for foreground before the indicator is stopped. The
                    // indicator is stopped whether or not the listener is called.
                    if (activity != null && activity.isActivityForeground()) {
                        listener.onResponse(store, token, exception);
                    }
                    AppDialogUtils.stopAllActivityIndicators();
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * <BR>This call totalizes the current delivery basket without checkout.</BR>
     *
     * @param activity activity used to show the progress indicator
     * @param listener listener notified with the response
     */
    public static void totalizeDelivery(final BaseActivity activity, final AsyncListener<OrderResponse> listener) {

        // Totalizes whatever order OrderingManager currently holds.
        totalizeDelivery(activity, listener, OrderingManager.getInstance().getCurrentOrder());
    }

    /**
     * <BR>This call totalizes the given delivery order without checkout.</BR>
     *
     * @param activity activity used to show the progress indicator
     * @param listener listener notified with the response
     * @param order    order to totalize
     */
    public static void totalizeDelivery(final BaseActivity activity, final AsyncListener<OrderResponse> listener, final Order order) {

        // The emptiness check looks at the OrderingManager basket, not at the order that was
        // passed in. A non-empty passed order is therefore skipped when the current basket is
        // empty.
        if (!OrderingManager.getInstance().isBasketEmpty()) {
            AppDialogUtils.startActivityIndicator(activity, "");
            // Payment is cleared on the order before validation, so the totals come back without a
            // payment attached. This changes the caller's order object.
            order.setPayment(null);
            ((DeliveryModule) ModuleManager.getModule("Delivery")).validate(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(final OrderResponse response, final AsyncToken token, final AsyncException exception) {
                    // The listener runs before the indicator is stopped, with no foreground check.
                    // This response is always delivered.
                    listener.onResponse(response, token, exception);
                    AppDialogUtils.stopAllActivityIndicators();
                }
            }, order);
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * <BR>This call looks up the delivery charge for the current order</BR>
     *
     * @param activity activity used to show the progress indicator
     * @param listener listener notified with the response while the activity is in the foreground
     */
    public static void lookupDeliveryCharge(final BaseActivity activity, final AsyncListener<OrderResponse> listener) {
        // There is no basket or login check, so this always makes the call.
        AppDialogUtils.startActivityIndicator(activity, "");
        ((DeliveryModule) ModuleManager.getModule("Delivery")).lookupDeliveryCharge(OrderingManager.getInstance().getCurrentOrder(), new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(final OrderResponse response, final AsyncToken token, final AsyncException exception) {
                // The listener is only called when the activity is in the foreground. The
                // indicator is stopped either way.
                if (activity != null && activity.isActivityForeground()) {
                    listener.onResponse(response, token, exception);
                }
                AppDialogUtils.stopAllActivityIndicators();
            }
        });
    }

    /**
     * <BR>Get the delivery status of the orders of the current profile.</BR>
     *
     * @param activity activity used to show the progress indicator
     * @param listener listener notified with the statuses while the activity is in the foreground
     */
    public static void getDeliveryStatus(final BaseActivity activity, final AsyncListener<List<DeliveryStatusResponse>> listener) {
        if (AccountHelper.isUserLoggedIn()) {
            AppDialogUtils.startActivityIndicator(activity, "");
            DeliveryModule deliveryModule = (DeliveryModule) ModuleManager.getModule("Delivery");
            // The tracking-update flag is set on the module before the status request is made.
            deliveryModule.setNeedsToUpdateDeliveryTracking(true);
            deliveryModule.getDeliveryStatus(new AsyncListener<List<DeliveryStatusResponse>>() {
                @Override
                public void onResponse(final List<DeliveryStatusResponse> response, final AsyncToken token, final AsyncException exception) {
                    // The listener is only called when the activity is in the foreground. The
                    // indicator is stopped either way.
                    if (activity != null && activity.isActivityForeground()) {
                        listener.onResponse(response, token, exception);
                    }
                    AppDialogUtils.stopAllActivityIndicators();
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * <BR>Get the current status of an Order.</BR>
     *
     * @param activity    activity used to show the progress indicator
     * @param orderNumber The orderNumber to look for
     * @param listener    listener notified with the status while the activity is in the foreground
     */
    public static void getDeliveryStatusForOrderNumber(final BaseActivity activity, final String orderNumber, final AsyncListener<DeliveryStatusResponse> listener) {
        AppDialogUtils.startActivityIndicator(activity, "");
        DeliveryModule deliveryModule = (DeliveryModule) ModuleManager.getModule("Delivery");
        // The tracking flag is set before querying, the same as in the profile-wide status lookup.
        deliveryModule.setNeedsToUpdateDeliveryTracking(true);
        deliveryModule.getDeliveryStatus(orderNumber, new AsyncListener<DeliveryStatusResponse>() {
            @Override
            public void onResponse(final DeliveryStatusResponse response, final AsyncToken token, final AsyncException exception) {
                // The listener is only called when the activity is in the foreground. The
                // indicator is stopped either way.
                if (activity != null && activity.isActivityForeground()) {
                    listener.onResponse(response, token, exception);
                }
                AppDialogUtils.stopAllActivityIndicators();
            }
        });
    }

    /**
     * <BR>This method looks for the preferred default delivery address of the user</BR>
     *
     * @return the preferred address or null if there is no address available
     */
    public static CustomerAddress getPreferredDeliveryAddress(List<CustomerAddress> addresses) {
        CustomerAddress preferredAddress = null;
        // A null or empty list yields null. With several default addresses, the first one in list
        // order wins.
        if (addresses != null && !addresses.isEmpty()) {
            for (CustomerAddress addr : addresses) {
                if (addr.isDefaultAddress()) {
                    preferredAddress = addr;
                    break;
                }
            }
        }
        return preferredAddress;
    }

    /**
     * <BR>This method obtains the value of an element from a list of address elements</BR>
     *
     * @param type AddressElementType value specifying the type of element to return
     * @return the value of the element corresponding to the type specified, or an empty string if no such element exists
     */
    public static String getAddressElementValue(AddressElementType type, List<AddressElement> elements) {
        // An empty string, not null, is returned when no element of the type exists.
        String value = "";
        for (AddressElement element : elements) {
            if (element.getAddressElementType() == type) {
                // Only the first value of the matching element is read, and it is cast to
                // AddressAliasValue. An element with no values or another value type throws. Only
                // the first element of the matching type is used.
                AddressAliasValue alias = element.getValue().get(0);
                value = alias.getAlias();
                break;
            }
        }
        return value;
    }

    /**
     * Get minimum advance order time limit according to location.
     * @param store store
     * @return Minimum time limit
     */
    public static Date getAdvancedOrderMinimumTimeLimit(Store store) {
        int min;
        String parameter = "minMinutesToAdvOrder";
        String minutesToAdvOrder;

        // A store value of 0 means "not set", so it falls back to the app parameter. A null store
        // also falls back.
        if (store != null && store.getAdvancedOrderMinimumTimeLimitMinutes() != 0) {
            min = store.getAdvancedOrderMinimumTimeLimitMinutes();
        } else {
            minutesToAdvOrder = AppParameters.getAppParameter(parameter);
            // parseInt throws NumberFormatException if the parameter is missing or not numeric. No
            // default is applied.
            min = Integer.parseInt(minutesToAdvOrder);
        }

        Calendar calendar = Calendar.getInstance();
        // The result is now plus min minutes. For example, min = 30 at 10:00 gives 10:30 today.
        calendar.add(Calendar.MINUTE, min);
        return calendar.getTime();
    }

    /**
     * Get maximum advance order time limit according to location.
     * @param store store
     * @return Maximum time limit
     */
    public static Date getAdvancedOrderMaximumTimeLimit(Store store) {
        int max;
        String parameter = "maxMinutesToAdvOrder";
        String hoursToAdvOrder;

        // 0 from the store is treated as unset, as with the minimum limit.
        if (store != null && store.getAdvancedOrderMaximumTimeLimitMinutes() != 0) {
            max = store.getAdvancedOrderMaximumTimeLimitMinutes();
        } else {
            hoursToAdvOrder = AppParameters.getAppParameter(parameter);
            // The parameter value is read as minutes, despite the variable name, because it is
            // added with Calendar.MINUTE below.
            max = Integer.parseInt(hoursToAdvOrder);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, max);
        return calendar.getTime();
    }

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance instead of
     * sharing one static formatter.
     */
    private static final ThreadLocal<SimpleDateFormat> ISO8601_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            // The Locale is fixed to US so the numeric pattern parses the same on any device
            // locale. The pattern has no zone, so the string is read in the device's default time
            // zone.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        }
    };
    @SuppressWarnings("PMD.LongVariable")
    private static final String EDT_FORMAT_KEY = "interface.edtFormat";
    @SuppressWarnings("PMD.ShortVariable")
    private static final String EDT_MINUTES = "minutes";
    @SuppressWarnings("PMD.ShortVariable")
    private static final String EDT_RANGE = "range";
    @SuppressWarnings("PMD.ShortVariable")
    private static final String EDT_FIXED = "fixed";
    private static final String EDT_NONE = "none";
    /**
     * Built from the default locale the first time each thread uses it, so later locale changes do
     * not affect a thread's existing formatter.
     */
    private static final ThreadLocal<SimpleDateFormat> DELIVERY_DATE_FORMATTER_HOURS = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            // The cast relies on DateFormat.getTimeInstance returning a SimpleDateFormat, which
            // the platform does for its locales.
            return (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT,
                    Locale.getDefault());
        }
    };
    private static final ThreadLocal<SimpleDateFormat> DELIVERY_DATE_FORMATTER_DAY_HOUR = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT,
                    DateFormat.SHORT, Locale.getDefault());
        }
    };

    /**
     * This method converts a JSON date to Date. It returns null if the date String format is incorrect.
     *
     * @param iso8601time string date in format yyyy-MM-dd'T'HH:mm:ss
     * @return Date
     */
    public static Date getDateFromISO8601(String iso8601time) {
        Date time = null;
        try {
            // Only ParseException is caught here. For example, "2020-01-02" without a time part
            // does not match and yields null.
            time = ISO8601_FORMAT.get().parse(iso8601time);
        } catch (ParseException ignored) {
            // An unparsable date yields null
        }
        return time;
    }

    /**
     * Formats the passed deliveryTime date, transforming the time format into a String according to the EDTFormat
     * configuration value.
     *
     * @param context      to access string resources
     * @param now          the date indicating the current time
     * @param deliveryTime the Date to be formatted (null will make the method return an empty string)
     * @return the formatted string to be used for displaying
     */
    public static String formatDeliveryTime(final Context context, final Date now, final Date deliveryTime) {
        return formatDeliveryTime(context, now, deliveryTime, false);
    }

    public static String formatDeliveryTime(final Context context, final Date now, final Date deliveryTime, final boolean defaultToFixed) {
        //Check the EDT format to use with this country
        String edtFormat = (String) Configuration.getSharedInstance().getValueForKey(EDT_FORMAT_KEY);


        //Check if EDT format was not set.
        if ((edtFormat == null || edtFormat.equals(EDT_NONE)) && defaultToFixed) {
            // When defaultToFixed is set, an unset or "none" format is replaced with "fixed". When
            // it is not set, "none" reaches the switch and produces an empty string.
            edtFormat = EDT_FIXED;
        }

        String result;
        // A null delivery time, or a format that is still null, gives an empty string. No
        // formatter is run.
        if (deliveryTime != null && edtFormat != null) {
            result = formatDeliveryTimeExtended(context, now, deliveryTime, edtFormat);
        } else {
            result = "";
        }

        return result;
    }

    private static String formatDeliveryTimeExtended(Context context, Date now, Date deliveryTime, String edtFormat) {
        String deliveryTimeString;

        // The format comes from the configuration value. It is matched exactly and
        // case-sensitively, and any other value yields an empty string.
        switch (edtFormat) {
            case EDT_FIXED: {
                deliveryTimeString = formatDeliveryTimeFixed(context, deliveryTime);
                break;
            }
            case EDT_RANGE: {
                deliveryTimeString = formatDeliveryTimeRange(context, deliveryTime);
                break;
            }
            case EDT_MINUTES: {
                deliveryTimeString = formatDeliveryTimeInMinutes(context, now, deliveryTime);
                break;
            }
            default: {
                deliveryTimeString = "";
            }
        }
        return deliveryTimeString;
    }



    private static String formatDeliveryTimeFixed(final Context context, final Date deliveryTime) {
        String result;
        if (deliveryTime != null) {
            // Builds the next local midnight, which is the boundary between "today" and "later".
            final Calendar todayCal = Calendar.getInstance();
            // Set up a normalized calendar to the beginning of this day
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            // Set up the date for today at 23:59.59+1 (for the next day at 00:00)
            todayCal.add(Calendar.DATE, 1);

            // If the passed deliveryTime happens to be before the end of this day at 23:59
            // (the same day as nowCal), choose to only display the hour
            if (deliveryTime.before(todayCal.getTime())) {
                result = DELIVERY_DATE_FORMATTER_HOURS.get().format(deliveryTime);
            } else { // Otherwise, choose to display the full date and the hour
                result = DELIVERY_DATE_FORMATTER_DAY_HOUR.get().format(deliveryTime);
            }
        } else {
            // This branch is only reachable from the range formatter or other direct callers,
            // because formatDeliveryTime filters out null beforehand.
            result = context.getResources().getString(R.string.unknown);
        }

        return result;
    }

    private static String formatDeliveryTimeRange(final Context context, final Date deliveryTime) {
        String result;
        //Getting the range
        final String rangeStr = AppParameters.getAppParameter("EDTRange");

        // A missing EDTRange parameter gives an empty string, not an error.
        if (rangeStr != null) {
            //Parsing the range
            final int range = Integer.parseInt(rangeStr); //In Minutes
            // The range is applied on both sides of the delivery time. For example, a range of 15
            // is 15 × 60 × 1000 = 900000 ms, so 12:00 becomes "11:45 AM - 12:15 PM".
            final long lowerRange = deliveryTime.getTime() - (range * SEC_IN_MIN * MILLI_SEC_IN_SEC); //In Milliseconds
            final Date lowerRangeDate = new Date(lowerRange);
            final long upperRange = deliveryTime.getTime() + (range * SEC_IN_MIN * MILLI_SEC_IN_SEC); //In Milliseconds
            final Date upperRangeDate = new Date(upperRange);

            //Formatting the range
            result = String.format("%s - %s", formatDeliveryTimeFixed(context, lowerRangeDate), formatDeliveryTimeFixed(context, upperRangeDate));
        } else {
            result = "";
        }

        return result;
    }

    private static String formatDeliveryTimeInMinutes(final Context context, final Date now, final Date deliveryTime) {
        //Calculating difference between dates
        final long difference = deliveryTime.getTime() - now.getTime(); //In Milliseconds

        //Formatting the result
        final long minutes = (difference / (SEC_IN_MIN * MILLI_SEC_IN_SEC));
        return context.getString(R.string.edt_minutes, minutes);
    }

    /**
     * This method return the time (in miliseconds) which an OrderResponse object must be in cache. After that
     * request a new one and store in cache.
     *
     * @param orderResponse the order response to cache
     * @return the cache time in milliseconds, or 0 if the response is null
     */
    public static long getOrderInCacheTime(final OrderResponse orderResponse) {

        //We substract the current time to the estimated delivery time to know how many time left.
        // Then add one hour and then abs the result.
        return orderResponse != null ? Math.abs(orderResponse.getEstimatedDeliveryTime().getTime() - Calendar.getInstance().getTime().getTime() + millisInHour()) : 0;
    }

    public static long getOrderInCacheTime(final Date date) {
        // Positive while the date is in the future and negative once it has passed.
        return date.getTime() - Calendar.getInstance().getTime().getTime();
    }

    public static long getOrderHastenedTime(final Date date) {
        // The opposite sign of getOrderInCacheTime(Date): time elapsed since the date, which is
        // negative if the date is still ahead.
        return Calendar.getInstance().getTimeInMillis() - date.getTime();
    }

    /**
     * This method return the miliseconds value for one hour.
     *
     * @return milliseconds in one hour
     */
    public static long millisInHour() {
        // 1000 × 60 × 60 = 3600000. The product fits in int before being widened to long.
        return MILLI_SEC_IN_SEC * SEC_IN_MIN * MIN_IN_HR;
    }

    /**
     * This method return the largeOrderList's expire time.
     * @return the expire time in milliseconds, one hour from now
     */
    public static long getLargeOrderListExpireTime() {
        // The absolute expiry timestamp in epoch milliseconds, not a duration.
        return Calendar.getInstance().getTime().getTime() + millisInHour();
    }

    /**
     * This method will retrieve the store information based on address
     *
     * @param customerAddress address to look up the store for
     */
    public static void addressToStore(CustomerAddress customerAddress, final AsyncListener<Store> listener) {
        // A null city is passed through to the search as is.
        String city = customerAddress.getAddressElementValue(AddressElementType.City);
        String address = "";
        String street = "";

        if (customerAddress.getAddressElementValue(AddressElementType.Street) != null) {
            // Spaces are removed from the street, then the long number, house number and building
            // are appended with no separator. For example, "Main St" + "12" + "B" becomes
            // "MainSt12B".
            address += customerAddress.getAddressElementValue(AddressElementType.Street)
                    .replace(" ", "");
            // Street alone, without spaces, is what the typed searches use.
            street = customerAddress.getAddressElementValue(AddressElementType.Street)
                    .replace(" ", "");
        }
        if (customerAddress.getAddressElementValue(AddressElementType.StreetLonNumber) != null) {
            address += customerAddress.getAddressElementValue(AddressElementType.StreetLonNumber);
        }
        if (customerAddress.getAddressElementValue(AddressElementType.HouseNumber) != null) {
            address += customerAddress.getAddressElementValue(AddressElementType.HouseNumber);
        }
        if (customerAddress.getAddressElementValue(AddressElementType.Building) != null) {
            address += customerAddress.getAddressElementValue(AddressElementType.Building);
        }

        String externalAddressTypeId = customerAddress.getAddressElementValue(AddressElementType.ExternalAddressTypeID);
        // -1 marks "no usable type id", covering both an absent value and a non-numeric one.
        int addressTypeID = -1;
        if (externalAddressTypeId != null) {
            try {
                addressTypeID = Integer.parseInt(externalAddressTypeId);
            } catch (NumberFormatException ignored) {
                // An invalid type id is treated as missing
            }
        }
        // Without a type id, geocoding uses the full concatenated address. With any type id, only
        // the street is used.
        if (addressTypeID == -1) {
            geocodeSearch(address, city, listener);
        } else {
            // Type 1 uses keyword place search. Every other type id uses geocode search with the
            // street.
            if (addressTypeID == 1) {
                keywordSearch(street, city, listener);
            } else {
                geocodeSearch(street, city, listener);
            }
        }
    }

    /**
     * This method will search the place for address
     *
     * @param address address to search for
     * @param city    city of the address
     */
    private static void keywordSearch(final String address, final String city, final AsyncListener<Store> listener) {
        // Requests one result on the first page, per the 1, 1 arguments.
        PlaceSearchUtil.searchPlace(McDonalds.getContext(
        ), address, city, 1, 1, new PlaceSearchUtil.OnPlaceSearchListener() {

            @Override
            public void onPlaceSearchSuccess(List<SearchPlaceInfoBean> placeInfoBeanList) {
                List<String> storeIds = new ArrayList<>();
                for (SearchPlaceInfoBean infoBean : placeInfoBeanList) {
                    // Only an exact, case-sensitive match of the place address to the searched
                    // street is accepted, and only the first match is kept.
                    if (address.equals(infoBean.getAddress())) {
                        storeIds.add(infoBean.getExtraId());
                        break;
                    }
                }

                if (!storeIds.isEmpty()) {
                    loadAddressWithStoreIds(storeIds, listener);
                } else {
                    // No matching place is reported as an AsyncException with no store.
                    listener.onResponse(null, null, new AsyncException());
                }
            }


            @Override
            public void onPlaceSearchFailure(int errCode, String errStatement) {
                listener.onResponse(null, null, new AsyncException());
            }
        });

    }

    /**
     * This method will search the address by geocode
     *
     * @param address address to search for
     * @param city    city of the address
     */
    private static void geocodeSearch(final String address, final String city, final AsyncListener<Store> listener) {
        StoreSearchByAddressUtil.searchNearByStore(McDonalds.getContext(), city, address, null, new StoreSearchByAddressUtil.OnStoreSearchByAddressListener() {

            @Override
            public void onStoreSearchByAddressSuccess(List<SearchByAddressStoreInfoBean> storeInfoBeanList) {

                // A null or empty result list is reported as an AsyncException.
                if (!ListUtils.isEmpty(storeInfoBeanList)) {
                    List<String> storeIds = new ArrayList<>();
                    for (SearchByAddressStoreInfoBean infoBean : storeInfoBeanList) {
                        // Every returned store is kept, in result order, with its numeric id
                        // turned into a string.
                        storeIds.add(String.valueOf(infoBean.getEcpId()));
                    }

                    loadAddressWithStoreIds(storeIds, listener);

                } else {
                    listener.onResponse(null, null, new AsyncException());

                }

            }

            @Override
            public void onStoreSearchByAddressFailure(int errCode, String errStatement) {
                listener.onResponse(null, null, new AsyncException());

            }
        });

    }

    /**
     * This method will search the store for address
     *
     * @param latitude   latitude of the location
     * @param longitude  longitude of the location
     * @param streetName street name of the location
     */
    private static void getNearByStoreId(double latitude, double longitude, String streetName, final AsyncListener<Store> listener) {
        StoreSearchUtil.searchNearByStore(McDonalds.getContext(), latitude, longitude,
                streetName, 1, 20, new StoreSearchUtil.OnStoreSearchListener() {

                    @Override
                    public void onStoreSearchSuccess(List<StoreInfoBean> storeInfoBeanList) {
                        if (!ListUtils.isEmpty(storeInfoBeanList)) {
                            List<String> storeIds = new ArrayList<>();
                            for (StoreInfoBean infoBean : storeInfoBeanList) {
                                storeIds.add(infoBean.getExtraId());
                                // Each store contributes two ids, its main id and its auxiliary
                                // id, so the list has twice as many entries as stores.
                                storeIds.add(infoBean.getAuxiliaryExtraId());
                            }

                            loadAddressWithStoreIds(storeIds, listener);

                        } else {
                            listener.onResponse(null, null, new AsyncException());

                        }
                    }

                    @Override
                    public void onStoreSearchFailure(int errCode, String errStatement) {
                        listener.onResponse(null, null, new AsyncException());

                    }
                });

    }

    /**
     * This method will send the list of storeids to fetch the details of stores.
     *
     * @param storeIds ids of the stores to fetch
     */
    private static void loadAddressWithStoreIds(List<String> storeIds, final AsyncListener<Store> listener) {
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        orderingModule.getStoreFromList(storeIds,
                new AsyncListener<Store>() {

                    @Override
                    public void onResponse(final Store store, AsyncToken token, AsyncException exception) {
                        // A null store is forwarded with the module's token and exception. A
                        // non-null store is forwarded unchanged, together with any exception.
                        if (store != null) {
                            listener.onResponse(store, token, exception);
                        } else {
                            listener.onResponse(null, token, exception);
                        }
                    }
                });
    }

}
