/*
 * Adds a basket panel to the ordering screens (the view basket_holder) and the checks the ordering
 * flow runs before deals and products go into an order. loadBasket attaches the basket's holder
 * fragment once, showBasket and hideBasket toggle the panel, its accessibility and the listener,
 * and replaceBasket swaps other fragments into the panel and then opens it. A static list of weak
 * references records every open screen, so finishOfferActivity can close deals screens under this
 * one. A "LOGIN_COMPLETED" observer is registered in onCreate and removed in onDestroy. When the
 * layout has no basket_holder view, every basket method returns without doing anything.
 */
package com.ralnotra.mcdcoreapp.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.order.fragment.OrderBasketHolderFragment;
import com.ralnotra.mcdcoreapp.order.listener.OrderBasketChangeListener;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the ordering screens: adds the basket, a panel over the screen's content that holds
 * the basket fragments, opened and closed from the tool bar's order icon.
 */
public abstract class McDBaseActivity extends McDBaseActivityExtended {

    /**
     * Tag of the holder fragment; loadBasket looks it up to avoid adding a second holder.
     */
    private static final String BASKET_HOLDER_TAG = "BASKET_HOLDER";
    /**
     * hideBasket pops the back stack down to and including the entry with this name, undoing every
     * basket transaction pushed from it onwards.
     */
    private static final String BASKET_ROOT_FRAGMENT = "BASKET_ROOT_FRAGMENT";

    /**
     * The ordering screens that are open, so that one can close another (see
     * {@link #finishOfferActivity()}).
     */
    private static final List<WeakReference<McDBaseActivity>> sOpenScreens = new ArrayList<>();

    /**
     * Set only when loadBasket really adds a holder, so it may keep an instance that has since
     * been replaced in the panel.
     */
    protected Fragment mOrderBasketHolderFragment;
    /**
     * True from showBasket until hideBasket; each of the two checks it so that repeated calls
     * change nothing and notify no one twice.
     */
    protected boolean isBasketShown;

