/*
 * Hosts the nutrition screens in a single container and, on creation, picks the first fragment
 * from intent extras: a categoryID opens the product list for that category, otherwise a recipeID
 * opens recipe details with a toolbar back button, otherwise the category list is shown. A
 * Parcelable recycler state is carried through instance-state save and restore under
 * RECYCLER_STATE. Each start records an analytics screen view and stores the nutrition screen
 * title under basket_screen_name, and each stop hides any alert dialog.
 */
package com.ralnotra.nutrition.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.nutrition.R;
import com.ralnotra.nutrition.fragment.NutritionCategoryFragment;
import com.ralnotra.nutrition.fragment.NutritionDetailsFragment;
import com.ralnotra.nutrition.fragment.NutritionProductListFragment;

public class NutritionLandingActivity extends McDBaseActivity {
    private static final String logTag = NutritionLandingActivity.class.getSimpleName();
    private Parcelable recyclerState = null;
    private LinearLayout container;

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
        return AppCoreConstants.NavigationActivity.NUTRITION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the container so setAccessibilityModeForFragments can reach it; that method would
        // throw NullPointerException if it ran before this.
        findContainerView();
        // categoryID wins when both extras are present.
        if (getIntent() != null && getIntent().getStringExtra("categoryID") != null) {
            try {
                // The extra is parsed to an Integer and turned back into a string for the
                // fragment, e.g. "12" round-trips to "12"; text such as "abc" throws
                // NumberFormatException, which is logged and ends the activity.
                showProductListFragment(Integer.valueOf(getIntent().getStringExtra("categoryID")), null);
            } catch (NumberFormatException e) {
                Log.e(logTag, e.getMessage(), e);
                finish();
            }
        } else if (getIntent() != null && getIntent().getStringExtra("recipeID") != null) {
            try {
                // The recipe id goes to the fragment as given, without parsing.
                showRecipeDetails(getIntent().getStringExtra("recipeID"));
                showToolBarBackBtn();
            } catch (NumberFormatException e) {
                Log.e(logTag, e.getMessage(), e);
                finish();
            }
        } else {
            showCategoryFragment();
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // getParcelable gives null when the key is absent, leaving recyclerState null.
        recyclerState = savedInstanceState.getParcelable("RECYCLER_STATE");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever recyclerState holds, including null.
        outState.putParcelable("RECYCLER_STATE", recyclerState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackScreenView();
        // Overwrites basket_screen_name on every start with the nutrition screen title.
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.nutrition_screen));
    }

    @Override
    protected void onStop() {
        AppDialogUtils.hideAlertDialog();
        super.onStop();
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
        container.setImportantForAccessibility(mode);
    }

    private void findContainerView() {
        container = (LinearLayout) findViewById(R.id.container);
    }

    private void showCategoryFragment() {
        // Passes no tag and 0 in the four slots that OrderProductNutritionActivity fills with
        // slide animations.
        replaceFragment(new NutritionCategoryFragment(), null, 0, 0, 0, 0);
    }

    private void showProductListFragment(final Integer categoryId, final String myFavourite) {
        final NutritionProductListFragment nutritionProductListFragment = new NutritionProductListFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("CATEGORY_ID", String.valueOf(categoryId));
        nutritionProductListFragment.setArguments(bundle);
        // myFavourite fills the slot that other calls use for a fragment tag; onCreate always
        // passes null.
        replaceFragment(nutritionProductListFragment, myFavourite, 0, 0, 0, 0);
    }

    private void showRecipeDetails(String recipeId) {
        NutritionDetailsFragment nutritionDetailsFragment = new NutritionDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recipeID", recipeId);
        nutritionDetailsFragment.setArguments(bundle);
        replaceFragment(nutritionDetailsFragment, null, 0, 0, 0, 0);
    }

    private void trackScreenView() {
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.nutrition_screen));
    }
}
