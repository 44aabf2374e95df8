/*
 * Shows a pickup order receipt in the base activity's fragment container, picking one of two
 * receipt fragments by the "FROM_ALL_ORDERS" intent flag and passing the order and status ints on
 * as fragment arguments. onCreate shows the toolbar back button and then builds the receipt.
 * onActivityResult sends a successful cancel result back to the home screen and a successful
 * invoice result to the all-orders fragment for a refresh. That fragment is kept in a field only
 * when its branch was taken.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.fragment.PickupFromAllOrdersReceiptFragment;
import com.ralnotra.mcdcoreapp.order.fragment.PickupOrderReceiptFragment;

public class PickupOrderReceiptActivity extends McDBaseActivity {

    /**
     * Request code for results that should refresh the all-orders receipt; it must not collide
     * with CANCEL_ORDER_REQUEST_CODE, which is handled separately below.
     */
    public static int INVOICE_REQ_CODE = 25;
    /**
     * Set only by the all-orders branch of launchOrderReceipt and null otherwise, which is why
     * onActivityResult checks it before calling refreshUI.
     */
    private PickupFromAllOrdersReceiptFragment mPickupFromAllOrdersReceiptFragment;

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_inperson_deals_redemption;
    }

    /**
     * Empty body, so the accessibility mode passed in never reaches the receipt fragments.
     */
    @Override
    protected void setAccessibilityModeForFragments(int accessibilityMode) {

    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.deals_redemption_layout_holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolBarBackBtn();
        launchOrderReceipt();
    }

    private void launchOrderReceipt() {
        Bundle bundle = new Bundle();
        // Missing int extras default to -1 and are passed to the fragment as they are. Both
        // branches use the tag "ORDER_DETAILS" and the same slide animations, so back navigation
        // looks the same either way.
        if (getIntent().getBooleanExtra("FROM_ALL_ORDERS", false)) {
            bundle.putInt("CUSTOMER_ORDER_STATUS", getIntent().getIntExtra("CUSTOMER_ORDER_STATUS", -1));
            bundle.putInt("PICKUP_STATUS", getIntent().getIntExtra("PICKUP_STATUS", -1));
            mPickupFromAllOrdersReceiptFragment = new PickupFromAllOrdersReceiptFragment();
            mPickupFromAllOrdersReceiptFragment.setArguments(bundle);
            replaceFragment(mPickupFromAllOrdersReceiptFragment,
                    "ORDER_DETAILS", R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            PickupOrderReceiptFragment pickupOrderReceiptFragment = new PickupOrderReceiptFragment();
            // This branch forwards "CUSTOMER_ORDER" where the all-orders branch forwards
            // "CUSTOMER_ORDER_STATUS", so each fragment reads a different key.
            bundle.putInt("CUSTOMER_ORDER", getIntent().getIntExtra("CUSTOMER_ORDER", -1));
            bundle.putInt("PICKUP_STATUS", getIntent().getIntExtra("PICKUP_STATUS", -1));
            pickupOrderReceiptFragment.setArguments(bundle);
            replaceFragment(pickupOrderReceiptFragment, "ORDER_DETAILS", R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.PICKUP_ORDER_RECEIPT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful CANCEL_ORDER_REQUEST_CODE result returns to HomeActivity, and CLEAR_TOP drops the activities
        // stacked above an existing home instance.
        if(requestCode == AppCoreConstants.CANCEL_ORDER_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }else if(requestCode == INVOICE_REQ_CODE){
            // Results other than RESULT_OK are ignored for both request codes.
            if(resultCode == Activity.RESULT_OK){
                if(mPickupFromAllOrdersReceiptFragment != null){
                    mPickupFromAllOrdersReceiptFragment.refreshUI();
                }
            }
        }
    }

}
