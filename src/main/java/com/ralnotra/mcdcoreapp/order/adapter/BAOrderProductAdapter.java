/*
 * Shows choice ingredients as cards and marks one selected choice. The selected card is drawn full
 * size with a check icon, while the others are shrunk by scaleDown. BACardAdapterHelper receives
 * every created and bound card. setRecyclerView must come first for setSelectedChoicePosition and
 * updateUIForUserDrag to restyle a visible row in place; without it they only store or read the
 * position, and a later rebind applies it.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.BACardAdapterHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.List;

public class BAOrderProductAdapter extends RecyclerView.Adapter<BAOrderProductAdapter.ViewHolder> {

    private List<Ingredient> mSortedChoiceIngredients;
    private int mChoiceIndex;
    private int mSelectedChoicePosition;
    private BACardAdapterHelper cardAdapterHelper = new BACardAdapterHelper();
    private RecyclerView mRecyclerView;

    public BAOrderProductAdapter(int choiceIndex, List<Ingredient> sortedChoiceIngredients, int selectedChoicePosition) {
        mSortedChoiceIngredients = sortedChoiceIngredients;
        mChoiceIndex = choiceIndex;
        mSelectedChoicePosition = selectedChoicePosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_campaign_item, parent, false);

        // Each new card goes to the helper before the holder is built, for its own layout
        // handling.
        cardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        cardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        Product product = mSortedChoiceIngredients.get(position).getProduct();
        // The tag holds the whole ingredient list, not the single ingredient.
        holder.choiceItemLayout.setTag(mSortedChoiceIngredients);

        // Image source order is the carousel image URL first, then the product image URL, then the
        // default drawable.
        if (product.getCarouselImage() != null) {
            setChoiceImage(product.getCarouselImage().getUrl(), holder.choiceImageView);
        } else if (product.getImageUrl() !=  null) {
            setChoiceImage(product.getImageUrl(), holder.choiceImageView);
        } else {
            holder.choiceImageView.setImageResource(R.drawable.default_image);
        }

        holder.selectedIconView.setBackgroundResource(R.drawable.icon_sel_dark);
        // Both branches set the scale type and icon visibility, so a recycled holder never keeps a
        // previous row's look.
        if (mSelectedChoicePosition == position) {
            holder.choiceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.selectedIconView.setVisibility(View.VISIBLE);
        } else {
            scaleDown(holder.choiceImageView);
            holder.selectedIconView.setVisibility(View.INVISIBLE);
        }

        holder.choiceNameView.setText(product.getLongName());
        // The color is read through the SDK's app-wide context rather than the parent view's.
        holder.choiceNameView.setTextColor(McDonalds.getContext().getResources().getColor(R.color.text_color_black_light));

    }
    @Override
    public int getItemCount() {
        return (ListUtils.isEmpty(mSortedChoiceIngredients)) ? 0 : mSortedChoiceIngredients.size();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Restyles only the holder now at the new position. The previously selected card keeps its
     * look until updateUIForUserDrag or a rebind changes it.
     */
    public void setSelectedChoicePosition(int selectedChoicePosition) {
        mSelectedChoicePosition = selectedChoicePosition;
        if (mRecyclerView != null) {
            ViewHolder holder = (ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mSelectedChoicePosition);
            if (holder != null) {
                holder.selectedIconView.setVisibility(View.VISIBLE);
                holder.choiceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    /**
     * Unstyles the current selection while the user drags. mSelectedChoicePosition itself is left
     * unchanged.
     */
    public void updateUIForUserDrag() {
        if (mRecyclerView != null) {
            ViewHolder holder = (ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mSelectedChoicePosition);
            if (holder != null) {
                holder.selectedIconView.setVisibility(View.INVISIBLE);
                scaleDown(holder.choiceImageView);
            }
        }
    }

    /**
     * Shows the default drawable while loading and on failure, with no cross-fade.
     */
    public void setChoiceImage(String imageUrl, ImageView imageView) {
        Glide.with(McDonalds.getContext()).load(imageUrl)
                .error(R.drawable.default_image)
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .into(imageView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        McDTextView choiceNameView;
        ImageView choiceImageView;
        ImageView selectedIconView;
        LinearLayout choiceItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            choiceNameView = (McDTextView) itemView.findViewById(R.id.choice_name);
            choiceImageView = (ImageView) itemView.findViewById(R.id.choice_image);
            choiceItemLayout = (LinearLayout) itemView.findViewById(R.id.choice_item_layout);
            selectedIconView = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Ingredient> getItems() {
        return mSortedChoiceIngredients;
    }

    // Shrinks the image around its centre for unselected choices
    private void scaleDown(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Shrinks each side to about five sixths and shifts by half the freed space. Example:
        // width 120 gives an offset of 120 × (1/6) / 2 = 10 px.
        final float SCALE = 0.8333333f;
        Matrix matrix = new Matrix();
        matrix.postScale(SCALE, SCALE);
        matrix.postTranslate(params.width * ((1.0f - SCALE) / 2.0f), params.height * ((1.0f - SCALE) / 2.0f));

        imageView.setImageMatrix(matrix);
        // The matrix only takes effect with the MATRIX scale type. The selected branch's
        // FIT_CENTER replaces it.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }
}
