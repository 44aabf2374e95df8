/*
 * Exposes FoundationalOrderManager to core code through IFoundationalOrderManagerHelper. Through
 * it, core code can check whether product prices changed, read the product-unavailable and payment
 * error codes, reach the pending and checked-out orders, start an unattended check-in and mark
 * check-in as in progress. Most calls go to the manager's getInstance() object, so the state they
 * read or change lives there and not in this field-less adapter.
 */
package com.ralnotra.app.core;

import com.ralnotra.mcdcoreapp.helper.interfaces.IFoundationalOrderManagerHelper;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;

import java.util.ArrayList;

public class FoundationalOrderManagerHelperImpl implements IFoundationalOrderManagerHelper {
    @Override
    public boolean isProductPriceChanged(OrderResponse orderResponse) {
        return FoundationalOrderManager.getInstance().isProductPriceChanged(orderResponse);
    }

    @Override
    public ArrayList<Integer> getProductUnavailableCodes() {
        return FoundationalOrderManager.getInstance().getProductUnavailableCodes();
    }

    @Override
    public ArrayList<Integer> getPaymentErrorCodes() {
        return FoundationalOrderManager.getInstance().getPaymentErrorCodes();
    }

    @Override
    public OrderResponse getPendingFoundationalOrderResponse() {
        // Unlike the other methods, this one calls a static method and does not go through
        // getInstance().
        return FoundationalOrderManager.getPendingFoundationalOrderResponse();
    }

    @Override
    public void makeUnAttendedCheckIn(boolean forceCheckIn, AsyncListener<OrderResponse> orderResponseAsyncListener) {
        // The outcome arrives through orderResponseAsyncListener, because the method returns
        // nothing. forceCheckIn is passed along unchanged.
        FoundationalOrderManager.getInstance().makeUnAttendedCheckIn(forceCheckIn, orderResponseAsyncListener);
    }

    @Override
    public Order getCheckedOutOrder() {
        return FoundationalOrderManager.getInstance().getCheckedOutOrder();
    }

    @Override
    public void setIsCheckinInProgress(boolean isProgress) {
        FoundationalOrderManager.getInstance().setIsCheckinInProgress(isProgress);
    }
}
