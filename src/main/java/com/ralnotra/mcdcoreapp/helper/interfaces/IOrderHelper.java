/*
 * Gathers the order-flow queries and settings the core screens need: the pilot-mode state, the
 * current store and price type, the bag count, the nutrition display and the POD error list.
 * Several methods form setter/getter pairs on state the implementation keeps, so a value set from
 * one screen is the value another screen reads later.
 */
package com.ralnotra.mcdcoreapp.helper.interfaces;

import android.app.Activity;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;
import java.util.ArrayList;

/**
 * The order functions that the core screens use, given by the app (see DataSourceHelperModel).
 */
public interface IOrderHelper {

    /**
     * Takes an Activity so the implementation can work out the pilot state from the device
     * location in that screen's context.
     */
    void fetchCurrentPilotStateFromLocation(Activity activity);

    boolean isFoundationalCheckIn();

    boolean isPilotModeEnabled();

    String getPilotModeOrderingState();

    boolean isOrderPendingForCheckinAvailable();

    int getTotalBagCount();

    boolean shouldShowNutritionInfo();

    void setIsStoreChanged(boolean isStoreChanged);

    ArrayList<String> getPodErrorList();

    void setPodErrorList(ArrayList<String> podErrorList);

    void restrictUIIfRequired(Activity activity);

    String getMenuName(int menuId);

    Store getCurrentStore();

    Order.PriceType getOrderPriceType();

    void setPODErrorExists(boolean value);

    void addPromotionBasketInfo(OrderResponse order, boolean hasFetchPromotionResponse);

    String getProductUnit(String productDescription);
}
