/*
 * A store-picker screen that first gets a device location, then loads stores near that fix,
 * searches by text or city, or loads a fixed set of participating store ids. Each response is
 * turned into a list of Store objects in mStoreList. That list is filtered by the facility chips
 * the user has checked into mFilteredList, with matching stores first, and favorite nicknames are
 * copied onto it. The result is shown in a map or list fragment. Four fragments (map, list,
 * search, city picker) share one container and are swapped with hide and show transactions. Flips
 * are debounced through mMightBeFlipped, and the isStoresReady and isFragmentReady flags make sure
 * stores are drawn only once both data and fragment exist.
 */
package com.ralnotra.mcdcoreapp.restaurant.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavel.mcdonalds_library.Util.LocationUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.AccountHelperExtended;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.adapter.FilterAdapter;
import com.ralnotra.mcdcoreapp.common.interfaces.INotificationClickListener;
import com.ralnotra.mcdcoreapp.common.model.FilterCategory;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.SphericalUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.util.StoreHelper;
import com.ralnotra.mcdcoreapp.restaurant.listener.LocationFetcher;
import com.ralnotra.mcdcoreapp.restaurant.listener.McDLocationListener;
import com.ralnotra.mcdcoreapp.restaurant.model.AutoNaviAddress;
import com.ralnotra.mcdcoreapp.restaurant.model.AutoNaviStore;
import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.utils.ListUtils;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @description This activity helps to search for stores
 */
