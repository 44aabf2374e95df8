/*
 * Backs the list of options for one choice slot on the product details screen: row 0 is a banner
 * and each later row is one option of the current ingredient. The constructor builds
 * mSortedChoiceIngredients (favourites, then the default, then the rest), drops options filtered
 * out for the store, the order's pickup or delivery mode and the day part, and orders them by
 * display order. It then seeds mQuantityMap from a previous or default selection and sums it to
 * enable or disable the Next button. Tapping a single-choice row records mSingleChoiceIndex and
 * passes a SingleChoiceBuilder to the ChoiceSelectionListener. Rows whose product is itself a
 * Choice go to handleNestedChoiceClick instead.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.listener.ChoiceSelectionListener;
import com.ralnotra.mcdcoreapp.order.util.CostInclusiveCheckerImplementation;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.SingleChoiceBuilder;
import com.ralnotra.mcdcoreapp.order.util.SubZeroAndDotUtils;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class OrderProductChoiceAdapter extends RecyclerView.Adapter<OrderProductChoiceAdapter.MainViewHolder> {

    private static final String ERROR_MESSAGE = "Unknown layout type.";
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_DEFAULT = 0;
    private static final int ITEM_BANNER = 1;
    private static final int ITEM_FAVOURITE = 2;
    private static final int ITEM_CHOICE_IN_CHOICE = 3;
    private final OrderProductDetailsActivity mActivity;
    /**
     * Marks the list indexes whose seeded quantity is above zero; it is filled only for
     * multi-select ingredients, by setFirstItemExpandedState.
     */
    private final SparseBooleanArray mStateHolder;
    private OnEventClickListener eventClickListener;
    private Ingredient mIngredient;
    private int mChoiceIndex;
    private int mTotalQuantity = 0;
    private int mIngredientProductIndex;
    private final int mMaxQuantity;
    /**
     * Maps an index in mSortedChoiceIngredients to its chosen quantity; the seeding methods put an
     * entry for every index, so keys run 0 to n-1 without gaps.
     */
    private SparseIntArray mQuantityMap = new SparseIntArray();
    /**
     * Index of the default option, or -1 when there is none; sortChoicesForFavourites sets it as
     * an index into its unsorted working list, and getDefaultSolutionForChoice resets it as an
     * index into the sorted list.
     */
    private int mDefaultSolutionIndex = -1;
    private boolean isSingleChoice = false;
    /**
     * Index into mSortedChoiceIngredients of the selected single-choice option, or -1 when nothing
     * is selected.
     */
    private int mSingleChoiceIndex = -1;
    /**
     * Saved selections keyed by product external id, filled by fetchSavedChoices and read by
     * getDefaultSolutionForChoice.
     */
    private SerializableSparseArray<OrderProduct> mSolutionsOrderProducts = new SerializableSparseArray<>();
    private boolean mIsNestedChoice;
    private int mTotalFavItems = 0;
    private OrderProduct mOrderProduct;
    private boolean mIsNewChoiceSelected;
    private boolean mIsAlreadyChoiceSelected;
    private McDTextView mNext;
    private List<Integer> mChoiceIndexes;
    private List<Ingredient> mSortedChoiceIngredients = new ArrayList<>();
    private ChoiceSelectionListener iChoiceSelectionListener;
    private double mMinCost;
    /**
     * Previously chosen external ids, one entry per page, indexed with
     * mActivity.getSelectedPage().
     */
    private ArrayList<Integer> mAlreadySelectedExternalId;
    /**
     * Product code of the selection loaded by refreshSelectedChoiceItem; bindChoiceDefaultView
     * parses it with Integer.parseInt, so it must always hold an integer string.
     */
    private String selectedProductCode = "-9";
    /**
     * True only while mTotalQuantity equals mMaxQuantity exactly.
     */
    private boolean isMaxQuantity;

    /**
     * The order of steps matters: the ingredient must be resolved before mMaxQuantity is read, and
     * the list must be built and sorted before any seeding method turns list indexes into
     * quantity-map keys. Either the ingredient argument must be non-null or the order product must
     * have a choice at mChoiceIndex, because mIngredient is dereferenced straight away.
     */
    public OrderProductChoiceAdapter(OrderProductDetailsActivity activity, OrderProduct orderProduct, int mChoiceIndex, List<Integer> mChoiceIndexes
            , int ingredientProductIndex, boolean isNestedChoice, McDTextView next, Ingredient ingredient, ArrayList<Integer> mAlreadySelectedExternalId) {
        this.mAlreadySelectedExternalId = mAlreadySelectedExternalId;
        this.mActivity = activity;
        this.mChoiceIndex = mChoiceIndex;
        this.mIngredientProductIndex = ingredientProductIndex;
        this.mNext = next;
        this.mIsNestedChoice = isNestedChoice;
        this.mOrderProduct = orderProduct;
        setIngredientForAdapter(ingredient);
        mMaxQuantity = mIngredient.getMaxQuantity();
        isSingleChoice = (mMaxQuantity == 1);
        // The list is still empty at this point, so getItemCount() returns 1 (just the banner);
        // the argument is only the initial capacity.
        mStateHolder = new SparseBooleanArray(getItemCount());
        this.mChoiceIndexes = mChoiceIndexes;
        AppCoreUtils.disableButton(mNext);
        // Builds the unfiltered list that the three filters below narrow down.
        sortChoicesForFavourites();
        mSortedChoiceIngredients = ProductHelper.filterOutageProducts(mSortedChoiceIngredients
                , OrderHelper.getCurrentStore());

        // The pod filter takes the literal label "Delivery" or "Pickup", chosen from the current
        // order.
        String currentOrderPod = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" :
                "Pickup";

        mSortedChoiceIngredients = ProductHelper.filterPod(mSortedChoiceIngredients, currentOrderPod);

        int selectedDayPart = OrderHelper.getSelectedDayPart().getMenuTypeId();
        mSortedChoiceIngredients = ProductHelper.filterDaypart(mSortedChoiceIngredients, selectedDayPart);

        // Collections.sort is stable, so options with equal display order keep the
        // favourites-then-default-then-others order built above. For example, display orders 2 and
        // 5 give 2 - 5 = -3, which puts the first option ahead of the second.
        Collections.sort(mSortedChoiceIngredients, new Comparator<Ingredient>() {
            @Override
            public int compare(Ingredient lhs, Ingredient rhs) {
                int order = lhs.getDisplayOrder() - rhs.getDisplayOrder();
                return order;
            }
        });
        // A max quantity of 1 means one pick: a previous or default pick is seeded. Otherwise
        // saved selections are loaded first, because getDefaultSolutionForChoice reads them.
        if (isSingleChoice) {
            getDefaultSolutionForSingleChoice();
        } else {
            fetchSavedChoices();
            getDefaultSolutionForChoice();
            setFirstItemExpandedState();
        }
        // Runs checkForMaxMinValue through the total; eventClickListener is still null here, so
        // the constructor never fires onItemClick.
        calculateTotalQuantity();
    }

    /**
     * A passed ingredient wins; otherwise the choice at mChoiceIndex of the order product is used.
     * If neither applies, mIngredient keeps its previous value.
     */
    private void setIngredientForAdapter(Ingredient parsedIngredient) {
        if (parsedIngredient != null) {
            mIngredient = parsedIngredient;
        } else if (mOrderProduct.getProduct() != null && !ListUtils.isEmpty(mOrderProduct.getProduct().getChoices())) {
            mIngredient = mOrderProduct.getProduct().getChoices().get(mChoiceIndex);
        }
    }

    /**
     * Collects the ingredient product's choices and, for products that are not plain Products,
     * their recipe ingredients too. It then appends favourites first, then the default option,
     * then the rest to mSortedChoiceIngredients.
     */
    private void sortChoicesForFavourites() {
        SparseIntArray favouriteProducts = AccountHelper.getFavouriteProductCodes();
        List<Ingredient> choices = new ArrayList<>();
        List<Ingredient> ingredients = new ArrayList<>();
        // The default is a double, and the comparisons below turn the external id into a number,
        // so a default of 1234.0 matches an id of 1234.
        double defaultSolution = ProductHelper.getDefaultSolutionDouble(mIngredient);

        if (mIngredient.getProduct().getProductType() != Product.ProductType.Product) {
            ingredients = OrderingManager.getRecipeIngredients(mIngredient.getProduct().getIngredients());
        }
        List<Ingredient> productIngredients = mIngredient.getProduct().getChoices();
        if (!ListUtils.isEmpty(productIngredients)) {
            choices.addAll(productIngredients);
        }
        if (!ListUtils.isEmpty(ingredients)) {
            choices.addAll(ingredients);
        }
        List<Ingredient> otherProducts = new ArrayList<>();

        for (int i = 0; i < choices.size(); i++) {
            // SparseIntArray.get returns 0 for a missing key, so an option counts as a favourite
            // only when its code maps to exactly 1.
            if (favouriteProducts.get(choices.get(i).getProduct().getExternalId()) == 1) {
                mSortedChoiceIngredients.add(choices.get(i));
            } else {
                // If more than one non-favourite option matches the default, only the last index
                // is kept and only that option is added.
                if (defaultSolution == choices.get(i).getProduct().getExternalId()) {
                    mDefaultSolutionIndex = i;
                } else {
                    otherProducts.add(choices.get(i));
                }
            }
        }
        // The favourite count is taken before the outage, pod and day-part filters run in the
        // constructor.
        this.mTotalFavItems = mSortedChoiceIngredients.size();
        if (mDefaultSolutionIndex != -1) {
            mSortedChoiceIngredients.add(choices.get(mDefaultSolutionIndex));
        }
        mSortedChoiceIngredients.addAll(otherProducts);
    }

    /**
     * getItemViewType returns only banner, default or choice-in-choice, so these cases cover every
     * row; any other code throws.
     */
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        MainViewHolder viewHolder = null;

        switch (viewType) {
            case ITEM_DEFAULT: {
                View view = mInflater.inflate(R.layout.order_see_all_choice_list_item, parent, false);
                viewHolder = new ChoiceMainViewHolder(view);
                break;
            }

            case ITEM_BANNER: {
                View view = mInflater.inflate(R.layout.order_plp_banner_item, parent, false);
                viewHolder = new BannerViewHolder(view);
                break;
            }

            case ITEM_CHOICE_IN_CHOICE: {
                View view = mInflater.inflate(R.layout.order_choice_in_choice_item, parent, false);
                viewHolder = new ChoiceInChoiceViewHolder(view);
                break;
            }

            default: {
                throw new UnsupportedOperationException(ERROR_MESSAGE);
            }
        }
        return viewHolder;
    }

    /**
     * Default rows refresh the toolbar title on every bind; for a nested choice it shows the order
     * product's name, otherwise the ingredient's. Banner rows need no binding, since
     * BannerViewHolder sets its text when it is created.
     */
    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        if ((holder.getItemViewType() == ITEM_DEFAULT || holder.getItemViewType() == ITEM_FAVOURITE)) {
            mActivity.showToolBarTitle(mIsNestedChoice ? mOrderProduct.getProduct().getLongName() :
                    mIngredient.getProduct().getLongName());
            bindChoiceDefaultView((ChoiceMainViewHolder) holder, position);
        } else if (holder.getItemViewType() == ITEM_CHOICE_IN_CHOICE) {
            bindViewForNestedChoice((ChoiceInChoiceViewHolder) holder, position);
        } else if (holder.getItemViewType() != ITEM_BANNER) {
            throw new UnsupportedOperationException(ERROR_MESSAGE);
        }
        // The flag is cleared by checkForMaxMinValue and checkIsNewChoiceSelected.
        if (mIsAlreadyChoiceSelected) {
            AppCoreUtils.enableButton(mNext);
        }
    }

    /**
     * Adapter positions are offset by one for the banner, so position p shows list index p - 1.
     */
    private void bindViewForNestedChoice(ChoiceInChoiceViewHolder holder, final int position) {

        Ingredient ingredient = mSortedChoiceIngredients.get(position - 1);
        holder.choiceTitle.setText(ingredient.getProduct().getLongName());
        if (mSortedChoiceIngredients.get(position - 1).getProduct().getProductType() == Product.ProductType.Product) {
            holder.calorieInfo.setText(OrderHelper.getCaloriePerItemText(McDonalds.getContext(),
                    ingredient.getProduct(), true));
        }
        ProductHelper.setTextViewVisibility(holder.calorieInfo);
        // Each bind of a nested row attaches a new Next listener that saves the current
        // single-choice index.
        setOnNextClick();
        setListenersForChoiceInChoice(holder, position);
    }

    private void setOnNextClick() {
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                saveChoices();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The position indexes the updated order product's real choices, not adapter rows. The
     * selection's product code is kept so that a full redraw ticks the row whose external id
     * equals it; the list must have an entry at that position.
     */
    public void refreshSelectedChoiceItem(int position) {
        List<Choice> choices = mActivity.getUpdatedOrderProduct().getRealChoices();
        if (!ListUtils.isEmpty(choices)) {
            Choice orderChoice = choices.get(position);
            if (orderChoice.getSelection() != null) {
                selectedProductCode = orderChoice.getSelection().getProductCode();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * For a single-choice ingredient a row is ticked when it is the tapped index or when its
     * external id equals the parsed selectedProductCode. For a multi-select ingredient the
     * activity's choice index array is cleared and the row is drawn unselected.
     */
    private void bindChoiceDefaultView(final ChoiceMainViewHolder holder, final int position) {

        Ingredient ingredient = mSortedChoiceIngredients.get(position - 1);
        holder.subTitle.setText(ingredient.getProduct().getLongName());
        holder.priceText.setVisibility(View.GONE);
        if (isSingleChoice) {

            // A price is shown only when the ingredient is not cost-inclusive and choiceCostText
            // returns non-empty text; the text goes through SubZeroAndDotUtils.subZeroAndDot and
            // then the priceText input filter.
            if (!mIngredient.getCostInclusive()) {
                String nonZero = ProductHelper.choiceCostText(mIngredient.getCostInclusive(), ingredient, 1, mMinCost, true, true);
                if (!TextUtils.isEmpty(nonZero)) {
                    nonZero = SubZeroAndDotUtils.subZeroAndDot(String.valueOf(nonZero));
                    holder.priceText.setText(nonZero);
                    holder.priceText.setVisibility(View.VISIBLE);
                } else {
                    holder.priceText.setVisibility(View.GONE);
                }

            } else {
                holder.priceText.setVisibility(View.GONE);
            }


            // Either test selects the row. With selectedProductCode "42", the option whose
            // external id is 42 is ticked even if mSingleChoiceIndex points elsewhere.
            if (mSingleChoiceIndex == position - 1 || ingredient.getProduct()
                    .getExternalId()
                    .intValue() == Integer.parseInt(selectedProductCode)) {
                AppCoreUtils.enableButton(mNext);
                holder.selectorImage.setImageDrawable(null);
                holder.selectorImage.setBackgroundResource(R.drawable.small_tick_selected);
                Product product = mSortedChoiceIngredients.get(position - 1).getProduct();
                if (product.getCarouselImage() != null) {
                    setChoiceImage(product.getCarouselImage().getUrl(), holder);
                } else if (product.getImageUrl() != null) {
                    setChoiceImage(product.getImageUrl(), holder);
                }
            } else {
                holder.itemHolder.setBackgroundResource(R.color.mcd_white);
                holder.selectorImage.setImageDrawable(null);
                holder.selectorImage.setBackgroundResource(R.drawable.small_tick_holo);
                Product product = mSortedChoiceIngredients.get(position - 1).getProduct();
                if (product.getCarouselImage() != null) {
                    setChoiceImage(product.getCarouselImage().getUrl(), holder);
                } else if (product.getImageUrl() != null) {
                    setChoiceImage(product.getImageUrl(), holder);
                }
            }


            // In the editor flow, before the user picks a new choice, the option matching this
            // page's saved external id gets the only_left background and a recomputed total, which
            // enables Next when the total reaches the max.
            int selectedPageNum = mActivity.getSelectedPage();
            //EDITOR FLOW CHOICE.
            if (!mIsNewChoiceSelected && !ListUtils.isEmpty(mAlreadySelectedExternalId) && mAlreadySelectedExternalId.size() > selectedPageNum && mAlreadySelectedExternalId.get(selectedPageNum).equals(ingredient.getProduct().getExternalId())) {
                holder.itemHolder.setBackgroundResource(R.drawable.only_left);
                // This call sets the holo tick, replacing the selected tick set above for the same
                // row.
                showPriceTickForSingleChoice(holder, ingredient);
                calculateTotalQuantity();
                AppCoreUtils.enableButton(mNext);
            }
            setListenersForSingleChoice(holder, position);
        } else {
            mActivity.clearChoiceIndexArray();
            setListenersForMultipleChoice(holder, position, ingredient);
        }
    }

    /**
     * Shows the cost unless it is empty or contains the text form of mMinCost, and always sets the
     * holo tick.
     */
    private void showPriceTickForSingleChoice(ChoiceMainViewHolder holder, Ingredient ingredient) {
        String cost = ProductHelper.choiceCostText(mIngredient.getCostInclusive(), ingredient, 1, mMinCost, true, true);
        // The test is on the string form of the double, so with mMinCost 2.5 any cost text
        // containing "2.5" is hidden.
        if (!TextUtils.isEmpty(cost) && !cost.contains(String.valueOf(mMinCost))) {
            cost = SubZeroAndDotUtils.subZeroAndDot(String.valueOf(cost));
            holder.priceText.setText(cost);
            holder.selectorImage.setBackgroundResource(R.drawable.small_tick_holo);
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            holder.selectorImage.setBackgroundResource(R.drawable.small_tick_holo);
            holder.priceText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the option image through Glide with the app context, showing the default image both as
     * a placeholder and on error; nothing is loaded if the layout has no choice_image view.
     */
    private void setChoiceImage(String url, ChoiceMainViewHolder holder) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(McDonalds.getContext()).load(url);
        requestBuilder.error(R.drawable.default_image).dontAnimate().placeholder(R.drawable.default_image);
        if (holder.choiceImage != null) {
            requestBuilder.into(holder.choiceImage);
        }
    }

    /**
     * The click handler works in this order: analytics, store the index, enable Next, notify the
     * event listener, then save through the selection listener. Both setOnEventListener and
     * setChoiceSelectionListener must have been called before a row is tapped.
     */
    @SuppressWarnings("CheckResult")
    private void setListenersForSingleChoice(final ChoiceMainViewHolder holder, final int position) {

        holder.itemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Like mSingleChoiceIndex, analytics uses the list index, which is the adapter
                // position minus the banner.
                trackClickOnChoice(position - 1);
                mSingleChoiceIndex = position - 1;
                AppCoreUtils.enableButton(mNext);
                // Dereferenced without a null check, so eventClickListener must already be set.
                eventClickListener.onItemClick(null, false);
                saveChoices();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A tap on a nested row hands list index position - 1 to onNestedChoiceClick.
     */
    @SuppressWarnings("CheckResult")
    private void setListenersForChoiceInChoice(final ChoiceInChoiceViewHolder holder, final int position) {

        holder.choiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onNestedChoiceClick(position - 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * ITEM_BANNER will be 0th position item.
     */
    @Override
    public int getItemViewType(int position) {
        // For example, a list typed [Product, Choice, Product] gives the banner at 0, default at
        // 1, choice-in-choice at 2 and default at 3. hasChoice rebuilds its index list on every
        // call, so each lookup scans the whole list.
        ArrayList<Integer> choiceIndex = hasChoice();
        if (position == 0) {
            return ITEM_BANNER;
        } else if (choiceIndex.contains(position - 1)) {
            return ITEM_CHOICE_IN_CHOICE;
        } else {
            return ITEM_DEFAULT;
        }
    }

    /**
     * Returns the list indexes whose product type is Choice, in ascending order.
     */
    private ArrayList<Integer> hasChoice() {
        ArrayList<Integer> choiceIndex = new ArrayList<>();
        List<Ingredient> choiceIngredient = mSortedChoiceIngredients;
        for (int i = 0; i < choiceIngredient.size(); i++) {
            if (choiceIngredient.get(i).getProduct().getProductType() == Product.ProductType.Choice) {
                choiceIndex.add(i);
            }
        }
        return choiceIndex;
    }

    @Override
    public int getItemCount() {
        // One row per option plus the banner row.
        return mSortedChoiceIngredients.size() + 1;
    }

    /**
     * Draws a multi-select row's unselected tick, image and price, using the same price hiding
     * rule as showPriceTickForSingleChoice; no click listener is attached here.
     */
    private void setListenersForMultipleChoice(final ChoiceMainViewHolder holder, final int position, Ingredient ingredient) {
        holder.selectorImage.setBackgroundResource(R.drawable.small_tick_holo);
        Product product = mSortedChoiceIngredients.get(position - 1).getProduct();
        if (product.getCarouselImage() != null) {
            setChoiceImage(product.getCarouselImage().getUrl(), holder);
        } else if (product.getImageUrl() != null) {
            setChoiceImage(product.getImageUrl(), holder);
        }
        String cost = ProductHelper.choiceCostText(mIngredient.getCostInclusive(), ingredient, 1, mMinCost, true, true);
        if (!TextUtils.isEmpty(cost) && !cost.contains(String.valueOf(mMinCost))) {
            cost = SubZeroAndDotUtils.subZeroAndDot(String.valueOf(cost));
            holder.priceText.setText(cost);
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setVisibility(View.GONE);
        }
    }

    /**
     * The index can be -1 when no previous or default option was found during seeding.
     */
    private void saveChoices() {
        //In case of single choice if user directly press next without selecting any item
        //we need to save the default selection
        saveChoices(mSingleChoiceIndex);
    }

    /**
     * Nested clicks pass newChoiceSelected false and no saved-solutions map, unlike saveChoices.
     */
    private void onNestedChoiceClick(int position) {
        final SingleChoiceBuilder builder = setParametersForClickListener(position, mSortedChoiceIngredients
                , false, mIngredientProductIndex, null, mOrderProduct, mIngredient, mChoiceIndex
                , mIngredient.getCostInclusive());
        iChoiceSelectionListener.handleNestedChoiceClick(builder);
    }

    /**
     * Passes the current selection state and saved solutions with the chosen index; the selection
     * listener must be set.
     */
    private void saveChoices(int singleChoiceIndex) {
        final SingleChoiceBuilder builder = setParametersForClickListener(singleChoiceIndex, mSortedChoiceIngredients
                , mIsNewChoiceSelected, mIngredientProductIndex, mSolutionsOrderProducts
                , mOrderProduct, mIngredient, mChoiceIndex, mIngredient.getCostInclusive());

        iChoiceSelectionListener.handleSingleChoiceClick(builder);
    }

    /**
     * Copies each argument into a new SingleChoiceBuilder, so every click or save builds its own
     * builder.
     */
    private SingleChoiceBuilder setParametersForClickListener(int position, List<Ingredient> sortedChoiceIngredients
            , boolean newChoiceSelected, int ingredientProductIndex
            , SerializableSparseArray<OrderProduct> solutionsOrderProducts
            , OrderProduct orderProduct, Ingredient ingredient
            , int choiceIndex, boolean costInclusive) {

        SingleChoiceBuilder singleChoiceBuilder = new SingleChoiceBuilder();
        singleChoiceBuilder.setPosition(position);
        singleChoiceBuilder.setSortedChoiceIngredients(sortedChoiceIngredients);
        singleChoiceBuilder.setNewChoiceSelected(newChoiceSelected);
        singleChoiceBuilder.setIngredientProductIndex(ingredientProductIndex);
        singleChoiceBuilder.setSolutionsOrderProducts(solutionsOrderProducts);
        singleChoiceBuilder.setOrderProduct(orderProduct);
        singleChoiceBuilder.setIngredient(ingredient);
        singleChoiceBuilder.setChoiceIndex(choiceIndex);
        singleChoiceBuilder.setCostInclusive(costInclusive);
        return singleChoiceBuilder;
    }

    /**
     * Seeds single-choice quantities. A saved pick for the current page beats the default, and
     * only one of them is left at quantity 1. For example, with ids [10, 20, 30], default 20 and
     * saved 30, the map goes to {0:0, 1:1, 2:1}, then the default is zeroed to {0:0, 1:0, 2:1},
     * with index 2 and a total of 1.
     */
    private void getDefaultSolutionForSingleChoice() {
        double defaultIngredient = ProductHelper.getDefaultSolutionDouble(mIngredient);
        boolean isAlreadySelected = false;
        int indexAlreadySelected = -1;
        int externalAlreadySelectedId;
        int selectedPageNum = mActivity.getSelectedPage();
        // With no saved entry for this page, -1 is used as the id to match.
        if (ListUtils.isEmpty(mAlreadySelectedExternalId) || mAlreadySelectedExternalId.size() <= selectedPageNum) {
            externalAlreadySelectedId = -1;
        } else {
            externalAlreadySelectedId = mAlreadySelectedExternalId.get(selectedPageNum);
        }
        // The keys are indexes in the sorted, filtered list, so this must run after the
        // constructor's sort.
        for (int j = 0; j < mSortedChoiceIngredients.size(); j++) {
            int itemId = mSortedChoiceIngredients.get(j).getProduct().getExternalId();
            //EDITOR FLOW CHOICE.
            if (itemId == externalAlreadySelectedId) {
                mQuantityMap.put(j, 0);
                mSingleChoiceIndex = j;
                mQuantityMap.put(j, 1);
                isAlreadySelected = true;
            } else if (itemId == defaultIngredient) {
                mQuantityMap.put(j, 1);
                indexAlreadySelected = j;
            } else {
                mQuantityMap.put(j, 0);
            }
        }
        // When nothing saved matched, the default index becomes the selection, which stays -1 if
        // no default was found either.
        if (isAlreadySelected && indexAlreadySelected >= 0) {
            mQuantityMap.put(indexAlreadySelected, 0);
        } else if (!isAlreadySelected) {
            mSingleChoiceIndex = indexAlreadySelected;
        }
    }

    /**
     * Turns each saved selection of the order product into a new product from
     * OrderingManager.createProduct, keyed by external id; a later choice with the same id
     * overwrites an earlier one.
     */
    private void fetchSavedChoices() {
        List<Choice> choiceIndexes = mOrderProduct.getRealChoices();
        // Loops mChoiceIndexes.size() times over getRealChoices(), so the order product must have
        // at least that many real choices.
        int size = mChoiceIndexes.size();
        for (int j = 0; j < size; j++) {
            Choice orderChoice = choiceIndexes.get(j);
            OrderProduct orderProduct = orderChoice.getSelection();
            if (orderProduct != null) {
                mSolutionsOrderProducts
                        .put(orderProduct.getProduct().getExternalId(), OrderingManager.getInstance().createProduct(orderProduct.getProduct(), orderProduct.getQuantity()));
            }
        }
    }

    /**
     * Seeds multi-select quantities. Saved items keep their saved quantity, the default gets the
     * ingredient's default quantity, and everything else gets 0. For example, with ids [10, 20],
     * default 10 with default quantity 1 and saved 20 with quantity 2, the map {0:1, 1:2} becomes
     * {0:0, 1:2}.
     */
    private void getDefaultSolutionForChoice() {
        int defaultIngredient;
        mDefaultSolutionIndex = -1;
        double isDefaultSolution = ProductHelper.getDefaultSolutionDouble(mIngredient);
        boolean isAlreadySelected = false;
        for (int j = 0; j < mSortedChoiceIngredients.size(); j++) {
            int itemId = mSortedChoiceIngredients.get(j).getProduct().getExternalId();
            // A saved item is checked first, so an item that is both saved and the default keeps
            // its saved quantity and is not recorded as the default.
            if (mSolutionsOrderProducts.get(itemId) != null) {
                mQuantityMap.put(j, mSolutionsOrderProducts.get(itemId).getQuantity());
                isAlreadySelected = true;
            } else if (itemId == isDefaultSolution) {
                defaultIngredient = j;
                mDefaultSolutionIndex = defaultIngredient;
                mQuantityMap.put(defaultIngredient, mIngredient.getDefaultQuantity());
            } else {
                mQuantityMap.put(j, 0);
            }

        }
        // Any saved selection replaces the default, so the default's quantity is zeroed.
        if (isAlreadySelected && mDefaultSolutionIndex >= 0) {
            mQuantityMap.put(mDefaultSolutionIndex, 0);
        }
    }

    /**
     * Sums every quantity in the map into mTotalQuantity, then updates Next and the max flag.
     */
    private void calculateTotalQuantity() {
        int size = mQuantityMap.size();
        mTotalQuantity = 0;
        for (int i = 0; i < size; i++) {
            mTotalQuantity += mQuantityMap.valueAt(i);
        }
        checkForMaxMinValue();
    }

    /**
     * Next is disabled below the max and enabled at or above it; the listener fires only at
     * exactly the max. For example, with a max of 2, a total of 1 disables Next and a total of 2
     * enables it and calls onItemClick(null, false).
     */
    private void checkForMaxMinValue() {
        isMaxQuantity = mTotalQuantity == mMaxQuantity;
        if (mTotalQuantity < mMaxQuantity) {
            AppCoreUtils.disableButton(mNext);
            mIsAlreadyChoiceSelected = false;
        } else {
            AppCoreUtils.enableButton(mNext);
        }
        if (isMaxQuantity && eventClickListener != null) {
            eventClickListener.onItemClick(null, false);
        }
    }

    /**
     * Must be set before the first single-choice tap, since that click handler calls the listener
     * without a null check.
     */
    public void setOnEventListener(OnEventClickListener eventListener) {
        this.eventClickListener = eventListener;
    }

    /**
     * Marks each list index whose seeded quantity is above zero; it depends on the gap-free keys
     * put by the seeding methods.
     */
    private void setFirstItemExpandedState() {
        for (int j = 0; j < mQuantityMap.size(); j++) {
            if (mQuantityMap.get(j) > 0) {
                mStateHolder.put(j, true);
            }
        }
    }

    /**
     * Sets the cost that choiceCostText receives and that hides matching price texts; call it
     * before rows are bound, as it does not trigger a redraw.
     */
    public void setMinChoiceCost(double lowestCost) {
        mMinCost = lowestCost;
    }

    /**
     * A new choice stops the editor-flow highlighting in bindChoiceDefaultView and is passed on in
     * saveChoices; the already-selected flag is cleared either way.
     */
    public void checkIsNewChoiceSelected(boolean isNewChoiceSelected) {
        mIsNewChoiceSelected = isNewChoiceSelected;
        mIsAlreadyChoiceSelected = false;

    }

    /**
     * Receives both single-choice saves and nested-choice clicks; it must be set before either can
     * happen.
     */
    public void setChoiceSelectionListener(ChoiceSelectionListener choiceSelectionListener) {
        iChoiceSelectionListener = choiceSelectionListener;
    }

    /**
     * This adapter always calls it with a null view and false.
     */
    public interface OnEventClickListener {
        void onItemClick(View v, boolean flag);
    }

    /**
     * Skips indexes outside the list and options without a product; otherwise sends one Event
     * through Analytics with a jice map holding a fixed event name and the product name.
     */
    private void trackClickOnChoice(int position) {
        if ((mSortedChoiceIngredients != null) && (position >= 0 && position < mSortedChoiceIngredients.size())) {
            Ingredient ingredient = mSortedChoiceIngredients.get(position);
            if (ingredient.getProduct() != null) {
                HashMap<String, String> jice = new HashMap<>();
                jice.put("EVENT_NAME", "xzyl");
                jice.put("ylmc", ingredient.getProduct().getName());
                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                        .setJice(jice)
                        .build();
                Analytics.track(AnalyticType.Event, analyticsArgs);
            }
        }
    }

    /**
     * Holds one option row; the price filter comes from the adapter's ingredient when the holder
     * is created.
     */
    private class ChoiceMainViewHolder extends MainViewHolder {

        View itemHolder;
        LinearLayout itemHolderParent;
        RelativeLayout sizeHolder;
        McDTextView subTitle;
        ImageView choiceImage;
        McDTextView priceText;
        ImageView minusButton;
        ImageView plusButton;
        McDTextView quantityText;
        McDTextView calorieText;
        ImageView selectorImage;

        private ChoiceMainViewHolder(View v) {
            super(v);
            itemHolder = v.findViewById(R.id.meal_product_details_list_exp_item_holder);
            itemHolderParent = (LinearLayout) v.findViewById(R.id.meal_product_details_list_exp_item_holder_parent);
            sizeHolder = (RelativeLayout) v.findViewById(R.id.meal_product_details_list_exp_item_size_holder);
            subTitle = (McDTextView) v.findViewById(R.id.meal_product_details_list_exp_item_sub_title);
            choiceImage = (ImageView) v.findViewById(R.id.choice_image);
            priceText = (McDTextView) v.findViewById(R.id.item_price);
            minusButton = (ImageView) v.findViewById(R.id.customize_minus);
            plusButton = (ImageView) v.findViewById(R.id.customize_plus);
            quantityText = (McDTextView) v.findViewById(R.id.customize_quantity);
            calorieText = (McDTextView) v.findViewById(R.id.calorie_info);
            selectorImage = (ImageView) v.findViewById(R.id.selector);
            // TextView applies input filters to text passed to setText, so every price set on this
            // view goes through the cost-inclusive filter.
            priceText.setFilters(new InputFilter[]{CostInclusiveCheckerImplementation.getCostInclusiveCheckerImplementation().getInputFilter(mIngredient)});
        }
    }

    /**
     * Title and limit text are set once when the holder is created, using the nested-choice flag
     * and the ingredient's max quantity, which is inserted into the pdp_choice_select_upTo string.
     */
    private class BannerViewHolder extends MainViewHolder {
        TextView subcategoryTitle;
        TextView limitText;

        private BannerViewHolder(View v) {
            super(v);
            subcategoryTitle = (McDTextView) v.findViewById(R.id.subcategory_title_tv);
            limitText = (McDTextView) v.findViewById(R.id.limit_text);
            subcategoryTitle.setText(mIsNestedChoice ? mOrderProduct.getProduct().getLongName() :
                    mIngredient.getProduct().getLongName());
            limitText.setText(McDonalds.getContext().getString(R.string.pdp_choice_select_upTo
                    , String.valueOf(mIngredient.getMaxQuantity())));
        }
    }

    /**
     * All Choice-In-Choice Layouts are implemented here.
     */
    private class ChoiceInChoiceViewHolder extends MainViewHolder {

        TextView choiceTitle;
        RelativeLayout choiceLayout;
        McDTextView calorieInfo;

        /**
         * The title starts as the parent ingredient's name, and bindViewForNestedChoice replaces
         * it with the row's own product name.
         */
        private ChoiceInChoiceViewHolder(View v) {
            super(v);
            choiceTitle = (McDTextView) v.findViewById(R.id.choice_title);
            choiceLayout = (RelativeLayout) v.findViewById(R.id.order_choice_in_choice_layout);
            calorieInfo = (McDTextView) v.findViewById(R.id.calorie_info);
            choiceTitle.setText(mIngredient.getProduct().getLongName());
        }
    }

    /**
     * Common base so that one adapter type can hold all three row holders.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {

        private MainViewHolder(View itemView) {
            super(itemView);
        }
    }

}
