/*
 * Abstract base activity for a restaurant search screen that turns launch-intent extras into
 * navigation and deal flags, builds four fragments (search, list, map and pickup city) and places
 * them in one container. onCreate runs initConfigs before initLocalViews because the map
 * fragment's class depends on the store locator connector read there. initViews, initClazz,
 * setFilterListeners and the add-fragment methods are not called from onCreate, so the fields they
 * set stay null until they run. A slide-in filter list is opened and closed through mFilter, and
 * the analytics for both reads the "viewType" shared preference that initViews sets to "Map".
 * Picking a store either saves it as the default store and finishes, or opens
 * RestaurantDetailsActivity with the launching extras copied over.
 */
package com.ralnotra.mcdcoreapp.restaurant.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.GsonBuilder;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.interfaces.INotificationClickListener;
import com.ralnotra.mcdcoreapp.common.model.FilterCategory;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.RoutingConfig;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.restaurant.fragment.CNRestaurantSearchFragment;
import com.ralnotra.mcdcoreapp.restaurant.fragment.PickupCityFragment;
import com.ralnotra.mcdcoreapp.restaurant.fragment.RestaurantListFragment;
import com.ralnotra.mcdcoreapp.restaurant.listener.FragmentReadyListener;
import com.ralnotra.mcdcoreapp.restaurant.listener.LocationFetcher;
import com.ralnotra.mcdcoreapp.restaurant.listener.MapListener;
import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * This class includes the implementation of Abstract methods to initiate the restaurant search
 * activity
 */
public abstract class RestaurantSearchExtendedActivity extends McDBaseActivity implements FragmentReadyListener {

    protected static final int LOCATION_SETTINGS_REQ_CODE       = 15;
    /**
     * Returned as the fragment container id and used as the zero keyframe and scale target in the
     * chip animations.
     */
    protected static final int ZERO                             = 0;
    /**
     * Request code used when store details are opened from the order-gate flow, so that a result
     * comes back to this activity.
     */
    protected static final int REQUEST_CODE                     = 2000;
    protected static final int DEFAULT_TAP_TIME                 = 800;
    protected static final String TAG                           = RestaurantSearchExtendedActivity.class.getSimpleName();

    //animation related constants
    protected static final int DEFAULT_ANIM_DURATION = 300;
    /**
     * End value of the disappearing alpha animator, so alpha animates toward fully opaque while
     * the scale animation does the visual shrinking.
     */
    protected static final float ALPHA_DEFAULT = 1f;
    protected static final int MIN_MAX_WIDTH = 5;
    /**
     * Set on the shared slide-out animation by closeFilterFast; the duration stays at 100 ms for
     * every later close as well.
     */
    protected static final int FAST_SLIDE_DURATION = 100;
    /**
     * Overshoot for appearing chips: they start this far past the screen width and swing this far
     * to the left of their resting place before settling.
     */
    protected static final int SLIDE_EXTRA_WIDTH = 50;

    /**
     * Filter categories whose checked titles getSelectedFilters collects, in list order.
     */
    protected final List<FilterCategory> mCategories = new ArrayList<>();
    protected final List<FilterCategory> mCategoriesFilterKey = new ArrayList<>();
    /**
     * Attached to the chip content holder in initViews; setupTransition gives it the custom
     * appearing and disappearing animators.
     */
    protected final LayoutTransition mTransition = new LayoutTransition();

    // animations
    protected Animator mDisappearingAnim;
    protected Animator mAppearingAnim;
    // Map Fragment
    protected Fragment mMapFragment;
    // View attributes
    protected LinearLayout mRestaurantContainer;
    protected LinearLayout mChipsContentHolder;
    protected HorizontalScrollView mChipsHolder;
    protected McDTextView mCityName;
    protected McDEditText mSearchEditText;
    protected LinearLayout mCancleLl;
    protected LinearLayout chooseCityLl;
    protected McDTextView filter;

    // filter related
    protected McDTextView mFilter;
    protected ListView mFilterListView;
    protected Animation mSlideInAnimation;
    protected Animation mSlideOutAnimation;

    /**
     * Set to serialize nulls in onCreate, so JSON built from it writes null fields explicitly.
     */
    protected GsonBuilder mGsonBuilder;
    /**
     * Set to this in initConfigs and used as the Intent context when launching details.
     */
    protected RestaurantSearchExtendedActivity mContext;

    // Location util
    protected LocationFetcher mLocationFetcher;

