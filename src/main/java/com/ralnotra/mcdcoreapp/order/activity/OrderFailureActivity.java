/*
 * Shows the result screen after a payment fails. onCreate collects the payment method and error
 * text from the intent, plus the order response cached under "ORDER_RESPONSE". It passes all three
 * as arguments to an OrderFailureFragment and shows that fragment with slide animations and a
 * toolbar title. Back presses pop the fragment back stack and close the activity once one or no
 * entry was left.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFailureFragment;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderFailureActivity extends McDBaseActivity {

    public static final int REQ_CODE_TIP_PAYMENT = 1;
    public static int INVOICE_REQ_CODE = 25;
    private static final String TAG = OrderFailureActivity.class.getSimpleName();
    private OrderFailureFragment mFragment;
    private int navigationType = 0;
    private OrderResponse mOrderResponse;
    protected PaymentMethod mPaymentMethod;
    protected String exceptionStr;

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
        setBackIcon(R.drawable.back);
        mPaymentMethod = getIntent().getParcelableExtra("CURRENT_PAYMENT_TYPE");
        exceptionStr = getIntent().getStringExtra("CURRENT_PAYMENT_ERROR");
        mFragment = new OrderFailureFragment();
        LocalDataManager mLocalDataManager = LocalDataManager.getSharedInstance();
        // The anonymous TypeToken subclass keeps the full generic type, so the cache can rebuild
        // an OrderResponse instead of a generic map.
        mOrderResponse = (OrderResponse) mLocalDataManager.getObjectFromCache("ORDER_RESPONSE", new TypeToken<OrderResponse>() {
        }.getType());
        Bundle bundle = new Bundle();
        bundle.putParcelable("CURRENT_PAYMENT_TYPE", mPaymentMethod);
        bundle.putSerializable("ORDER_RESPONSE", mOrderResponse);
        bundle.putString("CURRENT_PAYMENT_ERROR", exceptionStr);
        mFragment.setArguments(bundle);
        // Tagged "ORDER_DETAILS", with enter, exit, pop-enter and pop-exit slide animations.
        replaceFragment(mFragment, "ORDER_DETAILS", R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        showToolBarTitle("支付结果");
        showToolBarBackBtn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setNavigationType(int type) {
        navigationType = type;
    }

    /**
     * Only logs; no fragment's accessibility mode is changed here.
     */
    @Override
    protected void setAccessibilityModeForFragments(int mode) {
        Log.i(TAG, "Un-used Method");
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_DELIVERY_CONFIRM;
    }


    @Override
    public void onBackPressed() {
        AppCoreUtils.hideKeyboard(this);
        // The count is read before popping, because popBackStack only queues the pop; with one
        // entry, back both pops it and finishes the activity.
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        getSupportFragmentManager().popBackStack();
        if (stackCount <= 1) {
            finish();
        }
        // Applied on every back press, whether or not the activity is finishing.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }


    private void showCancelOrderResultDialog(final String title, final String subTitle) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, so the view is not attached here; AppDialogUtils receives it
        // detached.
        View customPopup = inflater.inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(OrderFailureActivity.this, customPopup, R.drawable.popup1, title, subTitle,
                getString(R.string.location_iknow), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The dialog is dismissed first; the click is then reported to SensorsData
                        // analytics.
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
    }

}
