/*
 * Chooses the next screen when a curbside order goes ahead with a card payment. When the
 * validation engine reports bag fees enabled for the store, the configured support type selects a
 * bag-fee choice screen or a bag quantity screen. Otherwise, and for any other support type, the
 * view goes straight to the curbside number screen with the card.
 */
package com.ralnotra.mcdcoreapp.order.presenter;

import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.util.CheckInValidationEngine;
import com.ralnotra.mcdcoreapp.order.view.OrderCurbsideConfirmView;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.storelocator.Store;

public class OrderCurbsideConfirmPresenter
{
    private OrderCurbsideConfirmView mOrderCurbsideConfirmView;
    private CheckInValidationEngine  mCheckInValidationEngine;

    public OrderCurbsideConfirmPresenter(OrderCurbsideConfirmView orderCurbsideConfirmView, CheckInValidationEngine checkInValidationEngine){
        mOrderCurbsideConfirmView = orderCurbsideConfirmView;
        mCheckInValidationEngine = checkInValidationEngine;
    }

    public void proceedToCardPaymentFlow(PaymentCard paymentCard, ServerConfig serverConfig, Store store, int cartCount) {
        if(mCheckInValidationEngine.isBagFeeEnabled(serverConfig, store)){
            handleFlowWithBagFee(serverConfig, store, cartCount,paymentCard);
        } else {
            mOrderCurbsideConfirmView.launchCurbsideNumberScreen(paymentCard);
        }
    }

    /**
     * Matching is case-insensitive here, so "Quantity" also selects the quantity screen. The min
     * and max bounds are read as ints without a presence check, and the card is passed on only to
     * the number screen.
     */
    private void handleFlowWithBagFee(ServerConfig serverConfig, Store store, int cartCount, PaymentCard card) {

        final String mBagFeeSupportType = (String) (serverConfig.getValueForKey("user_interface.order.bagFee.bagFeeSupportType"));
        if (!AppCoreUtils.isEmpty(mBagFeeSupportType) && mBagFeeSupportType.equalsIgnoreCase("option")) {
            mOrderCurbsideConfirmView.launchBagFeeScreen(store, cartCount);
        } else if (!AppCoreUtils.isEmpty(mBagFeeSupportType) && mBagFeeSupportType.equalsIgnoreCase("quantity")) {
            final int minBagQuantity = serverConfig.getIntForKey("user_interface.order.bagFee.minBagQuantity");
            final int maxBagQuantity = serverConfig.getIntForKey("user_interface.order.bagFee.maxBagQuantity");
            mOrderCurbsideConfirmView.launchBagFeeQuantityScreen(store, cartCount,minBagQuantity,maxBagQuantity);
        } else  {
            mOrderCurbsideConfirmView.launchCurbsideNumberScreen(card);
        }
    }
}
