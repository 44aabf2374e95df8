/*
 * Gives core code access to the ordering basket through IOrderingManagerHelper. That covers the
 * basket error and empty checks, the current order and its cache state, the basket price, order
 * duplication and the check-in error flag. Every call except price formatting goes to
 * OrderingManager's getInstance() object.
 */
package com.ralnotra.app.core;

import com.ralnotra.mcdcoreapp.helper.interfaces.IOrderingManagerHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.sdk.modules.models.Order;

public class OrderingManagerHelperImplementation implements IOrderingManagerHelper {

    @Override
    public boolean isBasketError() {
        return OrderingManager.getInstance().isBasketError();
    }

    @Override
    public boolean isBasketEmpty() {
        return OrderingManager.getInstance().isBasketEmpty();
    }

    @Override
    public void setCheckInError(boolean isCheckInError) {
        OrderingManager.getInstance().setCheckInError(isCheckInError);
    }

    @Override
    public Order getCurrentOrder() {
        return OrderingManager.getInstance().getCurrentOrder();
    }

    @Override
    public String getBasketPrice() {
        return OrderingManager.getInstance().getBasketPrice();
    }

    @Override
    public int getCurrentOrderCacheState() {
        return OrderingManager.getInstance().getCurrentOrderCacheState();
    }

    /**
     * This is the only method not routed through OrderingManager. The price string goes straight
     * to the static PriceUtil.
     */
    @Override
    public String getPriceWithCurrencyFormat(String price) {
        return PriceUtil.getPriceWithCurrencyFormat(price);
    }

    @Override
    public Order duplicateOrder(Order order) {
        return OrderingManager.getInstance().duplicateOrder(order);
    }
}
