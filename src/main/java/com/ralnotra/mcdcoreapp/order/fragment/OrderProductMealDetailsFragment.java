/*
 * Builds the meal product details screen: it finds the meal's main ingredient, shows at most five
 * choice rows for that ingredient, each with a horizontal card carousel of filtered and sorted
 * options, and wires the price, basket and back actions. updateUI creates mChoiceToViewMap and
 * sets mMainProductIndex before populateChooseOptionsView runs, because the choice rows write to
 * that map and read that index. Each carousel position change becomes a SingleChoiceBuilder handed
 * to the activity, and selections made elsewhere come back through
 * refreshProductAfterChoiceSelection and updateChoiceUI, which find the carousel by choice index.
 * fetchFullRecipe and checkForCustomizationLoss load a full recipe asynchronously, merge its
 * choices, selections and customizations into mOrderProduct, and ask for confirmation before a
 * size change drops customizations.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.adapter.OrderChoiceAdapter;
import com.ralnotra.mcdcoreapp.order.model.ExtendedRecipe;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.ProductHelperExtended;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.order.util.SingleChoiceBuilder;
import com.ralnotra.mcdcoreapp.order.view.CardScaleHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.utils.ListUtils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Works on state inherited from OrderProductDetailsFragment, such as mOrderProduct, mActivity,
 * mChoiceViewsHolder, mSelectedChoiceArray, isAllChoicesSelected and mSolutionsOrderProducts,
 * which the methods here read and rewrite directly.
 */
public class OrderProductMealDetailsFragment extends OrderProductDetailsFragment {

    /**
     * Maps a choice index to the CardScaleHelper driving that choice's carousel. addRecyclerView
     * fills it, and refreshChoiceUI and updateChoiceUI look entries up, skipping indexes with no
     * entry. It is null until updateUI first runs.
     */
    private HashMap<Integer, CardScaleHelper> mChoiceToViewMap;

    private ImageView mToolBarBack;

    public static final int PRODUCT_TYPE_CHOICE = Product.ProductType.Choice.integerValue();
    /**
     * Sent as PRODUCT_TYPE in the arguments customizeProduct passes to
     * OrderProductCustomizeFragment.
     */
    private static final int PRODUCT_TYPE_MEAL = Product.ProductType.Meal.integerValue();

    /**
     * Position of the main product inside mOrderProduct.getIngredients(). It starts at 0, only
     * findMainProductIndex changes it, and it is passed on as DATA_INDEX when customizing.
     */
    private int mMainProductIndex = 0;
    /**
     * Price text for the current choice. calculateChoicePrice writes it, setChoiceTitleAndSubTitle
     * appends it, and addChoiceView clears it before each row so a row starts without the previous
     * row's price.
     */
    private String mPrice = "";
    /**
     * Order product whose choice selections getSelection prefers over mOrderProduct when it is
     * present; addMealChoices takes it from the activity.
     */
    private OrderProduct mSelectedChoiceOrderProduct;
    /**
     * Choice index mapped to that choice's options after filtering and sorting.
     * fetchChoiceIngredients(int) writes it on the background thread, and addRecyclerView reads it
     * once the row is built.
     */
    private SparseArray<List<Ingredient>> mSortIngredients = new SparseArray<>();
    /**
     * Per-choice customization flags handed to each OrderChoiceAdapter. SparseArray.get returns
     * null for an index without an entry, and the adapter then receives that null.
     */
    SparseArray<boolean[]> mCanCustomize = new SparseArray<>();

    private boolean mShowChoiceCustomization;
    /**
     * Container index mapped to the list of external ids that launchChoiceSelectionFragment passes
     * on for that row; every populateChooseOptionsView recreates it empty.
     */
    private HashMap<Integer, ArrayList<Integer>> mAllExternalIds;
    /**
     * Index the next choice row gets as its tag and as its key in mSelectedChoiceArray;
     * addChoiceViewExtended increments it after adding a row.
     */
    private int mContainerIndex;

    /**
     * Latest selection waiting to be applied. refreshProductAfterChoiceSelection sets it, and
     * updateChoiceUI consumes it and then clears it.
     */
    private SingleChoiceBuilder mChoiceBuilderFromSelection;
    private ArrayList<Integer> mSingleChoiceExternalIds;
    /**
     * mCount sums the quantities of rows that show a selected item, and mTotalChoiceCountDisplayed
     * sums the maxQuantity of every row shown. populateChooseOptionsView compares the two to
     * decide isAllChoicesSelected.
     */
    private int mCount;
    private boolean displayCustomizeFromConfig;
    private int mTotalChoiceCountDisplayed;

