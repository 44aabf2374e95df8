/*
 * Final registration screen that sends the user on to restaurant search and closes once a store is
 * chosen. Tapping Next logs an analytics tap and asks for storage permission. Only if permission
 * is granted does it start RestaurantSearchActivity for a result under RC_FINAL_STEP. A RESULT_OK
 * reply is passed back to this screen's caller before it finishes. onResume also finishes the
 * screen when the user is logged in and a frequently visited store is already available. Back is
 * intercepted to show an alert instead of leaving.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LoginFinalStepActivity extends McDBaseActivity {

    private static final String TAG = LoginFinalStepActivity.class.getSimpleName();

    /**
     * Request code for launching RestaurantSearchActivity
     */
    private static final int RC_FINAL_STEP = 1;

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.LOGIN_FINAL_STEP;
    }
    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_login_final_step;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    protected void setAccessibilityModeForFragments(final int accessibilityMode) {
        Log.i(TAG,"Un-used Method");
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        findViewById(R.id.next_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.register_final_screen),getString(R.string.tap),getString(R.string.common_next));

                launchRestaurantSearchActivity();
                // Reports the click to the Sensors Data auto-tracker after the launch has been
                // requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after RestaurantSearchActivity closes, so
        // a store saved there closes this step even without a RESULT_OK reply.
        if(AccountHelper.isUserLoggedIn() && AccountHelper.isFrequentlyVisitStoreAvailable()) {
            finish();
        }
    }

    /**
     * This method is to launch RestaurantSearchActivity class
     */
    private void launchRestaurantSearchActivity() {
        // The permission check answers through this listener; a false result leaves the user on
        // this screen with nothing launched.
        checkAndGrantStoragePermission(new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean isPermissionGranted, AsyncToken asyncToken, AsyncException e) {
                onStoragePermissionResult(isPermissionGranted, asyncToken, e);
            }

            public void onStoragePermissionResult(Boolean isPermissionGranted, AsyncToken asyncToken, AsyncException e) {
                if (isPermissionGranted) {
                    Intent restaurantIntent = new Intent(getApplicationContext(),
                            RestaurantSearchActivity.class);
                    restaurantIntent.putExtra("IS_FROM_SELECT_STORE_ACTIVITY", true);
                    // Started for a result so that onActivityResult can match the reply by
                    // RC_FINAL_STEP.
                    startActivityForResult(restaurantIntent, RC_FINAL_STEP);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only replies to the restaurant search request are handled. RESULT_OK is forwarded to
        // this screen's own caller before finishing, while a cancel or any other code keeps the
        // user here to try again.
        if (requestCode == RC_FINAL_STEP) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes this screen. The label is the
        // resource entry name of the back drawable, logged as a tap before the final-step alert is
        // shown.
        String elementLabel = getResources().getResourceEntryName(R.drawable.back);
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.register_final_screen), getString(R.string.tap), elementLabel);
        AppDialogUtils.showAlert(this, R.string.final_step_title, R.string.final_step_message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, so the screen view is counted again each time the user comes back
        // after the screen was stopped.
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.register_final_screen));
    }
}
