package com.ralnotra.nutrition.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcduikit.widget.McDGridLayoutManager;
import com.ralnotra.middleware.datasource.NutritionDataSourceImpl;
import com.ralnotra.nutrition.R;
import com.ralnotra.nutrition.activity.NutritionLandingActivity;
import com.ralnotra.nutrition.adapter.NutritionGridAdapter;
import com.ralnotra.nutrition.utils.NutritionHelper;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.NutritionRecipe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Shows the recipes of one category in a two-column grid, with a header row at position 0, and
 * reports the items seen as impressions on pause.
 */
public class NutritionProductListFragment extends McDBaseFragment {

    RecyclerView recyclerView;
    McDGridLayoutManager layoutManager;
    List<NutritionRecipe> recipes = new ArrayList<>();
    HashSet<Integer> visibleItemPositions;
    private String categoryName;
    private TextView dummyText;
    private NutritionHelper helper;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nutrition_product_list, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Impressions are sent and the position set cleared on every pause, so each visit reports
        // only what was seen since the last pause.
        trackVisibleImpressions();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);

        // Requires the CATEGORY_ID argument set by NutritionCategoryFragment; without arguments
        // this throws.
        String categoryId = getArguments().getString("CATEGORY_ID");

        /*
        * Load recipes when the network is available
        */
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");

            helper.getRecipesForCategory(categoryId, new NutritionProductListFragment$1(this));
        } else {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
            }
        }

        /* Track Analytics */
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_nutrition_items));
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.any_nutrition_items));
    }

    private void setupViews(View view) {
        // setupViews must run before the request because helper is created here.
        helper = new NutritionHelper(new NutritionDataSourceImpl());
        visibleItemPositions = new HashSet<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.products_view_holder);
        dummyText = (TextView) view.findViewById(R.id.dummy_text);
        layoutManager = new McDGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        // The offset of 1 matches the header row that showRecipes puts at position 0.
        layoutManager.setCountOffset(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
           ((BaseActivity) getActivity()).showToolBarBackBtn();

    }

    int findRecipePosition(String name) {
        int pos = -1;
        // -1 means no match; callers treat any value of 1 or less as the header.
        if (recipes == null || recipes.isEmpty()) {
            return pos;
        }
        int recipeCount = recipes.size();
        for (int i = 0; i < recipeCount; i++) {
            NutritionRecipe recipe = recipes.get(i);
            // Either the marketing name or the plain name may match; the first match wins.
            if (TextUtils.equals(recipe.getMarketingName(), name) || TextUtils.equals(recipe.getName(), name)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    void openRecipeDetails(NutritionRecipe recipe) {
        if (!isActivityAlive()) {
            return;
        }

        NutritionDetailsFragment fragment = new NutritionDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY_NAME", categoryName);
        bundle.putSerializable("STANDARD_NUTRITION_DATA", recipe);
        fragment.setArguments(bundle);

        ((NutritionLandingActivity) getActivity()).replaceFragment(fragment, NutritionDetailsFragment.class.getSimpleName(), 0, 0, 0, 0);
    }


    void onRecipesReceived(List<NutritionRecipe> recipeList) {
        // An empty or null result only shows the placeholder text and keeps any recipes already
        // listed.
        if (recipeList == null || recipeList.isEmpty()) {
            dummyText.setVisibility(View.VISIBLE);
        } else {
            // Cleared first so a repeated response does not add the recipes twice.
            recipes.clear();
            collectDisplayableRecipes(recipeList);
            showRecipes();
        }
    }

    private void trackVisibleImpressions() {
        List<NutritionRecipe> recipeList = recipes;
        if (recipeList != null && !recipeList.isEmpty() && !visibleItemPositions.isEmpty()) {
            // Reports the recipes at the visible positions; adapter positions match list indexes,
            // with the header at position 0.
            List<AnalyticsDataModel> itemCollection = new ArrayList<>();
            for (Integer position : visibleItemPositions) {
                if (position == null || position < 0 || position >= recipeList.size()) {
                    continue;
                }
                AnalyticsDataModel dataModel = new AnalyticsDataModel();
                NutritionRecipe recipe = recipeList.get(position);
                // The header row has no id, so it is skipped here.
                if (recipe == null || recipe.getId() == null) {
                    continue;
                }
                String[] keys = {"id", "name", "brand", "category"};
                List<Category> categories = recipe.getCategories();
                String nutritionCategory = helper.getCategory(categories);
                String[] values = {recipe.getId(), recipe.getName(), "mcdonalds", nutritionCategory};
                dataModel.setKey(keys);
                dataModel.setValue(values);
                itemCollection.add(dataModel);
            }

            if (!itemCollection.isEmpty()) {
                AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForImpression("promotions", itemCollection);
            }
            visibleItemPositions.clear();
        }
    }

    private void showRecipes() {
        // The first entry is a header item carrying the category name
        NutritionRecipe recipe = new NutritionRecipe();
        // categoryName was set by collectDisplayableRecipes just before, from the first recipe
        // kept.
        recipe.setMarketingName(categoryName);
        int pos = 0;
        recipes.add(pos, recipe);

        // The header was just added, so the list is never empty here; only the liveness check can
        // return early.
        if (!isActivityAlive() || recipes.isEmpty()) {
            return;
        }

        final NutritionGridAdapter productsGridAdapter = new NutritionGridAdapter(getActivity(), recipes, categoryName, 2);

        layoutManager.setSpanSizeLookup(new NutritionProductListFragment$2(this, productsGridAdapter));

        productsGridAdapter.setOnItemClickListener(new NutritionProductListFragment$3(this));

        // A new scroll listener is added on each call, so repeated responses stack listeners.
        recyclerView.addOnScrollListener(new NutritionProductListFragment$4(this));
        setAccessibilityDelegate();
        recyclerView.setAdapter(productsGridAdapter);
    }

    private void collectDisplayableRecipes(List<NutritionRecipe> recipes) {
        for (NutritionRecipe recipe : recipes) {
            // Recipes without categories or marked hidden are left out of the grid.
            if (recipe.getCategories() == null || !recipe.shouldShow()) {
                continue;
            }

            this.recipes.add(recipe);
            // Keeps the first kept recipe's category name; later ones never overwrite it.
            if (categoryName == null) {
                categoryName = recipe.getCategoryMarketingName();
            }
        }
    }

    protected void setAccessibilityDelegate() {
        if (recyclerView != null) {
            recyclerView.setAccessibilityDelegate(new NutritionProductListFragment$5(this));
        }
    }

}
