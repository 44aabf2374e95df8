/*
 * Builds the order list screen by pairing an AllOrdersFragment with an AllOrdersPresenter and
 * handing the presenter to the fragment through DataPassUtils. After a cancel-order result, it
 * tells the presenter the cancellation was confirmed and then shows a result dialog.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.order.fragment.AllOrdersFragment;
import com.ralnotra.mcdcoreapp.order.presenter.AllOrdersPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Hosts the order list and shows cancel-order results, whether passed in at launch or returned
 * from request CANCEL_ORDER_REQUEST_CODE.
 */
public class AllOrdersActivity extends BaseActivity {

    /**
     * Created in onCreate and used again when a cancel-order result arrives.
     */
    private AllOrdersPresenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AllOrdersFragment allOrdersFragment = new AllOrdersFragment();
        mPresenter = new AllOrdersPresenter(allOrdersFragment, this);

        Bundle bundle = new Bundle();
        // Stores the integer handle returned by DataPassUtils under ALL_ORDERS_PRESENTER; the
        // presenter object itself is not put into the bundle.
        bundle.putInt("ALL_ORDERS_PRESENTER", DataPassUtils.getInstance().putData(mPresenter));


        allOrdersFragment.setArguments(bundle);
        replaceFragment(AppCoreUtils.setRetainInstance(allOrdersFragment), null, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

        setToolBarTitle(R.string.all_orders_title, false);

        // Runs on every creation, so a result carried by the launching intent is shown again if
        // the activity is recreated with that same intent.
        showCancelOrder();
    }

    private void showCancelOrder() {
        if (getIntent() != null && getIntent().getBooleanExtra("cancel_order_delivery", false)) {
            // The result is read as a serializable Integer, which is null when the extra is
            // absent, and is passed to the dialog as is.
            Integer code = (Integer) getIntent().getSerializableExtra("cancel_order_result");
            AppDialogUtils.showCancelOrderDialog(this, code);
        }

    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.allOrdersFragment;
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_all_orders;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ALL_ORDERS;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Both back controls close the screen, and every click, handled or not, is then reported
        // to the analytics helper.
        if (id == R.id.slide_back || id == R.id.tool_bar_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CANCEL_ORDER_REQUEST_CODE is the cancel-order flow. Result code 1 is success. Codes -21002 and -21017
        // close silently, with no refresh and no dialog. Any other code is shown as an error that
        // includes the number.
        if (requestCode == AppCoreConstants.CANCEL_ORDER_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                String title;
                String content = null;
                // A missing extra yields -1, which falls to the error branch; for example, code 7
                // gives the error title formatted with "7" and no content text.
                int code = data.getIntExtra("cancel_order_result", -1);
                if (code == 1) {
                    // cancel success, need to refresh view
                    title = getString(R.string.cancel_order_success);
                    content = getString(R.string.cancel_order_subtitle);
                } else if (code == -21002 || (code == -21017)) {
                    return;
                } else {
                    title = String.format(getString(R.string.cancel_order_error), String.valueOf(code));
                }
                // Called for success and for every shown error alike, before the dialog appears.
                mPresenter.cancelOrderConfirmed();
                showCancelOrderResultDialog(title, content);
            }
        }
    }

    private void showCancelOrderResultDialog(String title, String content) {
        View rootView = getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        // The dialog's single button only hides the dialog.
        AppDialogUtils.showDialog(this, rootView, R.drawable.popup1, title,
                content, getString(R.string.location_iknow), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }
}
