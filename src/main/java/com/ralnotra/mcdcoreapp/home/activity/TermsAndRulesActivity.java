/*
 * Hosts a TermsAndRulesFragment in the shared holder layout and gives the base activity its
 * layout, its container and the TERMS_AND_RULES navigation tag. The accessibility hook does
 * nothing.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.home.fragment.TermsAndRulesFragment;

/**
 * The terms and rules list; each opens its page in ScanWebViewActivity.
 */
public class TermsAndRulesActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        // A new fragment is placed on every onCreate, with no tag and 0 for every animation id.
        replaceFragment(new TermsAndRulesFragment(), null, 0, 0, 0, 0);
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

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.TERMS_AND_RULES;
    }
}
