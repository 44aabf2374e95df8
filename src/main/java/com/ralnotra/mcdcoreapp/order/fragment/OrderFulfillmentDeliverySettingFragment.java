/*
 * Lets the user pick a delivery address and an optional scheduled delivery time for the current
 * order, then checks that a delivery store serves that address before leaving the screen. Views
 * are bound in onViewCreated, which loads the address; loading an address fetches the delivery
 * store, which in turn refreshes the time label and the day-part pager. Choosing a new address
 * goes to the saved-address screen, and onResume applies the result. The date/time dialog keeps
 * its pickers within the store's advance-order window, using the shared mDeliveryTime, the
 * inherited mCalendar and two range-check flags. Save clears product error flags and validates
 * before navigating back or on to the summary.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.fragment.SavedAddressFragment;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDayPartAdapter;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.OrderDayPartViewPager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderFulfillmentDeliverySettingFragment extends OrderFulfillmentDeliveryFragment {

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private TabHost mTabHost;
    /**
     * True when the date picker's day of month equals the maximum limit's day;
     * validateDeliveryTime then holds the time picker at or below the maximum hour and minute. Set
     * only by checkForDateRange.
     */
    private boolean isMinTimeRangeCheckRequired;
    /**
     * Same as the maximum flag, but for the minimum limit's day. Both flags can be true when the
     * window starts and ends on the same day.
     */
    private boolean isMaxTimeRangeCheckRequired;
    /**
     * Set just before opening the saved-address screen and cleared in onResume, so the chosen
     * address is applied once on return and not on later resumes.
     */
    private boolean isAddressChangeSelected;
    /**
     * Read from the arguments in onCreateView; it stays false when no arguments are passed.
     */
    private boolean isFromOrderBasket;
    /**
     * Null means no scheduled time: the label shows the default text and the order-now link is
     * hidden. Otherwise it holds the chosen date and time.
     */
    private Date mDeliveryTime;
    private McDTextView mWhere;
    private McDTextView mWhen;
    private McDTextView mSave;
    private OrderDayPartViewPager dayPartViewPager;
    private LinearLayout mDeliveryErrorMessage;
    private McDTextView mDeliveryErrorText;
    private McDTextView mOrderNowLink;
    /**
     * Used to move the calendar view one second before the latest allowed instant.
     */
    private static final long MILLI_SEC_IN_SEC = 1000;
    /**
     * The date tab is added first, so it sits at this index and the time tab at index 1.
     */
    private static final int FIRST_TAB_INDEX = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        if (getArguments() != null){
            isFromOrderBasket = getArguments().getBoolean("IS_FROM_ORDER_BASKET");
        }
        return inflater.inflate(R.layout.fulfillment_delivery_setting, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeView(view);
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag set by handleWhereClick so that only a return from the address picker
        // reloads the address.
        if (isAddressChangeSelected) {
            isAddressChangeSelected = false;
            CustomerAddress customerAddress =  OrderHelper.getSelectedDeliveryAddress();
            if (customerAddress != null) {
                setCustomerAddress(customerAddress);
            }
        }
    }

    private void initializeView(View view) {
        mWhere = view.findViewById(R.id.where);
        mWhen = view.findViewById(R.id.when);
        mSave = view.findViewById(R.id.save);
        dayPartViewPager = view.findViewById(R.id.day_part_view_pager);
        mDeliveryErrorMessage = view.findViewById(R.id.delivery_error_message);
        mDeliveryErrorText = view.findViewById(R.id.delivery_error_text);
        mOrderNowLink = view.findViewById(R.id.order_now_text);
        // Hidden until a scheduled time is shown; setWhenText and the link's own click handler
        // switch it.
        mOrderNowLink.setVisibility(View.GONE);
        setUpDeliveryLocation();
        // Uses the text set synchronously by setUpDeliveryLocation. An address that loads later
        // through the async list request does not update this description.
        mWhere.setContentDescription(mWhere.getText().toString());
    }

    private void setUpDeliveryTime() {
        mDeliveryTime = getCurrentDeliveryTime();
        setWhenText();
    }

    /**
     * Resolves the address in order of preference: the one OrderHelper holds, then the current
     * delivery address, then the inherited selected address, and finally the default from the
     * customer's address list fetched over the network.
     */
    private void setUpDeliveryLocation() {
        CustomerAddress customerAddress;
        // This also sets it as the current delivery address and starts the store lookup, so the
        // check below usually finds it.
        if (OrderHelper.getSelectedDeliveryAddress() != null)
            setCustomerAddress(OrderHelper.getSelectedDeliveryAddress());
        if (getCurrentDeliveryCustomerAddress() == null)
            customerAddress = getSelectedDeliveryAddress();
        else
            customerAddress = getCurrentDeliveryCustomerAddress();

        if (customerAddress != null) {
            mWhere.setText(getCustomerAddressToDisplay(customerAddress));
        } else if (isNetworkAvailable()) {
            // Only reached when no address is known locally and a network is available. Otherwise
            // the where label keeps its layout text.
            getCustomerAddresses(new AsyncListener<List<CustomerAddress>>() {
                @Override
                public void onResponse(List<CustomerAddress> customerAddressList, AsyncToken token,
                                       AsyncException exception) {
                    // An empty or failed list leaves the label unchanged. The liveness check
                    // prevents touching views after the activity is gone.
                    if (isActivityAlive() && customerAddressList != null && !customerAddressList.isEmpty()) {
                        setCustomerAddress(getDefaultCustomerAddress(customerAddressList));
                        CustomerAddress customerAddress = getCurrentDeliveryCustomerAddress();
                        mWhere.setText(getCustomerAddressToDisplay(customerAddress));
                    }
                }
            });
        }
    }

    /**
     * Stores the address as the current delivery address and, when it is non-null, refreshes the
     * label and looks up the delivery store for it. The store result decides whether Save is
     * enabled and whether the error banner shows.
     */
    private void setCustomerAddress(CustomerAddress customerAddress) {
        //Set the address in the delivery object.
        setCurrentDeliveryCustomerAddress(customerAddress);
        if (customerAddress != null) {
            mWhere.setText(getCustomerAddressToDisplay(customerAddress));
            getCurrentDeliveryStore(new AsyncListener<Store>() {
                @Override
                public void onResponse(Store store, AsyncToken token, AsyncException exception) {
                    if (isActivityAlive()) {
                        // Re-reads the delivery time once the store is known, so the time label
                        // and day-part pager match the new address.
                        mDeliveryTime = getCurrentDeliveryTime();
                        updateUI();
                        if (store == null) {
                            showDeliveryStoreError(exception);
                            AppCoreUtils.disableButton(mSave);
                        } else {
                            mDeliveryErrorMessage.setVisibility(View.GONE);
                            AppCoreUtils.enableButton(mSave);
                        }
                    }
                }
            });
        }
    }

    /**
     * Refreshes the when label and the day-part pager together. The liveness check keeps the async
     * callers from updating a detached view.
     */
    private void updateUI() {
        if (isActivityAlive()) {
            setUpDeliveryTime();
            setDayPartViewer();
        }
    }

    private void setListeners() {
        mWhere.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                handleWhereClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mWhen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                showDateTimeDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                // Clears the old banner and per-product error flags before validating, so the
                // result reflects only this save.
                mDeliveryErrorMessage.setVisibility(View.GONE);
                resetErrorInOrderProducts();
                // Without an address Save does nothing, so the user must pick an address first.
                if (getCurrentDeliveryCustomerAddress() != null) {
                    saveDeliverySettings();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mOrderNowLink.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                // Clearing the shared delivery time returns to ordering now. setDayPartViewer then
                // uses the store's current menu item because the time is null.
                setCurrentDeliveryTime(null);
                mWhen.setText(getString(R.string.delivery_default_when));
                setDayPartViewer();
                mOrderNowLink.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Resets the basket-wide error flag and five availability and time-restriction flags on every
     * product of the current order. This lets the next basket check start without flags left over
     * from an earlier address or time.
     */
    private void resetErrorInOrderProducts() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        Collection<OrderProduct> orderProducts = order.getProducts();
        OrderingManager.getInstance().setShowBasketError(false);
        for (OrderProduct orderProduct : orderProducts) {
            orderProduct.setUnavailable(false);
            orderProduct.setHasTimeRestrictions(false);
            orderProduct.setUnavailableCurrentDayPart(false);
            orderProduct.setOutOfStock(false);
            orderProduct.setTimeRestrictionsDoNotCoincide(false);
        }
    }

    /**
     * Does nothing without a network. On a valid result it returns to the basket when opened from
     * there, after setting the basket error type to NONE; otherwise it goes to the summary. An
     * invalid result shows the store error banner.
     */
    private void saveDeliverySettings() {
        if (isNetworkAvailable()) {
            fetchDeliveryStoreAndValidate(new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean isValid, AsyncToken token, AsyncException exception) {
                    if (isActivityAlive()) {
                        if (isValid) {
                            if (isFromOrderBasket) {
                                OrderingManager.getInstance().setBasketErrorType(OrderingManager.BasketErrorType.NONE);
                                navigateToOrderBasket();
                            } else {
                                navigateToDeliverySummaryFragment();
                            }
                        } else {
                            showDeliveryStoreError(exception);
                        }
                    }
                }
            });
        }
    }

    /**
     * The two listed error codes both show the fixed address-not-for-delivery text; any other code
     * shows the exception's own localized message.
     */
    private void showDeliveryStoreError(AsyncException exception) {
        if (-1303 == exception.getErrorCode()
                || -4005 == exception.getErrorCode()) {
            mDeliveryErrorText.setText(R.string.address_not_for_delivery);
        } else {
            mDeliveryErrorText.setText(exception.getLocalizedMessage());
        }
        mDeliveryErrorMessage.setVisibility(View.VISIBLE);
    }

    private void navigateToOrderBasket() {
        getFragmentManager().popBackStack();
    }

    /**
     * The basket branch needs a delivery order with items opened from the basket, and passes the
     * store address only when the order has a store id. Otherwise it pops this screen and opens
     * the delivery summary in its place.
     */
    private void navigateToDeliverySummaryFragment() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        if (order.isDelivery() && order.getBasketCounter() > 0 && isFromOrderBasket) {
            OrderBasketFragment fragment = new OrderBasketFragment();
            if (!AppCoreUtils.isEmpty(order.getStoreId())) {
                Bundle bundle = new Bundle();
                bundle.putString("STORE_ADDRESS", getPickupAddress());
                fragment.setArguments(bundle);
            }
            replaceBasketFragment(fragment);
        } else {
            getFragmentManager().popBackStack();
            replaceBasketFragment(OrderHelper.getSummaryFragment(1,
                    null, null, AppCoreConstants.OrderType.DELIVERY, true, false));
        }
    }

    protected String getPickupAddress() {
        // Null when there is no current store, so the basket receives a null address in that case.
        return (OrderHelper.getCurrentStore() != null) ? OrderHelper.getCurrentStore().getAddress1() : null;
    }

    private void handleWhereClick() {
        isAddressChangeSelected = true;
        Bundle bundle = new Bundle();
        // Tells the saved-address screen which screen opened it.
        bundle.putString("CALLING_FRAGMENT", "DELIVERY_FULFILLMENT_FRAGMENT");
        navigateToSaveAddressFragment(bundle);
    }

    private void navigateToSaveAddressFragment(final Bundle bundle) {
        SavedAddressFragment savedAddressFragment = new SavedAddressFragment();
        // mSelectedAddressType is inherited and sent so the address screen opens on the matching
        // address type.
        bundle.putInt("ADDRESS_TYPE", mSelectedAddressType);
        savedAddressFragment.setArguments(bundle);
        replaceBasketFragment(savedAddressFragment, "ORDER_GATE_DELIVERY_FRAGMENT");
    }

    /**
     * The dialog is built at once but shown only after the delivery store arrives, because the
     * picker limits come from that store. If the lookup fails, an error notification appears and
     * the dialog is never shown.
     */
    private void showDateTimeDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_time_picker);
        setInitialDateAndTime();
        getCurrentDeliveryStore(new AsyncListener<Store>() {
            @Override
            public void onResponse(Store store, AsyncToken token, AsyncException exception) {
                if (isActivityAlive()) {
                    if (store != null) {
                        Date advancedOrderMinimumTimeLimit = DeliveryHelper.getAdvancedOrderMinimumTimeLimit(store);
                        Date advancedOrderMaximumTimeLimit = DeliveryHelper.getAdvancedOrderMaximumTimeLimit(store);
                        Date selectedTime;
                        // A scheduled time is shown as is; with none, the picker starts at the
                        // earliest allowed advance-order time.
                        if (mDeliveryTime != null) {
                            selectedTime = mDeliveryTime;
                        } else {
                            selectedTime = advancedOrderMinimumTimeLimit;
                        }
                        createTabs(dialog, selectedTime, advancedOrderMinimumTimeLimit, advancedOrderMaximumTimeLimit);
                        dialog.show();
                    } else {
                        ((BaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(), false, true);
                    }
                }
            }
        });
    }

    private void setInitialDateAndTime() {
        mDeliveryTime = getCurrentDeliveryTime();
    }

    /**
     * Binds the pickers, limits the date picker to the min/max window, and labels the date and
     * time tabs from the selected time. It wires both pickers to revalidate on each change, then
     * computes the range flags for the starting date.
     */
    private void createTabs(final Dialog dialog, final Date selectedTime, final Date minTime,
                            final Date maxTime) {
        mDatePicker = dialog.findViewById(R.id.date_picker);
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        mTimePicker = dialog.findViewById(R.id.time_picker);
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        // A fresh instance replaces the inherited calendar before it is set to the selected time,
        // which then seeds the tab labels and both pickers.
        mCalendar = Calendar.getInstance();

        //Show the calendar view just before the latest allowed date
        mDatePicker.getCalendarView().setDate(maxTime.getTime() - MILLI_SEC_IN_SEC);
        // Bounds are set in milliseconds. For example, a maximum of 18:00 allows that whole date,
        // while the calendar view is placed at 17:59:59 the same day.
        mDatePicker.setMaxDate(maxTime.getTime());
        mDatePicker.setMinDate(minTime.getTime());

        mCalendar.setTime(selectedTime);
        mTabHost = dialog.findViewById(R.id.tab_host);
        mTabHost.setup();

        TabHost.TabSpec tabDate = mTabHost.newTabSpec(getString(R.string.datentime_picker_date_tab));
        // Calendar months are zero-based, matching the index getFormattedDate uses.
        tabDate.setIndicator(getFormattedDate((mCalendar.get(Calendar.MONTH)), mCalendar.get(Calendar.DAY_OF_MONTH)));
        tabDate.setContent(R.id.date_picker_layout);
        TabHost.TabSpec tabTime = mTabHost.newTabSpec(getString(R.string.datentime_picker_time_tab));
        tabTime.setIndicator(DateUtil.convertAndDisplayIn12HourFormat(mCalendar.getTime()));
        tabTime.setContent(R.id.time_picker_layout);

        mTabHost.addTab(tabDate);
        mTabHost.addTab(tabTime);
        mTabHost.setCurrentTab(FIRST_TAB_INDEX);

        mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(final DatePicker datePicker, final int year,
                                              final int month, final int day) {
                        validateDateAndTime(maxTime, minTime);
                    }
                });
        createTabsTimePicker(minTime, maxTime);

        // Run once here so the flags match the starting date before the user changes anything.
        checkForDateRange(maxTime, minTime);

        McDTextView cancelButton = dialog.findViewById(R.id.cancel);
        McDTextView setButton = dialog.findViewById(R.id.set);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                // The delivery time is saved asynchronously after dismissal; it reads the pickers'
                // values at the moment the store responds.
                setSelectedTimeAndDayPart();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void createTabsTimePicker(final Date minTime, final Date maxTime) {
        // The picker shows 12-hour time, but the values set and read are 0–23 hours from
        // HOUR_OF_DAY.
        mTimePicker.setIs24HourView(false);
        mTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(final TimePicker timePicker, final int hour, final int minute) {
                validateDateAndTime(maxTime, minTime);
            }
        });
    }

    /**
     * The null checks cover calls made before createTabs has bound the pickers.
     */
    private void validateDateAndTime(final Date maxTime, final Date minTime) {
        if (mDatePicker != null) {
            validateDeliveryDate(maxTime, minTime);
        }
        if (mTimePicker != null) {
            validateDeliveryTime(maxTime, minTime);
        }
    }

    private void validateDeliveryDate(final Date maxTime, final Date minTime) {
        int month, date;
        // The tab title is updated only while the date picker is visible; the range flags are
        // recomputed either way.
        if (mDatePicker.isShown()) {
            month = mDatePicker.getMonth();
            date = mDatePicker.getDayOfMonth();
            ((TextView) mTabHost.getTabWidget()
                    .getChildAt(FIRST_TAB_INDEX).findViewById(android.R.id.title))
                    .setText(getFormattedDate(month, date));
        }
        checkForDateRange(maxTime, minTime);
    }

    private void validateDeliveryTime(final Date maxTime, final Date minTime) {
        int hour = mTimePicker.getCurrentHour();
        int min = mTimePicker.getCurrentMinute();
        String pattern = "HH:mm";
        // Unpadded, for example 9 and 5 give "9:5". The HH:mm parse turns it into a Date so it can
        // be shown in 12-hour form.
        String timeText = hour + ":" + min;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date deliveryTime = format.parse(timeText);
            timeText = DateUtil.convertAndDisplayIn12HourFormat(deliveryTime);
        } catch (ParseException pe) {
            // On a parse failure the raw "hour:minute" text stays as the time tab's label.
            Log.d(getClass().getSimpleName(), pe.getMessage());
        }
        ((TextView) mTabHost.getTabWidget()
                .getChildAt(1).findViewById(android.R.id.title))
                .setText(timeText);
        // Only applies on the window's last day. For example, a maximum of 21:30 with 21:45 picked
        // sets the minute to 30, and 22:10 sets the hour to 21.
        if (isMaxTimeRangeCheckRequired) {
            if (hour > maxTime.getHours()) {
                mTimePicker.setCurrentHour(maxTime.getHours());
            } else if (hour == maxTime.getHours() && min > maxTime.getMinutes()) {
                mTimePicker.setCurrentMinute(maxTime.getMinutes());
            }
        }

        // Only applies on the window's first day. For example, a minimum of 10:15 with 10:05
        // picked sets the minute to 15, and 09:40 sets the hour to 10.
        if (isMinTimeRangeCheckRequired) {
            if (hour < minTime.getHours()) {
                mTimePicker.setCurrentHour(minTime.getHours());
            } else if (hour == minTime.getHours() && min < minTime.getMinutes()) {
                mTimePicker.setCurrentMinute(minTime.getMinutes());
            }
        }
    }

    /**
     * Compares only day-of-month numbers. For example, with a maximum on the 15th, picking the
     * 15th turns the maximum check on. The Date getters use the default time zone.
     */
    private void checkForDateRange(final Date maxTime, final Date minTime) {
        if (mDatePicker != null) {
            isMaxTimeRangeCheckRequired = (mDatePicker.getDayOfMonth() == maxTime.getDate());
            isMinTimeRangeCheckRequired = (mDatePicker.getDayOfMonth() == minTime.getDate());
        }
    }

    private void setSelectedTimeAndDayPart() {
        // The pickers are copied to locals because the values are read later, inside the store
        // callback.
        final DatePicker datePicker = mDatePicker;
        final TimePicker timePicker = mTimePicker;

        getCurrentDeliveryStore(new AsyncListener<Store>() {
            @Override
            public void onResponse(Store store, AsyncToken token, AsyncException exception) {
                if (isActivityAlive()) {
                    if (store != null) {
                        // Only year through minute are overwritten, so seconds and milliseconds
                        // keep whatever the calendar held before.
                        mCalendar.set(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute());
                        mDeliveryTime = mCalendar.getTime();

                        //Store the selected delivery time
                        setCurrentDeliveryTime(mDeliveryTime);
                        setDayPartViewer();
                        setWhenText();
                    }
                }
            }
        });
    }

    /**
     * Builds a one-item list: the store's current menu day part when no time is scheduled,
     * otherwise the day part for the scheduled time. It installs a new adapter on the pager for
     * that list.
     */
    private void setDayPartViewer() {
        getCurrentDeliveryStore(new AsyncListener<Store>() {
            @Override
            public void onResponse(Store store, AsyncToken token, AsyncException exception) {
                if (isActivityAlive()) {
                    if (store != null) {
                        ArrayList<MenuTypeCalendarItem> dayParts = new ArrayList<>();
                        if (getCurrentDeliveryTime() == null) {
                            dayParts.add(store.getCurrentMenuTypeCalendarItem(true));
                        } else {
                            dayParts.add(getDayPart(store, getCurrentDeliveryTime()));
                        }

                        if (dayParts != null && !dayParts.isEmpty()) {
                            OrderDayPartAdapter orderDayPartAdapter = new OrderDayPartAdapter(store, dayParts, getActivity());
                            dayPartViewPager.setOrderDayPartAdapter(orderDayPartAdapter);
                        }
                    }
                }
            }
        });
    }

    /**
     * Formats a scheduled time as month name, day, the suffix from AppCoreUtils and the lowercased
     * 12-hour time, and shows the order-now link so the user can revert. If the 12-hour text is
     * empty the label is left unchanged.
     */
    private void setWhenText() {
        if (mDeliveryTime != null) {
            mCalendar.setTime(mDeliveryTime);
            mOrderNowLink.setVisibility(View.VISIBLE);
            String deliveryTime = DateUtil.convertAndDisplayIn12HourFormat(mCalendar.getTime());

            if (!TextUtils.isEmpty(deliveryTime)) {
                // Month names come from the default locale's DateFormatSymbols, indexed by the
                // zero-based calendar month.
                String selectedDateTime = new DateFormatSymbols().getMonths()[mCalendar.get(Calendar.MONTH)]
                        + " " + mCalendar.get(Calendar.DAY_OF_MONTH)
                        + AppCoreUtils.getDayNumberSuffix(mCalendar.get(Calendar.DAY_OF_MONTH)) + " "
                        + deliveryTime.toLowerCase(Locale.ENGLISH);
                mWhen.setText(selectedDateTime);
            }
        } else {
            mWhen.setText(getString(R.string.delivery_default_when));
            mOrderNowLink.setVisibility(View.GONE);
        }
    }

    /**
     * The month is a zero-based index, so 0 and 5 give the first month's name followed by " 5".
     */
    private String getFormattedDate(int month, int date) {
        return new DateFormatSymbols().getMonths()[month] + " " + date;
    }
}
