/*
 * Hosts the ordering flow. On creation it reads navigation flags and reorder data from the
 * launching intent and marks the current order as delivery or pick-up. It then either forwards to
 * the order summary through the menu fragment or loads the order wall once an asynchronous
 * category-mapping request completes. Activity results, permission results, catalog reloads and
 * load failures are passed to whichever fragment currently fills R.id.orderFragment. Back presses
 * go to child fragments first and are blocked during a foundational check-in or on its
 * confirmation screen. mOrderWallPending defers the order-wall load to onResume when the mapping
 * arrives while the activity is in the background.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.fragment.MenuFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderBaseFulfillmentFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderCurbsideConfirmThanksFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDeliverySelectAddressFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentDeliveryFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentPickUpSettingFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPODLobbyFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPODTableConfirmFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderSummaryFragment;
import com.ralnotra.mcdcoreapp.order.fragment.PickUpOrderSummaryFragment;
import com.ralnotra.mcdcoreapp.order.listener.OrderFulfillmentSettingListener;
import com.ralnotra.mcdcoreapp.order.listener.OrderStoreSelectionListener;
import com.ralnotra.mcdcoreapp.order.model.CategoryMapJsonValue;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestManagerServiceConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * OrderActivity is used to include order wall and order summary fragments.
 *
 */
public class OrderActivity extends OrderHelperActivity implements FragmentManager.OnBackStackChangedListener, OrderFulfillmentSettingListener {
    private static final String TAG = OrderActivity.class.getSimpleName();
    /**
     * Registered by a fragment through setLocationSettingListener; called with (null, 0) when a
     * result with request code 50 returns.
     */
    private OrderStoreSelectionListener mLocationEnablerListener;
    /**
     * Called in onActivityResult for request code 50, and only when LocationUtil reports location
     * as enabled at that moment.
     */
    private OrderBaseFulfillmentFragment.UserLocationStatus mLocationStatusListener;
    /**
     * Order-again values copied from the intent; loadOrderWall copies each non-null one into the
     * menu fragment's arguments under the same key.
     */
    private String mOrderAgainStoreId;
    private String mOrderAgainCity;
    private String mOrderAgainAddr;
    private String mOrderAgainLong;
    private String mOrderAgainLat;
    /**
     * Replaced by a new instance on every loadOrderWall call, so it is null until the first load;
     * several callers test it for null before use.
     */
    private MenuFragment mMenuFragment;
    /**
     * Filled from the OrderHelper.getCategoryMapping response; a null response leaves the earlier
     * value, and getCategoryIconMap() returns it.
     */
    private HashMap<String, CategoryMapJsonValue> mCatMapping;
    private AppCoreConstants.OrderType mOrderType;
    /**
     * Starts empty and is replaced in onCreate by the list held in DataPassUtils when a REORDER_ID
     * extra is given; getOrderProducts hands out this same instance.
     */
    private List<OrderProduct> mOrderProducts = new ArrayList<OrderProduct>();
    /**
     * Set by launchFoundationalConfirmScreen; once true, onBackPressed ignores every back press.
     */
    private boolean mCheckInConfirmationScreen;
    private RequestManagerServiceConnection mServiceConnection;
    /**
     * True when the category mapping arrived while the activity was in the background and not
     * finishing; onResume then runs loadOrderWall again.
     */
    private boolean mOrderWallPending;

    public List<OrderProduct> getOrderProducts() {
        return mOrderProducts;
    }

