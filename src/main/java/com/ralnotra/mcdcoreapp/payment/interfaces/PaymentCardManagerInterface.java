/*
 * Contract for handling a customer's stored payment cards. The two init methods choose the
 * provider and return the manager, so a call can be chained onto them before any card operation.
 * Card and payment operations take an untyped input and report through a PaymentOperationCallback.
 * Fetching cards and marking favourites answer with the customer profile.
 */
package com.ralnotra.mcdcoreapp.payment.interfaces;

import com.ralnotra.mcdcoreapp.payment.model.PaymentCardDetails;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.PaymentCard;

import java.util.List;

/**
 * The customer's payment cards, through a payment service provider (the configured default one,
 * or one given).
 */
public interface PaymentCardManagerInterface {
    PaymentCardManagerInterface initProvider(PaymentServiceProviderInterface provider);

    PaymentCardManagerInterface initWithDefaultProvider();

    void addCard(Object paymentInput, PaymentOperationCallback callback);

    void addCardForOneTimePayment(Object paymentInput, PaymentOperationCallback callback);

    void removeCard(Object paymentInput, PaymentOperationCallback callback);

    void makePayment(Object paymentInput, PaymentOperationCallback callback);

    void fetchCards(PaymentOperationCallback<CustomerProfile> callback);

    void markCardFavourite(List<PaymentCard> cards, PaymentOperationCallback<CustomerProfile> callback);

    /**
     * Answers directly, unlike the callback-based operations above.
     */
    PaymentCardDetails getCardDetails(PaymentCard card);
}
