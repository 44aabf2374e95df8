/*
 * Builds and runs one inflated row of an ingredient list, with a title, a quantity label, plus and
 * minus buttons, a tick, and price and calorie text. The quantity lives in an OrderProduct that is
 * created only on the first plus or minus tap. While no product exists, the ingredient's default
 * quantity is used. Each tap runs changeQuantity, then setUpQuantityText, then doQuantityCheck,
 * which refreshes the buttons, tick, background and price, and finally notifies the listener.
 * Tapping the info area shows or hides the quantity controls, and that also changes what the tick,
 * background and price text show.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PDPIngredientViewManager {
    private final static int INCREASE_QUANTITY = 1;
    private final static int DECREASE_QUANTITY = -1;

    private Ingredient mIngredientData;
    /**
     * Signed price difference from the default, recomputed on every refresh by updatePriceInfo and
     * read by listeners through getPrice.
     */
    private double mPrice;

    /**
     * Null means the quantity is at its default, so getQuantity falls back to the ingredient's
     * default quantity.
     */
    private OrderProduct mAssociatedOrderProduct;

    private McDTextView mTitleView;
    private McDTextView mPriceTextView;
    private McDTextView mQuantityTextView;
    private McDTextView mCalorieTextView;
    private ImageView mIncreaseImageView;
    private ImageView mDecreaseImageView;
    private ImageView mTickImageView;
    private View mIngredientView;

    private LinearLayout mViewsContainer;
    private LinearLayout mProductInfoContainer;
    private RelativeLayout mQuantityViewsContainer;

    private IngredientQuantityChangeListener mQuantityChangeListener;

    public PDPIngredientViewManager(@NonNull Ingredient ingredient, @NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the caller must add the row to a layout through getView.
        mIngredientView = inflater.inflate(R.layout.pdp_ingredient_list_item, null);
        mIngredientData = ingredient;

        // The order matters: listeners and displayIngredient both use the sub views found here.
        initializeSubViews();
        initializeEventListeners();
        displayIngredient();
    }

    private void displayIngredient() {
        mTitleView.setText(mIngredientData.getProduct().getLongName());
        setUpQuantityText();
    }

    private void setUpQuantityText() {
        int quantity = getQuantity();
        mQuantityTextView.setText(getQuantityString(quantity));
        doQuantityCheck();
    }

    private String getQuantityString(Integer quantity) {
        String formattedString = quantity.toString();
        // When at most two units are allowed, ProductHelper's label text replaces the plain
        // number.
        if (mIngredientData.getMaxQuantity() <= 2) {
            formattedString = ProductHelper.quantityLabelText(mIngredientData, quantity, false);
        }
        return formattedString;
    }

    private void initializeSubViews() {
        mProductInfoContainer = (LinearLayout) mIngredientView.findViewById(R.id.meal_product_details_list_exp_item_holder);
        mViewsContainer = (LinearLayout) mIngredientView.findViewById(R.id.quantity_container);
        mTitleView = (McDTextView) mIngredientView.findViewById(R.id.meal_product_details_list_exp_item_sub_title);
        mPriceTextView = (McDTextView) mIngredientView.findViewById(R.id.meal_product_details_list_exp_item_price);
        mCalorieTextView = (McDTextView) mIngredientView.findViewById(R.id.calorie_info);
        mTickImageView = (ImageView) mIngredientView.findViewById(R.id.selector);
        mQuantityViewsContainer = (RelativeLayout) mIngredientView.findViewById(R.id.meal_product_details_list_exp_item_size_holder);
        mDecreaseImageView = (ImageView) mIngredientView.findViewById(R.id.customize_minus);
        mIncreaseImageView = (ImageView) mIngredientView.findViewById(R.id.customize_plus);
        mQuantityTextView = (McDTextView) mIngredientView.findViewById(R.id.customize_quantity);
    }

    private void initializeEventListeners() {
        mProductInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                toggleQuantityContainer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mIncreaseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                changeQuantity(INCREASE_QUANTITY);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mDecreaseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                changeQuantity(DECREASE_QUANTITY);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void toggleQuantityContainer() {
        // Flips the quantity controls between GONE and VISIBLE, then refreshes the tick,
        // background and price visibility, which depend on it.
        mQuantityViewsContainer.setVisibility(mQuantityViewsContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        doQuantityCheck();
    }

    private void changeQuantity(int quantityChange) {
        // The first change creates the product at the default quantity, so with a default of 1 a
        // plus tap gives 2; the button enabled states are what keep this between 0 and the
        // maximum.
        getOrderProduct().setQuantity(getOrderProduct().getQuantity() + quantityChange);
        setUpQuantityText();

        doQuantityCheck();
        // Going back to the default drops the product, so getAssociatedOrderProduct returns null
        // for an unchanged ingredient and getQuantity uses the default again.
        if (getOrderProduct().getQuantity() == mIngredientData.getDefaultQuantity()) {
            mAssociatedOrderProduct = null;
        }

        // Called after all display and price state is updated, so the listener reads the new
        // getPrice and getQuantity.
        if (mQuantityChangeListener != null) {
            mQuantityChangeListener.changedQuantity(this);
        }
    }

    private OrderProduct getOrderProduct() {
        if (mAssociatedOrderProduct == null) {
            mAssociatedOrderProduct = OrderingManager.getInstance().createProduct(mIngredientData.getProduct(), mIngredientData.getDefaultQuantity());
        }

        return mAssociatedOrderProduct;
    }

    private void doQuantityCheck() {
        updateSliderButton();
        // The tick shows only while the controls are collapsed and the quantity is above zero.
        mTickImageView.setVisibility(getQuantity() > 0 && mQuantityViewsContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // The row gets the only_left drawable when the controls are open or anything is selected,
        // and white otherwise.
        mViewsContainer.setBackgroundResource(mQuantityViewsContainer.getVisibility() == View.VISIBLE || getQuantity() > 0 ? R.drawable.only_left : R.color.mcd_white);
        updatePriceInfo();
    }

    private void updateSliderButton() {
        // With a maximum of 3 and a quantity of 3, plus is disabled and shown grey, while minus
        // stays enabled until the quantity reaches 0.
        mIncreaseImageView.setEnabled(getQuantity() < mIngredientData.getMaxQuantity());
        mDecreaseImageView.setEnabled(getQuantity() > 0);

        mIncreaseImageView.setImageResource(mIncreaseImageView.isEnabled() ? R.drawable.plus : R.drawable.plus_grey);
        mDecreaseImageView.setImageResource(mDecreaseImageView.isEnabled() ? R.drawable.minus : R.drawable.minus_grey);
    }

    private void updatePriceInfo() {
        int totalQuantity = getQuantity();
        // Price text shows only while the controls are open and the quantity differs from the
        // default.
        mPriceTextView.setVisibility(totalQuantity != mIngredientData.getDefaultQuantity() && mQuantityViewsContainer.getVisibility() == View.VISIBLE? View.VISIBLE : View.GONE);
        mPrice = 0.0;

        // Units above the charge threshold add cost and units below the refund threshold subtract
        // it; with both thresholds at 1 and a unit price of 2.0, quantity 3 gives 4.0 and quantity
        // 0 gives -2.0.
        if (totalQuantity > mIngredientData.getChargeThreshold()) {
           mPrice += (totalQuantity - mIngredientData.getChargeThreshold()) * mIngredientData.getProduct().getPrice(OrderHelper.getOrderPriceType());
        }

        if (totalQuantity < mIngredientData.getRefundThreshold()) {
            mPrice -= (mIngredientData.getRefundThreshold() - totalQuantity) * mIngredientData.getProduct().getPrice(OrderHelper.getOrderPriceType());
        }

        mCalorieTextView.setText(OrderHelper.getCaloriePerItemText(McDonalds.getContext(), mIngredientData.getProduct(), totalQuantity));
        ProductHelper.setTextViewVisibility(mCalorieTextView);
        mPriceTextView.setText(ProductHelper.costLabelText(mIngredientData, totalQuantity));
    }

    public int getQuantity() {
        // Reports the default quantity when no product exists yet.
        return mAssociatedOrderProduct != null ? mAssociatedOrderProduct.getQuantity() : mIngredientData.getDefaultQuantity();
    }

    public double getPrice() {
        return mPrice;
    }

    public View getView() {
        return mIngredientView;
    }

    public Ingredient getIngredient() {
        return mIngredientData;
    }

    public void setIngredientQuantityChangeListener(IngredientQuantityChangeListener listener) {
        mQuantityChangeListener = listener;
    }

    public OrderProduct getAssociatedOrderProduct() {
        return mAssociatedOrderProduct;
    }

    /**
     * Replaces the held product and redraws the title and quantity; passing null returns the row
     * to the default quantity.
     */
    public void setAssociatedOrderProduct(OrderProduct orderProduct) {
        mAssociatedOrderProduct = orderProduct;
        displayIngredient();
    }

    public void setBackgroundDrawable(int resourceId) {
        mIngredientView.setBackgroundResource(resourceId);
    }

    /**
     * Lets the owner react after any plus or minus change on this row.
     */
    public interface IngredientQuantityChangeListener {
        public void changedQuantity(PDPIngredientViewManager ingredientViewManager);
    }
}
