/*
 * Shows OrderAdvanceDeliveryFragment on creation and manages back navigation for it. Back is
 * ignored during a foundational check-in or when a child McDBaseFragment consumes it. Otherwise
 * one back stack entry is popped, and the activity finishes when that was the last.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderAdvanceDeliveryFragment;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;

import java.util.List;

public class OrderAdvanceDeliverySelectionActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(new OrderAdvanceDeliveryFragment(), "ORDER_ADVANCE_DELIVERY_SELECTION", 0, 0, 0, 0);
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_ADVANCE_DELIVERY;
    }

    /**
     * Gets the content page layout file reference
     *
     * @return The layout file id of the content page.
     */
    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_advance_delivery_selection;
    }

    /**
     * Get the resource id of the fragment container.
     *
     * @return int of the resource id of the fragment container.
     */
    @Override
    protected int getFragmentContainerId() {
        return R.id.advance_delivery_selection_container;
    }

    /**
     * Empty, so accessibility mode changes are not applied to this activity's fragments.
     */
    @Override
    protected void setAccessibilityModeForFragments(int mode) {

    }

    @Override
    public void onBackPressed() {
        FoundationalOrderManager orderMgr = FoundationalOrderManager.getInstance();
        if (orderMgr.isCheckinInProgress() || isChildFragmentHandledBack()) {
            return;
        }else{
            // The count is read before popBackStack, which runs asynchronously. A count of 1 means
            // the only entry goes and the activity finishes; a count of 2 just pops.
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            getSupportFragmentManager().popBackStack();
            if (backStackCount == 1) {
                finish();
            }
        }
    }

    /**
     * Stops at the first McDBaseFragment whose onBackPressed returns true; a null list gives
     * false.
     */
    public boolean isChildFragmentHandledBack() {
        boolean isChidFrangmentHandledBack = false;
        final List<android.support.v4.app.Fragment> fragList = getSupportFragmentManager().getFragments();
        if (fragList != null) {
            for (final android.support.v4.app.Fragment fragment : fragList) {
                if (fragment instanceof McDBaseFragment) {
                    if (((McDBaseFragment) fragment).onBackPressed()) {
                        isChidFrangmentHandledBack = true;
                        break;
                    }
                }
            }
        }
        return isChidFrangmentHandledBack;
    }

}
