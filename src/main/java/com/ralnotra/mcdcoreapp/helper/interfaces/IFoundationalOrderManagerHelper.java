/*
 * Exposes the check-in order state and the check-in call to the core screens. The unattended
 * check-in reports back asynchronously, and the two error-code lists let callers sort a failed
 * response into product-unavailable or payment cases.
 */
package com.ralnotra.mcdcoreapp.helper.interfaces;

import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import java.util.ArrayList;

/**
 * The check-in order functions that the core screens use, given by the app (see DataSourceHelperModel).
 */
public interface IFoundationalOrderManagerHelper {

    boolean isProductPriceChanged(OrderResponse orderResponse);

    ArrayList<Integer> getProductUnavailableCodes();

    ArrayList<Integer> getPaymentErrorCodes();

    OrderResponse getPendingFoundationalOrderResponse();

    /**
     * forceCheckIn is passed through to the implementation. The response or the exception arrives
     * in the listener, not as a return value.
     */
    void makeUnAttendedCheckIn(boolean forceCheckIn, AsyncListener<OrderResponse> orderResponseAsyncListener);

    Order getCheckedOutOrder();

    void setIsCheckinInProgress(boolean isProgress);
}
