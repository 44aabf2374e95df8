/*
 * Receives one of three outcomes of an asynchronous payment operation. The two payment defaults
 * forward to the general methods, so an implementation only has to supply onSuccess, onError and
 * onCancelled.
 */
package com.ralnotra.mcdcoreapp.payment.interfaces;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;

/**
 * The outcome of a payment operation (a card added or removed, a payment made): its result, an
 * error, or the customer's cancelling.
 */
public interface PaymentOperationCallback<T> {
    void onSuccess(T result, AsyncToken token);

    void onError(AsyncException exception);

    void onCancelled();

    /**
     * A payment went through: the same as {@link #onSuccess} without a token.
     */
    default void onPaymentSuccess(T result) {
        // Passes a null token, so onSuccess implementations must accept one.
        onSuccess(result, null);
    }

    /**
     * A payment failed: the same as {@link #onError}.
     */
    default void onPaymentError(AsyncException exception) {
        onError(exception);
    }
}
