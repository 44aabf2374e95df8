/*
 * Hosts UserCenterFragment and publishes itself in a static field, so other screens can reach the
 * running instance and close it.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.home.fragment.UserCenterFragment;

/**
 * The customer's account details (the user centre). The live instance is kept so that the mobile
 * number change can close it when it ends.
 */
public class AccountDetailActivity extends McDBaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object. A newer
     * instance created before the old one is destroyed is therefore not wiped.
     */
    public static AccountDetailActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setBackIcon();
        replaceFragment(new UserCenterFragment(), null, 0, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /** After sign-out the home screen's unread-message mark goes. */
    public void hideUnreadRedPoint() {
        // Delegates to a static method on HomeActivity, so it works without a reference to the
        // home screen.
        HomeActivity.hideUnreadRedPoint();
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_holder;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.activity_holder;
    }

    /**
     * Left empty, like the other holder screens, so accessibility mode changes from the base
     * activity have no effect here.
     */
    @Override
    protected void setAccessibilityModeForFragments(int mode) {
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ACCOUNT_DETAIL;
    }
}
