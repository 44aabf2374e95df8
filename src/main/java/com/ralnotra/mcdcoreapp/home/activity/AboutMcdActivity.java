/*
 * Shows one text line built in code, the app label followed by the installed version, inside the
 * base activity's holder layout. The same holder both hosts this view and serves as the fragment
 * container.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;

/**
 * About the app: its name and version.
 */
public class AboutMcdActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        TextView text = new TextView(this);
        // labelRes is the manifest label resource. If the version cannot be read, only the label
        // and a trailing space are shown.
        text.setText(getString(getApplicationInfo().labelRes) + " " + versionName());
        ((ViewGroup) findViewById(R.id.activity_holder)).addView(text);
    }

    private String versionName() {
        try {
            // Asks the package manager about this app's own package. The not-found case returns an
            // empty version instead of failing onCreate.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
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
     * Left empty, so this screen does nothing when the base activity asks to change fragment
     * accessibility.
     */
    @Override
    protected void setAccessibilityModeForFragments(int mode) {
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ABOUT_MCD;
    }
}
