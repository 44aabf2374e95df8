/*
 * Shows an order's details by hosting one OrderRegularDeliveryConfirmFragment, passing it the
 * all-orders and delivery flags from the intent. Fragments call canOrderAgain and cleanBasketTag
 * to set two flags, and both back and destroy clear the current order and basket only when those
 * flags are equal. The activity also reports the outcome of an order cancellation in a dialog and
 * refreshes the fragment after an invoice result.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderRegularDeliveryConfirmFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderDeliveryConfirmActivity extends McDBaseActivity {

    public static final int REQ_CODE_TIP_PAYMENT = 1;
    private static final String TAG = OrderDeliveryConfirmActivity.class.getSimpleName();

    /**
     * Request code for the invoice screen; an OK result refreshes the fragment's UI.
     */
    public static int INVOICE_REQ_CODE = 25;
    private OrderRegularDeliveryConfirmFragment mFragment;
    private int navigationType = 0;
    /**
     * Together with isFromAllOrder it decides clean-up: the order and basket are dropped when both
     * are true or both are false, so opening from all orders without reordering (true, false)
     * keeps them.
     */
    private boolean isOrderAgain = false;
    private boolean isFromAllOrder = false;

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
        // Closes the offer screen before the details fragment is added.
        finishOfferActivity();
        setBackIcon();
        mFragment = new OrderRegularDeliveryConfirmFragment();
        Bundle bundle = new Bundle();
        // Both extras default to false and are copied into the fragment's arguments before it is
        // attached.
        isFromAllOrder = getIntent().getBooleanExtra("FROM_ALL_ORDERS", false);
        bundle.putBoolean("FROM_ALL_ORDERS", isFromAllOrder);
        boolean isDelivery;
        isDelivery = getIntent().getBooleanExtra("IS_DELIVERY", false);
        bundle.putBoolean("IS_DELIVERY", isDelivery);
        mFragment.setArguments(bundle);
        replaceFragment(mFragment, "ORDER_DETAILS", R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        showToolBarTitle("订单详情");
        showToolBarBackBtn();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same equality test as onBackPressed, so the order and basket are also dropped when the
        // activity is destroyed without a back press.
        if ((isFromAllOrder && isOrderAgain) || (!isFromAllOrder && !isOrderAgain)) {
            OrderingManager.getInstance().deleteCurrentOrder();
            OrderingManager.getInstance().clearBasket();
        }
    }

    public void canOrderAgain(boolean bool) {
        isOrderAgain = bool;
    }

    public void cleanBasketTag(boolean bool) {
        isFromAllOrder = bool;
    }

    public void setNavigationType(int type) {
        navigationType = type;
    }

    @Override
    protected void setAccessibilityModeForFragments(final int UI) {
        Log.i(TAG, "Un-used Method");
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_DELIVERY_CONFIRM;
    }


    @Override
    public void onBackPressed() {
        AppCoreUtils.hideKeyboard(this);

        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // The pop happens before the count check, so with one entry or none the stack is popped
        // and the activity also finishes.
        getSupportFragmentManager().popBackStack();

        if (backStackCount <= 1) {
            finish();
        }

        if ((isFromAllOrder && isOrderAgain) || (!isFromAllOrder && !isOrderAgain)) {
            // Only the back path also clears the saved delivery address.
            OrderHelper.clearSavedDeliveryAddress();
            OrderingManager.getInstance().deleteCurrentOrder();
            OrderingManager.getInstance().clearBasket();
        }
        // Replaces the default exit animation with the slide-in-top and slide-out-bottom pair.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INVOICE_REQ_CODE) {
            if (resultCode == RESULT_OK && mFragment != null) {
                mFragment.refreshUI();
            }
        } else if (requestCode == AppCoreConstants.CANCEL_ORDER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data == null || null == data) {
                    return;
                }
                // A missing extra yields -1, which falls through to the error branch.
                int result = data.getIntExtra("cancel_order_result", -1);
                String title = null;
                String subTitle = null;
                // A result of 1 shows success with a subtitle, -21002 and -21017 show nothing, and
                // any other code shows the error title with the code inserted and no subtitle;
                // e.g. 7 gives an error text containing "7".
                if (result == 1) {
                    title = getString(R.string.cancel_order_success);
                    subTitle = getString(R.string.cancel_order_subtitle);
                } else if (result != -21002
                        && result != -21017) {
                    title = String.format(getString(R.string.cancel_order_error), String.valueOf(result));
                } else {
                    return;
                }
                showCancelOrderResultDialog(title, subTitle);
            }
        }
    }

    private void showCancelOrderResultDialog(String title, String subTitle) {
        // One-button dialog whose button only closes it and reports the click to the tracker.
        AppDialogUtils.showDialog(OrderDeliveryConfirmActivity.this,
                getLayoutInflater().inflate(R.layout.dialog_sign, null, false),
                R.drawable.popup1,
                title,
                subTitle,
                getString(R.string.location_iknow),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
    }
}
