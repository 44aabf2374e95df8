/*
 * Hosts one add-address fragment, copying the address type and mode from the launching intent into
 * its arguments and showing it without transition animations.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.fragment.AddAddressEAFragment;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;

public class AddAddressEAActivity extends McDBaseActivity {

    private static final String TAG = "AddAddressEAActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_add_address_ea;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }

    private void initViews() {
        Intent intent = getIntent();
        // Mode defaults to 1 when the extra is absent; only mode 2 also copies the serialized
        // customer address from the intent extras into the fragment arguments.
        int mode = intent.getIntExtra("ADDRESS_MODE", 1);
        Bundle args = new Bundle();
        args.putString("ADDRESS_TYPE", intent.getStringExtra("ADDRESS_TYPE"));
        args.putInt("ADDRESS_MODE", mode);
        if (mode == 2) {
            args.putSerializable("DATA_CUSTOMER_ADDRESS", getIntent().getExtras().getSerializable("DATA_CUSTOMER_ADDRESS"));
        }
        AddAddressEAFragment addAddressFragment = new AddAddressEAFragment();
        addAddressFragment.setArguments(args);
        // Passes 0 for all four animation resources and null as the second argument.
        replaceFragment(addAddressFragment, null, 0, 0, 0, 0);
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
        // Accessibility mode changes are not applied to any fragment here; the call only writes a
        // log line.
        Log.i(TAG, "Un-used Method");
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ADD_ADDRESS_EA;

    }
}
