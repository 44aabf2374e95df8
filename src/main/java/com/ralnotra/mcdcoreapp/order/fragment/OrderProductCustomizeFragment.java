/*
 * Lets the user edit the customizations of one order product, grouped as comes-with ingredients,
 * additional condiments and special requests. All edits go to the object returned by
 * cloneOrderProduct. onCreateView reads the arguments, resolves the source product, clones it and
 * scales the scroll cutoff. onViewCreated wires back handling and, when a clone exists, builds the
 * groups through addCustomizationUnits and hands them to the adapter. Save writes the adapter's
 * finalized map into the clone at the spot chosen by product type and indices, then pops the back
 * stack. Cancel, slide-back and hardware back all go through showCustomizationConfirmationDialog.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductCustomizeAdapter;
import com.ralnotra.mcdcoreapp.order.listener.CustomizedListListener;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelperExtended;
import com.ralnotra.mcduikit.widget.McDExpandableListView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderProductCustomizeFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * SCROLL_DELAY is the smoothScrollBy duration in milliseconds, and EXPAND_DELAY is the wait in
     * milliseconds between collapsing the open group and expanding the tapped one.
     */
    public static final int SCROLL_DELAY = 10;
    public static final int EXPAND_DELAY = 50;
    /**
     * Fraction of the screen height, turned into a pixel cutoff in onCreateView.
     */
    public static final double SCROLL_MIN_HEIGHT_MULTIPLIER = .78;
    private OrderProductCustomizeAdapter mCustomAdapter;
    private TextView mCancel;
    private TextView mSave;
    private McDExpandableListView mExpandableListView;

    /**
     * Keys are section names and values are customer-friendly ingredients. Insertion order fixes
     * the group order: comes-with, then additional condiments, then special request. Each
     * addCustomizationUnits call replaces the whole map, and the group click listener reads its
     * size.
     */
    private LinkedHashMap<String, List<Ingredient>> mCustomizeTypes;
    /**
     * Stays 1 unless the type is Meal, where it takes the meal ingredient's quantity; it is passed
     * to the adapter.
     */
    private int mIngredientQuantity = 1;
    private BaseActivity mActivity;
    private Product.ProductType mProductType;
    private OrderProduct mOriginalOrderProduct;
    private OrderProduct mCloneOrderProduct;
    /**
     * Set only on the Choice path when mIngredientIndex is -1; saveCustomizations writes the new
     * map into this object in that case.
     */
    private OrderProduct mFinalSelectedIngredient;
    /**
     * Indexes the meal ingredient for Meal, or the choice within getRealChoices for the choice
     * paths.
     */
    private int mDataIndex;
    /**
     * -1 selects the top-level choice of the clone; any other value picks an ingredient whose
     * choices are indexed by mDataIndex.
     */
    private int mIngredientIndex;
    private int mMaxExtraIngredientsQuantity;
    // Multiplied by the screen height in onCreateView; items ending below this line get scrolled up
    private double mQuantityViewYCutOff = SCROLL_MIN_HEIGHT_MULTIPLIER;

    /**
     * Only changed through setCustomizationChange; the adapter receives this fragment and can set
     * it. It gates the cancel confirmation dialog.
     */
    private boolean mIsCustomizationChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();

        // Missing keys fall back to 0 here; PRODUCT_TYPE and ORDER_PRODUCT also default to 0.
        mDataIndex = getArguments().getInt("DATA_INDEX");
        mIngredientIndex = getArguments().getInt("INGREDIENT_PRODUCT_INDEX", 0);
        mMaxExtraIngredientsQuantity = getArguments().getInt("max_extra_ingredients", 0);

        mProductType = Product.ProductType.valueToProductType(getArguments().getInt("PRODUCT_TYPE"));
        // A productIndex of 0 means nothing was stored in DataPassUtils, so the original stays
        // null unless the activity check below sets it.
        int productIndex = getArguments().getInt("ORDER_PRODUCT");
        if (productIndex != 0)
            mOriginalOrderProduct = (OrderProduct) DataPassUtils.getInstance().getData(productIndex);
        // Runs after the DataPassUtils lookup, so in OrderProductDetailsActivity the temp order
        // product wins over any passed index.
        if (mActivity instanceof OrderProductDetailsActivity)
            mOriginalOrderProduct = new OrderProduct(((OrderProductDetailsActivity) mActivity).getTempOrderProduct());

        mCloneOrderProduct = OrderingManager.getInstance().cloneOrderProduct(mOriginalOrderProduct);

        // With a 2000 px screen the cutoff becomes 0.78 × 2000 = 1560 px.
        mQuantityViewYCutOff *= (double) AppCoreUtils.getScreenHeight(McDonalds.getContext());

        View view = inflater.inflate(R.layout.fragment_customize_product, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handleBackButton();
        getActivity().findViewById(R.id.slide_back).setOnClickListener(this);
        // Without a clone no views or adapter are set up, and only back handling is active.
        if (mCloneOrderProduct != null) {
            initViews(view);
            AnalyticsUtil.trackOrderScreenAnalytics(McDonalds.getContext(), AnalyticsUtil.getCategory(mCloneOrderProduct.getProduct()), AnalyticsUtil.getSubCategory(mCloneOrderProduct.getProduct()), mCloneOrderProduct.getProduct().getName(), "", "", getString(R.string.order_menu_category_subcategory_item_customize_screen));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppCoreUtils.putStringInSharedPreference("custom_basket_screen_name", getResources().getString(R.string.order_menu_category_subcategory_item_customize_screen));
    }

    private void initViews(View view) {
        mCancel = (TextView) view.findViewById(R.id.remove_order);
        mSave = (TextView) view.findViewById(R.id.save_changes);

        mCancel.setText(R.string.common_cancel);
        mSave.setText(R.string.common_save);

        mSave.setContentDescription(mSave.getText() + " " + getResources().getString(R.string.acs_button));
        mCancel.setContentDescription(mCancel.getText() + " " + getResources().getString(R.string.acs_button));

        mCancel.setOnClickListener(this);
        mSave.setOnClickListener(this);

        mExpandableListView = (McDExpandableListView) view.findViewById(R.id.customize_product_list_exp);
        LayoutInflater li = LayoutInflater.from(getActivity());
        // The header is added before setAdapter and is not selectable.
        mExpandableListView.addHeaderView(li.inflate(R.layout.page_header, null), null, false);

        Map<Integer, OrderProduct> hashMap = new HashMap<>();
        // default covers Product and any type other than Meal and Choice, customizing the clone
        // itself.
        switch (mProductType) {
            default:
                hashMap = mCloneOrderProduct.getCustomizations();
                addCustomizationUnits(mCloneOrderProduct);
                break;
            case Meal:
                hashMap = mCloneOrderProduct.getIngredients().get(mDataIndex).getCustomizations();
                mIngredientQuantity = mCloneOrderProduct.getIngredients().get(mDataIndex).getQuantity();
                addCustomizationUnits(mCloneOrderProduct.getIngredients().get(mDataIndex));

                break;
            case Choice:
                // The empty map is passed in so it is returned unchanged when no customizations
                // are found.
                hashMap = getIntegerOrderProductMap(hashMap);
                break;
        }

        setListenerForGroup();

        mCustomAdapter = new OrderProductCustomizeAdapter(mActivity, hashMap,
                mCustomizeTypes, mMaxExtraIngredientsQuantity, mIngredientQuantity, this);
        mExpandableListView.setAdapter(mCustomAdapter);

        // Opens the first section so the list does not start fully collapsed.
        if (mCustomAdapter.getGroupCount() > 0)
            mExpandableListView.expandGroup(0);

        mCustomAdapter.setOnItemClickListener(new OrderProductCustomizeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                // With accessibility on, the tapped row is also selected so focus follows it.
                if(AccessibilityUtil.isAccessibilitySettingsEnabled()){
                    mExpandableListView.setSelection(adapterPosition);
                    mExpandableListView.setSelected(true);
                }
                checkForCompleteVisibility(view);
            }
        });

    }

    private Map<Integer, OrderProduct> getIntegerOrderProductMap(Map<Integer, OrderProduct> integerOrderProductMap) {
        // -1 means the choice sits directly on the clone, and its first selected ingredient is
        // customized.
        if (mIngredientIndex == -1) {
            mFinalSelectedIngredient = ProductHelperExtended.getFirstSelectedIngredient(mCloneOrderProduct.getRealChoices().get(mDataIndex));
            if (mFinalSelectedIngredient != null
                    && mFinalSelectedIngredient.getCustomizations() != null
                    && mFinalSelectedIngredient.getCustomizations().size() > 0) {


                integerOrderProductMap = mFinalSelectedIngredient.getCustomizations();
                addCustomizationUnits(mFinalSelectedIngredient);
            } else if (mFinalSelectedIngredient != null) {
                for (OrderProduct product : mFinalSelectedIngredient.getIngredients()) {
                    integerOrderProductMap = product.getCustomizations();

                }
                addCustomizationUnits(mFinalSelectedIngredient);
            } else {
                // No selection was found, so the adapter gets no groups and the empty map.
                mCustomizeTypes = new LinkedHashMap<>();
            }
        }else{
            // Nested path: ingredient mIngredientIndex, then its choice mDataIndex, then that
            // choice's selection supplies both the map and the groups.
            integerOrderProductMap = mCloneOrderProduct.getIngredients().get(mIngredientIndex).getRealChoices().get(mDataIndex).getSelection().getCustomizations();
            addCustomizationUnits(mCloneOrderProduct.getIngredients().get(mIngredientIndex).getRealChoices().get(mDataIndex).getSelection());
        }
        return integerOrderProductMap;
    }

    private void setListenerForGroup() {
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onGroupClick(final ExpandableListView parent, final View clickedView, final int groupPosition, long id) {
                // For an already expanded group the listener returns false, so the list's default
                // handling collapses it.
                if (!parent.isGroupExpanded(groupPosition)) {
                    ArrayList<String> values = new ArrayList<>(mCustomizeTypes.keySet());
                    // Walks down from the last group index and collapses the first expanded group
                    // it finds. Since this listener keeps at most one group open, one collapse
                    // suffices; the key list is used only for its size.
                    for (int i = values.size() - 1; i >= 0; i--) {
                        if (parent.isGroupExpanded(i)) {
                            parent.collapseGroup(i);
                            break;
                        }
                    }
                    // Expanding is delayed by EXPAND_DELAY so the collapse settles before the
                    // tapped group opens with animation.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            parent.expandGroup(groupPosition, true);
                        }
                    }, EXPAND_DELAY);
                    SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, clickedView, groupPosition);
                    // Returning true consumes the click so the default handling does not also
                    // toggle the group.
                    return true;
                }
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, clickedView, groupPosition);
                return false;
            }
        });
    }

    private void checkForCompleteVisibility(View clickedItem) {
        // If a row's bottom is at 1700 px and the cutoff is 1560 px, the list scrolls up 140 px
        // over 10 ms; rows ending above the cutoff cause no scroll.
        if (clickedItem.getBottom() > mQuantityViewYCutOff) {
            final int scrollDistance = (int) (clickedItem.getBottom() - mQuantityViewYCutOff);
            // Posted to the list's queue so the scroll runs after pending layout.
            mExpandableListView.post(new Runnable() {
                public void run() {
                    mExpandableListView.smoothScrollBy(scrollDistance, SCROLL_DELAY);
                }
            });
        }
    }

    private void addCustomizationUnits(OrderProduct product) {
        // A fresh map each call, so the product from the last call decides the groups.
        mCustomizeTypes = new LinkedHashMap<>();

        List<Ingredient> usualCustomizations = getFilteredIngredient(OrderingManager.getRecipeIngredients(product.getProduct().getIngredients()));
        if (!usualCustomizations.isEmpty())
            mCustomizeTypes.put("CUSTOMIZE_COMES_WITH", usualCustomizations);

        List<Ingredient> additionalCondiments = getFilteredIngredient(OrderingManager.getRecipeIngredients(product.getProduct().getExtras()));
        if (!additionalCondiments.isEmpty())
            mCustomizeTypes.put("CUSTOMIZE_ADDITIONAL_CONDIMENTS", additionalCondiments);

        List<Ingredient> specialRequests = getFilteredIngredient(OrderingManager.getRecipeIngredients(product.getProduct().getComments()));
        if (!specialRequests.isEmpty())
            mCustomizeTypes.put("CUSTOMIZE_SPECIAL_REQUEST", specialRequests);
    }


    @NonNull
    private List<Ingredient> getFilteredIngredient(@NonNull List<Ingredient> list) {
        // Keeps only ingredients flagged customer-friendly, preserving recipe order; an empty
        // input yields an empty list, and that section is then left out.
        List<Ingredient> userFriendly = new ArrayList<>(list.size());
        for (Ingredient ingredient : list)
            if (ingredient.getIsCustomerFriendly())
                userFriendly.add(ingredient);

        return userFriendly;
    }

    @SuppressWarnings("ResourceType")
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.remove_order) {
            // Both buttons are disabled to block repeat taps. They are re-enabled only by the
            // dialog's second button; a save pops the fragment instead.
            setButtonEnable(false);
            trackAnalytics(getString(R.string.common_cancel));
            showCustomizationConfirmationDialog();

        } else if (id == R.id.save_changes) {
            setButtonEnable(false);
            trackAnalytics(getString(R.string.common_save));
            saveCustomizations();
        } else if (id == R.id.slide_back) {
            showCustomizationConfirmationDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void saveCustomizations() {
        // Here Product is matched explicitly and default handles Choice and any other type, while
        // initViews routes Product through its default. The target must match where the adapter's
        // map came from.
        Map<Integer, OrderProduct> hashMap = mCustomAdapter.finalizeCustomizations();
        switch (mProductType) {
            case Product:
                mCloneOrderProduct.setCustomizations(hashMap);
                break;
            case Meal:
                mCloneOrderProduct.getIngredients().get(mDataIndex).setCustomizations(hashMap);
                break;
            default:
                // Mirrors the two branches of getIntegerOrderProductMap. With -1 and no selected
                // ingredient, the finalized map is dropped.
                if (mIngredientIndex == -1) {
                    if (mFinalSelectedIngredient != null)
                        mFinalSelectedIngredient.setCustomizations(hashMap);
                }else {
                    // The map is written to both the choice and its selection, since initViews
                    // read it from the selection.
                    mCloneOrderProduct.getIngredients().get(mIngredientIndex).getRealChoices().get(mDataIndex).setCustomizations(hashMap);
                    mCloneOrderProduct.getIngredients().get(mIngredientIndex).getRealChoices().get(mDataIndex).getSelection().setCustomizations(hashMap);
                }
                break;
        }

        // The activity only receives the edited clone when it implements CustomizedListListener.
        // The fragment is popped either way.
        if (mActivity instanceof CustomizedListListener)
            ((CustomizedListListener) getActivity()).onSelectionMade(mCloneOrderProduct);

        mActivity.getSupportFragmentManager().popBackStack();
    }

    public void showCustomizationConfirmationDialog() {
        // The dialog appears only when the app-level setting allows it and a change was flagged;
        // otherwise back is triggered at once.
        if (AppCoreUtils.isCustomizationCancelDialogEnable() && isCustomizationChange()){
        View dialogContent = LayoutInflater.from(mActivity).inflate(R.layout.dialog_customization_cancel, null);
        AppDialogUtils.showSelectSizeDialog(getActivity(), dialogContent, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                trackAnalytics(getString(R.string.customization_dialog_cancel_text));
                AppDialogUtils.hideAlertDialog();
                // First button: dismiss the dialog and leave through the activity's back handling,
                // without saving.
                mActivity.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Second button: stay on the screen and restore the buttons disabled by the cancel
                // tap.
                setButtonEnable(true);
                trackAnalytics(getString(R.string.customization_dialog_ok_text));
                AppDialogUtils.hideAlertDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }else {
            // Leaving this way does not restore the buttons; that is not needed once the fragment
            // is gone.
            mActivity.onBackPressed();
        }
    }

    public boolean isCustomizationChange() {
        return mIsCustomizationChange;
    }

    public void setCustomizationChange(boolean customizationChange) {
        this.mIsCustomizationChange = customizationChange;
    }
    /* ==========================================================================================================================
                                                HANDLE HARDWARE BACK BUTTON
    ========================================================================================================================== */
    private void handleBackButton() {
        // The root view must be focusable and focused to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    // Only ACTION_UP opens the dialog, so one press shows it once. Returning true
                    // for both down and up keeps the activity's default back from also running.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        showCustomizationConfirmationDialog();
                    return true;
                }
                return false;
            }
        });
    }

    private void trackAnalytics(String actionLabel) {
        // Logs a tap on the customize screen with the given label as the action.
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_menu_category_subcategory_item_customize_screen),
                getString(R.string.tap), actionLabel);
    }

    private void setButtonEnable(boolean state){
        // Cancel and save are always toggled together.
        mSave.setEnabled(state);
        mCancel.setEnabled(state);
    }

}
