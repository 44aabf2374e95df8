/*
 * Shows the product choices of one offer container as selectable cards, with one position marked
 * as selected. The constructor takes the option list for its container index from the map. Binding
 * a row asks the ordering module for the product matching the option's product code, then fills in
 * the name and image when the response arrives. setSelectedChoicePosition changes the marked row
 * and rebinds all rows, and setStyle restyles each row for its selected or unselected state on
 * every bind.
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
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.OfferProductOption;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.Map;

public class OrderDealsOfferAdapter extends RecyclerView.Adapter<OrderDealsOfferAdapter.ViewHolder>{

    /**
     * Position drawn as selected; a value that matches no position marks no row.
     */
    private int mSelectedChoicePosition;
    private ArrayList<OfferProductOption> mOfferProductOptions;
    private int containerIndex;
    private CardAdapterHelper cardAdapterHelper = new CardAdapterHelper();

    public OrderDealsOfferAdapter(Map<Integer, ArrayList<OfferProductOption>> offerProductOptionsMap, int index, int selectedChoice) {
        this.containerIndex = index;
        // Holds the map's list for this index, or null when the map has no entry for it.
        mOfferProductOptions = offerProductOptionsMap.get(index);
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
        // The helper receives the parent and the new view at creation, and again the view,
        // position and count on every bind.
        cardAdapterHelper.onCreateViewHolder(parent, view);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        final OfferProductOption offerProductOption = mOfferProductOptions.get(position);
        holder.choiceLayout.setTag(containerIndex);
        // Style is reapplied on every bind because recycled rows may still carry the other state.
        setStyle(holder.choiceName, holder.choiceTick, holder.choiceImage,mSelectedChoicePosition == position);
        final ViewHolder finalHolder = holder;
        // The option tag marks which bind owns the row. The response applies only if the tag is
        // still this same object, so a row recycled for another option is not filled with a stale
        // product.
        finalHolder.choiceName.setTag(offerProductOption);
        ((OrderingModule) ModuleManager.getModule("Ordering")).getProductForExternalId(offerProductOption.getProductCode(), new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                applyProductDetails((Product) o, asyncToken, e);
            }

            public void applyProductDetails(Product product, AsyncToken asyncToken, AsyncException e) {
                // A null product leaves the row's current text and image in place.
                if(product != null && finalHolder.choiceName.getTag() == offerProductOption) {
                    finalHolder.choiceName.setText(product.getName());
                    // The carousel image takes priority over the plain image URL; with neither,
                    // the image view is left unchanged.
                    if(product.getCarouselImage()!=null){
                        setChoiceImage(product.getCarouselImage().getUrl(), finalHolder.choiceImage);
                    } else if(product.getImageUrl()!=null){
                        setChoiceImage(product.getImageUrl(), finalHolder.choiceImage);
                    }
                }
            }
        },true);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(mOfferProductOptions) ? 0 : mOfferProductOptions.size();
    }

    public void setSelectedChoicePosition(int position) {
        mSelectedChoicePosition = position;
        // Rebinding every row also repeats the product lookup for each bound row.
        notifyDataSetChanged();
    }

    /**
     * Glide shows the default image while loading and on error, without a crossfade.
     */
    public void setChoiceImage(String url, ImageView imageView) {
        Glide.with(McDonalds.getContext())
                .load(url)
                .error(R.drawable.default_image)
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .into(imageView);
    }
    private void setStyle(McDTextView choiceName, ImageView choiceTick, ImageView choiceImage, boolean setSelected) {
        // Only the unselected branch clears compound drawables and typeface; the selected branch
        // leaves them as they were.
        if (setSelected) {
            choiceTick.setVisibility(View.VISIBLE);
            choiceTick.setImageResource(R.drawable.small_tick_selected);
            choiceName.setTextColor(Color.parseColor("#333333"));
            choiceImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else {
            choiceTick.setVisibility(View.GONE);
            choiceName.setCompoundDrawables(null, null, null, null);
            choiceName.setTypeface(null);
            choiceName.setTextColor(Color.parseColor("#737373"));
            scaleDown(choiceImage);
        }
    }
    /**
     * Shrinks the image to 0.8333333 of its size and shifts it by half the freed space so it stays
     * centred; for example, a 120 by 96 pixel view gives offsets of 10 and 8. This relies on the
     * layout params holding pixel sizes.
     */
    private void scaleDown(ImageView choiceImage) {
        ViewGroup.LayoutParams params = choiceImage.getLayoutParams();
        final float scaleFactor = 0.8333333f;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postTranslate(params.width * (1 - scaleFactor) / 2f,params.height * (1 - scaleFactor) / 2f);
        choiceImage.setImageMatrix(matrix);
        // The image matrix only takes effect with the MATRIX scale type, which is why the selected
        // branch switches back to FIT_CENTER.
        choiceImage.setScaleType(ImageView.ScaleType.MATRIX);
    }
}
