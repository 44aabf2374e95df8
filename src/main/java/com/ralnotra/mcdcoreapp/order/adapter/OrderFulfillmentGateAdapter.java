/*
 * Supplies the pages of the fulfillment view pager. The page count and page kinds come from the
 * order type held in HomeHelper, not from the constructor's orderType: one page for pick-up or
 * delivery, two for both. getCount loads that order type from config when it is unset, and getItem
 * switches on it, so the type must be set before a page is built. Each page is a new fragment
 * whose arguments carry the from-basket flag. The pick-up page also gets the store address and the
 * restaurant-flow flag when the constructor's order type is pick-up and an address was given.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentDeliverySummaryFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentPickUpSummaryFragment;
import com.ralnotra.sdk.modules.storelocator.Store;

/**
 * This class provide the implementation of the View Pager for the Fulfillment view.
 */

public class OrderFulfillmentGateAdapter extends FragmentPagerAdapter {

    /**
     * Page counts for a single order type and for both.
     */
    private static final int ITEM = 1;
    private static final int ITEMS = 2;

    /**
     * Compared with the PICK_UP ordinal only when the pick-up page is built; the page count reads
     * HomeHelper instead.
     */
    private int mOrderType;
    private Store mDeliveryStore;
    private String mAddress;
    private boolean mShowFulfillmentSetting;
    /**
     * Set only by the constructor that takes it; the other constructors leave it false.
     */
    private boolean mIsOrderFlowFromRestaurant;
    /**
     * Copied into every page's arguments at creation.
     */
    private boolean mFromBasket;

    public OrderFulfillmentGateAdapter(FragmentManager fm, String address, Store store, int orderType) {
        // Delegates with showFulfillmentSettings set to false.
        this(fm, address, store, orderType, false);
    }

    public OrderFulfillmentGateAdapter(FragmentManager fm, String address, int orderType, boolean showFulfillmentSettings, boolean isOrderFlowFromRestaurant) {
        super(fm);
        mOrderType = orderType;
        mAddress = address;
        mShowFulfillmentSetting = showFulfillmentSettings;
        mIsOrderFlowFromRestaurant = isOrderFlowFromRestaurant;
    }

    public OrderFulfillmentGateAdapter(FragmentManager fm, String address, Store
            deliveryStore, int orderType, boolean showFulfillmentSettings) {
        super(fm);
        mOrderType = orderType;
        mAddress = address;
        mDeliveryStore = deliveryStore;
        mShowFulfillmentSetting = showFulfillmentSettings;
    }

    @Override
    public int getCount() {
        int numberOfTabs = ITEMS;
        if (HomeHelper.getOrderType() == null) {
            HomeHelper.setOrderTypeFromConfig();
        }
        // Defaults to two tabs for any other type.
        switch (HomeHelper.getOrderType()) {
            case PICK_UP:
            case DELIVERY:
                numberOfTabs = ITEM;
                break;
            case BOTH:
                numberOfTabs = ITEMS;
                break;
        }
        return numberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        // For BOTH, position 0 is the pick-up page and position 1 the delivery page.
        switch (HomeHelper.getOrderType()) {
            case PICK_UP:
                frag = getPickUpFragment();
                break;
            case DELIVERY:
                frag = getDeliveryFragment();
                break;
            case BOTH:
                frag = getFragment(position);
                break;
        }
        return frag;
    }

    @Nullable
    private Fragment getFragment(int position) {
        Fragment frag = null;
        // Positions other than 0 and 1 give null.
        switch (position) {
            case 0:
                frag = getPickUpFragment();
                break;
            case 1:
                frag = getDeliveryFragment();
                break;
        }
        return frag;
    }

    private Fragment getPickUpFragment() {
        Fragment fragment = new OrderFulfillmentPickUpSummaryFragment();
        // The address and restaurant-flow flag are added only for a pick-up order with an address;
        // a pick-up order without one still gets an empty bundle here.
        if (mOrderType == AppCoreConstants.OrderType.PICK_UP.ordinal()) {
            Bundle bundle = new Bundle();
            if (mAddress != null) {
                bundle.putString("STORE_ADDRESS", mAddress);
                bundle.putBoolean("ORDER_FLOW_FROM_RESTAURANT", mIsOrderFlowFromRestaurant);
            }
            fragment.setArguments(bundle);
        }
        // Reads the arguments back so the basket flag joins the bundle set above, or a new bundle
        // when none was set.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("IS_FROM_ORDER_BASKET", mFromBasket);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment getDeliveryFragment() {
        Fragment fragment = new OrderFulfillmentDeliverySummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FROM_ORDER_BASKET", mFromBasket);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only pages created after this call see the new value, since getItem copies it into the
     * arguments when it builds a page.
     */
    public void setFromBasket(boolean fromBasket) {
        mFromBasket = fromBasket;
    }
}
