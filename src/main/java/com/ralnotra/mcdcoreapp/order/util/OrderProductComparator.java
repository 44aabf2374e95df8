package com.ralnotra.mcdcoreapp.order.util;

import com.ralnotra.sdk.modules.models.OrderProduct;

import java.util.Comparator;

/**
 * Utility class to compare products while sorting them.
 *
 */
class OrderProductComparator implements Comparator<OrderProduct> {

    /**
     * Compares two {@link OrderProduct} objects
     *
     *
     * @param orderProduct1 Input product 1.
     * @param orderProduct2 Input product 2.
     * @return -1,0, 1
     */
    @Override
    public int compare(OrderProduct orderProduct1, OrderProduct orderProduct2) {
        return compareProducts(orderProduct1, orderProduct2);
    }

    /**
     * Returns 0 for matching products, otherwise orders them by basket position.
     *
     * @param orderProduct1 Input product 1.
     * @param orderProduct2 Input product 2.
     * @return -1,0, 1
     */
    public int compareProducts(OrderProduct orderProduct1, OrderProduct orderProduct2) {
        // Products the ordering manager sees as matching compare equal; others are ordered by
        // basket position, and distinct products at the same position compare equal.
        return !OrderingManager.getInstance().compareOrderProducts(orderProduct1, orderProduct2, false) ? (orderProduct1.getBasketPosition() < orderProduct2.getBasketPosition() ? -1 : (orderProduct1.getBasketPosition() > orderProduct2.getBasketPosition() ? 1 : 0)) : 0;
    }
}
