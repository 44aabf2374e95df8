/*
 * Shows a product's customizable ingredients in an expandable list, with one group per key of the
 * customize-type map, and records the shopper's choices in a map of order products keyed by
 * product external id. The constructor counts the units already above default quantities. Binding
 * a row creates a default order product for an ingredient the first time it is shown. Plus and
 * minus clicks update a per-ingredient working quantity, the shared order-product map and the
 * row's labels, while a running count of extra units is checked against a maximum. Special-request
 * rows instead toggle a single selection that is kept in a separate map. finalizeCustomizations is
 * meant to be called last: it writes the working quantities back, drops entries left at default
 * and not light, and merges in the special-request selections.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.order.fragment.OrderProductCustomizeFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter for expandable list view which shows customize options for product being customized.
 * This adapter lists product's ingredients inside expandable groups, one group per customize type.
 */
public class OrderProductCustomizeAdapter extends BaseExpandableListAdapter
{

    /**
     * Text compared against the quantity label in handleException; a label showing this text does
     * not get the tick.
     */
    private static final String NONE = "None";
    private Activity mActivity;
    /**
     * Group keys in the iteration order of the customize-type map, so group position i is the i-th
     * key. The list is built once in the constructor, so keys added to the map later never become
     * groups.
     */
    private List<String> headers;
    private LinkedHashMap<String, List<Ingredient>> mCustomizeTypes;
    private OnItemClickListener mCustomizeItemClickListener;
    /**
     * Multiplier passed to the price label helper; it stays 0 when the five-argument constructor
     * is used.
     */
    private int mIngredientQuantity;
    /**
     * Per external id, whether a row's quantity panel is open. A missing entry defaults to true
     * for the comes-with group and false for every other group.
     */
    private final SparseBooleanArray mStateHolder;
    /**
     * Cap on extra units across all ingredients; zero or a negative value turns the cap off (see
     * canCustomize).
     */
    private final int mMaxExtraIngredientsQuantity;
    /**
     * Running count of units above the default quantities, seeded by countExistingExtras and moved
     * by increaseQuantity and decreaseQuantity.
     */
    private int mCurrentCustomised;
    /**
     * The constructor replaces this empty map with the caller's own map, so every put and remove
     * made here, including those made while rows are bound, is visible to the caller.
     */
    private Map<Integer, OrderProduct> mCustomizationsMap = new HashMap<>();
    /**
     * Filled as rows are bound. finalizeCustomizations can only drop default entries for
     * ingredients whose rows have been displayed at least once.
     */
    private Map<Integer, Ingredient> mIngredientMap = new HashMap<>();
    /**
     * Static application context, used for inflating rows and reading every string resource.
     */
    private Context mAppContext = McDonalds.getContext();
    /**
     * Working quantity per external id. An entry is created on the first plus or minus click,
     * starting from the order product's quantity.
     */
    private SparseArray<CustomizedQuantity> mCustomizedQuantities;
    /**
     * Selected special requests, each holding its own order product. They stay out of the
     * customization map until finalizeCustomizations merges them in.
     */
    private SparseArray<OrderProduct> mSelectedSpecialRequest = new SparseArray<>();
    /**
     * Told about every plus or minus click through setCustomizationChange(true).
     */
    OrderProductCustomizeFragment mOrderProductCustomizeFragment;

    /**
     * Initiate a new customize adapter
     *
     * @param activity                 Activity object
     * @param customization            Any existing customizations
     * @param customizeTypes           List of customize types in a {@link LinkedHashMap}
     * @param maxExtraIngredientsQuantity Max allowed number of extra ingredients
     */
    public OrderProductCustomizeAdapter(Activity activity, Map<Integer, OrderProduct> customization,
                                        LinkedHashMap<String, List<Ingredient>> customizeTypes,
                                        int maxExtraIngredientsQuantity, OrderProductCustomizeFragment customizeFragment) {
        mActivity = activity;
        mCustomizationsMap = customization;
        mCustomizeTypes = customizeTypes;
        mMaxExtraIngredientsQuantity = maxExtraIngredientsQuantity;
        // The header copy keeps the insertion order of the LinkedHashMap, which fixes the group
        // order on screen.
        headers = new ArrayList<>(mCustomizeTypes.keySet());
        mCustomizedQuantities = new SparseArray<>();
        mStateHolder = new SparseBooleanArray(mCustomizeTypes.size());
        mOrderProductCustomizeFragment = customizeFragment;
        // This runs last because it reads both the customization map and the customize types
        // assigned above.
        mCurrentCustomised = countExistingExtras();
    }

