/*
 * Routes an inside order after the customer chooses take-out or eat-in. Take-out first asks the
 * validation engine about bag fees and may show a bag-fee screen; eat-in never does. Both paths
 * that skip bag fees clear temporary bag-fee data in the order manager. They then open the inside
 * options screen when table service is enabled for that sale type, or else go to lobby check-in,
 * which asks for the CVV first when the order helper says it is needed.
 */
package com.ralnotra.mcdcoreapp.order.presenter;

import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.util.CheckInValidationEngine;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.view.OrderPODInsideView;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.storelocator.Store;

public class OrderPODInsidePresenter {

    private OrderPODInsideView mView;

    private CheckInValidationEngine mCheckInValidationEngine;

    public OrderPODInsidePresenter(OrderPODInsideView podInsideView,
                                   CheckInValidationEngine checkInValidationEngine) {
        mCheckInValidationEngine = checkInValidationEngine;
        mView = podInsideView;
    }

    /**
     * Handles the Bag It Up (TakeOut) flow.
     * <p>
     * If bag fee is enabled for the store, the bag fee screen logic is executed.
     * Otherwise the table service flow for TakeOut is checked.
     *
     * @param config config details
     * @param store  store details
     */
    public void handleBagItUpFlow(ServerConfig config, Store store, int count) {

        final Order.QRCodeSaleType takeOut = Order.QRCodeSaleType.TakeOut;

        if (mCheckInValidationEngine.isBagFeeEnabled(config, store)) {
            handleFlowWithBagFee(config, store, count, takeOut);
        } else {
            handleFlowWithoutBagFeeForBagItUp(takeOut, store);
        }
    }

    /**
     * Handles the Eat In flow.
     */
    public void handleEatInFlow(Store store) {
        final Order.QRCodeSaleType eatIn = Order.QRCodeSaleType.EatIn;
        handleFlowWithoutBagFeeForEatIn(eatIn, store);
    }

    /**
     * Unlike the curbside presenter, the support type must match "option" or "quantity" exactly,
     * case included. Other values, including null, fall back to the no-bag-fee take-out path. For
     * "quantity", both bounds must be present in the config; if either is missing, no screen is
     * launched at all.
     */
    private void handleFlowWithBagFee(ServerConfig config, Store store, int count, Order.QRCodeSaleType saleType) {

        final String mBagFeeSupportType = (String) (config.getValueForKey("user_interface.order.bagFee.bagFeeSupportType"));
        if ("option".equals(mBagFeeSupportType)) {
            mView.launchBagFeeScreen(store, count);
        } else if ("quantity".equals(mBagFeeSupportType)) {
            if (config.getValueForKey("user_interface.order.bagFee.minBagQuantity") != null &&
                    config.getValueForKey("user_interface.order.bagFee.maxBagQuantity") != null) {
                final int minBagQuantity = config.getIntForKey("user_interface.order.bagFee.minBagQuantity");
                final int maxBagQuantity = config.getIntForKey("user_interface.order.bagFee.maxBagQuantity");
                mView.launchBagFeeQuantityScreen(store, count, minBagQuantity, maxBagQuantity);
            }
        } else {
            handleFlowWithoutBagFeeForBagItUp(saleType, store);
        }
    }

    private void handleFlowWithoutBagFeeForEatIn(Order.QRCodeSaleType saleType, Store store) {
        // Runs before either branch, so both the options screen and lobby check-in start without
        // temporary bag-fee data.
        FoundationalOrderManager.invalidateTempDataForBagFee();

        if (mCheckInValidationEngine.isTableServiceEnabledForEatIn(store)) {
            // The enum constant name, such as "EatIn", is passed as the sale type string.
            mView.launchInsideOptionsScreen(saleType.name(), store);
        } else {
            initiateLobbyCheckIn(saleType);
        }
    }

    private void handleFlowWithoutBagFeeForBagItUp(Order.QRCodeSaleType saleType, Store store) {
        FoundationalOrderManager.invalidateTempDataForBagFee();

        if (mCheckInValidationEngine.isTableServiceEnabledForTakeOut(store)) {
            mView.launchInsideOptionsScreen(saleType.name(), store);
        } else {
            initiateLobbyCheckIn(saleType);
        }
    }

    private void initiateLobbyCheckIn(Order.QRCodeSaleType saleType) {
        if (OrderHelper.checkIfCvvNeeded()) {
            mView.proceedToCvv();
        } else {
            mView.proceedToCashlessCheckInLobby(saleType);
        }
    }
}
