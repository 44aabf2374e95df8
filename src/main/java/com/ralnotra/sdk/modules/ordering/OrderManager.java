/*
 * Keeps one order in progress for the whole process and loads it lazily. The first getCurrentOrder
 * reads the cached copy, or starts an empty order if there is none. Later calls return that same
 * in-memory object, so edits to it are seen by every caller. The cache only changes when
 * updateCurrentOrder is called. The current store and the basket limit are not held here: they are
 * read on each call from the customer module and the app parameters.
 */
package com.ralnotra.sdk.modules.ordering;

import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.data.LocalDataManager;

/**
 * The SDK's order in progress: kept in memory and in the cache (so it survives a restart), with
 * the basket limit of the market.
 */
public class OrderManager {

    private static final String CACHE_KEY_CURRENT_ORDER = "CURRENT_ORDER";
    private static final String PARAMETER_MAX_BASKET = "maxQttyOnBasket";

    /**
     * Created on the first getInstance call. The synchronized accessor stops two threads from each
     * creating an instance.
     */
    private static OrderManager sInstance;

    /**
     * Null until the first read, and null again after updateCurrentOrder(null). While it is null,
     * the next getCurrentOrder goes back to the cache.
     */
    private Order mCurrentOrder;

    private OrderManager() {
    }

    public static synchronized OrderManager getInstance() {
        if (sInstance == null) {
            sInstance = new OrderManager();
        }
        return sInstance;
    }

    /**
     * The order in progress: the one kept last, else the cached one, else a new empty order.
     */
    public synchronized Order getCurrentOrder() {
        if (mCurrentOrder == null) {
            mCurrentOrder = LocalDataManager.getSharedInstance().getObjectFromCache(CACHE_KEY_CURRENT_ORDER, Order.class);
            if (mCurrentOrder == null) {
                mCurrentOrder = new Order();
            }
        }
        return mCurrentOrder;
    }

    /**
     * Keeps the order as the order in progress; null drops it.
     */
    public synchronized void updateCurrentOrder(Order order) {
        mCurrentOrder = order;
        // Removing the cache entry keeps a restart from bringing back the dropped order. With the
        // field also null, the next getCurrentOrder finds nothing cached and returns a new empty
        // order.
        if (order == null) {
            LocalDataManager.getSharedInstance().deleteObjectFromCache(CACHE_KEY_CURRENT_ORDER);
        } else {
            LocalDataManager.getSharedInstance().addObjectToCache(CACHE_KEY_CURRENT_ORDER, order, -1L);
        }
    }

    /**
     * The store the customer orders from.
     */
    public Store getCurrentStore() {
        CustomerModule customerModule = ModuleManager.getModule(CustomerModule.NAME);
        return customerModule == null ? null : customerModule.getCurrentStore();
    }

    /**
     * The most items a basket may hold (the market's "maxQttyOnBasket").
     */
    public int getMaxBasketQuantity() {
        // There is no default. A missing or non-numeric parameter makes Integer.parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt(AppParameters.getAppParameter(PARAMETER_MAX_BASKET));
    }
}
