/*
 * Shows the screen that follows checkout and hosts one of two fragments in the
 * post_checkout_holder container: the checkout fragment for a just-placed order, or the all-orders
 * fragment when opened from the order list or for a reservation pickup. onActivityResult sends
 * payment, check-in and cancel results to whichever fragment is in the holder and refreshes both
 * fragments after an invoice request. Back, the toolbar back button and onDestroy decide whether
 * to leave the current order, basket and saved delivery address in OrderingManager and
 * OrderHelper, or to clear them. The mOrderAgain flag, set through canOrderAgain, keeps that order
 * data from being cleared.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPostCheckOutFragment;
import com.ralnotra.mcdcoreapp.order.fragment.PostCheckOutFromAllOrdersFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * The type McD postcheckout activity.
 */
public class OrderPostCheckOutActivity extends McDBaseActivity {

    /**
     * Read from the FROM_ALL_ORDER_M extra; after a successful cancel it decides whether the
     * dialog finishes with RESULT_OK or opens Home.
     */
    private boolean mIsOrder = false;

    /**
     * Public, static and not final; onActivityResult compares requestCode with it to detect an
     * invoice result.
     */
    public static int INVOICE_REQ_CODE = 25;

    /**
     * Created in onCreate on every path, so it is non-null from then on, even when the all-orders
     * fragment is the one shown.
     */
    private OrderPostCheckOutFragment mOrderPostCheckOutFragment;

    /**
     * check fromAll Order
     */
    private boolean mFromAllOrder;

    /**
     * Order Again
     */
    private boolean mOrderAgain = false;

    /**
     * Set from FROM_RESERVATION_PICKUP. It selects the all-orders fragment and makes onDestroy
     * clear the order even when mOrderAgain is true.
     */
    private boolean mReservationOrder = false;

    /**
     * Created only when FROM_ALL_ORDERS or a reservation pickup applies, and null otherwise, hence
     * the null check in the invoice branch.
     */
    private PostCheckOutFromAllOrdersFragment mPostCheckOutFromAllOrdersFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // show Back Button
        setBackIcon();