public class RestaurantSearchActivity extends RestaurantSearchExtendedActivity implements
        AccountHelperExtended.OnFavoriteItemsChangedListener {
    /**
     * Zero is used as the page-padding index passed in onCreate and as the initial capacity of the
     * empty filter list sent with the nearby-store request.
     */
    private static final int FIRST_ELEMENT_INDEX = 0;
    public static final String KEY_FILTER_ICON = "medium_icon";
    private Animation flipAnimation;
    /**
     * Guards the flip methods. Each flip clears it and a delayed runnable sets it back after 800
     * ms, so taps that arrive during a running flip are ignored.
     */
    private boolean mMightBeFlipped = true;
    /**
     * Set from a location fix in the nearby-store paths and used for distance sorting and map
     * centering. It stays null until one of those callbacks delivers a location.
     */
    private LatLng mCurrentLatLng;
    /**
     * Output of applyFilterOnExistingStores: every store wrapped in a RestaurantFilterModel,
     * matched stores first and then the rest. This is what the list and map fragments draw.
     */
    private List<RestaurantFilterModel> mFilteredList;
    /**
     * Unfiltered stores from the latest source: a nearby fetch, a text or city search, the
     * around-stores call, or participating ids. Each of those paths replaces it wholesale, and
     * some also clear it in place first.
     */
    private List<Store> mStoreList;
    private List<AutoNaviStore> mStores;
    private TextWatcher mSearchTextWatcher;
    private Store mSelectedStore;
    /**
     * Read from AccountHelper when the activity object is constructed, then re-read in
     * favoriteItemChanged whenever the favorites change.
     */
    private List<Store> mFavoriteStoreList = AccountHelper.getFavoriteStoresList();
    /**
     * Set to true by any editor action in the search field. After that, processNearbyStores
     * ignores late nearby-location results unless called with force, so a typed search is not
     * overwritten.
     */
    private boolean mStopCurrentLocationSearch;
    /**
     * This flag and isStoresReady form a two-sided handshake. Whichever of onFragmentReady or a
     * store update arrives second calls populateStoresInFragment, so stores are drawn no matter
     * which happens first.
     */
    private boolean isFragmentReady;
    private boolean isStoresReady;
    /**
     * Message 0 is the only code handled. Both the city search and the around-stores callbacks
     * send it to hide the spinner, show the results unsorted and flip to the map on this handler's
     * thread.
     */
    private Handler mHandler;
    private int DEFAULT_PAGE = 1;
    /**
     * The city from the last successful fix, or an empty string when the fix failed.
     * getAroundApiStoreList compares it with the chosen city to decide between a radius query and
     * a city search.
     */
    private String mLocationCity;
    /**
     * The init steps run in a fixed order. The handler must exist before any callback can message
     * it, and the categories must be loaded before listeners and setStatus read them. The text
     * watcher must also be created before setViewListeners attaches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromPickup = getIntent().getBooleanExtra("ORDER_DETAILS_PICKUP_FRAGMENT", false);
        mIsFromMenu = getIntent().getBooleanExtra("IS_FROM_MENU", false);
        mIsFromHome = getIntent().getBooleanExtra("NAVIGATION_FROM_HOME", false);
        setPagePadding(FIRST_ELEMENT_INDEX);
        initHandler();
        initClazz();
        initViews();
        getFilters();
        initLocalListeners();
        setListeners();
        setViewListeners();
        setFilterListeners();
        // Starts the asynchronous location check, which ends by adding either the normal fragments
        // or the city-picker fragments.
        getLocationLonAndLat();
        // The nearby-store fetch runs here unless something has already set the stop flag. It
        // starts its own spinner and location request, separate from the one above.
        if (!mStopCurrentLocationSearch) {
            setStoresInCurrentLocation(false);
        }
        trackAnalytics(mSelectedViewType, getSelectedFilters(), true, "");
        if (!getIntent().getBooleanExtra("NAVIGATION_FROM_HOME", false)) {
            if (getIntent().getBooleanExtra("NAVIGATION_FROM_FEEDBACK", false)) {
            }
        }
        setStatus();
        showToolBarBackBtn();
        showToolBarTitle("选择门店");
    }

    /**
     * With no Looper argument, the Handler binds to the thread that creates it, which is the main
     * thread because onCreate calls this. Messages sent from network callbacks are therefore
     * handled on the UI thread.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage( Message msg) {
                if (msg.what == 0) {
                    AppDialogUtils.stopActivityIndicator();
                    displayResultsWithoutSorting();
                    if (!isFinishing()) {
                        flipToMap();
                    }
                }
            }
        };
    }

    /**
     * 获取本地经纬度
     */
    private void getLocationLonAndLat() {
        // The fetcher class name comes from localized config and is instantiated reflectively, so
        // the concrete location provider depends on build configuration.
        final LocationFetcher locationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher"));
        // Acts as a gate: a one-shot LocationUtil request runs first, and only if it succeeds does
        // the configured fetcher get asked for a fix.
        isLocation(new AsyncListener() {
            @Override
            public void onResponse(Object responseObject, AsyncToken asyncToken, AsyncException ex) {
                 handleLocationResult((Boolean) responseObject, asyncToken, ex);
            }

            public void handleLocationResult(Boolean aBoolean, AsyncToken asyncToken, AsyncException ex) {
                if (aBoolean) {//定位
                    locationFetcher.getCurrentLocation(McDonalds.getContext(), new McDLocationListener() {
                        @Override
                        public void currentLocation(MLocation location, AsyncException exception) {
                            // Callbacks that arrive while the activity is not in the foreground
                            // are dropped completely, so nothing is saved and no fragments are
                            // added.
                            if (isActivityForeground()) {
                                locationFetcher.unRegisterListener();
                                if (exception == null && location != null) {
                                    // Coordinates and city are saved as strings built by
                                    // concatenating with an empty string. getStoreListAroundApi
                                    // and getAroundApiStoreList later treat non-empty saved
                                    // coordinates as proof that a fix exists.
                                    LocalDataManager.getSharedInstance().set("DEFAULT_LON_LOCATION", "" + location.getLongitude());
                                    LocalDataManager.getSharedInstance().set("DEFAULT_LAT_LOCATION", "" + location.getLatitude());
                                    LocalDataManager.getSharedInstance().set("DEFAULT_LOCATION_CITY", "" + location.getCity());
                                    mLocationCity = location.getCity();
                                    setLocationCity(location.getCity());
                                    addFragments();
                                } else {
                                    // A failed fix clears the saved coordinates and city so that
                                    // no later city choice takes the radius-query path, then opens
                                    // the city picker so the user can pick a city by hand.
                                    LocalDataManager.getSharedInstance().set("DEFAULT_LON_LOCATION", "");
                                    LocalDataManager.getSharedInstance().set("DEFAULT_LAT_LOCATION", "");
                                    LocalDataManager.getSharedInstance().set("DEFAULT_LOCATION_CITY", "");
                                    mLocationCity = "";
                                    addPickupCityFragments();
                                }
                            }
                        }
                    });
                } else {
                    // The gate failed, so the same stored values are cleared and the city picker
                    // is shown. mLocationCity is left unchanged on this branch.
                    LocalDataManager.getSharedInstance().set("DEFAULT_LON_LOCATION", "");
                    LocalDataManager.getSharedInstance().set("DEFAULT_LAT_LOCATION", "");
                    LocalDataManager.getSharedInstance().set("DEFAULT_LOCATION_CITY", "");
                    addPickupCityFragments();
                }
            }
        });
    }

    /**
     * Resolves true from onLocationSuccess and false from onLocationFailure. The address, city and
     * coordinates reported on success are not passed on; only the boolean reaches the listener.
     */
    private void isLocation(final AsyncListener<Boolean> asyncListener) {
        LocationUtil.startLocation(McDonalds.getContext(), true, new LocationUtil.LocationListener() {
            @Override
            public void onLocationSuccess(String address, String city, double latitude, double longitude) {
                asyncListener.onResponse(true, null, null);
            }

            @Override
            public void onLocationFailure(int errorCode, String message) {
                // On failure the cached timestamp for the device location is removed, so the next
                // location request does not treat an old retrieval as still fresh.
                LocalDataManager.getSharedInstance().remove("caching_expiry.device_location.time_since_last_retrieval_exceeds");
                asyncListener.onResponse(false, null, null);
            }
        });
    }


    /**
     * Method to set status for actions
     */
    private void setStatus() {
        // When opened from the home U2 state or from a deal flow, the first mobile-order category
        // is pre-checked, matched by either of two fixed English titles or two localized strings.
        // Its chip is added and the stores are re-filtered; the loop stops after that first match.
        if (getIntent().getBooleanExtra("NAVIGATION_FROM_HOME_U2_STATE", false) || mFromDealFlow) {
            for (int i = 0, filterSize = mCategories.size(); i < filterSize; i++) {
                String filterTitle = mCategories.get(i).getTitle();
                if (TextUtils.equals("Mobile Orders", filterTitle)
                        || TextUtils.equals("Mobile Ordering", filterTitle)
                        || TextUtils.equals(getString(R.string.store_locator_filter_mobileorders), filterTitle)
                        || TextUtils.equals(getString(R.string.store_locator_filter_mobileordering), filterTitle)) {
                    mCategories.get(i).setChecked(true);
                    addRemoveFilter(filterTitle, true);
                    updateStoresWithFilters();
                    break;
                }
            }
        }
    }
    /**
     *地址获取带城市的门店
     * @param city
     */
    public void getCityStore(String city) {
        // An empty city does nothing. Otherwise the label is updated and the map is shown before
        // the search, with the page number 1 passed as text in the query slot and an empty
        // filter-key string.
        if (!TextUtils.isEmpty(city)){
            mCityName.setText(city);
            getFragmentManager().beginTransaction().hide(mSearchFragment).hide(mListFragment)
                    .show(mMapFragment).hide(mPickupCityFragment).commitAllowingStateLoss();
            getStoreList(String.valueOf(DEFAULT_PAGE), "");
        }
    }
    public void setSelectedStore(Store mSelectedStore) {
        this.mSelectedStore = mSelectedStore;
    }

    public Store getSelectedStore() {
        return mSelectedStore;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.RESTAURANT_SEARCH;
    }

    public boolean getChipsHolderVisibility() {
        return mChipsHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * Method to add or remove to filter chips
     *
     * @param title Name of the chip
     * @param show  Whether we want to add or remove filter chip
     */
    private void addRemoveFilter(String title, boolean show) {
        // Chips are matched by tag equal to the title, so adding and removing use the same string.
        // Either way the data is marked new, so the next flip to the map redraws it.
        if (show) {
            mChipsContentHolder.addView(getFilterView(title));
            // The scroll waits 350 ms, presumably to let the new chip be measured and laid out
            // first so that scrolling right brings it into view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChipsHolder.pageScroll(View.FOCUS_RIGHT);
                }
            }, 350);
        } else {
            View view = mChipsContentHolder.findViewWithTag(title);
            if (view != null) {
                mChipsContentHolder.removeView(view);
            }
        }
        isNewDataAvailable = true;
    }

    /**
     * Method to get filter views
     *
     * @param title Title of the filter
     * @return View corresponding to given filterUtil item
     */
    private View getFilterView(String title) {
        return getFilterView(title, false);
    }

    /**
     * Builds one chip view. The view and its cross share the title as tag, so a cross click can
     * find and remove its parent chip through findViewWithTag.
     */
    @SuppressLint("InflateParams")
    private View getFilterView(String title, boolean isFixed) {
        View view = getLayoutInflater().inflate(R.layout.filter_chips_view, null, false);
        McDTextView mTitle = (McDTextView) view.findViewById(R.id.list_item_filter_chip_title);
        ImageView mCross = (ImageView) view.findViewById(R.id.list_item_filter_chip_cross);
        mTitle.setText(title);
        view.setTag(title);
        mCross.setTag(title);
        mCross.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Removes the chip first, then unchecks the matching category and re-filters, so
                // chip row, filter list and stores stay in agreement.
                mChipsContentHolder.removeView(mChipsContentHolder.findViewWithTag(v.getTag()));
                updateListView(v.getTag().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Fixed chips, such as the participating-restaurant chip from mapIcons, keep a cross that
        // is invisible and shrunk to 5 px with no padding, so they cannot be removed yet still
        // line up with the other chips.
        if (isFixed) {
            mCross.setVisibility(View.INVISIBLE);
            mCross.setMinimumWidth(5);
            mCross.setMaxWidth(5);
            mCross.setPadding(0, 0, 0, 0);
        }
        return view;
    }

    /**
     * Scans from the end and unchecks only the last category whose title matches
     * case-insensitively, then rebuilds the filter adapter and re-filters the stores.
     */
    private void updateListView(String title) {
        for (int i = mCategories.size() - 1; i >= 0; i--) {
            if (title.equalsIgnoreCase(mCategories.get(i).getTitle())) {
                mCategories.get(i).setChecked(false);
                break;
            }
        }
        refreshFilters();
        updateStoresWithFilters();
    }

    /**
     * Method to refresh Filters.
     */
    private void refreshFilters() {
        // A fresh adapter is built over mCategories each time, so checked states in the list are
        // redrawn from the model rather than from recycled row views.
        FilterAdapter filterAdapter = new FilterAdapter(McDonalds.getContext(), mCategories);
        mFilterListView.setAdapter(filterAdapter);
        mFilterListView.refreshDrawableState();
        mFilterListView.invalidate();
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Method to get filtered results based on selected filters
     *
     * @return List<Store> List of stores which satisfy selected filters
     */
    public List<RestaurantFilterModel> applyFilterOnExistingStores(List<Store> storeList) {
        // Example with selected filters [KIOSK]: stores A(KIOSK, WiFi), B(WiFi) and C(no facility
        // list) give [A matched, B, C]. When no filters are selected, containsAll is true for any
        // non-null list, so A and B both match. Order within each group follows the input.
        List<RestaurantFilterModel> tempStoreList = convertToFilterStore(storeList);
        ArrayList<String> selectedFilters = getSelectedFilters();
        List<RestaurantFilterModel> finalList = new ArrayList<>();
        List<RestaurantFilterModel> matchingStoreResults = new ArrayList<>();
        List<RestaurantFilterModel> nonMatchingStoreResults = new ArrayList<>();
        for (RestaurantFilterModel restaurantFilterModel : tempStoreList) {
            Store store = restaurantFilterModel.getStore();
            if (mParticipatingRestaurantSearch) {
                // In participating-restaurant mode a store matches only when it has every selected
                // facility and is either in the participating id list or covered by the national
                // deal. A store with no facility list never matches.
                if (store.getFacilityNames() != null && store.getFacilityNames().containsAll(selectedFilters) && (mParticipatingRestaurants.contains(store.getStoreId()) || isNationalWideDeal(mNationalParticipating, store))) {
                    restaurantFilterModel.setMatched(true);
                    matchingStoreResults.add(restaurantFilterModel);
                } else {
                    restaurantFilterModel.setMatched(false);
                    nonMatchingStoreResults.add(restaurantFilterModel);
                }
                continue;
            }
            if (store.getFacilityNames() != null && store.getFacilityNames().containsAll(selectedFilters)) {
                restaurantFilterModel.setMatched(true);
                matchingStoreResults.add(restaurantFilterModel);
            } else {
                restaurantFilterModel.setMatched(false);
                nonMatchingStoreResults.add(restaurantFilterModel);
            }
        }
        // The no-match notice appears only when there were stores to test; an empty input list
        // shows no notice here.
        if (!tempStoreList.isEmpty() && matchingStoreResults.isEmpty()) {
            showErrorNotification(R.string.restaurant_search_filter_no_match, false, true);
        }
        // Unmatched stores are appended after the matched ones rather than dropped, so the
        // fragments can still draw them, with the matched flag telling them apart.
        finalList.addAll(matchingStoreResults);
        finalList.addAll(nonMatchingStoreResults);

        return finalList;
    }


    /**
     * Method to flip from list view to map view
     */
    private void flipToMap() {
        // Hides the cancel row and keyboard even while a flip is blocked.
        mCancleLl.setVisibility(View.GONE);
        AppCoreUtils.hideKeyboard(this);
        // The map is shown only when the search fragment is the one visible. If the list or map is
        // already visible, an empty transaction is committed.
        if (mMightBeFlipped) {
            mMightBeFlipped = false;
            closeFilterFast();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // if map is not visible and list is not visible: so search is visible
            if (mMapFragment.isHidden() && mListFragment.isHidden()) {
                mSelectedViewType = "Map";
                AppCoreUtils.putStringInSharedPreference("viewType", mSelectedViewType);
                transaction.show(mMapFragment).hide(mSearchFragment);
                // Fresh data is pushed to the map only when isNewDataAvailable is set, and the
                // flag is then cleared, so flipping back and forth does not redraw unchanged
                // stores.
                if (isNewDataAvailable) {
                    if (mMapListener == null) {
                        implementMapListener();
                    }
                    mMapListener.showDataInMapFragment(mFilteredList, mCurrentLatLng);
                    isNewDataAvailable = false;
                }
                AnalyticsHelper.getAnalyticsHelper().trackView("openScreen",
                        getString(R.string.restaurant_locator_map_screen));
                String iconName = getResources().getResourceEntryName(R.drawable.icon_map_view);
                trackAnalytics(mSelectedViewType, getSelectedFilters(), false, iconName);
            }
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {

            }
            setRestaurantSearchAccessibility();
            // Re-enables flipping after 800 ms, which blocks a second flip while the first is
            // still in progress.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMightBeFlipped = true;
                }
            }, 800);
        }
    }

    /**
     * Method to flip cards
     */
    public void flipCard() {
        // Toggles between list and map through doFragmentTransactions, with the same keyboard
        // hiding, filter closing and 800 ms debounce as the other flip methods.
        AppCoreUtils.hideKeyboard(this);
        if (mMightBeFlipped) {
            mMightBeFlipped = false;
            closeFilterFast();
            doFragmentTransactions();
            setRestaurantSearchAccessibility();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMightBeFlipped = true;
                }
            }, 800);
        }
    }

    public void flipToSearch() {
        AppCoreUtils.hideKeyboard(this);
        if (mMightBeFlipped) {
            mMightBeFlipped = false;
            closeFilterFast();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Acts only when search is hidden. It also re-points the restaurant container so that
            // a tap runs a text search with no filter keys and then shows the map.
            if (mSearchFragment.isHidden()) {
                transaction.show(mSearchFragment).hide(mMapFragment)
                        .hide(mListFragment).hide(mPickupCityFragment);
                mSearchFragment.invalidateViews(mCategories, mCategoriesFilterKey);
                // This listener is replaced on each flip to search. It reads the search field at
                // click time, not at the time it was set.
                mRestaurantContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        getSearchStoreList(mSearchEditText.getText().toString(), new ArrayList<String>());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                transaction.commit();
            }
            setRestaurantSearchAccessibility();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMightBeFlipped = true;
                }
            }, 800);
        }
    }

    public void flipFragment() {
        flipCard();
    }

    /**
     * Method to do fragment transactions
     */
    private void doFragmentTransactions() {
        // A hidden list means the map or search is visible, so the list is shown. Otherwise, if
        // the map is hidden, the map is shown. The chosen view type is saved to shared preferences
        // and sent to analytics each time.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (mListFragment.isHidden()) {
            mSelectedViewType = "List";
            AppCoreUtils.putStringInSharedPreference("viewType", mSelectedViewType);
            transaction.show(mListFragment).hide(mMapFragment).hide(mSearchFragment).hide(mPickupCityFragment);
            // The list is rebuilt from mFilteredList every time it is shown. The map, by contrast,
            // is updated only when isNewDataAvailable is set.
            mListFragment.invalidateViews(getFilteredResults(), mSelectedStore);
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen",
                    getString(R.string.restaurant_locator_list_screen));
            String iconName = getResources().getResourceEntryName(R.drawable.icon_list_view);
            trackAnalytics(mSelectedViewType, getSelectedFilters(), false, iconName);
        } else if (mMapFragment.isHidden()) {
            mSelectedViewType = "Map";
            AppCoreUtils.putStringInSharedPreference("viewType", mSelectedViewType);
            transaction.show(mMapFragment).hide(mListFragment).hide(mSearchFragment).hide(mPickupCityFragment);
            if (isNewDataAvailable) {
                if (mMapListener == null) {
                    implementMapListener();
                }
                mMapListener.showDataInMapFragment(mFilteredList, mCurrentLatLng);
                isNewDataAvailable = false;
            }
            mMapListener.updateSelectedStore();
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen",
                    getString(R.string.restaurant_locator_map_screen));
            String iconName = getResources().getResourceEntryName(R.drawable.icon_map_view);
            trackAnalytics(mSelectedViewType, getSelectedFilters(), false, iconName);
        }
        transaction.commit();
    }

    public List<RestaurantFilterModel> getFilteredResults() {
        return mFilteredList;
    }


    /**
     * Method to get filter list which are displayed
     */
    private void getFilters() {
        extractMapFilters();
    }

    /**
     * In participating mode a fixed chip is added first. Then only config filters whose resolved
     * label is in the given list are appended to mCategories, and the filter list is redrawn.
     */
    private void mapIcons(List<String> filters) {
        if (mParticipatingRestaurantSearch) {
            mChipsContentHolder.addView(getFilterView(getString(R.string.filter_participating_restaurant), true));
        }
        extractMapFilters(filters);
        refreshFilters();
    }

    private void extractMapFilters(List<String> mapFilters) {
        // Each config entry's value and medium_icon are resource names resolved to a label and a
        // drawable id. A null list admits every entry. This overload adds no filter keys.
        List<LinkedTreeMap> filterList = (List<LinkedTreeMap>) ServerConfig.getSharedInstance().getValueForKey("user_interface.restaurant_finder.filters");
        for (LinkedTreeMap<String, Object> hashMap : filterList) {
            String label = AppCoreUtils.getResourcesString(getApplicationContext(), (String) hashMap.get("value"));
            int icon = AppCoreUtils.getResourcesDrawableId(getApplicationContext(), (String) hashMap.get(KEY_FILTER_ICON));
            if (mapFilters != null && !mapFilters.contains(label)) {
                continue;
            }
            mCategories.add(getFilterCategory(label, icon));
        }
    }

    private void extractMapFilters() {
        // Fills mCategories and mCategoriesFilterKey in the same loop, so entry i of one list
        // describes the same filter as entry i of the other. The search fragment receives both.
        List<LinkedTreeMap> filterList = (List<LinkedTreeMap>) ServerConfig.getSharedInstance().getValueForKey("user_interface.restaurant_finder.filters");
        for (LinkedTreeMap<String, Object> hashMap : filterList) {
            String label = AppCoreUtils.getResourcesString(getApplicationContext(), (String) hashMap.get("value"));
            int icon = AppCoreUtils.getResourcesDrawableId(getApplicationContext(), (String) hashMap.get(KEY_FILTER_ICON));
            String key = (String) hashMap.get("key");
            mCategories.add(getFilterCategory(label, icon));
            mCategoriesFilterKey.add(getFilterCategoryKey(label, key));
        }
    }

    /**
     * Method to get Filter category
     *
     * @param name     Name of the category.
     * @param drawable Resource drawable id for the category icon.
     * @return Filter category object.
     */
    private FilterCategory getFilterCategory(@NonNull String name, @DrawableRes int drawable) {
        // Every category starts unchecked; setStatus and the list click listener check it later.
        FilterCategory filterCategory = new FilterCategory(name, false);
        filterCategory.setDrawable(drawable);
        return filterCategory;
    }
    private FilterCategory getFilterCategoryKey(@NonNull String name, @NonNull String key) {
        FilterCategory filterCategory = new FilterCategory(name, false);
        filterCategory.setFilterKey(key);
        return filterCategory;
    }

    /**
     * Method to initialize the required listeners.
     */
    private void initLocalListeners() {
        // Both change callbacks move the cursor to the end of the text. After each edit the filter
        // panel is closed so it does not cover the search.
        mSearchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "Un-used Method");
                mSearchEditText.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchEditText.setSelection(s.length());
                closeFilter();
            }
        };
        AccountHelper.addFavoriteChangeListener(this);
    }

    /**
     * Set various listeners to the views used in this screen.
     */
    private void setListeners() {
        // Filter listener on Item click
        mFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Categories marked always-enabled cannot be toggled; the click is only recorded
                // for analytics.
                if (mCategories.get(position).isAlwaysEnabled()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
                    return;
                }
                // The first toggle in participating mode sets
                // mAllowFiltersParticipatingRestaurant, a flag read outside this file.
                if (mParticipatingRestaurantSearch) {
                    mAllowFiltersParticipatingRestaurant = true;
                }
                McDTextView mImgView = (McDTextView) itemView.findViewById(R.id.list_item_filter_type);
                AppCompatCheckBox mCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.list_item_filter_state);
                // The new state is read from the row's checkbox and then written to the checkbox,
                // to the category model and to the chip row, so all three agree before
                // re-filtering.
                boolean check = !mCheckBox.isChecked();
                mCheckBox.setChecked(check);
                mCategories.get(position).setChecked(check);
                addRemoveFilter(mImgView.getText().toString(), check);
                updateStoresWithFilters();
                SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
            }
        });

        mSlideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide-out ends the list view is set to GONE so it no longer takes
                // touches, and the duration is set back to 300 ms for the next run.
                mSlideOutAnimation.setDuration(300);
                mFilterListView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i(TAG, "Un-used Method");
            }
        });
    }

    /**
     * Set various listeners to the views used in this screen.
     */
    private void setViewListeners() {
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Set before the action type is checked, so even a key-up or unrelated action
                // stops location results from replacing the list.
                mStopCurrentLocationSearch = true;
                boolean returnVal = false;
                // Key events count, and so does the IME search action without a key event.
                if (null != event || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A null event means the IME search action fired without a key. It is then
                    // treated as a key-down with an unknown key code, so only the action id can
                    // trigger the search.
                    int keyCode = null != event ? event.getKeyCode() : KeyEvent.KEYCODE_UNKNOWN;
                    boolean keyDownEvent = null == event || event.getAction() == KeyEvent.ACTION_DOWN;
                    // Search runs on a key-down of Search or Enter, or on the IME search action.
                    if (keyDownEvent && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH)) {
                        mSearchEditText.setCursorVisible(false);
                        if (AppCoreUtils.isEmpty(mSearchEditText.getText())) {
                            showErrorNotification(R.string.restaurant_search_invalid_search, false, true);
                        } else {
                            // The trimmed field text and the city label are what reach the store
                            // search, which shows the map when results arrive.
                            setTabPosition(1);
                            getStoreList(AppCoreUtils.getTrimmedText(mSearchEditText));
                        }
                        trackAnalytics(mSelectedViewType, mSearchEditText.getText().toString());
                    }
                    // Returns true for any key event or search action, including key-ups that ran
                    // no search, so the editor does not apply its default handling to them.
                    returnVal = true;
                }
                return returnVal;
            }
        });

        mCancleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AppCoreUtils.hideKeyboard(RestaurantSearchActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mSearchEditText.setCursorVisible(true);
                // Tapping the field when search is hidden opens the keyboard and switches to the
                // search fragment.
                if (mSearchFragment.isHidden()) {
                    AppCoreUtils.showKeyboard(RestaurantSearchActivity.this);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.show(mSearchFragment).hide(mMapFragment).hide(mListFragment).hide(mPickupCityFragment);
                    transaction.commit();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        chooseCityLl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AppCoreUtils.hideKeyboard(RestaurantSearchActivity.this);
                mSearchEditText.clearFocus();
                // The picker's city list is refreshed before it is shown; when the picker is
                // already visible, nothing happens.
                if (mPickupCityFragment.isHidden()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    mPickupCityFragment.getPickupCity();
                    transaction.show(mPickupCityFragment).hide(mMapFragment).hide(mListFragment).hide(mSearchFragment);
                    transaction.commit();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AppCoreUtils.hideKeyboard(RestaurantSearchActivity.this);
                mSearchEditText.clearFocus();
                // Unlike chooseCityLl, tapping the city name toggles: it opens the picker when it
                // is hidden and returns to the map when it is visible.
                if (mPickupCityFragment.isHidden()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    mPickupCityFragment.getPickupCity();
                    transaction.show(mPickupCityFragment).hide(mMapFragment).hide(mListFragment).hide(mSearchFragment);
                    transaction.commit();
                } else {
                    try{
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.show(mMapFragment).hide(mPickupCityFragment).hide(mListFragment).hide(mSearchFragment);
                        transaction.commit();
                    }catch (Exception e){

                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus while in the foreground opens the search fragment, debounced like
                // the other flips.
                if (hasFocus && isActivityForeground()) {
                    flipToSearch();
                }
            }
        });
    }

    /**
     * Method to get the current location and store it in mCurrentLatLng
     *
     * @param returnedFromSettings Flag to determine whether use has been returned from settings
     */
    private void setStoresInCurrentLocation(boolean returnedFromSettings) {
        // The spinner starts before the check. Every early exit below stops it, and the fetch path
        // stops it once stores are processed or no fix arrives.
        AppDialogUtils.startActivityIndicator(this, getString(R.string.fetching_stores));
        if (com.ralnotra.mcdcoreapp.common.util.LocationUtil.isLocationEnabled()) {
            getAllStoresInCurrentLocation(false);
        } else {
            AppDialogUtils.stopAllActivityIndicators();
            // The settings prompt appears only on first entry. Coming back from settings with
            // location still off leaves the screen quietly instead of prompting again.
            if (!returnedFromSettings) {
                showErrorNotification(R.string.error_no_location_try_address, true, true);
                setNotificationClickListener(new INotificationClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(@NonNull View view) {
                        // Request code 15 is matched in onActivityResult, which reruns this method
                        // with returnedFromSettings set to true.
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 15);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                if (mParticipatingRestaurantSearch) {
                    showParticipatingRestaurant();
                }
            }
        }
    }

    public void getAllStoresInCurrentLocation(boolean force) {
        getStoresInCurrentLoc(force);
    }
    private void getStoresInCurrentLoc(boolean force) {
        // Without a network, the spinner is stopped and an error shown instead of requesting a
        // fix.
        if (AppCoreUtils.isNetworkAvailable()) {
            getStoresNearCurrentLocation(force);
        } else {
            AppDialogUtils.stopAllActivityIndicators();
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    /**
     * Checks cache and determines whether there's no data or not
     *
     * @return boolean value if there's data in cache
     */
    private boolean hasNoDataInCache() {
        // True only when the cache returns null for the search key, for example after the entry
        // has expired or was never stored.
        List<Store> storeList = getCachedStores();
        return storeList == null;
    }

    /**
     * Gets stored stores from cache
     *
     * @return List<Store>
     */
    private List<Store> getCachedStores() {
        // TypeToken keeps the List<Store> generic type so the cache can deserialize the stored
        // JSON back into Store objects.
        Type listType = new TypeToken<List<Store>>() {
        }.getType();
        return (List<Store>) LocalDataManager.getSharedInstance().getObjectFromCache("caching_expiry.restaurants.time_since_last_search_exceeds", listType);
    }

    private void hasUserMovedEnough(final boolean force) {
        // Compares the new fix with the position saved in the cache. If the distance is at most
        // the configured threshold, the cached stores are reused. Example: with a threshold of 500
        // and a distance of 200, the cache is used; with 900, a fresh fetch runs.
        mLocationFetcher.getCurrentLocation(this, new McDLocationListener() {
            @Override
            public void currentLocation(MLocation location, AsyncException exception) {
                mLocationFetcher.unRegisterListener();
                boolean moveEnough = false;
                LatLng target = LocalDataManager.getSharedInstance().getObjectFromCache("caching_expiry.restaurants.distance_from_last_search_exceeds", LatLng.class);
                if ((location != null) && (target != null)) {
                    mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // A missing fix or missing saved position leaves the flag false, which forces
                    // a network fetch.
                    if (SphericalUtil.computeDistanceBetween(target, mCurrentLatLng) <= BuildAppConfig.getSharedInstance().getDoubleForKey("caching_expiry.restaurants.distance_from_last_search_exceeds")) {
                        moveEnough = true;
                    }
                }
                if (moveEnough) {
                    processNearbyStores(getCachedStores(), force);
                } else {
                    getStoresInCurrentLoc(force);
                }
            }
        });
    }

    /**
     * Method to get stores list near current location
     *
     * @param force Flag to determine whether to forcefully call GetStores api call or not
     */
    private void getStoresNearCurrentLocation(final boolean force) {
        mLocationFetcher.getCurrentLocation(this, new McDLocationListener() {
            @Override
            public void currentLocation(MLocation location, AsyncException exception) {
                // Disconnects the fetcher after the first callback, so one request yields one
                // result.
                mLocationFetcher.disconnect();
                // With no fix the spinner started earlier is stopped.
                if (location != null) {
                    mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // The filter list is empty with initial capacity zero, so all stores within
                    // the default radius are requested; filtering happens locally afterwards.
                    LocationHelper.getStoresNearLatLongWithinRadius(location.getLatitude(), location.getLongitude(), LocationHelper.getDefaultRadius(), new ArrayList<String>(FIRST_ELEMENT_INDEX), new AsyncListener() {
                        @Override
                        public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                            handleNearbyStores((List<Store>) o, asyncToken, e);
                        }

                        public void handleNearbyStores(List<Store> stores, AsyncToken asyncToken, AsyncException e) {
                            // Only non-empty results are sorted and cached; null or empty results
                            // still reach processNearbyStores, which shows the empty notice.
                            if (stores != null && !stores.isEmpty()) {
                                AccountHelper.sortStores(stores, mCurrentLatLng);
                                cacheStores(stores);
                            }
                            processNearbyStores(stores, force);
                        }
                    });
                } else {
                    AppDialogUtils.stopAllActivityIndicators();
                }
            }
        });
    }

    private void cacheStores(List<Store> stores) {
        // The expiry is configured as a double and truncated to long, so for example 300.9 becomes
        // 300.
        double interval = BuildAppConfig.getSharedInstance().getDoubleForKey("caching_expiry.restaurants.time_since_last_search_exceeds");
        LocalDataManager.getSharedInstance().addObjectToCache("caching_expiry.restaurants.time_since_last_search_exceeds", stores, (long) interval);
    }

    /**
     * Method to process nearby stores results
     *
     * @param stores List<Store> of stores near current location
     * @param force  Flag to determine whether to display stores fetched or not
     */
    private void processNearbyStores(List<Store> stores, boolean force) {
        // Location results are dropped after the user has started a search unless force is set.
        // When they are dropped, the spinner is also left for the search path to stop.
        if (!mStopCurrentLocationSearch || force) {
            mStoreList = stores;
            // Null stores skip display and favorites but still raise the empty notice below,
            // because ListUtils.isEmpty is checked on the same list.
            if (stores != null) {
                if (mIsNavigationFromSelectStore) {
                    removeUnmatchedFilterStores();
                }
                displayResults();
                getFavorites();
            }
            if (ListUtils.isEmpty(mStoreList)) {
                showErrorNotification(R.string.restaurant_search_empty_result, false, true);
            }
            AppDialogUtils.stopAllActivityIndicators();
        }
    }

    private void showParticipatingRestaurant() {
        AppDialogUtils.startActivityIndicator(mContext, R.string.fetching_participating_restaurants);

        // Ids are turned into decimal strings because getStoresForIds takes strings. The list is
        // presized to the id count.
        List<String> allParticipatingRestaurants = new ArrayList<>(mParticipatingRestaurants.size());
        for (Integer mParticipatingRestaurant : mParticipatingRestaurants) {
            allParticipatingRestaurants.add("" + mParticipatingRestaurant.intValue());
        }

        LocationHelper.getStoresForIds(allParticipatingRestaurants, new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                handleParticipatingStores((List<Store>) o, asyncToken, e);
            }

            public void handleParticipatingStores(List<Store> storeList, AsyncToken asyncToken, AsyncException e) {
                // On success the fetched stores replace mStoreList and are filtered. On failure
                // the exception's message is shown. The spinner stops in both cases.
                if (e == null) {
                    mStoreList = storeList;
                    mFilteredList = convertToFilterStore(mStoreList);
                    updateStoresWithFilters();
                } else {
                    showErrorNotification(e.getLocalizedMessage(), false, true);
                }
                AppDialogUtils.stopAllActivityIndicators();
            }
        });
    }

    /**
     * Method to get store list using search query
     *
     * @param query String search query
     */
    private void getStoreList(String query) {
        // Runs the text search with no filter keys.
        getStoreList(query, new ArrayList<String>());
    }

    public void getSearchStoreList(String query, ArrayList<String> filterKeys){
        // The map is shown right away, before the results arrive, and commitAllowingStateLoss lets
        // this run even after the state has been saved.
        getFragmentManager().beginTransaction().hide(mSearchFragment).hide(mListFragment).show(mMapFragment).hide(mPickupCityFragment).commitAllowingStateLoss();
        getStoreList(query, filterKeys);
    }

    public void getStoreList(String query, ArrayList<String> filterKeys) {
        AppCoreUtils.hideKeyboard(RestaurantSearchActivity.this);
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(mContext, getString(R.string.fetching_stores));
            // Sends the trimmed search-field text and city label. The filter keys go to the
            // server, and the local chip filters apply again when the results are displayed.
            LocationHelper.getStoresFromSearchWithCity(AppCoreUtils.getTrimmedText(mSearchEditText.getText().toString()), AppCoreUtils.getTrimmedText(mCityName.getText().toString()), filterKeys, new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    handleStoreSearchResult((List<Store>) o, asyncToken, e);
                }

                public void handleStoreSearchResult(List<Store> stores, AsyncToken asyncToken, AsyncException e) {
                    // The spinner is stopped only while the activity is alive, but the results
                    // below are still stored and displayed either way.
                    if (!isFinishing()) {
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                    mStoreList = stores;
                    // When the screen was opened from store selection, stores lacking the
                    // always-enabled facilities are removed before filtering.
                    if (isNavigationFromSelectStore()) {
                        removeUnmatchedFilterStores();
                    }
                    displayResultsWithoutSorting();
                    if (mStoreList != null && !mStoreList.isEmpty()) {
                        getFavorites();
                    } else {
                        showError();
                    }
                    if (!isFinishing()) {
                        flipToMap();
                    }
                }
            });
        } else {
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    private void getStoreList(String query, String filterKeys) {
        AppCoreUtils.hideKeyboard(RestaurantSearchActivity.this);
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(mContext, getString(R.string.fetching_stores));
            // The city label, the query and the filter-key string go to this endpoint, which
            // returns a raw HTTP response that is parsed here instead of a Store list.
            CustomCenter.getInstance().getAutoNaviStores(AppCoreUtils.getTrimmedText(mCityName.getText().toString()),
                    query, filterKeys, new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken asyncToken, AsyncException e) {
                    handleAutoNaviResponse((Response) response, asyncToken, e);
                }

                public void handleAutoNaviResponse(Response response, AsyncToken asyncToken, AsyncException e) {
                    // The spinner is stopped before the foreground and null checks, so it goes
                    // away even when the response is ignored.
                    AppDialogUtils.stopActivityIndicator();
                    if (isActivityForeground() && response != null) {
                        try {
                            Type storeType = new TypeToken<AutoNaviAddress>() {
                            }.getType();
                            Gson gson = mGsonBuilder.create();
                            String responseString = response.body().string();
                            // The JSON body is parsed into AutoNaviAddress through the Gson
                            // instance from mGsonBuilder. Since gson is already a Gson, the
                            // instrumentation wrapper is the branch taken.
                            AutoNaviAddress autoNaviAddress = !(gson instanceof Gson) ? gson.fromJson(responseString, storeType) : GsonInstrumentation.fromJson(gson, responseString, storeType);
                            List<AutoNaviStore> autoNaviStores = autoNaviAddress.getData();
                            // The old stores are cleared in place before conversion, so an empty
                            // result leaves an empty list rather than the previous stores.
                            if (!ListUtils.isEmpty(mStoreList)) {
                                mStoreList.clear();
                            }
                            if (!ListUtils.isEmpty(autoNaviStores)) {
                                matchStores(autoNaviStores);
                            }
                            // UI work goes through mHandler, so display and the flip to the map
                            // run on the handler's thread, with isFinishing checked there.
                            mHandler.sendEmptyMessage(0);
                        } catch (Exception e1) {
                        }
                    }
                }

            });
        } else {
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    /**
     *地址获取带城市的门店
     * @param latLongLocation
     * @param locationCity
     */
    public void getStoreListAroundApi(String latLongLocation,String location,String city,String locationCity,boolean isAround) {
        AppCoreUtils.hideKeyboard(RestaurantSearchActivity.this);
        // The label is set before the network check, so the chosen city shows even when offline.
        mCityName.setText(city);
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(mContext, getString(R.string.fetching_stores));
            String oldLat = LocalDataManager.getSharedInstance().getString("DEFAULT_LAT_LOCATION","");
            String oldLon = LocalDataManager.getSharedInstance().getString("DEFAULT_LON_LOCATION","");
            // The radius query is used only when the chosen city is the located city and saved
            // coordinates exist. Otherwise a city-wide search by name runs. getAroundApiStoreList
            // checks again against mLocationCity.
            if (locationCity.equals(city)&&!TextUtils.isEmpty(oldLat)&&!TextUtils.isEmpty(oldLon)) {
                getAroundApiStoreList(locationCity);
            } else {
                getCityStore(city);
            }
        } else {
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    public void getAroundApiStoreList(String city) {
        String oldLat = LocalDataManager.getSharedInstance().getString("DEFAULT_LAT_LOCATION","");
        String oldLon = LocalDataManager.getSharedInstance().getString("DEFAULT_LON_LOCATION","");
        // mLocationCity must also be non-empty and equal to the city. A failed fix sets it to an
        // empty string, which sends control to the city search.
        if (!TextUtils.isEmpty(mLocationCity) && mLocationCity.equals(city)&&!TextUtils.isEmpty(oldLat)&&!TextUtils.isEmpty(oldLon)) {
            LocationHelper.getAroundApiStoresNearCurrentLocation(city, LocationHelper.getDefaultRadius(), null, new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    handleAroundStores((List<Store>) o, asyncToken, e);
                }

                public void handleAroundStores(List<Store> storeList, AsyncToken asyncToken, AsyncException e) {
                    AppDialogUtils.stopActivityIndicator();
                    if (isActivityForeground()) {
                        if (!ListUtils.isEmpty(mStoreList)) {
                            mStoreList.clear();
                        }
                        // Only stores that support mobile ordering are kept, and that filtered
                        // list becomes mStoreList.
                        List<Store> mobileOrderingList = StoreHelper.getMobileOrderingStores(storeList);
                        if (!ListUtils.isEmpty(mobileOrderingList)) {
                            matchAroundStores(mobileOrderingList);
                        }
                        mStoreList = mobileOrderingList;
                        // Bubble sort by ascending distance, done in place. Example: distances [3,
                        // 1, 2] become [1, 3, 2] and then [1, 2, 3] on the first pass. Equal
                        // distances keep their order because only a strict greater-than swaps.
                        for(int j=mStoreList.size()-1;j> 0;j--){
                            for (int i = 1; i <= j; i++) {
                                if (mStoreList.get(i-1).getDistance() > mStoreList.get(i).getDistance()) {
                                    Store temp = mStoreList.get(i-1);
                                    mStoreList.set(i-1, mStoreList.get(i));
                                    mStoreList.set(i, temp);
                                }
                            }
                        }
                        // The map is shown before the handler message, so message 0's flipToMap
                        // finds search hidden but the map visible and commits an empty
                        // transaction.
                        getFragmentManager().beginTransaction().hide(mSearchFragment).hide(mListFragment)
                                .show(mMapFragment).hide(mPickupCityFragment).commitAllowingStateLoss();
                        mHandler.sendEmptyMessage(0);
                    }
                }
            });
        } else {
            getCityStore(city);
        }
    }

    private void matchAroundStores(List<Store> storeList) {
        if (!ListUtils.isEmpty(storeList)) {
            List<Store> stores = new ArrayList<>();
            // Each source store is copied field by field into a new Store. The favorite name is
            // taken from address2 and the open status is set to true.
            for (Store autoNaviStore : storeList) {
                Store store = new Store();
                store.setStoreId(Integer.valueOf(autoNaviStore.getStoreId()));
                store.setStoreName(autoNaviStore.getStoreName());
                store.setStoreFavoriteName(autoNaviStore.getAddress2());
                store.setAddress2(autoNaviStore.getAddress2());
                store.setLatitude(Double.valueOf(autoNaviStore.getLatitude()));
                store.setLongitude(Double.valueOf(autoNaviStore.getLongitude()));
                store.setCity(autoNaviStore.getCity());
                store.setAddress1(autoNaviStore.getAddress1());
                store.setPhoneNumber(autoNaviStore.getPhoneNumber());
                store.setPostalCode(autoNaviStore.getPostalCode());
                store.setFacilityNames(autoNaviStore.getFacilityNames());
                store.setGeneralStatusIsOpen(true);
                store.setHasMobileOffers(autoNaviStore.hasMobileOffers());
                store.setHasMobileOrdering(autoNaviStore.hasMobileOrdering());
                stores.add(store);
            }
            mStoreList = stores;
        }
    }

    private void matchStores(List<AutoNaviStore> storeList) {
        if (!ListUtils.isEmpty(storeList)) {
            List<Store> stores = new ArrayList<>();
            for (AutoNaviStore autoNaviStore : storeList) {
                Store store = new Store();
                // The store code and coordinate strings are parsed here. A non-numeric value
                // throws, and the surrounding catch in handleAutoNaviResponse skips the handler
                // message.
                store.setStoreId(Integer.valueOf(autoNaviStore.getStoreCode()));
                store.setStoreFavoriteName(autoNaviStore.getName());
                store.setLatitude(Double.valueOf(autoNaviStore.getLocationX()));
                store.setLongitude(Double.valueOf(autoNaviStore.getLocationY()));
                store.setCity(autoNaviStore.getCity());
                store.setAddress1(autoNaviStore.getAddress());
                store.setPhoneNumber(autoNaviStore.getPhoneNumber());
                store.setPostalCode(autoNaviStore.getZipCode());
                store.setFacilityNames(getFacilityNames(autoNaviStore));
                store.setGeneralStatusIsOpen(true);
                // Each flag is the string "1" for true; any other string reads as false.
                store.setHasMobileOffers(autoNaviStore.getHasMobileOffers().equals("1"));
                store.setHasMobileOrdering(autoNaviStore.getHasMobileOrdering().equals("1"));
                stores.add(store);
            }
            mStoreList = stores;
        }
    }

    private List<String> getFacilityNames(AutoNaviStore autoNaviStore) {
        // Builds the facility list from flags equal to "1", in a fixed order. These strings are
        // what filter titles are compared against. Example: KIOSK "1", WiFi "1" and all else "0"
        // give [KIOSK, WiFi].
        List<String> facilityNames = new ArrayList<String>();
        if (autoNaviStore.getHasKIOSK().equals("1")) {
            facilityNames.add("KIOSK");
        }
        if (autoNaviStore.getHasMcCafe().equals("1")) {
            facilityNames.add("McCafe");
        }
        if (autoNaviStore.getIs24().equals("1")) {
            facilityNames.add("24 Hours");
        }
        if (autoNaviStore.getHasMobileOffers().equals("1")) {
            facilityNames.add("Mobile Offers");
        }
        if (autoNaviStore.getHasMobileOrdering().equals("1")) {
            facilityNames.add("Mobile Ordering");
        }
        if (autoNaviStore.getIsDriveThrough().equals("1")) {
            facilityNames.add("Drive Thru");
        }
        if (autoNaviStore.getHasWifi().equals("1")) {
            facilityNames.add("WiFi");
        }
        return facilityNames;
    }

    /**
     * Removes the stores which do not have the initial filters in current case checks for calorie stores.
     */
    private void removeUnmatchedFilterStores() {
        if (mStoreList == null || mStoreList.isEmpty()) {
            // There are no stores found by the search api, nothing to perform on the list
            return;
        }

        List<Store> tempStoreList = new ArrayList<>();
        ArrayList<String> selectedFilters = new ArrayList<>();
        for (FilterCategory category : mCategories) {
            // Always-enabled categories become required facilities, but none are required in
            // participating mode, where only stores with a null facility list are removed.
            if (category.isAlwaysEnabled() && !mParticipatingRestaurantSearch) {
                selectedFilters.add(category.getTitle());
            }
        }

        for (Store store : mStoreList) {
            if (store.getFacilityNames() != null && store.getFacilityNames().containsAll(selectedFilters)) {
                tempStoreList.add(store);
            }
        }
        // The list is rewritten in place rather than replaced, so other holders of the same list
        // object see the filtered contents.
        mStoreList.clear();
        mStoreList.addAll(tempStoreList);
    }

    public void showError() {
        showErrorNotification(R.string.no_avilable_store, false, true);
        AppDialogUtils.stopAllActivityIndicators();
    }

    /**
     * @description Method to display the filtered results in list view
     */
    public void displayResults() {
        // Marks the data new and then sorts and filters, unlike displayResultsWithoutSorting,
        // which keeps the server order.
        isNewDataAvailable = true;
        updateStoresWithFilters();
    }

    private void displayResultsWithoutSorting() {
        isNewDataAvailable = true;
        // Distances are recomputed from the last fix before filtering, so the map's sort inside
        // populateStoresInFragment uses fresh values. Without a fix, the stored distances are
        // kept.
        if (mCurrentLatLng != null) {
            com.ralnotra.mcdcoreapp.common.util.LocationUtil.updateDistance(mStoreList, mCurrentLatLng);
        }
        mFilteredList = applyFilterOnExistingStores(mStoreList);
        isStoresReady = true;
        // Only draws when the fragment reported ready. Otherwise onFragmentReady draws later,
        // because isStoresReady is already set.
        if (isFragmentReady) {
            populateStoresInFragment();
        }
    }

    /**
     * @description Method to search stores based on the filters selected.
     */
    private void updateStoresWithFilters() {
        // Sorts the raw stores relative to the current fix before filtering, so each group in
        // mFilteredList comes out in sorted order.
        AccountHelper.sortStores(mStoreList, mCurrentLatLng);
        mFilteredList = applyFilterOnExistingStores(mStoreList);
        isStoresReady = true;
        if (isFragmentReady) {
            populateStoresInFragment();
        }
    }

    /**
     * @description Method to populate list view
     */
    private void populateStoresInFragment() {
        // The list fragment gets the data directly when visible. Otherwise it goes to the map
        // listener.
        boolean isListVisible = (mListFragment != null && mListFragment.isVisible());
        if (isListVisible) {
            mListFragment.invalidateViews(mFilteredList, mSelectedStore);
        } else {
            // The first call only creates the map listener and does not push data, so the map gets
            // its stores on a later populate call or flip.
            if (mMapListener == null) {
                implementMapListener();
            } else {
                // Same ascending-distance bubble sort as in getAroundApiStoreList, done in place
                // on the wrapped stores. This regroups matched and unmatched stores purely by
                // distance before they reach the map.
                for(int j=mFilteredList.size()-1;j> 0;j--){
                    for (int i = 1; i <= j; i++) {
                        if (mFilteredList.get(i-1).getStore().getDistance() > mFilteredList.get(i).getStore().getDistance()) {
                            RestaurantFilterModel temp = mFilteredList.get(i-1);
                            mFilteredList.set(i-1, mFilteredList.get(i));
                            mFilteredList.set(i, temp);
                        }
                    }
                }
                mMapListener.showDataInMapFragment(mFilteredList, mCurrentLatLng);
            }
        }
    }

    private void refreshStoresWithFavInFragment() {
        // Redraws after nickname changes without sorting or re-filtering; the map is skipped if
        // its listener has not been created yet.
        boolean isListVisible = (mListFragment != null && mListFragment.isVisible());

        if (isListVisible) {
            mListFragment.invalidateViews(mFilteredList, mSelectedStore);
        } else {
            if (mMapListener != null) {
                mMapListener.invalidateViews(mFilteredList);
            }
        }
    }

    private void refreshFavListWithFilter() {
        // Refreshes the list's favorites only when in the foreground and a Customer module is
        // registered.
        CustomerModule mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        if (isActivityForeground() && mCustomerModule != null) {
            mListFragment.refreshFavoriteList();
        }
    }

    /**
     * @description method to fetch favorite stores and display their nicknames
     */
    private void getFavorites() {
        // Does nothing with no stores loaded; favoriteItemChanged calls setStoreNickNames directly
        // instead.
        if (!ListUtils.isEmpty(mStoreList)) {
            setStoreNickNames(mFavoriteStoreList);
        }
    }

    /**
     * @description method to set store nick name for favorite stores.
     */
    private void setStoreNickNames(List<Store> favoriteStoresList) {
        // Nicknames are cleared first, so a store removed from favorites loses its old name before
        // the current favorites are copied back on.
        if(!ListUtils.isEmpty(mStoreList)) {
            for (Store store: mStoreList) {
                store.setStoreFavoriteName(null);
            }
        }
        // Nicknames are copied onto the loaded stores, and the favorites are fetched again to
        // update the Customer module asynchronously.
        if (favoriteStoresList != null && !favoriteStoresList.isEmpty()) {
            mStoreList = createFavoriteList(favoriteStoresList, mStoreList);
            setFavoriteStoresInCustomerModule(favoriteStoresList);
        }
        refreshStoresWithFavInFragment();
    }

    private List<Store> createFavoriteList(List<Store> storeToSet, List<Store> storeFromServer) {
        // Each favorite updates only the first store with the same id. The server list is changed
        // in place and returned, so the caller's list and the result are the same object.
        for (Store favoriteStore : storeToSet) {
            int storeID = favoriteStore.getStoreId();
            if (!ListUtils.isEmpty(storeFromServer)) {
                for (Store serverStore : storeFromServer) {
                    if (serverStore.getStoreId() == storeID) {
                        serverStore.setStoreFavoriteName(favoriteStore.getStoreFavoriteName());
                        serverStore.setStoreFavoriteId(favoriteStore.getStoreFavoriteId());
                        break;
                    }
                }
            }
        }
        return storeFromServer;
    }

    private void setFavoriteStoresInCustomerModule(final List<Store> favoriteStoresForName) {
        // Ids are sent as decimal strings. The result goes through createFavoriteList so the
        // module's favorites carry the user's nicknames and favorite ids.
        List<String> favoritesIds = new ArrayList<>();
        for (Store favoriteStore : favoriteStoresForName) {
            favoritesIds.add("" + favoriteStore.getStoreId());
        }
        LocationHelper.getStoresForIds(favoritesIds, new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                handleFavoriteStores((List<Store>) o, asyncToken, e);
            }

            public void handleFavoriteStores(List<Store> storeList, AsyncToken asyncToken, AsyncException e) {
                // A null result leaves the module's favorites unchanged.
                if (storeList != null) {
                    CustomerModule mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
                    List<Store> favoriteStores = createFavoriteList(favoriteStoresForName, storeList);
                    mCustomerModule.setFavoriteStores(favoriteStores);
                }
            }
        });
    }

    /**
     * Method to enable or disable location
     */
    public void setStopCurrentLocationSearch(boolean stopCurrentLocationSearch) {
        // Lets other classes switch off or re-enable the handling of late nearby-location results
        // in processNearbyStores.
        mStopCurrentLocationSearch = stopCurrentLocationSearch;
    }

    public boolean isParticipatingRestaurantSearch() {
        return mParticipatingRestaurantSearch;
    }

    /**
     * Method to handle on activity results after the intent is finished
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result from request code 2000 forwards the store address and id to this
        // activity's caller and closes the screen. A missing id defaults to 0.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("STORE_ADDRESS", data.getStringExtra("STORE_ADDRESS"));
            intent.putExtra("STORE_ID", data.getIntExtra("STORE_ID", 0));
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == 15) {
            // Return from location settings rechecks location. Passing true keeps the settings
            // prompt from appearing again if location is still off.
            setStoresInCurrentLocation(true);
        }
        // The parent handler runs after this activity's own handling in every case, including
        // after finish.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops location callbacks into a destroyed activity.
        if (mLocationFetcher != null) {
            mLocationFetcher.unRegisterListener();
        }
        // Pairs with the registration in initLocalListeners.
        AccountHelper.removeFavoriteChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onFragmentReady() {
        // Counterpart to the store-side check: if stores arrived before the fragment, they are
        // drawn now.
        isFragmentReady = true;
        if (isStoresReady) {
            populateStoresInFragment();
        }
    }

    @Override
    public void favoriteItemChanged() {
        // Updating favorite store list
        mFavoriteStoreList = AccountHelper.getFavoriteStoresList();
        // The refreshed list is applied to the currently loaded stores, and the visible fragment
        // is then redrawn.
        setStoreNickNames(mFavoriteStoreList);
    }
}
