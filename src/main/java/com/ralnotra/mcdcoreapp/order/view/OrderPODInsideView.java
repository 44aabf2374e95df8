/*
 * Navigation actions: open inside options for an order and store, either bag fee screen, CVV
 * entry, or a cashless check-in lobby for a sale type.
 */
package com.ralnotra.mcdcoreapp.order.view;

import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.storelocator.Store;

public interface OrderPODInsideView {

    void launchInsideOptionsScreen(String orderGUID, Store store);

    void launchBagFeeQuantityScreen(Store store, int orderMediumID, int quantity, int maxAllowed);

    void launchBagFeeScreen(Store store, int code);

    void proceedToCvv();

    void proceedToCashlessCheckInLobby(Order.QRCodeSaleType saleType);

}
