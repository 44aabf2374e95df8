/*
 * Shows the pick-up summary step of starting an order: the chosen restaurant's address, its city
 * and its day part (menu period). It also offers actions to find a restaurant, change pick-up
 * settings, switch order type and start the order. onViewCreated binds the views, attaches
 * listeners and then calls setArguments, which takes the store from one of three sources: an
 * explicit bundle address, an in-progress pick-up order resolved by store id, or OrderHelper's
 * current store and day part, falling back to a location-based lookup. Every successful path ends
 * in updatePickUpAddress, which reveals the restaurant row, enables Save and settles the day part
 * before the now-or-later pick-up text is chosen. State is shared through mAddress, mCurrentStore
 * and mSelectedDayPart, plus OrderHelper and one cache key, and async callbacks check
 * isActivityAlive before touching views.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.core.StoreCatalogObserver;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.listener.OrderStoreSelectionListener;
import com.ralnotra.mcdcoreapp.order.util.DayPartHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

public class OrderFulfillmentPickUpSummaryFragment extends OrderBaseFulfillmentFragment {
    /**
     * Text shown as the restaurant address: a favourite name when one is found, otherwise the
     * store's first address line. It is also used as the analytics label and passed to the pick-up
     * settings screen.
     */
    private String mAddress;
    private ImageView mDayPartBackground;
    private McDTextView mDayPartSelected;
    private McDTextView mPickUpText;
    private McDTextView mStoreCity;
    private McDTextView mAddressTextView;
    private McDTextView mFindText;
    private RelativeLayout mRestaurantDetail;
    private McDTextView mSave;
    /**
     * Written by several paths, but updatePickUpAddress always replaces it with
     * OrderHelper.getCurrentPickUpStore(), so a store set by getFullStoreInfo only lasts until
     * that call.
     */
    private Store mCurrentStore;
    private McDTextView mSwitchType;
    /**
     * Null means the day part is not yet known, which makes updatePickUpAddress fall back to the
     * cache and then to the store's current calendar item.
     */
    private MenuTypeCalendarItem mSelectedDayPart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fulfillment_pickup_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only fills an empty field, so a value the fragment instance already holds wins over the
        // global selection.
        if (mSelectedDayPart == null && OrderHelper.getSelectedDayPart() != null) {
            mSelectedDayPart = OrderHelper.getSelectedDayPart();
        }
        // setArguments writes into the views and may trigger callbacks that use them, so views
        // must be bound and listeners attached first.
        setView(view);
        setListener(view);
        setArguments();
    }

    private void setView(View view) {
        mDayPartBackground = (ImageView) view.findViewById(R.id.day_part_background);
        mDayPartSelected = (McDTextView) view.findViewById(R.id.day_part_selected);
        mPickUpText = (McDTextView) view.findViewById(R.id.pick_up_text);
        mStoreCity = (McDTextView) view.findViewById(R.id.store_city);
        mAddressTextView = (McDTextView) view.findViewById(R.id.address);
        mFindText = (McDTextView) view.findViewById(R.id.find);
        mRestaurantDetail = (RelativeLayout) view.findViewById(R.id.restaurant_detail);
        mSave = (McDTextView) view.findViewById(R.id.save);
        mSwitchType = (McDTextView) view.findViewById(R.id.switch_type);
        // Save stays disabled until updatePickUpAddress enables it, so an order cannot start
        // before a restaurant is shown.
        AppCoreUtils.disableButton(mSave);
        // The switch-type link is only offered when the home order type is BOTH.
        if (HomeHelper.getOrderType() == AppCoreConstants.OrderType.BOTH) {
            mSwitchType.setVisibility(View.VISIBLE);
        } else {
            mSwitchType.setVisibility(View.GONE);
        }
    }

    private void setListener(final View view) {
        mFindText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                launchRestaurantSearch();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // When fulfilment changes are not allowed, the restaurant row gets no click listener and
        // its chevron is hidden so it does not look tappable.
        if (OrderHelper.allowFulfilmentChanges()) {
            mRestaurantDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_start_screen), getString(R.string.tap), mAddress);
                    launchPickupSetting(mAddress, OrderHelper.getStoreId(), OrderFulfillmentPickUpSettingFragment.class.getName(), false, false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            view.findViewById(R.id.chevron).setVisibility(View.GONE);
        }
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                proceedToOrderWall();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSwitchType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clears the pending check-in flag, then moves the parent pager to page 1; the
                // cast requires the parent fragment to be the gate view pager fragment.
                OrderHelper.setPendingOrderForCheckinAvailable(false);
                ((OrderFulfillmentGateViewPagerFragment) getParentFragment()).setCurrentPage(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void proceedToOrderWall() {
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_start_screen), getString(R.string.tap), getString(R.string.start_order));
        // Check the store catalog download status before starting the order.
        if(!StoreCatalogObserver.isMonitoring(getClass())) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), getClass(), new AsyncListener() {
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    onCatalogChecked((Boolean) response, token, exception);
                }

                // The decision rests on CatalogManager.getSyncStatus() being nonzero and the
                // activity still being alive; the indicator is stopped in every case.
                private void onCatalogChecked(Boolean isLoaded, AsyncToken token, AsyncException exception) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (isActivityAlive() && CatalogManager.getSyncStatus() != 0) {
                        startAnOrder();
                    }
                }
            });
        }
    }

    /**
     * The search UI belongs to the host activity, so the host must be a McDBaseActivity for the
     * cast to succeed.
     */
    private void launchRestaurantSearch() {
        ((McDBaseActivity) getActivity()).launchRestaurantSearch(new OrderStoreSelectionListener() {
            @Override
            public void onResponse(String address, int storeID) {
                // The selection may arrive after the user has left, so the settings screen opens
                // only while the activity is alive, with no fragment class name passed.
                if (isActivityAlive()) {
                    launchPickupSetting(address, storeID, null, false, false);
                }
            }
        });
    }

    /**
     * Notifies the order wall, saves the pick-up store and day part when a store is known, then
     * routes the user. If the basket already holds products, the order is validated. If the screen
     * was opened with no arguments or from the basket, the parent's back stack is popped.
     * Otherwise the order activity is launched.
     */
    private void startAnOrder() {
        notifyOrderWall();

        if (mCurrentStore != null) {
            savePickUpOrder(mCurrentStore, mSelectedDayPart);
        }

        if(getActivity() instanceof OrderActivity && !((OrderActivity) getActivity()).getOrderProducts().isEmpty()) {
            validateOrder();
        } else if (getArguments() == null || getArguments().getBoolean("IS_FROM_ORDER_BASKET")){
            getParentFragment().getFragmentManager().popBackStack();
        } else {
            ((BaseActivity) getActivity()).launchOrderActivity(true,-1, false);
        }
    }

    /**
     * Chooses the store source in priority order; exactly one branch runs per view creation.
     */
    private void setArguments() {
        Bundle bundle = getArguments();
        // A bundle address is only used when the restaurant-flow flag is true; the flag defaults
        // to false when absent.
        if (bundle != null && bundle.getString("STORE_ADDRESS") != null && bundle.getBoolean("ORDER_FLOW_FROM_RESTAURANT", false)) {
            mAddress = bundle.getString("STORE_ADDRESS");
            if (mAddress != null) {
                updatePickUpAddress();
            }
        } else if (!OrderingManager.getInstance().getCurrentOrder().isDelivery() && getActivity() instanceof OrderActivity && ((OrderActivity) getActivity()).isOrderInProgress()) {
            inProgressOrder();
        } else {
            setCurrentStoreAndDayPart();
        }
    }

    private void setCurrentStoreAndDayPart() {
        mCurrentStore = OrderHelper.getCurrentStore();
        mSelectedDayPart = OrderHelper.getSelectedDayPart();
        if (mCurrentStore != null && mSelectedDayPart != null) {
            // Only a null favourite name falls back to address1, so an empty favourite name would
            // show a blank address; resolveStoreAddress uses isEmpty instead.
            mAddress = mCurrentStore.getStoreFavoriteName() != null ? mCurrentStore.getStoreFavoriteName() : mCurrentStore.getAddress1();
            updatePickUpAddress();
        } else {
            // If either the store or the day part is missing, the store is located over the
            // network.
            setArgumentsExtended();
        }
    }

    private void inProgressOrder() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        // The order's store id is looked up as a string, and the listener holds this fragment only
        // weakly.
        LocationHelper.getStoreForId(String.valueOf(order.getStoreId()), new StoreAsyncListener(this, order));
    }

    /**
     * Static, with a weak reference, so a slow store lookup does not keep a destroyed fragment in
     * memory; the fragment's fields are written directly once the callback confirms it is still
     * alive.
     */
    private static class StoreAsyncListener implements AsyncListener {

        private WeakReference<OrderFulfillmentPickUpSummaryFragment> fragmentReference;
        private Order order;

        public StoreAsyncListener(OrderFulfillmentPickUpSummaryFragment fragment, Order order) {
            this.fragmentReference = new WeakReference<>(fragment);
            this.order = order;
        }

        @Override
        public void onResponse(Object response, AsyncToken token, AsyncException exception) {
            // Unchecked cast: a response that is not a list of stores throws ClassCastException
            // here.
            handleStoreResponse((List<Store>) response, token, exception);
        }

        public void handleStoreResponse(List<Store> stores, AsyncToken token, AsyncException exception) {
            OrderFulfillmentPickUpSummaryFragment fragment = fragmentReference.get();
            if (fragment != null && fragment.isActivityAlive()) {
                // A null or empty list without an exception does nothing, leaving the
                // find-restaurant state visible; only an exception shows an error.
                if (exception == null && !ListUtils.isEmpty(stores)) {
                    // Only the first store returned is used.
                    Store store = stores.get(0);
                    resolveStoreAddress(fragment, store, OrderHelper.getCurrentStore(), AccountHelper.getFrequentlyVisitStore());
                    fragment.mStoreCity.setText(store.getCity());
                    if (fragment.mAddress != null) {
                        if (!order.isDelivery()
                                && (store.getStoreId() != Integer.parseInt(order.getStoreId()))) {
                            OrderHelper.setCurrentOrder(store);
                        }
                        fragment.updatePickUpAddress();
                    }
                } else if (exception != null) {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        ((McDBaseActivity) activity).showErrorNotification(exception.getLocalizedMessage(), false, true);
                    }
                }
            }
        }

        /**
         * Picks the display name by priority. Example: the returned store has id 42 and the saved
         * store 42 has favourite "Home", giving "Home". If that favourite is empty but the
         * frequently visited store 42 has "Work", the result is "Work". Otherwise address1 is
         * used.
         */
        private void resolveStoreAddress(OrderFulfillmentPickUpSummaryFragment fragment,
                                         Store store, Store orderSavedStore, Store frequentlyVisitedStore) {
            if (orderSavedStore != null && store.getStoreId() == orderSavedStore.getStoreId() && !AppCoreUtils.isEmpty(orderSavedStore.getStoreFavoriteName())) {
                fragment.mAddress = orderSavedStore.getStoreFavoriteName();
            } else if (frequentlyVisitedStore != null && store.getStoreId() == frequentlyVisitedStore.getStoreId() && !AppCoreUtils.isEmpty(frequentlyVisitedStore.getStoreFavoriteName())) {
                fragment.mAddress = frequentlyVisitedStore.getStoreFavoriteName();
            } else {
                fragment.mAddress = store.getAddress1();
            }
        }
    }

    /**
     * Needs network; when offline it only shows an error and the views stay in the find-restaurant
     * state.
     */
    private void setArgumentsExtended() {
        if (AppCoreUtils.isNetworkAvailable()) {
            getPickUpStore(new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    forwardPickUpStore((Store) response, token, exception);
                }

                private void forwardPickUpStore(Store store, AsyncToken token, AsyncException exception) {
                    if (isActivityAlive()) {
                        // A null store is ignored by getPickUpStoreResponseExtended, so a failed
                        // lookup leaves the screen unchanged.
                        getPickUpStoreResponseExtended(store);
                    }
                }
            });
        } else {
            ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    private void getPickUpStoreResponseExtended(Store store) {
        if (store != null) {
            if (store.getStoreFavoriteName() != null) {
                mAddress = store.getStoreFavoriteName();
            } else {
                mAddress = store.getAddress1();
            }
            mStoreCity.setText(store.getCity());

            Order order = OrderingManager.getInstance().getCurrentOrder();
            // Unlike the in-progress path, this checks that the order's store id is not null
            // before parsing it.
            if (!order.isDelivery() && order.getStoreId() != null && (store.getStoreId() != Integer.parseInt(order.getStoreId()))) {
                OrderHelper.setCurrentOrder(store);
            }
            // mAddress is null only when both the favourite name and address1 are null; the
            // day-part fetch is then skipped.
            if (mAddress != null) {
                getFullStoreInfo(store.getStoreId());
            }
            // Updated right away so the city is included in the description before the day-part
            // fetch finishes.
            setContentDescription();
        }
    }

    /**
     * Adapts the nearest-store callback to the caller's listener, casting each response to Store.
     */
    private void getPickUpStore(@NonNull AsyncListener<Store> storeAsyncListener) {
        getStoresNearCurrentLocation(new AsyncListener() {
            @Override
            public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                forwardPickUpStore((Store) response, token, exception);
            }

            private void forwardPickUpStore(Store store, AsyncToken token, AsyncException exception) {
                storeAsyncListener.onResponse(store, token, exception);
            }
        });
    }

    private void getFullStoreInfo(int storeId) {
        // Either fetches day parts remotely or reuses OrderHelper's stored store information.
        // Offline with the API required, nothing happens at all.
        if (OrderHelper.shouldCallInfoApi()) {
            if (isNetworkAvailable()) {
                AppDialogUtils.startActivityIndicator(getActivity(), "");
                OrderHelper.fetchDayPartForStore(storeId, new AsyncListener() {
                    @Override
                    public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                        onDayPartInfoFetched((Store) response, token, exception);
                    }

                    // The indicator is stopped on both branches; a null store leaves mCurrentStore
                    // untouched and updatePickUpAddress is not reached.
                    private void onDayPartInfoFetched(Store store, AsyncToken token, AsyncException exception) {
                        if (isActivityAlive() && store != null) {
                            mCurrentStore = store;
                            handleStoreInfoResponse();
                            AppDialogUtils.stopAllActivityIndicators();
                        } else {
                            AppDialogUtils.stopAllActivityIndicators();
                        }
                    }
                });
            }
        } else {
            mCurrentStore = OrderHelper.getStoreInformation();
            handleStoreInfoResponse();
        }
    }

    private void handleStoreInfoResponse() {
        // The chosen item is stored both in OrderHelper and under the SELECTED_PICK_UP_DAY_PART
        // cache key, which updatePickUpAddress reads as its fallback.
        mSelectedDayPart = mCurrentStore.getCurrentMenuTypeCalendarItem(false);
        OrderHelper.setSelectedDayPart(mSelectedDayPart);
        LocalDataManager.getSharedInstance().addObjectToCache("SELECTED_PICK_UP_DAY_PART", mSelectedDayPart, -1);
        updatePickUpAddress();
    }

    /**
     * Common end point of every store source: switches the screen from the find prompt to the
     * restaurant row and enables Save.
     */
    private void updatePickUpAddress() {
        mRestaurantDetail.setVisibility(View.VISIBLE);
        mFindText.setVisibility(View.GONE);
        mAddressTextView.setText(mAddress);
        mCurrentStore = OrderHelper.getCurrentPickUpStore();
        if (mCurrentStore != null) {
            // An empty city triggers the location lookup again to fill it in.
            if (AppCoreUtils.isEmpty(mCurrentStore.getCity())) {
                setArgumentsExtended();
            } else {
                mStoreCity.setText(mCurrentStore.getCity());
            }
        }
        AppCoreUtils.enableButton(mSave);
        // The day part comes from the field, then the cache, then the store's current calendar
        // item. All three branches display the result, even when it is still null.
        if (mSelectedDayPart != null) {
            displayDayPartInformation();
        } else if ((mSelectedDayPart = LocalDataManager.getSharedInstance().getObjectFromCache("SELECTED_PICK_UP_DAY_PART", MenuTypeCalendarItem.class)) == null) {
            mSelectedDayPart = mCurrentStore != null ? mCurrentStore.getCurrentMenuTypeCalendarItem(false) : null;
            displayDayPartInformation();
        } else {
            displayDayPartInformation();
        }
        setContentDescription();
    }

    private void displayDayPartInformation() {
        // Starts with the later text; checkStoreDayPart may switch it to now.
        mPickUpText.setText(getText(R.string.pick_up_later));
        if (mSelectedDayPart != null) {
            DayPartHelper.setDayPartImage(mSelectedDayPart, mDayPartBackground, mDayPartSelected);
            // A null menu name keeps whatever label DayPartHelper set.
            String menuName = OrderHelper.getMenuName(mSelectedDayPart.getMenuTypeId());
            if (menuName != null) {
                mDayPartSelected.setText(menuName);
            }
        }
        checkStoreDayPart();
    }

    private void checkStoreDayPart() {
        // Uses the stored store information when its id matches the current store id, or whenever
        // the device is offline. The text becomes now only when that store's current menu type id
        // equals the selected one.
        if (((OrderHelper.getStoreInformation() != null && OrderHelper.getStoreId() == OrderHelper.getStoreInformation().getStoreId()) || !isNetworkAvailable())) {
            if (OrderHelper.getCurrentMenuTypeID(OrderHelper.getStoreInformation())== OrderHelper.getSelectedMenuTypeID()) {
                mPickUpText.setText(getText(R.string.pick_up_now));
            }
        } else {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.daypart_fetch_info);
            OrderHelper.fetchDayPartForStore(OrderHelper.getStoreId(), new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    onDayPartInfoFetched((Store) response, token, exception);
                }

                private void onDayPartInfoFetched(Store store, AsyncToken token, AsyncException exception) {
                    if (isActivityAlive()) {
                        // An exception or a mismatched menu type keeps the later text.
                        if (exception == null && OrderHelper.getCurrentMenuTypeID(store)== OrderHelper.getSelectedMenuTypeID()) {
                            mPickUpText.setText(getText(R.string.pick_up_now));
                        }
                        // The indicator is only stopped while the activity is alive.
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records the screen view and saves this screen's name under the basket_screen_name
        // preference.
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.order_start_screen));
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.order_start_screen));
    }

    /**
     * Back acts like Save and runs the catalog check and order flow; returning true consumes the
     * event.
     */
    @Override
    public boolean onBackPressed() {
        proceedToOrderWall();
        return true;
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before setView ran; all four views are bound together
        // there, so one check covers them.
        if(mRestaurantDetail != null) {
            mRestaurantDetail.setOnClickListener(null);
            mSave.setOnClickListener(null);
            mSwitchType.setOnClickListener(null);
            mFindText.setOnClickListener(null);
        }
        super.onDestroy();
    }

    private void setContentDescription(){
        // The full description is used only when the restaurant row is visible and the address is
        // non-empty. It joins the prompt, the address, city and day-part texts, and the selected
        // label.
        if(mRestaurantDetail.getVisibility()== View.VISIBLE && !mAddressTextView.getText().toString().isEmpty()) {
            mRestaurantDetail.setContentDescription(getString(R.string.acs_select_restaurant_before_beginning_order) + "\n"
                    + AccessibilityUtil.getFormattedContentDescription(mAddressTextView.getText().toString()) +
                    " " + AccessibilityUtil.getFormattedContentDescription(mStoreCity.getText().toString()) +
                    " " + AccessibilityUtil.getFormattedContentDescription(mDayPartSelected.getText().toString()) + "\n" + getString(R.string.acs_selected));
        }else {
            mRestaurantDetail.setContentDescription(getString(R.string.acs_select_restaurant_before_beginning_order));
        }
    }
}
