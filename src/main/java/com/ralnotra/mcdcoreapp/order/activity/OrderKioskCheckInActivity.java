/*
 * Kiosk check-in screen defined only by its layout and navigation identifier; it returns 0 in
 * place of a fragment container id.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;

public class OrderKioskCheckInActivity extends BaseActivity {

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_kiosk_check_in;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_KIOSK_CHECK_IN;
    }
}
