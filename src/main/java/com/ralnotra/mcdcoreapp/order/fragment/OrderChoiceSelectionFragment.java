/*
 * Shows the options for one choice slot of an order product inside OrderProductDetailsActivity and
 * applies what the user picks. onCreateView reads the arguments and turns the scroll cutoff into
 * pixels. initializeView then builds the order product from the activity's temp product when none
 * was passed, groups the choice indexes that share a product, and either fills the list or
 * resolves nested single choices. Resolving a nested single choice fetches the full recipe and
 * pushes the result onto the activity, and it can recurse before the list is shown. A
 * single-choice tap refreshes the meal details fragment and pops the back stack. A saved choice
 * makes onResume pop it.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductChoiceAdapter;
import com.ralnotra.mcdcoreapp.order.listener.ChoiceSelectionListener;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.order.util.SingleChoiceBuilder;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display choice options to user on choice selection
 */
public class OrderChoiceSelectionFragment extends McDBaseFragment {

    /**
     * Fraction of the screen height. Once a tapped row's bottom passes this point, the list
     * scrolls up.
     */
    public static final double SCROLL_MIN_CUTOFF_MULTIPLIER = 0.7;
    private int choiceIndex;
    private boolean mIsNestedChoice;
    private OrderProductDetailsActivity mActivity;
    private RecyclerView mRecyclerView;
    private OrderProductChoiceAdapter mAdapter;
    private ArrayList<Integer> mAlreadySelectedExternalId;
    private McDTextView mSave;
    /**
     * Starts as the multiplier and becomes a pixel cutoff in onCreateView. For example, a 2000 px
     * tall screen gives 0.7 × 2000 = 1400 px.
     */
    private double mQuantityViewYCutOff = SCROLL_MIN_CUTOFF_MULTIPLIER;
    /**
     * Indexes into the product's real choices whose product has the same external id as the
     * current choice. The current index comes first, and the list is handed to the adapter.
     */
    private List<Integer> mChoiceIndexes = new ArrayList<>();
    private OrderProduct mOrderProduct;
    /**
     * Set once the adapter reports a saved choice. onResume then pops this fragment.
     */
    private boolean mIsChoicesSaved;
    private Ingredient mIngredient;
    /**
     * -1 means the top-level temp product. Any other value indexes the temp product's ingredients.
     */
    private int ingredientProductIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_choice_selection, container, false);
        mSave = (McDTextView) view.findViewById(R.id.save);
        mSave.setText(getString(R.string.common_save));
        mSave.setContentDescription(getString(R.string.acs_save_button));
        AppCoreUtils.enableButton(mSave);
        mSave.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        mActivity = (OrderProductDetailsActivity) getActivity();
        // Arguments are required here, because bundle is dereferenced without a null check.
        // Missing int keys default to 0.
        choiceIndex = bundle.getInt("DATA_INDEX");
        ingredientProductIndex = bundle.getInt("INGREDIENT_PRODUCT_INDEX");
        mIsNestedChoice = bundle.getBoolean("CHOICE_INSIDE_CHOICE", false);
        mOrderProduct = (OrderProduct) bundle.getSerializable("product");
        mIngredient = (Ingredient) bundle.getSerializable("ingredient");

        // Turns the multiplier into an absolute pixel cutoff for checkForCompleteVisibility.
        mQuantityViewYCutOff *= AppCoreUtils.getScreenHeight(McDonalds.getContext());
        // May be null when the caller passed no "external_id" list. It is forwarded to the adapter
        // as is.
        mAlreadySelectedExternalId = bundle.getIntegerArrayList("external_id");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeView(view);
    }

    /**
     * initialize recycler view
     *
     * @param view fragment view
     */
    private void initializeView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.choices_list_view);
        // A product passed in the arguments takes precedence. Only without one is it derived from
        // the activity's temp product.
        if (mOrderProduct == null) {
            mOrderProduct = setUpOrderProduct();
        }
        // Grouping must run before the skip check, because setAdapterData hands mChoiceIndexes to
        // the adapter.
        groupSameTypeChoices(choiceIndex);
        checkAndSkipSingleChoice(mOrderProduct);
    }

    /**
     * set data to recycler view adapter and load choices into the list
     */
    private void setAdapterData() {
        // The adapter is built only when there is an ingredient or the product has choices.
        // Otherwise the list stays empty.
        if (mIngredient != null || (mOrderProduct != null && mOrderProduct.getProduct() != null && !ListUtils.isEmpty(mOrderProduct.getProduct().getChoices()))) {
            mAdapter = new OrderProductChoiceAdapter(mActivity, mOrderProduct, choiceIndex, mChoiceIndexes, ingredientProductIndex, mIsNestedChoice, mSave, mIngredient, mAlreadySelectedExternalId);
            mAdapter.setChoiceSelectionListener(new ChoiceSelectionListener() {
                @Override
                public void handleSingleChoiceClick(SingleChoiceBuilder builder) {
                    // The meal details fragment is looked up by tag. If it is absent, the back
                    // stack is still popped and the choice is not applied there.
                    Fragment detailFragment = getActivity().getSupportFragmentManager().findFragmentByTag("OrderProductMealDetailsFragment");
                    if (detailFragment instanceof OrderProductMealDetailsFragment) {
                        ((OrderProductMealDetailsFragment) detailFragment).refreshProductAfterChoiceSelection(builder);
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                @Override
                public void handleNestedChoiceClick(SingleChoiceBuilder choiceBuilder) {
                    //no implementation
                }
            });
            // Must follow the adapter's construction, since it writes the minimum cost into
            // mAdapter.
            setChoiceMinPrice();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(McDonalds.getContext());
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter.setOnEventListener(new OrderProductChoiceAdapter.OnEventClickListener() {
                @Override
                public void onItemClick(View view, boolean isChoiceSaved) {
                    if (view != null) {
                        checkForCompleteVisibility(view);
                    }

                    // Once a save has been reported, the flag stays true even if later taps do not
                    // save.
                    if (isChoiceSaved)
                        mIsChoicesSaved = true;
                    mAdapter.checkIsNewChoiceSelected(true);
                    // RecyclerView throws IllegalStateException if notified while computing a
                    // layout, so that refresh is skipped rather than crashing.
                    if (!mRecyclerView.isComputingLayout()) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            // Runs after setAdapter so the currently selected item is marked on the attached
            // adapter.
            mAdapter.refreshSelectedChoiceItem(choiceIndex);
        }
    }

    /**
     * Function to group the indexes of the choices whose product matches
     * the product of the current selected choice
     *
     * @param choiceIndex The current selected choice.
     */
    private void groupSameTypeChoices(int choiceIndex) {
        // Cleared so that regrouping after a recursive skip starts fresh instead of mixing indexes
        // from the previous product.
        if (!ListUtils.isEmpty(mChoiceIndexes))
            mChoiceIndexes.clear();
        int realChoicesSize = mOrderProduct.getRealChoices().size();
        // An out-of-range index leaves the list empty instead of throwing.
        if (realChoicesSize > 0 && choiceIndex < realChoicesSize) {
            Choice currentChoice = mOrderProduct.getRealChoices().get(choiceIndex);
            // For example, real choices with product ids [A, B, A] and choiceIndex 2 yield [2, 0].
            // Index 2 is added first, then index 0 because it matches A, and index 1 is skipped.
            mChoiceIndexes.add(choiceIndex);
            for (int currentIndex = 0; currentIndex < mOrderProduct.getRealChoices().size(); currentIndex++) {
                Choice choice = mOrderProduct.getRealChoices().get(currentIndex);
                if (!mChoiceIndexes.contains(currentIndex) && choice.getProduct().getExternalId().equals(currentChoice.getProduct().getExternalId())) {
                    mChoiceIndexes.add(currentIndex);
                }
            }
        }
    }

    /**
     * Calculate and set the minimum choice price.
     */
    private void setChoiceMinPrice() {
        // Zero means no reference price. In that case the adapter's minimum cost is left
        // untouched.
        int referencePriceProductCode = 0;

        // Reads the activity's temp product, not mOrderProduct, and uses choiceIndex into its
        // choices whenever that list is not empty.
        if (!mActivity.getTempOrderProduct().getProduct().getChoices().isEmpty()) {
            Ingredient ingredient = mActivity.getTempOrderProduct().getProduct().getChoices().get(choiceIndex);
            referencePriceProductCode = ingredient.getReferencePriceProductCode();
        }
        if (referencePriceProductCode != 0) {
            mAdapter.setMinChoiceCost(PriceUtil.getReferenceProductPrice(referencePriceProductCode));
        }
    }

    /**
     * Check for the order product object based on the current flow
     *
     * @return orderProduct object to be used in this fragment.
     */
    private OrderProduct setUpOrderProduct() {
        // The cases are checked in order. First, a nested top-level Choice uses its selection.
        // Next, a nested ingredient that is a Choice uses its selection. Then top level uses the
        // temp product, and any other case uses the ingredient at ingredientProductIndex. Each
        // result is wrapped in a new OrderProduct.
        boolean isTopLevel = ingredientProductIndex == -1;
        return mIsNestedChoice && isTopLevel && mActivity.getTempOrderProduct() instanceof Choice ?
                new OrderProduct(((Choice) mActivity.getTempOrderProduct()).getSelection()) :
                mIsNestedChoice && mActivity.getTempOrderProduct().getIngredients().get(ingredientProductIndex) instanceof Choice ?
                        new OrderProduct(((Choice) mActivity.getTempOrderProduct().getIngredients().get(ingredientProductIndex)).getSelection()) :
                        isTopLevel ? new OrderProduct(mActivity.getTempOrderProduct()) :
                                new OrderProduct(mActivity.getTempOrderProduct().getIngredients().get(ingredientProductIndex));
    }

    /**
     * Check to see if complete visibility of the view is present.
     *
     * @param view View which shows up on tap of individual choices.
     */
    private void checkForCompleteVisibility(View view) {
        // For example, with a 1400 px cutoff and a row bottom at 1600 px, the list scrolls by 200
        // px so the whole row shows.
        if (view.getBottom() > mQuantityViewYCutOff)
            mRecyclerView.smoothScrollBy(0, (int) (view.getBottom() - mQuantityViewYCutOff));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaves the screen when the user returns to it after a save.
        if (mIsChoicesSaved) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    // This function will automatically select a single choice product on tap.
    private void checkAndSkipSingleChoice(OrderProduct product) {
        // Only a nested slot that ProductHelper treats as a single choice is skipped, and only
        // while AppCoreUtils reports auto-select off. Everything else goes straight to the list.
        if ((ProductHelper.isSingleChoice(product)) && mIsNestedChoice && !AppCoreUtils.isAutoSelectChoice()) {
            // With a single choice, the first real choice is the one that gets resolved.
            final Product subProduct = product.getRealChoices().get(0).getProduct();
            RepositoryHelper.getRepositoryHelper().fetchFullRecipe(subProduct, new AsyncListener<Product>() {
                @Override
                public void onResponse(Product childProduct, AsyncToken token, AsyncException e) {
                    // On a fetch error, or on a null product, nothing further runs, so no adapter
                    // is set and the list stays empty.
                    if (e != null) {
                        return;
                    }
                    if (childProduct != null) {
                        final OrderProduct orderForModifier = OrderingManager.getInstance().createProduct(childProduct, 1);
                        // If the fetched product has its own choices, it is pushed onto the
                        // activity and becomes the shown product at index 0. The skip check then
                        // recurses, which can chain through several single-choice levels.
                        if (!ListUtils.isEmpty(orderForModifier.getRealChoices())) {
                            final OrderProduct orderWithBase = mActivity.setChoiceOnSave(orderForModifier);
                            mActivity.push(product, orderWithBase, 0);
                            mActivity.checkBaseProductsChoice(0);
                            mOrderProduct = orderForModifier;
                            choiceIndex = 0;
                            groupSameTypeChoices(choiceIndex);
                            checkAndSkipSingleChoice(orderForModifier);
                        } else {
                            // A fetched product with no choices of its own is saved directly
                            // without showing a list.
                            saveChoiceForNestedSingleChoice(product, childProduct);
                        }
                    }
                }
            });
        } else {
            setAdapterData();
        }
    }

    /**
     * Function to check in with tapped single choice product without showing on UI
     *
     * @param orderForModifier The top level choice product.
     * @param subProduct       The fetched product of its single choice.
     */
    private void saveChoiceForNestedSingleChoice(OrderProduct orderForModifier, Product subProduct) {
        Ingredient matchingIngredient = null;
        // Built before the null check below. It relies on the caller passing the non-null fetched
        // product.
        OrderProduct productForSubTopLevel = OrderingManager.getInstance().createProduct(subProduct, 1);

        // The activity finds the ingredient or choice that matches the current ingredient's
        // product, and it is pointed at the fetched product. Without a current ingredient,
        // matchingIngredient stays null.
        if (subProduct != null && mIngredient != null) {
            matchingIngredient = mActivity.getIngredientsOrChoicesList(subProduct, mIngredient.getProduct());
            if (matchingIngredient != null) {
                matchingIngredient.setProduct(subProduct);
            }
        }

        final OrderProduct orderWithBase = mActivity.setChoiceOnSave(productForSubTopLevel);
        mActivity.push(orderForModifier, orderWithBase, 0);
        mActivity.checkBaseProductsChoice(0);
        // State is reset so the list shows the saved product's choices from index 0, as a nested
        // choice.
        mOrderProduct = orderWithBase;
        choiceIndex = 0;
        ingredientProductIndex = 0;
        mIsNestedChoice = true;
        mIngredient = matchingIngredient;
        // Recomputed from the constant instead of multiplying the field again, which already holds
        // pixels and would otherwise compound.
        mQuantityViewYCutOff = SCROLL_MIN_CUTOFF_MULTIPLIER * AppCoreUtils.getScreenHeight(McDonalds.getContext());
        groupSameTypeChoices(choiceIndex);
        setAdapterData();
    }
}
