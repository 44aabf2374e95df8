/*
 * Shows one container's offer product options as a row of cards, highlighting the option at the
 * selected position with a yellow tick, a custom font and a darker name, while the rest get grey
 * text and an image shrunk to five sixths. Each bind asks the module registered as "Ordering" for
 * the product behind the option's code and fills in its name and image when the reply arrives,
 * with Glide loading the image. setSelectedChoicePosition moves the highlight by rebinding every
 * card, and CardAdapterHelper is handed each card at both creation and binding.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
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

public class OrderDealsOfferAdapter
        extends RecyclerView.Adapter<OrderDealsOfferAdapter.ViewHolder> {

    private ArrayList<OfferProductOption> mOfferProductOptions;
    /**
     * Compared with each bound position; a value matching no position leaves every card
     * unselected.
     */
    private int mSelectedChoicePosition;
    private Typeface typeface;
    private Context mContext = McDonalds.getContext();
    /**
     * Written as the tag of every item layout, so each layout carries the key of the map entry its
     * list came from.
     */
    private int containerIndex;
    private CardAdapterHelper cardAdapterHelper = new CardAdapterHelper();

    public OrderDealsOfferAdapter(Map<Integer, ArrayList<OfferProductOption>> offerProductOptionsMap, int containerIndex, int selectedChoicePosition) {
        this.containerIndex = containerIndex;
        // Only the list under containerIndex is kept; the rest of the map is not used by this
        // adapter.
        mOfferProductOptions = offerProductOptionsMap.get(containerIndex);
        mSelectedChoicePosition = selectedChoicePosition;
        // Loaded once per adapter and applied only to the selected name; unselected names go back
        // to the default typeface through setTypeface(null).
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/PATAC_GBK.TTF");
    }

    @Override
    public OrderDealsOfferAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_offer_item, viewGroup, false);
        // CardAdapterHelper gets each new card together with its parent before the card is wrapped
        // in a holder.
        cardAdapterHelper.onCreateViewHolder(viewGroup, view);
        return new OrderDealsOfferAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The position and item count let the helper treat a card by its place in the row.
        cardAdapterHelper.onBindViewHolder(viewHolder.itemView, position, getItemCount());
        final OfferProductOption offer = this.mOfferProductOptions.get(position);
        viewHolder.choiceItemLayout.setTag(this.containerIndex);
        // Styling is reapplied on every bind because a recycled holder still carries the look of
        // the option it showed before.
        setStyle(viewHolder.choiceName, viewHolder.choiceTick, viewHolder.choiceImage, this.mSelectedChoicePosition == position);

        viewHolder.choiceName.setTag(offer);
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        // The name and image arrive asynchronously; they are written only while the holder still
        // shows this option.
        orderingModule.getProductForExternalId(offer.getProductCode(), new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                Product product = (Product) o;
                if (product != null && viewHolder.choiceName.getTag() == offer) {
                    viewHolder.choiceName.setText(product.getName());
                    // The carousel image is preferred over the plain image URL; when neither
                    // exists the image view is left as it was.
                    if (product.getCarouselImage() != null) {
                        setChoiceImage(product.getCarouselImage().getUrl(), viewHolder.choiceImage);
                    } else if (product.getImageUrl() != null) {
                        setChoiceImage(product.getImageUrl(), viewHolder.choiceImage);
                    }
                }
            }
        }, true);
    }

    @Override
    public int getItemCount() {
        // An empty option list gives zero cards.
        return ListUtils.isEmpty(this.mOfferProductOptions) ? 0 : this.mOfferProductOptions.size();
    }

    public void setSelectedChoicePosition(int newSelectedItemPosition) {
        this.mSelectedChoicePosition = newSelectedItemPosition;
        // A full rebind restyles both the previously selected card and the new one.
        notifyDataSetChanged();
    }

    public void setChoiceImage(String url, ImageView choiceImageView) {
        // The same default drawable serves while loading and on failure, and dontAnimate makes the
        // new picture replace it without a fade.
        Glide.with(McDonalds.getContext())
                .load(url)
                .error(R.drawable.default_image)
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .into((choiceImageView));
    }

    private void setStyle(McDTextView choiceName, ImageView choiceTick, ImageView choiceImageView, boolean selected) {
        if (selected) {
            choiceTick.setVisibility(View.VISIBLE);
            choiceTick.setImageResource(R.drawable.small_tick_yellow);
            choiceName.setTypeface(typeface);
            choiceName.setTextColor(Color.parseColor("#333333"));
            // FIT_CENTER also replaces the MATRIX scale type left by an earlier unselected bind of
            // this holder.
            choiceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            choiceTick.setVisibility(View.GONE);
            // Removes any compound drawables from the name when it is not selected.
            choiceName.setCompoundDrawables(null, null, null, null);
            choiceName.setTypeface(null);
            choiceName.setTextColor(Color.parseColor("#737373"));
            scaleDown(choiceImageView);
        }
    }

    private void scaleDown(ImageView choiceImageView) {
        ViewGroup.LayoutParams params = choiceImageView.getLayoutParams();
        Matrix matrix = new Matrix();
        // Scaling by 5/6 and shifting by half of the remaining sixth centres the shrunk image; for
        // a 120 by 60 layout the shift is 10 and 5.
        matrix.postScale(5f / 6f, 5f / 6f);
        matrix.postTranslate(params.width * (1 - 5f / 6f) / 2,
                params.height * (1 - 5f / 6f) / 2);
        choiceImageView.setImageMatrix(matrix);
        // The matrix only takes effect once the scale type is MATRIX.
        choiceImageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Looks up the four child views once per inflated card, so binds reuse them without searching
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        McDTextView choiceName;
        ImageView choiceImage;
        ImageView choiceTick;
        RelativeLayout choiceItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            choiceName = (McDTextView) itemView.findViewById(R.id.choice_name);
            choiceImage = (ImageView) itemView.findViewById(R.id.choice_image);
            choiceItemLayout = (RelativeLayout) itemView.findViewById(R.id.choice_item_layout);
            choiceTick = (ImageView) itemView.findViewById(R.id.choice_tick);
        }
    }
}
