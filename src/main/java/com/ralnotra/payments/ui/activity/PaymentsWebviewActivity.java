/*
 * Hosts PaymentWebViewFragment in the same way as the selector activity. onCreate reads the bundle
 * stored under EXTRAS_WEB_PAYMENT_BUNDLE, sets the toolbar's right icon from it and swaps the
 * fragment into payments_webview_container with slide animations. There is no onActivityResult
 * override here.
 */
package com.ralnotra.payments.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.payments.R;
import com.ralnotra.payments.ui.fragment.PaymentWebViewFragment;

public class PaymentsWebviewActivity extends McDBaseActivity {

    private static final String TAG = PaymentsWebviewActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolBarBackBtn();
        // A missing extra gives null, which the launch method handles.
        launchPaymentWebViewFragment(this.getIntent().getBundleExtra("EXTRAS_WEB_PAYMENT_BUNDLE"));
    }

    @Override
    protected void setAccessibilityModeForFragments(int accessibilityMode) {
        Log.d(TAG, "Un-used Method");
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_payment_webview;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.payments_webview_container;
    }

    /**
     * The toolbar is set first and the fragment second, and a null bundle leaves the fragment with
     * no arguments.
     */
    private void launchPaymentWebViewFragment(Bundle paymentsBundle) {
        checkBasketState(paymentsBundle);
        PaymentWebViewFragment paymentWebViewFragment = new PaymentWebViewFragment();
        if (paymentsBundle != null) {
            paymentWebViewFragment.setArguments(paymentsBundle);
        }
        replaceFragment(paymentWebViewFragment, null,
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void checkBasketState(Bundle paymentsBundle) {
        // Same flag order as the selector: the summary flag wins when both are true, and with
        // neither set the icon keeps its current state.
        if (paymentsBundle != null) {
            if (paymentsBundle.getBoolean("CHECKOUT_FLOW_FROM_PAYMENT_SUMMARY", false)) {
                showToolBarRightIconIndicator();
            } else if (paymentsBundle.getBoolean("FROM_POD_SCREEN_CASH_SELECTED", false)) {
                hideToolBarRightIconIndicator();
            }
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.PAYMENT_WEBVIEW;
    }
}
