/*
 * Shows one order-product nutrition fragment, handing it the bundle from the
 * ORDER_PRODUCT_NUTRITION_DATA intent extra as its arguments and adding it with slide animations
 * under the tag FRAGMENT_NUTRITION_DETAILS.
 */
package com.ralnotra.nutrition.activity;

import android.os.Bundle;
import android.util.Log;

import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.nutrition.R;
import com.ralnotra.nutrition.fragment.OrderProductNutritionFragment;

public class OrderProductNutritionActivity extends McDBaseActivity {

    private static final String logTag = OrderProductNutritionActivity.class.getSimpleName();

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_browse_category;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_PRODUCT_NUTRITION;
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so a back press closes the activity instead of going
        // through the base class handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, getBundleExtra returns null and the fragment is shown without
        // arguments.
        showNutritionFragment(getIntent().getBundleExtra("ORDER_PRODUCT_NUTRITION_DATA"));
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
        // Accessibility mode changes are only logged; no view is updated.
        Log.d(logTag, "Un-used Method");
    }

    private void showNutritionFragment(Bundle nutritionData) {
        final OrderProductNutritionFragment nutritionDetailsFragment = new OrderProductNutritionFragment();
        if (nutritionData != null) {
            nutritionDetailsFragment.setArguments(nutritionData);
        }
        replaceFragment(nutritionDetailsFragment, "FRAGMENT_NUTRITION_DETAILS", R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

    }

}
