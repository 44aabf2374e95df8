/*
 * Plain carrier for an order request: store, order type, day part, address, expected delivery
 * time, cart items, promotions and beCode.
 */
package com.elrotia.order.model.order;

import java.util.List;

public class OrderInput {

    public String storeCode;
    public String orderType;
    public String dayPartCode;
    public String addressId;
    public String expectDeliveryTime;

    public List<CartItem> cartItems;
    public List<PromotionItem> promotionList;

    public String beCode;
}
