/*
 * Hosts the cancel-order form: it copies the order number and delivery flag from the launching
 * intent into a CancelOrderFragment, shows that fragment, and restyles the toolbar back button as
 * a close icon.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.os.Bundle;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.fragment.CancelOrderFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CancelOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CancelOrderFragment cancelOrderFragment = new CancelOrderFragment();
        if (getIntent() != null) {
            Bundle bundle = new Bundle();
            // Both values are forwarded under the same keys the intent used; a missing order
            // number is passed on as null and a missing flag as false.
            String orderId = getIntent().getStringExtra("cancel_order_number");
            boolean isDelivery = getIntent().getBooleanExtra("cancel_order_delivery", false);
            bundle.putString("cancel_order_number", orderId);
            bundle.putBoolean("cancel_order_delivery", isDelivery);

            cancelOrderFragment.setArguments(bundle);
        }
        replaceFragment(AppCoreUtils.setRetainInstance(cancelOrderFragment), null, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

        setToolBarTitle(R.string.all_orders_cancel_order_activity_title, false);
        // The image is cleared first so that only the close background shows.
        mToolBarBack.setImageDrawable(null);
        mToolBarBack.setBackgroundResource(R.drawable.close_black);
        setToolBarBackground();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.cancelOrderFragment;
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_cancel_order;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.CANCEL_ORDER;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.slide_back || id == R.id.tool_bar_back) {
            animTopFinish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        animTopFinish();
    }
}
