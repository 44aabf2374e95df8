/*
 * Shows one store's details (address, distance, phone, status, hours, deals) and lets the user
 * favorite, rename or unfavorite the store, call it, get directions, leave feedback or start an
 * order there. onCreateView reads the store and three navigation flags from the arguments or the
 * saved state. onViewCreated then finds the views, wires the listeners, fills the screen and
 * tracks the view, in that order. The shared mStore object is changed in place by the favorite
 * calls, and its favorite name alone decides whether the favorite UI is shown. Backend callbacks
 * check isActivityAlive before touching views. A pilot-state observer, added in onCreateView and
 * removed in onDestroy, re-evaluates the order-here button.
 */
package com.ralnotra.mcdcoreapp.restaurant.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.interfaces.INotificationClickListener;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.offer.adapter.DealsViewPagerAdapter;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.StoreHelper;
import com.ralnotra.mcdcoreapp.restaurant.util.RestaurantStatusUtil;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDScrollView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * This class represents restaurant details.
 * This is standalone screen which can have many ui component i.e. title,
 * address, times, phone no, favorite, order here, get directions and highlights.
 */
public class RestaurantDetailsFragment extends RestaurantDetailsFragmentExtended implements View.OnClickListener {

    /**
     * Receives the pilot-state notification that onCreateView registers under
     * "REFRESH_PILOT_STATE". It re-runs the order-here visibility check so that a mode change
     * shows up while this screen is open.
     */
    private BroadcastReceiver mPilotStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isAdded keeps the view update from running while the fragment is detached. matches
            // treats the action as a regular expression, but the literal has no special
            // characters, so it only matches that exact action.
            if (isAdded() && intent.getAction().matches("REFRESH_PILOT_STATE")) {
                showOrHideOrderHere();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a fresh start the flags come from the arguments; after recreation they come from the
        // saved state. onSaveInstanceState writes back the store and each of these flags.
        if (savedInstanceState == null) {
            // On a fresh start the arguments bundle must be present and must hold the store under
            // "STORE". Otherwise the cast or a later mStore call fails.
            mStore = (Store) getArguments().getSerializable("STORE");
            isNavigationFromOrder = getArguments().getBoolean("ORDER_GATE_PICKUP_FRAGMENT", false);
            mFromDealFlow = getArguments().getBoolean("ORDER_FLOW_FROM_DEAL", false);
            isParticipatingRestaurant = getArguments().getBoolean("IS_PARTICIPATING_RESTAURANT", false);
        } else {
            mStore = (Store) savedInstanceState.getSerializable("STORE");
            isNavigationFromOrder = savedInstanceState.getBoolean("ORDER_GATE_PICKUP_FRAGMENT",
                    false);
            mFromDealFlow = savedInstanceState.getBoolean("ORDER_FLOW_FROM_DEAL", false);
            isParticipatingRestaurant = savedInstanceState.getBoolean("IS_PARTICIPATING_RESTAURANT", false);
        }

        mImpression = new HashSet<>();
        // The observer is registered each time the view is created and removed only in onDestroy,
        // so the receiver keeps getting notifications while the view is torn down. Its isAdded
        // check covers that gap.
        NotificationCenter.getSharedInstance().addObserver("REFRESH_PILOT_STATE",
                mPilotStateChangeReceiver);
        return inflater.inflate(R.layout.fragment_restaurant_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollView = (McDScrollView) view.findViewById(R.id.scroll_view);
        // Scrolls to the top only the first time the view is built. mAlreadyLoaded stops the
        // scroll when the view is rebuilt from the back stack without saved state, so the user
        // keeps their scroll position.
        if (savedInstanceState == null && !mAlreadyLoaded) {
            mAlreadyLoaded = true;
            mScrollView.smoothScrollTo(0, 0);
        }
        // Snapshot of the login state. onResume compares it with the current state and reloads the
        // deals if the user logged in while away from this screen.
        isUserLoggedIn = AccountHelper.isUserLoggedIn();
        // initializeViews must run first because the listeners, setData and showHideCross all use
        // the view fields it fills.
        initializeViews(view);
        initListeners();
        setData();
        showServiceGridView(view);
        showHideCross(true);
        trackAnalytics();
    }

    private void showOrHideOrderHere() {
        // Visibility changes only when mobile ordering and pilot mode are both on. Otherwise the
        // button keeps whatever setOrderHereStatus gave it. The button is shown only when the
        // state equals "PILOT_MODE_U1", ignoring case.
        if (HomeHelper.isMobileOrderSupported() && OrderHelper.isPilotModeEnabled()) {
            if (!OrderHelper.getPilotModeOrderingState().equalsIgnoreCase(
                    "PILOT_MODE_U1")) {
                mOrderHere.setVisibility(View.GONE);
            } else {
                mOrderHere.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity) getActivity()).showToolBarBackBtn();
        // Runs on every start, so a pilot-state change that happened while the screen was stopped
        // is applied before it becomes visible again.
        showOrHideOrderHere();
    }

    @Override
    public void onResume() {
        // Only a logged-in user whose store has no favorite name yet triggers the lookup, which
        // may swap mStore for the customer's favorite copy. The deals reload happens only inside
        // this branch, so a login is noticed only while the store is not yet a favorite.
        if (AccountHelper.isUserLoggedIn() && AppCoreUtils.isEmpty(mStore.getStoreFavoriteName())) {
            setStoreAsFavorite();
            if (isUserLoggedIn != AccountHelper.isUserLoggedIn()) {
                isUserLoggedIn = AccountHelper.isUserLoggedIn();
                showDealsRelatedToStore();
            }
        }
        mRestaurantNickName.clearFocus();
        // The nickname field is reset from mStore on every resume, so an edit not confirmed with
        // Done is discarded.
        mRestaurantNickName.setText(mStore.getStoreFavoriteName());
        ((ViewGroup) mRestaurantNickName.getParent())
                .setBackgroundColor(Color.TRANSPARENT);
        showHideCross(true);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The store and the flags are saved; see onCreateView for how they are read back.
        outState.putSerializable("STORE", mStore);
        outState.putBoolean("ORDER_GATE_PICKUP_FRAGMENT", isNavigationFromOrder);
        outState.putBoolean("ORDER_FLOW_FROM_DEAL", mFromDealFlow);
        outState.putBoolean("IS_PARTICIPATING_RESTAURANT", isParticipatingRestaurant);
    }

    /**
     * This method tracks analytics for restaurant screen.
     */
    private void trackAnalytics() {
        // The key and value arrays are paired by index: the first key carries address line one and
        // the second carries the store name.
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        String[] customKey = new String[]{"custom_restaurant_search_location",
                "custom_restaurant_selection"};
        String[] customVal = new String[]{mStore.getAddress1(), mStore.getStoreName()};
        analyticsDataModel.setKey(customKey);
        analyticsDataModel.setValue(customVal);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen",
                getString(R.string.restaurant_locator_restaurant_screen), analyticsDataModel);
    }

