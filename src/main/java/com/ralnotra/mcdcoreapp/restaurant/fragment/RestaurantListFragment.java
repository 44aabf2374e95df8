/*
 * Fragment showing the search's store list and driving store selection. A row tap shows a spinner
 * and asks the ordering module for that store's current data. TappedStoreCheckListener then
 * refuses a closed store with a dialog; otherwise it runs the out-of-stock check. The check's
 * StockCheckCallback either closes the picker, or marks the row, records the store on the activity
 * and calls toUpdateCatalog. toUpdateCatalog sets the store on the customer and the order,
 * refreshes the catalog and finishes with the store id. The static listener classes hold the
 * fragment explicitly, and because mData is shared with the adapter, positions index it directly.
 */
package com.ralnotra.mcdcoreapp.restaurant.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcdcoreapp.restaurant.adapter.RestaurantAdapter;
import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreDayPartRange;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The restaurant search's list of stores. Tapping a store fetches its latest data; an open store with
 * the basket's products in stock becomes the customer's store and the catalog is brought up to date
 * for it; the details button opens the store's details.
 */
public class RestaurantListFragment extends Fragment implements RestaurantAdapter.OnItemClickListener {

    /**
     * Package-private so the static listener classes can reach the host and the adapter; set in
     * onAttach, which fails if the host is not a RestaurantSearchActivity.
     */
    RestaurantSearchActivity mActivity;
    RestaurantAdapter mAdapter;
    /**
     * Final list handed to the adapter and refilled in place, so row positions and this list stay
     * aligned.
     */
    final List<RestaurantFilterModel> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (RestaurantSearchActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new RestaurantAdapter(mActivity, mData);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        return mRecyclerView;
    }

