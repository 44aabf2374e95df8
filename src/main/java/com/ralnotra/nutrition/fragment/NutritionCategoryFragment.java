/*
 * Shows the nutrition category list and opens a category's products when one is tapped. On view
 * creation the recycler view is set up first. Categories are then read from the local cache under
 * "CATEGORIES_FOR_UI", and a hit is shown at once. On a miss with no network an error notification
 * appears and nothing loads; with a network a loading indicator starts and the helper fetches
 * categories asynchronously. CategoriesListener passes the result to showCategories, whose adapter
 * reports taps to CategoryClickListener, which logs an analytics event and swaps in
 * NutritionProductListFragment for that category id.
 */
package com.ralnotra.nutrition.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.listeners.McDAsyncListener;
import com.ralnotra.middleware.datasource.NutritionDataSourceImpl;
import com.ralnotra.nutrition.R;
import com.ralnotra.nutrition.adapter.NutritionCategoryAdapter;
import com.ralnotra.nutrition.adapter.VerticalSpaceItemDecorator;
import com.ralnotra.nutrition.model.NutritionCategory;
import com.ralnotra.nutrition.utils.NutritionHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;

import java.util.List;

public class NutritionCategoryFragment extends McDBaseFragment {

    /**
     * Gap handed to VerticalSpaceItemDecorator for spacing between category rows.
     */
    public static final int RECYCLER_VIEW_VERTICAL_SPACE_HEIGHT = 8;

    /**
     * Set in setupRecyclerView; showCategories and setAccessibilityForNutritionLayout both use it,
     * so setup must happen before any load.
     */
    private RecyclerView recyclerView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nutrition_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView(view);
        // Must follow setupRecyclerView because a cache hit calls showCategories synchronously,
        // which sets the adapter on recyclerView.
        loadCategories();
    }

    private void loadCategories() {
        /*
         * Check the local cache first
         */

       final List<NutritionCategory> categories = (List<NutritionCategory>) DataSourceHelperModel.getLocalDataManagerDataSource().getObjectFromCache("CATEGORIES_FOR_UI", new CategoryListType(this).getType());

        // The cached object is rebuilt with the generic type from CategoryListType; a null result,
        // meaning nothing cached, falls through to the network path.
        if (categories != null) {
            showCategories(categories);
            return;
        }

        /*
         * Network not available
         */
        if (!AppCoreUtils.isNetworkAvailable()) {
            // getActivity() is null once the fragment is detached; the notification is then
            // skipped but the method still returns without loading.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
            }
            return;
        }

        /*
         * Make Network call
         */
        final NutritionHelper helper = new NutritionHelper(new NutritionDataSourceImpl());
        // CategoriesListener stops this indicator on every callback, before its liveness check, so
        // it does not stay on screen after a detach.
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        helper.getCategoriesAsync(new CategoriesListener(this));
    }

    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.food_category_list);
        recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ApplicationContext.getAppContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecorator(RECYCLER_VIEW_VERTICAL_SPACE_HEIGHT));
    }

    void openCategoryProducts(Integer id) {
        NutritionProductListFragment fragment = new NutritionProductListFragment();

        Bundle bundle = new Bundle();
        // The id travels as a string under "CATEGORY_ID", which NutritionProductListFragment reads
        // back with getString.
        bundle.putString("CATEGORY_ID", String.valueOf(id));
        fragment.setArguments(bundle);
        ((BaseActivity) getActivity()).replaceFragment(fragment, NutritionProductListFragment.class.getSimpleName(), 0, 0, 0, 0);
        // Once the product list has replaced this fragment, the category list is marked not
        // important for accessibility.
        setAccessibilityForNutritionLayout();
    }

    void showCategories(List<NutritionCategory> categories) {
        AppDialogUtils.stopAllActivityIndicators();
        // Each call builds a new adapter over the given list rather than updating an existing one.
        NutritionCategoryAdapter adapter = new NutritionCategoryAdapter(categories, new CategoryClickListener(this));
        recyclerView.setAdapter(adapter);
    }

    public void setAccessibilityForNutritionLayout() {
        AccessibilityUtil.setImportantForAccessibilityNo(recyclerView);
    }

    /**
     * TypeToken subclass whose getType() yields List<NutritionCategory>, so the cache can rebuild
     * the generic list type.
     */
    static class CategoryListType extends TypeToken<List<NutritionCategory>> {
        final NutritionCategoryFragment fragment;

        CategoryListType(NutritionCategoryFragment fragment) {
            super();
            this.fragment = fragment;
        }
    }

    static class CategoriesListener implements McDAsyncListener {
        final NutritionCategoryFragment fragment;

        CategoriesListener(NutritionCategoryFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * A non-null category list wins over an exception; when both are null nothing is shown and
         * the list stays empty.
         */
        public void onCategoriesLoaded(List<NutritionCategory> categories, AsyncToken token, AsyncException exception) {
            AppDialogUtils.stopAllActivityIndicators();

            if (!this.fragment.isActivityAlive()) {
                return;
            }

            if (categories != null) {
                this.fragment.showCategories(categories);
                return;
            }

            if (exception != null) {
                AppDialogUtils.showAlert(this.fragment.getActivity(), exception.getMessage());
            }
        }

        @Override
        public void onResponse(Object response, AsyncToken token, AsyncException exception) {
            // The untyped response is cast to a raw List; a response of another type would throw
            // ClassCastException here.
            onCategoriesLoaded((List) response, token, exception);
        }
    }

    static class CategoryClickListener implements NutritionCategoryAdapter.OnCategoryClickListener {
        final NutritionCategoryFragment fragment;

        CategoryClickListener(NutritionCategoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCategoryClicked(NutritionCategory category) {
            // Logs the tap with the category name as the event label before navigating.
            AnalyticsHelper.getAnalyticsHelper().trackEvent(this.fragment.getString(R.string.user_interaction), this.fragment.getString(R.string.nutrition_screen), this.fragment.getString(R.string.tap), category.getCategoryName());
            this.fragment.openCategoryProducts(category.getCategoryId());
        }
    }
}
