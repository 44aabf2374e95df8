/*
 * Renders the sub-category entries passed in as parsed JSON maps; tapping an entry opens the
 * product list for that category. Display names come from the catalog loaded through the Ordering
 * module. getCategoryName falls back to the id's digits when there is no catalog or no matching
 * id, and such entries are skipped. The catalog request starts in onViewCreated, and the rows are
 * built later in the same call. So a row is drawn only if the callback has already filled
 * mMarketCatalog by then. The fragment also logs a screen view, and on each start it saves the
 * screen's name in shared preferences.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderSubCategoryFragment extends McDBaseFragment {
    /**
     * Raw entries from the "SELECTED_CATEGORY" argument; each is read for "category_id" (numeric),
     * "style" and "image".
     */
    private ArrayList<LinkedTreeMap> subCategoryList;
    /**
     * Written only by the catalog callback and null until it runs.
     */
    private List<Category> mMarketCatalog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout subCategorysscv = null;
        final LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        OrderingModule orderingModule = (OrderingModule)ModuleManager.getModule("Ordering");
        orderingModule.getAllCategories(new AsyncListener<List<Category>>() {
            @Override
            public void onResponse(List<Category> categories, AsyncToken asyncToken, AsyncException e) {
                handleCategoriesResponse(categories,asyncToken, e);
            }
            public void handleCategoriesResponse(List<Category> categories, AsyncToken asyncToken, AsyncException e) {
                // Stores the list even when e is set; no rows are rebuilt here.
                mMarketCatalog = categories;
            }
        });

        McDTextView title = (McDTextView) view.findViewById(R.id.sub_category_title);
        subCategorysscv = (LinearLayout) view.findViewById(R.id.sub_categories);

        // Both argument keys are optional; without "SELECTED_CATEGORY" the list stays empty.
        if ((getArguments() != null) && (getArguments().get("SUB_CATEGORY_TITLE") != null)){
            title.setText(getArguments().getString("SUB_CATEGORY_TITLE"));
        }
        if ((getArguments() != null) && (getArguments().get("SELECTED_CATEGORY") != null)){
            subCategoryList = (ArrayList<LinkedTreeMap>) getArguments().getSerializable("SELECTED_CATEGORY");
        }
        subCategorysscv.removeAllViews();
        createSubCategoryListLayout(inflater, subCategorysscv);

        AnalyticsUtil.trackOrderScreenAnalytics(McDonalds.getContext(), "", "", "", "", "", getString(R.string.order_menu_category_screen));
    }

    private void createSubCategoryListLayout(LayoutInflater inflater, LinearLayout layoutList) {
        if(subCategoryList != null) {
            for (LinkedTreeMap category : subCategoryList) {
                McDTextView categortTextView = (McDTextView) inflater.inflate(R.layout.category_list_item, null);
                // Read through Number because the parsed value need not be an Integer; 12.0
                // becomes 12.
                final int category_id = ((Number) category.get("category_id")).intValue();
                final String categoryName = getCategoryName(category_id);
                // An all-digit name means the id was not found in the catalog
                if (!TextUtils.isDigitsOnly(categoryName)) {
                    String style = (String) category.get("style");
                    String image = (String) category.get("image");
                    categortTextView.setText(categoryName);
                    // Background drawable is looked up by resource name taken from "image".
                    categortTextView.setBackgroundResource(AppCoreUtils.getResourcesDrawableId(getActivity(), image));

                    // With no theme the default text colour stays; "text_color" must be a string
                    // parseColor accepts, such as "#333333".
                    LinkedTreeMap theme = AppCoreUtils.getThemeAsMap(style);
                    if (theme != null) {
                        categortTextView.setTextColor(Color.parseColor((String) theme.get("text_color")));
                    }

                    categortTextView.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            // Each row's listener captures its own final id and name.
                            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(),
                                    AppCoreUtils.getPLPFragment(category_id, categoryName), "ORDER_WALL_PLP");
                            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                                    getString(R.string.order_menu_category_screen), getString(R.string.tap), categoryName);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    layoutList.addView(categortTextView);
                }
            }
        }
    }

    /**
     * Linear scan where the first match wins; an id of 7 that is absent returns "7", which the
     * caller treats as not found.
     */
    private String getCategoryName(int category_id){
        if (mMarketCatalog != null) {
            for (Category category : mMarketCatalog) {
                if (category.getID() == category_id) {
                    return category.getName();
                }
            }
        }
        return String.valueOf(category_id);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_category, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start records this screen's name under the "basket_screen_name" preference key.
        AppCoreUtils.putStringInSharedPreference("basket_screen_name" ,
                this.getResources().getString(R.string.order_menu_category_screen));
    }
}
