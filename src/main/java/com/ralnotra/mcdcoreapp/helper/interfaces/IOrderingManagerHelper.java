/*
 * Read access to the current order and basket, plus price formatting, so core screens can show the
 * basket without touching the ordering classes. setCheckInError is the one write: it flags a
 * failed check-in for later reads.
 */
package com.ralnotra.mcdcoreapp.helper.interfaces;

import com.ralnotra.sdk.modules.models.Order;

/**
 * The current order and basket as the core screens see them, given by the app (see DataSourceHelperModel).
 */
public interface IOrderingManagerHelper {

    boolean isBasketError();

    boolean isBasketEmpty();

    void setCheckInError(boolean isCheckInError);

    Order getCurrentOrder();

    String getBasketPrice();

    int getCurrentOrderCacheState();

    String getPriceWithCurrencyFormat(String price);

    Order duplicateOrder(Order order);
}
