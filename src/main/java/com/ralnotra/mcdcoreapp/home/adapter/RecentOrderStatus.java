/*
 * Holds a customer order together with an optional delivery status and remark. generateOrder asks
 * OrderHelperExtended to turn the customer order into an Order through the "Ordering" module, and
 * the result is stored only when it arrives without an error. getOrder returns null until that
 * callback has succeeded. The other fields are set only in the constructors.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import com.ralnotra.mcdcoreapp.order.util.OrderHelperExtended;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.DeliveryStatusResponse;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.ordering.OrderingModule;

public class RecentOrderStatus {

    private DeliveryStatusResponse mDeliveryResponse;

    private CustomerOrder mCustomerOrder;

    private Order mOrder;

    private String mOrderRemark;

    public RecentOrderStatus(CustomerOrder order, DeliveryStatusResponse deliveryResponse, String orderRemark) {
        mCustomerOrder = order;
        mDeliveryResponse = deliveryResponse;
        mOrderRemark = orderRemark;
    }

    /**
     * Leaves the delivery response and the remark null.
     */
    public RecentOrderStatus(CustomerOrder order) {
        mCustomerOrder = order;
    }

    public String getOrderRemark() {
        return mOrderRemark;
    }

    public CustomerOrder getCustomerOrder() {
        return mCustomerOrder;
    }

    public DeliveryStatusResponse getDeliveryResponse() {
        return mDeliveryResponse;
    }

    public Order getOrder() {
        return mOrder;
    }

    public void generateOrder() {
        // Once an order is stored, later calls do nothing; a call made before the first response
        // arrives starts another conversion, because mOrder is set only in the callback.
        if (mOrder == null) {
            // The module is cast from ModuleManager's lookup by the name "Ordering".
            OrderingModule orderModule = (OrderingModule) ModuleManager.getModule("Ordering");
            OrderHelperExtended.fromCustomerOrder(mCustomerOrder, orderModule, new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    // The response object is cast to Order before it is checked.
                    storeOrder((Order) o, asyncToken, e);
                }

                public void storeOrder(Order order, AsyncToken asyncToken, AsyncException e) {
                    // A null result or an error leaves mOrder null, so a later generateOrder call
                    // tries again.
                    if (order != null && e == null) {
                        mOrder = order;
                    }
                }
            });
        }
    }
}
