/*
 * Builds a BannerFragment from BannerFragment.setUrl applied to the NATIVE_URL intent extra and
 * shows it in the holder layout.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.home.fragment.BannerFragment;

/**
 * A banner's page: the banner fragment on the URL of the "NATIVE_URL" extra.
 */
public class NativeActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        BannerFragment fragment = new BannerFragment();
        // getStringExtra returns null when the extra is absent, and that null is passed to setUrl
        // unchanged.
        fragment.setArguments(BannerFragment.setUrl(getIntent().getStringExtra("NATIVE_URL")));
        replaceFragment(fragment, null, 0, 0, 0, 0);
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
        return AppCoreConstants.NavigationActivity.NATIVE;
    }
}
