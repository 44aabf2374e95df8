/*
 * A holder screen that sets the back icon and puts AccountSecurityFragment into
 * R.id.activity_holder when it is created. The rest of the flow lives in that fragment.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.home.fragment.AccountSecurityFragment;

/**
 * Account security: the cancel-account flow of its fragments.
 */
public class AccountSecurityActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        replaceFragment(new AccountSecurityFragment(), null, 0, 0, 0, 0);
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_holder;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.activity_holder;
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
    }

    /**
     * ACCOUNT_SAFE is the value this screen gives the base activity to identify itself for
     * navigation.
     */
    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ACCOUNT_SAFE;
    }
}
