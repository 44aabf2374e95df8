/*
 * Implements the core IOrderHelper interface by forwarding calls to the static OrderHelper
 * utility. The calls cover pilot-mode state, foundational and pending check-in status, bag count,
 * the pod error list and its flag, the current store, the order price type, menu names, promotion
 * basket info and product units. All but one method call OrderHelper. restrictUIIfRequired instead
 * calls the activity it is given. The class has no fields, so whatever the setters change lives
 * behind OrderHelper.
 */
package com.ralnotra.app.core;

import android.app.Activity;

import com.ralnotra.mcdcoreapp.helper.interfaces.IOrderHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.ArrayList;

public class OrderHelperImplementation implements IOrderHelper {
    @Override
    public void fetchCurrentPilotStateFromLocation(Activity activity) {
        OrderHelper.fetchCurrentPilotStateFromLocation(activity);
    }

    @Override
    public boolean isFoundationalCheckIn() {
        return OrderHelper.isFoundationalCheckIn();
    }

    @Override
    public boolean isPilotModeEnabled() {
        return OrderHelper.isPilotModeEnabled();
    }

    @Override
    public String getPilotModeOrderingState() {
        return OrderHelper.getPilotModeOrderingState();
    }

    @Override
    public boolean isOrderPendingForCheckinAvailable() {
        return OrderHelper.isOrderPendingForCheckinAvailable();
    }

    @Override
    public int getTotalBagCount() {
        return OrderHelper.getTotalBagCount();
    }

    @Override
    public boolean shouldShowNutritionInfo() {
        return OrderHelper.shouldShowNutritionInfo();
    }

    @Override
    public void setIsStoreChanged(boolean isStoreChanged) {
        OrderHelper.setIsStoreChanged(isStoreChanged);
    }

    @Override
    public ArrayList<String> getPodErrorList() {
        return OrderHelper.getPodErrorList();
    }

    @Override
    public void setPodErrorList(ArrayList<String> podErrorList) {
        OrderHelper.setPodErrorList(podErrorList);
    }

    /**
     * The activity must be an OrderActivity. Any other Activity throws ClassCastException, and
     * null throws NullPointerException.
     */
    @Override
    public void restrictUIIfRequired(Activity activity) {
        ((OrderActivity)activity).restrictUIIfRequired();
    }
    @Override
    public String getMenuName(int menuId) {
        return OrderHelper.getMenuName(menuId);

    }
    @Override
    public Store getCurrentStore() {
        return OrderHelper.getCurrentStore();
    }

    @Override
    public Order.PriceType getOrderPriceType() {
        return OrderHelper.getOrderPriceType();
    }

    @Override
    public void setPODErrorExists(boolean value) {
        OrderHelper.setPODErrorExists(value);
    }

    @Override
    public void addPromotionBasketInfo(OrderResponse order, boolean hasFetchPromotionResponse) {
        OrderHelper.addPromotionBasketInfo(order, hasFetchPromotionResponse);
    }

    @Override
    public String getProductUnit(String productDescription){
        return OrderHelper.getProductUnit(productDescription);
    }
}
