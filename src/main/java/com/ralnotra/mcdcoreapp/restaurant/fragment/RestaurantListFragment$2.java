package com.ralnotra.mcdcoreapp.restaurant.fragment;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreDayPartRange;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Checks a tapped store's latest data before switching to it; position is the tapped row in the
 * fragment's list.
 */
class RestaurantListFragment$2 implements AsyncListener {
    final RestaurantListFragment fragment;
    final int position;
    final Store store;

    RestaurantListFragment$2(RestaurantListFragment fragment, int i, Store store) {
        this.fragment = fragment;
        this.position = i;
        this.store = store;
    }

    public void onResponse(Object response, AsyncToken token, AsyncException error) {
        Store latestStore = (Store) response;
        // The spinner is stopped first so it is cleared on every exit path below.
        AppDialogUtils.stopAllActivityIndicators();
        if (error != null) {
            this.fragment.showErrorDialog(this.fragment.getString(R.string.pickup_store_closed_label));
            return;
        }
        // A missing response with no error would throw here, since latestStore is not
        // null-checked.
        MenuTypeCalendarItem menuTypeCalendarItem = latestStore.getCurrentMenuTypeCalendarItem(false);
        boolean storeOpen = true;
        Calendar currentCalender = Calendar.getInstance();
        // The store counts as open only once the current time is past the start of the current
        // menu period; with no current period it is closed.
        if (menuTypeCalendarItem != null) {
            try {
                storeOpen = currentCalender.getTime().after(StoreDayPartRange.parseFromTimeString(menuTypeCalendarItem.getFromTime()));
            } catch (ParseException e) {
                // an unparsable start time leaves the store treated as open
            }
        } else {
            storeOpen = false;
        }
        // Either the menu-period check or the store's own closed flag is enough to refuse the
        // switch.
        if (!storeOpen || latestStore.isStoreClosed()) {
            this.fragment.showErrorDialog(this.fragment.getString(R.string.pickup_store_closed_label));
            return;
        }
        // A new spinner covers the out-of-stock check, and the callback clears it in every case.
        AppDialogUtils.startActivityIndicator(this.fragment.getActivity(), "");
        OrderHelper.checkOutOfStockPickup(latestStore, (BaseActivity) this.fragment.getActivity(), new RestaurantListFragment$2$1(this));
    }
}
