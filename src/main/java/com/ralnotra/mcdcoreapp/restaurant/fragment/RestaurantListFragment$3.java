package com.ralnotra.mcdcoreapp.restaurant.fragment;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreDayPartRange;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Rechecks a store's latest data and refreshes the catalog only when it is open.
 */
class RestaurantListFragment$3 implements AsyncListener {
    final RestaurantListFragment fragment;
    final Store store;

    RestaurantListFragment$3(RestaurantListFragment fragment, Store store) {
        this.fragment = fragment;
        this.store = store;
    }

    public void onResponse(Object response, AsyncToken token, AsyncException error) {
        boolean storeOpen = true;
        Store latestStore = (Store) response;
        // The spinner is stopped before any branch so no exit path leaves it running.
        AppDialogUtils.stopAllActivityIndicators();
        if (error != null) {
            String errorMessage = error.getLocalizedMessage();
            // The SDK's localized message is shown as is, with a single OK button; both click
            // handlers only close the dialog.
            AppDialogUtils.showStandardTwoBtnDialog(this.fragment.getActivity(), this.fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false), true, errorMessage, this.fragment.mActivity.getString(R.string.location_allow_ok), "", new RestaurantListFragment$3$1(this), new RestaurantListFragment$3$2(this));
            return;
        }
        // A null store with no error is ignored silently: no dialog and no catalog refresh.
        if (latestStore != null) {
            MenuTypeCalendarItem menuTypeCalendarItem = latestStore.getCurrentMenuTypeCalendarItem(false);
            Calendar currentCalendar = Calendar.getInstance();
            // The store counts as open only once the current time is past the start of the current
            // menu period; with no current period it is closed.
            if (menuTypeCalendarItem != null) {
                try {
                    storeOpen = currentCalendar.getTime().after(StoreDayPartRange.parseFromTimeString(menuTypeCalendarItem.getFromTime()));
                } catch (ParseException e) {
                    // an unparsable start time leaves the store treated as open
                }
            } else {
                storeOpen = false;
            }
            // Either the menu-period check or the store's own closed flag blocks the catalog
            // update.
            if (!storeOpen || latestStore.isStoreClosed()) {
                this.fragment.showErrorDialog(this.fragment.getString(R.string.pickup_store_closed_label));
                return;
            } else {
                // Passes both the fresh store data and the store this listener was created with.
                this.fragment.toUpdateCatalog(latestStore, this.store);
                return;
            }
        }
    }
}