    /**
     * This method determine whether current store is favorite store or not.
     * If it is favorite then it updates mStore.
     */
    private void setStoreAsFavorite() {
        // Returns early when the host activity is gone, so no module lookup or view update runs
        // for a dead screen.
        if (!isActivityAlive()) {
            return;
        }

        CustomerModule customerModule = (CustomerModule) ModuleManager
                .getModule("Customer");
        if (customerModule != null && customerModule.getFavoriteStores() != null
                && !customerModule.getFavoriteStores().isEmpty()) {
            // Stores are matched by id. On a match mStore is replaced by the favorite entry, which
            // brings in its favorite name and favorite id. The loop has no break, so if several
            // entries share the id, the last one wins.
            for (Store favoriteStore : customerModule.getFavoriteStores()) {
                if (mStore.getStoreId() == favoriteStore.getStoreId()) {
                    mStore = favoriteStore;
                    showThisStoreAsFavorite();
                    showHideCross(true);
                }
            }
        }
    }

    private void setData() {
        // An empty address line one hides the view instead of leaving a blank row. The text is
        // also rebuilt as an accessibility description.
        if (!AppCoreUtils.isEmpty(mStore.getAddress1())) {
            mAddressLineOne.setText(mStore.getAddress1());
            mAddressLineOne.setContentDescription(AccessibilityUtil.
                    getFormattedContentDescription(mAddressLineOne.getText().toString()));
        } else {
            mAddressLineOne.setVisibility(View.GONE);
        }
        setAddressLineTwo();
        // A distance of exactly 0.0 counts as unknown and hides the row. The metric configuration
        // key picks kilometres or miles, both converted from the stored meters.
        if (0.0 != mStore.getDistance()) {
            if (Configuration.getSharedInstance()
                    .getBooleanForKey("interface.storelocator.metricSystem")) {
                mDistance.setText(getActivity().getString(R.string.distance_km_label,
                        AppCoreUtils.metersToKilometers(mStore.getDistance())));
            } else {
                mDistance.setText(getActivity().getString(R.string.distance_label,
                        AppCoreUtils.metersToMiles(mStore.getDistance())));
            }
        } else {
            mDistance.setVisibility(View.GONE);
        }

        // Only a null phone number hides the row; an empty string is shown as an empty row.
        if (mStore.getPhoneNumber() != null) {
            mPhone.setText(mStore.getPhoneNumber());
        } else {
            mPhone.setVisibility(View.GONE);
        }
        // storeStatus stays null when status display is off. The status row is then hidden, and
        // setOrderHereStatus receives null, which never counts as temporarily closed.
        String storeStatus = null;
        if (RestaurantStatusUtil.showStoreStatus()) {
            storeStatus = RestaurantStatusUtil.getStoreStatus(mStore);
        }
        if (!TextUtils.isEmpty(storeStatus)) {
            mStoreStatus.setText(RestaurantStatusUtil.getStatusLocalized(storeStatus));
        } else {
            mStoreStatus.setVisibility(View.GONE);
        }
        if (RestaurantStatusUtil.showStoreHours()) {
            mTiming.setVisibility(View.VISIBLE);
            //Update Timing
            final String storeTime = RestaurantStatusUtil.getStoreHours(mStore);
            // getStoreHours must not return null here, because its result is trimmed directly.
            mTiming.setText(storeTime.trim());
        } else {
            mTiming.setVisibility(View.GONE);
        }

        //Handle favorite store case
        showThisStoreAsFavorite();

        // Deals are requested before the order button is configured. Neither step depends on the
        // other, but both need the views filled above.
        showDealsRelatedToStore();

        setOrderHereStatus(storeStatus);
    }