    /**
     * Sums the units above default across existing customizations, skipping the special-request
     * group. For example, an ingredient with default 1 and an existing quantity of 3 adds 2, while
     * an existing quantity of 0 adds max(0, -1) = 0. The counted set makes an external id that
     * appears in several groups count only once, using the default quantity from the first group
     * it appears in.
     */
    private int countExistingExtras() {
        int extras = 0;
        SparseBooleanArray counted = new SparseBooleanArray();
        for (Map.Entry<String, List<Ingredient>> entry : mCustomizeTypes.entrySet()) {
            if ("CUSTOMIZE_SPECIAL_REQUEST".equals(entry.getKey())) {
                continue;
            }
            for (Ingredient ingredient : entry.getValue()) {
                int externalId = ingredient.getProduct().getExternalId();
                OrderProduct orderProduct = mCustomizationsMap.get(externalId);
                if (orderProduct != null && !counted.get(externalId)) {
                    counted.put(externalId, true);
                    extras += Math.max(0, orderProduct.getQuantity() - ingredient.getDefaultQuantity());
                }
            }
        }
        return extras;
    }


    /**
     * Initiate a new customize adapter
     *
     * @param activity                    Activity object
     * @param customization               Any existing customizations
     * @param customizeTypes              List of customize types in a {@link LinkedHashMap}
     * @param maxExtraIngredientsQuantity Max allowed number of extra ingredients
     * @param ingredientQuantity          Ingredient quantity used for the price labels
     */
    public OrderProductCustomizeAdapter(Activity activity, Map<Integer, OrderProduct> customization,
                                        LinkedHashMap<String, List<Ingredient>> customizeTypes,
                                        int maxExtraIngredientsQuantity,
                                        int ingredientQuantity, OrderProductCustomizeFragment customizeFragment) {
        // Delegates to the main constructor, which computes the extras count, then sets the price
        // multiplier.
        this(activity, customization, customizeTypes, maxExtraIngredientsQuantity, customizeFragment);
        mIngredientQuantity = ingredientQuantity;

    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the group's ingredient list by its header key; the list's size is the child
        // count.
        return mCustomizeTypes.get(headers.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Ingredient getChild(int groupPosition, int childPosition) {
        return mCustomizeTypes.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is the child's position within its group only, so ids repeat across groups;
        // hasStableIds reports false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        int len = getGroupCount();
        // Finds the list through the hosting activity, so the activity's layout must contain a
        // list with this id.
        ExpandableListView expList =
                (ExpandableListView) mActivity.findViewById(R.id.customize_product_list_exp);

        //Keep only one group expanded at a time
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                expList.collapseGroup(i);
            }
        }
        // Offers the list's child view at that index as focusable, but only when such a child
        // exists.
        if (expList.getChildAt(groupPosition) != null) {
            expList.focusableViewAvailable(expList.getChildAt(groupPosition));
        }
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder;
        // The title is resolved before the view is reused, because both the label and the content
        // description need it.
        String headerTitle = getHeaderTitleString(groupPosition);
        // Inflates a header only when there is no recycled view; a recycled view already holds its
        // GroupViewHolder as a tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mAppContext);
            convertView =
                    inflater.inflate(R.layout.list_group, parent, false);

            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.customize_ingredient_list_exp_group);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow icon and the spoken description follow the expanded state, read as the title,
        // then the expanded or collapsed word, then the button word.
        if (isExpanded)

        {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
            holder.title.setContentDescription(
                    headerTitle + " " + mAppContext.getString(R.string.acs_expanded) + " " + mAppContext.getString(R.string.acs_button));
        } else

        {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
            holder.title.setContentDescription(
                    headerTitle + " " + mAppContext.getString(R.string.acs_collapsed) + " " + mAppContext.getString(R.string.acs_button));
        }