    /**
     * May be null; every loadBasket call overwrites it, even with null.
     */
    private OrderBasketChangeListener mBasketChangeListener;
    private OrderSummaryListener mOrderSummaryListener;
    private boolean mProductAnimating;
    private boolean mShouldStopScroll;
    /**
     * Null when the layout has no basket_holder view, which turns every basket method into an
     * early return.
     */
    private View mBasketHolder;
    /**
     * Kept in a field so onDestroy removes the very receiver that was registered.
     */
    private BroadcastReceiver mLoginCompletedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Weak references keep the static list from holding a destroyed activity alive; onDestroy
        // removes this entry.
        sOpenScreens.add(new WeakReference<>(this));
        mBasketHolder = findViewById(R.id.basket_holder);
        mLoginCompletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleLoginStatusChange();
            }
        };
        // Each notification runs handleLoginStatusChange, which does nothing here unless a
        // subclass overrides it.
        NotificationCenter.getSharedInstance().addObserver("LOGIN_COMPLETED", mLoginCompletedReceiver);
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getSharedInstance().removeObserver(mLoginCompletedReceiver);
        // Iterates a copy because removing from the list being iterated would throw; it also drops
        // references whose screen is already gone.
        for (WeakReference<McDBaseActivity> reference : new ArrayList<>(sOpenScreens)) {
            if (reference.get() == null || reference.get() == this) {
                sOpenScreens.remove(reference);
            }
        }
        super.onDestroy();
    }

    /**
     * Hides the fragments under the basket from accessibility while it is open (or shows them
     * again), e.g. with View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS.
     */
    protected void setAccessibilityModeForFragments(int accessibilityMode) {
    }

    /**
     * Called when the user signed in or out.
     */
    protected void handleLoginStatusChange() {
    }

    /**
     * The tool bar's order icon: opens the basket, or closes it when open.
     */
    protected void handleOrderMenuIcon() {
        if (isBasketShown) {
            hideBasket();
        } else {
            // Passing null clears any earlier listener, so a basket opened from the icon calls no
            // onBasketOpen.
            loadBasket(null);
            showBasket();
        }
    }

    /**
     * Puts the basket's holder fragment into the basket panel; the listener hears the basket's
     * changes, opening and closing.
     */
    public void loadBasket(OrderBasketChangeListener basketChangeListener) {
        // Stored before the early return, so the listener changes even when the holder is already
        // attached.
        mBasketChangeListener = basketChangeListener;
        // Repeated calls add a single holder: once the tagged fragment exists, only the listener
        // is updated.
        if (mBasketHolder == null || getSupportFragmentManager().findFragmentByTag(BASKET_HOLDER_TAG) != null) {
            return;
        }
        mOrderBasketHolderFragment = new OrderBasketHolderFragment();
        // commitAllowingStateLoss lets this run after the screen's state was saved without
        // throwing, at the price of the change not being restored with that state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.basket_holder, mOrderBasketHolderFragment, BASKET_HOLDER_TAG)
                .commitAllowingStateLoss();
    }

    public void showBasket() {
        if (mBasketHolder == null || isBasketShown) {
            return;
        }
        mBasketHolder.setVisibility(View.VISIBLE);
        isBasketShown = true;
        // The panel is over the content, so the content is hidden from accessibility services
        // while the basket is open.
        setAccessibilityModeForFragments(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        if (mBasketChangeListener != null) {
            mBasketChangeListener.onBasketOpen();
        }
    }

    public void hideBasket() {
        if (mBasketHolder == null || !isBasketShown) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // Removes the basket screens pushed by replaceBasket, so the next opening does not start
        // on a screen left deep in the flow.
        manager.popBackStack(BASKET_ROOT_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mBasketHolder.setVisibility(View.GONE);
        isBasketShown = false;
        setAccessibilityModeForFragments(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        if (mBasketChangeListener != null) {
            mBasketChangeListener.onBasketClosed();
        }
    }

    public boolean isBasketOpen() {
        return isBasketShown;
    }

    /** Closes the basket when it is open; whether it was. */
    public boolean closeBasketIfOpened() {
        if (isBasketShown) {
            hideBasket();
            return true;
        }
        return false;
    }

    /**
     * Closes the basket and opens it again, so it shows the order as it is now.
     */
    public void hideAndShowBasket() {
        // hideBasket then showBasket fire onBasketClosed and onBasketOpen before onBasketUpdated;
        // if the basket was closed, hideBasket returns early and only the opening happens.
        hideBasket();
        // Passing the current listener keeps it; loadBasket adds nothing while the holder is still
        // attached.
        loadBasket(mBasketChangeListener);
        showBasket();
        if (mBasketChangeListener != null) {
            mBasketChangeListener.onBasketUpdated();
        }
    }

    /**
     * Shows the fragment in the basket panel, onto the back stack under the given name (none: not
     * on the back stack).
     */
    public void replaceBasket(Fragment fragment, String backStackName) {
        // Forward moves slide in from the right; pressing back slides the other way.
        replaceBasket(fragment, backStackName, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void replaceBasketWithSlideUpDownAnimation(Fragment fragment) {
        replaceBasket(fragment, null, R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    private void replaceBasket(Fragment fragment, String backStackName, int enter, int exit, int popEnter, int popExit) {
        // A finishing screen gets no fragment transaction.
        if (mBasketHolder == null || isFinishing()) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(R.id.basket_holder, fragment);
        // With no name the change is not on the back stack, so neither back nor the pop in
        // hideBasket undoes it.
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commitAllowingStateLoss();
        // Opens the panel if it was closed, so a replacement is always visible.
        showBasket();
    }

    public void setProductAnimating(boolean animating) {
        mProductAnimating = animating;
    }

    public boolean isProductAnimating() {
        return mProductAnimating;
    }

    public void setShouldStopScroll(boolean shouldStopScroll) {
        mShouldStopScroll = shouldStopScroll;
    }

    public boolean shouldStopScroll() {
        return mShouldStopScroll;
    }

    public void setOrderSummaryListener(OrderSummaryListener listener) {
        mOrderSummaryListener = listener;
    }

    public OrderSummaryListener getOrderSummaryListener() {
        return mOrderSummaryListener;
    }

    /**
     * Closes the deals screens that are open under this one, after an order with a deal.
     */
    public void finishOfferActivity() {
        // The deals screen's class comes from the activity factory; the exact-class comparison
        // below means a subclass of it is not closed.
        Class<?> dealsScreen = DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.DEALS);
        for (WeakReference<McDBaseActivity> reference : new ArrayList<>(sOpenScreens)) {
            McDBaseActivity screen = reference.get();
            // Skips this screen and entries whose screen has been collected.
            if (screen != null && screen != this && screen.getClass() == dealsScreen) {
                screen.finish();
            }
        }
    }

    /**
     * Limits the screen to what the current ordering state allows (pilot mode, store).
     */
    public void restrictUI() {
        DataSourceHelperModel.getOrderHelper().restrictUIIfRequired(this);
    }

    public void showErrorAddProduct() {
        showErrorNotification(R.string.error_add_to_basket, false, true);
    }

    /**
     * Checks that the deals can be used at the order's time (the given date, or now when null):
     * the error message for the first one that cannot, or null when all can.
     */
    public String validateOfferToBasket(List<OrderOffer> offers, Date orderDate) {
        // With no date the check uses the present moment.
        Date date = orderDate != null ? orderDate : new Date();
        if (offers != null) {
            for (OrderOffer orderOffer : offers) {
                Offer offer = orderOffer.getOffer();
                if (offer == null) {
                    // A deal with no offer data is passed over and does not count as invalid.
                    continue;
                }
                Date from = offer.getLocalValidFrom();
                Date through = offer.getLocalValidThrough();
                // Both limits are inclusive because before and after are strict: with a through of
                // 18:00, an order at 18:00 passes and one at 18:01 returns the error.
                if ((from != null && date.before(from)) || (through != null && date.after(through))) {
                    return getString(R.string.order_offer_error);
                }
            }
        }
        return null;
    }

    public void launchExchangeMobileNumber() {
        launchActivityWithAnimation(new Intent(this,
                DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.EXCHANGE_MOBILE_NUMBER)));
    }

    public void launchRestaurantSearchFromPickup() {
        Intent intent = new Intent(this, DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.RESTAURANT_SEARCH));
        launchActivityWithTopBottomAnimation(intent, AppCoreConstants.SELECT_RESTAURANT_REQUEST_CODE);
    }

    /**
     * The delivery address's parts as the receipts show them: city, street, house number, the
     * receiver's name, phone number and title, the building (shown where there is no house number),
     * latitude and longitude (empty for a part the address has not got).
     */
    public String[] getCustomerAddress(CustomerAddress address) {
        // The positions in this array are the result's contract, e.g. parts[0] is the city and
        // parts[2] the house number; reordering it changes what callers read.
        AddressElementType[] types = {AddressElementType.City, AddressElementType.Street, AddressElementType.HouseNumber,
                AddressElementType.Company, AddressElementType.PhoneNumber, AddressElementType.Department,
                AddressElementType.Building, AddressElementType.Latitude, AddressElementType.Longitude};
        String[] parts = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // A null address yields nine empty strings, never nulls.
            String value = address == null ? null : address.getAddressElementValue(types[i]);
            parts[i] = value == null ? "" : value;
        }
        return parts;
    }

    /**
     * Opens the delivery address screen (choosing where the order goes) in place of this screen, which
     * closes: the address chosen (its result) goes on to the screen that opened this one for a result
     * (the home's DELIVERY_LOADING_MENU, which opens the delivery menu).
     */
    public void launchDeliveryAddress() {
        // FLAG_ACTIVITY_FORWARD_RESULT hands the new screen's result to whoever started this one
        // for a result, so this screen must not be waiting for one itself.
        launchActivityWithTopBottomAnimation(deliveryAddressIntent(false).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
    }

    /** The same, from an order's details (the screen comes back to them). */
    public void launchDeliveryAddressFromDetails(boolean fromDetails) {
        // Started for SELECT_RESTAURANT_REQUEST_CODE, so this screen's onActivityResult receives
        // the chosen address.
        launchActivityWithTopBottomAnimation(deliveryAddressIntent(fromDetails), AppCoreConstants.SELECT_RESTAURANT_REQUEST_CODE);
    }

    private Intent deliveryAddressIntent(boolean fromDetails) {
        Intent intent = new Intent(this, DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.MANAGE_ADDRESS));
        // Tells the address screen whether this flow started on the home screen (the value set
        // through setNavigationFromHome).
        intent.putExtra("FROM_HOME_SCREEN", mNavigationFromHome);
        intent.putExtra("delivery_address_pay", fromDetails);
        return intent;
    }

    /** The restaurant search; the search screen asks for the location permission itself. */
    public void launchRestaurantSearchWithPermissionCheck() {
        launchRestaurantSearchFromPickup();
    }

    public void launchRestaurantSearchFromMenu() {
        launchRestaurantSearchFromPickup();
    }

    /** The point of distribution the current order is made for (its name). */
    public String getCurrentPod() {
        // Every order that is not delivery counts as FrontCounter; the current order must not be
        // null here.
        return OrderingManager.getInstance().getCurrentOrder().isDelivery()
                ? PointOfDistribution.Delivery.name() : PointOfDistribution.FrontCounter.name();
    }

    /** The tool bar's title: the delivery address (with its label) for delivery, else the title. */
    public void showToolbarTitle(boolean isDelivery, String title, String label, String subTitle) {
        // E.g. delivery, label "Home", title "Main St" gives "Home Main St"; without a label or
        // for pickup the title stands alone.
        showToolBarTitle(isDelivery && label != null ? label + " " + title : title);
    }

    public void setNavigationFromHome(boolean navigationFromHome) {
        mNavigationFromHome = navigationFromHome;
    }

    public boolean isNavigateFromEmployeeMember() {
        return mNavigationFromEmployee;
    }

    public void finishWithoutAnimation() {
        finish();
        // Called after finish, the zero resources cancel the closing animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Whether the product is on the menu of the current store's day part at the time (now when null).
     */
    public boolean canAddOffer(OrderProduct orderProduct, Date deliveryTime) {
        Store currentStore = OrderHelper.getCurrentStore();
        // Without a current store or a product nothing can be added.
        if (currentStore == null || orderProduct.getProduct() == null) {
            return false;
        }
        // -1 means the store has no menu type at that time, so nothing can be added.
        int menuTypeID = OrderHelper.getCurrentMenuTypeID(currentStore, deliveryTime);
        List<Integer> prodIds = orderProduct.getProduct().getExtendedMenuTypeIDs();
        // A product without menu type ids fits any menu; otherwise e.g. current type 2 with ids
        // [1, 2] passes and with [1] fails.
        return menuTypeID != -1 && (prodIds == null || prodIds.contains(menuTypeID));
    }

    /**
     * Empty when each chosen product of the deal can be ordered at the time, else the reason.
     */
    public String verificationOffer(OrderOffer offer, Date deliveryTime) {
        // Success is an empty string here, where validateOfferToBasket gives null; callers must
        // test accordingly.
        List<OrderOfferProduct> products = offer.getOrderOfferProducts();
        if (products != null) {
            for (OrderOfferProduct offerProduct : products) {
                OrderProduct product = offerProduct.getSelectedProductOption();
                if (product == null) {
                    // Offer lines with no option chosen yet are skipped.
                    continue;
                }
                // The first product that is off the menu at that time, or that the current order
                // rejects, stops the loop with the error.
                if (!canAddOffer(product, deliveryTime)
                        || !OrderingManager.getInstance().getCurrentOrder().canAddProduct(product)) {
                    return getString(R.string.order_offer_error_time);
                }
            }
        }
        return "";
    }
}