    /**
     * This method adds any relevant offers to the carousel
     */
    private void showDealsRelatedToStore() {
        // When offers are supported but the user is logged out or the store has no mobile offers,
        // the card keeps its layout visibility. Only the unsupported case hides it explicitly.
        if (!HomeHelper.isDigitalOfferSupported()) {
            mDealsCard.setVisibility(View.GONE);
        } else {
            if (AccountHelper.isUserLoggedIn() &&
                    DealHelper.hasMobileOffers(getActivity().getApplicationContext(), mStore)) {
                // The loader card is shown first so the carousel has content while the request
                // runs. showDeals later replaces the adapter or hides the card.
                showCardLoader();
                getDealsForStoreId(mStore);
            }
        }
        setAccessibilityDelegate();
    }

    /**
     * This method shows a loader card in the deals card
     */
    private void showCardLoader() {
        mDealsCard.setVisibility(View.VISIBLE);
        // A one-item list holding only the loader entry, so the pager shows a single placeholder
        // page.
        List<DealsItem> dealsItemList = new ArrayList<>();
        DealsItem dealsItem = new DealsItem();
        // Loader card type
        dealsItem.setDealsItemType(7);
        dealsItemList.add(dealsItem);

        DealsViewPagerAdapter dealsViewPagerAdapter
                = new DealsViewPagerAdapter(getActivity(), dealsItemList);
        mDealsViewHolder.setAdapter(dealsViewPagerAdapter);
    }

    /**
     * This API calls getCustomerOffers for the given store
     * and shows the received deals
     */
    private void getDealsForStoreId(Store store) {
        // When offline no request is made and the card is hidden, which also removes a loader
        // shown just before.
        if (isNetworkAvailable()) {
            OffersModule dealsService = (OffersModule) ModuleManager.getModule("Offers");
            // The request identifies the customer by the saved login and the store by its
            // coordinates and its id as text.
            dealsService.getCustomerOffers(LocalDataManager.getSharedInstance().getPrefSavedLogin(),
                    store.getLatitude(), store.getLongitude(),
                    String.valueOf(store.getStoreId()), new AsyncListener<List<Offer>>() {
                        @Override
                        public void onResponse(List<Offer> dealsList, AsyncToken asyncToken,
                                               AsyncException error) {
                            handleDealsResponse(dealsList, asyncToken, error);
                        }

                        public void handleDealsResponse(List<Offer> dealsList, AsyncToken asyncToken,
                                                        AsyncException error) {

                            // The response can arrive after the user has left the screen. The
                            // alive check keeps showDeals from touching views or the activity
                            // then.
                            if (isActivityAlive()) {
                                showDeals(dealsList, error);
                            }
                        }
                    });
        } else {
            mDealsCard.setVisibility(View.GONE);
        }
    }

