/*
 * Shows the recipes of one category in a two-column grid headed by an item carrying the category
 * name, and opens a recipe's details on tap. The category id comes from the "CATEGORY_ID"
 * argument; setupViews must run first because it creates the helper and layout manager that the
 * fetch and scroll listener use. RecipesListener hands results to onRecipesReceived, which filters
 * them into the shared recipes list and builds the adapter, span lookup, click listener, scroll
 * listener and accessibility delegate. Scrolling records fully visible positions in
 * visibleItemPositions, and onPause reports those recipes as analytics impressions and clears the
 * set.
 */
package com.ralnotra.nutrition.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.core.McDActivityCallBacks;
import com.ralnotra.mcdcoreapp.listeners.McDAsyncListener;
import com.ralnotra.mcduikit.widget.McDGridLayoutManager;
import com.ralnotra.middleware.datasource.NutritionDataSourceImpl;
import com.ralnotra.nutrition.R;
import com.ralnotra.nutrition.activity.NutritionLandingActivity;
import com.ralnotra.nutrition.adapter.NutritionGridAdapter;
import com.ralnotra.nutrition.utils.NutritionHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.NutritionRecipe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NutritionProductListFragment extends McDBaseFragment {

    RecyclerView recyclerView;
    McDGridLayoutManager layoutManager;
    /**
     * Adapter data: index 0 is the header item added by showRecipes and later indexes are the kept
     * recipes, so list indexes equal adapter positions.
     */
    List<NutritionRecipe> recipes = new ArrayList<>();
    /**
     * Positions seen fully on screen since the last report; being a set, scrolling back over an
     * item records it only once.
     */
    HashSet<Integer> visibleItemPositions;
    /**
     * Taken from the first kept recipe's category marketing name and not overwritten once set.
     */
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
        // Reports impressions on every pause, covering positions gathered since the previous
        // report.
        trackVisibleImpressions();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);

        // Read as a string because NutritionCategoryFragment stores the id with putString.
        String categoryId = getArguments().getString("CATEGORY_ID");

        /*
        * Load recipes when the network is available
        */
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");

            helper.getRecipesForCategory(categoryId, new RecipesListener(this));
        } else {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
            }
        }

        /* Track Analytics */
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_nutrition_items));
        // The screen view and stored screen name are recorded whether or not the network call ran.
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.any_nutrition_items));
    }

    private void setupViews(View view) {
        helper = new NutritionHelper(new NutritionDataSourceImpl());
        visibleItemPositions = new HashSet<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.products_view_holder);
        dummyText = (TextView) view.findViewById(R.id.dummy_text);
        // Two spans; AdapterSpanSizeLookup later sets how many of them each position takes.
        layoutManager = new McDGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setCountOffset(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
           ((BaseActivity) getActivity()).showToolBarBackBtn();

    }

    /**
     * Returns the index of the first recipe whose marketing name or name equals the text, or -1
     * when the list is empty or nothing matches; the header, whose marketing name is the category
     * name, can match at index 0.
     */
    int findRecipePosition(String name) {
        int pos = -1;
        if (recipes == null || recipes.isEmpty()) {
            return pos;
        }
        int recipeCount = recipes.size();
        for (int i = 0; i < recipeCount; i++) {
            NutritionRecipe recipe = recipes.get(i);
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
        // A null or empty response shows the placeholder text and leaves any earlier recipes in
        // place.
        if (recipeList == null || recipeList.isEmpty()) {
            dummyText.setVisibility(View.VISIBLE);
        } else {
            // Clearing first keeps a repeated delivery from stacking a second copy of the recipes
            // and header.
            recipes.clear();
            collectDisplayableRecipes(recipeList);
            showRecipes();
        }
    }

    private void trackVisibleImpressions() {
        List<NutritionRecipe> recipeList = recipes;
        // When the recipe list is empty the gathered positions are kept rather than cleared.
        if (recipeList != null && !recipeList.isEmpty() && !visibleItemPositions.isEmpty()) {
            // Reports the recipes at the visible positions; adapter positions match list indexes,
            // with the header at position 0.
            List<AnalyticsDataModel> itemCollection = new ArrayList<>();
            for (Integer position : visibleItemPositions) {
                // Positions outside the list, such as -1, are skipped instead of throwing on get.
                if (position == null || position < 0 || position >= recipeList.size()) {
                    continue;
                }
                AnalyticsDataModel dataModel = new AnalyticsDataModel();
                NutritionRecipe recipe = recipeList.get(position);
                // Entries without an id are left out of the report.
                if (recipe == null || recipe.getId() == null) {
                    continue;
                }
                // keys and values are parallel arrays, key i naming value i, so both must keep the
                // same order and length.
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
            // Clearing after each report means an item is counted again only if it is seen again
            // before the next report.
            visibleItemPositions.clear();
        }
    }

    private void showRecipes() {
        // The first entry is a header item carrying the category name
        NutritionRecipe recipe = new NutritionRecipe();
        recipe.setMarketingName(categoryName);
        int pos = 0;
        // Added after collectDisplayableRecipes, so categoryName already holds the first kept
        // recipe's category name, or null if none was kept.
        recipes.add(pos, recipe);

        // Stops before touching getActivity() when the activity is gone; the header stays in
        // recipes.
        if (!isActivityAlive() || recipes.isEmpty()) {
            return;
        }

        final NutritionGridAdapter productsGridAdapter = new NutritionGridAdapter(getActivity(), recipes, categoryName, 2);

        // Each position's span count is whatever the adapter's getOrigSpanSize reports, within the
        // two spans set in setupViews.
        layoutManager.setSpanSizeLookup(new AdapterSpanSizeLookup(this, productsGridAdapter));

        productsGridAdapter.setOnItemClickListener(new RecipeClickListener(this));

        recyclerView.addOnScrollListener(new VisibleItemsScrollListener(this));
        setAccessibilityDelegate();
        // The adapter is set last, after the span lookup and listeners are in place, so the first
        // layout already uses them.
        recyclerView.setAdapter(productsGridAdapter);
    }

    private void collectDisplayableRecipes(List<NutritionRecipe> recipes) {
        for (NutritionRecipe recipe : recipes) {
            // Recipes with no categories or whose shouldShow() is false are dropped; the rest keep
            // their order.
            if (recipe.getCategories() == null || !recipe.shouldShow()) {
                continue;
            }

            this.recipes.add(recipe);
            if (categoryName == null) {
                categoryName = recipe.getCategoryMarketingName();
            }
        }
    }

    protected void setAccessibilityDelegate() {
        if (recyclerView != null) {
            recyclerView.setAccessibilityDelegate(new FocusedItemScrollDelegate(this));
        }
    }

    static class RecipesListener implements McDAsyncListener {
        final NutritionProductListFragment fragment;

        RecipesListener(NutritionProductListFragment fragment) {
            this.fragment = fragment;
        }

        public void onRecipesLoaded(List<NutritionRecipe> recipes, AsyncToken token, AsyncException exception) {
            // An exception takes priority: recipes delivered together with an exception are
            // ignored.
            if (exception != null) {
                // The error is shown only while the app is in the foreground; the activity is cast
                // only when the fragment is still attached.
                if (McDActivityCallBacks.isInForeground() && this.fragment.getActivity() != null) {
                    ((BaseActivity) this.fragment.getActivity()).showErrorNotification(exception.getMessage(), false, true);
                }
            } else {
                this.fragment.onRecipesReceived(recipes);
            }
            // Stops the indicator on both branches, even when the fragment is no longer attached.
            AppDialogUtils.stopAllActivityIndicators();
        }

        @Override
        public void onResponse(Object response, AsyncToken token, AsyncException exception) {
            // The untyped response is cast to a raw List; another type would throw
            // ClassCastException here.
            onRecipesLoaded((List) response, token, exception);
        }
    }

    static class AdapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        final NutritionProductListFragment fragment;
        final NutritionGridAdapter adapter;

        AdapterSpanSizeLookup(NutritionProductListFragment fragment, NutritionGridAdapter nutritionGridAdapter) {
            super();
            this.fragment = fragment;
            this.adapter = nutritionGridAdapter;
        }

        @Override
        public int getSpanSize(int position) {
            return this.adapter.getOrigSpanSize(position);
        }
    }

    static class RecipeClickListener implements NutritionGridAdapter.OnItemClickListener {
        final NutritionProductListFragment fragment;

        RecipeClickListener(NutritionProductListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, int position, NutritionRecipe nutritionRecipe) {
            // Position 0 is the category header
            if (position != 0) {
                this.fragment.openRecipeDetails(nutritionRecipe);
            }
        }
    }

    static class VisibleItemsScrollListener extends RecyclerView.OnScrollListener {
        final NutritionProductListFragment fragment;

        VisibleItemsScrollListener(NutritionProductListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with positions 2 to 5 fully visible, 2, 3, 4 and 5 are added; ones already
            // recorded are ignored by the set.
            int firstVisibleItemPosition = this.fragment.layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItemPosition = this.fragment.layoutManager.findLastCompletelyVisibleItemPosition();
            while (firstVisibleItemPosition <= lastVisibleItemPosition) {
                this.fragment.visibleItemPositions.add(firstVisibleItemPosition);
                firstVisibleItemPosition += 1;
            }
        }
    }

    /**
     * Installed on the recycler view so accessibility events coming from its items can drive a
     * scroll of the grid.
     */
    static class FocusedItemScrollDelegate extends View.AccessibilityDelegate {
        final NutritionProductListFragment fragment;

        FocusedItemScrollDelegate(NutritionProductListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            // Scroll to the item that received accessibility focus
            if (event.getEventType() == 32768 && !event.getText().isEmpty()) {
                // The event's first text is taken as the item name and matched against recipe
                // names and marketing names.
                String menuItemName = event.getText().get(0).toString();
                int position = this.fragment.findRecipePosition(menuItemName);
                // Not found (-1) and index 1, the first recipe, both become 0, so the header stays
                // in view above the first recipe; a match at 4 scrolls to 4.
                if (position <= 1) {
                    position = 0;
                }
                this.fragment.recyclerView.smoothScrollToPosition(position);
            }
            // The default result is returned unchanged, so the scroll does not affect whether the
            // event is sent.
            return super.onRequestSendAccessibilityEvent(host, child, event);
        }
    }
}
