/*
 * Shows the payment-result screen for a placed order. It passes the order key and reservation flag
 * to OrderSuccessFragment, and sets a fixed toolbar title and back icon. Back always clears the
 * saved delivery address, the current order and the basket, then opens Home as the only activity
 * in a new task.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.order.fragment.OrderSuccessFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;

/**
 * The type McD order success activity.
 */
public class OrderSuccessActivity extends McDBaseActivity {
    private static final String TAG = OrderSuccessActivity.class.getSimpleName();
    /**
     * Public, static and not final; it holds the same value, 25, as the invoice codes of the other
     * order screens.
     */
    public static int INVOICE_REQ_CODE = 25;
    private OrderSuccessFragment mFragment;
    /**
     * Stored through setNavigationType; the default is 0.
     */
    private int navigationType = 0;

    /**
     * Order again flag
     */
    private boolean isOrderAgain = false;

    /**
     * check fromAll Order
     */
    private boolean isFromAllOrder = false;
    public static final int REQ_CODE_TIP_PAYMENT = 1;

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
        finishOfferActivity();
        setBackIcon(R.drawable.back);

        // -1 when no order key was passed. It is forwarded unchanged as CUSTOMER_ORDER.
        int orderKey = getIntent().getIntExtra("CUSTOMER_ORDER", -1);
        boolean mReservationOrder = getIntent().getBooleanExtra("FROM_RESERVATION_PICKUP", false);

        mFragment = new OrderSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CUSTOMER_ORDER", orderKey);
        bundle.putBoolean("FROM_RESERVATION_PICKUP", mReservationOrder);
        mFragment.setArguments(bundle);
        // The ORDER_DETAILS tag matches the one OrderPostCheckOutActivity uses for its fragments.
        replaceFragment(mFragment, "ORDER_DETAILS",
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);



        // The title is a literal string, not a string resource, so it does not change with the
        // app's locale.
        showToolBarTitle("支付结果");
        showToolBarBackBtn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setNavigationType(int navigationType) {
        this.navigationType = navigationType;
    }

    @Override
    protected void setAccessibilityModeForFragments(int i) {
        Log.i(TAG, "Un-used Method");
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_DELIVERY_CONFIRM;
    }

    @Override
    public void onBackPressed() {
        // Unlike the post-checkout screen, no order-again flag is checked here, so back always
        // discards the order data.
        OrderHelper.clearSavedDeliveryAddress();
        OrderingManager.getInstance().deleteCurrentOrder();
        OrderingManager.getInstance().clearBasket();

        Intent intent = new Intent(getApplicationContext(),
                DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.HOME));
        // NEW_TASK together with CLEAR_TASK removes this screen and everything below it, so back
        // from Home cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchActivityWithTopBottomAnimation(intent);
    }
}
