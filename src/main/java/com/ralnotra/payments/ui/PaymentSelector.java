/*
 * Implements the payment-selector interface by starting PaymentSelectorActivity for a result and
 * passing the caller's bundle along unchanged.
 */
package com.ralnotra.payments.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentSelectorInterface;
import com.ralnotra.payments.ui.activity.PaymentSelectorActivity;
import com.ralnotra.sdk.McDonalds;

public class PaymentSelector implements PaymentSelectorInterface {
    @Override
    public void loadPaymentOptions(Activity activity, int requestCode, Bundle paymentsBundle) {
        Intent paymentSelectorIntent = new Intent(McDonalds.getContext(), PaymentSelectorActivity.class);
        // The key must match the one PaymentSelectorActivity reads in onCreate, and the activity
        // must be a BaseActivity or the cast below throws ClassCastException.
        paymentSelectorIntent.putExtra("EXTRAS_PAYMENT_BUNDLE", paymentsBundle);
        ((BaseActivity) activity).launchActivityWithAnimation(paymentSelectorIntent, requestCode);
    }
}
