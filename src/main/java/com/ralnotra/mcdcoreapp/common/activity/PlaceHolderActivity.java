/*
 * Minimal activity that gives its base class the dummy layout, a zero fragment container id and
 * the PLACE_HOLDER navigation identifier.
 */
package com.ralnotra.mcdcoreapp.common.activity;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;

public class PlaceHolderActivity extends BaseActivity {

    @Override
    protected int getFragmentContainerId() {

        return 0;
    }

    @Override
    protected int getContentPageLayoutId() {

        return R.layout.activity_dummy;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {

        return AppCoreConstants.NavigationActivity.PLACE_HOLDER;
    }
}
