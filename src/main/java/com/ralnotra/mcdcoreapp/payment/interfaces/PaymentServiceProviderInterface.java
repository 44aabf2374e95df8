/*
 * Generic contract for a provider that a card manager can delegate to. The type parameters let
 * each provider pick its own input and result types: adds share one result type, and removals and
 * payments share another. Card details come back directly rather than through a callback.
 */
package com.ralnotra.mcdcoreapp.payment.interfaces;

import com.ralnotra.mcdcoreapp.payment.model.PaymentCardDetails;
import com.ralnotra.sdk.modules.models.PaymentCard;

/**
 * A payment service provider: adds and removes cards and makes payments from an input (I),
 * answering adds with O and the rest with P, and tells a card's details.
 */
public interface PaymentServiceProviderInterface<I, O, P> {
    void addCard(I input, PaymentOperationCallback<O> callback);

    void addCardForOneTimePayment(I input, PaymentOperationCallback<O> callback);

    void removeCard(I input, PaymentOperationCallback<P> callback);

    void makePayment(I input, PaymentOperationCallback<P> callback);

    PaymentCardDetails getCardDetails(PaymentCard card);
}
