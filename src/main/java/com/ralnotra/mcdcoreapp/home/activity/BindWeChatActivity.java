/*
 * Reads the current customer profile from CustomerModule and shows its open id as plain text, or a
 * dash when there is none.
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
 * Whether the account is bound to the messaging app's sign-in (its open id).
 */
public class BindWeChatActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        TextView text = new TextView(this);
        CustomerModule module = ModuleManager.getModule(CustomerModule.NAME);
        CustomerProfile profile = module == null ? null : module.getCurrentProfile();
        // A missing module, a missing profile and a null open id all show "-", so the text is
        // never set to null.
        text.setText(profile == null || profile.getOpenId() == null ? "-" : profile.getOpenId());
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
        return AppCoreConstants.NavigationActivity.ACCOUNT_DETAIL;
    }
}
