/*
 * Hosts PaymentMethodsSelectorFragment in a single container. onCreate reads the bundle stored
 * under EXTRAS_PAYMENT_BUNDLE, sets the toolbar's right icon from its flags and swaps in the
 * fragment with slide animations. A cancelled result for request 1001 with the basket flag set
 * ends this activity and returns the same flag. Other results are handed to the fragment in the
 * container.
 */
package com.ralnotra.payments.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.payments.R;
import com.ralnotra.payments.ui.fragment.PaymentMethodsSelectorFragment;

public class PaymentSelectorActivity extends McDBaseActivity {

    private static final String TAG = PaymentSelectorActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolBarBackBtn();
        launchPaymentFragment(this.getIntent().getBundleExtra("EXTRAS_PAYMENT_BUNDLE"));
    }


    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_payment_methods;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.payments_selector_container;
    }

    @Override
    protected void setAccessibilityModeForFragments(int accessibilityMode) {
        Log.d(TAG, "Un-used Method");
    }

    /**
     * The toolbar state is set before the fragment is added, and a null bundle leaves the fragment
     * with no arguments and the toolbar untouched.
     */
    private void launchPaymentFragment(Bundle paymentsBundle) {
        checkBasketState(paymentsBundle);
        PaymentMethodsSelectorFragment paymentMethodsSelectorFragment = new PaymentMethodsSelectorFragment();
        if (paymentsBundle != null) {
            paymentMethodsSelectorFragment.setArguments(paymentsBundle);
        }
        replaceFragment(paymentMethodsSelectorFragment, null,
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Shows or hides the basket icon depending on the checkout flow.
     *
     * @param paymentsBundle bundle
     */
    private void checkBasketState(Bundle paymentsBundle) {
        // The summary flag is checked first, so when both flags are true the icon is shown, and
        // when neither is set the icon keeps its current state.
        if (paymentsBundle != null) {
            if (paymentsBundle.getBoolean("CHECKOUT_FLOW_FROM_PAYMENT_SUMMARY", false)) {
                showToolBarRightIconIndicator();
            } else if (paymentsBundle.getBoolean("FROM_POD_SCREEN_CASH_SELECTED", false)) {
                hideToolBarRightIconIndicator();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled 1001 result with no data is dropped here and never reaches the fragment.
        if (requestCode == 1001 && (resultCode == RESULT_CANCELED)) {
            if (data != null) {
                if (data.getBooleanExtra("PAYMENT_IS_BASKET_ICON_CLICKED", false)) {
                    cancelCheckoutFlowAndFinish();
                } else {
                    // Relies on the fragment added in onCreate still being in the container, since
                    // findFragmentById returns null for an empty one.
                    getSupportFragmentManager().findFragmentById(getFragmentContainerId()).onActivityResult(requestCode, resultCode, data);
                }
            }
        }else {
            getSupportFragmentManager().findFragmentById(getFragmentContainerId()).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void cancelCheckoutFlowAndFinish() {
        Intent intent = new Intent();
        // Returns the same extra that onActivityResult checks, so a caller built like this one
        // cancels in turn instead of forwarding the result to its fragment.
        intent.putExtra("PAYMENT_IS_BASKET_ICON_CLICKED", true);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.PAYMENT_SELECTOR;
    }
}