    protected boolean isFromPickup;
    protected boolean isNavigationFromRecentOrdersFragment;
    protected boolean hasNoRecentOrders;
    protected boolean mFromDealFlow;

    // to check flag for additional views
    protected boolean mAllowFiltersParticipatingRestaurant;
    protected boolean mIsFromMenu;
    protected boolean mIsFromHome;

    protected boolean mIsNavigationFromOrder;
    protected boolean mIsNavigationFromAbout;
    protected boolean mIsNavigationFromSelectStore;
    protected RestaurantListFragment mListFragment;
    // check for deal based store
    protected List<Integer> mParticipatingRestaurants;
    /**
     * True only when the DEALS_DETAIL extra is present but empty, meaning no single stores are
     * marked.
     */
    protected boolean mNationalParticipating;
    /**
     * True whenever a DEALS_DETAIL list, even an empty one, came with the intent.
     */
    protected boolean mParticipatingRestaurantSearch;
    // Tabs
    protected int mTabPosition = 1;
    /**
     * Written to the "viewType" shared preference by initViews; the filter analytics treat exactly
     * "Map" as the map screen and anything else as the list screen.
     */
    protected String mSelectedViewType = "Map";
    /**
     * Set through setMapListener; dispatchKeyEvent calls it without a null check, so it has to be
     * set before an Enter key reaches this activity with accessibility on.
     */
    protected MapListener mMapListener;
    protected CNRestaurantSearchFragment mSearchFragment;
    protected PickupCityFragment mPickupCityFragment;
    /**
     * True when the configured store locator connector is "autonavi", compared ignoring case; it
     * picks the map routing key and the search hint.
     */
    private boolean mIsUsingAutoNavi;
    /**
     * Set to true each time a chip's disappearing animation ends.
     */
    protected boolean isNewDataAvailable;
    private McDTextView titleBarTv;
    private RelativeLayout backFl;
    private ImageView backIv;

    @Override
    protected int getFragmentContainerId() {
        // Zero instead of a real id; the fragments here are placed in R.id.restaurant_container
        // directly.
        return ZERO;
    }

    @Override
    public int getContentPageLayoutId() {
        return R.layout.activity_restaurant_search;
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base onCreate runs first, then the Gson setup, then configs, then views;
        // initLocalViews reads mIsUsingAutoNavi and the navigation flags set by initConfigs.
        mGsonBuilder = new GsonBuilder();
        mGsonBuilder.serializeNulls();

        initConfigs();
        initLocalViews();
    }

    private void initConfigs() {
        mContext = this;
        mAllowFiltersParticipatingRestaurant = true;
        // The connector string is dereferenced directly, so the key must yield a non-null string.
        mIsUsingAutoNavi = Configuration.getSharedInstance().getStringForKey("modules.StoreLocator.connector").equalsIgnoreCase("autonavi");

        // Unchecked cast of the serializable extra; it is null when the extra is absent, leaving
        // the participation flags false and filters allowed.
        mParticipatingRestaurants = (List<Integer>) getIntent().getSerializableExtra("DEALS_DETAIL");
        //init from Deal Flow
        mFromDealFlow = getIntent().getBooleanExtra("ORDER_FLOW_FROM_DEAL", false);
        mIsNavigationFromOrder = getIntent().getBooleanExtra("ORDER_GATE_PICKUP_FRAGMENT", false);
        mIsNavigationFromSelectStore = getIntent().getBooleanExtra("IS_FROM_SELECT_STORE_ACTIVITY", false);
        mIsNavigationFromAbout = getIntent().getBooleanExtra("NAVIGATION_FROM_ABOUT", false);
        isNavigationFromRecentOrdersFragment = getIntent().getBooleanExtra("FROM_RECENT_ORDER_SCREEN", false);
        hasNoRecentOrders = getIntent().getBooleanExtra("NO_RECENT_ORDERS", false);
        // A present list switches to participating-restaurant search, which turns off filter
        // selection so getSelectedFilters returns an empty list.
        if (mParticipatingRestaurants != null) {
            if (mParticipatingRestaurants.isEmpty()) {
                //no stores available on menus to be marked
                mNationalParticipating = true;
            }

            showToolBarBackBtn();

            mParticipatingRestaurantSearch = true;
            mAllowFiltersParticipatingRestaurant = false;
        }

        // Reached on every launch, whatever the extras, so the back button is always shown.
        showToolBarBackBtn();
        if (mIsNavigationFromSelectStore || mIsNavigationFromAbout) {
            showToolBarBackBtn();
        }

    }

