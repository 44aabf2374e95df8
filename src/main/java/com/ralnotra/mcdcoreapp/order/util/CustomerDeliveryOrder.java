/*
 * Bundles a placed order and the server's response into one model for a delivery order. The
 * constructor converts the order into a customer order through the ordering manager singleton. It
 * also copies the address building, display order number, payment mode and price type. Afterwards
 * the values are read through getters; order number and price type can only be set at
 * construction.
 */
package com.ralnotra.mcdcoreapp.order.util;

import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentMethod;

public class CustomerDeliveryOrder extends AppModel {

    private String mDeliveryAddress;
    private CustomerOrder mCustomerOrder;
    private OrderResponse mOrderResponse;
    /**
     * Starts as "" so getOrderNumber returns an empty string, not null, when the constructor
     * cannot read a number from the response.
     */
    private String mOrderNumber = "";
    private PaymentMethod.PaymentMode mPaymentMode;
    private Order.PriceType mPriceType;


    public CustomerDeliveryOrder(Order placedOrder, OrderResponse orderResponse) {
        mCustomerOrder = OrderingManager.getInstance().fromOrderToCustomerOrder(placedOrder);
        mOrderResponse = orderResponse;
        if (placedOrder != null && placedOrder.getDeliveryAddress() != null)
            mDeliveryAddress = placedOrder.getDeliveryAddress().getAddressElementValue(AddressElementType.Building);
        // A null response or any exception thrown by getDisplayOrderNumber is caught and printed,
        // leaving the order number at "".
        try {
            mOrderNumber = mOrderResponse.getDisplayOrderNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPaymentMode = placedOrder.getPaymentMode();
        mPriceType = placedOrder.getPriceType();
    }

    public String getDeliveryAddress() {
        return mDeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.mDeliveryAddress = deliveryAddress;
    }

    public CustomerOrder getCustomerOrder() {
        return mCustomerOrder;
    }

    public void setCustomerOrder(CustomerOrder customerOrder) {
        this.mCustomerOrder = customerOrder;
    }

    public OrderResponse getOrderResponse() {
        return mOrderResponse;
    }

    public void setOrderResponse(OrderResponse orderResponse) {
        this.mOrderResponse = orderResponse;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public void setPaymentMode(PaymentMethod.PaymentMode mPaymentMode) {
        this.mPaymentMode = mPaymentMode;
    }

    public PaymentMethod.PaymentMode getPaymentMode() {
        return mPaymentMode;
    }

    public Order.PriceType getPriceType() {
        return mPriceType;
    }
}
