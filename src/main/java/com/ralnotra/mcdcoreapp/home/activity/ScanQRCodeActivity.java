/*
 * Shows a back icon and one text view added straight into the holder layout, with no fragment and
 * no scanning of its own. The other overrides give the base activity the shared layout and
 * container ids and the SCAN_QRCODE navigation tag.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;

/**
 * The code scanner. The host has no camera, so the screen only says so (the scan itself is the device's).
 */
public class ScanQRCodeActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        // The view is added by hand rather than through replaceFragment, so no fragment or
        // back-stack entry comes with it.
        TextView text = new TextView(this);
        text.setText(android.R.string.unknownName);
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
        return AppCoreConstants.NavigationActivity.SCAN_QRCODE;
    }
}
