/*
 * Runs the check-in step by putting an OrderCheckInFragment into the post-checkout container.
 * onCreate passes the saved-pickup flag from the launching intent on to that fragment. Back
 * presses and clicks handled here all go through handleCheckInFinish, which pops the back stack
 * and closes the screen. A failure reported by the fragment, or by an activity started from here,
 * goes back to the caller as this activity's result, with the same intent, before it closes.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderBaseCheckInFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderCheckInFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderCheckInActivity extends BaseActivity implements OrderBaseCheckInFragment.CheckInErrorListener {

    public static final int CHECK_IN_REQUEST_CODE = 1010;
    /**
     * Both sent by checkInFailed and matched in onActivityResult, so a failure result passes up
     * through a chain of these activities with the code unchanged.
     */
    public static final int CHECK_IN_RESULT_CODE = 1011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so a plain launch is treated as not a saved pickup
        // order.
        boolean isPickupOrder = getIntent().getBooleanExtra("IS_SAVED_PICKUP_ORDER", false);

        OrderCheckInFragment checkInFragment = new OrderCheckInFragment();
        Bundle data = new Bundle();
        data.putBoolean("IS_SAVED_PICKUP_ORDER", isPickupOrder);
        checkInFragment.setArguments(data);
        replaceFragment(AppCoreUtils.setRetainInstance(checkInFragment), OrderCheckInFragment.class.getSimpleName(), R.anim.slide_in_right,
                R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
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
    @SensorsDataInstrumented
    public void onClick(View view) {

        // The finish runs before the id check, so every click that reaches this handler closes the
        // screen; back and close also log an analytics tap.
        handleCheckInFinish();
        if (view.getId() == R.id.back || view.getId() == R.id.close) {
            // The call to action is the drawable's entry name, so tapping the back view logs
            // "back" and the close view logs "close".
            String cta = view.getId() == R.id.back ? getResources().getResourceEntryName(R.drawable.back) :
                    getResources().getResourceEntryName(R.drawable.close);
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.checkin_qrscan_screen), getString(R.string.tap), cta);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        // Super is not called; the back stack is popped and the activity finishes directly.
        handleCheckInFinish();
    }

    public void handleCheckInFinish() {
        // Any exception from the pop is swallowed so that finish still runs.
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception ignored) {
        }
        finish();
    }

    @Override
    public void checkInFailed(Intent intent) {
        setResult(CHECK_IN_RESULT_CODE, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any started activity that returns
        // CHECK_IN_RESULT_CODE ends this screen with the same failure intent.
        if (resultCode == CHECK_IN_RESULT_CODE) {
            checkInFailed(data);
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_CHECK_IN;
    }
}
