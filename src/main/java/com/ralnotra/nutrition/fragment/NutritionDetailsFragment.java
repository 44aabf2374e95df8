/*
 * Shows one nutrition recipe as a screen with up to three tabs: a nutrition table, allergens and
 * per-component ingredients. It also shows a hero image, a name, an HTML description and a
 * disclaimer link. The recipe either arrives in the fragment arguments or is fetched by id through
 * NutritionHelper, and each fetched result goes through displayRecipe to refill the views. When a
 * recipe has more than one relation item, a popup list of their labels acts as a size filter, and
 * picking an entry fetches that item's recipe. Shared fields such as recipe, relationItems,
 * dropdownOpen and lastAccessibilityText connect the click, popup and accessibility handlers, and
 * config flags read first decide which tabs and table columns appear.
 */
package com.ralnotra.nutrition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.fragment.McDWebFragment;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.config.UserInterfaceConfig;
import com.ralnotra.mcdcoreapp.listeners.McDAsyncListener;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.middleware.datasource.NutritionDataSourceImpl;
import com.ralnotra.nutrition.R;
import com.ralnotra.nutrition.utils.NutritionHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.model.RelationItem;
import com.ralnotra.sdk.modules.models.ImageInfo;
import com.ralnotra.sdk.modules.models.NutritionRecipe;
import com.ralnotra.sdk.modules.models.RecipeComponent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NutritionDetailsFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Built in onViewCreated before any fetch, and used for recipe requests and for the allergen
     * visibility rules.
     */
    private NutritionHelper nutritionHelper;

    private TextView nutritionTab, allergensTab, ingredientsTab;
    private LinearLayout productDetailsLayout;
    private LinearLayout allergenContent;
    private View nutritionDivider;
    /**
     * The show and perReturn/weight flags, serving size key and localized texts below are filled
     * once by readConfigFlags, which must run before bindViews and showNutritionTable read them.
     */
    private boolean showNutritionTab;
    private String perProductText;
    private TextView perProductTitle;
    private String nutrientNameText;
    private boolean showPerReturnTab;
    private String servingSizeKey;
    private boolean showWeightTab;
    /**
     * Number of visible tabs, used as the "of N" total in the tab content descriptions.
     */
    private int tabCount;

    /**
     * Assigned only when showNutritionTable inflates the table, so showServingSize does nothing
     * while it is null.
     */
    private TextView servingSizeView;
    View rootView;
    RecyclerView filterRecyclerView;
    TextView spinnerRoot;

    /**
     * recipe is the one currently shown. loadedRecipe is set only after a fetch completes, and the
     * ingredients tab uses it to tell whether details were already loaded.
     */
    private NutritionRecipe recipe, loadedRecipe;
    private String recipeId;
    private LinearLayout componentList;
    private String categoryName;
    private boolean showAllergensTab;
    private FrameLayout tabContent;
    private int captionsColor;
    private int whiteColor;
    /**
     * Starts empty and is replaced by the recipe's relation items in populateFilterList. The popup
     * positions index into it.
     */
    private List<RelationItem> relationItems = new ArrayList<>();
    /**
     * Tracks whether the size popup is shown, so a tap on spinnerRoot either opens it or resets
     * the closed look.
     */
    boolean dropdownOpen = false;
    private PopupWindow popupWindow;
    private WebView productWebView;
    /**
     * Application context used for inflation, colors, drawables and Glide, so none of these depend
     * on the hosting activity.
     */
    Context context = ApplicationContext.getAppContext();
    /**
     * Text of the popup entry that last held accessibility focus, or empty once focus is cleared.
     * selectFilterItem matches it against labels.
     */
    String lastAccessibilityText;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Flags are read before bindViews, which hides the allergens tab based on
        // showAllergensTab.
        readConfigFlags();
        nutritionHelper = new NutritionHelper(new NutritionDataSourceImpl());
        setupDisclaimer(view);

        // Without a "recipeID" argument the full recipe and category come from the arguments.
        // Otherwise only the id is kept, and recipe and categoryName stay null until a fetch fills
        // recipe.
        if (getArguments().getString("recipeID") == null) {
            Bundle arguments = getArguments();
            this.categoryName = arguments.getString("CATEGORY_NAME");
            this.recipe = (NutritionRecipe) arguments.getSerializable("STANDARD_NUTRITION_DATA");
        } else {
            this.recipeId = getArguments().getString("recipeID");
        }

        // Views are bound before anything below touches spinnerRoot, tabContent or the tabs.
        bindViews(view);
        // The filter popup is only built when there are at least two relation items to choose
        // between. A single item leaves the spinner hidden.
        if (recipe != null && recipe.getRelationItems() != null && recipe.getRelationItems().size() > 1) {
            showFilterPopup();
        } else {
            spinnerRoot.setVisibility(View.GONE);
        }

        // Runs before the id check so that a recipe passed in arguments supplies recipeId, which
        // means its details are also fetched right away.
        bindRecipeState();
        if (recipeId != null) {
            requestRecipeDetails(recipeId);
        }

        // Name and screen tracking happen here only for a recipe from the arguments. A recipe
        // fetched by id gets its name from displayRecipe instead.
        if (recipe != null) {
            showRecipeName(recipe);
            trackScreenView();
        }
    }

    private void bindViews(View view) {
        nutritionTab = view.findViewById(R.id.nutrition);
        allergensTab = view.findViewById(R.id.allergens);
        nutritionDivider = view.findViewById(R.id.nutrition_divider);
        ingredientsTab = view.findViewById(R.id.ingredients);
        spinnerRoot = view.findViewById(R.id.spinner_root);
        componentList = view.findViewById(R.id.product_component_list);
        allergenContent = view.findViewById(R.id.alergent_tab_content);
        productDetailsLayout = view.findViewById(R.id.product_details_layout);
        // The web view and tab container are looked up through rootView and getView(), which both
        // refer to the inflated layout at this point.
        productWebView = rootView.findViewById(R.id.product_details);
        tabContent = getView().findViewById(R.id.tab_content);
        ((McDTextView) rootView.findViewById(R.id.allergent_text)).setText(UserInterfaceConfig.getSharedInstance().getLocalizedStringForKey("noAllergent"));
        if (!showAllergensTab) {
            allergensTab.setVisibility(View.GONE);
            view.findViewById(R.id.allergens_divider).setVisibility(View.GONE);
        }
        captionsColor = ContextCompat.getColor(context, R.color.mcd_captions_color);
        whiteColor = ContextCompat.getColor(context, R.color.mcd_white);
        nutritionTab.setOnClickListener(this);
        allergensTab.setOnClickListener(this);
        ingredientsTab.setOnClickListener(this);
        spinnerRoot.setOnClickListener(this);
        // The tab count is taken from visibility at this moment, after the allergens tab may have
        // been hidden above.
        countVisibleTabs();
        updateContentDescriptions();
        // The nutrition tab starts as the selected one, so "selected" is appended after its
        // position text.
        nutritionTab.setContentDescription(nutritionTab.getContentDescription() + " " + getResources().getString(R.string.acs_selected));
    }

    private void loadHeroImage(ImageInfo imageInfo) {
        if (isActivityAlive()) {
            ImageView imageView = rootView.findViewById(R.id.product_image);
            // A null url is passed to Glide when there is no image, and the archus drawable then
            // covers the missing image as well as load errors.
            String url = null;
            if (imageInfo != null && imageInfo.getUrl() != null) {
                url = imageInfo.getUrl();
            }
            // The image is scaled to fit a 180 dp by 180 dp box converted to pixels.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.archus)
                    .override(AppCoreUtils.dPToPixels(180), AppCoreUtils.dPToPixels(180))
                    .fitCenter()
                    .error(R.drawable.archus)
                    .into(imageView);

            // This config flag only changes the ImageView scale type after the load has been
            // requested.
            if (UserInterfaceConfig.getSharedInstance().getBooleanForKey("nutritionHeroImgCentered")) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }

    private void showRecipeName(NutritionRecipe recipe) {
        if (recipe != null) {
            McDTextView productName = rootView.findViewById(R.id.product_name);

            String productNameString = null;

            // The marketing name is preferred, and the plain name is used when it is empty.
            if (!AppCoreUtils.isEmpty(recipe.getMarketingName())) {
                productNameString = recipe.getMarketingName();
            } else {
                productNameString = recipe.getName();
            }

            // When the recipe has relation items, the name is cut at the first "(", so a name like
            // "Fries (Medium)" shows as "Fries " and the size appears only in the filter.
            if (recipe.getRelationItems() != null && recipe.getRelationItems().size() > 0) {
                String[] tokens = productNameString.split(Pattern.quote("("));
                String part1 = tokens[0];
                productName.setText(part1);
            } else {
                if (!AppCoreUtils.isEmpty(productNameString)) {
                    productName.setText(productNameString);
                } else {
                    productName.setVisibility(View.GONE);
                }
            }

            // The description is wrapped in a centered paragraph and rendered as HTML in the web
            // view. The plain text becomes the layout's content description for screen readers.
            if (recipe.getDescription() != null && !AppCoreUtils.isEmpty(recipe.getDescription())) {
                String description = recipe.getDescription();
                String encodedText = "<p align=\"center\">" + description + "</p>";
                productWebView.loadData(encodedText, "text/html; charset=utf-8", "UTF-8");
                productDetailsLayout.setContentDescription(description);
                productWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestRecipeDetails(String recipeID) {
        // With no network, an error notification is shown and no request or indicator is started.
        if (AppCoreUtils.isNetworkAvailable()) {
            // The indicator is stopped in the callback whatever the result, so every started
            // request closes it.
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            nutritionHelper.getRecipeDetailsForId(recipeID, new McDAsyncListener() {
                public void onRecipeLoaded(NutritionRecipe recipe, AsyncToken token, AsyncException exception) {
                    // A result that arrives after the activity is gone is dropped. A null result
                    // hides the ingredients content instead.
                    if (isActivityAlive() && recipe != null) {
                        NutritionDetailsFragment.this.displayRecipe(recipe);
                    } else if (recipe == null) {
                        hideNutritionContent();
                    }
                    AppDialogUtils.stopActivityIndicator();
                }

                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    // The generic response is cast to NutritionRecipe and passed on together with
                    // its token and exception.
                    onRecipeLoaded((NutritionRecipe) response, token, exception);
                }
            });
        } else {
            ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    private void displayRecipe(NutritionRecipe recipe) {
        // The field is set first because bindRecipeState, showServingSize and later tab logic all
        // read this.recipe rather than the parameter.
        this.recipe = recipe;
        showRecipeName(this.recipe);
        bindRecipeState();
        // Must follow bindRecipeState, which rebuilds the table and so assigns servingSizeView.
        showServingSize();
        // Marks details as loaded, so selecting the ingredients tab no longer triggers a fetch.
        loadedRecipe = recipe;

        showDescription(recipe);

        // The popup is built only once. If the spinner is already visible, a later fetch for
        // another size keeps the existing list.
        if (this.recipe.getRelationItems() != null && this.recipe.getRelationItems().size() > 1 && spinnerRoot.getVisibility() != View.VISIBLE) {
            showFilterPopup();
            spinnerRoot.setVisibility(View.VISIBLE);
        }

        // Components are rebuilt last, and a recipe without components hides the ingredients tab.
        showComponents(recipe);
    }

    private void bindRecipeState() {
        if (recipe != null) {
            // Keeps recipeId in step with the recipe being shown, then refreshes the image and
            // nutrition table from it.
            recipeId = recipe.getId();
            loadHeroImage(recipe.getHeroImage());
            showNutritionTable();
        }
    }

    /**
     * With accessibility on, the recipe fetched is taken from the last focused item's text, when it
     * matches a label, rather than the tapped position. The label shown and tracked still comes from
     * position.
     */
    private void selectFilterItem(int position) {
        int fetchPosition = AccessibilityUtil.isAccessibilitySettingsEnabled() ? findSelectedFilterIndex() : position;
        if (fetchPosition < 0) {
            fetchPosition = position;
        }
        // The fetch is skipped once the activity is gone, but the popup still closes and the label
        // still updates.
        fetchRecipeIfAlive(relationItems.get(fetchPosition).getId());
        popupWindow.dismiss();
        dropdownOpen = false;
        // Restores the closed-spinner look, since picking an item ends the open state without a
        // tap on spinnerRoot.
        spinnerRoot.setText(relationItems.get(position).getLabel());
        spinnerRoot.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_unselected));
        trackItemClick(relationItems.get(position).getLabel());
    }

    private void fetchRecipeIfAlive(String recipeID) {
        if (isActivityAlive()) {
            requestRecipeDetails(recipeID);
        }
    }

    private void showDescription(NutritionRecipe recipe) {
        String description = recipe.getDescription();
        if (description != null && !description.isEmpty()) {
            String encodedText = "<p align=\"center\">" + description + "</p>";
            productWebView.loadData(encodedText, "text/html; charset=utf-8", "UTF-8");
            productDetailsLayout.setContentDescription(description);
            productWebView.setVisibility(View.VISIBLE);
        }
    }

    private void showComponents(NutritionRecipe recipe) {
        if (recipe.getComponents() != null && !recipe.getComponents().isEmpty()) {
            // Previous component rows are cleared so that each fetch replaces the list instead of
            // adding to it.
            componentList.removeAllViews();
            for (RecipeComponent component : recipe.getComponents()) {
                // Components without a product name are skipped entirely, so they get no row and
                // no allergen text.
                if (component.getProductName() != null) {
                    View ingredient = LayoutInflater.from(context)
                        .inflate(R.layout.nutrition_ingredient_inflater,
                            componentList, false);
                    ((TextView) ingredient.findViewById(R.id.component_name)).
                        setText(Html.fromHtml(component.getProductName()));
                    // An empty or missing statement comes back as null here, and its view is
                    // hidden instead of showing blank text.
                    String ingredients = stripIngredientPrefix(component.getIngredientStatement());
                    if (!TextUtils.isEmpty(ingredients)) {
                        ((TextView) ingredient.findViewById(R.id.component_ingredients))
                            .setText(Html.fromHtml(ingredients));
                    } else {
                        ingredient.findViewById(R.id.component_ingredients).setVisibility(View.GONE);
                    }

                    // Allergen lines are filled in before the row is attached. Both allergen views
                    // stay in their layout state when there is no allergen text.
                    bindAllergens(component.getProductAllergen(), component.getProductAdditionalAllergen(), ingredient);
                    componentList.addView(ingredient);
                }
            }
        } else {
            hideNutritionContent();
        }
    }

    private void bindAllergens(String productAllergen, String productAdditionalAllergen, View parentView) {
        // All allergen text depends on the helper's shouldShowAllergenInfo rule. The two prefixes
        // are then applied separately by its contains and may-contain checks.
        if (nutritionHelper.shouldShowAllergenInfo()) {
            if (!AppCoreUtils.isEmpty(productAllergen)) {
                String allergensPrefix = getString(R.string.text_allergens_prefix_android);
                TextView allergensComponent = (TextView) parentView.findViewById(R.id.component_allergens);
                // The text is upper-cased first and then parsed as HTML into plain text, so tags
                // are removed and entities decoded.
                String allergens = AppCoreUtils.fromHtml(productAllergen.toUpperCase()).toString();
                // When the prefix is used, the resource string is the format pattern and the
                // allergen text fills its placeholder.
                allergensComponent.setText(nutritionHelper.isContainAllergensVisible() ? String.format(allergensPrefix, allergens) : allergens);
                allergensComponent.setVisibility(View.VISIBLE);
            }

            if (!AppCoreUtils.isEmpty(productAdditionalAllergen)) {
                TextView additionalAllergensComponent = (TextView) parentView.findViewById(R.id.component_additional_allergens);
                String additionalPrefix = getString(R.string.text_additional_allergens_prefix);
                String additionalAllergens = AppCoreUtils.fromHtml(productAdditionalAllergen.toUpperCase()).toString();
                additionalAllergensComponent.setText(nutritionHelper.isMayContainAllergensVisible() ? String.format(additionalPrefix, additionalAllergens) : additionalAllergens);
                additionalAllergensComponent.setVisibility(View.VISIBLE);
            }
        }
    }

    private String stripIngredientPrefix(String ingredients) {
        // getString needs the fragment to be attached, so a detached fragment returns null just as
        // empty input does.
        if (isAdded() && !TextUtils.isEmpty(ingredients)) {

            // replaceFirst reads the resource as a regular expression, removes only its first
            // match and trims what is left.
            return ingredients.replaceFirst(getString(R.string.nutrition_string_remove), "").trim();
        }
        return null;
    }

    private void showFilterPopup() {
        if (isActivityAlive()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent because the view is the content of a PopupWindow, not part
            // of the fragment's layout.
            View sizeSelector = inflater.inflate(R.layout.view_dropdown_popup, null);
            filterRecyclerView = sizeSelector.findViewById(R.id.nutritionSize);

            popupWindow = new PopupWindow(
                sizeSelector, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.spinner_shape));
            // Touches outside the popup are delivered to it, which lets it close on an outside
            // tap.
            popupWindow.setOutsideTouchable(true);

            // With accessibility settings on, the popup and its content become focusable so a
            // screen reader can move focus into the list.
            if (AccessibilityUtil.isAccessibilitySettingsEnabled()) {
                sizeSelector.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                sizeSelector.setFocusableInTouchMode(true);
                sizeSelector.setFocusable(true);
                popupWindow.setFocusable(true);
            }

            // A freshly built popup is not yet shown, so the next spinner tap opens it.
            dropdownOpen = false;
            populateFilterList();
            spinnerRoot.setVisibility(View.VISIBLE);

            // The delegate records focused item text, which selectFilterItem uses to pick the
            // recipe to fetch.
            setupAccessibilityDelegate(sizeSelector);
        }
    }

    private void populateFilterList() {
        // Does nothing without relation items, which leaves relationItems and the spinner text
        // unchanged.
        if (recipe != null && recipe.getRelationItems() != null && !recipe.getRelationItems().isEmpty()) {
            relationItems = recipe.getRelationItems();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            filterRecyclerView.setLayoutManager(layoutManager);

            // Labels are collected in the same order as relationItems, so an adapter position is
            // also an index into relationItems.
            ArrayList<String> itemNames = new ArrayList<>();
            for (RelationItem relationItem : relationItems) {
                itemNames.add(relationItem.getLabel());
            }

            NutritionFilterAdapter adapter = new NutritionFilterAdapter(this, itemNames);
            filterRecyclerView.setAdapter(adapter);

            int size = relationItems.size();
            // Every default item overwrites the spinner text, so with several defaults the last
            // one wins, and with none the text is left as it was.
            for (int i = 0; i < size; i++) {
                if (relationItems.get(i).isDefault()) {
                    spinnerRoot.setText(relationItems.get(i).getLabel());
                }
            }
        }
    }

    private void setupAccessibilityDelegate(View view) {
        if (view != null) {
            // Remembers the text of the item holding accessibility focus
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                    // getText returns a list, so the stored string is that list's string form,
                    // which is why matching is done by containment.
                    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                        lastAccessibilityText = event.getText().toString();
                    } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                        lastAccessibilityText = "";
                    }
                    // The event is still passed to the default handling, so the recording never
                    // blocks it.
                    return super.onRequestSendAccessibilityEvent(host, child, event);
                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each tab is matched by view id and mapped to selectTab numbers 1, 2 and 3. Every tap is
        // tracked with the tapped view's text.
        if (v.getId() == nutritionTab.getId()) {
            trackItemClick(nutritionTab.getText().toString());
            selectTab(1);
        } else if (v.getId() == allergensTab.getId()) {
            trackItemClick(allergensTab.getText().toString());
            selectTab(2);
        } else if (v.getId() == ingredientsTab.getId()) {
            trackItemClick(ingredientsTab.getText().toString());
            selectTab(3);
        } else if (v.getId() == spinnerRoot.getId()) {
            trackItemClick(spinnerRoot.getText().toString());
            // Opening sizes the popup to the spinner's current width and anchors it below. Tapping
            // again only clears the flag and resets the background.
            if (!dropdownOpen) {
                popupWindow.setWidth(spinnerRoot.getWidth());
                popupWindow.showAsDropDown(spinnerRoot);
                spinnerRoot.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_selected));
                dropdownOpen = true;
            } else {
                dropdownOpen = false;
                spinnerRoot.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_unselected));
            }
        }
        // Called after every branch, including taps that match none of the ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectTab(int tabID) {
        if (isActivityAlive()) {
            // Descriptions are rebuilt from the tab text first, so the "selected" suffix added
            // below appears only on the newly selected tab instead of piling up.
            updateContentDescriptions();
            // The component list is hidden for every tab and shown again only in case 3.
            componentList.setVisibility(View.GONE);
            switch (tabID) {
                case 1:
                    // The first tab uses the left-rounded red gradient, the middle tab an
                    // unrounded one and the last a right-rounded one, and the other tabs lose
                    // their background.
                    nutritionTab.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_red_left_radius));
                    nutritionTab.setTextColor(whiteColor);
                    allergensTab.setTextColor(captionsColor);
                    ingredientsTab.setTextColor(captionsColor);
                    allergensTab.setBackground(null);
                    ingredientsTab.setBackground(null);
                    tabContent.setVisibility(View.VISIBLE);
                    // The table's layout params are set to center gravity each time this tab is
                    // shown.
                    centerNutritionTable();
                    allergenContent.setVisibility(View.GONE);
                    nutritionTab.setContentDescription(nutritionTab.getContentDescription() + " " + getResources().getString(R.string.acs_selected));
                    break;
                case 2:
                    allergensTab.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_red_no_radius));
                    tabContent.setVisibility(View.GONE);
                    allergenContent.setVisibility(View.VISIBLE);
                    allergensTab.setTextColor(whiteColor);
                    nutritionTab.setTextColor(captionsColor);
                    ingredientsTab.setTextColor(captionsColor);
                    nutritionTab.setBackground(null);
                    ingredientsTab.setBackground(null);
                    allergensTab.setContentDescription(allergensTab.getContentDescription() + " " + getResources().getString(R.string.acs_selected));
                    break;
                case 3:
                    if (tabContent != null)
                        tabContent.setVisibility(View.GONE);
                    if (allergenContent != null)
                        allergenContent.setVisibility(View.GONE);
                    componentList.setVisibility(View.VISIBLE);
                    ingredientsTab.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_red_right_radius));
                    ingredientsTab.setTextColor(whiteColor);
                    nutritionTab.setTextColor(captionsColor);
                    allergensTab.setTextColor(captionsColor);
                    nutritionTab.setBackground(null);
                    allergensTab.setBackground(null);

                    // A recipe shown from the arguments without loaded details is fetched the
                    // first time the ingredients tab opens. Once loadedRecipe is set, no further
                    // fetch happens here.
                    if (recipe != null && recipe.getId() != null && loadedRecipe == null) {
                        requestRecipeDetails(recipe.getId());
                    }
                    componentList.setVisibility(View.VISIBLE);
                    ingredientsTab.setContentDescription(ingredientsTab.getContentDescription() + " " + getResources().getString(R.string.acs_selected));
                    break;
                default:
                    // No operation
                    break;
            }
        }
    }


    private void setupDisclaimer(final View view) {
        final McDTextView linkView = view.findViewById(R.id.disclaimer_txt);
        McDTextView disclaimerView = view.findViewById(R.id.disclaimer);
        // The "nutritionDisclaimerString" value is the underlined link text, and
        // "nutritionDisclaimer" is the plain text beside it.
        String disclaimerUrl = UserInterfaceConfig.getSharedInstance().getLocalizedStringForKey("nutritionDisclaimerString");
        String disclaimerText = UserInterfaceConfig.getSharedInstance().getLocalizedStringForKey("nutritionDisclaimer");
        SpannableString content = new SpannableString(disclaimerUrl);
        // The underline covers the whole link text, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        disclaimerView.setText(disclaimerText);
        linkView.setText(content);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click is ignored once the fragment has no activity, because opening the page
                // needs the activity.
                if (getActivity() != null) {
                    trackItemClick(linkView.getText().toString());
                    openWebPage(ServerConfig.getSharedInstance().getLocalizedUrl("urls.nutrition_disclaimer"), "NUTRITION_DISCLAIMER_FRAGMENT");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    final void openWebPage(String url, String title) {
        // Nothing happens without network, and no message is shown.
        if (isNetworkAvailable()) {
            // The web fragment is added on top of this one with four slide animations for enter,
            // exit and their reverse.
            McDWebFragment webFragment = McDWebFragment.newInstance(url, "");
            ((BaseActivity) getActivity()).addFragment(webFragment,
                this,
                title,
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
        }
    }

    private void trackItemClick(String itemName) {
        // Every tap uses the same interaction event, with the tapped item's text as the label.
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.any_nutrition_items_item),
            getString(R.string.tap), itemName);
    }

    private void centerNutritionTable() {
        TableLayout tableLayout = (TableLayout) rootView.findViewById(R.id.nutrion_table);
        // The cast assumes the table sits inside a LinearLayout. Its gravity is set to center and
        // the params are reapplied.
        LinearLayout.LayoutParams linLayoutParam = (LinearLayout.LayoutParams) tableLayout.getLayoutParams();
        linLayoutParam.gravity = Gravity.CENTER;
        tableLayout.setLayoutParams(linLayoutParam);
    }

    private void trackScreenView() {
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        // Keys and values are paired by index: category with categoryName, item with the recipe
        // name.
        String[] key = {"custom_nutrition_category", "custom_nutrition_item"};
        String[] value = {categoryName, recipe.getName()};
        analyticsDataModel.setKey(key);
        analyticsDataModel.setValue(value);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString
                (R.string.any_nutrition_items_item),
            analyticsDataModel);
        // Each screen view also sends one product-detail impression.
        trackRecipeImpression();
    }

    private void trackRecipeImpression() {
        AnalyticsDataModel analyticsECommerceData = new AnalyticsDataModel();
        List<AnalyticsDataModel> proList = new ArrayList<>();
        // Same index pairing as above: id, name, brand and category of the single product in the
        // list.
        String[] key = {"id", "name", "brand", "category"};
        String[] value = {recipe.getId(), recipe.getName(), "examplebrand", categoryName};
        analyticsECommerceData.setKey(key);
        analyticsECommerceData.setValue(value);
        proList.add(analyticsECommerceData);
        // The list always holds exactly this one product, reported as a "detail" impression.
        AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForImpression("detail", proList);
    }

    private void readConfigFlags() {
        showNutritionTab = UserInterfaceConfig.getSharedInstance().getBooleanForKey("showNutritionTab");
        showPerReturnTab = UserInterfaceConfig.getSharedInstance().getBooleanForKey("showNutritionPerReturnTab");
        // The value is a resource key name, resolved later into the serving size title by
        // showServingSize.
        servingSizeKey = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("servingSize");
        showWeightTab = UserInterfaceConfig.getSharedInstance().getBooleanForKey("showNutritionWeightTab");
        showAllergensTab = UserInterfaceConfig.getSharedInstance().getBooleanForKey("showAllergencTab");
        perProductText = UserInterfaceConfig.getSharedInstance().getLocalizedStringForKey("perProduct");
        nutrientNameText = UserInterfaceConfig.getSharedInstance().getLocalizedStringForKey("nutrientName");
    }

    private void showNutritionTable() {
        // The table is built only when the config enables it and the recipe has nutrients.
        // Otherwise the nutrition tab and its divider are hidden.
        if (showNutritionTab && recipe.getNutrients() != null && !recipe.getNutrients().isEmpty()) {
            // Old table views are removed so that a refetched recipe replaces the table instead of
            // stacking it.
            tabContent.removeAllViews();
            // Inflated without a parent and then added to tabContent explicitly.
            View nutritionView = LayoutInflater.from(context).inflate(R.layout.view_nutrition_tab_layout, null);
            servingSizeView = (TextView) nutritionView.findViewById(R.id.serving_size);
            perProductTitle = (TextView) nutritionView.findViewById(R.id.per_product_title);
            TextView nutritionname = (TextView) nutritionView.findViewById(R.id.nutrition_name);

            perProductTitle.setText(perProductText);
            nutritionname.setText(nutrientNameText);

            tabContent.addView(nutritionView);

            // The weight and per-RI columns stay hidden unless their config flags are on.
            if (showWeightTab) {
                ((FrameLayout) nutritionView.findViewById(R.id.nutrition_weight)).setVisibility(View.VISIBLE);
            }

            if (showPerReturnTab) {
                ((FrameLayout) nutritionView.findViewById(R.id.nutition_per_ri)).setVisibility(View.VISIBLE);
            }

            onNutritionTabShown();
        } else {
            nutritionTab.setVisibility(View.GONE);
            nutritionDivider.setVisibility(View.GONE);
        }
    }

    private void onNutritionTabShown() {
    }

    private void updateContentDescriptions() {
        // Positions count only visible tabs. For example, with the allergens tab hidden and
        // tabCount 2, nutrition gets position 1 of 2 and ingredients 2 of 2.
        int tabposition = 1;
        if (nutritionTab.getVisibility() == View.VISIBLE) {
            // Each description is rebuilt from the tab text, which drops any "selected" suffix
            // added earlier.
            nutritionTab.setContentDescription(nutritionTab.getText().toString() + " " + String.format(getResources().getString(R.string.acs_tab_count), tabposition, tabCount));
            tabposition++;
        }
        if (allergensTab.getVisibility() == View.VISIBLE) {
            allergensTab.setContentDescription(allergensTab.getText().toString() + " " + String.format(getResources().getString(R.string.acs_tab_count), tabposition, tabCount));
            tabposition++;
        }
        if (ingredientsTab.getVisibility() == View.VISIBLE) {
            ingredientsTab.setContentDescription(ingredientsTab.getText().toString() + " " + String.format(getResources().getString(R.string.acs_tab_count), tabposition, tabCount));
        }
    }

    private int countVisibleTabs() {
        // Reset first so repeated calls count from zero. The result is stored in tabCount as well
        // as returned.
        tabCount = 0;
        if (nutritionTab.getVisibility() == View.VISIBLE) {
            tabCount++;
        }
        if (allergensTab.getVisibility() == View.VISIBLE) {
            tabCount++;
        }
        if (ingredientsTab.getVisibility() == View.VISIBLE) {
            tabCount++;
        }
        return tabCount;
    }

    private void showServingSize() {
        // Nothing is shown until showNutritionTable has created the serving size view.
        if (servingSizeView == null) {
            return;
        }
        String servingSize = buildServingSizeText();
        if (!TextUtils.isEmpty(servingSize)) {
            String perWeightServingSize = buildServingSizeText();
            // servingSizeKey is looked up as a resource name to get the localized title placed
            // before the size.
            String title = AppCoreUtils.getResourcesString(context, servingSizeKey);

            if (!perWeightServingSize.equals("")) {
                String combinedText = title + " " + servingSize + " (" + perWeightServingSize + ")";
                servingSizeView.setText(combinedText);

            } else {
                String combinedText = title + " " + servingSize;
                servingSizeView.setText(combinedText);
            }

            servingSizeView.setVisibility(View.VISIBLE);
            // The spoken description passes the size text through the order helper's
            // getProductUnit conversion.
            servingSizeView.setContentDescription(getResources().getString(R.string.serving_size)
                + " " + DataSourceHelperModel.getOrderHelper().getProductUnit(servingSize) + " "
                + DataSourceHelperModel.getOrderHelper().getProductUnit(perWeightServingSize));

        } else {
            // With no usable serving size, the line is hidden instead of showing just a title.
            servingSizeView.setVisibility(View.GONE);
        }
    }

    private String buildServingSizeText() {
        String servingSize = "";

        // "N/A" counts as no serving size. For example, "100" with unit "g" gives "100 g", "100"
        // with no unit gives "100", and null or "N/A" gives "".
        if (recipe.getServingSizeString() != null && !recipe.getServingSizeString().equals("N/A")) {
            servingSize += recipe.getServingSizeString();
            if (recipe.getServingSizeUnit() != null) {
                servingSize += " " + recipe.getServingSizeUnit();
            }
            return servingSize;
        } else {
            return servingSize;
        }
    }

    private void hideNutritionContent() {
        // Used when a recipe or its components are missing, and hides both the ingredients list
        // and its tab.
        componentList.setVisibility(View.GONE);
        ingredientsTab.setVisibility(View.GONE);
        // If the allergens tab is also hidden, nutrition is the only tab left, so its divider goes
        // and it gets the fully rounded background.
        if (!showAllergensTab && isActivityAlive()) {
            nutritionDivider.setVisibility(View.GONE);
            nutritionTab.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_red_radius));
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are cleared so that the views no longer call back into this fragment once it
        // is destroyed.
        nutritionTab.setOnClickListener(null);
        allergensTab.setOnClickListener(null);
        ingredientsTab.setOnClickListener(null);
        spinnerRoot.setOnClickListener(null);
        // The popup is dismissed only when the flag says it is open.
        if (dropdownOpen) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        nutritionTab.setOnClickListener(null);
        allergensTab.setOnClickListener(null);
        ingredientsTab.setOnClickListener(null);
        spinnerRoot.setOnClickListener(null);
    }

    /**
     * Returns the first item whose label appears in the focused text, so a label contained in
     * another, longer label can match first. With no focused text or no match it returns -1.
     */
    private int findSelectedFilterIndex() {
        // The null check sits in the loop condition, so a null text ends the loop at once and
        // returns -1.
        for (int i = 0; lastAccessibilityText != null && i < relationItems.size(); i++) {
            if (lastAccessibilityText.contains(relationItems.get(i).getLabel())) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nutrition_recipe_details, container, false);
        // Touches on the root reset the spinner to its closed look and clear dropdownOpen when the
        // spinner is showing.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (spinnerRoot.getVisibility() == View.VISIBLE && view.getId() != spinnerRoot.getId()
                    && view.getId() != filterRecyclerView.getId()) {
                    spinnerRoot.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_unselected));
                    dropdownOpen = false;
                }
                // Returning false leaves the touch unconsumed, so normal handling continues.
                return false;
            }
        });
        return rootView;
    }

    /**
     * Lists the relation item labels in the popup and sends a tapped position back to the
     * fragment.
     */
    class NutritionFilterAdapter extends RecyclerView.Adapter {

        private ArrayList<String> items;
        /**
         * Kept so that rows can use the fragment's context and call selectFilterItem.
         */
        final NutritionDetailsFragment fragment;

        public NutritionFilterAdapter(final NutritionDetailsFragment fragment, ArrayList<String> mItems) {
            super();
            this.fragment = fragment;
            items = mItems;
        }

        @Override
        public int getItemCount() {
            // One row per label, in relationItems order.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on createItemHolder always building this adapter's ViewHolder type.
            bindItemHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(fragment.context);
            // Inflated against the parent for layout params but not attached, as RecyclerView
            // requires.
            View view = inflater.inflate(R.layout.view_item_size_selector, parent, false);
            return new ViewHolder(this, view);
        }

        public void bindItemHolder(ViewHolder holder, final int position) {
            holder.valueText.setText(items.get(position));
            // The listener is set on the text view itself and captures this bind's position, which
            // selectFilterItem uses as the relationItems index.
            holder.valueText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    fragment.selectFilterItem(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        /**
         * Holds the label TextView of a popup row along with its adapter.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView valueText;
            final NutritionFilterAdapter adapter;

            public ViewHolder(NutritionFilterAdapter fragmentAdapter, View v) {
                super(v);
                this.adapter = fragmentAdapter;
                valueText = (TextView) v.findViewById(R.id.listItemValue);
            }
        }
    }
}