    /**
     * Clears the shared list in place, so any caller holding the list from getOrderProducts sees
     * it empty.
     */
    public void clearOrderProducts() {
        mOrderProducts.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the order-type check below, because mOrderType is assigned inside
        // getDataFromIntent.
        getDataFromIntent(getIntent());
        // A REORDER_ID of -1 or less means no reorder; any other value is a handle into
        // DataPassUtils, and the stored object is cast to the product list.
        int dataId = getIntent().getIntExtra("REORDER_ID", -1);
        if (dataId > -1) {
            mOrderProducts = (List<OrderProduct>) DataPassUtils.getInstance().getData(dataId);
        }
        // If mOrderType is neither PICK_UP nor DELIVERY, including null when the extra is absent,
        // the current order's delivery flag is left as it was.
        if (mOrderType == AppCoreConstants.OrderType.PICK_UP) {
            OrderingManager.getInstance().getCurrentOrder().setIsDelivery(false);
        } else if (mOrderType == AppCoreConstants.OrderType.DELIVERY) {
            OrderingManager.getInstance().getCurrentOrder().setIsDelivery(true);
        }
        mServiceConnection = RequestManager.register(this);
        // Only one path runs: the summary path skips loadOrderWall, so no category mapping is
        // requested and no new menu fragment is created here.
        if (getIntent().getBooleanExtra("SHOW_ORDER_SUMMARY", false)) {
            navigateToOrderSummaryPage();
        } else {
            loadOrderWall();
        }
        showToolBarBackBtn();
    }

