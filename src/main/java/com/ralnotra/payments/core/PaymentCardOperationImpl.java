/*
 * Implements the card-manager interface by splitting work between two helpers. A payment service
 * provider handles add, remove and card details. PaymentOperationsInternal handles profile fetches
 * and card updates. initProvider or initWithDefaultProvider must be called first. Until then the
 * provider calls do nothing and no callback fires.
 */
package com.ralnotra.payments.core;

import android.util.Log;

import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentCardManagerInterface;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentServiceProviderInterface;
import com.ralnotra.mcdcoreapp.payment.model.PaymentCardDetails;
import com.ralnotra.payments.PaymentUtils;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.PaymentCard;

import java.util.List;

public class PaymentCardOperationImpl implements PaymentCardManagerInterface {

    private PaymentServiceProviderInterface paymentServiceProvider;
    private PaymentOperationsInternal mcdPaymentOperations = new PaymentOperationsInternal();
    private static final String METHOD_NOT_USED = "Un-used Method";
    private static final String TAG = "PaymentCardOperation";

    @Override
    public PaymentCardManagerInterface initProvider(PaymentServiceProviderInterface paymentServiceProviderParam) {
        paymentServiceProvider = paymentServiceProviderParam;
        return this;
    }

    @Override
    public PaymentCardManagerInterface initWithDefaultProvider() {
        // Uses the first provider in the build configuration. This may be null when none is
        // configured.
        paymentServiceProvider = PaymentUtils.getDefaultPaymentProvider();
        return this;
    }

    @Override
    public void addCard(Object paymentInputModel, PaymentOperationCallback paymentsOperationInterface) {
        if (paymentServiceProvider != null) {
            paymentServiceProvider.addCard(paymentInputModel, paymentsOperationInterface);
        }
    }

    @Override
    public void addCardForOneTimePayment(Object paymentInputModel, PaymentOperationCallback paymentsOperationInterface) {
        if (paymentServiceProvider != null) {
            paymentServiceProvider.addCardForOneTimePayment(paymentInputModel, paymentsOperationInterface);
        }
    }

    @Override
    public void removeCard(Object paymentInputModel, PaymentOperationCallback paymentsOperationInterface) {
        if (paymentServiceProvider != null) {
            paymentServiceProvider.removeCard(paymentInputModel, paymentsOperationInterface);
        }
    }

    /**
     * This does nothing except log, so no payment happens and the callback is never called.
     */
    @Override
    public void makePayment(Object paymentInputModel, PaymentOperationCallback paymentsOperationInterface) {
        Log.d(TAG, METHOD_NOT_USED);
    }

    @Override
    public void fetchCards(PaymentOperationCallback<CustomerProfile> paymentsOperationInterface) {
        if (mcdPaymentOperations != null) {
            mcdPaymentOperations.fetchProfile(paymentsOperationInterface);
        }
    }

    @Override
    public void markCardFavourite(List<PaymentCard> updatedPayments, PaymentOperationCallback<CustomerProfile> paymentsOperationInterface) {
        if (mcdPaymentOperations != null) {
            mcdPaymentOperations.updateCards(updatedPayments, paymentsOperationInterface);
        }
    }

    @Override
    public PaymentCardDetails getCardDetails(PaymentCard paymentCard) {
        return paymentServiceProvider != null ? paymentServiceProvider.getCardDetails(paymentCard) : null;
    }
}