    /** Shows these stores, the selected one marked. */
    public void invalidateViews(List<RestaurantFilterModel> stores, Store selectedStore) {
        // Cleared first, so passing null stores leaves the list empty.
        mData.clear();
        if (stores != null) {
            mData.addAll(stores);
        }
        if (mAdapter != null) {
            int selected = -1;
            // The loop condition also tests selectedStore, so a null selection skips the scan and
            // leaves -1, meaning no row is marked. If several rows share the id, the last one
            // wins; rows with a null store or id never match.
            for (int i = 0; selectedStore != null && i < mData.size(); i++) {
                Store store = mData.get(i).getStore();
                if (store != null && store.getStoreId() != null && store.getStoreId().equals(selectedStore.getStoreId())) {
                    selected = i;
                }
            }
            mAdapter.setSelectedItem(selected);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** The favourite marks may have changed. */
    public void refreshFavoriteList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The row must carry a store, because its id is read at once; the store is captured here
        // and stays fixed while the fetch runs.
        Store store = mData.get(position).getStore();
        // TappedStoreCheckListener clears this spinner first thing, whatever the answer.
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        ((OrderingModule) ModuleManager.getModule("Ordering")).getStoreFromList(
                Collections.singletonList(store.getStoreId()), new TappedStoreCheckListener(this, position, store));
    }

    @Override
    public void onStoreDetailsClick(View v, int position) {
        Intent intent = new Intent(mActivity, DataSourceHelperModel.getActivityFactory()
                .getClass(AppCoreConstants.NavigationActivity.RESTAURANT_DETAIL));
        // The store is passed to the detail screen as a Serializable extra under STORE, so the
        // cast requires the Store at runtime to be serializable.
        intent.putExtra("STORE", (java.io.Serializable) mData.get(position).getStore());
        // The answer comes back to the host activity under request code 2000.
        mActivity.startActivityForResult(intent, 2000);
    }

    /**
     * Uses the standard two-button layout with an OK label and an empty second label; both click
     * listeners only hide the dialog.
     */
    void showErrorDialog(String message) {
        AppDialogUtils.showStandardTwoBtnDialog(getActivity(), getActivity().getLayoutInflater()
                        .inflate(R.layout.dialog_standard_twobutton, null, false), true, message,
                getString(R.string.location_allow_ok), "", new ErrorDialogOkListener(null), new ErrorDialogCancelListener(null));
    }

    /**
     * The store (as just fetched) becomes the customer's store and the order's, and the catalog is
     * brought up to date for it before the search closes.
     */
    void toUpdateCatalog(final Store latestStore, final Store tappedStore) {
        ((CustomerModule) ModuleManager.getModule("Customer")).setNearByStore(latestStore);
        // Both store assignments happen before the catalog call, so they stay in place whatever
        // the update's outcome.
        OrderHelper.setCurrentStore(latestStore);
        // The spinner covers the catalog refresh and is stopped in its callback in every case.
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        OrderHelper.updateCatalog(new AsyncListener() {
            @Override
            public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopAllActivityIndicators();
                // The callback does not examine the exception: as long as the activity is not
                // finishing, the search closes with RESULT_OK.
                if (mActivity != null && !mActivity.isFinishing()) {
                    Intent data = new Intent();
                    // The id sent back belongs to the tapped row's store, not the freshly fetched
                    // one; a null id is sent as 0.
                    data.putExtra("STORE_ID", tappedStore.getStoreId() == null ? 0 : tappedStore.getStoreId());
                    mActivity.setResult(android.app.Activity.RESULT_OK, data);
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Checks a tapped store's latest data before switching to it; position is the tapped row in the
     * fragment's list.
     */
    static class TappedStoreCheckListener implements AsyncListener {
        final RestaurantListFragment fragment;
        final int position;
        final Store store;

        /**
         * i is the tapped row's index in mData, kept so StockCheckCallback can mark the same row
         * later.
         */
        TappedStoreCheckListener(RestaurantListFragment fragment, int i, Store store) {
            this.fragment = fragment;
            this.position = i;
            this.store = store;
        }

        public void onResponse(Object response, AsyncToken token, AsyncException error) {
            // The cast comes before the error check, so any non-null response must be a Store.
            Store latestStore = (Store) response;
            // The spinner is stopped first so it is cleared on every exit path below.
            AppDialogUtils.stopAllActivityIndicators();
            // Any fetch error is shown as the store-closed message, not the SDK's own text.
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
                    // Date.after is strict, so a current time exactly equal to the parsed start
                    // counts as closed.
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
            // The fragment's activity must be a BaseActivity for this cast. The result arrives in
            // StockCheckCallback, which holds this listener and so the tapped row position and
            // store.
            OrderHelper.checkOutOfStockPickup(latestStore, (BaseActivity) this.fragment.getActivity(), new StockCheckCallback(this));
        }
    }

    /**
     * Handles the out-of-stock check after a store is tapped in the list.
     */
    static class StockCheckCallback implements OrderHelper.OutOfStockCallback {
        /**
         * Gives access to the fragment, row position and store captured when the row was tapped.
         */
        final TappedStoreCheckListener listener;

        StockCheckCallback(TappedStoreCheckListener listener) {
            this.listener = listener;
        }

        /**
         * Keeping the current store means leaving the picker without changing anything.
         */
        public void onNoStoreChange() {
            AppDialogUtils.stopAllActivityIndicators();
            // Finishes without calling setResult, so the caller receives the default
            // RESULT_CANCELED.
            this.listener.fragment.mActivity.finish();
        }

        /**
         * The selection is shown in the list before the store is stored on the activity and the
         * catalog is refreshed for the new store.
         */
        public void onStoreChange(Store latestStore) {
            AppDialogUtils.stopAllActivityIndicators();
            this.listener.fragment.mAdapter.setSelectedItem(this.listener.position);
            this.listener.fragment.mAdapter.notifyDataSetChanged();
            // The activity records the store from the list row, while toUpdateCatalog gets both
            // the freshly fetched store and the tapped one.
            this.listener.fragment.mActivity.setSelectedStore(((RestaurantFilterModel) this.listener.fragment.mData.get(this.listener.position)).getStore());
            this.listener.fragment.toUpdateCatalog(latestStore, this.listener.store);
        }

        /**
         * Only the spinner is cleared on error; the list selection stays as it was.
         */
        public void onError(int errorCode) {
            AppDialogUtils.stopAllActivityIndicators();
        }
    }

    /**
     * Rechecks a store's latest data and refreshes the catalog only when it is open.
     */
    static class StoreRecheckListener implements AsyncListener {
        final RestaurantListFragment fragment;
        final Store store;

        StoreRecheckListener(RestaurantListFragment fragment, Store store) {
            this.fragment = fragment;
            this.store = store;
        }

        /**
         * Makes the same open check as TappedStoreCheckListener, but goes straight to
         * toUpdateCatalog without the out-of-stock step.
         */
        public void onResponse(Object response, AsyncToken token, AsyncException error) {
            boolean storeOpen = true;
            // Cast before any check, so a non-null response has to be a Store.
            Store latestStore = (Store) response;
            // The spinner is stopped before any branch so no exit path leaves it running.
            AppDialogUtils.stopAllActivityIndicators();
            if (error != null) {
                String errorMessage = error.getLocalizedMessage();
                // The SDK's localized message is shown as is, with a single OK button; both click
                // handlers only close the dialog.
                AppDialogUtils.showStandardTwoBtnDialog(this.fragment.getActivity(), this.fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false), true, errorMessage, this.fragment.mActivity.getString(R.string.location_allow_ok), "", new ErrorDialogOkListener(this), new ErrorDialogCancelListener(this));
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

    /**
     * Closes the error dialog; no other action is taken.
     */
    static class ErrorDialogOkListener implements View.OnClickListener {
        final StoreRecheckListener listener;

        ErrorDialogOkListener(StoreRecheckListener listener) {
            this.listener = listener;
        }

        public void onClick(View v) {
            // hideAlertDialog takes no argument, so AppDialogUtils decides which dialog closes.
            AppDialogUtils.hideAlertDialog();
        }
    }

    /**
     * Closes the error dialog; no other action is taken.
     */
    static class ErrorDialogCancelListener implements View.OnClickListener {
        final StoreRecheckListener listener;

        ErrorDialogCancelListener(StoreRecheckListener listener) {
            this.listener = listener;
        }

        public void onClick(View v) {
            // Does the same as ErrorDialogOkListener.onClick, so both buttons act alike.
            AppDialogUtils.hideAlertDialog();
        }
    }
}
