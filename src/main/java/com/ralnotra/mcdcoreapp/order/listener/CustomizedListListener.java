/*
 * Callback that receives the OrderProduct picked from a list.
 */
package com.ralnotra.mcdcoreapp.order.listener;

import com.ralnotra.sdk.modules.models.OrderProduct;

public interface CustomizedListListener {

    void onSelectionMade(OrderProduct selectedProduct);
}
