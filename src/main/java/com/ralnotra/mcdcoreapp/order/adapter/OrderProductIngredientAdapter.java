/*
 * Builds, once in the constructor, one PDPIngredientViewManager per ingredient, and hands out
 * their views and ingredients by position to a caller that lays out the rows itself. Each manager
 * is linked to the matching entry of the current customizations, found by the ingredient product's
 * external id. Each manager reports quantity changes back here, and they are passed on to the
 * OnAdapterItemChangedListener as a position.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.PDPIngredientViewManager;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderProductIngredientAdapter implements
        PDPIngredientViewManager.IngredientQuantityChangeListener {

    private Context mContext;
    private List<Ingredient> mIngredientList;
    /**
     * Holds one manager per ingredient, in the same order as mIngredientList, so positions in the
     * two lists match.
     */
    private List<PDPIngredientViewManager> mIngredientViewMangers;
    private LayoutInflater mLayoutInflater;

    /**
     * Customizations keyed by product external id. When this map is null, no manager gets an
     * associated order product.
     */
    private Map<Integer, OrderProduct> mCurrentCustomizations;
    private OnAdapterItemChangedListener mItemChangedListener;

    public OrderProductIngredientAdapter(@NonNull Context context,
                                         @NonNull List<Ingredient> ingredientList,
                                         Map<Integer, OrderProduct> currentCustomizations) {
        mContext = context;
        mIngredientList = ingredientList;
        mLayoutInflater = LayoutInflater.from(mContext);
        mIngredientViewMangers = new ArrayList<>();
        mCurrentCustomizations = currentCustomizations;
        generateIngredientViewMangers();
    }

    private void generateIngredientViewMangers() {
        PDPIngredientViewManager viewManger = null;
        for (Ingredient ingredient : mIngredientList) {
            viewManger = new PDPIngredientViewManager(ingredient, mLayoutInflater);
            // Every row gets a top border, and after the loop the last row switches to a
            // top-and-bottom border. An empty ingredient list leaves viewManger null, so that last
            // step is skipped.
            viewManger.setBackgroundDrawable(R.drawable.rectangle_grey_top_border);
            viewManger.setIngredientQuantityChangeListener(this);
            if (mCurrentCustomizations != null) {
                viewManger.setAssociatedOrderProduct(mCurrentCustomizations.get(ingredient.getProduct().getExternalId()));
            }
            mIngredientViewMangers.add(viewManger);
        }
        if (viewManger != null) {
            viewManger.setBackgroundDrawable(R.drawable.rectangle_grey_top_bottom_border);
        }
    }

    public int getSize() {
        return mIngredientList.size();
    }

    private PDPIngredientViewManager getIngredientViewManger(int position) {
        return mIngredientViewMangers.get(position);
    }

    public View getIngredientView(int position) {
        return getIngredientViewManger(position).getView();
    }

    public Ingredient getIngredient(int position) {
        return getIngredientViewManger(position).getIngredient();
    }

    public void setOnAdapterItemChangedListener(OnAdapterItemChangedListener listener) {
        mItemChangedListener = listener;
    }

    public interface OnAdapterItemChangedListener {
        void itemChangedInAdapter(int position);
    }

    @Override
    public void changedQuantity(PDPIngredientViewManager pdpIngredientViewManager) {
        if (mItemChangedListener != null) {
            // indexOf maps the reporting manager back to its position; a manager that is not in
            // this list gives -1.
            mItemChangedListener.itemChangedInAdapter(mIngredientViewMangers.indexOf(pdpIngredientViewManager));
        }
    }

    public List<PDPIngredientViewManager> getIngredientViewManagers(){
        return mIngredientViewMangers;
    }
}