    /**
     * Does not call super, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Getting the data passed from Intent
     *
     * @param intent passed from Intent
     */
    private void getDataFromIntent(Intent intent) {
        isOrderFromRestaurant = intent.getBooleanExtra("ORDER_FLOW_FROM_RESTAURANT", false);
        isNavigationAfterLogin = intent.getBooleanExtra("NAVIGATION_AFTER_LOGIN", false);
        isNavigationFromDealsRestaurants = intent.getBooleanExtra("ORDER_FLOW_FROM_DEAL_RESTAURANT", false);
        isNavigationFromHome = intent.getBooleanExtra("NAVIGATION_FROM_HOME", false);
        // Starts equal to isNavigationFromHome, but navigateToOrderSummaryPage later clears only
        // mNavigationFromHome.
        mNavigationFromHome = isNavigationFromHome;
        isNavigationFromDeal = intent.getBooleanExtra("ORDER_FLOW_FROM_DEAL", false);
        isAddMoreFlowFromBasket = intent.getBooleanExtra("ORDER_FLOW_FROM_ADD_MORE_ITEMS_BASKET", false);
        isStoreDayPartSelected = intent.getBooleanExtra("IS_STORE_DAYPART_SELECTED", false);
        isTotalOrderDiscountDealType = intent.getBooleanExtra("IS_TOTAL_ORDER_DISCOUNT", false);
        mOrderType = (AppCoreConstants.OrderType) intent.getExtras().get("delivery_or_pickup");
        mOrderAgainStoreId = intent.getStringExtra("ORDER_AGAIN_STORE_ID");
        mOrderAgainCity = intent.getStringExtra("ORDER_AGAIN_DELIVERY_CITY");
        mOrderAgainAddr = intent.getStringExtra("ORDER_AGAIN_DELIVERY_ADDR");
        mOrderAgainLong = intent.getStringExtra("ORDER_AGAIN_DELIVERY_LONG");
        mOrderAgainLat = intent.getStringExtra("ORDER_AGAIN_DELIVERY_LAT");
        mNavigationFromEmployee = intent.getBooleanExtra("NAVIGATION_FROM_EMPLOYEE", false);
        mSkipPopup = intent.getBooleanExtra("SKIP_POPUP", false);
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER;
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                setAccessibilityOnOff(mode, fragment);
            }
        }
    }

    /**
     * Method to set the accessibility mode to the fragment.
     *
     * @param mode     of accessibility to be changed.
     * @param fragment for which the mode need to be set.
     */
    private void setAccessibilityOnOff(int mode, Fragment fragment) {
        if (fragment != null && fragment.getView() != null && isFragmentInstance(fragment)) {
            fragment.getView().setImportantForAccessibility(mode);
        }
    }

    /**
     * Checks for the instance of the fragments.
     *
     * @param fragment to be checked.
     * @return true if the fragment is the intended instance.
     */
    private boolean isFragmentInstance(Fragment fragment) {
        return (fragment instanceof MenuFragment)
                || (fragment instanceof OrderFulfillmentDeliveryFragment);
    }

    /**
     * A visible basket bag is taken to mean an order is in progress.
     */
    public boolean isOrderInProgress() {
        return shouldShowBasketBag();
    }

    @Override
    protected void handleLoginStatusChange() {

    }

    /**
     * Method to load order wall fragment.
     */
    private void loadOrderWall() {
        // Each load builds a new menu fragment, and the async callback below attaches this
        // instance.
        mMenuFragment = new MenuFragment();
        // With more than one back stack entry, the fragments at list indices count down to 1 are
        // removed one at a time, keeping index 0. The order-wall entry and everything above it is
        // then popped inclusively.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            for (int i = count; i >= 1; i--) {
                Fragment frag = getSupportFragmentManager().getFragments().get(i);
                if (frag != null) {
                    getSupportFragmentManager().beginTransaction().remove(frag).commit();
                }
            }
        }
        getSupportFragmentManager().popBackStack("ORDER_WALL_FRAGMENT", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // These values become the menu fragment's arguments once the mapping arrives; order-again
        // values that are null are left out rather than stored.
        final Bundle jsonObject = new Bundle();
        if (mOrderAgainStoreId != null) {
            jsonObject.putString("ORDER_AGAIN_STORE_ID", mOrderAgainStoreId);
        }
        if (mOrderAgainCity != null) {
            jsonObject.putString("ORDER_AGAIN_DELIVERY_CITY", mOrderAgainCity);
        }
        if (mOrderAgainAddr != null) {
            jsonObject.putString("ORDER_AGAIN_DELIVERY_ADDR", mOrderAgainAddr);
        }
        if (mOrderAgainLong != null) {
            jsonObject.putString("ORDER_AGAIN_DELIVERY_LONG", mOrderAgainLong);
        }
        if (mOrderAgainLat != null) {
            jsonObject.putString("ORDER_AGAIN_DELIVERY_LAT", mOrderAgainLat);
        }
        // The fragment is replaced only inside the async callback, so the order wall appears after
        // the mapping request finishes.
        getCategoryIconMap(jsonObject);
    }

    private void getCategoryIconMap(final Bundle bundle) {
        // Shows a loading indicator until the mapping request responds; the callback stops every
        // indicator before doing anything else.
        AppDialogUtils.startActivityIndicator(OrderActivity.this, R.string.loading);
        OrderHelper.getCategoryMapping(new AsyncListener() {
            @Override
            public void onResponse(Object result, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopAllActivityIndicators();
                // A response arriving in the background defers the wall to onResume. For example,
                // backgrounded mid-request gives isActivityForeground false and isFinishing false,
                // so the flag becomes true. A finishing activity defers nothing.
                if (!isActivityForeground() || isFinishing()) {
                    mOrderWallPending = !isFinishing();
                    return;
                }
                // A null result keeps any earlier mapping, and the order wall is still shown.
                if (result != null) {
                    mCatMapping = (HashMap<String, CategoryMapJsonValue>) result;
                }
                mMenuFragment.setArguments(bundle);
                // Uses the ORDER_WALL_FRAGMENT tag, which the next loadOrderWall pops inclusively.
                replaceFragment(AppCoreUtils.setRetainInstance(mMenuFragment), "ORDER_WALL_FRAGMENT", 0, 0, 0, 0);
            }
        });
    }

    /**
     * Gets the content page layout file reference
     *
     * @return The layout file id of the content page.
     */
    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_order;
    }

    /**
     * Get the resource id of the fragment container.
     *
     * @return int of the resource id of the fragment container.
     */
    @Override
    protected int getFragmentContainerId() {
        return R.id.orderFragment;
    }

    @Override
    public void onBackPressed() {
        FoundationalOrderManager orderMgr = FoundationalOrderManager.getInstance();
        // Back is ignored completely while a foundational check-in is in progress.
        if (orderMgr.isCheckinInProgress()) {
            return;
        }
        // Child fragments are asked first; the scan stops at the first McDBaseFragment that takes
        // the event.
        boolean childFragmentHandledBack = isChildFragmentHandledBack();
        // Back is also ignored once the confirmation screen is up. It is ignored too on the
        // check-in error flow when no child took it and only one back stack entry remains, so the
        // last entry is not popped this way.
        if ((!childFragmentHandledBack && getIntent().getBooleanExtra("FOUNDATIONAL_CHECK_IN_ERROR", false) && getSupportFragmentManager().getBackStackEntryCount() == 1) || mCheckInConfirmationScreen) {
            return;
        }
        if (!childFragmentHandledBack) {
            // Default handling runs first. Afterwards a null or empty current order clears the
            // stored store information, and an empty one is also deleted.
            super.onBackPressed();
            Order currentOrder = OrderingManager.getInstance().getCurrentOrder(); //Since this will be null at some instances
            if (currentOrder == null || currentOrder.isEmpty()) {
                OrderHelper.setStoreInformation(null);
                if (currentOrder != null) {
                    if (currentOrder.isEmpty()) {
                        OrderingManager.getInstance().deleteCurrentOrder();
                    }
                }
            } else if (0 == currentOrder.getTotalCount()) {
                OrderHelper.setStoreInformation(null);
            }
        } else if (childFragmentHandledBack) {
            // When a child fragment took the event, the activity still pops one back stack entry;
            // any exception from the pop is ignored.
            try {
                getSupportFragmentManager().popBackStack();
            } catch (Exception exp) {

            }
        }
    }

    @Override
    public void hideBasket() {
        // After the basket hides, the back button returns and a loading indicator appears if the
        // catalog is still missing.
        super.hideBasket();
        showBackButton();
        showActivityIndicatorIfRequired();
    }

    /**
     * navigateToOrderSummaryPage
     * <p>
     * <br><br>This method used to display the Order summary page
     */
    public void navigateToOrderSummaryPage() {
        mNavigationFromHome = false;
        if (mMenuFragment != null) {
            mMenuFragment.navigateToOrderSummaryPage();
        }
    }

    private void showActivityIndicatorIfRequired() {
        boolean isCatalogAvailable = CatalogManager.hasCatalogDownloaded(this);
        // The indicator shows only when no catalog has been downloaded and CatalogManager reports
        // sync status 0.
        if (!isCatalogAvailable && CatalogManager.getSyncStatus() == 0) {
            AppDialogUtils.startActivityIndicator(this, "");
        }
    }

    public void setLocationSettingListener(OrderStoreSelectionListener listener) {
        mLocationEnablerListener = listener;
    }

    public void setUserLocationStatusListener(OrderBaseFulfillmentFragment.UserLocationStatus listener) {
        this.mLocationStatusListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code goes to the fragment in R.id.orderFragment only if it is one of the
        // types listed for that code; otherwise the result is dropped. For example, 9125 reaches
        // an OrderSummaryFragment but is ignored while a MenuFragment is shown.
        if (requestCode == 50) {
            if (mLocationEnablerListener != null) {
                mLocationEnablerListener.onResponse(null, 0);
            }
        } else if (requestCode == 101) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.orderFragment);
            if (fragment instanceof OrderSummaryFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof PickUpOrderSummaryFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 520 || requestCode == 524 || requestCode == 521) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.orderFragment);
            if (fragment instanceof OrderSummaryFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof MenuFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }

        } else if (requestCode == 9125) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.orderFragment);
            if (fragment instanceof OrderSummaryFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 9321) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.orderFragment);
            if (fragment instanceof MenuFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 523 || requestCode == 525) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.orderFragment);
            if (fragment instanceof PickUpOrderSummaryFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof MenuFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 102) {
            // Code 102 goes straight to mMenuFragment instead of through the container lookup.
            if (mMenuFragment != null) {
                mMenuFragment.loadWithNoLocation();
            }
        } else if (requestCode == 1010) {
            // Code 1010 closes this activity.
            finish();
        }

        // For code 50 this runs after the enabler listener above, and only when location is now
        // enabled.
        if (mLocationStatusListener != null && requestCode == 50) {
            if (LocationUtil.isLocationEnabled()) {
                mLocationStatusListener.locationStatusChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 5: {
                // Only request code 5 is handled; an empty grantResults array counts as denied.
                boolean permissionGranted = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (permissionGranted) {
                    // When granted, the menu fragment reruns its pickup setting and every
                    // OrderDeliverySelectAddressFragment in the manager refreshes its location.
                    mMenuFragment.fulfillmentPickupSetting();
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragmentList) {
                        if (fragment != null && fragment instanceof OrderDeliverySelectAddressFragment) {
                            ((OrderDeliverySelectAddressFragment) fragment).location();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void reloadData() {
        // Ignored in the background. Otherwise a shown MenuFragment makes mMenuFragment rebuild
        // the order wall, or a shown OrderSummaryFragment reloads its catalog.
        if (isActivityForeground()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.orderFragment);
            if (fragment instanceof MenuFragment) {
                mMenuFragment.setOrderWall();
            } else if (fragment instanceof OrderSummaryFragment) {
                ((OrderSummaryFragment) fragment).loadingCatalog();
            }
        }
    }

    @Override
    public void onLoadFailure(boolean isRetryable, int errorCode) {
        if (isActivityForeground()) {
            // Error code -1600 clears the basket and opens HomeActivity with SHOW_CART_CLEARED.
            // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task is reused and
            // the activities above it are finished.
            if (errorCode == -1600) {
                OrderingManager.getInstance().clearBasket();
                Intent landingIntent = new Intent(OrderActivity.this, HomeActivity.class);
                landingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                landingIntent.putExtra("SHOW_CART_CLEARED", true);
                startActivity(landingIntent);
            } else {
                // Any other code goes only to a shown MenuFragment, together with the retry flag.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.orderFragment);
                if (fragment instanceof MenuFragment) {
                    ((MenuFragment) fragment).onLoadFailure(isRetryable);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        restrictUIIfRequired();
        //Register listener to track back fragment
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Completes a deferred order-wall load; the flag is cleared first so the load runs once.
        if (mOrderWallPending) {
            mOrderWallPending = false;
            loadOrderWall();
        }
    }

    public void restrictUIIfRequired() {
        // Restriction applies only on the foundational check-in error flow; it is applied again on
        // resume and on each back stack change.
        if (getIntent().getBooleanExtra("FOUNDATIONAL_CHECK_IN_ERROR", false)) {
            super.restrictUI();
        }
    }

    /**
     * Marks the confirmation screen active, hides the toolbar, saves the order and clears the
     * basket, then picks a screen from the stored POD and location type. FrontCounter with
     * location type 0 shows the lobby screen, type 1 the table screen, and ColdKiosk the curbside
     * thanks screen.
     */
    public void launchFoundationalConfirmScreen(OrderResponse in, String orderId) {
        mCheckInConfirmationScreen = true;
        hideToolBar();
        FoundationalOrderManager orderMgr = FoundationalOrderManager.getInstance();
        // POD, location type and sales type are stored as strings and parsed with
        // Integer.parseInt; a null POD shows no screen.
        String pod = orderMgr.getPOD(orderId);
        String posType = orderMgr.getPODLocationType(orderId);
        // Runs before the POD branches, so the order is saved and the basket cleared even when no
        // screen matches.
        FoundationalOrderManager.getInstance().saveSuccessOrderAndClearBasket(in, false);
        if (null != pod) {
            Bundle args = new Bundle();
            if (Integer.parseInt(pod) == PointOfDistribution.FrontCounter.integerValue() && Integer.parseInt(posType) == 0) {
                OrderPODLobbyFragment fragment = new OrderPODLobbyFragment();
                // The parsed sales type is used as an ordinal index into
                // Order.QRCodeSaleType.values().
                args.putString("ORDER_TYPE", Order.QRCodeSaleType.values()[Integer.parseInt(orderMgr.getSalesType(orderId))].name());
                args.putString("ORDER_NUMBER_PASS", in.getDisplayOrderNumber());
                fragment.setArguments(args);
                replaceBasket(fragment, null);
            } else if (Integer.parseInt(pod) == PointOfDistribution.FrontCounter.integerValue() && Integer.parseInt(posType) == 1) {
                OrderPODTableConfirmFragment fragment = new OrderPODTableConfirmFragment();
                args.putString("CHECK_IN_LOCATION_NUMBER", orderMgr.getOrderLocationNumber(orderId));
                fragment.setArguments(args);
                replaceBasket(fragment, null);
            } else if (Integer.parseInt(pod) == PointOfDistribution.ColdKiosk.integerValue()) {
                OrderCurbsideConfirmThanksFragment fragment = new OrderCurbsideConfirmThanksFragment();
                args.putString("CHECK_IN_LOCATION_NUMBER", orderMgr.getOrderLocationNumber(orderId));
                fragment.setArguments(args);
                replaceBasket(fragment, null);
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // Checks the restriction again each time the shown fragment changes through the back
        // stack.
        restrictUIIfRequired();
    }

    /**
     * Offers back to each McDBaseFragment in manager order and stops at the first that returns
     * true. Other fragments are skipped, and a null list gives false.
     */
    public boolean isChildFragmentHandledBack() {
        boolean isChidFrangmentHandledBack = false;
        final List<Fragment> fragList = getSupportFragmentManager().getFragments();
        if (fragList != null) {
            for (final Fragment fragment : fragList) {
                if (fragment instanceof McDBaseFragment) {
                    if (((McDBaseFragment) fragment).onBackPressed()) {
                        isChidFrangmentHandledBack = true;
                        break;
                    }
                }
            }
        }
        return isChidFrangmentHandledBack;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only with accessibility settings on and either the pickup setting fragment or the menu
        // fragment present are left/right DPAD keys taken over.
        if (AccessibilityUtil.isAccessibilitySettingsEnabled()) {
            OrderFulfillmentPickUpSettingFragment orderFulfillmentPickUpSettingFragment = getOrderFulfillmentPickUpSettingFragment();
            if (orderFulfillmentPickUpSettingFragment == null && mMenuFragment == null) {
                return super.dispatchKeyEvent(event);
            }

            // Consuming ACTION_DOWN stops the default focus move; the matching ACTION_UP then
            // reaches setKeyEventCarousal before normal dispatch.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                return true;
            }

            setKeyEventCarousal(event, orderFulfillmentPickUpSettingFragment);
        }
        return super.dispatchKeyEvent(event);
    }

    private void setKeyEventCarousal(KeyEvent event, OrderFulfillmentPickUpSettingFragment orderFulfillmentPickUpSettingFragment) {
        // DPAD right passes index 1 and DPAD left passes 2, along with the event time, to the
        // pickup carousel.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                changeIndexPosition(event, orderFulfillmentPickUpSettingFragment, 1);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                changeIndexPosition(event, orderFulfillmentPickUpSettingFragment, 2);
            }
        }
    }

    private void changeIndexPosition(KeyEvent event, OrderFulfillmentPickUpSettingFragment orderFulfillmentPickUpSettingFragment, int index) {
        // With no pickup setting fragment, nothing changes; the carousel moves only when that
        // fragment was found.
        if (orderFulfillmentPickUpSettingFragment == null && mMenuFragment != null) {
            return;
        }
        if (orderFulfillmentPickUpSettingFragment != null) {
            orderFulfillmentPickUpSettingFragment.changeCarousalIndex(index, event.getEventTime());
        }
    }

    private OrderFulfillmentPickUpSettingFragment getOrderFulfillmentPickUpSettingFragment() {
        OrderFulfillmentPickUpSettingFragment fulfillmentFragment = null;
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Keeps the last matching fragment, so when several exist the one latest in the
                // list wins; null if none exists.
                fulfillmentFragment = (fragment instanceof OrderFulfillmentPickUpSettingFragment)? (OrderFulfillmentPickUpSettingFragment) fragment : fulfillmentFragment;
            }
        }
        return fulfillmentFragment;
    }

    /**
     * Null until a category-mapping response with a result has arrived.
     */
    public HashMap<String, CategoryMapJsonValue> getCategoryIconMap() {
        return mCatMapping;
    }
}