    /**
     * Indexes returned by ProductHelper.getAutoSelectedChoiceIndex. updateUI refreshes them in
     * edit or favourites mode when auto-select is on.
     */
    private ArrayList<String> mAutoSelectForFav;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The parent's onCreateView runs only for its side effects; its returned view is dropped.
        // The meal layout is inflated with attachToRoot false, as fragments require.
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_meal_product_details, container, false);
    }

    @Override
    public void updateUI() {
        // Returns early once the activity is gone, because everything below touches views and the
        // activity.
        if (!isActivityAlive()) {
            return;
        }

        // A fresh map must exist before populateChooseOptionsView, since each new carousel
        // registers itself here and helpers from a previous build would otherwise remain.
        mChoiceToViewMap = new HashMap<>();
        setupOrderProduct();

        // Only in edit mode or when opened from the favourites list, and only while
        // AppCoreUtils.isAutoSelectChoice() is true, are the auto-selected choice indexes loaded
        // before the rows are built.
        if ((isUserInEditMode || isFromFavList) && AppCoreUtils.isAutoSelectChoice()) {
            getAutoSelectedChoicesForFavorite();
        }

        // Must run before populateChooseOptionsView, which builds rows only for the ingredient at
        // mMainProductIndex.
        findMainProductIndex();

        displayCustomizeFromConfig = checkDisplayCustomizationFlag();
        setMealImageAndHeader(mOrderProduct);
        populateChooseOptionsView();
        updateDimAndCustomizationUI();

        // Reset puts every customization adapter back to index 0; with no adapters the click only
        // records the tap.
        mResetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                if (!ListUtils.isEmpty(customizationAdapters)) {
                    for (CustomizationAdapter customizationAdapter : customizationAdapters) {
                        customizationAdapter.setIndex(0);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Shows the unit and total price of the rebuilt mOrderProduct, and the activity then gets
        // this same mOrderProduct instance as its basket product.
        setPrice();
        mActivity.setBasketProduct(mOrderProduct);
        // The toolbar back button belongs to the activity layout, so it is looked up through
        // getActivity(). Its drawable is cleared so only the back background shows.
        mToolBarBack = (ImageView) getActivity().findViewById(R.id.slide_back);
        mToolBarBack.setImageDrawable(null);
        mToolBarBack.setBackgroundResource(R.drawable.back);
        mToolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Back pops the top entry of the activity's fragment back stack when one exists;
                // with an empty back stack the whole activity finishes.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Before adding to cart, an analytics event records the product's display name,
                // its total price under the current order's price type and the quantity text,
                // under the keys shown.
                Order.PriceType priceType = OrderingManager.getInstance().getCurrentOrder().getPriceType();
                HashMap<String, Object> args = new HashMap<>();
                args.put("EVENT_NAME", "jrgwc");
                args.put("spmc", mOrderProduct.getDisplayName());
                args.put("jine", mOrderProduct.getTotalPrice(priceType));
                args.put("ssl", mcQuantity.getText().toString());
                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(args).build();
                Analytics.track(AnalyticType.Event, analyticsArgs);

                doAddToCart();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        collection();
    }

    /**
     * Writes the unit price into mSubTotal, and that unit price multiplied by the quantity field
     * into mTotal. The unit price is the product's total price divided by its quantity, with a
     * quantity of 0 treated as 1 so the division never fails.
     */
    public void setPrice() {
        int quantity = mOrderProduct.getQuantity();

        // For a total price of 60.0 and quantity 2, the division gives 30.0 before
        // PriceUtil.format is applied. A quantity of 0 divides by 1, so the whole total is shown
        // as the unit price.
        double itemCost = PriceUtil.format(mOrderProduct.getTotalPrice(OrderHelper.getOrderPriceType()) / (quantity == 0 ? 1 : quantity));

        String itemString = PriceUtil.numberFormat(String.valueOf(itemCost));
        mSubTotal.setText(itemString);
        // The multiplier is the quantity text on screen, not mOrderProduct's quantity, so the two
        // can differ. Integer.parseInt throws if the text is not a whole number.
        itemCost *= Integer.parseInt(mcQuantity.getText().toString());
        // Rounds to four decimal places to drop floating point noise from the multiplication; for
        // example 1.23456 becomes Math.round(12345.6) / 10000.00 = 1.2346.
        itemCost = Math.round(itemCost * 10000) / 10000.00;
        String totalString = PriceUtil.numberFormat(String.valueOf(itemCost));
        mTotal.setText(totalString);
    }

    @Override
    public void initializeView(View parentView) {
        super.initializeView(parentView);
    }

    /**
     * Sets mMainProductIndex to the first ingredient that matches the meal's first non-null
     * dimension product, either by external id or by long name.
     */
    private void findMainProductIndex() {
        int extId = 0;
        String longName = "";

        List<ProductDimension> dimensions = mOrderProduct.getProduct().getDimensions();
        // With no dimension list the method returns at once, and mMainProductIndex keeps its
        // current value.
        if (dimensions != null) {
            for (ProductDimension dimension : dimensions) {
                if (dimension != null) {
                    extId = dimension.getProduct().getExternalId();
                    longName = dimension.getProduct().getLongName();
                    break;
                }
            }
        } else {
            return;
        }

        final List<OrderProduct> ingredients = mOrderProduct.getIngredients();
        // A match on either field is enough. Null ingredient entries are skipped, and when no
        // ingredient matches, the index keeps its current value.
        for (OrderProduct prod : ingredients) {
            if (prod != null && (prod.getProduct().getExternalId() == extId
                    || (longName.equals(prod.getProduct().getLongName())))) {
                mMainProductIndex = ingredients.indexOf(prod);
                return;
            }
        }
    }

    @Override
    public void populateChooseOptionsView() {
        // Resets every counter and selection record so rebuilding starts clean.
        // isAllChoicesSelected starts as true, and the row builders may lower it.
        mAllExternalIds = new HashMap<>();
        mCount = 0;
        mContainerIndex = 0;
        mTotalChoiceCountDisplayed = 0;

        mSelectedChoiceArray = new SparseBooleanArray();
        isAllChoicesSelected = true;
        mNoChoiceSelectionItemList = new ArrayList<>();

        // Rows are built only when the ingredient list is non-empty and the main ingredient has
        // real choices; mMainProductIndex must be a valid index into that list.
        if (!ListUtils.isEmpty(mOrderProduct.getIngredients())
                && !mOrderProduct.getIngredients().get(mMainProductIndex).getRealChoices()
                .isEmpty()) {

            addChoiceForIngredient(mMainProductIndex);
        }
        // The final flag comes only from this comparison, which overrides whatever the row
        // builders wrote. For example, rows with maxQuantity 1 and 2 give a displayed total of 3;
        // if only the first shows a selection, mCount is 1 and the flag is false. With no rows
        // both counters are 0, so the flag is true.
        isAllChoicesSelected = (mCount == mTotalChoiceCountDisplayed);
    }

    @Override
    protected void addMealChoices() {
        // The activity's selected choice order product is read before any row is built, because
        // getSelection uses it for every carousel.
        mSelectedChoiceOrderProduct = mActivity.getSelectedChoiceOrderProduct();
        List<Choice> choices;
        if (!ListUtils.isEmpty(mOrderProduct.getRealChoices())) {
            mContainerIndex = 0;
            choices = mOrderProduct.getRealChoices();
            // Existing rows are removed first, so the holder's child count is 0 when
            // fetchChoiceIngredients works out how many rows fit. mContainerIndex and the
            // selection array restart together with it.
            mChoiceViewsHolder.removeAllViews();
            mSelectedChoiceArray = new SparseBooleanArray();
            fetchChoiceIngredients(choices);
        }
    }

    /**
     * Gives the choice at index a selection when it has none. The selection is the option whose
     * external id equals the choice's base price reference product code, or else the first option,
     * with quantity 1.
     */
    final void setDefaultSelection(int index) {
        if (mOrderProduct.getRealChoices().get(index).getSelection() == null) {
            // Options come from the product's choice ingredient at the same index, so
            // getRealChoices() and getProduct().getChoices() must line up by index.
            List<Ingredient> ingredients = ((mOrderProduct.getProduct().getChoices().get(index).getProduct()).getIngredients());
            int defId = mOrderProduct.getRealChoices().get(index).getBasePriceReferenceProductCode();
            if (null != ingredients) {
                int position;
                // Example: with option ids [10, 20, 30], reference code 20 stops the loop at
                // position 1. Reference code 99 ends the loop at 3, which equals the size, so
                // position falls back to 0.
                for (position = 0; position < ingredients.size(); position++) {
                    if (ingredients.get(position).getProduct().getExternalId() == defId) {
                        break;
                    }
                }
                // Fall back to the first ingredient when the reference product is not found
                if (position == ingredients.size()) {
                    position = 0;
                }
                // Covers an empty option list: position is then 0, which is not below the size 0,
                // so no selection is set.
                if (position < ingredients.size()) {
                    mOrderProduct.getRealChoices().get(index)
                            .setSelection(OrderProduct.createProduct(ingredients.get(position).getProduct(), 1));
                }
            }
        }
    }

    /**
     * Returns the position, within the sorted options, of the choice's current selection, matched
     * by external id. It returns 0 when there is no selection, no options or no match.
     */
    private int getSelection(int index, OrderProduct activityOrderProduct, List<Ingredient> ingredients) {
        // Prefers the activity's order product when one is given, so a selection made elsewhere
        // positions the carousel.
        OrderProduct choiceOrderProduct = (activityOrderProduct == null) ? mOrderProduct : activityOrderProduct;
        OrderProduct defaultChoice = choiceOrderProduct.getRealChoices().get(index).getSelection();
        if (null != defaultChoice && !ListUtils.isEmpty(ingredients)) {
            for (int position = 0; position < ingredients.size(); position++) {
                if (defaultChoice.getProduct().getExternalId().equals(ingredients.get(position).getProduct().getExternalId())) {
                    return position;
                }

            }
        }
        return 0;
    }

    private void fetchChoiceIngredients(final List<Choice> choices) {
        // Shows a loading indicator, which onPostExecute stops once the rows exist.
        AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);
        // At most five choices are shown
        final int size =
                ((choices.size() > 5) ? 5 : choices.size()) - mChoiceViewsHolder
                        .getChildCount();
        // size is the smaller of the choice count and 5, minus the rows already in the holder; a
        // result of 0 or less means neither loop runs. Example: 7 choices with 2 existing rows
        // give 5 - 2 = 3.
        AsyncTask<Void, Void, Void> fetchVitamins = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread. It fills in default selections and stores each
                // choice's sorted options in mSortIngredients for the row builders. It indexes
                // getRealChoices() and getProduct().getChoices() by i, so both lists need at least
                // size entries.
                for (int i = 0; i < size; i++) {
                    if ((mOrderProduct.getRealChoices().get(i).getSelection() == null)
                            && mOrderProduct.getProduct().getChoices().get(i).getProduct().getProductType()
                            == Product.ProductType.Choice) {
                        // Preselect the default option for choices without a selection
                        setDefaultSelection(i);
                    }
                    fetchChoiceIngredients(i);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void vitamins) {
                super.onPostExecute(vitamins);
                AppDialogUtils.stopAllActivityIndicators();
                // Runs on the main thread, so the views are created here, in choice order, after
                // every option list is ready. Each row's choice index doubles as its main index,
                // and the choice's external id is passed as position.
                for (int i = 0; i < size; i++) {
                    addChoiceView(choices.get(i), i, i, mOrderProduct, choices.get(i).getProduct().getExternalId());
                }
            }
        };
        // fetchVitamins is declared as an AsyncTask, so this test fails and the task starts
        // through AsyncTaskInstrumentation.execute.
        if (!(fetchVitamins instanceof AsyncTask)) {
            fetchVitamins.execute();
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) fetchVitamins);
        }
    }

    /**
     * Loads a full recipe through RepositoryHelper by the product's external id and returns its
     * ingredients followed by its extras. Without a recipe, or when both lists are null, the
     * result is an empty list.
     */
    final List<Ingredient> getExtrasIngredients(Product p) {
        List<Ingredient> extrasList = new ArrayList<>();
        final Product fullRecipe = RepositoryHelper.getRepositoryHelper()
                .fetchFullRecipe(p.getExternalId().intValue());

        if (fullRecipe != null) {
            List<Ingredient> ingredientList = fullRecipe.getIngredients();
            List<Ingredient> extrasIngredientList = fullRecipe.getExtras();
            if (null != ingredientList) {
                extrasList.addAll(ingredientList);
            }
            if (null != extrasIngredientList) {
                extrasList.addAll(extrasIngredientList);
            }

        }
        return extrasList;
    }

    /**
     * Builds one choice row and adds its counts to the totals. maxQuantity is 1, unless the
     * choice's product has the same external id as the order product's choice ingredient at index;
     * in that case that ingredient's max quantity applies.
     */
    final void addChoiceView(Choice ingredientChoice, int index, int main, OrderProduct orderProduct, int position) {
        mPrice = "";
        int maxQuantity = 1;
        List<String> placeHolderText = new ArrayList<>();
        mIsChoiceSelected = false;
        if (ingredientChoice.getProduct().getExternalId().equals(orderProduct.getProduct().getChoices().get(index).getProduct().getExternalId()))
            maxQuantity = orderProduct.getProduct().getChoices().get(index).getMaxQuantity();
        // Every row shown adds its maxQuantity here, so a row allowing 2 items counts twice in the
        // total that mCount is compared against.
        mTotalChoiceCountDisplayed = mTotalChoiceCountDisplayed + maxQuantity;
        placeHolderText = getSelectedItemFromMaxQuantity(ingredientChoice, index, main, orderProduct, position, maxQuantity, placeHolderText);
        // The customization text comes from the choice's first selected ingredient and is built
        // only when that ingredient has customizations.
        OrderProduct mainInheritingChoice = ProductHelperExtended.getFirstSelectedIngredient(ingredientChoice);
        String customizationString = "";
        if (null != mainInheritingChoice && !mainInheritingChoice.getCustomizationsString().isEmpty()) {
            customizationString = getCustomizationsString(mainInheritingChoice);
        }
        if (!ListUtils.isEmpty(placeHolderText)) {
            addChoiceViewExtended(ingredientChoice, placeHolderText, index, main, customizationString);
        }
    }

    /**
     * Adds the row's text to placeHolderText and returns the same list after counting it. A
     * single-item choice uses addDefaultSolution directly, and a multi-item choice goes through
     * getChoiceTextMultipleChoice.
     */
    private List<String> getSelectedItemFromMaxQuantity(Choice ingredientChoice, int index, int main, OrderProduct orderProduct, int position, int maxQuantity, List<String> placeHolderText) {
        if (maxQuantity == 1) {
            Ingredient choiceProduct = orderProduct.getProduct().getChoices().get(index);
            // The default solution is taken from the ingredients of the choice product
            placeHolderText.add(addDefaultSolution(choiceProduct, choiceProduct.getProduct().getIngredients(), index, main));
        } else {
            placeHolderText.add(getChoiceTextMultipleChoice(index, position, orderProduct, main));
        }
        getCountForChoices(ingredientChoice, index, placeHolderText, maxQuantity);
        return placeHolderText;
    }

    private void getCountForChoices(Choice ingredientChoice, int index, List<String> placeHolderText, int maxQuantity) {
        // A text that differs from the choice's own long name means a selection is shown, so the
        // row adds 1 or its maxQuantity to mCount. A text equal to that name counts nothing, and
        // the row is marked unselected.
        if (!ListUtils.isEmpty(placeHolderText)
                && !TextUtils.equals(ingredientChoice.getProduct().getLongName(), placeHolderText.get(0))) {
            if (maxQuantity == 1) {
                mCount++;
            } else {
                mCount = mCount + maxQuantity;
            }

            // Keyed by mContainerIndex before addChoiceViewExtended increments it, so the key
            // matches the tag of the row about to be added.
            mSelectedChoiceArray.put(mContainerIndex, true);
            mIsChoiceSelected = true;
        } else {
            mSelectedChoiceArray.put(mContainerIndex, false);
        }
    }

    /**
     * Inflates one choice row, tags its container with mContainerIndex, gives it a carousel of
     * options and a click handler, then adds it to the holder. Only the first placeholder text is
     * shown.
     */
    private void addChoiceViewExtended(Choice ingredientChoice, List<String> placeHolderText,
            int index, int main, String customCaloriesString) {
        final View choiceItemView = mInflater
                .inflate(R.layout.meal_choice_place_holder, mChoiceViewsHolder, false);

        final McDTextView choiceTV = (McDTextView) choiceItemView.findViewById(R.id.choice_tv);
        final ImageView chevron = (ImageView) choiceItemView.findViewById(R.id.chevron);
        final RelativeLayout choiceContainer = (RelativeLayout) choiceItemView
            .findViewById(R.id.choice_container);
        RecyclerView choiceRecyclerView = (RecyclerView) choiceItemView.findViewById(R.id.choice_recyclerview);

        choiceTV.setText(placeHolderText.get(0));
        // The tag is the row's container index; onChoiceClick and launchChoiceSelectionFragment
        // read it back as an int.
        choiceContainer.setTag(mContainerIndex);
        // The choice index is passed as both index and main, so setSelectedProduct looks up the
        // order product's choice at that same index.
        addRecyclerView(choiceRecyclerView, index, index);
        choiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onChoiceClick(view, index, main);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Auto-selected choices get no chevron and ignore clicks; see enableDisableChoiceClick.
        enableDisableChoiceClick(index, chevron, choiceContainer);
        mChoiceViewsHolder.addView(choiceItemView);
        // Incremented last, after the counting in getCountForChoices and the tag above have both
        // used the current value.
        mContainerIndex++;
    }

    /**
     * Builds the option list for the choice at index. It starts from the favourites-ordered
     * candidates, drops products in outage at the current store, drops those not offered for the
     * order's mode, and drops those outside the current menu type. It then sorts the rest by
     * display order and stores them in mSortIngredients.
     */
    private List<Ingredient> fetchChoiceIngredients(int index) {
        List<Ingredient> choiceIngredients = new ArrayList<>();
        List<Ingredient> choiceIngredients1 = sortChoicesForFavourites(index);
        choiceIngredients1 = ProductHelper.filterOutageProducts(choiceIngredients1, OrderHelper.getCurrentStore());
        // The mode string is "Delivery" for a delivery order and "Pickup" otherwise.
        choiceIngredients1 = ProductHelper.filterPod(choiceIngredients1,
                OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" : "Pickup");
        // The menu type comes from the selected day part, or else from the store's current
        // calendar item for the order's mode. Any exception there leaves -1, which skips the day
        // part filter.
        int menuType = -1;
        if (OrderHelper.getSelectedDayPart() != null) {
            menuType = OrderHelper.getSelectedDayPart().getMenuTypeId();
        } else {
            try {
                menuType = OrderHelper.getCurrentStore()
                        .getCurrentMenuTypeCalendarItem(OrderingManager.getInstance().getCurrentOrder().isDelivery()).getMenuTypeId();
            } catch (Exception e) {
                //MenuType not found
            }

        }
        if (menuType != -1) {
            choiceIngredients1 = ProductHelper.filterDaypart(choiceIngredients1, menuType);
        }
        choiceIngredients.addAll(choiceIngredients1);
        // Collections.sort is stable, so options with equal display order keep the
        // favourites-first order from sortChoicesForFavourites. For example, display orders [3, 1,
        // 1] become [1, 1, 3], with the two 1s in their previous order.
        Collections.sort(choiceIngredients, new Comparator() {
            @Override
            public int compare(final Object o1, final Object o2) {
                return compareDisplayOrder((Ingredient) o1, (Ingredient) o2);
            }

            public int compareDisplayOrder(Ingredient mealSideViewModel, Ingredient mealSideViewModel1) {
                // Display Order comparison.
                return mealSideViewModel.getDisplayOrder() - mealSideViewModel1.getDisplayOrder();
            }
        });
        // Stored under the choice index for addRecyclerView, and also returned to the caller.
        mSortIngredients.put(index, choiceIngredients);
        return choiceIngredients;
    }

    /**
     * Sets up the horizontal options carousel for one choice, selects the current option in it,
     * and pushes that selection to the activity at once through setSelectedProduct.
     */
    private void addRecyclerView(RecyclerView choiceRecyclerView, int index, int main) {
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        choiceRecyclerView.setLayoutManager(mLayoutManager);
        List<Ingredient> sortIngredients = mSortIngredients.get(index);
        boolean[] customization = mCanCustomize.get(index);
        // The carousel starts at the current selection's position, or at 0 when there is none.
        int position = getSelection(index, mSelectedChoiceOrderProduct, sortIngredients);
        final OrderChoiceAdapter choiceAdapter = new OrderChoiceAdapter(mActivity, this, index, sortIngredients, mOrderProduct, customization);
        choiceAdapter.setSelectedChoicePosition(position);
        choiceRecyclerView.setAdapter(choiceAdapter);
        choiceAdapter.setRecyclerView(choiceRecyclerView);
        final CardScaleHelper mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.setCurrentItemPos(position);
        // The helper is stored under the choice index, which is how refreshChoiceUI and
        // updateChoiceUI find this carousel later.
        if (mSelectedChoiceOrderProduct != null) {
            mChoiceToViewMap.put(index, mCardScaleHelper);
        } else {
            mChoiceToViewMap.put(index, mCardScaleHelper);
        }
        // Reports the starting option as selected right away, so the activity has a selection for
        // this choice even if the user never scrolls.
        setSelectedProduct(sortIngredients, main, position, index);
        // Track user drags so the adapter can reset its item UI state on scroll.
        choiceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //use this variable to know if the change of RecyclerView is caused by user scroll
            private boolean dragging;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the first scroll after a drag starts calls updateUIForUserDrag, and the
                // flag is then cleared. Scrolls not started by a drag, such as
                // scrollToCurrentItemPosition, leave the item UI state alone.
                if (dragging) {
                    dragging = false;
                    //to remove the other item expanded UI state
                    choiceAdapter.updateUIForUserDrag();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                }
            }
        });
        // The helper gets the screen width in pixels and calls back when the current card changes
        // or the same card is selected again.
        mCardScaleHelper.attachTorecycleView(choiceRecyclerView, getResources().getDisplayMetrics().widthPixels, new CardScaleHelper.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int position, int adapterPosition) {
                // The option list is read from the tag of the first choice_item_layout view found
                // in the carousel; when no such view exists, nothing happens.
                LinearLayout convertView = (LinearLayout) choiceRecyclerView.findViewById(R.id.choice_item_layout);
                if (convertView != null) {
                    List<Ingredient> ingredients = (List<Ingredient>) convertView.getTag();
                    ((OrderChoiceAdapter) mCardScaleHelper.getAdapter()).setSelectedChoicePosition(position);
                    // The adapter's selected position is updated before the selection is reported.
                    // The adapter gets mOrderProduct again after setSelectedProduct has handed it
                    // to the activity.
                    setSelectedProduct(ingredients, main, position, index);
                    choiceAdapter.setOrderProduct(mOrderProduct);
                }
            }


            @Override
            public void onSameItemSelected(int position) {
                ((OrderChoiceAdapter) mCardScaleHelper.getAdapter()).setSelectedChoicePosition(position);
            }
        });
    }

    /**
     * Records the choice ingredient at main in mSolutionsOrderProducts as a new order product of
     * quantity 1, keyed by its external id. It then sends the activity a SingleChoiceBuilder
     * describing the new position.
     */
    private void setSelectedProduct(List<Ingredient> ingredients, int main, int position, int index) {
        Ingredient selectedChoicePosition = (mOrderProduct.getProduct().getChoices().get(main));
        mSolutionsOrderProducts.put(selectedChoicePosition.getProduct().getExternalId(), OrderingManager.getInstance().createProduct(selectedChoicePosition.getProduct(), 1));
        SingleChoiceBuilder singleChoiceBuilder = setParametersForClickListener(position, ingredients, true, main,
                mSolutionsOrderProducts, mOrderProduct, selectedChoicePosition, index, selectedChoicePosition.getCostInclusive());
        // When the fragment has no activity, the builder is built but not delivered.
        if (null != mActivity) {
            mActivity.handleSingleChoiceClick(singleChoiceBuilder);
        }
    }

    /**
     * Copies its arguments into a new SingleChoiceBuilder; newChoiceSelected receives
     * mIslastViewed, which setSelectedProduct passes as true.
     */
    private SingleChoiceBuilder setParametersForClickListener(int position, List<Ingredient>
            choices, boolean mIslastViewed, int productIndex, SerializableSparseArray<OrderProduct> mSolutionsOrderProducts,
                                                              OrderProduct mOrderProduct,
                                                              Ingredient ingredient, int index, boolean costInclusive) {
        SingleChoiceBuilder singleChoiceBuilder = new SingleChoiceBuilder();
        singleChoiceBuilder.setPosition(position);
        singleChoiceBuilder.setSortedChoiceIngredients(choices);
        singleChoiceBuilder.setNewChoiceSelected(mIslastViewed);
        singleChoiceBuilder.setIngredientProductIndex(productIndex);
        singleChoiceBuilder.setSolutionsOrderProducts(mSolutionsOrderProducts);
        singleChoiceBuilder.setOrderProduct(mOrderProduct);
        singleChoiceBuilder.setIngredient(ingredient);
        singleChoiceBuilder.setChoiceIndex(index);
        singleChoiceBuilder.setCostInclusive(costInclusive);
        return singleChoiceBuilder;
    }

    /**
     * Orders the candidates for the choice at index: the choice product's own choices, plus its
     * recipe ingredients when it is not a plain Product. Favourites come first, then the default
     * solution, then the rest in their original order.
     */
    private List<Ingredient> sortChoicesForFavourites(int index) {
        List<Ingredient> choices = new ArrayList<>();
        Ingredient ingredient = (mOrderProduct.getProduct().getChoices().get(index));
        SparseIntArray favIds = AccountHelper.getFavouriteProductCodes();
        List<Ingredient> unSorted = new ArrayList<>();
        List<Ingredient> solutionIHP = new ArrayList<>();
        double defaultSelectedProductId = ProductHelper.getDefaultSolutionDouble(ingredient);
        if (ingredient.getProduct().getProductType() != Product.ProductType.Product) {
            solutionIHP = OrderingManager.getRecipeIngredients(ingredient.getProduct().getIngredients());
        }

        List<Ingredient> choicesMainProduct = ingredient.getProduct().getChoices();
        if (!ListUtils.isEmpty(choicesMainProduct)) {
            unSorted.addAll(choicesMainProduct);
        }
        if (!ListUtils.isEmpty(solutionIHP)) {
            unSorted.addAll(solutionIHP);
        }
        List<Ingredient> otherChoices = new ArrayList<>();
        int favIntForCorrespondingSelectedProductPosition = -1;
        // Example: for candidates [A, B, C], where B is a favourite and C is the default solution,
        // the result is [B, C, A].
        for (int i = 0; i < unSorted.size(); i++) {
            // A product counts as a favourite only when AccountHelper's array holds 1 for its
            // external id; SparseIntArray.get yields 0 for missing ids.
            if (1 == (favIds.get(unSorted.get(i).getProduct().getExternalId()))) {
                choices.add(unSorted.get(i));
            } else {
                // The default id is a double, so the Integer external id is unboxed and widened
                // for the comparison. A matching entry is held back, and only the last matching
                // index is re-added after the favourites.
                if (defaultSelectedProductId == (unSorted.get(i).getProduct().getExternalId())) {
                    favIntForCorrespondingSelectedProductPosition = i;

                } else {
                    otherChoices.add(unSorted.get(i));
                }
            }
        }
        // Favourites first, then the default solution, then the rest
        if (favIntForCorrespondingSelectedProductPosition != -1) {
            choices.add(unSorted.get(favIntForCorrespondingSelectedProductPosition));
        }
        choices.addAll(otherChoices);
        return choices;
    }

    /**
     * Handles clicks on a choice container. With accessibility enabled, focus moves to the first
     * choice still missing a selection unless that one was clicked.
     */
    private void onChoiceClick(View v, int index, int position) {
        // The tag is the row's container index set in addChoiceViewExtended.
        int clickedPosition = (int) v.getTag();
        // This path applies only with accessibility enabled and when the clicked row is still
        // missing a selection; otherwise the selection screen opens directly.
        if (!ListUtils.isEmpty(mNoChoiceSelectionItemList)
                && mNoChoiceSelectionItemList.contains(clickedPosition)
                && AccessibilityUtil.isAccessibilitySettingsEnabled()) {
            // The first entry of mNoChoiceSelectionItemList is used as a child index of the
            // holder, which locates the row that must be filled first.
            View choiceView = mChoiceViewsHolder.getChildAt(mNoChoiceSelectionItemList.get(0));
            View container = choiceView.findViewById(R.id.choice_container);
            int viewPosition = (int) container.getTag();
            // Clicking that first unfilled row opens its selection screen. Clicking any other
            // unfilled row instead scrolls to the first one, moves accessibility focus to it and
            // announces the select-a-choice error, so choices get filled in order.
            if (viewPosition == clickedPosition) {
                launchChoiceSelectionFragment(v, index, position);
            } else {
                View choice = choiceView;
                //Reset scroll to top before getting coordinates
                scrollViewToTop((ScrollView) getView().findViewById(R.id.product_details_scroll),
                    choice, 10);
                setAccessibilityFocusOnError(container);
                String msg = getString(R.string.error_order_select_choice);
                announceAccessibilityErrorMsg(msg, "");
            }
        } else {
            launchChoiceSelectionFragment(v, index, position);
        }
    }

    /**
     * Enables/Disables the click listener of the choice item.
     */
    private void enableDisableChoiceClick(final int index, final ImageView chevron,
            final RelativeLayout choiceTV) {
        // Rows whose index appears in mAutoSelectedChoices cannot be clicked. INVISIBLE keeps the
        // chevron's space, so the row layout does not shift.
        if (!ListUtils.isEmpty(mAutoSelectedChoices) && mAutoSelectedChoices.contains(index)) {
            choiceTV.setClickable(false);
            chevron.setVisibility(View.INVISIBLE);
        } else {
            choiceTV.setClickable(true);
            chevron.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the choice indexes that ProductHelper marks as auto-selected for mOrderProduct in
     * mAutoSelectForFav.
     */
    private void getAutoSelectedChoicesForFavorite() {
        mAutoSelectForFav = new ArrayList<>();
        mAutoSelectForFav = ProductHelper.getAutoSelectedChoiceIndex(mOrderProduct);
    }

    /**
     * Fills the title and subtitle views of a choice row. With more than one placeholder text and
     * customizations hidden, the subtitle becomes the sub choice plus the second text, price and
     * customization; otherwise the price is appended to the ingredient name.
     */
    private void setChoiceTitleAndSubTitle(List<String> placeHolderText, String customizationString, String subChoice, McDTextView mcDTextView,
            McDTextView defaultChoice, String ingredientName, boolean displayCustomizations) {

        //Display choices only if there are multiple choices
        if (placeHolderText.size() > 1) {

            if (!displayCustomizations) {
                // Example: subChoice "Medium", second text "Cola", price "+1.00" and customization
                // "<i>No Ice</i>" give "Medium Cola +1.00 <i>No Ice</i>".
                subChoice = setChoiceSubChoiceTextPrice(customizationString, mPrice, subChoice + " " + placeHolderText.get(1));
            } else {
                ingredientName = setChoiceSubChoiceTextPrice("", mPrice, ingredientName);
            }
        } else {
            ingredientName = setChoiceSubChoiceTextPrice("", mPrice, ingredientName);
        }

        // The customization text goes into the subtitle view only when an ingredient name is
        // shown. A non-empty subChoice written afterwards replaces it in the same view.
        if (!TextUtils.isEmpty(ingredientName)) {
            setChoiceHolderAndCustomizationTitle(defaultChoice, ingredientName);
            defaultChoice.setVisibility(View.VISIBLE);
            if (!customizationString.equals("")) {
                setChoiceHolderAndCustomizationTitle(mcDTextView, customizationString);
                mcDTextView.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(subChoice)) {
            setChoiceHolderAndCustomizationTitle(mcDTextView, subChoice);
            mcDTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the external ids stored for the clicked row, or uses an empty list when the row has
     * none, and opens the selection screen for that choice.
     */
    private void launchChoiceSelectionFragment(View v, int index, int main) {
        int value = (int) v.getTag();
        ArrayList<Integer> singleChoiceExternalIds = new ArrayList<>();
        if (mAllExternalIds.containsKey(value)) {
            singleChoiceExternalIds = mAllExternalIds.get(value);
        }
        launchChoiceSelectionFragment(index, main, singleChoiceExternalIds);
    }

    /**
     * Left empty, so this fragment sets no separate customization text.
     */
    @Override
    public void setCustomizationText() {

    }

    /**
     * Turns newlines into <br/> because Html.fromHtml treats a newline as whitespace; a multi-line
     * title such as "2 Fries\nCola" then keeps its line break.
     */
    private void setChoiceHolderAndCustomizationTitle(McDTextView mcDTextView, String text) {
        if (text.contains("\n")) {
            text = text.replace("\n", "<br/>");
        }

        // From Android N on, the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used because
        // the one-argument form is deprecated there; older versions only have the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mcDTextView.setText(Html.fromHtml(text.trim(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            mcDTextView.setText(Html.fromHtml(text.trim()));
        }
    }

    /**
     * Appends the price and then str1 to str2, each after a space and only when non-empty.
     * Example: ("Extra", "+1.00", "Fries") gives "Fries +1.00 Extra", and ("", "", "Fries") gives
     * "Fries".
     */
    private String setChoiceSubChoiceTextPrice(String str1, String price, String str2) {
        if (!TextUtils.isEmpty(price)) {
            str2 += " " + price;
        }
        if (!str1.equals("")) {
            str2 += " " + str1;
        }
        return str2;
    }

    /**
     * Adds a row for each distinct choice of the ingredient at index, as long as the holder stays
     * within five rows.
     */
    private void addChoiceForIngredient(final int index) {
        OrderProduct orderProduct = mOrderProduct.getIngredients().get(index);
        List<Choice> ingredientChoices = orderProduct.getRealChoices();

        // Tracks the external ids already shown, so a repeated choice gets no second row.
        SparseBooleanArray containsResId = new SparseBooleanArray();

        if (null != ingredientChoices) {
            int size;
            int childCount = mChoiceViewsHolder.getChildCount();
            // Each skipped duplicate lowers childCount, which raises the limit by one, so
            // duplicates do not use up row slots. Example: an empty holder with choice ids [A, A,
            // B, C, D, E] skips index 1, raises the limit to 6, and adds rows A, B, C, D and E.
            for (size = 0; size < ingredientChoices.size() && size < 5 - childCount; size++) {
                int resId = ingredientChoices.get(size).getProduct().getExternalId();
                if (containsResId.get(resId) != true) {
                    containsResId.put(resId, true);
                    // The loop index, which also counts skipped duplicates, is the choice index;
                    // the ingredient index becomes main, and the external id becomes position.
                    addChoiceView(ingredientChoices.get(size), size, index, orderProduct, resId);
                } else {
                    childCount--;
                }
            }
        }
    }

    @Override
    public void customizeProduct() {
        // Opens the customization screen for the main ingredient, passing the meal type,
        // mMainProductIndex and the product's maximum extra ingredient quantity as arguments.
        final OrderProductCustomizeFragment customizeFragment = new OrderProductCustomizeFragment();
        Bundle args = new Bundle();
        args.putInt("PRODUCT_TYPE", PRODUCT_TYPE_MEAL);
        args.putInt("DATA_INDEX", mMainProductIndex);
        args.putInt("max_extra_ingredients",
                mOrderProduct.getProduct().getMaxExtraIngredientsQuantity());
        customizeFragment.setArguments(args);
        AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), customizeFragment,
                "CUSTOMIZE_PRODUCT_FRAGMENT");

    }

    @Override
    public void fetchFullRecipe() {
        // When OrderHelper says no fetch is needed, the screen is rebuilt from the current
        // mOrderProduct. The flag is then set back to true, so the next call fetches unless the
        // flag is cleared again.
        if (!OrderHelper.shouldFetchFullRecipeForChoice()) {
            isSizeChanged = false;
            if (mOrderProduct != null) {
                updateUI();
            }
            AppDialogUtils.stopAllActivityIndicators();
            OrderHelper.setShouldCallFullRecipeForChoice(true);
        } else {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
            RepositoryHelper.getRepositoryHelper().fetchFullRecipe(mBrowseRecipe,
                    new AsyncListener() {
                        @Override
                        public void onResponse(final Object response, final AsyncToken token,
                                final AsyncException exception) {
                            handleFetchedRecipe((Product) response, token, exception);
                        }

                        public void handleFetchedRecipe(final Product fullRecipe,
                                final AsyncToken asyncToken,
                                AsyncException asyncException) {
                            // The callback is ignored once the activity is gone; otherwise the
                            // indicator stops before anything else happens.
                            if (isActivityAlive()) {
                                AppDialogUtils.stopAllActivityIndicators();
                                // On success the recipe replaces mBrowseRecipe and keeps the
                                // previous recipe's dimension-in-details flag. On failure the old
                                // mBrowseRecipe stays, and the steps below still run.
                                if (asyncException == null && fullRecipe != null) {
                                    fullRecipe.setDimensionInProductDetails(
                                            mBrowseRecipe.isDimensionInProductDetails());
                                    mBrowseRecipe = new ExtendedRecipe(fullRecipe);
                                }
                                // When opened from the product list and not after a size change, a
                                // new order product is built from the recipe with mQuantity. In
                                // every other case mOrderProduct is kept and marked as coming from
                                // the basket. Both paths then run
                                // createOrderProductWithFullRecipe.
                                if (isFromPlp && !isSizeChanged) {
                                    mOrderProduct = OrderingManager.getInstance()
                                            .createProduct(mBrowseRecipe, mQuantity);
                                    createOrderProductWithFullRecipe();
                                } else {
                                    isFromBasket = true;
                                    createOrderProductWithFullRecipe();
                                }

                                // isSizeChanged is cleared before updateUI, so a later fetch is
                                // not treated as a size change.
                                isSizeChanged = false;
                                if (mOrderProduct != null) {
                                    updateUI();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Updates all the choice and ingredient of the recipe and add to order product
     */
    private void createOrderProductWithFullRecipe() {
        // orderProductWithDetails is taken from mOrderProduct before setRealChoices runs. It is
        // the source from which every loop below copies options, selections and customizations
        // back.
        OrderProduct orderProductWithDetails = OrderingManager.getInstance()
                .cloneOrderProduct(mOrderProduct);

        mOrderProduct.setRealChoices();
        int size = orderProductWithDetails.getRealChoices().size();
        if (mOrderProduct.getRealChoices() != null) {
            // Choices are matched by index, and positions beyond the current choice list are
            // skipped.
            for (int j = 0; j < size; j++) {
                if (j < mOrderProduct.getRealChoices().size()) {
                    mOrderProduct.getRealChoices().get(j)
                            .setOptions(orderProductWithDetails.getRealChoices().get(j).getOptions());
                    mOrderProduct.getRealChoices().get(j)
                            .setSelection(orderProductWithDetails.getRealChoices().get(j).getSelection());
                }
            }
        }

        List<OrderProduct> orderProductIngredients = orderProductWithDetails.getIngredients();

        if (!ListUtils.isEmpty(mOrderProduct.getIngredients())) {
            int orderProductIngredientSize = orderProductIngredients.size();

            // Ingredients are matched by index, so mOrderProduct needs at least as many
            // ingredients as the source.
            for (int i = 0; i < orderProductIngredientSize; i++) {
                mOrderProduct.getIngredients().get(i)
                        .setCustomizations(orderProductIngredients.get(i).getCustomizations());


                // When the target ingredient has fewer choices than the source, it is padded with
                // choices built from the source's first choice, so every source selection has a
                // slot. Example: 1 target choice and 3 source choices add 2.
                int ingredientChoiceSize = orderProductIngredients.get(i).getRealChoices().size();
                OrderProduct defaultForIngredientChoice = null;
                if (ingredientChoiceSize > 0) {
                    defaultForIngredientChoice = orderProductIngredients.get(i).getRealChoices().get(0);
                }
                int j = mOrderProduct.getIngredients().get(i).getRealChoices().size();
                while (j < ingredientChoiceSize) {
                    mOrderProduct.getIngredients().get(i).addChoice(
                            Choice.createChoice(defaultForIngredientChoice));
                    j++;
                }
                // Selections are then copied one by one, overwriting whatever the padding or
                // earlier state held.
                for (int k = 0; k < ingredientChoiceSize; k++) {
                    mOrderProduct.getIngredients().get(i).getRealChoices()
                            .get(k).setSelection(orderProductIngredients.get(i).getRealChoices()
                            .get(k).getSelection());
                }

            }
        }

        mOrderProduct.setFavoriteId(orderProductWithDetails.getFavoriteId());
        mOrderProduct.setFavoriteName(orderProductWithDetails.getFavoriteName());

        // When a favourite snapshot is requested, mFavoriteProduct is replaced once by
        // cloneOrderProduct of the merged product, and the request flag is cleared.
        if (mFavoriteProduct != null && mSetFavorite) {
            mSetFavorite = false;
            mFavoriteProduct = OrderingManager.getInstance().cloneOrderProduct(mOrderProduct);
        }
    }

    /**
     * Returns the placeholder text for a multi-item choice, based on the choice ingredient at
     * index of activityOrderProduct. addDefaultSolution provides the name, and getPlaceHolderText
     * covers a null.
     */
    private String getChoiceTextMultipleChoice(final int index, final int position, OrderProduct
            activityOrderProduct, int main) {
        Ingredient ingredientChoice = (activityOrderProduct.getProduct().getChoices().get(index));
        String defaultChoice = addDefaultSolution(ingredientChoice, ingredientChoice.getProduct().getIngredients(), index, main);

        return getPlaceHolderText(ingredientChoice, defaultChoice);
    }

    /**
     * Builds a text that lists the selected options of the choice whose product external id equals
     * position. Options follow the order of choices, one per line, with a count prefix for
     * quantities above 1.
     */
    private String getTitleForSelectedChoice(final OrderProduct orderProduct,
            final int position,
            final List<Ingredient> choices) {

        String choiceText = "";
        SparseIntArray selectedChoiceQuantityArray = new SparseIntArray();

        int realChoiceSize = orderProduct.getRealChoices().size();
        for (int i = 0; i < realChoiceSize; i++) {
            Choice realChoiceOrderProduct = orderProduct.getRealChoices().get(i);
            // Selection quantities are collected by the selected product's external id; a second
            // selection with the same id replaces the first quantity.
            if (realChoiceOrderProduct.getProduct().getExternalId() == position && realChoiceOrderProduct.getSelection() != null) {
                selectedChoiceQuantityArray.put(realChoiceOrderProduct.getSelection().getProduct().getExternalId(),
                        realChoiceOrderProduct.getSelection().getQuantity());
            }
        }

        boolean firstItem = false;
        for (Ingredient ingredient : choices) {
            final int quantity = selectedChoiceQuantityArray.get(ingredient.getProduct().getExternalId());
            if (quantity != 0) {
                // Customization display depends only on the first listed option; any further
                // listed option turns it off.
                if (firstItem) {
                    choiceText += "\n";
                    mShowChoiceCustomization = false;
                } else {
                    mShowChoiceCustomization = showOrHideCustomize(ingredient.getProduct());
                }
                // Example: selections of Fries with quantity 2 and Cola with quantity 1, listed in
                // that order, give "2 Fries\nCola". Options with quantity 0 or no selection are
                // left out.
                choiceText += (quantity > 1) ? (quantity + " " + ingredient.getProduct().getLongName())
                        : ingredient.getProduct().getLongName();
                firstItem = true;
            }
        }
        // With no selected options, the result is an empty string.
        choiceText = choiceText.trim();
        return choiceText;
    }

    /**
     * A null text falls back to the choice's long name, marks the choices as not all selected and
     * turns customization display off.
     */
    private String getPlaceHolderText(Ingredient ingredientChoice, String defaultChoice) {
        if (defaultChoice == null) {
            isAllChoicesSelected = false;
            mShowChoiceCustomization = false;
            defaultChoice = ingredientChoice.getProduct().getLongName();
        }
        return defaultChoice;
    }

    @Override
    public void checkForCustomizationLoss(final Product product, final String newSize) {
        // Fetches the full recipe of the new size asynchronously. Only a successful response with
        // the activity still alive moves on; a failure leaves the current size in place.
        RepositoryHelper.getRepositoryHelper().fetchFullRecipe(product, new AsyncListener() {
            @Override
            public void onResponse(final Object response, final AsyncToken token, final AsyncException exception) {
                handleRecipeResponse((Product) response, token, exception);
            }

            public void handleRecipeResponse(final Product fullProduct, final AsyncToken token, final AsyncException error) {
                if (isActivityAlive() && error == null && fullProduct != null) {
                    handleFullRecipeResponse(fullProduct, newSize);
                }
            }
        });
    }

    /**
     * Shows a confirmation dialog if switching to the new size would lose a customization,
     * otherwise switches to the new size directly.
     */
    private void handleFullRecipeResponse(final Product product, final String newSize) {

        boolean sizeChange = false;
        // The order product for the new size keeps the current quantity.
        OrderProduct newProductSize = OrderProduct.createProduct(product, mOrderProduct.getQuantity());

        List<OrderProduct> currentList = fetchAllCustomizationsForOrderProduct(mOrderProduct);
        List<OrderProduct> newList = fetchAllCustomizationsForOrderProduct(newProductSize);

        // When the current product has customizations, they are copied onto the new size, and the
        // new size's list is gathered again so it includes them.
        if (!ListUtils.isEmpty(currentList)) {
            // Map the customizations from the old to the new order product
            copyCustomizationsToNewSize(newProductSize);

            newList = fetchAllCustomizationsForOrderProduct(newProductSize);

            // currentListStrings holds names from the new size, and newListStrings holds names
            // from the current one. Every current customization name must appear in the new size's
            // list.
            List<String> currentListStrings = new ArrayList<>(newList.size());
            for (OrderProduct customization : newList) {
                currentListStrings.add(customization.getProduct().getName());
            }
            List<String> newListStrings = new ArrayList<>(currentList.size());
            for (OrderProduct customization : currentList) {
                newListStrings.add(customization.getProduct().getName());
            }

            // Example: current names [Extra Cheese, No Onion] checked against new names [Extra
            // Cheese] leave No Onion out, so sizeChange is true and the dialog is shown.
            if (!currentListStrings.containsAll(newListStrings)) {
                sizeChange = true;
            }
        }
        // Show alert if customization is removed
        if (sizeChange) {
            showConfirmationDialogSizeChange(newProductSize, product, newSize);
        } else {
            // isSizeChanged tells fetchFullRecipe's callback to keep this order product rather
            // than build one from the recipe.
            isSizeChanged = true;
            relaunchWithNewSize(product, newProductSize);
        }
    }

    /**
     * Compares every old ingredient with every new ingredient, so an old ingredient's
     * customizations reach each new ingredient with the same product code. Nothing happens if
     * either list is empty.
     */
    private void copyCustomizationsToNewSize(OrderProduct newProductSize) {
        final List<OrderProduct> oldIngredientList = mOrderProduct.getIngredients();
        final List<OrderProduct> newIngredientList = newProductSize.getIngredients();
        if (ListUtils.isEmpty(oldIngredientList) || ListUtils.isEmpty(newIngredientList)) {
            return;
        }
        for (OrderProduct oldIngredient : oldIngredientList) {
            for (OrderProduct newIngredient : newIngredientList) {
                copyIngredientCustomizations(oldIngredient, newIngredient);
            }
        }

    }

    private void copyIngredientCustomizations(OrderProduct oldIngredient, OrderProduct newIngredient) {
        if (oldIngredient != null && newIngredient != null
                && oldIngredient.getProductCode().equals(newIngredient.getProductCode())) {

            // Each customization is passed through cloneOrderProduct and added under its product's
            // external id.
            for (OrderProduct orderProduct : oldIngredient.getCustomizations().values()) {
                newIngredient.addCustomization(
                        orderProduct.getProduct().getExternalId(),
                        OrderingManager.getInstance().cloneOrderProduct(orderProduct));
            }
        }
    }

    /**
     * Returns the name of the choice product as placeholder text and marks the choices as not
     * all selected.
     */
    private String addDefaultSolution(Ingredient parent, List<Ingredient>
            solutionsIngredient, int index, int position) {
        String defaultSolution = null;
        int selection = -1;

        if (selection == -1) {
            mShowChoiceCustomization = false;
            isAllChoicesSelected = false;
            defaultSolution = parent.getProduct().getLongName();
        }

        return defaultSolution;
    }

    /**
     * Collects the customizations of the order product and of its ingredients, choices, extras
     * and comments
     */
    @NonNull
    private List<OrderProduct> fetchAllCustomizationsForOrderProduct(final OrderProduct orderProduct) {
        List<OrderProduct> customizations = new ArrayList<>();

        // The result is a new list even when nothing is found, which handleFullRecipeResponse
        // relies on when it reads sizes.
        if (orderProduct.getCustomizations() != null) {
            customizations.addAll(orderProduct.getCustomizations().values());
        }
        List<OrderProduct> ingredients = orderProduct.getIngredients();

        if (ingredients != null) {
            for (OrderProduct ingredient : ingredients) {
                if (ingredient.getCustomizations() != null) {
                    customizations.addAll(ingredient.getCustomizations().values());
                }
            }
        }

        List<Choice> choices = orderProduct.getRealChoices();
        if (choices != null) {
            for (Choice choice : choices) {
                if (choice.getCustomizations() != null) {
                    customizations.addAll(choice.getCustomizations().values());
                }
            }
        }
        fetchChoiceSolutionsExtrasCommentsForOrder(orderProduct, customizations);
        return customizations;
    }

    /**
     * Appends the customizations of the product's extras and then of its comments to the given
     * list, skipping null lists and null customization maps.
     */
    private void fetchChoiceSolutionsExtrasCommentsForOrder(OrderProduct orderProduct, List<OrderProduct> customizations) {
        List<OrderProduct> extras = orderProduct.getExtras();
        if (extras != null) {
            for (OrderProduct extra : extras) {
                if (extra.getCustomizations() != null) {
                    customizations.addAll(extra.getCustomizations().values());
                }
            }
        }

        List<OrderProduct> comments = orderProduct.getComments();
        if (comments != null) {
            for (OrderProduct comment : comments) {
                if (comment.getCustomizations() != null) {
                    customizations.addAll(comment.getCustomizations().values());
                }
            }
        }
    }

    /**
     * Switches the screen's data to the new size: the favourite snapshot is cleared, mOrderProduct
     * is rebuilt from the given order product, and its product is set to the new recipe.
     */
    private void relaunchWithNewSize(Product product, OrderProduct orderProduct) {

        mFavoriteProduct = null;
        mOrderProduct = new OrderProduct(orderProduct);
        mBrowseRecipe = new ExtendedRecipe(product);
        mOrderProduct.setProduct(mBrowseRecipe);

    }

    /**
     * Formats the customizations of the order product as italic text
     *
     * @return formatted string
     */
    private String getCustomizationsString(OrderProduct orderProduct) {
        // Wraps the comma-separated customizations in <i> tags, which Html.fromHtml in
        // setChoiceHolderAndCustomizationTitle renders as italics.
        return "<i>" + ProductHelper.getCustomizationsStringWithComma(orderProduct, true) + "</i>";
    }

    /**
     * Sets mPrice to the cost text of the option that matches orderProduct's product. The price is
     * taken against the reference product of the temp order product's choice at productIndex.
     */
    final void calculateChoicePrice(final OrderProduct orderProduct,
                                              final Choice choiceProduct,
                                              final int productIndex) {

        if (null == orderProduct || null == choiceProduct) {
            return;
        }

        // Any missing piece of the activity's temp order product ends the method with mPrice
        // unchanged.
        if (null == mActivity
                || null == mActivity.getTempOrderProduct()
                || null == mActivity.getTempOrderProduct().getProduct()
                || null == mActivity.getTempOrderProduct().getProduct().getChoices()) {
            return;
        }

        int externalId;
        double refPrice = 0;
        int refId = 0;

        // productIndex must be a valid index into the temp product's choices; an empty list leaves
        // refId at 0.
        if (!mActivity.getTempOrderProduct().getProduct().getChoices().isEmpty()) {
            refId = mActivity.getTempOrderProduct()
                    .getProduct()
                    .getChoices()
                    .get(productIndex)
                    .getReferencePriceProductCode();
        }

        // A refId of 0 means no reference product, so refPrice stays 0.
        if (refId != 0) {
            refPrice = PriceUtil.getReferenceProductPrice(refId);
        }

        externalId = orderProduct.getProduct().getExternalId();

        final List<Ingredient> ingredientList = choiceProduct.getProduct().getIngredients();
        if (!ListUtils.isEmpty(ingredientList)) {
            for (Ingredient ingredientProduct : ingredientList) {
                // The first option with the same external id wins; no match leaves mPrice
                // unchanged.
                if (externalId == ingredientProduct.getProduct().getExternalId()) {
                    mPrice = ProductHelper.choiceCostText(
                            ingredientProduct.getCostInclusive(),
                            ingredientProduct, 1, refPrice, true, false);
                    break;
                }
            }
        }
    }

    /**
     * Stores the builder of the latest choice selection so that updateChoiceUI can apply it.
     *
     * @param builder the selection to apply
     */
    public void refreshProductAfterChoiceSelection(SingleChoiceBuilder builder) {
        // The builder is only stored here; the carousel moves the next time updateChoiceUI runs.
        mChoiceBuilderFromSelection = builder;
    }

    /**
     * Applies a stored selection: reports it to the activity, then moves that choice's carousel to
     * the position and refreshes its adapter.
     */
    private void refreshChoiceUI(SingleChoiceBuilder builder) {
        int choiceIndex = builder.getChoiceIndex();
        int position = builder.getPosition();
        List<Ingredient> sortedChoiceIngredients = builder.getSortedChoiceIngredients();

        // The choice index is used as both main and index, matching how addChoiceViewExtended
        // builds its rows.
        setSelectedProduct(sortedChoiceIngredients, choiceIndex, position, choiceIndex);
        CardScaleHelper choiceView = mChoiceToViewMap.get(choiceIndex);
        if (choiceView != null) {
            choiceView.setCurrentItemPos(position);
            choiceView.scrollToCurrentItemPosition();
            ((OrderChoiceAdapter) choiceView.getAdapter()).updateUIForUserDrag();
            ((OrderChoiceAdapter) choiceView.getAdapter()).setSelectedChoicePosition(position);
            ((OrderChoiceAdapter) choiceView.getAdapter()).setOrderProduct(mOrderProduct);
        }
    }


    /**
     * Sets the selected choice items from the latest choice selection, or from the selections
     * of the updated order product.
     */
    public void updateChoiceUI() {
        // A pending builder wins and is cleared after use, so it is applied only once. Otherwise,
        // every choice with a selection in the activity's updated order product moves its carousel
        // to the matching option.
        if (mChoiceBuilderFromSelection != null) {
            refreshChoiceUI(mChoiceBuilderFromSelection);
            mChoiceBuilderFromSelection = null;
        } else {
            List<Choice> updatedChoices = mActivity.getUpdatedOrderProduct().getRealChoices();
            if (!ListUtils.isEmpty(updatedChoices)) {
                for (int choiceIndex = 0; choiceIndex < updatedChoices.size(); choiceIndex++) {
                    Choice singleChoice = updatedChoices.get(choiceIndex);
                    if (singleChoice.getSelection() != null) {
                        CardScaleHelper choiceView = mChoiceToViewMap.get(choiceIndex);
                        if (choiceView != null) {
                            // The product code is parsed as an int and compared with each adapter
                            // item's external id; a non-numeric code makes Integer.parseInt throw.
                            // The first match wins, and choices with no match stay where they are.
                            String externalId = singleChoice.getSelection().getProductCode();
                            List<Ingredient> selectedChoices = ((OrderChoiceAdapter) choiceView.getAdapter()).getItems();
                            for (int productIndex = 0; productIndex < selectedChoices.size(); productIndex++) {
                                if (selectedChoices.get(productIndex).getProduct().getExternalId() == Integer.parseInt(externalId)) {
                                    choiceView.setCurrentItemPos(productIndex);
                                    choiceView.scrollToCurrentItemPosition();
                                    ((OrderChoiceAdapter) choiceView.getAdapter()).updateUIForUserDrag();
                                    ((OrderChoiceAdapter) choiceView.getAdapter()).setSelectedChoicePosition(productIndex);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

}
