/*
 * Shows the receipt for a delivery order. It copies the launch extras into fields, puts them into
 * one argument bundle, and hosts either the receipt fragment or the all-orders receipt fragment.
 * For a cancel result it moves on to the all-orders list or Home and passes on the cancel status,
 * and for an invoice result it refreshes the all-orders fragment.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderReceiptFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderReceiptFromAllOrdersFragment;

/**
 * This activity manages receipt fragment which show order status, order details for customer.
 */
public class OrderReceiptActivity extends McDBaseActivity {

    /**
     * Created in launchOrderReceipt on every path. onBackPressed calls it directly outside the
     * all-orders case, so that call needs it non-null.
     */
    private OrderReceiptFragment mOrderReceiptFragment;

    // Order Confirmation Params
    private String[] mDeliveryOrderParams;
    private String[] mCustomerInfo;
    private boolean mFromOrderDeliveryConfirmScreen;
    private boolean mFromHomeScreen;
    private boolean mFromAllOrders;
    /**
     * -1 when no order key was passed. It is sent on to the fragment as CUSTOMER_ORDER.
     */
    private int mKey = -1;
    private boolean mIsDelivery;
    /**
     * Defaults to 0 when order_status is absent.
     */
    private int mStatus;
    private boolean invoiceRequested;

    private static final String TAG = OrderReceiptActivity.class.getSimpleName();

    /**
     * Public, static and not final; onActivityResult compares requestCode with it to detect an
     * invoice result.
     */
    public static int INVOICE_REQ_CODE = 25;
    private OrderReceiptFromAllOrdersFragment mOrderReceiptFromAllOrdersFragment;

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_inperson_deals_redemption;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.deals_redemption_layout_holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showToolBarTitle(getString(R.string.mcd_delivery));

        initExtras();
        showToolBarBackBtn();

        // Extras are passed to the fragment only when coming from the delivery confirmation screen,
        // Home or all-orders; any other caller gets an empty Bundle, so CUSTOMER_ORDER
        // stays at its -1 default.
        if (mFromOrderDeliveryConfirmScreen || mFromHomeScreen || mFromAllOrders) {
            passArgstoFragment();
        } else {
            launchOrderReceipt(new Bundle());
        }
    }

    /**
     * Puts every field read by initExtras into the bundle under the same keys it arrived with, so
     * the fragment reads the caller's values directly.
     */
    private void passArgstoFragment() {
        Bundle args = new Bundle();

        args.putBoolean("FROM_ORDER_DELIVERY_CONFIRMATION", mFromOrderDeliveryConfirmScreen);
        args.putBoolean("FROM_HOME_SCREEN", mFromHomeScreen);
        args.putStringArray("DELIVERY_ORDER_CUSTOMER_INFO", mCustomerInfo);
        args.putStringArray("DELIVERY_ORDER_NUMBER", mDeliveryOrderParams);
        args.putBoolean("FROM_ALL_ORDERS", mFromAllOrders);
        args.putInt("CUSTOMER_ORDER", mKey);
        args.putBoolean("IS_DELIVERY", mIsDelivery);
        args.putInt("order_status", mStatus);
        args.putBoolean("DELIVERY_ORDER_INVOICE", invoiceRequested);

        launchOrderReceipt(args);

    }

    /**
     * Init extracted values
     */
    private void initExtras() {
        // If the intent is null, every field keeps its declared default, for example mKey stays -1
        // and the flags stay false.
        if (getIntent() != null) {
            mDeliveryOrderParams = getIntent().getStringArrayExtra("DELIVERY_ORDER_NUMBER");
            mFromOrderDeliveryConfirmScreen = getIntent().getBooleanExtra("FROM_ORDER_DELIVERY_CONFIRMATION", false);
            mFromHomeScreen = getIntent().getBooleanExtra("FROM_HOME_SCREEN", false);
            mCustomerInfo = getIntent().getStringArrayExtra("DELIVERY_ORDER_CUSTOMER_INFO");
            mFromAllOrders = getIntent().getBooleanExtra("FROM_ALL_ORDERS", false);
            mKey = getIntent().getIntExtra("CUSTOMER_ORDER", -1);
            mIsDelivery = getIntent().getBooleanExtra("IS_DELIVERY", false);
            mStatus = getIntent().getIntExtra("order_status", 0);
            invoiceRequested = getIntent().getBooleanExtra("DELIVERY_ORDER_INVOICE", false);
        }

    }

    /**
     * Launch order receipt fragment with bundle arguments.
     *
     * @param args - {@link Bundle}
     */
    private void launchOrderReceipt(Bundle args) {
        // Built and given args even when the all-orders fragment is shown, so both fragments get
        // the same arguments.
        mOrderReceiptFragment = new OrderReceiptFragment();
        mOrderReceiptFragment.setArguments(args);
        if (mFromAllOrders) {
            mOrderReceiptFromAllOrdersFragment = new OrderReceiptFromAllOrdersFragment();
            mOrderReceiptFromAllOrdersFragment.setArguments(args);
            replaceFragment(mOrderReceiptFromAllOrdersFragment, null,
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            replaceFragment(mOrderReceiptFragment, null,
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onBackPressed() {
        if (mFromAllOrders) {
            // Exit order details and return to list of all orders.
            finish();
        } else {
            // The activity does not finish here: the receipt fragment's saveFavorite(true) handles
            // back.
            mOrderReceiptFragment.saveFavorite(true);
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_RECEIPT;
    }

    @Override
    protected void setAccessibilityModeForFragments(int importantForAccessibility) {
        Log.i(TAG, "Un-used Method");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppCoreConstants.CANCEL_ORDER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The status is passed on unchanged, -1 when missing. The target screen
                    // decides how to show it.
                    int status = data.getIntExtra("cancel_order_result", -1);
                    Intent intent;
                    if (mFromAllOrders) {
                        intent = new Intent(OrderReceiptActivity.this, AllOrdersActivity.class);
                    } else {
                        intent = new Intent(OrderReceiptActivity.this, HomeActivity.class);
                    }
                    intent.putExtra("cancel_order_result", status);
                    intent.putExtra("cancel_order_delivery", true);
                    // CLEAR_TOP brings back an existing AllOrdersActivity or HomeActivity in the
                    // stack instead of adding a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } else if (requestCode == INVOICE_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                // Only the all-orders fragment is refreshed. The plain receipt fragment gets
                // nothing for an invoice result.
                if (mOrderReceiptFromAllOrdersFragment != null) {
                    mOrderReceiptFromAllOrdersFragment.refreshUI();
                }
            }
        }
    }
}