        // Intent and extras are null-checked here, although the later reads call getIntent()
        // directly.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle1 = intent.getExtras();
            if (bundle1 != null) {
                mIsOrder = bundle1.getBoolean("FROM_ALL_ORDER_M", false);
            }
        }

        // Defaults to false when the extra is absent, which keeps the normal checkout path.
        mReservationOrder = getIntent().getBooleanExtra("FROM_RESERVATION_PICKUP", false);

        mOrderPostCheckOutFragment = new OrderPostCheckOutFragment();

        // Take care of not launching fragment in case we're displaying an order that's not the latest one
        if (getIntent().getBooleanExtra("FROM_ALL_ORDERS",false) || mReservationOrder) {
            // CUSTOMER_ORDER is passed on as -1 when the caller gave no order key.
            mPostCheckOutFromAllOrdersFragment = new PostCheckOutFromAllOrdersFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("CUSTOMER_ORDER", getIntent().getIntExtra("CUSTOMER_ORDER", -1));
            bundle2.putBoolean("FROM_RESERVATION_PICKUP", mReservationOrder);
            mPostCheckOutFromAllOrdersFragment.setArguments(bundle2);
            replaceFragment(AppCoreUtils.setRetainInstance(mPostCheckOutFromAllOrdersFragment), "ORDER_DETAILS",
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            // Uses the same tag and animations as the all-orders branch, so only the fragment type
            // differs between the two paths.
            replaceFragment(AppCoreUtils.setRetainInstance(mOrderPostCheckOutFragment), "ORDER_DETAILS",
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // Reads the same key as mIsOrder, but through getBooleanExtra. It drives the back handling
        // in onClick and onBackPressed.
        mFromAllOrder = getIntent().getBooleanExtra("FROM_ALL_ORDER_M", false);
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_postcheckout;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.post_checkout_holder;
    }

    @Override
    protected void setAccessibilityModeForFragments(int i) {

    }

    /**
     * A resultCode of CHECK_IN_RESULT_CODE is sent to the checkout fragment whatever the
     * requestCode, and is checked before any requestCode branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == OrderCheckInActivity.CHECK_IN_RESULT_CODE) {
            checkPaymentsResult(requestCode, resultCode, data);
            return;
        }
        // Request code 1001 also goes to the checkout fragment, whatever the resultCode.
        if (requestCode == 1001) {
            checkPaymentsResult(requestCode, resultCode, data);
        } else if (requestCode == AppCoreConstants.CANCEL_ORDER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The result counts as a success only if it is exactly 1. A missing extra (-1)
                    // or any other value goes to the branch below, which opens Home with CLEAR_TOP
                    // and shows no dialog.
                    int status = data.getIntExtra("cancel_order_result", -1);
                    if (status == 1) {
                        showCancelOrderResultDialog(getString(R.string.cancel_order_success), getString(R.string.cancel_order_subtitle));
                        // The result is passed on only when the fragment in the holder is the
                        // all-orders one; the checkout fragment gets nothing for CANCEL_ORDER_REQUEST_CODE.
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.post_checkout_holder);
                        if (fragment instanceof PostCheckOutFromAllOrdersFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    } else {
                        Intent intent =new Intent(OrderPostCheckOutActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    // Intent data is missing, so the cancel status can't be read and the user is
                    // sent Home the same way as on a failed status.
                    Intent intent =new Intent(OrderPostCheckOutActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } else if (requestCode == INVOICE_REQ_CODE) {
            // Any other resultCode is ignored. Both fragments are refreshed when present,
            // whichever one is on screen.
            if (resultCode == RESULT_OK) {
                if (mPostCheckOutFromAllOrdersFragment != null) {
                    mPostCheckOutFromAllOrdersFragment.refreshUI();
                }
                if (mOrderPostCheckOutFragment != null) {
                    mOrderPostCheckOutFragment.refreshUI();
                }
            }
        }
    }

    /**
     * Show the result of cancel order
     *
     * @param strTitle    - title of result
     * @param strSubtitle - subtitle of result.
     */
    private void showCancelOrderResultDialog(String strTitle, String strSubtitle) {
        // Create view using a layout
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_sign, null, false);

        AppDialogUtils.showDialog(this, layoutView,
                R.drawable.popup1,
                strTitle,
                strSubtitle,
                getString(R.string.location_iknow),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {

                        // The dialog is hidden before the activity finishes or navigates away.
                        AppDialogUtils.hideAlertDialog();
                        if (mIsOrder) {
                            // Reports RESULT_OK to the caller, which started this screen from the
                            // order list, and closes this screen instead of opening Home.
                            setResult(RESULT_OK);
                            animTopFinish();
                        } else {
                            Intent intent = new Intent(OrderPostCheckOutActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }, false, false);
    }

    /**
     * The close view is only logged and then falls through to super.onClick. The toolbar back
     * button is handled here in full and returns before super.onClick.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            // The drawable's resource entry name serves as the label of the analytics event.
            String closeImg = getResources().getResourceEntryName(R.drawable.close);

            AnalyticsHelper.getAnalyticsHelper().trackEvent(
                    getString(R.string.user_interaction),
                    getString(R.string.checkin_screen),
                    getString(R.string.tap),
                    closeImg
            );
        } else if (view.getId() == R.id.tool_bar_back) {
            if (mFromAllOrder) {
                animTopFinish();
            } else {
                // Only the current order is deleted here. The basket and saved address are left to
                // onDestroy, under its own condition.
                OrderingManager.getInstance().deleteCurrentOrder();

                Intent activityIntent = new Intent(getApplicationContext(),
                        DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.HOME));
                // NEW_TASK together with CLEAR_TASK makes Home the only activity in a new task, so
                // this screen is destroyed and cannot be reached by going back.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                launchActivityWithTopBottomAnimation(activityIntent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        super.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_POST_CHECK_OUT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears in these cases: mOrderAgain false gives a clear; mOrderAgain true with a
        // reservation gives a clear; mOrderAgain true without a reservation keeps basket, order
        // and address for reordering.
        if (!mOrderAgain || mReservationOrder) {
            OrderHelper.clearSavedDeliveryAddress();

            OrderingManager.getInstance().deleteCurrentOrder();
            OrderingManager.getInstance().clearBasket();
        }
    }

    /**
     * Sets the order again flag.
     *
     * @param isOrderAgain flag to decide flow of current activity.
     */
    public void canOrderAgain(boolean isOrderAgain) {
        mOrderAgain = isOrderAgain;
    }

    @Override
    public void onBackPressed() {
        // The count is read before popBackStack, because that call is asynchronous. For example,
        // with 1 entry the pop is queued and finish() runs; with 2 entries only the top fragment
        // is removed.
        int checkoutBackStack = getSupportFragmentManager().getBackStackEntryCount();

        getSupportFragmentManager().popBackStack();

        if (mFromAllOrder) {
            if (checkoutBackStack <= 1) {
                finish();
            }
        } else {
            // Same clearing as in onDestroy, except that a reservation order does not force it
            // here.
            if (!mOrderAgain) {
                OrderHelper.clearSavedDeliveryAddress();
                OrderingManager.getInstance().deleteCurrentOrder();
                OrderingManager.getInstance().clearBasket();
            }

            Intent activityIntent = new Intent(getApplicationContext(),
                    DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.HOME));
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchActivityWithTopBottomAnimation(activityIntent);
        }
    }

    /**
     * Results go only to OrderPostCheckOutFragment. When the all-orders fragment is in the holder,
     * the result is dropped.
     */
    private void checkPaymentsResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.post_checkout_holder);
        if (fragment instanceof  OrderPostCheckOutFragment){
            fragment.onActivityResult(requestCode, resultCode, data);

        }
    }
}
