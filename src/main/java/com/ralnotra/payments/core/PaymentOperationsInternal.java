/*
 * Package-private bridge that runs profile fetches and card updates through the app's account and
 * payment helpers. It turns their AsyncListener results into PaymentOperationCallback success or
 * error calls through notifyCallback.
 */
package com.ralnotra.payments.core;

import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.payments.PaymentHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.PaymentCard;

import java.util.List;

/* package */ class PaymentOperationsInternal {

    void fetchProfile(final PaymentOperationCallback<CustomerProfile> paymentOperationCallback) {
        // Asks AccountHelper for a fresh customer profile rather than relying on a cached one.
        AccountHelper.getUpdatedCustomerProfile(new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(CustomerProfile o, AsyncToken token, AsyncException exception) {
                this.handleResponse(o, token, exception);
            }

            public void handleResponse(CustomerProfile profile, AsyncToken token, AsyncException exception) {
                notifyCallback(profile, token, exception, paymentOperationCallback);
            }
        });
    }

    void updateCards(List<PaymentCard> updatedPayments, final PaymentOperationCallback<CustomerProfile> paymentOperationCallback) {
        // Goes through PaymentHelper, which sends the list to the Customer module and returns the
        // updated profile.
        PaymentHelper.updatePaymentCard(updatedPayments, new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(CustomerProfile o, AsyncToken token, AsyncException exception) {
                notifyCallback(o, token, exception, paymentOperationCallback);
            }
        });
    }

    /**
     * Non-null data wins, so a result with both data and an exception counts as success. When both
     * are null, or the callback is null, nothing is called and the caller gets no notification.
     */
    private <T> void notifyCallback(T data, AsyncToken token, AsyncException exception, PaymentOperationCallback<T> paymentOperationCallback) {
        if(paymentOperationCallback != null) {
            if(data != null) {
                paymentOperationCallback.onSuccess(data, token);
            } else if(exception != null) {
                paymentOperationCallback.onError(exception);
            }
        }
    }

}
