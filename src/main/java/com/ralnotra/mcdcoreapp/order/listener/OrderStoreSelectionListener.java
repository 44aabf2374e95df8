/*
 * Single callback that receives a store ID along with an integer failure code.
 */
package com.ralnotra.mcdcoreapp.order.listener;

public interface OrderStoreSelectionListener {
    void onResponse(String storeId, int orderFailureCode);
}
