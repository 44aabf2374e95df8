/*
 * Screen that shows RDIConfigFragment in the rdi_parent_layout container, with a toolbar back
 * button, and reports itself as the RDI_CONFIG navigation activity.
 */
package com.ralnotra.app.activities;

import android.os.Bundle;
import android.util.Log;

import com.ralnotra.app.R;
import com.ralnotra.app.fragments.RDIConfigFragment;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;

public class RDIConfigActivity extends McDBaseActivity {

	private static final String TAG = RDIConfigActivity.class.getSimpleName();

	@Override
	protected void setAccessibilityModeForFragments(int accessibilityMode) {
		Log.d(TAG, "Un-used Method");
	}

	@Override
	protected int getContentPageLayoutId() {
		return R.layout.activity_rdi_config;
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.rdi_parent_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showToolBarBackBtn();
		launchRDIConfigFragment();
	}

	private void launchRDIConfigFragment() {
		// A new fragment instance is created on every onCreate, including recreation after a
		// configuration change.
		replaceFragment(new RDIConfigFragment(), null, 0, 0, 0, 0);
	}

	@Override
	public AppCoreConstants.NavigationActivity getNavigationActivity() {
		return AppCoreConstants.NavigationActivity.RDI_CONFIG;
	}
}
