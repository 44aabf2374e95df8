/*
 * Groups a store id, a menu daypart, an order and its order response into one object with plain
 * getters and setters. No code here links the fields; the store id starts at 0 and the others at
 * null until set.
 */
package com.ralnotra.mcdcoreapp.offer.model;

import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;

public class PromotionBasketInfo extends AppModel {
    private int mStoreId;
    private MenuTypeCalendarItem mDaypart;
    private Order mOrder;
    private OrderResponse mOrderResponse;

    public int getStoreId() {
        return mStoreId;
    }

    public void setStoreId(int pStoreId) {
        mStoreId = pStoreId;
    }

    public MenuTypeCalendarItem getDaypart() {
        return mDaypart;
    }

    public void setDaypart(MenuTypeCalendarItem pDaypart) {
        mDaypart = pDaypart;
    }

    public Order getOrder() {
        return mOrder;
    }

    public void setOrder(Order pOrder) {
        mOrder = pOrder;
    }

    public OrderResponse getOrderResponse() {
        return mOrderResponse;
    }

    public void setOrderResponse(OrderResponse pOrderResponse) {
        mOrderResponse = pOrderResponse;
    }
}
