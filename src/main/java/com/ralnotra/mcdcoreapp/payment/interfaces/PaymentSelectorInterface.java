/*
 * One call launches the selector from the given activity; its answer comes back tagged with
 * requestCode, and paymentsBundle carries the payment data in.
 */
package com.ralnotra.mcdcoreapp.payment.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that lets the customer choose how to pay, opened for a result.
 */
public interface PaymentSelectorInterface {
    void loadPaymentOptions(Activity activity, int requestCode, Bundle paymentsBundle);
}
