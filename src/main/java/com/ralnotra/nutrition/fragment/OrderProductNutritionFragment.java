/*
 * Shows nutrition, allergen and ingredient details for a product passed in the fragment arguments.
 * onViewCreated reads the product and starts two chained requests through NutritionHelper. The
 * first finds a recipe by the product's external id, and the second loads that recipe's details by
 * recipe id. displayRecipe then fills the highlighted nutrient tiles, the standard nutrient list
 * and one inflated row per recipe component. Nutrients not shown as tiles collect in
 * otherNutrients and are listed with the standard nutrients. Every failure ends in an alert or
 * error notification, and most paths also pop the fragment off the back stack.
 */
package com.ralnotra.nutrition.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.listeners.McDAsyncListener;
import com.ralnotra.mcdcoreapp.order.util.DefaultHTMLFormatter;
import com.ralnotra.mcdcoreapp.order.util.HTMLFormatter;
import com.ralnotra.middleware.datasource.NutritionDataSourceImpl;
import com.ralnotra.nutrition.R;
import com.ralnotra.nutrition.adapter.NutritionDetailsAdapter;
import com.ralnotra.nutrition.presenter.OrderProductNutritionPresenter;
import com.ralnotra.nutrition.utils.NutritionHelper;
import com.ralnotra.nutrition.view.OrderProductNutritionView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Nutrient;
import com.ralnotra.sdk.modules.models.NutritionRecipe;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.RecipeComponent;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderProductNutritionFragment extends McDBaseFragment implements OrderProductNutritionView {

    //Private Member variables

    private Product product;

    /**
     * The view passed to onViewCreated; later lookups for tiles, titles and lists search inside
     * it.
     */
    private View rootView;

    /**
     * Container that showComponents adds one inflated row to for each named component.
     */
    private LinearLayout componentLayout;
    /**
     * Rows added to componentLayout, kept so onDetach can remove exactly those views.
     */
    private List<View> componentViews;
    /**
     * Assigned in showNutrients, so it stays null until nutrients are shown.
     */
    private ListView standardNutrientsList;
    //other Nutrients
    private List<Nutrient> otherNutrients = new ArrayList<>();

    //Helper classes of the feature
    private NutritionHelper nutritionHelper;

    //Store Presenter of this view
    private OrderProductNutritionPresenter presenter;

    //Private helper functions

    private String formatNutrientValue(double value, String unit) {
        // Joins value and unit with no space, so (12.0, "g") gives "12.0g"; a null or empty unit
        // gives "12.0".
        String formattedValue;
        if (unit != null && !unit.isEmpty()) {
            formattedValue = String.valueOf(value) + unit;
        } else {
            formattedValue = String.valueOf(value);
        }
        return formattedValue;
    }

    /**
     * Returns null for null or empty input, and callers treat that the same as empty text.
     */
    private String stripRemovableText(String removableText) {
        String cleanedInput = null;
        if (!TextUtils.isEmpty(removableText)) {
            // replaceFirst treats the resource string as a regular expression and removes only its
            // first match.
            cleanedInput = removableText.replaceFirst(getString(R.string.nutrition_string_remove), "");
        }
        return cleanedInput;
    }

    private void loadRecipe() {

        // The activity indicator started here stays up on success and is stopped in the details
        // callback.
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.fetching_nutrition_details);
            // The lookup uses the external id, while onViewCreated only checks the internal id for
            // null.
            nutritionHelper.getRecipeForExtId(String.valueOf(product.getExternalId()), new McDAsyncListener() {
                @Override
                public void onResponse(final Object response, final AsyncToken token, final AsyncException error) {
                    // The cast assumes the response is a NutritionRecipe or null; any other type
                    // throws ClassCastException.
                    handleRecipeResponse((NutritionRecipe) response, token, error);
                }

                public void handleRecipeResponse(final NutritionRecipe recipe, final AsyncToken asyncToken, final AsyncException asyncException) {
                    // Results that arrive after the activity has gone are dropped, so nothing
                    // touches a dead activity.
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (asyncException != null) {
                        AppDialogUtils.stopActivityIndicator();
                        ((BaseActivity) getActivity()).showErrorNotification(asyncException.getLocalizedMessage(), false, true);
                    } else {
                        if (null == recipe) {
                            // A null recipe with no error means the product has no nutrition data;
                            // the alert also stops all indicators.
                            showProductUnavailableAlert();
                        } else {
                            loadRecipeDetails(recipe);
                        }
                    }
                }
            });
        }
    }

    /**
     * The prefixes start as the common empty text and get their real text only when the helper
     * flags are set. The presenter receives both text views and one shared formatter.
     */
    private void showAllergenInfo(View rootview, String productAllergen, String productAdditionalAllergen) {

        String allergenInfoPrefix = getString(R.string.common_empty_text);
        String additionalAllergenPrefix = getString(R.string.common_empty_text);
        if (nutritionHelper.isContainAllergensVisible()) {
            allergenInfoPrefix = getString(R.string.text_allergens_prefix_android);
        }

        if (nutritionHelper.isMayContainAllergensVisible()) {
            additionalAllergenPrefix = getString(R.string.text_additional_allergens_prefix);
        }

        DefaultHTMLFormatter formatter = new DefaultHTMLFormatter();
        // rootview here is the inflated component row, so these lookups find that row's own
        // allergen views.
        TextView allergenTextView = (TextView) rootview.findViewById(R.id.txt_ingredient_allergen);

        TextView addAllergenTextView = (TextView) rootview.findViewById(R.id.txt_ingredient_additional_allergen);

        // presenter is set only at the end of onViewCreated, after loadRecipe starts. This call
        // runs later from the details callback.
        presenter.updateUIForAllergenInfo(allergenTextView, allergenInfoPrefix, productAllergen, formatter);
        presenter.updateUIForAdditionalAllergenInfo(addAllergenTextView, additionalAllergenPrefix, productAdditionalAllergen, formatter);

    }

    private void loadRecipeDetails(final NutritionRecipe recipe) {

        if (isNetworkAvailable()) {

            nutritionHelper.getRecipeDetailsForId(recipe.getId(), new McDAsyncListener() {
                @Override
                public void onResponse(final Object response, final AsyncToken token, final AsyncException error) {
                    handleRecipeDetailsResponse((NutritionRecipe) response, token, error);
                }

                public void handleRecipeDetailsResponse(final NutritionRecipe recipeTemp, final AsyncToken asyncToken, final AsyncException asyncException) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // The indicator is stopped before checking the result, so it closes on both
                    // success and error.
                    AppDialogUtils.stopActivityIndicator();
                    if (asyncException != null) {
                        ((BaseActivity) getActivity()).showErrorNotification(asyncException.getLocalizedMessage(), false, true);
                    } else {
                        displayRecipe(recipeTemp);
                    }
                }
            });
        } else {
            // Without network the indicator from loadRecipe is stopped here. handleNoNetwork then
            // leaves the screen.
            AppDialogUtils.stopActivityIndicator();
            handleNoNetwork();
        }
    }
    /**
     * The ingredient statement is stripped twice, once to test and once to display. Text that
     * becomes empty after stripping hides the view instead of showing a blank.
     */
    private void showComponentIngredients(NutritionRecipe recipe, int position, View rootView, HTMLFormatter formatter) {
        if (!TextUtils.isEmpty(stripRemovableText((recipe.getComponents().get(position)).getIngredientStatement()))) {
            TextView ingredient = (TextView) rootView.findViewById(R.id.component_ingredients);
            ingredient.setText(formatter.fromHtml(stripRemovableText((recipe.getComponents().get(position)).getIngredientStatement())));
        } else {
            rootView.findViewById(R.id.component_ingredients).setVisibility(View.GONE);
        }
    }

    private void showHighlightedNutrients(List<Nutrient> nutritionList) {
        // Names are matched case-insensitively against five tiles. Any other name goes to
        // otherNutrients. A repeated name overwrites the tile filled earlier in the loop.
        for (int i = 0; i < nutritionList.size(); i++) {
            // A value such as "250" is shown as "250.0" because it passes through a double. An
            // empty, null or non-numeric value goes to the general list, which drops empty values.
            Double val;
            try {
                val = Double.parseDouble(nutritionList.get(i).getValue());
            } catch (NullPointerException | NumberFormatException e) {
                otherNutrients.add(nutritionList.get(i));
                continue;
            }
            if (nutritionList.get(i).getName().equalsIgnoreCase("Calories")) {
                LinearLayout calorieView = (LinearLayout) rootView.findViewById(R.id.calorieLayout);
                calorieView.setVisibility(View.VISIBLE);
                // Calories are shown without a unit. Other tiles append the unit straight after
                // the value, so Protein "12" in "g" shows "12.0g".
                calorieView.setContentDescription(String.valueOf(val) + " " + getString(R.string.nutrition_calories));
                TextView calorie = (TextView) rootView.findViewById(R.id.calories);
                calorie.setText(String.valueOf(val));
            } else if (nutritionList.get(i).getName().equalsIgnoreCase("Protein")) {
                LinearLayout proteinView = (LinearLayout) rootView.findViewById(R.id.proteinLayout);
                proteinView.setVisibility(View.VISIBLE);
                // Here the unit is joined without formatNutrientValue, so the spoken description
                // does not share the tile text's handling of an empty unit.
                proteinView.setContentDescription(String.valueOf(val)+nutritionList.get(i).getUnit() + " " + getString(R.string.nutrition_protein));
                TextView protein = (TextView) rootView.findViewById(R.id.protein);
                protein.setText(formatNutrientValue(val, nutritionList.get(i).getUnit()));
            } else if (nutritionList.get(i).getName().equalsIgnoreCase("Total Fat")) {
                LinearLayout fatView = (LinearLayout) rootView.findViewById(R.id.fatLayout);
                fatView.setVisibility(View.VISIBLE);
                fatView.setContentDescription(String.valueOf(val)+nutritionList.get(i).getUnit() + " " + getString(R.string.nutrition_fat));
                TextView fat = (TextView) rootView.findViewById(R.id.fat);
                fat.setText(formatNutrientValue(val, nutritionList.get(i).getUnit()));
            } else if (nutritionList.get(i).getName().equalsIgnoreCase("Carbohydrates")) {
                LinearLayout carbohydrateView = (LinearLayout) rootView.findViewById(R.id.carbohydrateLayout);
                carbohydrateView.setVisibility(View.VISIBLE);
                carbohydrateView.setContentDescription(String.valueOf(val)+nutritionList.get(i).getUnit() + " " + getString(R.string.nutrition_carbohydrates));
                TextView carbohydrate = (TextView) rootView.findViewById(R.id.carbohydrate);
                carbohydrate.setText(formatNutrientValue(val, nutritionList.get(i).getUnit()));
            } else if (nutritionList.get(i).getName().equalsIgnoreCase("Sodium")) {
                LinearLayout sodiumView = (LinearLayout) rootView.findViewById(R.id.sodiumLayout);
                sodiumView.setVisibility(View.VISIBLE);
                sodiumView.setContentDescription(String.valueOf(val)+nutritionList.get(i).getUnit() + " " + getString(R.string.nutrition_sodium));
                TextView sodium = (TextView) rootView.findViewById(R.id.sodium);
                sodium.setText(formatNutrientValue(val, nutritionList.get(i).getUnit()));
            } else {
                otherNutrients.add(nutritionList.get(i));
            }
        }
    }

    private void trackScreenView() {

        final AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        // The analytics SDK pairs keys with values by array position, so both arrays must keep the
        // same order and length.
        final String[] keys = {"custom_menu_day_part", "custom_shopping_mode", "custom_restaurant_selection", "custom_nutrition_category", "custom_nutrition_item"};
        // The anonymous TypeToken subclass captures MenuTypeCalendarItem as the type used to read
        // the cached day-part selection.
        MenuTypeCalendarItem selectedDayPartItem  = (MenuTypeCalendarItem) DataSourceHelperModel.getLocalDataManagerDataSource().getObjectFromCache("SELECTED_PICK_UP_DAY_PART", new TypeToken<MenuTypeCalendarItem>() {
        }.getType());
        // The values are matched to the keys above by position. Day part, shopping mode,
        // restaurant, category and item fall back to "" when no selection, order, store or
        // product exists.
        final String[] dayPartValue = {
                selectedDayPartItem != null ? DataSourceHelperModel.getOrderHelper().getMenuName(selectedDayPartItem.getMenuTypeId()) : "",

                DataSourceHelperModel.getOrderingManagerHelper().getCurrentOrder() != null ? DataSourceHelperModel.getOrderingManagerHelper().getCurrentOrder().isDelivery() ? getResources().getString(R.string.delivery) : getResources().getString(R.string.pick_up_text) : "",

                DataSourceHelperModel.getOrderHelper().getCurrentStore() != null ? DataSourceHelperModel.getOrderHelper().getCurrentStore().getAddress1() : "",

                AnalyticsUtil.getCategory(product),

                product != null ? product.getName() : ""
        };

        analyticsDataModel.setKey(keys);
        analyticsDataModel.setValue(dayPartValue);

        // Sends an "openScreen" view event named by the nutrition screen string resource.
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.order_menu_category_subcategory_item_nutrition_screen), analyticsDataModel);
    }

    private void displayRecipe(NutritionRecipe recipe) {

        boolean shouldShow = false;
        if (recipe == null) {
            showProductUnavailableAlert();
        } else {
            // Nutrients show when highlighted ones exist, or when standard ones exist and ordering
            // allows nutrition info. Once shown, standard nutrients are listed even if that
            // ordering flag is false.
            if (recipe.getHighlightedNutrients() != null || (recipe.getStandardNutrients() != null && DataSourceHelperModel.getOrderHelper().shouldShowNutritionInfo())) {
                shouldShow = true;
                showNutrients(recipe);
            }

            // With no highlighted nutrients, standard nutrients present, the flag false and no
            // components, shouldShow stays false. The alert then appears.
            if (recipe.getComponents() != null && !recipe.getComponents().isEmpty()) {
                shouldShow = true;
                showComponents(recipe);
            } else {
                // The ingredients header is hidden too, so no empty heading shows when no
                // component row follows.
                componentLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.ingredients_text).setVisibility(View.GONE);
            }

            if (!shouldShow) {
                showProductUnavailableAlert();
            }
        }
    }

    private void displayStandardNutrients(List<Nutrient> standardNutrients) {
        // Empty values are removed in place, so the caller's list, here otherNutrients, is changed
        // as well.
        removeEmptyNutrients(standardNutrients);
        NutritionDetailsAdapter nutritionDetailsAdapter = new NutritionDetailsAdapter(ApplicationContext.getAppContext(), standardNutrients);
        standardNutrientsList.setAdapter(nutritionDetailsAdapter);
        // This runs after setAdapter because the height helper is handed the list once its adapter
        // is set.
        AppCoreUtils.setListViewHeightBasedOnChildren(standardNutrientsList);
    }

    final void showProductUnavailableAlert() {
        AppDialogUtils.stopAllActivityIndicators();
        AppDialogUtils.showAlert(getActivity(),
                DataSourceHelperModel.getOrderHelper().shouldShowNutritionInfo() ? R.string.nutrition_product_not_available : R.string.ingredient_product_not_available, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the alert leaves this screen by popping the back stack.
                        getActivity().getSupportFragmentManager().popBackStack();
                        // Reports the dialog click to the Sensors Data analytics SDK.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }


    private void showNutrients(NutritionRecipe recipe) {

        //Show title for nutrition
        rootView.findViewById(R.id.product_name).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.list_separator_line).setVisibility(View.VISIBLE);
        if (recipe.getHighlightedNutrients() != null) {
            // Highlighted nutrients go first, so the unparseable or unmatched ones are already in
            // otherNutrients before the standard ones are appended.
            showHighlightedNutrients(recipe.getHighlightedNutrients());
        }
        standardNutrientsList = (ListView) rootView.findViewById(R.id.standard_nutrients_list);

        if (recipe.getStandardNutrients() != null) {
            otherNutrients.addAll(recipe.getStandardNutrients());
        }

        displayStandardNutrients(otherNutrients);
    }

    private void removeEmptyNutrients(final List<Nutrient> standardNutrients) {
        // Matches are collected first and removed afterwards, so the index loop never runs over a
        // list that is shrinking.
        final List<Nutrient> emptyNutrients = new ArrayList<>();
        for (int i = 0; i < standardNutrients.size(); i++) {
            if (standardNutrients.get(i).getValue() == null || TextUtils.isEmpty(standardNutrients.get(i).getValue())) {
                emptyNutrients.add(standardNutrients.get(i));
            }
        }

        standardNutrients.removeAll(emptyNutrients);
    }

    private void handleNoNetwork() {
        AppDialogUtils.stopAllActivityIndicators();
        ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
        // After a network failure the user is returned to the previous screen.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void showComponents(NutritionRecipe recipe) {
        rootView.findViewById(R.id.ingredients_text).setVisibility(View.VISIBLE);
        componentViews = new ArrayList<>();
        final LayoutInflater inflater = LayoutInflater.from(ApplicationContext.getAppContext());
        DefaultHTMLFormatter formatter = new DefaultHTMLFormatter();
        // Components with a null product name are skipped and get no row.
        for (int i = 0; i < recipe.getComponents().size(); i++) {
            if (recipe.getComponents().get(i).getProductName() != null) {
                // This local rootView shadows the field, so lookups in this block search the new
                // row. Passing false to inflate lets addView below attach it once.
                final View rootView = inflater.inflate(R.layout.product_component_inflater, componentLayout, false);
                TextView productName = (TextView) rootView.findViewById(R.id.component_name);
                productName.setText(recipe.getComponents().get(i).getProductName());

                RecipeComponent componentObj = recipe.getComponents().get(i);

                String productAllergen = componentObj.getProductAllergen();
                String productAdditionalAllergen = componentObj.getProductAdditionalAllergen();

                if (nutritionHelper.shouldShowAllergenInfo()) {
                    showAllergenInfo(rootView, productAllergen, productAdditionalAllergen);
                }

                showComponentIngredients(recipe, i, rootView, formatter);
                // Tracking the row in componentViews lets onDetach remove it later.
                componentViews.add(rootView);
                componentLayout.addView(rootView);
            }
        }
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        final Bundle bundle = getArguments();
        // getArguments is expected to hold the product under "DISCOVER_RECIPE_DATA"; a missing or
        // id-less product goes straight to the alert.
        product = (Product) bundle.getSerializable("DISCOVER_RECIPE_DATA");
        nutritionHelper = new NutritionHelper(new NutritionDataSourceImpl());
        componentLayout = (LinearLayout) rootView.findViewById(R.id.productComponentList);

        // Both checks are made before any request so product is non-null inside the callbacks.
        if (product == null || product.getId() == null) {
            showProductUnavailableAlert();
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showToolBarBackBtn();
            loadRecipe();
        }
        // Screen tracking runs even when the product is missing; trackScreenView then sends an
        // empty category and name.
        trackScreenView();
        createPresenter();
    }


    private void createPresenter() {
        presenter = new OrderProductNutritionPresenter(this);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated view is not attached here; the fragment manager attaches it and then passes
        // it to onViewCreated.
        return inflater.inflate(R.layout.fragment_nutrition_details, container, false);
    }

    @Override
    public void updateAllergenTextView(TextView textView, String text) {
        // Both view callbacks make the text visible before setting it, which reveals views the
        // layout may start hidden.
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    @Override
    public void updateAdditionalAllergenTextView(TextView textView, String text) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    @Override
    public void onDetach() {
        // Only rows added by showComponents are removed, then the list is cleared so a second
        // detach does nothing.
        if (componentViews != null) {
            for (int x = 0; x < componentViews.size(); x++) {
                componentLayout.removeView((componentViews.get(x)));
            }
            componentViews = null;
        }

        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        //send current screen name to basket fragment
        AppCoreUtils.putStringInSharedPreference("custom_basket_screen_name", getResources().getString(R.string.order_menu_category_subcategory_item_nutrition_screen));
    }

}