        holder.title.setText(headerTitle);
        return convertView;
    }

    @NonNull
    private String getHeaderTitleString(final int groupPosition) {
        // CUSTOMIZE_COMES_WITH maps to the comes-with title and CUSTOMIZE_ADDITIONAL_CONDIMENTS to
        // the additional-condiments title; any other key, including CUSTOMIZE_SPECIAL_REQUEST,
        // gets the special-requests title.
        return getGroup(groupPosition).equals("CUSTOMIZE_COMES_WITH") ? mAppContext.getString(R.string.pdp_customize_comes_with) : getGroup(groupPosition).equals("CUSTOMIZE_ADDITIONAL_CONDIMENTS") ?
                mAppContext.getString(R.string.pdp_customize_additional_condiments) : mAppContext.getString(R.string.pdp_customize_special_requests);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final boolean isSpecialRequest =
                getGroup(groupPosition).equals("CUSTOMIZE_SPECIAL_REQUEST");
        final Ingredient ingredient = getChild(groupPosition, childPosition);

        final SubGroupViewHolder holder;
        Product product = ingredient.getProduct();
        final int productExternalId = product.getExternalId();
        final ProductCustomizationItem productCustomizationItem = new ProductCustomizationItem();
        // Registers the ingredient so that finalizeCustomizations can compare its default quantity
        // with the chosen one.
        mIngredientMap.put(product.getExternalId(), ingredient);
        OrderProduct orderProduct = mCustomizationsMap.get(product.getExternalId());
        // After this call orderProduct is never null. It is either the existing customization or a
        // fresh product at the default quantity.
        orderProduct = checkForCustomization(isSpecialRequest, ingredient, productExternalId, orderProduct);
        productCustomizationItem.setIngredient(ingredient);
        int quantity = orderProduct.getQuantity();
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mAppContext);
            convertView = inflater.inflate(R.layout.order_choice_list_item, parent, false);

            holder = new SubGroupViewHolder();

            holder.parentHolder = (LinearLayout)
                    convertView.findViewById(R.id.meal_product_details_list_exp_item_holder_parent);
            holder.itemHolder =
                    (LinearLayout) convertView.findViewById(R.id.meal_product_details_list_exp_item_holder);
            holder.sizeHolder = (RelativeLayout)
                    convertView.findViewById(R.id.meal_product_details_list_exp_item_size_holder);
            holder.subTitle =
                    (McDTextView) convertView.findViewById(R.id.meal_product_details_list_exp_item_sub_title);
            holder.price = (McDTextView) convertView.findViewById(R.id.item_price);
            holder.minus =
                    (ImageView) convertView.findViewById(R.id.customize_minus);
            holder.plus =
                    (ImageView) convertView.findViewById(R.id.customize_plus);
            holder.quantity = (McDTextView) convertView.findViewById(R.id.customize_quantity);

            holder.calorieInfo = (McDTextView) convertView.findViewById(R.id.calorie_info);
            holder.selector = (ImageView) convertView.findViewById(R.id.selector);
            holder.selectorParent = (LinearLayout) convertView.findViewById(R.id.selector_parent);

            convertView.setTag(holder);
        } else {
            holder = (SubGroupViewHolder) convertView.getTag();
        }

        holder.subTitle.setText(orderProduct.getProduct().getLongName());
        // The price label is computed for both kinds of row, but each branch below hides it until
        // a quantity panel is opened.
        holder.price.setText(ProductHelper.costLabelText(ingredient, quantity, mIngredientQuantity));

        // Special-request rows show selection from mSelectedSpecialRequest rather than from a
        // quantity. They have a 0 or 1 label, no quantity panel and no calories.
        if (isSpecialRequest) { //Handle special request for single item customization

            final boolean isItemSelected = mSelectedSpecialRequest.get(productExternalId) != null;

            holder.quantity.setText(isItemSelected ? "1" : "0");//Show 1 when selected, else 0
            holder.selector.setVisibility(isItemSelected ? View.VISIBLE : View.GONE);
            holder.selectorParent.setContentDescription(getTickLayoutContentDescription(holder, isItemSelected));
            holder.itemHolder.setTag(productCustomizationItem);
            holder.sizeHolder.setVisibility(View.GONE);//Never show quantity view
            holder.price.setVisibility(View.GONE);
            holder.itemHolder
                    .setBackgroundResource(isItemSelected ? R.drawable.only_left : R.color.mcd_white);
            holder.calorieInfo.setVisibility(View.GONE);
            // Each branch sets its own click listener on itemHolder, so a recycled row that moves
            // between the two kinds of group gets the right behaviour on every bind.
            specialRequestViewListener(holder);

        } else { // Handle customize with options

            // The order product is set only on option rows; increaseQuantity and decreaseQuantity
            // read it through the plus and minus tags.
            productCustomizationItem.setProduct(orderProduct);
            holder.calorieInfo.setText(OrderHelper.getCaloriePerItemText(mAppContext, ingredient.getProduct(), quantity));
            ProductHelper.setTextViewVisibility(holder.calorieInfo);
            holder.quantity.setText(ProductHelper.quantityLabelText(ingredient, quantity, orderProduct.getIsLight()));
            holder.price.setVisibility(View.GONE);
            holder.selector.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
            holder.selectorParent.setContentDescription(getTickLayoutContentDesc(quantity, holder));
            holder.itemHolder.setBackgroundResource(
                    quantity > 0 ? R.drawable.only_left : R.color.mcd_white);
            // Minus is active only above the minimum and plus only below the maximum. For example,
            // with min 0, max 3 and quantity 3, plus is grey and minus is active.
            holder.minus.setImageResource(
                    (quantity > ingredient.getMinQuantity()) ? R.drawable.minus : R.drawable.minus_grey);
            holder.plus.setImageResource(
                    (quantity < ingredient.getMaxQuantity()) ? R.drawable.plus : R.drawable.plus_grey);

            // Listeners are attached before setClickable, because View.setOnClickListener makes a
            // view clickable and would undo the grey-out applied below.
            initClickListeners(holder, childPosition);

            holder.plus.setClickable(quantity < ingredient.getMaxQuantity());
            holder.minus.setClickable(quantity > ingredient.getMinQuantity());

            // Comes-with rows open their quantity panel by default; once a row has been toggled,
            // the state stored per external id wins.
            showQuantityView(ingredient.getProduct().getExternalId(), holder,
                    mStateHolder.get(ingredient.getProduct().getExternalId(), getGroup(groupPosition)
                            .equals("CUSTOMIZE_COMES_WITH")));
            holder.quantity.setContentDescription(holder.quantity.getText().toString());
            // These tags are how the click listeners reach the item, and through it the
            // ingredient, the order product and this holder.
            holder.minus.setTag(productCustomizationItem);
            holder.plus.setTag(productCustomizationItem);
        }

        // The holder is attached after both branches, so the handlers can update this row's views
        // through the item.
        productCustomizationItem.setHolder(holder);

        return convertView;
    }

    /**
     * Builds the spoken text as name, calorie text, then the selected or not-selected word, with
     * the choice based on quantity > 0.
     */
    private String getTickLayoutContentDesc(int quantity, SubGroupViewHolder holder) {
        return quantity > 0 ?
                holder.subTitle.getText().toString() + " " + holder.calorieInfo.getText().toString() + " " + mAppContext.getString(R.string.selected) :
                holder.subTitle.getText().toString() + " " + holder.calorieInfo.getText().toString() + " " + mAppContext.getString(R.string.not_selected);
    }

    /**
     * Same as getTickLayoutContentDesc without calories, since special-request rows hide the
     * calorie view.
     */
    @NonNull
    private String getTickLayoutContentDescription(SubGroupViewHolder holder, boolean isItemSelected) {
        return isItemSelected ? holder.subTitle.getText().toString() + " " + mAppContext.getString(R.string.selected) : holder.subTitle.getText().toString() + " " + mAppContext.getString(R.string.not_selected);
    }

    /**
     * Handles four cases. A special request that already has a customization is moved into the
     * selection map and out of the customization map, so it shows as selected and
     * finalizeCustomizations adds it back. A non-special ingredient seen for the first time gets a
     * default product stored in the map. A special request with no entry gets a display-only
     * product that is not stored. An existing non-special customization is returned unchanged.
     */
    private OrderProduct checkForCustomization(boolean isSpecialRequest, Ingredient ingredient, int productExternalId, OrderProduct orderProduct) {
        if (isSpecialRequest && orderProduct != null) { //we already have the product
            mSelectedSpecialRequest.put(productExternalId, orderProduct);
            mCustomizationsMap.remove(productExternalId);
        } else if (!isSpecialRequest && orderProduct == null) { // 1st time user is seeing
            orderProduct = OrderingManager.getInstance()
                    .createProduct(ingredient.getProduct(), ingredient.getDefaultQuantity());
            mCustomizationsMap.put(productExternalId, orderProduct);
        } else if (orderProduct == null) { // Special request
            orderProduct = OrderingManager.getInstance()
                    .createProduct(ingredient.getProduct(), ingredient.getDefaultQuantity());
        }
        return orderProduct;
    }

    /**
     * The plus and minus handlers flag the fragment, log +1 or -1, apply the change, then speak
     * the new state. A full refresh from here happens only when accessibility settings are on,
     * because increaseQuantity already refreshes on success.
     */
    private void initClickListeners(final SubGroupViewHolder holder, final int childPosition) {

        /**
         * On clicking the plus sign for a customize ingredient
         */
        holder.plus.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                mOrderProductCustomizeFragment.setCustomizationChange(true);
                trackAnalyticsEvent(holder, "1");
                increaseQuantity((ProductCustomizationItem) view.getTag());
                announceQuantityChangeForAccessibility(holder);
                if (AccessibilityUtil.isAccessibilitySettingsEnabled()) {
                    notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        /**
         * On clicking the minus sign for a customize ingredient
         */
        holder.minus.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                mOrderProductCustomizeFragment.setCustomizationChange(true);
                trackAnalyticsEvent(holder, "-1");
                decreaseQuantity((ProductCustomizationItem) view.getTag());
                announceQuantityChangeForAccessibility(holder);
                if (AccessibilityUtil.isAccessibilitySettingsEnabled()) {
                    notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        /**
         * On clicking a cell for a customize ingredient
         */
        holder.itemHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The id is read from the plus tag because option rows never tag itemHolder; only
                // special-request rows do.
                int productId =
                        ((ProductCustomizationItem) holder.plus.getTag()).getIngredient().getProduct().getExternalId();
                // Tapping a row toggles its quantity panel. Closing it records false for the id
                // and then works out the tick from the quantity label.
                if (holder.sizeHolder.getVisibility() == View.VISIBLE) {
                    showQuantityView(productId, holder, false);
                    mStateHolder.put(productId, false);

                    try {
                        // NumberFormat.parse throws ParseException when the label does not start
                        // with a number, for example when it shows a word. handleException covers
                        // that case; otherwise the integer value decides the tick.
                        NumberFormat.getInstance().parse(holder.quantity.getText().toString());
                        holder.itemHolder.setBackgroundResource(R.color.mcd_white);
                        if (Integer.parseInt(holder.quantity.getText().toString()) > 0) {
                            holder.selector.setVisibility(View.VISIBLE);
                            holder.selectorParent.setContentDescription(holder.subTitle.getText().toString() + " " + holder.calorieInfo.getText().toString() + " " + mAppContext.getString(R.string.selected));
                            holder.itemHolder.setBackgroundResource(R.drawable.only_left);
                        } else {
                            holder.selectorParent.setContentDescription(holder.subTitle.getText().toString() + " " + holder.calorieInfo.getText().toString() + " " + mAppContext.getString(R.string.not_selected));
                        }

                    } catch (ParseException e) {
                        handleException(holder);
                    }

                } else {
                    // Opening the panel notifies the listener with the row's parent layout, so
                    // setOnItemClickListener must have been called before any row is opened.
                    showQuantityView(productId, holder, true);
                    mCustomizeItemClickListener.onItemClick(holder.parentHolder, childPosition);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void announceQuantityChangeForAccessibility(SubGroupViewHolder holder) {
        // The announcement reads as name, then price when the price label is not empty, then
        // quantity, for example "Cheese price 0.50 quantity 2".
        AccessibilityUtil.say(holder.subTitle.getText().toString() + (holder.price.getText().toString().isEmpty() ? "" :
                (" " + mAppContext.getString(R.string.acs_price) + " " + holder.price.getText().toString())) +
                " " + mAppContext.getString(R.string.acs_quantity) + " " + holder.quantity.getText().toString());
    }

    /**
     * Used when the quantity label is not numeric: any label other than NONE counts as selected
     * and gets the tick and the highlighted background.
     */
    private void handleException(SubGroupViewHolder holder) {
        holder.itemHolder.setBackgroundResource(R.color.mcd_white);
        if (!holder.quantity.getText().equals(NONE)) {
            holder.selector.setVisibility(View.VISIBLE);
            holder.selectorParent.setContentDescription(holder.subTitle.getText().toString() + " " + holder.calorieInfo.getText().toString() + " " + mAppContext.getString(R.string.selected));
            holder.itemHolder.setBackgroundResource(R.drawable.only_left);
        }
    }

    private void trackAnalyticsEvent(SubGroupViewHolder holder, String value) {
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        String[] key = {"custom_event_value", "custom_customization_value"};
        // Both analytics keys carry the same value, "1" for an add and "-1" for a removal, and the
        // row's name is sent as the event label.
        String[] analyticValue = {value, value};
        analyticsDataModel.setKey(key);
        analyticsDataModel.setValue(analyticValue);
        AnalyticsHelper.getAnalyticsHelper()
                .trackEvent(mAppContext.getString(R.string.user_interaction), mAppContext.getString(R.string.order_menu_category_subcategory_item_customize_screen),
                        mAppContext.getString(R.string.tap), holder.subTitle.getText().toString(), analyticsDataModel);
    }

    /**
     * Opening shows the quantity panel and the price, hides the tick and marks the row not
     * selected while it is being edited; it also records the open state. Closing hides the panel
     * and the price and clears the parent background but records nothing, so callers store false
     * themselves.
     */
    private void showQuantityView(int productId, SubGroupViewHolder holder, boolean isVisible) {
        if (isVisible) {
            mStateHolder.put(productId, true);
            holder.sizeHolder.setVisibility(View.VISIBLE);
            holder.parentHolder.setBackgroundResource(R.drawable.only_left);
            holder.selector.setVisibility(View.GONE);
            holder.selectorParent.setContentDescription(holder.subTitle.getText().toString() + " " + holder.calorieInfo.getText().toString() + " " + mAppContext.getString(R.string.not_selected));
            holder.itemHolder.setBackgroundResource(R.drawable.only_left);
            holder.price.setVisibility(View.VISIBLE);

        } else {
            holder.sizeHolder.setVisibility(View.GONE);
            holder.parentHolder.setBackgroundResource(0);
            holder.price.setVisibility(View.GONE);
        }
    }

    private void specialRequestViewListener(final SubGroupViewHolder holder) {

        holder.itemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The current selection is read from the tick's visibility. Deselecting removes
                // the stored product; selecting stores a new product with quantity 1.
                if (holder.selector.getVisibility() == View.VISIBLE) {

                    trackAnalyticsEvent(holder, "-1");
                    ProductCustomizationItem item = (ProductCustomizationItem) view.getTag();
                    mSelectedSpecialRequest.remove(item.getIngredient().getProduct().getExternalId());
                    // This uses the two-argument price label at quantity 0, unlike option rows,
                    // which also pass mIngredientQuantity.
                    item.getHolder().price.setText(ProductHelper.costLabelText(item.getIngredient(), 0));

                    holder.selectorParent.setContentDescription(holder.subTitle.getText().toString() + " " + mAppContext.getString(R.string.not_selected));
                    holder.selector.setVisibility(View.GONE);
                    holder.itemHolder.setBackgroundResource(R.color.mcd_white);
                } else {

                    trackAnalyticsEvent(holder, "1");
                    ProductCustomizationItem item = (ProductCustomizationItem) view.getTag();
                    mSelectedSpecialRequest.put(item.getIngredient().getProduct().getExternalId(),
                            OrderingManager.getInstance().createProduct(item.getIngredient().getProduct(), 1));
                    item.getHolder().price.setText(ProductHelper.costLabelText(item.getIngredient(), 1));
                    holder.selectorParent.setContentDescription(holder.subTitle.getText().toString() + " " + mAppContext.getString(R.string.selected));
                    holder.selector.setVisibility(View.VISIBLE);
                    holder.itemHolder.setBackgroundResource(R.drawable.only_left);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * Adds one unit to the tapped ingredient. On the first click the working record starts from
     * the order product's quantity. The extras count rises only when the new quantity is above
     * default: with default 1, going from 1 to 2 counts, while with default 2, going from 0 to 1
     * does not.
     */
    private void increaseQuantity(ProductCustomizationItem item) {

        Product product = item.getProduct2().getProduct();
        CustomizedQuantity customizedQuantity =
                mCustomizedQuantities.get(product.getExternalId());

        if (customizedQuantity == null) {
            customizedQuantity = new CustomizedQuantity();
            customizedQuantity.isLight = false;
            customizedQuantity.quantity = item.getProduct2().getQuantity();
            mCustomizedQuantities.put(product.getExternalId(), customizedQuantity);
        }
        boolean isLight = customizedQuantity.isLight;
        int newQuantity = customizedQuantity.quantity + 1;

        // The count is raised before the cap check and lowered again below if the check fails. For
        // example, with max 2 and a count of 2, it becomes 3, canCustomize fails, it returns to 2
        // and the error is shown.
        if (newQuantity - item.getIngredient().getDefaultQuantity() > 0) {
            mCurrentCustomised++;
        }

        if (canCustomize()) {

            customizedQuantity.quantity = newQuantity;
            OrderProduct orderProduct = mCustomizationsMap.get(product.getExternalId());
            // Writes through to the shared map so that rebinding the row shows the new quantity.
            if (orderProduct != null) {
                orderProduct.setIsLight(customizedQuantity.isLight);
                orderProduct.setQuantity(customizedQuantity.quantity);
            }

            item.getHolder().quantity
                    .setText(ProductHelper.quantityLabelText(item.getIngredient(), newQuantity, isLight));
            item.getHolder().calorieInfo.setText(OrderHelper.getCaloriePerItemText(mAppContext, product, newQuantity));
            item.getHolder().price.setText(ProductHelper.costLabelText(item.getIngredient(), newQuantity, mIngredientQuantity));


            // Plus is disabled once the maximum is reached, or when the working record is marked
            // light.
            if (newQuantity == item.getIngredient().getMaxQuantity() || isLight) {
                item.getHolder().plus.setImageResource(R.drawable.plus_grey);
                item.getHolder().plus.setClickable(false);
            }

            item.getHolder().minus.setImageResource(R.drawable.minus);
            item.getHolder().minus.setClickable(true);
            item.getHolder().quantity.setContentDescription(item.getHolder().quantity.getText().toString());
            // Rebinding makes getChildView recompute each row's tick, background and button states
            // from the map.
            notifyDataSetChanged();
        } else {
            mCurrentCustomised--;
            ((BaseActivity) mActivity)
                    .showErrorNotification(R.string.reached_maximum_ingredient_quantity, false, true);
        }
    }

    /**
     * The count may equal the cap: with a maximum of 3, a count of 3 passes and a count of 4 does
     * not.
     */
    private boolean canCustomize() {
        return mMaxExtraIngredientsQuantity <= 0 || mCurrentCustomised <= mMaxExtraIngredientsQuantity;
    }

    /**
     * Removes one unit. There is no lower-bound check here; this relies on minus being unclickable
     * at the minimum. The extras count falls only when the new quantity is still at or above
     * default: with default 1, going from 2 to 1 gives 0 ≥ 0 and releases one extra, while going
     * from 1 to 0 gives -1 and changes nothing.
     */
    private void decreaseQuantity(ProductCustomizationItem item) {

        Product product = item.getProduct2().getProduct();
        CustomizedQuantity customizedQuantity =
                mCustomizedQuantities.get(product.getExternalId());

        if (customizedQuantity == null) {
            customizedQuantity = new CustomizedQuantity();
            customizedQuantity.isLight = false;
            customizedQuantity.quantity = item.getProduct2().getQuantity();
            mCustomizedQuantities.put(product.getExternalId(), customizedQuantity);
        }

        boolean isLight = customizedQuantity.isLight;
        int newQuantity = customizedQuantity.quantity - 1;

        if (newQuantity - item.getIngredient().getDefaultQuantity() >= 0) {
            mCurrentCustomised--;
        }

        customizedQuantity.quantity = newQuantity;
        // The order product is expected to be present, since binding an option row always stores
        // one for its id.
        OrderProduct orderProduct = mCustomizationsMap.get(product.getExternalId());

        orderProduct.setIsLight(customizedQuantity.isLight);
        orderProduct.setQuantity(customizedQuantity.quantity);

        item.getHolder().quantity
                .setText(ProductHelper.quantityLabelText(item.getIngredient(), newQuantity, isLight));
        item.getHolder().calorieInfo.setText(OrderHelper.getCaloriePerItemText(mAppContext, product, newQuantity));
        item.getHolder().price.setText(ProductHelper.costLabelText(item.getIngredient(), newQuantity, mIngredientQuantity));

        // Minus is disabled on reaching the minimum. Plus is then enabled again unconditionally,
        // because the quantity is now below what it was.
        if (newQuantity == item.getIngredient().getMinQuantity()) {
            item.getHolder().minus.setImageResource(R.drawable.minus_grey);
            item.getHolder().minus.setClickable(false);
        }

        item.getHolder().plus.setImageResource(R.drawable.plus);
        item.getHolder().plus.setClickable(true);
        // Unlike increaseQuantity, no full refresh is requested here; the labels are updated in
        // place.
        item.getHolder().quantity.setContentDescription(item.getHolder().quantity.getText().toString());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Used to finalize the customizations.
     *
     * @return {@link Map} of customization options with the ProductId
     */
    public Map<Integer, OrderProduct> finalizeCustomizations() {

        // Add quantity customizations for all available items
        for (int i = 0; i < mCustomizedQuantities.size(); i++) {
            // Copies each working quantity and light flag onto its order product; ids without an
            // order product are skipped.
            int externalId = mCustomizedQuantities.keyAt(i);
            CustomizedQuantity customizedQuantity = mCustomizedQuantities.valueAt(i);
            OrderProduct orderProduct = mCustomizationsMap.get(externalId);
            if (orderProduct != null) {
                orderProduct.setIsLight(customizedQuantity.isLight);
                orderProduct.setQuantity(customizedQuantity.quantity);
            }
        }

        // Remove any top level items with default quantities and not in light
        for (Integer externalId : new ArrayList<>(mCustomizationsMap.keySet())) {
            OrderProduct orderProduct = mCustomizationsMap.get(externalId);
            Ingredient ingredient = mIngredientMap.get(externalId);

            // An entry is dropped only when its row was bound, its quantity equals the default and
            // it is not light. Ingredients whose rows were never shown keep their entries.
            if (orderProduct != null && ingredient != null &&
                    orderProduct.getQuantity() == ingredient.getDefaultQuantity() &&
                    !orderProduct.getIsLight()) {
                mCustomizationsMap.remove(externalId);
            }
        }
        // Special requests are merged last, so a special request replaces any entry with the same
        // id. The returned map is the same object the caller passed in.
        addSpecialRequestSelections();

        return mCustomizationsMap;
    }

    private void addSpecialRequestSelections() {
        // Copies every selected special request into the customization map under its external id.
        for (int i = 0; i < mSelectedSpecialRequest.size(); i++) {
            mCustomizationsMap.put(mSelectedSpecialRequest.keyAt(i),
                    mSelectedSpecialRequest.valueAt(i));
        }


    }

    /**
     * Set on item click listener
     *
     * @param listener {@link OnItemClickListener} on customize item click
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mCustomizeItemClickListener = listener;
    }

    /**
     * Receives the parent layout and child position of a row whose quantity panel was just opened.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * Caches a child row's views; stored as the row's tag so that recycled rows skip the view
     * lookups.
     */
    static class SubGroupViewHolder {
        LinearLayout itemHolder;
        RelativeLayout sizeHolder;
        LinearLayout parentHolder;
        McDTextView subTitle, price;
        ImageView minus, plus, selector;
        McDTextView quantity, calorieInfo;
        LinearLayout selectorParent;
    }

    /**
     * For widget holder for header layer of customize option
     */
    static class GroupViewHolder {
        TextView title;
    }

    /**
     * Working copy of an ingredient's quantity and light flag, applied to the order product on
     * each click and again in finalizeCustomizations.
     */
    private static class CustomizedQuantity {
        boolean isLight;
        int quantity;
    }

    /**
     * For storing customize item details
     */
    private static class ProductCustomizationItem {

        private OrderProduct product;
        private Ingredient ingredient;
        private SubGroupViewHolder holder;

        public SubGroupViewHolder getHolder() {
            return holder;
        }

        public void setHolder(SubGroupViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Returns the order product; it stays null on special-request rows, whose handlers never
         * read it.
         */
        public OrderProduct getProduct2() {
            return product;
        }

        public void setProduct(OrderProduct product) {
            this.product = product;
        }

        public Ingredient getIngredient() {
            return ingredient;
        }

        public void setIngredient(Ingredient ingredient) {
            this.ingredient = ingredient;
        }
    }
}
