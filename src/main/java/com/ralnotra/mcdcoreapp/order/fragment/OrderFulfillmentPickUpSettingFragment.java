/*
 * Lets the user choose a pick-up restaurant and a menu day part, then saves that choice to the
 * current order. The restaurant comes from a store already held, from the fragment arguments, from
 * a later updateInfo call or restaurant search, or, in the deal flow, from a lookup of the nearest
 * participating store. When the location is known, the code checks the catalog download status,
 * fetches day-part info for mStoreId, fills the carousel and enables Save. Async callbacks share
 * and overwrite mStore, mStoreId, mAddress and mSelectedDayPart, and most of them do nothing once
 * isActivityAlive() is false. One Handler queues a delayed catalog check and accessibility
 * announcements, and its queue is cleared on stop and whenever carousel focus is lost.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.core.StoreCatalogObserver;
import com.ralnotra.mcdcoreapp.home.view.HomePaginationLinearLayout;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDayPartAdapter;
import com.ralnotra.mcdcoreapp.order.listener.OrderStoreSelectionListener;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.OrderDayPartViewPager;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderFulfillmentPickUpSettingFragment extends OrderBaseFulfillmentFragment implements OrderBaseFulfillmentFragment.UserLocationStatus {
    /**
     * Delay in milliseconds before the catalog check when the screen opens right after login,
     * passed to Handler.postDelayed.
     */
    private static final int LOGIN_DELAY = 750;
    /**
     * Day part restored from the cache key SELECTED_PICK_UP_DAY_PART; it is overwritten only in
     * the deal flow's Save path.
     */
    private MenuTypeCalendarItem mSelectedDayPart;
    /**
     * Participating store ids from the deal arguments, used to look up the nearest store and
     * passed on to restaurant search.
     */
    private List<Integer> mParticipatingRestaurants;
    private boolean mIsOrderFromDeal;
    private int mStoreId;
    /**
     * Chooses whether the location text gets the current-location icon on its left as well as the
     * chevron.
     */
    private Boolean mIsCurrentLocation;
    private String mAddress;
    private McDTextView mSave;
    private McDTextView mLocationText;
    private Store mStore;
    private String dayPartName;
    /**
     * Stays false until the first pageChanged call, so that call does not move accessibility
     * focus.
     */
    private boolean mAccessibilityFocusFlag;
    /**
     * Set when a page change has just moved focus, so the next focus gain skips the spoken
     * instruction.
     */
    private boolean mDayPartInstructionFlag;
    /**
     * When true, the carousel opens on the store's current menu type instead of the cached day
     * part; cleared after each successful carousel fill.
     */
    private boolean mChangeInRestaurant;
    private boolean mNavigationAfterLogin;

    private OrderDayPartViewPager orderDayPartViewPager = null;
    private HomePaginationLinearLayout pageIndicator = null;
    /**
     * Handler on the creating thread, shared by the delayed catalog check and the accessibility
     * announcement; every removeCallbacksAndMessages(null) clears both.
     */
    private final Handler mHandler = new Handler();
    /**
     * Posted with LOGIN_DELAY in fetchDayPartInfo when the screen was reached after login.
     */
    private Runnable catalogDownloadStatusRunnable = new Runnable() {
        @Override
        public void run() {
            checkCatalogStatus();
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Screen view analytics carry the current address, and the screen name is stored under
        // "basket_screen_name" in shared preferences.
        AnalyticsUtil.trackOrderScreenAnalytics(McDonalds.getContext(), "", "", "", "", mAddress, getString(R.string.order_screen));
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getString(R.string.order_screen));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // A store already held from an earlier pass takes precedence over the arguments and is
        // treated as the current location.
        if (mStore != null) {
            mAddress = getAddressDetails(mStore);
            mStoreId = mStore.getStoreId();
            mIsCurrentLocation = true;
        } else if (getArguments() != null) {
            mIsOrderFromDeal = getArguments().getBoolean("ORDER_FLOW_FROM_DEAL", false);
            mNavigationAfterLogin = getArguments().getBoolean("NAVIGATION_AFTER_LOGIN", false);
            // Unchecked cast of the serialized deal id list; it may be null when the argument is
            // absent.
            mParticipatingRestaurants = (List<Integer>) getArguments().getSerializable("DEALS_DETAIL");

            mAddress = getArguments().getString("STORE_ADDRESS");
            mStoreId = getArguments().getInt("STORE_ID", 0);
            mIsCurrentLocation = getArguments().getBoolean("IS_CURRENT_LOCATION");
            mChangeInRestaurant = getArguments().getBoolean("ORDER_FLOW_FROM_RESTAURANT");
            mShowFulfillmentSetting = getArguments().getBoolean("ORDER_WALL_SHOW_SUMMARY_FRAGMENT");
        }

        // Cached before the view exists, so updateDayPartUI can restore the earlier selection when
        // the restaurant has not changed.
        mSelectedDayPart =
                LocalDataManager.getSharedInstance().getObjectFromCache("SELECTED_PICK_UP_DAY_PART", MenuTypeCalendarItem.class);

        View view = layoutInflater.inflate(R.layout.fulfillment_pickup_setting, viewGroup, false);

        mLocationText = (McDTextView) view.findViewById(R.id.location);
        mSave = (McDTextView) view.findViewById(R.id.save);
        pageIndicator = (HomePaginationLinearLayout) view.findViewById(R.id.day_part_page_indicator);
        orderDayPartViewPager = (OrderDayPartViewPager) view.findViewById(R.id.day_part_view_pager);
        setLocationText();
        setListeners();

        return view;
    }

    /**
     * @param store
     * @return apt address of store
     */
    private String getAddressDetails(final Store store) {
        // The favorite name is used only when present and not just the store id as text; for
        // example, id 123 with favorite name "123" shows address1 instead.
        if (store.getStoreFavoriteName() == null || String.valueOf(store.getStoreId()).equalsIgnoreCase(store.getStoreFavoriteName())) {
            return store.getAddress1();
        }
        return store.getStoreFavoriteName();
    }

    /**
     * set location text
     */
    private void setLocationText() {
        // Save starts disabled on every location change and is enabled only in updateDayPartUI
        // once day-part data has arrived.
        AppCoreUtils.disableButton(mSave);
        mSave.setContentDescription(mSave.getText() + " " + getString(R.string.acs_button_disabled));

        // The deal flow resolves its own store asynchronously; otherwise a known address is shown
        // directly, and with no address a prompt text is shown and no fetch runs.
        if (mIsOrderFromDeal) {
            if (ListUtils.isEmpty(mParticipatingRestaurants)) {
                mParticipatingRestaurants = new ArrayList<>();
            }
            setLocationOfNearestParticipatingRestaurant();
        } else if (mAddress != null) {
            if (mIsCurrentLocation) {
                mLocationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.current_location_pickup, 0, R.drawable.chevron, 0);
            } else {
                mLocationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chevron, 0);
            }
            mLocationText.setText(mAddress);

            // If the cached store info already belongs to mStoreId, the carousel is filled from it
            // without a network call.
            Store store = OrderHelper.getStoreInformation();

            if (store == null || store.getStoreId() != mStoreId) {
                fetchDayPartInfo();
            } else {
                updateDayPartUI(store, null);
            }
        } else {
            mLocationText.setText(R.string.pick_up_select_location);
        }

        // Runs synchronously, so in the deal flow it describes the text set before the async
        // lookup finishes.
        mLocationText.setContentDescription(AccessibilityUtil.getFormattedContentDescription(mLocationText.getText().toString()));
    }

    /**
     * get address info from participating restaurants and show nearest address
     */
    private void setLocationOfNearestParticipatingRestaurant() {
        // The indicator is stopped in the callback only when the activity is still alive.
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
        populateRestaurantFromDealsDetailFlow(new AsyncListener<String>() {
            @Override
            public void onResponse(final String location, final AsyncToken asyncToken, final AsyncException e) {
                // An error shows a generic notification, a found location triggers the day-part
                // fetch, and no location shows the find-restaurant text with Save still disabled.
                if (isActivityAlive()) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (e != null) {
                        ((BaseActivity) getActivity()).showErrorNotification(R.string.error_generic, false, true);
                    } else if (location != null) {
                        mLocationText.setText(location);
                        fetchDayPartInfo();
                    } else {
                        mLocationText.setText(getString(R.string.find_restaurant));
                    }
                }
            }
        });
    }

    /**
     * get address of nearest participating restaurants
     *
     * @param listener callback
     */
    private void populateRestaurantFromDealsDetailFlow(final AsyncListener<String> listener) {
        // Checked in order: a held store with mobile offers, then an address and non-zero id
        // already known, then a nearest-store lookup over the deal ids, and otherwise a null
        // location.
        if (mStore != null && mStore.hasMobileOffers()) {
            // Unlike getAddressDetails, any non-empty favorite name wins here, even one equal to
            // the id.
            mAddress = AppCoreUtils.isEmpty(mStore.getStoreFavoriteName()) ? mStore.getAddress1() : mStore.getStoreFavoriteName();
            mStoreId = mStore.getStoreId();
            listener.onResponse(mAddress, null, null);
        } else if (!AppCoreUtils.isEmpty(mAddress) && mStoreId != 0) {
            listener.onResponse(mAddress, null, null);
        } else if (mParticipatingRestaurants != null) {
            getParticipatingStoreNearCurrentLocation(mParticipatingRestaurants, new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    handleResponse((Store) o, e, listener);
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * Keeps the found store in mStore and mStoreId before reporting its label; when the activity
     * is gone the listener is never called.
     */
    private void handleResponse(Store store, AsyncException e, AsyncListener<String> listener) {
        if (isActivityAlive()) {
            if (e != null) {
                listener.onResponse(null, null, e);
            } else if (store != null) {
                mAddress = AppCoreUtils.isEmpty(store.getStoreFavoriteName()) ? store.getAddress1() : store.getStoreFavoriteName();
                mStoreId = store.getStoreId();
                mStore = store;
                listener.onResponse(mAddress, null, null);
            } else {
                listener.onResponse(null, null, null);
            }
        }
    }

    /**
     * fetch day parts info
     */
    private void fetchDayPartInfo() {
        // A fetch is needed when no store info is cached or the cached info is for a different
        // store than mStoreId.
        final boolean shouldReSync = OrderHelper.getStoreInformation() == null || mStoreId != OrderHelper.getStoreInformation().getStoreId();
        if (shouldReSync) {
            // With no network or a store id of 0, nothing is fetched and no indicator starts, so
            // Save stays disabled.
            if (isNetworkAvailable() && mStoreId != 0) {
                AppDialogUtils.startActivityIndicator(getActivity(), R.string.daypart_fetch_info);
                if (mNavigationAfterLogin) {
                    mHandler.postDelayed(catalogDownloadStatusRunnable, LOGIN_DELAY);
                } else {
                    checkCatalogStatus();
                }
            }
        } else {
            updateDayPartUI(OrderHelper.getStoreInformation(), null);
        }
    }

    /**
     * check catalog status
     */
    private void checkCatalogStatus() {
        // This class is passed as the monitoring key, the same key savePickUpOrderForDealFlow
        // tests with isMonitoring.
        StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), this.getClass(), new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                onBasketCatalogChecked((Boolean) o, asyncToken, e);
            }

            // The success value is not read; day parts are fetched for mStoreId whenever the
            // activity is alive.
            public void onBasketCatalogChecked(Boolean success, AsyncToken token, AsyncException exp) {
                if (isActivityAlive()) {
                    OrderHelper.fetchDayPartForStore(mStoreId, new AsyncListener() {
                        @Override
                        public void onResponse(Object response, AsyncToken asyncToken, AsyncException e) {
                            onDayPartInfoFetched((Store) response, asyncToken, e);
                        }

                        public void onDayPartInfoFetched(final Store response, final AsyncToken token, final AsyncException e) {
                            // The indicator is stopped before the liveness check, so it is
                            // dismissed even when the UI is not updated.
                            AppDialogUtils.stopActivityIndicator();
                            if (isActivityAlive()) {
                                updateDayPartUI(response, e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the carousel only when there is no alerted error and the store has a non-empty
     * menu-type calendar; otherwise Save stays disabled.
     */
    private void updateDayPartUI(Store store, AsyncException e) {
        // checkAndShowErrorAlert runs first, so an alert can appear even when the store is null.
        if (!checkAndShowErrorAlert(e) && store != null && !ListUtils.isEmpty(store.getMenuTypeCalendar())) {
            AppCoreUtils.enableButton(mSave);
            mSave.setContentDescription(mSave.getText() + " " + getString(R.string.acs_button));

            // The store's favorite name becomes the shown label, which saveButtonAction later
            // reads as storeName.
            store.setStoreFavoriteName(mAddress);

            final OrderDayPartAdapter adapter = new OrderDayPartAdapter(store, getActivity());
            orderDayPartViewPager.setOrderDayPartAdapter(adapter);
            pageIndicator.setPageCount(adapter.getDayPartCount());
            orderDayPartViewPager.setPageListener(new OrderDayPartViewPager.DayPartViewPageListener() {
                @Override
                public void pageChanged(int pageIndex) {

                    trackAnalyticsData(pageIndex, store);
                    pageIndicator.setPage(pageIndex);
                    setDayPartAccessibility(pageIndex, adapter);
                }
            });

            // A new restaurant or no cached selection starts on the store's current menu type;
            // otherwise the cached day part is reopened by its menu type id.
            if (mSelectedDayPart == null || mChangeInRestaurant) {
                orderDayPartViewPager.setCurrentIndexFromMenuTypeID(OrderHelper.getCurrentMenuTypeID(store));
            } else {
                orderDayPartViewPager.setCurrentIndexFromMenuTypeID(mSelectedDayPart.getMenuTypeId());
            }
            setAccessibilityDelegate(orderDayPartViewPager);
            mChangeInRestaurant = false;
            // The store whose day parts are shown becomes the one both Save paths use.
            mStore = store;
        }
    }

    /**
     * Shows an error alert for a middleware exception while the activity is in the foreground
     *
     * @return whether an alert was shown
     */
    private boolean checkAndShowErrorAlert(final AsyncException exception) {
        // Returns false and shows nothing when the activity is in the background, when there is no
        // exception, or when it is not an MWException.
        boolean errorOccured = false;
        if (((BaseActivity) getActivity()).isActivityForeground() && exception != null && exception instanceof MWException) {
            errorOccured = true;
            String errorMsg;
            // Error code -1300 maps to the day-part fetch message; any other middleware error
            // shows its own message.
            if (exception.getErrorCode() == -1300) {
                errorMsg = getActivity().getString(R.string.daypart_fetch_error);
            } else {
                errorMsg = exception.getMessage();
            }
            AppDialogUtils.showAlert(getActivity(), errorMsg);
        }
        return errorOccured;
    }

    private void trackAnalyticsData(final int currentIndex, final Store store) {
        final List<MenuTypeCalendarItem> partList = OrderHelper.getCurrentDayParts(store);
        // The page index is used directly against the list from getCurrentDayParts for the same
        // store.
        final MenuTypeCalendarItem item = partList.get(currentIndex);
        dayPartName = OrderHelper.getMenuName(item.getMenuTypeId());
        AnalyticsDataModel customData = new AnalyticsDataModel();
        String[] key = {"custom_menu_day_part"};
        String[] value = {dayPartName};
        customData.setKey(key);
        customData.setValue(value);
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_screen), getString(R.string.scroll), getString(R.string.menu_day_part), customData);
    }

    private void setDayPartAccessibility(int position, final OrderDayPartAdapter adapter) {
        // The first call only arms the flag; later page changes send a focus change to the new
        // day-part view with a delay argument of 1000 and suppress the next spoken instruction.
        if (mAccessibilityFocusFlag) {
            final View accessibilityFocusView = adapter.getDayPartView(position);
            AccessibilityUtil.sendFocusChangeEvent(accessibilityFocusView, 1000);
            mDayPartInstructionFlag = true;
        }
        mAccessibilityFocusFlag = true;
    }

    private void setListeners() {
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The deal flow stores the day part on the current page and saves it without the
                // basket checks; the normal flow clears product availability flags and basket
                // error state before saving.
                if (mIsOrderFromDeal) {
                    mSelectedDayPart = orderDayPartViewPager.getOrderDayPartAdapter().getDayPart(orderDayPartViewPager.getCurrentIndex());
                    savePickUpOrderForDealFlow(mStore, mSelectedDayPart);
                }else {
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_screen), getString(R.string.tap), getString(R.string.save));
                    resetErrorInOrderProducts();
                    OrderingManager.getInstance().setBasketErrorType(OrderingManager.BasketErrorType.NONE);
                    OrderingManager.getInstance().setShowBasketError(false);
                    handleSaveButtonClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_screen), getString(R.string.tap), mAddress);
                launchRestaurantSearch();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * Save selected pick up store with day part for deal flow
     *
     * @param store
     * @param menuTypeCalendarItem
     */
    private void savePickUpOrderForDealFlow(Store store, final MenuTypeCalendarItem menuTypeCalendarItem) {
        // The day part and store are set on the helper and the current order is marked as not
        // delivery before anything is cached.
        OrderHelper.setSelectedDayPart(menuTypeCalendarItem);
        OrderHelper.setCurrentOrder(store);
        OrderingManager.getInstance().getCurrentOrder().setIsDelivery(false);

        // Cached under the key read in onCreateView, so this screen later reopens on this day
        // part; the menu id is also stored as a string.
        LocalDataManager.getSharedInstance().addObjectToCache("SELECTED_PICK_UP_DAY_PART", menuTypeCalendarItem, -1);
        LocalDataManager.getSharedInstance().set("SELECTED_PICK_UP_MENU_ID", String.valueOf(menuTypeCalendarItem.getMenuTypeId()));
        // clear cached store recipes as the day part changed.
        LocalDataManager.getSharedInstance().deleteObjectFromCache("STORE_RECIPES");
        // When this class is already being monitored, the method ends after the cache writes, with
        // no indicator, no recipe load and no finish.
        if (!StoreCatalogObserver.isMonitoring(this.getClass())) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), OrderFulfillmentPickUpSettingFragment.this.getClass(), new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    onBasketCatalogChecked((Boolean) o, asyncToken, e);
                }

                public void onBasketCatalogChecked(final Boolean success, AsyncToken token, AsyncException exception) {
                    if (isActivityAlive()) {
                        // Only a successful catalog check reloads recipes, which are needed again
                        // because the cached store recipes were just deleted.
                        if (success) {
                            OrderHelper.getAllRecipes(new AsyncListener<List<Product>>() {
                                @Override
                                public void onResponse(List<Product> products, AsyncToken asyncToken, AsyncException e) {
                                    onRecipesLoaded(products, asyncToken, e);
                                }

                                public void onRecipesLoaded(List<Product> resultList, AsyncToken asyncToken, AsyncException exception) {
                                    // On a recipe load error an error is shown and the
                                    // activity stays open.
                                    AppDialogUtils.stopActivityIndicator();
                                    if (exception == null) {
                                        // Pending order offers are added before the liveness
                                        // check, so they run even if the activity is no longer
                                        // alive.
                                        addPendingOrderOffers();
                                        if (isActivityAlive()) {
                                            getActivity().finish();
                                        }
                                    } else if (isActivityAlive()) {
                                        ((McDBaseActivity) getActivity()).showErrorNotification(R.string.error_generic, false, true);
                                    }
                                }
                            });
                        } else {
                            AppDialogUtils.stopActivityIndicator();
                            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.ecp_error_1000, false, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * reset error flags of the products in the current order
     */
    private void resetErrorInOrderProducts() {
        // Clears every availability and time-restriction flag on each product of the current
        // order.
        for (OrderProduct orderProduct : OrderingManager.getInstance().getCurrentOrder().getProducts()) {
            orderProduct.setUnavailable(false);
            orderProduct.setHasTimeRestrictions(false);
            orderProduct.setUnavailableCurrentDayPart(false);
            orderProduct.setOutOfStock(false);
            orderProduct.setTimeRestrictionsDoNotCoincide(false);
        }
    }

    /**
     * handle save button click
     */
    private void handleSaveButtonClick() {
        // The day part is read from the carousel's current page at tap time, not from
        // mSelectedDayPart.
        final MenuTypeCalendarItem dayPart = orderDayPartViewPager.getOrderDayPartAdapter().getDayPart(orderDayPartViewPager.getCurrentIndex());
        // The confirmation alert appears only when the store or day part changed and a pending
        // check-in order exists.
        if (checkForPendingOrderStoreChange(dayPart)) {
            launchChangePendingOrderStoreAlert(dayPart);
        } else {
            saveButtonAction(dayPart, false);
        }
    }

    /**
     * Launch change pending order store alert
     *
     * @param dayPart
     */
    private void launchChangePendingOrderStoreAlert(final MenuTypeCalendarItem dayPart) {
        AppDialogUtils.showDialog(getActivity(), R.string.pending_order_fulfillment_alert_title, R.string.pending_order_fulfillment_alert_msg,
                R.string.basket_continue, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming marks the pending order as modified and saves with true,
                        // which reaches the summary as false through the negation in
                        // saveButtonAction.
                        OrderHelper.setIsPendingOrderModified(true);
                        saveButtonAction(dayPart, true);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * Check for pending order store change
     *
     * @param dayPart
     * @return
     */
    private boolean checkForPendingOrderStoreChange(final MenuTypeCalendarItem dayPart) {
        return isDayPartChanged(dayPart) && OrderHelper.isOrderPendingForCheckinAvailable();
    }

    /**
     * Check if the store or the DayPart is changed or not
     *
     * @param dayPart
     * @return
     */
    private boolean isDayPartChanged(final MenuTypeCalendarItem dayPart) {
        // False whenever either the current pick-up store or mSelectedDayPart is null; day parts
        // are compared only by from time, so two with equal from times count as unchanged.
        return (OrderHelper.getCurrentPickUpStore() != null && mSelectedDayPart != null) &&
                (!OrderHelper.getCurrentPickUpStore().equals(mStore) || !mSelectedDayPart.getFromTime().equals(dayPart.getFromTime()));
    }

    /**
     * @param dayPart                  day part to be updated
     * @param isPendingOrderParametres used for save button click
     */
    private void saveButtonAction(final MenuTypeCalendarItem dayPart, final boolean isPendingOrderParametres) {
        // Uses mStore, so a store must already be held from a day-part fetch or lookup; the Save
        // button is enabled only after updateDayPartUI sets mStore.
        savePickUpOrder(mStore, dayPart);
        // Falls back to address1 only when the favorite name is null; updateDayPartUI normally set
        // it to the shown label.
        final String storeName = (mStore.getStoreFavoriteName() != null) ? mStore.getStoreFavoriteName() : mStore.getAddress1();

        // Coming from the basket, the screen waits for the catalog before popping back; any
        // failure, including a missing basket root, shows a generic error instead while the
        // activity is alive.
        if (getArguments() != null && getArguments().getBoolean("IS_FROM_ORDER_BASKET")) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), this.getClass(), new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken token, AsyncException exp) {
                    onBasketCatalogChecked((Boolean) o, token, exp);
                }
                public void onBasketCatalogChecked(final Boolean success, final AsyncToken token, final AsyncException exp) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (exp == null && isActivityAlive() && success && hasBasketRootFragment()) {
                        getFragmentManager().popBackStack();
                    } else if (isActivityAlive()) {
                        ((BaseActivity) getActivity()).showErrorNotification(R.string.error_generic, false, true);
                    }
                }
            });
        } else {
            // An existing basket root is popped before the new summary fragment replaces it, so
            // only one summary stays on the back stack.
            if (hasBasketRootFragment()) {
                getFragmentManager().popBackStack();
            }
            // The summary gets index 0, the store label, pick-up type, the summary flag from the
            // arguments, and true unless the pending-order alert was confirmed.
            replaceBasketFragment(OrderHelper.getSummaryFragment(0, storeName, null, AppCoreConstants.OrderType.PICK_UP, mShowFulfillmentSetting, !isPendingOrderParametres));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment so locationStatusChanged reaches it only while it is attached to
        // an OrderActivity.
        if (getActivity() instanceof OrderActivity) {
            ((OrderActivity) getActivity()).setUserLocationStatusListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters with null so the activity no longer calls a detached fragment.
        if (getActivity() instanceof OrderActivity) {
            ((OrderActivity) getActivity()).setUserLocationStatusListener(null);
        }
    }

    /**
     * launch restaurant search
     */
    public void launchRestaurantSearch() {
        // The deal flow opens restaurant search as a new activity carrying the deal ids; the
        // normal flow gets the chosen store back through a listener.
        if (mIsOrderFromDeal) {
            Intent restaurantIntent = new Intent(getActivity().getApplicationContext(), RestaurantSearchActivity.class);
            restaurantIntent.putExtra("ORDER_FLOW_FROM_DEAL", true);
            // Clears any activities above an existing search instance and starts it in a new task.
            restaurantIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mParticipatingRestaurants != null) {
                restaurantIntent.putExtra("DEALS_DETAIL", (Serializable) mParticipatingRestaurants);
            }
            ((BaseActivity) getActivity()).launchActivityWithAnimation(restaurantIntent);
        } else {
            ((McDBaseActivity) getActivity()).launchRestaurantSearch(new OrderStoreSelectionListener() {
                @Override
                public void onResponse(String address, int storeID) {
                    // Choosing the same store is ignored; otherwise clearing the cached store info
                    // forces fetchDayPartInfo to fetch, and mChangeInRestaurant sends the carousel
                    // to the current menu type.
                    if (isActivityAlive() && mStoreId != storeID) {
                        OrderHelper.setStoreInformation(null);
                        mIsCurrentLocation = false;
                        mChangeInRestaurant = true;
                        mStoreId = storeID;
                        mAddress = address;
                        setLocationText();
                    }
                }
            });
        }
    }

    @Override
    public void locationStatusChanged() {
        // A change in location status refreshes the stores near the current location through the
        // base class.
        getStoresNearCurrentLocation();
    }

    /**
     * Every call marks the restaurant as changed; a missing STORE_ID becomes 0, which makes
     * fetchDayPartInfo skip fetching.
     */
    public void updateInfo(Bundle arguments) {
        mIsCurrentLocation = arguments.getBoolean("IS_CURRENT_LOCATION", false);
        mChangeInRestaurant = true;
        mAddress = arguments.getString("STORE_ADDRESS");
        mStoreId = arguments.getInt("STORE_ID", 0);
        mShowFulfillmentSetting = arguments.getBoolean("ORDER_WALL_SHOW_SUMMARY_FRAGMENT");
        setLocationText();
    }

    /**
     * Moves the day part carousel forward (1) or back (2) while it is in the focused mode
     */
    public void changeCarousalIndex(int keyCode, long event) {
        // The event time is compared with the inherited mFocusLost uptime; for example, focus lost
        // at 1000 and a key at 1200 gives 200 below 300, so key movement is re-enabled.
        if (event - mFocusLost < 300) {
            mChangeCarousalIndex = true;
        }
        if (mChangeCarousalIndex) {
            int currentIndex = orderDayPartViewPager.getCurrentIndex();
            switch (keyCode) {
                case 1:
                    // The pre-increment changes currentIndex inside the test; with 3 day parts at
                    // index 2, it becomes 3, 2 >= 3 fails and the page stays.
                    if (orderDayPartViewPager.getOrderDayPartAdapter().getDayPartCount() - 1 >= ++currentIndex) {
                        orderDayPartViewPager.setCurrentIndex(currentIndex);
                        orderDayPartViewPager.updateItemsPosition();
                    }
                    break;

                case 2:
                    // Moving back from index 0 makes currentIndex -1, so the test fails and
                    // nothing moves.
                    if (--currentIndex >= 0) {
                        orderDayPartViewPager.setCurrentIndex(currentIndex);
                        orderDayPartViewPager.updateItemsPosition();
                    }
                    break;
            }
        }
    }

    /**
     * Set the Accessibility Delegate for the View
     * If the View gains the Accessibility Focus, Carousel should be in the focused mode
     * If the View loses the Accessibility Focus or is clicked, Carousel should be in un focused mode.
     */
    @Override
    protected void setAccessibilityDelegate(final View view) {
        if (view != null) {
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                    // Focus gain enables key-driven carousel moves and, unless a page change just
                    // moved focus here, schedules the spoken instruction after 5000 ms.
                    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) { //View Gains the Accessibility Focus
                        mChangeCarousalIndex = true;
                        if (!mDayPartInstructionFlag) {
                            announceInstruction();
                        }
                        // Cleared on every focus gain, so a page change suppresses only one
                        // announcement.
                        mDayPartInstructionFlag = false;
                    } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED || event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) { //View Loses the Accessibility Focus or is clicked
                        // Losing focus or a click cancels a queued announcement, and this also
                        // drops a pending delayed catalog check.
                        mHandler.removeCallbacksAndMessages(null);
                        mChangeCarousalIndex = false;
                        // Uptime at focus loss; changeCarousalIndex re-enables key moves for keys
                        // that arrive within 300 of it.
                        mFocusLost = SystemClock.uptimeMillis();
                    }
                    return super.onRequestSendAccessibilityEvent(host, child, event);
                }
            });
        }
    }

    /**
     * Clearing the Handler Queue on Stop
     */
    @Override
    public void onStop() {
        super.onStop();
        // Queued runnables are dropped so neither the catalog check nor the announcement runs
        // after the fragment stops.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delayed Announcement of the selection instruction when the View obtains the Accessibility Focus
     */
    private void announceInstruction(){
        // The instruction is spoken only if no focus loss, click or stop clears the handler queue
        // within 5000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                orderDayPartViewPager.announceForAccessibility(getString(R.string.acs_instruction_for_selection_daypart));
            }
        }, 5000L);
    }
}
