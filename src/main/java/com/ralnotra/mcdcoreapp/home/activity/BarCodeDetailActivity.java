/*
 * Looks up the current customer profile through the SDK's CustomerModule and shows its getMeedyId
 * value as plain text in the holder layout.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;

/**
 * The signed-in member's code (the member id) to show at the counter.
 */
public class BarCodeDetailActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        TextView text = new TextView(this);
        CustomerModule module = ModuleManager.getModule(CustomerModule.NAME);
        // The module or the profile may be missing, for example when no one is signed in. Both
        // cases fall through to an empty text instead of a crash.
        CustomerProfile profile = module == null ? null : module.getCurrentProfile();
        text.setText(profile == null ? "" : profile.getMeedyId());
        ((ViewGroup) findViewById(R.id.activity_holder)).addView(text);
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
        return AppCoreConstants.NavigationActivity.BAR_CODE_DETAIL;
    }
}
