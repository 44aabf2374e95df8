/*
 * Shows the deals screen and picks its first page from the launching intent. A pushed or notified
 * offer opens a detail page, a parcelled OrderOffer reopens its summary for editing, and anything
 * else loads the list. For a logged-in user it reads the current store, resolves a location,
 * fetches deals from the DealHelper cache or the network, and filters them by nearby stores
 * through AccountHelper. The list is drawn only when AccountHelper calls dealsItemChanged:
 * processResponse turns the items into rows, fills mAdapter and adds the DealsFragment, whose row
 * taps open DealsDetailFragment through mDetailAdapter. A provider-change receiver restarts the
 * flow when location is switched on or off, and the enable-location page replaces the list when
 * location is off.
 */
package com.ralnotra.mcdcoreapp.offer.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.AccountHelperExtended;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.offer.adapter.DealsViewAdapter;
import com.ralnotra.mcdcoreapp.offer.fragment.DealsDetailFragment;
import com.ralnotra.mcdcoreapp.offer.fragment.DealsEnableLocationFragment;
import com.ralnotra.mcdcoreapp.offer.fragment.DealsFragment;
import com.ralnotra.mcdcoreapp.offer.fragment.DealsSummaryFragment;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.model.OrderOfferProductChoice;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.order.fragment.OrderBasketFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderSummaryFragment;
import com.ralnotra.mcdcoreapp.order.listener.CustomizedListListener;
import com.ralnotra.mcdcoreapp.restaurant.listener.LocationFetcher;
import com.ralnotra.mcdcoreapp.restaurant.listener.McDLocationListener;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives dealsItemChanged after registering with AccountHelper, and onSelectionMade, which it
 * forwards to any summary fragments.
 */
