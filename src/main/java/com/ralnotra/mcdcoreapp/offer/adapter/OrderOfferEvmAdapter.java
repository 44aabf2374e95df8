/*
 * Shows the ingredient choices of one offer container as selectable cards, with one position
 * marked as selected. Each ingredient already carries its product, so binding fills in the long
 * name and image immediately, without an asynchronous lookup. setSelectedChoicePosition moves the
 * mark and rebinds all rows, and every bind restyles the row through setStyle and scaleDown.
 */
package com.ralnotra.mcdcoreapp.offer.adapter;

import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.CardAdapterHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderOfferEvmAdapter extends RecyclerView.Adapter<OrderOfferEvmAdapter.ViewHolder> {

    private int mSelectedChoicePosition;
    /**
     * The empty initial list is replaced in the constructor by the caller's list, which is kept by
     * reference.
     */
    private List<Ingredient> mSortedChoiceIngredients = new ArrayList<>();
    private int containerIndex;
    private CardAdapterHelper cardAdapterHelper;

    public OrderOfferEvmAdapter(ArrayList<Ingredient> choiceSortedIngredients, int index, int selectedChoice) {
        cardAdapterHelper = new CardAdapterHelper();
        containerIndex = index;
        mSortedChoiceIngredients = choiceSortedIngredients;
        mSelectedChoicePosition = selectedChoice;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        McDTextView choiceName;
        ImageView choiceImage;
        RelativeLayout choiceLayout;
        ImageView choiceTick;

        public ViewHolder(View itemView) {
            super(itemView);
            choiceName = (McDTextView) itemView.findViewById(R.id.choice_name);
            choiceImage = (ImageView) itemView.findViewById(R.id.choice_image);
            choiceLayout = (RelativeLayout) itemView.findViewById(R.id.choice_item_layout);
            choiceTick = (ImageView) itemView.findViewById(R.id.choice_tick);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_offer_item, parent, false);
        // The helper receives the parent and the new view here, and again the view, position and
        // count on every bind.
        cardAdapterHelper.onCreateViewHolder(parent, view);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        // Each ingredient at a bound position must have a product, since its long name and images
        // are read without a check.
        final Product choiceProduct = mSortedChoiceIngredients.get(position).getProduct();
        holder.choiceLayout.setTag(containerIndex);
        // Style is reapplied on every bind because recycled rows may carry the opposite state.
        setStyle(holder.choiceName, holder.choiceTick, holder.choiceImage, mSelectedChoicePosition == position);
        holder.choiceName.setText(choiceProduct.getLongName());
        // The carousel image takes priority over the plain image URL; with neither, the recycled
        // row keeps its previous image.
        if (choiceProduct.getCarouselImage() != null) {
            setChoiceImage(choiceProduct.getCarouselImage().getUrl(), holder.choiceImage);
        } else if (choiceProduct.getImageUrl() != null) {
            setChoiceImage(choiceProduct.getImageUrl(), holder.choiceImage);
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(mSortedChoiceIngredients) ? 0 : mSortedChoiceIngredients.size();
    }

    public void setSelectedChoicePosition(int position) {
        mSelectedChoicePosition = position;
        // Rebinds all rows so that the old and new selections both redraw.
        notifyDataSetChanged();
    }

    public void setChoiceImage(String url, ImageView imageView) {
        // The default image covers both loading and failure, and there is no crossfade.
        Glide.with(McDonalds.getContext()).load(url)
                .error(R.drawable.default_image)
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .into(imageView);
    }

    private void setStyle(McDTextView choiceName, ImageView choiceTick, ImageView choiceImage, boolean setSelected) {

        // Only the unselected branch resets compound drawables and typeface.
        if (setSelected) {
            choiceTick.setVisibility(View.VISIBLE);
            choiceTick.setImageResource(R.drawable.small_tick_selected);
            choiceName.setTextColor(Color.parseColor("#333333"));
            choiceImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            choiceTick.setVisibility(View.GONE);
            choiceName.setCompoundDrawables(null, null, null, null);
            choiceName.setTypeface(null);
            choiceName.setTextColor(Color.parseColor("#737373"));
            scaleDown(choiceImage);
        }
    }

    /**
     * Scales the image by 0.8333333 and translates it by half the freed width and height to keep
     * it centred; for example, a 60 by 60 pixel view gives an offset of 5 on each axis. This
     * relies on the layout params holding pixel sizes.
     */
    private void scaleDown(ImageView choiceImage) {
        ViewGroup.LayoutParams params = choiceImage.getLayoutParams();
        final float scaleFactor = 0.8333333f;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postTranslate(params.width * (1 - scaleFactor) / 2f,params.height * (1 - scaleFactor) / 2f);
        choiceImage.setImageMatrix(matrix);
        // MATRIX is required for the image matrix to be used; the selected style restores
        // FIT_CENTER.
        choiceImage.setScaleType(ImageView.ScaleType.MATRIX);
    }
}
