/*
 * Hosts OrderRequirementFragment in the order_requirement_container, with the toolbar back button
 * shown and the standard slide animations.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderRequirementFragment;

/**
 * Hosts the order requirement fragment.
 */
public class OrderRequirementActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolBarBackBtn();
        // Adds a new fragment on every onCreate, including after recreation, since
        // savedInstanceState is not checked.
        launchOrderRequirementFragment();
    }

    /**
     * Used to load the Order requirement Fragment
     */
    private void launchOrderRequirementFragment(){
        OrderRequirementFragment fragment = new OrderRequirementFragment();
        // A null tag means the fragment can't be looked up by tag later.
        replaceFragment(fragment,null,
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_order_requirement;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.order_requirement_container;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_REQUIREMENT;
    }

    @Override
    protected void setAccessibilityModeForFragments(int i) {

    }
}
