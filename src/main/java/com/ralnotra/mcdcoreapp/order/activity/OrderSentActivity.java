/*
 * Shows OrderSentFragment after an order is sent. While the activity is resumed it listens on
 * NotificationCenter for the "com.ralnotra.filter.POD" broadcast and, when the user has left the
 * store boundary, opens OrderPODSelectionActivity with the store key and name. Back either returns
 * normally or opens Home, depending on whether the screen came from the FROM_CARD entry.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderSentFragment;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;

/**
 * The type McD order sent activity.
 */
public class OrderSentActivity extends McDBaseActivity {
    private static final String TAG = OrderSentActivity.class.getSimpleName();

    /**
     * True only when the launcher set FROM_CARD. In that case back pops normally instead of
     * opening Home.
     */
    private boolean isFromHome = false;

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


        if (getIntent() != null) {
            isFromHome = getIntent().getBooleanExtra("FROM_CARD", false);
        }

        OrderSentFragment fragment = new OrderSentFragment();
        replaceFragment(fragment, null,
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        if (isFromHome) {
            super.onBackPressed();
        } else {
            launchHomeScreenActivity();
        }
    }

    @Override
    protected void onPause() {
        // The observer is removed before super.onPause, so no POD broadcast reaches this screen
        // while it is in the background.
        NotificationCenter.getSharedInstance().removeObserver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is registered after super.onResume and paired with the removal in onPause,
        // so it is registered once per visible period.
        NotificationCenter.getSharedInstance().addObserver("com.ralnotra.filter.POD", receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            launchPODScreen(intent);
        }
    };

    public void launchPODScreen(Intent intent) {
        // Broadcasts without BOUNDARY_EXITED set to true are ignored.
        if (intent.getBooleanExtra("BOUNDARY_EXITED", false)) {
            Intent activityIntent = new Intent(OrderSentActivity.this, OrderPODSelectionActivity.class);
            // Passes -1 when the broadcast carried no POD_STORE.
            activityIntent.putExtra("POD_STORE", intent.getIntExtra("POD_STORE", -1));

            String currentlySelectedStore = LocalDataManager.getSharedInstance().getString("LAST_NEAREST_STORE_NAME", null);
            // A non-empty LAST_NEAREST_STORE_NAME from LocalDataManager wins. The broadcast's
            // POD_STORE_NAME is used only when the saved name is null or empty.
            activityIntent.putExtra("POD_STORE_NAME", (AppCoreUtils.isEmpty(currentlySelectedStore) ? intent.getStringExtra("POD_STORE_NAME") : currentlySelectedStore));
            launchActivityWithAnimation(activityIntent);
        }
    }

    @Override
    protected void setAccessibilityModeForFragments(int i) {
        Log.i(TAG, "Un-used Method");
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_SENT;
    }
}
