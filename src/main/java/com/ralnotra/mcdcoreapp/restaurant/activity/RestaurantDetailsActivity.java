/*
 * Shows one restaurant's details. onCreate copies the store and entry-flow flags from the
 * launching intent into a CNRestaurantDetailsFragment's arguments, places it in the
 * restaurantFragment container, and asks for phone-call permission if it is not yet granted. The
 * overrides give the base activity its layout, container id and navigation identity, and
 * accessibility changes reach only RestaurantDetailsFragment views.
 */
package com.ralnotra.mcdcoreapp.restaurant.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.restaurant.fragment.CNRestaurantDetailsFragment;
import com.ralnotra.mcdcoreapp.restaurant.fragment.RestaurantDetailsFragment;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.List;

/**
 * This Activity class hosts CNRestaurantDetailsFragment.
 */
public class RestaurantDetailsActivity extends McDBaseActivity {

    /**
     * Request code passed with the CALL_PHONE permission request in onCreate.
     */
    public final static int PHONE_CALL_PERMISSION = 1;

    private CNRestaurantDetailsFragment mRestaurantDetailsFragment;

    @Override
    protected void onCreate(Bundle inputBundle) {
        super.onCreate(inputBundle);
        showToolBarTitle("\u95e8\u5e97\u8be6\u60c5");
        // Null when the intent carries no STORE extra; the value is forwarded to the fragment
        // unchanged.
        final Store selectedStore = (Store) getIntent().getSerializableExtra("STORE");
        final boolean isFromOrderGate = getIntent().getBooleanExtra("ORDER_GATE_PICKUP_FRAGMENT", false);
        final boolean isFromDeal = getIntent().getBooleanExtra("ORDER_FLOW_FROM_DEAL", false);
        final boolean isParticipatingRestaurant = getIntent().getBooleanExtra("IS_PARTICIPATING_RESTAURANT", false);
        mRestaurantDetailsFragment = new CNRestaurantDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("STORE", selectedStore);
        // Order-gate wins over deal: with both flags true only ORDER_GATE_PICKUP_FRAGMENT is
        // forwarded, and the participation flag is forwarded only in the deal flow, so gate=true,
        // deal=true gives a bundle holding STORE and ORDER_GATE_PICKUP_FRAGMENT alone.
        if (isFromOrderGate){
            bundle.putBoolean("ORDER_GATE_PICKUP_FRAGMENT",true);
        }else if (isFromDeal){
            bundle.putBoolean("ORDER_FLOW_FROM_DEAL",true);
            bundle.putBoolean("IS_PARTICIPATING_RESTAURANT",isParticipatingRestaurant);
        }
        mRestaurantDetailsFragment.setArguments(bundle);
        // The arguments are attached before this call, so the fragment already holds them when it
        // replaces the container contents.
        replaceFragment(AppCoreUtils.setRetainInstance(mRestaurantDetailsFragment),null, 0,0,0,0);
        mToolBarBack.setVisibility(View.VISIBLE);

        // The dialog appears only while the permission is missing, so reopening the screen after a
        // grant shows nothing.
        if(!PermissionUtil.isPermissionGranted(this, Manifest.permission.CALL_PHONE)){
            PermissionUtil.showPermissionDialog(this, Manifest.permission.CALL_PHONE, PHONE_CALL_PERMISSION);
        }
    }

    @Override
    public int getContentPageLayoutId() {
        return R.layout.activity_restaurant_details;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.restaurantFragment;
    }

    @Override
    protected void setAccessibilityModeForFragments(final int importantForAccessibility) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Both the list and its entries are null-checked, and fragments without a view are skipped
        // because there is nothing to mark.
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (fragment != null && null != fragment.getView() &&
                        fragment instanceof RestaurantDetailsFragment) {
                    fragment.getView().setImportantForAccessibility(importantForAccessibility);
                }
            }
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.RESTAURANT_DETAIL;
    }

}
