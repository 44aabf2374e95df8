/*
 * Shows a single-choice list of offer options, each row with a product name, an image and a tick
 * on the selected row. The list elements are read as OfferProductOption when the type is NORMAL
 * and as Ingredient when it is EVM. For NORMAL rows the product is fetched asynchronously from the
 * ordering module. For EVM rows it is read directly from the ingredient. Selection is one shared
 * index, mAlreadySelected, set at construction or through setAlreadySelected. Tapping a row
 * overwrites it, rebinds every row and notifies the listener registered with setOnEventListener,
 * which has to be set before any row is tapped.
 */
package com.ralnotra.mcdcoreapp.offer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OfferProductOption;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class AllOfferItemAdapter extends RecyclerView.Adapter<AllOfferItemAdapter.AllOfferItemHolder> {

    /**
     * Untyped list whose elements must match mType: OfferProductOption for NORMAL and Ingredient
     * for EVM. Any other element type fails the cast in onBindViewHolder.
     */
    private ArrayList<Object> offerProductOptions;
    private OnEventClickListener eventClickListener;
    /**
     * Adapter position of the ticked row. A value that matches no position, such as -1, leaves
     * every row showing the unselected tick.
     */
    private int mAlreadySelected;
    /**
     * Chooses how elements are cast and rendered. A type other than NORMAL or EVM gets only the
     * tick state, with no title, image or click handler.
     */
    private AppCoreConstants.OfferType mType;

    public AllOfferItemAdapter(ArrayList<Object> offerProductOptions, int alreadySelected, AppCoreConstants.OfferType type) {
        this.offerProductOptions = offerProductOptions;
        this.mAlreadySelected = alreadySelected;
        this.mType = type;
    }

    public interface OnEventClickListener {

        /**
         * Both click handlers in this adapter pass false for isToOpenScanToGet.
         */
        void onItemClick(View view,  boolean isToOpenScanToGet);
    }

    @Override
    public AllOfferItemAdapter.AllOfferItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_choice_list_item, parent, false);
        return new AllOfferItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final AllOfferItemHolder holder, final int position) {
        // Both branches clear the image drawable first, so a recycled holder shows only the
        // background resource chosen here.
        if(mAlreadySelected == position){
            holder.mTick.setImageDrawable(null);
            holder.mTick.setBackgroundResource(R.drawable.small_tick_selected);
        }else{
            holder.mTick.setImageDrawable(null);
            holder.mTick.setBackgroundResource(R.drawable.small_tick_holo);
        }
        if (mType == AppCoreConstants.OfferType.NORMAL) {
            final OfferProductOption item = (OfferProductOption) offerProductOptions.get(position);
            holder.itemView.setTag(item);
            // The product is looked up asynchronously on every bind. The callback writes to the
            // captured holder only while the holder is still tagged with the same option.
            OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            orderingModule.getProductForExternalId(item.getProductCode(), new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    if (holder.itemView.getTag() != item) {
                        return;
                    }
                    // A null product (o) is ignored by showProduct, leaving the title and image as
                    // they were.
                    showProduct((Product) o, asyncToken, e);
                }

                public void showProduct(final Product item, AsyncToken token, AsyncException e) {
                    if (item != null) {
                        holder.mTitle.setText(item.getName());
                        // The carousel image takes precedence over the plain image URL. If neither
                        // is present, the image view is left untouched.
                        if (item.getCarouselImage() != null) {
                            setChoiceImage(item.getCarouselImage().getUrl(), holder.mChoiceImage);
                        } else if (item.getImageUrl() != null) {
                            setChoiceImage(item.getImageUrl(), holder.mChoiceImage);
                        }
                    }
                }
            }, true);

            holder.mLinearLayoutParent.setOnClickListener(new View.OnClickListener() {
                @Override
               @SensorsDataInstrumented
                public void onClick(View view) {

                    // The position was captured at bind time. notifyDataSetChanged rebinds all
                    // rows, which moves the tick from the old row to this one.
                    setAlreadySelected(position);
                    notifyDataSetChanged();
                    eventClickListener.onItemClick(view, false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else if (mType == AppCoreConstants.OfferType.EVM) {
            final Ingredient item = (Ingredient) offerProductOptions.get(position);
            // The title and image are set only when both the ingredient and its product are
            // present. The click handler is attached either way.
            if (item != null && item.getProduct() != null) {
                holder.mTitle.setText(item.getProduct().getLongName());
                if (item.getProduct().getCarouselImage() != null) {
                    setChoiceImage(item.getProduct().getCarouselImage().getUrl(), holder.mChoiceImage);

                } else if (item.getProduct().getImageUrl() != null) {
                    setChoiceImage(item.getProduct().getImageUrl(), holder.mChoiceImage);
                }
            }

            holder.mLinearLayoutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    setAlreadySelected(position);
                    notifyDataSetChanged();
                    eventClickListener.onItemClick(view, false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }
    }

    public void setAlreadySelected(int alreadySelected){
        mAlreadySelected = alreadySelected;
    }

    public int getAlreadySelected(){
        return mAlreadySelected;
    }

    public void setChoiceImage(String url, ImageView choiceImage) {
        // Loads through the SDK's application context, so the request is not tied to an activity's
        // lifecycle. default_image shows while loading and on failure, and dontAnimate skips the
        // fade-in.
        Glide.with(McDonalds.getContext()).load(url).error(R.drawable.default_image).dontAnimate().placeholder(R.drawable.default_image).into(choiceImage);
    }

    public void setOnEventListener(OnEventClickListener eventClickListener){
        this.eventClickListener=eventClickListener;
    }

    @Override
    public int getItemCount() {
        // A list that ListUtils.isEmpty reports as empty gives zero rows.
        return ListUtils.isEmpty(offerProductOptions) ? 0 : offerProductOptions.size();
    }

    /**
     * Caches the view lookups from order_choice_list_item. mLinearLayoutParent is the tap target,
     * mTitle and mChoiceImage show the product, and mTick shows the selection state.
     */
    protected class AllOfferItemHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayout;
        LinearLayout mLinearLayoutParent;
        RelativeLayout mLinearLayoutChild;
        McDTextView mTitle;
        ImageView mChoiceImage;
        ImageView mTick;

        AllOfferItemHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.meal_product_details_list_exp_item_holder);
            mLinearLayoutParent = (LinearLayout)itemView.findViewById(R.id.meal_product_details_list_exp_item_holder_parent);
            mLinearLayoutChild = (RelativeLayout) itemView.findViewById(R.id.meal_product_details_list_exp_item_size_holder);
            mTitle = (McDTextView) itemView.findViewById(R.id.meal_product_details_list_exp_item_sub_title);
            mChoiceImage = (ImageView) itemView.findViewById(R.id.choice_image);
            mTick = (ImageView) itemView.findViewById(R.id.selector) ;
        }
    }
}
