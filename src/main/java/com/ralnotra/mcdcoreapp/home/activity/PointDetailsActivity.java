/*
 * Hosts a PointDetailsFragment in the base activity's holder layout and passes it the PointInfo
 * from the launching intent through the fragment's setPointInfo arguments. The base class gets the
 * layout id, container id and navigation tag from the overrides below, and the accessibility hook
 * does nothing here.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.home.fragment.PointDetailsFragment;
import com.ralnotra.sdk.sso.model.PointInfo;

/**
 * The details of one point account, handed in as the "point_info" extra.
 */
public class PointDetailsActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        PointDetailsFragment fragment = new PointDetailsFragment();
        // A missing extra gives null here, and that null is handed to setPointInfo as it is.
        fragment.setArguments(PointDetailsFragment.setPointInfo(
                (PointInfo) getIntent().getSerializableExtra(AppCoreConstants.POINT_INFO)));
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
        return AppCoreConstants.NavigationActivity.POINT_DETAIL;
    }
}
