/*
 * Implements the base fulfillment fragment's hooks for delivery addresses, delivery store,
 * delivery time and day part. Two OrderDeliveryDetail objects hold the state: the selected one,
 * loaded from the saved delivery address in onAttach, and a current one that tracks what the user
 * is editing. Store lookups go to the delivery module behind an activity indicator. They are
 * answered from already stored stores when the address object is unchanged. Validation copies the
 * current address and time into the selected detail and fetches the store for them. It then sets
 * the current order and writes the day part and saved delivery info to the local cache.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderDeliveryDetail;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.delivery.DeliveryModule;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Delivery Fulfillment Fragment
 */
public class OrderFulfillmentDeliveryFragment extends OrderBaseFulfillmentFragment {

    private static final String TAG = OrderFulfillmentDeliveryFragment.class.getSimpleName();
    /**
     * Shared scratch calendar: getDayPart sets it to the delivery time and getDayPartExtended
     * reads its day of week, so the two must run in that order.
     */
    protected Calendar mCalendar = Calendar.getInstance();
    /**
     * Enum ordinal of the address type of the last address formatted by
     * getCustomerAddressToDisplay; it is set only there.
     */
    protected int mSelectedAddressType;
    /**
     * Selected delivery detail, read in onAttach before any of the hooks below use it; validation
     * marks it as validated.
     */
    private OrderDeliveryDetail mSelectedDeliveryAddress;
    /**
     * Working copy of address, store and time for the current edit; its store is dropped whenever
     * its address is set.
     */
    private OrderDeliveryDetail mCurrentDeliveryAddress = new OrderDeliveryDetail();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSelectedDeliveryAddress = OrderHelper.getSavedDeliveryAddress();
    }

    @Override
    protected CustomerAddress getCurrentDeliveryCustomerAddress() {
        return mCurrentDeliveryAddress.getCustomerAddress();
    }

    @Override
    protected void setCurrentDeliveryCustomerAddress(CustomerAddress customerAddress) {
        mCurrentDeliveryAddress.setCustomerAddress(customerAddress);
        // A new address may map to another store, so the stored store is cleared and looked up
        // again on the next getCurrentDeliveryStore call.
        mCurrentDeliveryAddress.setDeliveryStore(null);

        // Reference comparison: the saved time is kept only when the very same CustomerAddress
        // object as the selected one is set again; an equal but distinct object loses the time.
        if (customerAddress != mSelectedDeliveryAddress.getCustomerAddress()) {
            mCurrentDeliveryAddress.setDeliveryTime(null);
        } else {
            mCurrentDeliveryAddress.setDeliveryTime(mSelectedDeliveryAddress.getDeliveryTime());
        }

        // Until a validation succeeds, the selected detail follows each address set here.
        if (!mSelectedDeliveryAddress.isValidated()) {
            mSelectedDeliveryAddress.setCustomerAddress(mCurrentDeliveryAddress.getCustomerAddress());
        }
    }

    private void setCurrentDeliveryStore(Store deliveryStore) {
        mCurrentDeliveryAddress.setDeliveryStore(deliveryStore);
    }

    @Override
    protected void getCurrentDeliveryStore(@NonNull AsyncListener<Store> asyncListener) {
        // Resolves the store in this order: an error if there is no address, then the current
        // detail's stored store, then the selected store when both details hold the same address
        // object, and otherwise a network lookup.
        if (mCurrentDeliveryAddress.getCustomerAddress() == null) {
            asyncListener.onResponse(null, null, new AsyncException("Customer address not available."));
        } else if (mCurrentDeliveryAddress.getDeliveryStore() != null) {
            asyncListener.onResponse(mCurrentDeliveryAddress.getDeliveryStore(), null, null);
        } else {
            if (mCurrentDeliveryAddress.getCustomerAddress() == mSelectedDeliveryAddress.getCustomerAddress()
                    && mSelectedDeliveryAddress.getDeliveryStore() != null) {
                mCurrentDeliveryAddress.setDeliveryStore(mSelectedDeliveryAddress.getDeliveryStore());
                asyncListener.onResponse(mCurrentDeliveryAddress.getDeliveryStore(), null, null);
            } else {
                getDeliveryStoreExtended(asyncListener);
            }
        }
    }

    private void getDeliveryStoreExtended(@NonNull final AsyncListener<Store> asyncListener) {
        getDeliveryStore(mCurrentDeliveryAddress.getCustomerAddress(), new AsyncListener() {
            @Override
            public void onResponse(Object result, AsyncToken token, AsyncException exception) {
                handleDeliveryStoreResponse((Store) result, token, exception);
            }

            public void handleDeliveryStoreResponse(Store result, AsyncToken token, AsyncException exception) {
                if (exception == null) {
                    mCurrentDeliveryAddress.setDeliveryStore(result);
                    // Also stores the result on the selected detail when both details hold the
                    // same address object, so a later lookup for it needs no request.
                    if (mCurrentDeliveryAddress.getCustomerAddress() == mSelectedDeliveryAddress.getCustomerAddress()) {
                        mSelectedDeliveryAddress.setDeliveryStore(result);
                    }
                    asyncListener.onResponse(mCurrentDeliveryAddress.getDeliveryStore(), token, null);
                } else {
                    asyncListener.onResponse(null, token, exception);
                }
            }
        });
    }

    @Override
    protected Date getCurrentDeliveryTime() {
        Date currentDeliveryTime = null;
        // Without a stored time and a known store the method returns null and leaves the detail
        // unchanged.
        if (mCurrentDeliveryAddress != null && mCurrentDeliveryAddress.getDeliveryTime() != null && mCurrentDeliveryAddress.getDeliveryStore() != null) {
            // The earliest accepted time is the store's advance-order minimum plus one minute. For
            // example, with a minimum of 12:30 the limit is 12:31: a stored 12:20 is cleared and
            // null is returned, while 12:45 is kept and returned.
            Date validDeliveryTime = new Date(DeliveryHelper.getAdvancedOrderMinimumTimeLimit(mCurrentDeliveryAddress.getDeliveryStore()).getTime()
                    + TimeUnit.MINUTES.toMillis(1));

            if (validDeliveryTime.after(mCurrentDeliveryAddress.getDeliveryTime())) {
                mCurrentDeliveryAddress.setDeliveryTime(null);
            }

            currentDeliveryTime = mCurrentDeliveryAddress.getDeliveryTime();

        }
        return currentDeliveryTime;
    }

    @Override
    protected void setCurrentDeliveryTime(Date deliveryTime) {
        mCurrentDeliveryAddress.setDeliveryTime(deliveryTime);
    }

    private Store getSelectedDeliveryStore() {
        return mSelectedDeliveryAddress.getDeliveryStore();
    }

    private void setSelectedDeliveryStore(Store deliveryStore) {
        mSelectedDeliveryAddress.setDeliveryStore(deliveryStore);
    }

    @Override
    protected CustomerAddress getSelectedDeliveryAddress() {
        return mSelectedDeliveryAddress.getCustomerAddress();
    }

    private void setSelectedDeliveryAddress(CustomerAddress selectedDeliveryAddress) {
        mSelectedDeliveryAddress.setCustomerAddress(selectedDeliveryAddress);
    }

    private Date getSelectedDeliveryTime() {
        return mSelectedDeliveryAddress.getDeliveryTime();
    }

    private void setSelectedDeliveryTime(Date deliveryTime) {
        mSelectedDeliveryAddress.setDeliveryTime(deliveryTime);
    }

    private void getDeliveryStore(CustomerAddress customerAddress, Date deliveryTime, @NonNull final AsyncListener<Store> deliveryStoreAsyncListener) {
        DeliveryModule deliveryModule = (DeliveryModule) ModuleManager.getModule("Delivery");
        // The indicator is stopped in handleDeliveryStoreFetched before the result is forwarded.
        AppDialogUtils.startActivityIndicator(getActivity(), "Get delivery store");
        // The request carries the address, the optional delivery time and the current customer
        // profile; the raw result is cast to Store.
        deliveryModule.getDeliveryStore(customerAddress, deliveryTime, ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile(), new AsyncListener() {
            @Override
            public void onResponse(Object result, AsyncToken token, AsyncException exception) {
                handleDeliveryStoreFetched((Store) result, token, exception);
            }

            public void handleDeliveryStoreFetched(Store result, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopAllActivityIndicators();
                deliveryStoreAsyncListener.onResponse(result, token, exception);
            }
        });
    }

    private void getDeliveryStore(CustomerAddress customerAddress, @NonNull final AsyncListener<Store> deliveryStoreAsyncListener) {
        // Looks up the store without a delivery time by passing null.
        getDeliveryStore(customerAddress, null, deliveryStoreAsyncListener);
    }

    private void fetchAndSetDeliveryStore(@NonNull final AsyncListener<Store> deliveryStoreAsyncListener) {
        // With no selected address nothing is requested and the listener is never called.
        if (getSelectedDeliveryAddress() != null) {
            getDeliveryStore(getSelectedDeliveryAddress(), getSelectedDeliveryTime(), new AsyncListener() {
                @Override
                public void onResponse(Object result, AsyncToken token, AsyncException exception) {
                    handleSelectedStoreFetched((Store) result, token, exception);
                }

                public void handleSelectedStoreFetched(Store deliveryStore, AsyncToken token, AsyncException exception) {
                    AppDialogUtils.stopAllActivityIndicators();

                    // On success the store goes into both details and the current time is reset to
                    // the selected time, keeping the two in step. On failure both are left
                    // untouched, but the listener still receives the error.
                    if (deliveryStore != null && exception == null) {
                        setSelectedDeliveryStore(deliveryStore);
                        setCurrentDeliveryStore(deliveryStore);
                        setCurrentDeliveryTime(getSelectedDeliveryTime());
                    }
                    deliveryStoreAsyncListener.onResponse(deliveryStore, token, exception);
                }
            });
        }
    }

    @Override
    protected void fetchDeliveryStoreAndValidate(@NonNull final AsyncListener<Boolean> asyncListener) {
        // With no current address nothing is requested and the listener is not called.
        if (getCurrentDeliveryCustomerAddress() != null) {
            // The summary subclass validates the already selected address and time unchanged;
            // other screens first promote the current edit to the selection.
            if (!(this instanceof OrderFulfillmentDeliverySummaryFragment)) {
                setSelectedDeliveryAddress(getCurrentDeliveryCustomerAddress());
                // Goes through getCurrentDeliveryTime, so a time earlier than the store's minimum
                // is dropped before it is promoted.
                setSelectedDeliveryTime(getCurrentDeliveryTime());
            }

            fetchAndSetDeliveryStore(new AsyncListener() {
                @Override
                public void onResponse(Object result, AsyncToken token, AsyncException exception) {
                    validateFetchedStore((Store) result, token, exception);
                }

                public void validateFetchedStore(Store deliveryStore, AsyncToken token, AsyncException exception) {
                    // The listener gets true only when a store came back without an error and the
                    // order was updated.
                    asyncListener.onResponse(validateResponseAndNavigate(deliveryStore, exception), token, exception);
                }
            });
        }
    }

    private boolean validateResponseAndNavigate(Store deliveryStore, AsyncException exception) {
        boolean shouldUpdate;
        if (exception == null && deliveryStore != null) {
            OrderHelper.setCurrentOrder(deliveryStore, getSelectedDeliveryAddress(), getSelectedDeliveryTime(), getActivity());

            MenuTypeCalendarItem deliveryItem;
            // With a chosen time the day part is looked up in the store's menu calendar; without
            // one, the store's current calendar item is used.
            if (getSelectedDeliveryTime() != null) {
                deliveryItem = getDayPart(getSelectedDeliveryTime());
            } else {
                deliveryItem = deliveryStore.getCurrentMenuTypeCalendarItem(true);
            }

            if (deliveryItem != null) {
                LocalDataManager.getSharedInstance().addObjectToCache("SELECTED_DELIVERY_DAY_PART", deliveryItem, -1L);
            }

            // Caches the saved delivery detail and removes the cached "STORE_RECIPES" entry after
            // the order has been moved to this store.
            LocalDataManager.getSharedInstance().addObjectToCache("SAVED_DELIVERY_INFO", OrderHelper.getSavedDeliveryAddress(), -1L);
            LocalDataManager.getSharedInstance().deleteObjectFromCache("STORE_RECIPES");
            // Once validated, setCurrentDeliveryCustomerAddress no longer copies new addresses
            // into the selected detail.
            mSelectedDeliveryAddress.setValidated(true);
            shouldUpdate = true;
        } else {
            shouldUpdate = false;
        }
        return shouldUpdate;
    }

    private MenuTypeCalendarItem getDayPart(Date deliveryTime) {
        return getDayPart(getSelectedDeliveryStore(), deliveryTime);
    }

    @Override
    protected MenuTypeCalendarItem getDayPart(@NonNull Store deliveryStore, @NonNull Date deliveryTime) {
        MenuTypeCalendarItem selectedDeliveryItem = null;
        if (deliveryStore != null && deliveryTime != null) {
            List<MenuTypeCalendarItem> deliveryItems = deliveryStore.getMenuTypeCalendar();
            mCalendar.setTime(deliveryTime);

            if (deliveryItems != null && !deliveryItems.isEmpty()) {
                // Formatting to HH:mm and parsing back drops the date, so the delivery time and
                // menu windows are compared as times of day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                try {
                    selectedDeliveryItem = getDayPartExtended(deliveryTime, selectedDeliveryItem, deliveryItems, simpleDateFormat);
                } catch (ParseException e) {
                    Log.i(TAG, "Exception while parsing menu's from and to time");
                }
            }
        }
        return selectedDeliveryItem;
    }

    private MenuTypeCalendarItem getDayPartExtended(Date deliveryTime, MenuTypeCalendarItem selectedDeliveryItem, List<MenuTypeCalendarItem> deliveryItems, DateFormat simpleDateFormat) throws ParseException {
        Date currentTime = simpleDateFormat.parse(simpleDateFormat.format(deliveryTime));
        Iterator<MenuTypeCalendarItem> iterator = deliveryItems.iterator();
        while (iterator.hasNext()) {
            MenuTypeCalendarItem item = iterator.next();
            // Calendar numbers Sunday as 1 through Saturday as 7, so the subtraction maps to item
            // week days 0 for Sunday through 6 for Saturday; items for other days are skipped.
            if (item.getWeekDay() != mCalendar.get(Calendar.DAY_OF_WEEK) - 1) {
                continue;
            }
            Date fromTime = simpleDateFormat.parse(item.getFromTime());
            Date toTime = simpleDateFormat.parse(item.getToTime());
            alterSelectedAndToTime(fromTime, toTime, currentTime);
            // Both bounds are strict, so a delivery exactly at a window's start or end matches
            // nothing; the first matching item wins.
            if (currentTime.after(fromTime) && currentTime.before(toTime)) {
                selectedDeliveryItem = item;
                break;
            }
        }
        return selectedDeliveryItem;
    }

    // A menu window that ends before it starts runs past midnight, so its end (and an early current time) moves to the next day
    private void alterSelectedAndToTime(Date fromTime, Date toTime, Date currentTime) {
        // The Date objects are changed in place. Example: a window from 22:00 to 02:00 and a
        // delivery at 01:00; since 01:00 is before 02:00 it becomes 01:00 the next day, the end
        // becomes 02:00 the next day, and the window matches. A delivery at 23:00 stays as it is
        // and also falls inside.
        if (toTime.before(fromTime)) {
            if (currentTime.before(toTime)) {
                currentTime.setTime(currentTime.getTime() + TimeUnit.DAYS.toMillis(1));
            }
            toTime.setTime(toTime.getTime() + TimeUnit.DAYS.toMillis(1));
        }
    }

    @Override
    protected void getCustomerAddresses(final AsyncListener<List<CustomerAddress>> asyncListener) {
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // Without a customer module or a current profile nothing is requested and the listener is
        // not called.
        if (customerModule != null && customerModule.getCurrentProfile() != null) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            customerModule.getAddressBook(customerModule.getCurrentProfile(), new AsyncListener() {

                @Override
                public void onResponse(Object result, AsyncToken token, AsyncException exception) {
                    // The result is cast unchecked to a list of addresses.
                    handleAddressBookResponse((List<CustomerAddress>) result, token, exception);
                }

                public void handleAddressBookResponse(List<CustomerAddress> customerAddresses, AsyncToken token, AsyncException exception) {
                    AppDialogUtils.stopAllActivityIndicators();
                    asyncListener.onResponse(customerAddresses, token, exception);
                }
            });
        }
    }

    @Override
    protected CustomerAddress getDefaultCustomerAddress(List<CustomerAddress> customerAddresses) {
        CustomerAddress defaultAddress = null;
        if (customerAddresses != null && !customerAddresses.isEmpty()) {
            for (CustomerAddress customerAddress : customerAddresses) {
                // The first address flagged as default wins; with none flagged, the first in the
                // list is used, and a null or empty list yields null.
                if (customerAddress.isDefaultAddress()) {
                    defaultAddress = customerAddress;
                    break;
                }
            }
            if (defaultAddress == null) {
                defaultAddress = customerAddresses.get(0);
            }
        }
        return defaultAddress;
    }

    protected String getCustomerAddressToDisplay(CustomerAddress customerAddress) {
        // Records the address type ordinal as a side effect before returning the Building element
        // for display.
        mSelectedAddressType = customerAddress.getAddressType().ordinal();
        return customerAddress.getAddressElementValue(AddressElementType.Building);
    }

}
