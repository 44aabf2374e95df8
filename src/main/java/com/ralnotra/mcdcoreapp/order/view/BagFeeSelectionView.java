/*
 * View contract for the bag-fee step of checkout. It receives order responses together with any
 * error and stage flags, takes an order product to set up, and is told which next screen to open:
 * CVV entry, inside options, curbside number, or the cashless check-in lobby.
 */
package com.ralnotra.mcdcoreapp.order.view;

import com.ralnotra.mcdcoreapp.view.BaseView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;

public interface BagFeeSelectionView extends BaseView {

    void handleResponse(OrderResponse orderResponse, AsyncException asyncException, boolean isCheckoutResponse, String orderStage, boolean checkRewardsAvailability);

    void proceedToCvv();

    void launchInsideOptionsScreen(String amount, Store store);

    void launchCurbsideNumberScreen();

    void setUpOrderProduct(OrderProduct orderProduct);

    void proceedToCashlessCheckInLobby(Order.QRCodeSaleType qrCodeSaleType);
}
