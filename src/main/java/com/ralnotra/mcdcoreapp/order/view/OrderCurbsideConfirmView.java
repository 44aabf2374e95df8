/*
 * Screen actions for curbside ordering: open the curbside number screen for a payment card, or
 * open either bag fee screen for a store.
 */
package com.ralnotra.mcdcoreapp.order.view;

import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.storelocator.Store;

public interface OrderCurbsideConfirmView{

    void launchCurbsideNumberScreen(PaymentCard paymentCard);

    void launchBagFeeQuantityScreen(Store store, int orderMediumID, int quantity, int maxAllowed);

    void launchBagFeeScreen(Store store, int code);
}