    /**
     * This method check error or available deals and process them
     * Create DealsViewPagerAdapter and set it to mDealsViewHolder.
     * @param dealsList list containing deals information
     * @param error     error if present while getting deals
     */
    private void showDeals(List<Offer> dealsList, AsyncException error) {

        // Three outcomes: an error hides the card and shows the localized message; a non-empty
        // list is cached and shown; a null or empty list just hides the card.
        if (error != null) {

            mDealsCard.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).showErrorNotification(error.getLocalizedMessage(),
                    false, true);

        } else if (dealsList != null && !dealsList.isEmpty()) {
            // The old cache entry under the same key is deleted first, so the new list replaces
            // rather than joins any earlier one.
            LocalDataManager.getSharedInstance().deleteObjectFromCache("DEALS_FOR_RESTAURANT_UI");
            LocalDataManager.getSharedInstance()
                    .addObjectToCache("DEALS_FOR_RESTAURANT_UI", dealsList, -1L);
            List<DealsItem> dealsItemList = DealHelper.convertToDealsItem(dealsList);
            // The previous list object is emptied, then mDealItems points to a new list holding
            // only the deals that DealHelper keeps for this store id.
            mDealItems.clear();
            mDealItems = DealHelper.getDealsForStore(dealsItemList, mStore.getStoreId());
            // The page indicator is built for the filtered list with page 0 selected, matching the
            // first page of the new adapter.
            setPageIndicator(mDealItems, 0);
            DealsViewPagerAdapter dealsViewPagerAdapter = new DealsViewPagerAdapter(getActivity(), mDealItems);
            mDealsViewHolder.setAdapter(dealsViewPagerAdapter);
            setDealsViewListener();
        } else {
            mDealsCard.setVisibility(View.GONE);
        }
    }

    /**
     * This method represent whether this store is favorite store or not
     * on its base ui component will be updated.
     */
    private void showThisStoreAsFavorite() {
        // Only the favorite case is handled here; the toggle is never unchecked by this method.
        // When the favorite name equals the store id as text (store 1234 named "1234"), no
        // nickname is shown and the field just gets the input background.
        if (isThisFavoriteStore()) {
            mFavorite.setChecked(true);
            if (!mStore.getStoreFavoriteName().equalsIgnoreCase(mStore.getStoreId() + "")) {
                mRestaurantNickName.setText(mStore.getStoreFavoriteName());
            } else {
                ((ViewGroup) mRestaurantNickName.getParent())
                        .setBackgroundResource(R.drawable.input_bg);
            }
            mFavouriteHolder.setVisibility(View.VISIBLE);
        }

    }

    private void setOrderHereStatus(String restaurantStoreStatus) {
        // TEMPCLOSE and RENOVATION, compared ignoring case, both disable ordering and swap the
        // button text. A null status gives false.
        boolean isTemporarilyClosed = "TEMPCLOSE"
                .equalsIgnoreCase(restaurantStoreStatus)
                || "RENOVATION".equalsIgnoreCase(restaurantStoreStatus);

        if (isTemporarilyClosed) {
            mOrderHere.setEnabled(false);
            mOrderHere.setText(getString(R.string.ordering_not_available));
        } else if (mStore != null
                && HomeHelper.isMobileOrderSupported()
                && !StoreHelper.hasMobileOrdering(McDonalds.getContext(), mStore)) {
            mOrderHere.setEnabled(false);
        } else if (HomeHelper.isMobileOrderSupported() && HomeHelper.getOrderType() != AppCoreConstants.OrderType.DELIVERY) {
            if (mStore.canBeFavorited()) {
                if (mFromDealFlow) {
                    handleOrderHereForDealsFlow();
                } else {
                    mOrderHere.setContentDescription(getString(R.string.acs_order_here_button));
                    AppCoreUtils.enableButton(mOrderHere);
                }
            } else {
                // Making the button non-clickable also blocks onClick, whose order-here branch
                // checks isClickable before acting.
                mOrderHere.setClickable(false);
            }
        } else {
            mOrderHere.setVisibility(View.GONE);
        }
    }

    /**
     * handle order button for deals flow
     * if given restaurant is participating then enable order button
     * Otherwise disable it.
     */
    private void handleOrderHereForDealsFlow() {
        // isParticipatingRestaurant comes from the arguments or the saved state. It only matters
        // when this screen was opened from a deal.
        if (isParticipatingRestaurant) {
            mOrderHere.setContentDescription(getString(R.string.acs_order_here_button));
            AppCoreUtils.enableButton(mOrderHere);
        } else {
            mOrderHere.setEnabled(false);
        }
    }

    private void setAddressLineTwo() {
        // Builds "City, State Postal" from whichever parts exist. For example, city " Springfield
        // ", state "IL" and postal "62701" give "Springfield, IL 62701". A city alone gives
        // "Springfield, " with the separator kept. With no parts the row is hidden.
        String addressTwo = "";
        if (!AppCoreUtils.isEmpty(mStore.getCity())) {
            addressTwo = mStore.getCity().trim() + ", ";
        }

        if (!AppCoreUtils.isEmpty(mStore.getState())) {
            addressTwo = addressTwo + mStore.getState().trim() + " ";
        }

        if (!AppCoreUtils.isEmpty(mStore.getPostalCode())) {
            addressTwo = addressTwo + mStore.getPostalCode();
        }

        if (!AppCoreUtils.isEmpty(addressTwo)) {
            mAddressLineTwo.setText(addressTwo);
        } else {
            mAddressLineTwo.setVisibility(View.GONE);
        }
    }

    private boolean isThisFavoriteStore() {
        // A store counts as a favorite only by having a non-empty favorite name; the favorite id
        // is not checked here.
        return !AppCoreUtils.isEmpty(mStore.getStoreFavoriteName());
    }

    /**
     * Initialize all views.
     */
    @SuppressLint("WrongViewCast")
    private void initializeViews(View view) {
        // Every cast must match the view type in fragment_restaurant_details, or findViewById's
        // result throws ClassCastException. The lint suppression only silences the static check.
        mAddressLineOne = (TextView) view.findViewById(R.id.address_line_one);
        mAddressLineTwo = (TextView) view.findViewById(R.id.address_line_two);
        mTiming = (TextView) view.findViewById(R.id.timing);
        mDistance = (TextView) view.findViewById(R.id.distance);
        mPhone = (TextView) view.findViewById(R.id.phone);
        mFavorite = (ToggleButton) view.findViewById(R.id.favourite);
        mRestaurantNickName = (McDEditText) view.findViewById(R.id.nickname);
        mClearRestaurantNickName = (ImageView) view.findViewById(R.id.nickname_clear);
        mOrderHere = (McDTextView) view.findViewById(R.id.order_here);
        mGetDirections = (McDTextView) view.findViewById(R.id.getDirectionsTv);
        mFavouriteHolder = (RelativeLayout) view.findViewById(R.id.favourite_holder);
        mDealsViewHolder = (ViewPager) view.findViewById(R.id.deals_view_holder);
        mDealsCard = (LinearLayout) view.findViewById(R.id.deals_card);
        mPageIndicator = (LinearLayout) view.findViewById(R.id.page_indicator);
        leaveFeedback = (McDTextView) view.findViewById(R.id.leaveFeedback);
        mStoreStatus = (McDTextView) view.findViewById(R.id.store_status);
    }

    /**
     * Initialize all listener and watcher.
     */
    private void initListeners() {

        // The fragment is the one click listener for these five views; onClick tells them apart by
        // view id.
        mPhone.setOnClickListener(this);
        mFavorite.setOnClickListener(this);
        mOrderHere.setOnClickListener(this);
        mGetDirections.setOnClickListener(this);
        leaveFeedback.setOnClickListener(this);
        AccountHelper.getFavoriteStoresList();

        // Gaining focus gives the field its input background and shows the clear cross only when
        // there is text to clear.
        mRestaurantNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((ViewGroup) mRestaurantNickName.getParent())
                            .setBackgroundResource(R.drawable.input_bg);
                    showHideCross(AppCoreUtils.isEmpty(mRestaurantNickName.getText()));
                }
            }
        });

        setRestaurantNickNameEditorListener();

        mClearRestaurantNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which keeps the cross hidden for
                // the now empty field.
                mRestaurantNickName.setText("");
                showHideCross(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRestaurantNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The cursor is shown on tap and hidden again when the user confirms with Done or
                // Enter.
                mRestaurantNickName.setCursorVisible(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The watcher runs validation and updates the cross on every edit, including text set from
        // code in onResume and the favorite callbacks.
        mRestaurantNickName.addTextChangedListener(new NickNameTextWatcher());

    }

    /**
     * The nick name editor listener.
     */
    private void setRestaurantNickNameEditorListener() {
        mRestaurantNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions lets the default editor handling run.
                boolean handled = false;

                // Either a hardware Enter key event or the soft keyboard's Done action confirms
                // the nickname.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    AppCoreUtils.hideKeyboard(getActivity());
                    mRestaurantNickName.setCursorVisible(false);
                    showHideCross(true);
                    resetErrorLayout(mRestaurantNickName);

                    ((ViewGroup) mRestaurantNickName.getParent())
                            .setBackgroundResource(0);

                    // A non-empty name that differs from the current one, ignoring case, is sent
                    // as a rename. An empty name on a store that has a nickname renames it to
                    // address line one and puts that text in the field. For example, with current
                    // name "Work", typing "work" sends nothing.
                    String favName = getNickName();
                    if (!favName.equals("") && !favName
                            .equalsIgnoreCase(mStore.getStoreFavoriteName())) {
                        updateStoreFavoriteInBackEnd(favName);
                    } else if (favName.equals("") && !AppCoreUtils
                            .isEmpty(mStore.getStoreFavoriteName())) {
                        updateStoreFavoriteInBackEnd(mStore.getAddress1());
                        mRestaurantNickName.setText(mStore.getAddress1());
                    }

                    // The tracked label is the field text after any reset above, so clearing the
                    // name logs the address.
                    AnalyticsHelper.getAnalyticsHelper()
                            .trackEvent(getString(R.string.user_interaction),
                                    getString(R.string.restaurant_locator_restaurant_screen),
                                    getString(R.string.tap),
                                    mRestaurantNickName.getText().toString());

                    // Only the confirming keys or actions are consumed; other events reach the
                    // default handler.
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Get the trimmed nick name.
     */
    private String getNickName() {
        // Surrounding whitespace is removed, so a name of only spaces is treated as empty by the
        // editor logic.
        return AppCoreUtils.getTrimmedText(mRestaurantNickName);
    }

    private void showHideCross(boolean hide) {
        // INVISIBLE rather than GONE keeps the cross's space in the layout, so the field does not
        // shift when the cross appears.
        mClearRestaurantNickName.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Dispatches by view id. Each branch records a tap event labelled with the view's text and
        // then performs the action.
        if (view.getId() == R.id.phone) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.restaurant_locator_restaurant_screen),
                    getString(R.string.tap), mPhone.getText().toString());
            AppCoreUtils.makeCall(mPhone.getText().toString());
        } else if (view.getId() == R.id.favourite) {
            //Check for network
            if (AppCoreUtils.isNetworkAvailable()) {
                String toggleButtonText = "";
                if (mFavorite.isChecked()) {
                    toggleButtonText =
                            getResources().getString(R.string.un_favorite_text_ios);
                } else {
                    toggleButtonText = getResources().getString(R.string.favorite_text_ios);
                }
                AnalyticsHelper.getAnalyticsHelper()
                        .trackEvent(getString(R.string.user_interaction),
                                getString(R.string.restaurant_locator_restaurant_screen),
                                getString(R.string.tap), toggleButtonText);
                // doFavourite decides between adding, hiding the holder or removing, based on the
                // holder visibility and the favorite name.
                doFavourite();
            } else {
                //No network, so revert the toggle button
                mFavorite.toggle();

                if (getActivity() != null) {
                    //Custom Popup for Connectivity failure situation
                    ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity,
                            false, true);
                }
            }
        } else if (view.getId() == R.id.getDirectionsTv) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.restaurant_locator_restaurant_screen),
                    getString(R.string.tap), mGetDirections.getText().toString());
            launchRestaurantNavigation();
        } else if (view.getId() == R.id.order_here && mOrderHere.isClickable()) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.restaurant_locator_restaurant_screen),
                    getString(R.string.tap), mOrderHere.getText().toString());
            handleOrderClick();
        } else if (view.getId() == R.id.leaveFeedback) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.restaurant_locator_restaurant_screen),
                    getString(R.string.tap), leaveFeedback.getText().toString());
            handleLeaveFeedbackClick();
        }
        // The click tracker is called after every branch, including ids that match none of them.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * handles order here click
     * if order is navigated from order gate
     * then set current order with selected store
     * Otherwise launch Order Activty.
     */
    private void handleOrderClick() {
        // Coming from the order gate, the screen returns the chosen store as a result instead of
        // opening a new order screen.
        if (isNavigationFromOrder) {
            setCurrentOrder();
        } else {
            launchOrderActivity(mFromDealFlow);
        }
    }

    /**
     * Launch order activity and pass data along with intent.
     *
     * @param fromDealFlow flag indicating whether navigation is from a deal or not
     */
    private void launchOrderActivity(boolean fromDealFlow) {
        // CLEAR_TOP reuses an existing order activity in the task and clears the activities above
        // it. mStore must also be Parcelable for the cast to work.
        Intent intent = new Intent(getActivity().getApplicationContext(), OrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("STORE", (Parcelable) mStore);
        if (fromDealFlow) {
            intent.putExtra("ORDER_FLOW_FROM_DEAL_RESTAURANT", true);
        } else {
            intent.putExtra("ORDER_FLOW_FROM_RESTAURANT", true);
        }
        // The host activity's extras are copied in after the fragment's own, so a host extra with
        // the same key replaces the STORE or flow flag set above.
        if (getActivity() != null && getActivity().getIntent() != null) {
            intent.putExtras(getActivity().getIntent());
        }
        ((BaseActivity) getActivity()).launchActivityWithAnimation(intent);
    }

    /**
     * Return the selected store to the calling activity and finish.
     */
    private void setCurrentOrder() {
        Intent data = new Intent();
        // A non-null favorite name is preferred over address line one, even if that name is empty.
        data.putExtra("STORE_ADDRESS",
                mStore.getStoreFavoriteName() != null ? mStore.getStoreFavoriteName()
                        : mStore.getAddress1());
        data.putExtra("STORE_ID", mStore.getStoreId());
        // Sets RESULT_OK with the store address and id and finishes, returning control to the
        // activity that started this one for a result.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void launchRestaurantNavigation() {
        // This builds a geo URI that queries by coordinates with the store name in parentheses.
        // For example: geo:0,0?q=41.880000,-87.630000,(Name). Locale.US keeps decimal points,
        // and the name is encoded.
        String geo = String.format(Locale.US, "%s%f,%f,(%s)", "geo:0,0?q=",
                mStore.getLatitude(), mStore.getLongitude(), Uri.encode(mStore.getName()));
        // Map apps are looked up before launching. More than one handler opens a chooser, exactly
        // one is launched directly, and none shows a notification instead of throwing
        // ActivityNotFoundException.
        Uri storeUri = Uri.parse(geo);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, storeUri);
        List<ResolveInfo> activities = getActivity().getPackageManager()
                .queryIntentActivities(mapIntent, 0);
        if (activities.size() > 1) {
            startActivity(Intent.createChooser(mapIntent,
                    getString(R.string.restaurant_detail_choose_app)));
        } else if (activities.size() == 1) {
            startActivity(mapIntent);
        } else {
            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.no_maps_application,
                    false, false);
        }
    }

    /**
     * Toggles the favorite state of this store.
     * A user who is not logged in is asked to register or log in.
     */
    private void doFavourite() {
        // A logged-out user's tap is undone with toggle, and the notification's click handler
        // opens the registration landing page.
        if (!AccountHelper.isUserLoggedIn()) {
            // If user is not logged in and click on favorite icon then show popup
            mFavorite.toggle();
            showErrorMessage(R.string.unauth_user_fav_notification, true, true,
                    new INotificationClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(@NonNull View toolbar) {
                            ((BaseActivity) getActivity())
                                    .launchRegistrationLandingPage(Intent.FLAG_ACTIVITY_CLEAR_TOP, true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(toolbar);
                        }
                    });
            return;
        }
        // Hidden holder means the store is not yet a favorite, so it is added with address line
        // one as its name; a null address becomes the text "null" through the string
        // concatenation. A visible holder without a favorite name is only hidden. Otherwise the
        // store is removed and the button flipped once more.
        if (mFavouriteHolder.getVisibility() == View.GONE) {
            makeStoreFavoriteInBackEnd(mStore.getAddress1() + "");
        } else if (!isThisFavoriteStore()) {
            mFavouriteHolder.setVisibility(View.GONE);
        } else {
            removeStoreFavoriteInBackEnd();
            mFavorite.toggle();
        }
    }

    /**
     * Make this store as favorite store and update its information in back-end.
     *
     * @param name nick name of the store
     */
    private void makeStoreFavoriteInBackEnd(String name) {
        // Truncate text, if it's too long.
        String storeName = name;
        // A name over the limit keeps one character less than the limit. If the limit were 30, a
        // 40-character address would become its first 29 characters.
        if (name.length() > getResources().getInteger(R.integer.favorite_nick_name_max_length)) {
            storeName = name.substring(0, getResources()
                    .getInteger(R.integer.favorite_nick_name_max_length) - 1);
        }
        List<Store> storesArray = new ArrayList<>();
        // mStore's favorite name is set before the request, so the single-store list sent to the
        // backend carries it.
        mStore.setStoreFavoriteName(storeName);
        storesArray.add(mStore);

        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.favoriting);
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            customerModule.addFavoriteStores(storesArray, customerModule.getCurrentProfile(),
                    new AsyncListener<List<Store>>() {
                        @Override
                        public void onResponse(List<Store> stores, AsyncToken asyncToken,
                                               AsyncException error) {
                            handleFavoriteResponse(stores, asyncToken, error);
                        }

                        public void handleFavoriteResponse(List<Store> stores,
                                                           AsyncToken asyncToken, AsyncException error) {
                            // The progress indicator is stopped before the alive check, so it is
                            // dismissed even when the screen is gone.
                            AppDialogUtils.stopAllActivityIndicators();
                            if (isActivityAlive()) {
                                // On failure the toggle is unchecked and the nickname field
                                // emptied. On success the holder is shown with the input
                                // background and a confirmation message appears.
                                if (error != null) {
                                    showErrorMessage(error.getLocalizedMessage(), false, true, null);
                                    mFavorite.setChecked(false);
                                    mRestaurantNickName.setText("");
                                } else {
                                    mFavouriteHolder.setVisibility(View.VISIBLE);
                                    ((ViewGroup) mRestaurantNickName.getParent())
                                            .setBackgroundResource(R.drawable.input_bg);
                                    // The local favorite list gets mStore only when it carries a
                                    // favorite id; afterwards listeners are notified of the
                                    // change.
                                    if (mStore.getStoreFavoriteId() != null) {
                                        AccountHelper.getFavoriteStoresList().add(mStore);
                                        AccountHelper.notifyFavoriteChanges();
                                    }
                                    mScrollView.smoothScrollTo(0, 0);
                                    showErrorMessage(R.string.restaurant_detail_added_store, false, false, null);
                                }
                            }
                        }
                    });
        } else {
            //No network, so revert the toggle button
            mFavorite.toggle();
        }
    }

    /**
     * Update existing favorite store name change in back-end
     *
     * @param nickName existing favorite nick name of store.
     */
    private void updateStoreFavoriteInBackEnd(String nickName) {
        // When offline nothing is sent and no message appears; the field keeps the typed text.
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.favorite_rename);

            final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");

            // A duplicate nickname stops the rename before any request, and
            // handleDuplicateNickName shows the inline error.
            if (!handleDuplicateNickName(nickName, customerModule)) {
                renameFavoriteStore(nickName, customerModule);
            }
        }
    }

    /**
     * Rename this store name and update change in back-end.
     */
    private void renameFavoriteStore(final String nickName, CustomerModule customerModule) {
        List<Store> storesArray = new ArrayList<>();
        // The new name is written to mStore before the call so that it is part of the request
        // payload.
        mStore.setStoreFavoriteName(nickName);
        storesArray.add(mStore);

        customerModule.renameFavoriteStores(storesArray, customerModule.getCurrentProfile(),
                new AsyncListener<List<Store>>() {
                    @Override
                    public void onResponse(List<Store> stores, AsyncToken asyncToken,
                                           AsyncException error) {
                        handleRenameResponse(stores, asyncToken, error);
                    }

                    public void handleRenameResponse(List<Store> stores, AsyncToken asyncToken,
                                                     AsyncException error) {
                        // The alive check covers stopping the indicator, the messages and every
                        // view update below.
                        if (isActivityAlive()) {
                            AppDialogUtils.stopAllActivityIndicators();
                            // On failure the toggle is unchecked and the field is refilled from
                            // mStore's favorite name. On success the local list is updated and a
                            // confirmation is shown.
                            if (error != null) {
                                showErrorMessage(error.getLocalizedMessage(), false, true, null);
                                mFavorite.setChecked(false);
                                mRestaurantNickName.setText(mStore.getStoreFavoriteName());
                            } else {
                                mStore.setStoreFavoriteName(nickName);
                                updateNickNameInFavoriteList();
                                showErrorMessage(R.string.restaurant_detail_renamed_store, false, false, null);
                            }
                            ((ViewGroup) mRestaurantNickName.getParent())
                                    .setBackgroundResource(0);
                            showHideCross(true);
                        }
                    }
                });
    }

    /**
     * Check for whether same favorite store already exist with
     * same nick name or not.
     * If nick name already exist then provide a appropriate error message.
     * @param nickName nick name of favourite store
     * @param customerModule customer module instance
     * @return true if nick name exist and error message has been showed, otherwise false
     */
    private boolean handleDuplicateNickName(String nickName, CustomerModule customerModule) {
        // Compares ignoring case against every favorite, this store included. For example, "home"
        // clashes with an existing "Home". getFavoriteStores must not be null here.
        boolean duplicateStore = false;
        for (Store fs : customerModule.getFavoriteStores()) {
            if (nickName.equalsIgnoreCase(fs.getStoreFavoriteName())) {
                duplicateStore = true;
                break;
            }
        }

        if (duplicateStore) {
            // The indicator started by updateStoreFavoriteInBackEnd is stopped here because no
            // request will follow on a duplicate.
            AppDialogUtils.stopAllActivityIndicators();
            showError(mRestaurantNickName, R.string.restaurant_detail_duplicate_nickname);
        }
        return duplicateStore;
    }

    /**
     * Remove this store from the favorite stores in back-end.
     */
    private void removeStoreFavoriteInBackEnd() {
        // The favorite name is cleared on mStore and on the current order before the id check, so
        // both lose the name even if the removal cannot be sent. The current order must exist.
        List<Integer> storeIdsArray = new ArrayList<>();

        mStore.setStoreFavoriteName(null);
        OrderingManager.getInstance().getCurrentOrder().setFavoriteName(null);

        // Without a favorite id the backend cannot be asked to delete anything, so an error is
        // shown and the toggle kept checked.
        if (mStore.getStoreFavoriteId() == null) {
            showErrorMessage(R.string.restaurant_detail_unable_to_remove_store, false, true, null);
            mFavorite.setChecked(true);
        } else {

            storeIdsArray.add(mStore.getStoreFavoriteId());

            if (isNetworkAvailable()) {
                AppDialogUtils.startActivityIndicator(getActivity(), R.string.un_favoriting);
                final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                // When the customer module has no current store, it is filled with the frequently
                // visited store if one exists, else the nearby store, before the delete is sent.
                if (customerModule.getCurrentStore() == null) {
                    if (AccountHelper.isFrequentlyVisitStoreAvailable()) {
                        customerModule.setCurrentStore(AccountHelper.getFrequentlyVisitStore());
                    } else {
                        customerModule.setCurrentStore(customerModule.getNearByStore());
                    }
                }

                customerModule.deleteFavoriteStores(storeIdsArray,
                        customerModule.getCurrentProfile(), new AsyncListener<List<Store>>() {
                            @Override
                            public void onResponse(List<Store> stores, AsyncToken asyncToken,
                                                   AsyncException error) {
                                handleRemoveResponse(stores, asyncToken, error);
                            }

                            public void handleRemoveResponse(List<Store> stores,
                                                             AsyncToken asyncToken,
                                                             AsyncException error) {

                                if (isActivityAlive()) {
                                    AppDialogUtils.stopAllActivityIndicators();
                                    // On failure the toggle goes back to checked. On success the
                                    // store leaves the local list, listeners are notified, and the
                                    // nickname and holder are cleared.
                                    if (error != null) {
                                        showErrorMessage(error.getLocalizedMessage(), false, true, null);
                                        mFavorite.setChecked(true);
                                    } else {
                                        refactorFavouriteStoresList();
                                        AccountHelper.notifyFavoriteChanges();
                                        mFavorite.setChecked(false);
                                        mRestaurantNickName.setText("");
                                        mFavouriteHolder.setVisibility(View.GONE);
                                        // Jumps to the top at once, unlike the smooth scroll used
                                        // after adding a favorite.
                                        mScrollView.scrollTo(0, 0);
                                        showErrorMessage(R.string.restaurant_detail_remove_store, false, false, null);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Refactor local favourite store list.
     */
    private void refactorFavouriteStoresList() {
        // Removes only the first entry with this store id. The break also stops the loop before a
        // shifted index could skip or repeat an element.
        for (int iIndex = 0; iIndex < AccountHelper.getFavoriteStoresList().size(); iIndex++) {
            if (AccountHelper.getFavoriteStoresList().get(iIndex).getStoreId() == mStore
                    .getStoreId()) {
                AccountHelper.getFavoriteStoresList().remove(iIndex);
                break;
            }
        }
    }

    /**
     * Modify nick name of store.
     */
    private void updateNickNameInFavoriteList() {

        // Replaces the first entry whose id matches with mStore at the same index, so list order
        // is kept. The size is read once, which is safe because the remove and add leave the size
        // unchanged before the break.
        int iStoresCount = AccountHelper.getFavoriteStoresList().size();
        List<Store> favoriteStores = AccountHelper.getFavoriteStoresList();
        for (int iIndex = 0; iIndex < iStoresCount; iIndex++) {
            if (favoriteStores.get(iIndex).getStoreId() == mStore.getStoreId()) {
                favoriteStores.remove(iIndex);
                favoriteStores.add(iIndex, mStore);
                break;
            }
        }

        // Listeners are notified even when no entry matched.
        AccountHelper.notifyFavoriteChanges();
    }

    private void handleLeaveFeedbackClick() {
        // Only logged-out users get a reaction here: a notification whose click opens
        // registration. For logged-in users the tap does nothing beyond the tracking done in
        // onClick.
        if (!AccountHelper.isUserLoggedIn()) {
            // If user is not logged in and click on leave feed back icon then show popup
            ((BaseActivity) getActivity()).showErrorNotification(R.string.reg_or_log_in_for_feedback_notification,
                    true, true);
            ((BaseActivity) getActivity()).setNotificationClickListener(
                    new INotificationClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(@NonNull View toolbar) {
                            ((BaseActivity) getActivity())
                                    .launchRegistrationLandingPage(Intent.FLAG_ACTIVITY_CLEAR_TOP, true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(toolbar);
                        }
                    });
        }
    }

    private void showErrorMessage(int messageId, Boolean isFailure, Boolean showDismiss, INotificationClickListener notificationClickListener) {
        // Resolves the string resource and forwards it to the String overload.
        showErrorMessage(getString(messageId), isFailure, showDismiss, notificationClickListener);
    }

    /**
     * Every message also sets the activity's notification click listener to the one passed, so a
     * later message with null replaces an earlier handler.
     */
    private void showErrorMessage(String message, Boolean isFailure, Boolean showDismiss, INotificationClickListener notificationClickListener) {
        ((BaseActivity) getActivity()).showErrorNotification(message, isFailure, showDismiss);
        ((BaseActivity) getActivity()).setNotificationClickListener(notificationClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Click listeners are detached and the pilot-state observer removed so that nothing calls
        // back into this destroyed fragment.
        mPhone.setOnClickListener(null);
        mFavorite.setOnClickListener(null);
        mOrderHere.setOnClickListener(null);
        mGetDirections.setOnClickListener(null);
        leaveFeedback.setOnClickListener(null);

        mRestaurantNickName.setOnClickListener(null);
        NotificationCenter.getSharedInstance().removeObserver(mPilotStateChangeReceiver);
    }

    /**
     * This class provide validation and update ui of text changed
     * on Nick Name editor
     */
    private class NickNameTextWatcher implements TextWatcher {
        /**
         * Nick name validate flag, which decide should we validate the entered nick name
         */
        Boolean validationEnabled = (Boolean) BuildAppConfig.getSharedInstance()
                .getValueForKey("user_interface_build.restaurant.nickname.validationEnabled");
        /**
         * Nick name validation rule
         */
        String validationRule = (String) BuildAppConfig.getSharedInstance()
                .getValueForKey("user_interface_build.restaurant.nickname.validationRule");

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only logs; all the work happens in afterTextChanged.
            Log.i("RestaurantDetails", "Un-used Method");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("RestaurantDetails", "Un-used Method");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Validation is delegated with the configured flag and rule, then the cross is shown
            // only for non-empty text, matching the focus listener.
            AppCoreUtils.validateFavouriteText(s, validationEnabled, validationRule);
            showHideCross(AppCoreUtils.isEmpty(s));
        }
    }
}