    /**
     * Initialize Views that are contained by default in this layout
     */
    protected void initLocalViews() {
        mFilter = findViewById(R.id.filter);
        mFilterListView = findViewById(R.id.filter_list);

        //Find all views and keep them as local variables
        mRestaurantContainer = findViewById(R.id.restaurant_container);

        mSlideInAnimation = AnimationUtils.loadAnimation(this, R.anim.category_list_slide_down);
        mSlideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.category_list_slide_up);

        // The filter button is disabled only when coming from store selection or About and mobile
        // ordering is supported.
        if ((mIsNavigationFromSelectStore || mIsNavigationFromAbout) && HomeHelper.isMobileOrderSupported()) {
            mFilter.setEnabled(false);
            mFilter.setClickable(false);
        }
        // The fragments are created here but not added; addFragments or addPickupCityFragments
        // later put them in the container.
        mListFragment = new RestaurantListFragment();
        // The map fragment's class name comes from the routing rule chosen by getKey and is
        // instantiated from that name, then cast to a Fragment.
        mMapFragment = (Fragment) AppCoreUtils.getClassInstance(RoutingConfig.getInstance().getRoutingRule(getKey()).getClassName());
        mSearchFragment = new CNRestaurantSearchFragment();
        mPickupCityFragment = new PickupCityFragment();
    }

    @NonNull
    private String getKey() {
        // For example, with the "autonavi" connector the key is "MAP_FRAGMENT_AUTO_NAVI"; any
        // other connector gives "MAP_FRAGMENT".
        return mIsUsingAutoNavi ? "MAP_FRAGMENT_AUTO_NAVI" : "MAP_FRAGMENT";
    }

    /**
     * Adds fragments in the activity view; the map fragment is left visible
     */
    protected void addFragments() {
        // All four fragments share one container in a single transaction; only the map fragment is
        // left shown. commitAllowingStateLoss lets the commit run after state is saved, at the
        // cost of losing it if the activity is recreated.
        getFragmentManager().beginTransaction().
                add(R.id.restaurant_container, mSearchFragment).hide(mSearchFragment).
                add(R.id.restaurant_container, mListFragment).hide(mListFragment).
                add(R.id.restaurant_container, mMapFragment).
                add(R.id.restaurant_container, mPickupCityFragment).hide(mPickupCityFragment).commitAllowingStateLoss();
    }

    /**
     * Adds fragments in the activity view
     */
    protected void addPickupCityFragments() {
        // Skips the commit while the activity is finishing; this variant hides the map and leaves
        // only the pickup city fragment shown.
        if (!isFinishing()) {
            getFragmentManager().beginTransaction().
                    add(R.id.restaurant_container, mSearchFragment).hide(mSearchFragment).
                    add(R.id.restaurant_container, mListFragment).hide(mListFragment).
                    add(R.id.restaurant_container, mMapFragment).hide(mMapFragment).
                    add(R.id.restaurant_container, mPickupCityFragment).commitAllowingStateLoss();
        }
    }
    /**
     * show login notification message for unregistered user
     * @param stringId resource id of the message
     */
    public void showLoginNotification(int stringId) {
        // Shows the message and makes a tap on it open the registration landing page with
        // FLAG_ACTIVITY_CLEAR_TOP.
        showErrorNotification(stringId, true, true);
        setNotificationClickListener(new INotificationClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View v) {
                launchRegistrationLandingPage(Intent.FLAG_ACTIVITY_CLEAR_TOP, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Defaults to 1 until setTabPosition changes it.
     */
    public int getTabPosition() {
        return mTabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.mTabPosition = tabPosition;
    }


    /**
     * Sets up listeners for filters.
     */
    protected void setFilterListeners() {
        mFilter.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                toggleFilter();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Opens/closes the filter panel based on current state &
     * changed filter text according to it
     */
    protected void toggleFilter() {
        // Open or closed is read from the filter list's visibility, not from a separate flag.
        if (isFilterOpen()) {
            closeFilter();
        } else {
            openFilter();
        }
    }

    protected void openFilter() {
        // Hides the list and map views from accessibility services while the panel is up;
        // closeFilter gives them back.
        AccessibilityUtil.setImportantForAccessibilityNo(mListFragment.getView());
        AccessibilityUtil.setImportantForAccessibilityNo(mMapFragment.getView());

        AppCoreUtils.hideKeyboard(this);
        mFilterListView.setVisibility(View.VISIBLE);
        mFilterListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mFilterListView.startAnimation(mSlideInAnimation);
        // The same button now reads Close and hands keyboard focus to the filter list.
        mFilter.setText(R.string.close);
        mFilter.setNextFocusRightId(mFilterListView.getId());
        mFilter.setNextFocusDownId(mFilterListView.getId());
        mFilter.setContentDescription(getString(R.string.acs_close_button));
        mFilter.setBackgroundResource(R.drawable.search_filer_bg_arrow);
        // Anything other than exactly "Map" in the preference is logged as the list screen.
        if (TextUtils.equals(AppCoreUtils.getStringFromSharedPreference("viewType"),"Map")) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.restaurant_locator_map_screen), getString(R.string.tap), getResources().getString(R.string.filter));
        } else {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.restaurant_locator_list_screen), getString(R.string.tap), getResources().getString(R.string.filter));
        }
    }

    /**
     * Does nothing when the panel is already closed, so the shorter duration is only set when a
     * close will actually run.
     */
    protected void closeFilterFast() {
        if (isFilterOpen()) {
            mSlideOutAnimation.setDuration(FAST_SLIDE_DURATION);
            closeFilter();
        }
    }

    protected void closeFilter() {
        if (null != mListFragment.getView()) {
            mListFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        // Accessibility is restored on both fragment views even when the panel is already closed;
        // the null checks cover views not created yet.
        if (null!= mMapFragment.getView()) {
            mMapFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        // This starts the slide-out and resets the label, but does not itself change the list's
        // visibility, which is what isFilterOpen reads.
        if (isFilterOpen()) {
            mFilterListView.startAnimation(mSlideOutAnimation);
            mFilter.setText(R.string.filter);
            mFilter.setContentDescription(getString(R.string.acs_filter_button));
            mFilter.setBackgroundResource(R.drawable.search_filer_bg_default);
            if (TextUtils.equals(AppCoreUtils.getStringFromSharedPreference("viewType"),"Map")) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.restaurant_locator_map_screen), getString(R.string.tap), getResources().getString(R.string.close));
            } else {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.restaurant_locator_list_screen), getString(R.string.tap), getResources().getString(R.string.close));
            }
        }
    }

    protected boolean isFilterOpen() {
        return mFilterListView.getVisibility() == View.VISIBLE;
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        // Back closes an open filter panel first; only a second press reaches the base behaviour.
        if (isFilterOpen()) {
            closeFilter();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Saves the store as the customer's near-by store, then returns RESULT_OK to the caller and
     * closes this screen.
     */
    protected void setUserDefaultStore(Store store) {
        // Save store to Customer Module, so it will be default store
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        customerModule.setNearByStore(store);

        setResult(RESULT_OK);
        finish();
    }

    public boolean isNavigationFromSelectStore() {
        return mIsNavigationFromSelectStore;
    }

    public boolean isNavigationFromAbout() {
        return mIsNavigationFromAbout;
    }

    /**
     * Shows a generic error without a retry and closes the screen.
     */
    protected void implementMapListener() {
        showErrorNotification(R.string.generic_error_msg, false, true);
        finish();
    }

    public void setMapListener(MapListener mapListener) {
        this.mMapListener = mapListener;
    }

    public void trackAnalytics(String viewType, ArrayList<String> selectedFilter, boolean isOpenScreen, String screenName) {

        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        String[] subkey = {"custom_restaurant_menu_view_type", "custom_restaurant_search_filter"};
        // The list's text form loses its brackets and all whitespace: ["Drive Thru", "Wifi"]
        // becomes "[Drive Thru, Wifi]" and then "DriveThru,Wifi".
        String[] value = {viewType, selectedFilter.toString().replaceAll("[\\s\\[\\]]", "")};

        analyticsDataModel.setKey(subkey);
        analyticsDataModel.setValue(value);
        trackRestaurantAnalytics(viewType, isOpenScreen, screenName, analyticsDataModel);
    }

    public void trackRestaurantAnalytics(String viewType, boolean isOpenScreen, String screenName, AnalyticsDataModel analyticsDataModel) {
        // An open-screen call logs a view with "Map" mapped to the map screen; the event branch
        // below maps "Map" to the list screen and anything else to the map screen.
        if (isOpenScreen) {
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen",
                    TextUtils.equals(viewType, "Map") ? getString(R.string.restaurant_locator_map_screen) : getString(R.string.restaurant_locator_list_screen),
                    analyticsDataModel);
        } else {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    TextUtils.equals(viewType, "Map") ? getString(R.string.restaurant_locator_list_screen) : getString(R.string.restaurant_locator_map_screen),
                    getString(R.string.tap), screenName, analyticsDataModel);
        }
    }

    public void trackAnalytics(String screenName, String searchValue) {
        String subkey = "custom_restaurant_search_location";
        String value = searchValue;
        // Sends the search text under the single custom_restaurant_search_location key, labelled
        // with the magnifying glass tap.
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        analyticsDataModel.setKey(new String[]{subkey});
        analyticsDataModel.setValue(new String[]{value});
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                TextUtils.equals(screenName, "Map") ? getString(R.string.restaurant_locator_map_screen) : getString(R.string.restaurant_locator_list_screen),
                getString(R.string.tap), getResources().getString(R.string.magnifying_glass), analyticsDataModel);
    }

    /**
     * Restores accessibility on the visible main fragment
     * */
    protected void setRestaurantSearchAccessibility() {
        // Only one fragment is touched, chosen by whether the list fragment is hidden; the null
        // checks cover fragments whose views are not created yet.
        if (mListFragment.isHidden()) {
            if (null != mListFragment.getView()) {
                mListFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        } else {

            if (null!= mMapFragment.getView()) {
                mMapFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
        // Overrides the base behaviour with only a log line, so the mode passed in is ignored.
        Log.i(TAG, "Un-used Method");
    }

    protected boolean isNationalWideDeal(boolean isNationWide, Store store) {
        // True only when the deal is nationwide and the store also has mobile offers, per
        // DealHelper.
        return isNationWide && DealHelper.hasMobileOffers(this, store);
    }

    /**
     * Wraps every store and marks each as matched; a null input gives an empty list rather than
     * null.
     */
    protected List<RestaurantFilterModel> convertToFilterStore(List<Store> searchedStores) {
        List<RestaurantFilterModel> filterStores = new ArrayList<>();
        if (searchedStores != null) {
            for (Store store : searchedStores) {
                RestaurantFilterModel filterModel = new RestaurantFilterModel(store);
                filterModel.setMatched(true);
                filterStores.add(filterModel);
            }
        }
        return filterStores;
    }

    public void launchStoreDetailsActivity(Store store) {
        // From store selection the chosen store becomes the default and is returned as the result
        // instead of opening details.
        if (isNavigationFromSelectStore()) {
            setUserDefaultStore(store);
        } else {
            Intent intent = new Intent(mContext, RestaurantDetailsActivity.class);
            // Put store in intent
            intent.putExtra("STORE", (Parcelable) store);
            if (getIntent() != null) {
                // The launching extras are copied after STORE, so a STORE extra in the launching
                // intent would replace the one just put.
                intent.putExtras(getIntent());
            }
            // From the order gate the details screen is started for a result with REQUEST_CODE;
            // otherwise it is started without one.
            if (mIsNavigationFromOrder) {
                intent.putExtra("ORDER_GATE_PICKUP_FRAGMENT", true);
                launchActivityWithAnimation(intent, REQUEST_CODE);
            } else {
                launchActivityWithAnimation(intent);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts only to the key-up half of an Enter press while accessibility is enabled, so each
        // press fires once; the event still goes on to the base class.
        if (AccessibilityUtil.isAccessibilitySettingsEnabled() && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mMapListener.launchStoreForAccessibility();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Empty when participating-restaurant search has disabled filters, since the flag is checked
     * for every category.
     */
    protected ArrayList<String> getSelectedFilters() {
        final ArrayList<String > selectedFilters = new ArrayList<>();
        for (FilterCategory category : mCategories) {
            if (category.isChecked() && mAllowFiltersParticipatingRestaurant) {
                selectedFilters.add(category.getTitle());
            }
        }
        return selectedFilters;
    }

    protected void initClazz() {
        // The location fetcher class is named by a localized config value and instantiated from
        // that name.
        mLocationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher"));
    }

    protected void initViews() {
        mCityName = findViewById(R.id.city_name);
        mSearchEditText = findViewById(R.id.restaurant_search_input);
        mCancleLl = findViewById(R.id.ll_cancle);
        chooseCityLl = findViewById(R.id.city_choice);
        mChipsHolder = findViewById(R.id.filter_list_chips_holder);
        mChipsContentHolder = findViewById(R.id.filter_list_chips_content_holder);
        filter = findViewById(R.id.filter);

        // createCustomAnimations must run before setupTransition, which reads the animator fields;
        // in the other order the transition would get null animators.
        mChipsContentHolder.setLayoutTransition(mTransition);
        createCustomAnimations();
        setupTransition();

        // Resets the stored view type to "Map" each time the views are set up.
        AppCoreUtils.putStringInSharedPreference("viewType",mSelectedViewType);

        if (mIsUsingAutoNavi) {
            mSearchEditText.setHint(getString(R.string.search_restaurant_hint));
        }

        titleBarTv = findViewById(R.id.title);
        titleBarTv.setText(getString(R.string.choose_store));

        backFl = findViewById(R.id.fl_back);
        // The activity's onClick handles this view and finishes the screen.
        backFl.setOnClickListener(this);
        backIv = findViewById(R.id.iv_close_black);
        backIv.setBackgroundResource(R.drawable.arrow_left_black);
        hideToolBarBackground();

    }

    protected void createCustomAnimations() {
        // Null target because LayoutTransition sets each chip as target; with a 1080 screen width
        // the keyframes run 1130, 0, -50, 0 over 300 ms.
        mAppearingAnim = ObjectAnimator.ofFloat(null, "translationX",
                AppCoreUtils.getScreenWidth() + SLIDE_EXTRA_WIDTH,
                ZERO, -SLIDE_EXTRA_WIDTH, ZERO).
                setDuration(DEFAULT_ANIM_DURATION);

        mAppearingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces translationX back to 0 at the end so an interrupted run does not leave
                // the chip offset.
                final View theView = (View) ((ObjectAnimator) animation).getTarget();
                if (theView != null) {
                    theView.setTranslationX(0);
                }
            }
        });

        // Alpha only goes to 1; the chip shrinks to nothing through the scale animation started in
        // onAnimationStart, over the same 300 ms.
        mDisappearingAnim =
                ObjectAnimator.ofFloat(null, "alpha", ALPHA_DEFAULT).
                        setDuration(DEFAULT_ANIM_DURATION);
        mDisappearingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                View theView = (View) ((ObjectAnimator) animation).getTarget();
                if (theView != null) {
                    theView.animate().
                            scaleX(ZERO).
                            scaleY(ZERO).
                            setDuration(DEFAULT_ANIM_DURATION).
                            start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isNewDataAvailable = true;
            }
        });
    }

    private void setupTransition() {
        // Connects the custom animators to the transition for chips being added and removed.
        mTransition.setAnimator(LayoutTransition.APPEARING, mAppearingAnim);
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, mDisappearingAnim);
    }

    public boolean isFromDealFlow() {
        return mFromDealFlow;
    }

    public boolean isFromPickup() {
        return isFromPickup;
    }

    public boolean isFromMenu() {
        return mIsFromMenu;
    }

    public boolean isFromHome() {
        return mIsFromHome;
    }

    /**
     * Always marks the deal flow and passes whether the store participates; as in
     * launchStoreDetailsActivity, the launching extras are copied last.
     */
    public void launchRestaurantDetailsForDealFlow(Store store, boolean isParticipantRestaurant) {
        Intent intent = new Intent(mContext, RestaurantDetailsActivity.class);
        // Put store in intent
        intent.putExtra("STORE", (Parcelable) store);
        intent.putExtra("ORDER_FLOW_FROM_DEAL", true);
        intent.putExtra("IS_PARTICIPATING_RESTAURANT", isParticipantRestaurant);
        if (getIntent() != null) {
            intent.putExtras(getIntent());
        }
        launchActivityWithAnimation(intent);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The back frame, slide back and toolbar back views all close the screen; the click is
        // tracked after handling.
        int id = view.getId();
        if (id == R.id.fl_back) {
            finish();
        } else if (id == R.id.slide_back || id == R.id.tool_bar_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The label always shows the stored DEFAULT_LOCATION, defaulting to the Shanghai string: with
     * stored "A" and argument "B" it shows "A", and with argument "A" it also shows "A".
     */
    public void setLocationCity(String locationStr) {
        String city;
        String currentCity = LocalDataManager.getSharedInstance().getString("DEFAULT_LOCATION", getString(R.string.city_shanghai));
        if (!currentCity.equals(locationStr)) {
            city = currentCity;
        } else {
            city = locationStr;
        }
        mCityName.setText(city);
    }
}