public class DealsActivity extends McDBaseActivity implements AccountHelperExtended.OnDealsChangedListener, CustomizedListListener {
    /**
     * A result returned under this code makes onActivityResult re-read the location state and
     * reload the deals.
     */
    public static final int LOCATION_SETTINGS_REQ_CODE = 15;
    /**
     * Row source for the list. It is created empty in initVars so getAdapter never returns null,
     * then refilled in place by setAdapter.
     */
    private DealsViewAdapter mAdapter;
    /**
     * Holds the single deal for the detail page. A pushed offer replaces it with a new adapter,
     * while a tapped list row refills it in place.
     */
    private DealsViewAdapter mDetailAdapter;
    /**
     * The four flags are read from intent extras in initVars, and any of them makes the list
     * fragment show back navigation. This one is also forced true for a string-typed pushed offer
     * id.
     */
    private boolean isNavigationFlowFromHome = false;
    private boolean isNavigationFlowFromHomeDealsRedemption = false;
    /**
     * This flag also turns off the provider receiver: onResume and onPause skip registering and
     * unregistering it.
     */
    private boolean isNavigationFlowFromRestaurantDetails = false;
    private boolean isNavigationFlowFromOrderWall = false;
    /**
     * Set only when a detail page was opened by offer id. While it is non-empty, processResponse
     * won't add the DealsFragment over that page.
     */
    private String mOfferId;
    /**
     * Null when the user is logged out or the Customer module is missing. It decides the STORE and
     * MOBILE_ORDER_AVAILABLE detail arguments.
     */
    private Store mCurrentStore;
    private LocationFetcher mLocationFetcher;
    /**
     * Last seen location on/off state. The receiver acts only when the system state differs from
     * it, so broadcasts with no real change are ignored.
     */
    private boolean isLocationEnabled;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the flags and the adapters and fetcher used by every load path
        // are set here.
        initVars();
        if (isNavigationFlowFromRestaurantDetails || isNavigationFlowFromOrderWall) {
            showToolBarBackBtn();
        }
        // The home-flow back-button check comes after this call, because a string offer id makes
        // handlePushNotification set isNavigationFlowFromHome.
        handlePushNotification();
        if (isNavigationFlowFromHome || isNavigationFlowFromHomeDealsRedemption) {
            showToolBarBackBtn();
        }
    }

    /**
     * Checks, in order: a positive int offer id, a string offer id, a DEAL_NOTIFICATION key, a
     * parcelled OrderOffer, and otherwise the plain list load.
     */
    private void handlePushNotification() {
        Intent intent = getIntent();
        // A missing int extra (default -1) or a value of 0 or below falls through to the string
        // check.
        if (intent != null && intent.getIntExtra("KEY_PUSH_OFFER_ID", -1) > 0) {
            // Pushed offers open with view-all enabled, while the DEAL_NOTIFICATION path passes
            // false.
            navigateToDealDetailsPage(String.valueOf(intent.getIntExtra("KEY_PUSH_OFFER_ID", -1)), true);
        } else if (intent != null && intent.getStringExtra("KEY_PUSH_OFFER_ID") != null) {
            isNavigationFlowFromHome = true;
            navigateToDealDetailsPage(intent.getStringExtra("KEY_PUSH_OFFER_ID"), true);
        } else if (intent != null && intent.getStringExtra("DEAL_NOTIFICATION") != null) {
            String mKey = intent.getStringExtra("DEAL_NOTIFICATION");
            // An empty key loads the list instead of a detail page.
            if (TextUtils.isEmpty(mKey)) {
                handleLoginStatusChange();
            } else {
                navigateToDealDetailsPage(mKey, false);
            }
        } else {
            OrderOffer orderOffer = intent.getParcelableExtra("DEAL_ORDER_OFFER_OBJECT");
            if (orderOffer != null) {
                navigateToDealSummaryPage(orderOffer);
            } else {
                handleLoginStatusChange();
            }
        }
    }

    private void initVars() {
        isNavigationFlowFromHome = getIntent().getBooleanExtra("NAVIGATION_FROM_HOME", false);
        isNavigationFlowFromHomeDealsRedemption = getIntent().getBooleanExtra("NAVIGATION_FROM_HOME_DEALS", false);
        isNavigationFlowFromRestaurantDetails = getIntent().getBooleanExtra("NAVIGATION_FROM_RESTAURANT_DETAILS", false);
        isNavigationFlowFromOrderWall = getIntent().getBooleanExtra("NAVIGATION_FROM_ORDER_WALL", false);
        // Seeds the state that the provider receiver compares against.
        isLocationEnabled = LocationUtil.isLocationEnabled();
        //Initializing dummy adapter for avoiding null scenario
        mAdapter = new DealsViewAdapter(this, new ArrayList<DealsItem>());
        mDetailAdapter = new DealsViewAdapter(this, new ArrayList<DealsItem>());

        // The fetcher class name comes from localized config. If getClassInstance returns null,
        // creation aborts with a NullPointerException naming the path.
        String fetcherPath = BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher");
        mLocationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(fetcherPath);
        if (mLocationFetcher == null) {
            throw new NullPointerException(String.format("%s is not a valid Class path.", fetcherPath));
        }
    }

    /**
     * Entry point for every reload: login change, refreshDeals, return from settings and an
     * unknown offer id. Offline devices and logged-out users get placeholder rows at once from
     * processResponse(null). The indicator started here is stopped in processResponse or
     * launchDealsEnableFrag.
     */
    @Override
    protected void handleLoginStatusChange() {
        if (AppCoreUtils.isNetworkAvailable()) {
            //start the activity indicator
            AppDialogUtils.startActivityIndicator(this, R.string.loading_deals);
            //if the user is logged in
            if (AccountHelper.isUserLoggedIn()) {
                getCurrentStore();
                checkLocationService();
            } else {
                processResponse(null);
            }
        } else {
            processResponse(null);
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the condition in onResume, so registering and unregistering the receiver stay
        // paired.
        if (!isNavigationFlowFromRestaurantDetails) {
            getApplicationContext().unregisterReceiver(receiver);
        }
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_deals;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.dealsFragment;
    }

    /**
     * Registers for deal changes before fetching, so the fetched result can reach
     * dealsItemChanged. onStart also registers.
     */
    private void checkLocationService() {
        if (LocationUtil.isLocationEnabled(getApplicationContext())) {
            AccountHelper.addDealsChangeListener(this);
            getCurrentLocation();
        } else {
            launchDealsEnableFrag();
        }
    }

    /**
     * Stops every indicator, since no deals request will run to stop it, then swaps in the
     * enable-location page.
     */
    private void launchDealsEnableFrag() {
        AppDialogUtils.stopAllActivityIndicators();
        replaceFragment(new DealsEnableLocationFragment(), null, 0, 0, 0, 0);
    }

    private void getCurrentLocation() {
        // From the order wall: the deals around the order's store (its position, sent by OrderFragment)
        LatLng storePosition = getIntent().getParcelableExtra(AppCoreConstants.STORE_LAT_LNG);
        // A store position from the intent takes precedence over the device location, and no
        // fetcher call is made.
        if (storePosition != null) {
            getDeals(storePosition.latitude, storePosition.longitude);
            return;
        }
        mLocationFetcher.getCurrentLocation(this, new McDLocationListener() {
            @Override
            public void currentLocation(final MLocation location, AsyncException e) {
                // On failure, missing fine-location permission shows the enable-location page.
                // With the permission granted, deals load without coordinates, so the store filter
                // gets a null store list.
                if (e == null && location != null) {
                    getDeals(location.getLatitude(), location.getLongitude());
                } else {
                    if (!PermissionUtil.isPermissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        launchDealsEnableFrag();
                    } else {
                        getDeals(null, null);
                    }
                }
            }
        });
    }

    /**
     * A cache hit reuses AccountHelper's home-UI items and marks offers as existing. A miss
     * fetches from the network and clears that mark. Both paths reach handleOfferResponse with the
     * same, possibly null, coordinates.
     */
    private void getDeals(final Double latitude, final Double longitude) {
        if (DealHelper.hasDealsItemsInCache()) {
            List<DealsItem> dealsItems = AccountHelper.getDealsItemsForHomeUi();
            DealHelper.setIsOffersExist(true);
            handleOfferResponse(dealsItems, null, latitude, longitude);
        } else {
            DealHelper.getDeals(latitude, longitude, new AsyncListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResponse(final Object dealsItems, final AsyncToken asyncToken, final AsyncException e) {
                    DealHelper.setIsOffersExist(false);
                    // Unchecked cast: a null response passes through as a null list.
                    handleOfferResponse((List<DealsItem>) dealsItems, e, latitude, longitude);
                }

            });

        }
    }

    /**
     * Only an error-free, non-empty result is filtered by store. An error, null or empty list goes
     * straight to AccountHelper along with the exception. Nothing here draws rows; they reach the
     * screen only through dealsItemChanged.
     */
    private void handleOfferResponse(List<DealsItem> dealsItems, AsyncException e, Double latitude, Double longitude) {
        if (e== null && !ListUtils.isEmpty(dealsItems)) {
            handleDealsResponse(dealsItems, latitude, longitude);
        } else {
                AccountHelper.setDealsItemsForHomeUi(dealsItems, e);
        }
    }

    // Hides the deals not offered by the stores within 50 km of the given location
    @SuppressWarnings("unchecked")
    private static void handleDealsResponse(final List<DealsItem> dealsItems, final Double latitude, final Double longitude) {
        if (latitude == null || longitude == null) {
            AccountHelper.hideNonParticipatingDealsItems(null, dealsItems);
        } else {
            LocationHelper.getStoresNearLatLongWithinRadius(latitude, longitude, 50 * 1000.0, new ArrayList<>(0), new AsyncListener() {
                @Override
                public void onResponse(final Object nearbyStoreList, final AsyncToken asyncToken, final AsyncException e) {
                    AccountHelper.hideNonParticipatingDealsItems((List<Store>) nearbyStoreList, dealsItems);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOCATION_SETTINGS_REQ_CODE) {
            // Updating the cached state first keeps the receiver from treating the same change as
            // new.
            isLocationEnabled = LocationUtil.isLocationEnabled();
            handleLoginStatusChange();
        }
    }

    private void showDeals(List<DealsItem> dealsItems, AsyncException e) {

        // Error text shows whenever it is present, but rows are rebuilt only while the activity is
        // in the foreground. Otherwise the adapter keeps its old data.
        if (e != null) {
            if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                showErrorNotification(e.getLocalizedMessage(), false, true);
            }
        }

        if (isActivityForeground()) {
            processResponse(dealsItems);
        }
    }

    @SuppressWarnings("unchecked")
    private void navigateToDealSummaryPage(OrderOffer orderOffer) {
        DealsSummaryFragment summaryFragment = new DealsSummaryFragment();
        Bundle bundle = new Bundle();
        // Cached product choices are looked up under the offer id as a string. Only the int
        // handles returned by DataPassUtils go into the bundle, not the objects themselves.
        List<OrderOfferProductChoice> productChoices = (List<OrderOfferProductChoice>) LocalDataManager.getSharedInstance().getObjectFromCache(orderOffer.getOffer().getOfferId().toString(), new TypeToken<List<OrderOfferProductChoice>>() {
        }
                .getType());
        bundle.putInt("ORDER_OFFER_TO_UPDATE", DataPassUtils.getInstance().putData(orderOffer));
        bundle.putInt("DEAL_ITEM_CHOICES", DataPassUtils.getInstance().putData(productChoices));
        bundle.putBoolean("DEALS_SUMMARY_EDIT_MODE", true);
        summaryFragment.setArguments(bundle);
        replaceFragment(summaryFragment, "DEALS_SUMMARY_FRAGMENT", 0, 0, 0, 0);
        showToolBarBackBtn();
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.DEALS;
    }

    /**
     * Example: offerId "abc" throws NumberFormatException and, like an id with no matching deal,
     * falls back to the list with the deals_no_offer message. A found deal sets mOfferId, so the
     * later list load won't cover this page.
     */
    private void navigateToDealDetailsPage(String offerId, boolean viewAllFlag) {
        DealsDetailFragment detailFragment = new DealsDetailFragment();
        DealsItem dealsItem;
        try {
            dealsItem = DealHelper.getDeals(Integer.valueOf(offerId));
        } catch (NumberFormatException ex) {
            handleLoginStatusChange();
            showErrorNotification(R.string.deals_no_offer, false,false);
            return;
        }

        if (dealsItem == null) {
            handleLoginStatusChange();
            showErrorNotification(R.string.deals_no_offer, false,false);
        } else {
            mOfferId = offerId;
            List<DealsItem> list = new ArrayList<>();
            list.add(dealsItem);
            // A new adapter is made here rather than the old one being refilled, so
            // getDetailAdapter returns this instance from now on.
            mDetailAdapter = new DealsViewAdapter(this, list);
            Bundle bundle = new Bundle();
            bundle.putString("DEAL_NOTIFICATION", offerId);
            bundle.putBoolean("ENABLE_VIEW_ALL_DEAL", viewAllFlag);
            detailFragment.setArguments(bundle);
            replaceFragment(detailFragment, null, 0, 0, 0, 0);
            showToolBarBackBtn();

        }
    }

    /**
     * Example: a logged-in user with null items gets two rows, type 2 then type 4, and a
     * logged-out user gets one type 1 row. The DealsFragment is added, tagged by its class name,
     * only when none exists and no page was opened by id. The indicator is stopped in every case.
     */
    private void processResponse(List<DealsItem> dealsItems) {
        final List<DealsItem> dealsList = new ArrayList<>();
        //No deals loaded: show the placeholder items for the login state
        if (dealsItems == null) {
            if (getLoggedInStatus()) {
                DealsItem blankViewType = new DealsItem();
                blankViewType.setDealsItemType(2);
                dealsList.add(blankViewType);
                DealsItem errorViewType = new DealsItem();
                errorViewType.setDealsItemType(4);
                dealsList.add(errorViewType);
            } else {
                DealsItem dealsItem = new DealsItem();
                dealsItem.setDealsItemType(1);
                dealsList.add(dealsItem);
            }
        } else {
            createDealsList(dealsItems, dealsList);
        }
        setAdapter(dealsList);
        DealsFragment offerFragment = (DealsFragment) getSupportFragmentManager().findFragmentByTag(DealsFragment.class.getSimpleName());
        if (offerFragment == null && TextUtils.isEmpty(mOfferId)) {
            offerFragment = new DealsFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("SHOW_BACK_NAVIGATION", (isNavigationFlowFromHome || isNavigationFlowFromHomeDealsRedemption || isNavigationFlowFromRestaurantDetails || isNavigationFlowFromOrderWall));
            offerFragment.setArguments(bundle);
            replaceFragment(offerFragment, null, DealsFragment.class.getSimpleName(), 0, 0, 0, 0);
        }
        AppDialogUtils.stopActivityIndicator();
    }

    /**
     * A type 2 row always leads, so positions are offset by one: three processed deals give four
     * rows, with the first deal at position 1. An empty processed result gives the type 2 row plus
     * a type 4 row.
     */
    private void createDealsList(List<DealsItem> dealsItems, List<DealsItem> dealsList) {
        List<DealsItem> processedDeals = DealHelper.processDeals(dealsItems);
        DealsItem blankViewType = new DealsItem();
        blankViewType.setDealsItemType(2);
        dealsList.add(blankViewType);
        if (!processedDeals.isEmpty()) {
            dealsList.addAll(processedDeals);
        } else {
            DealsItem noDealsView = new DealsItem();
            noDealsView.setDealsItemType(4);
            dealsList.add(noDealsView);
        }
    }

    public DealsViewAdapter getAdapter() {
        return mAdapter;
    }

    private void setAdapter(final List<DealsItem> dealsList) {
        //Populate the adapter and set the item click handler.
        mAdapter.setData(dealsList);
        mAdapter.notifyDataSetChanged();
        // The listener captures this exact list, header included, so a tap position indexes rows
        // as built here. Each call replaces the previous listener.
        mAdapter.setOnItemClickListener(new DealsViewAdapter.OnDealsItemClickListener() {

            @Override
            public void onDealsItemClick(View view, int position) {
                trackPromotionClick(position, dealsList);
                setAdapterAndAddFragment(position, dealsList);
            }
        });
    }

    /**
     * An empty or null list logs nothing. A null row still reaches DealHelper tracking but gets no
     * analytics event.
     */
    private void trackPromotionClick(int position, List<DealsItem> dealsList) {
        if (dealsList != null && !dealsList.isEmpty()) {
            DealHelper.trackPromotionClick(position, dealsList);
            DealsItem dealsItem = dealsList.get(position);
            if (dealsItem != null) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.any_deals), getString(R.string.tap), dealsItem.getName());
            }
        }
    }

    private void setAdapterAndAddFragment(final int position, final List<DealsItem> dealsList) {
        hideNotification();
        //Start the detail fragment.
        DealsDetailFragment dealsDetailFragment = new DealsDetailFragment();

        Bundle detailBundle = new Bundle();

        if (mCurrentStore != null) {
            detailBundle.putSerializable("STORE", mCurrentStore);
        }
        // False when there is no store or when hasMobileOrdering() returns null.
        detailBundle.putBoolean("MOBILE_ORDER_AVAILABLE", (mCurrentStore != null && mCurrentStore.hasMobileOrdering() != null ? mCurrentStore.hasMobileOrdering() : false));

        dealsDetailFragment.setArguments(detailBundle);
        final DealsItem dealsItem = dealsList.get(position);
        // A null row shows an alert whose button closes the whole activity.
        if (dealsItem == null) {
            AppDialogUtils.showAlert(this, R.string.error_offers_not_able_to_load, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
        } else {
            // Only type 5 rows open the detail page; taps on other rows are only tracked.
            if (dealsItem.getDealsItemType() == 5) {
                List<DealsItem> list = new ArrayList<>();
                list.add(dealsItem);
                mDetailAdapter.setData(list);
                DealsFragment offerFragment = (DealsFragment) getSupportFragmentManager().findFragmentByTag(DealsFragment.class.getSimpleName());
                // Without a DealsFragment the detail adapter is still refilled, but no page opens.
                if (offerFragment != null) {

                    addFragment(dealsDetailFragment, offerFragment, "DEALS_DETAIL_FRAGMENT", R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        }
    }

    public DealsViewAdapter getDetailAdapter() {
        return mDetailAdapter;
    }

    /**
     * processResponse uses this to choose the placeholder rows.
     */
    public boolean getLoggedInStatus() {
        return mLoggedInStatus;
    }

    private void getCurrentStore() {
        CustomerModule customer = (CustomerModule) ModuleManager.getModule("Customer");
        // When the Customer module isn't registered, mCurrentStore stays as it was.
        if (customer != null) {
            mCurrentStore = customer.getCurrentStore();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AccountHelper.addDealsChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Deal updates stop while the activity is stopped; the next onStart registers again.
        AccountHelper.removeDealsChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isNavigationFlowFromRestaurantDetails) {
            getApplicationContext().registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    public void refreshDeals() {
        handleLoginStatusChange();
    }

    /**
     * On a real provider change it updates the cached state, pops the entire back stack and reruns
     * the location check. That check either loads deals or shows the enable-location page.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLocationEnabled != LocationUtil.isLocationEnabled(DealsActivity.this)) {
                isLocationEnabled = LocationUtil.isLocationEnabled(getApplicationContext());
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                checkLocationService();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Child fragments get the first chance, and the activity handles the press only when none
        // consumes it.
        if (!isChildFragmentHandledBack()) {
            if (isNavigationFlowFromRestaurantDetails || isNavigationFlowFromHome || isNavigationFlowFromHomeDealsRedemption) {
                showToolBarBackBtn();
            }
            super.onBackPressed();
        }
    }

    public boolean isChildFragmentHandledBack() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                // Each fragment's onBackPressed runs even if it is hidden, but only a visible one
                // returning true counts as handled.
                if (f != null && f instanceof McDBaseFragment && ((McDBaseFragment) f).onBackPressed()) {

                    if (f.isVisible()) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
        final List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fr : fragmentList) {
                // Hidden fragments, basket and summary fragments, and fragments without a view are
                // skipped.
                boolean flag = fr != null && fr.isVisible() && !(fr instanceof OrderBasketFragment) && !(fr instanceof OrderSummaryFragment);
                if (flag && fr.getView() != null) {
                    fr.getView().setImportantForAccessibility(mode);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 5 is handled. A grantResults[0] of 0 is
        // PackageManager.PERMISSION_GRANTED, and an empty result counts as denied.
        if (requestCode == 5) {
            boolean mIsGranded = false;
            if (grantResults.length > 0 && grantResults[0] == 0) {
                mIsGranded = true;
            }
            if (mIsGranded) {
                checkLocationService();
            } else {
                launchDealsEnableFrag();
            }
        }
    }

    @Override
    public void onSelectionMade(OrderProduct orderProduct) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!ListUtils.isEmpty(fragmentList)) {
            for (Fragment fragment : fragmentList) {
                updateFragmentViews(orderProduct, fragment);
            }
        }
    }

    private void updateFragmentViews(final OrderProduct orderProduct, final Fragment fragment) {
        if (fragment != null && fragment instanceof DealsSummaryFragment) {
            ((DealsSummaryFragment) fragment).updateViews(orderProduct);
            // Each summary fragment that isn't visible triggers one back-stack pop after its
            // update.
            if (!fragment.isVisible()) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void dealsItemChanged(AsyncException e) {
        // The callback carries only the error, so the current items are re-read from
        // AccountHelper.
        List<DealsItem> dealsItem = AccountHelper.getDealsItemsForHomeUi();
        showDeals(dealsItem, e);
    }

    @Override
    protected void onDestroy() {
        if (mLocationFetcher != null) {
            // Releases the fetcher's listener before the base class tears down.
            mLocationFetcher.unRegisterListener();
        }
        super.onDestroy();
    }
}
