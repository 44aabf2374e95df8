/*
 * Hosts a DealsQRcodeFragment in the holder layout and reports no navigation-activity entry.
 */
package com.ralnotra.mcdcoreapp.offer.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.offer.fragment.DealsQRcodeFragment;

public class DealsQRCodeActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();

        // Add the fragment.
        DealsQRcodeFragment qrcodeView = new DealsQRcodeFragment();
        // The launching intent's extras pass through unchanged as the fragment's arguments.
        qrcodeView.setArguments(getIntent().getExtras());
        replaceFragment(qrcodeView, "Offer_info", 0, 0, 0, 0);
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return null;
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
        //Not required
    }

    @Override
    public void onBackPressed(){
        finish();
    }
}
