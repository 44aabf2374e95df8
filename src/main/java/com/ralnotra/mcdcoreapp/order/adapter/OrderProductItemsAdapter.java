/*
 * Binds a product grid in which position 0 is a banner titled with the first product's name and
 * position 1 is a full-width hero product. Every later position is a regular product cell, or a
 * favorite cell with a custom label when the entry is a FavoriteOrderProduct. getItemViewType
 * picks each position's layout, and getOrigSpanSize tells the grid how many columns that layout
 * takes. After setmClickedPosition, cells bound later fade out unless they are the chosen cell,
 * and the chosen cell's image runs a scale animation. Row taps after the banner reach the
 * OnItemClickListener with their layout position.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.model.FavoriteOrderProduct;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Adapter class for displaying product items
 */
public class OrderProductItemsAdapter extends
        RecyclerView.Adapter<OrderProductItemsAdapter.PlPMainViewHolder> {

    private static final String ERROR_MESSAGE = "Unknown layout type.";
    private static final String ERROR_TAG = "Product View Adapter";
    /**
     * Number of grid columns. It is also the divisor for the square image size and the span of the
     * banner and hero rows.
     */
    private static final int DEFAULT_SPAN_COUNT = 2;
    /**
     * Alpha given to every cell except the clicked one while faded mode is on.
     */
    private static final float UNSELECTED_ITEM_ALPHA = 0.2f;

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder, onBindViewHolder and
     * getOrigSpanSize.
     */
    private static final int ITEM_DEFAULT = 0;
    private static final int ITEM_DEALS = 1;
    private static final int ITEM_HERO = 2;
    private static final int ITEM_BANNER = 3;
    private static final int ITEM_FAV = 4;

    /**
     * Products shown: index 0 supplies the banner title and index 1 the hero.
     */
    private List<Product> mResponse;
    private OnItemClickListener mPlPItemClickListener;
    private Context mAppContext;
    /**
     * Position stored by setmClickedPosition; it is read only while mShowFadedView is true.
     */
    private int mClickedPosition;
    private int mSpanCount = DEFAULT_SPAN_COUNT;
    /**
     * Item count fixed at construction from the list size, so later changes to the list do not
     * change getItemCount.
     */
    private int mSize = -1;
    private boolean mShowFadedView = false;
    /**
     * Scale animation loaded once and shared by every cell it runs on, which is why stopAnimation
     * cancels it for all of them.
     */
    private Animation mAnimation;

    /**
     * Helper constructor for the custom adapter
     *
     * @param products response for the products
     */
    public OrderProductItemsAdapter(@NonNull List<Product> products) {
        // The public constructor always uses the default span of 2.
        this(products, DEFAULT_SPAN_COUNT);
    }

    private OrderProductItemsAdapter(@NonNull List<Product> products,
                                     @Size(min = 1) int spanCount) {
        mSpanCount = spanCount;
        mResponse = products;
        mSize = mResponse.size();
        // McDonalds.getContext() must already be available here, because the animation is loaded
        // from it during construction.
        mAppContext = McDonalds.getContext();
        mAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.scale_animation);
    }

    @Override
    public PlPMainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlPMainViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(McDonalds.getContext());
        // Each view type maps to its own layout; favorites use DefaultViewHolderPlP over the
        // favorite layout, so they share the default rendering.
        switch (viewType) {
            case ITEM_DEFAULT:
                View defaultView =
                        inflater.inflate(R.layout.order_plp_default_item, parent,
                                false);
                viewHolder = new DefaultViewHolderPlP(defaultView);
                break;
            case ITEM_HERO:
                View heroItemView =
                        inflater.inflate(R.layout.order_plp_hero_item, parent,
                                false);
                viewHolder = new HeroItemViewHolderPlP(heroItemView);
                break;
            case ITEM_BANNER:
                View bannerView =
                        inflater.inflate(R.layout.order_plp_banner_item, parent, false);
                viewHolder = new BannerViewHolderPlP(bannerView);
                break;
            case ITEM_FAV:
                View favRecipeView =
                        inflater.inflate(R.layout.order_plp_fav_item, parent, false);
                viewHolder = new DefaultViewHolderPlP(favRecipeView);
                break;
            case ITEM_DEALS:
                View dealView =
                        inflater.inflate(R.layout.activity_products_view_item_default, parent, false);
                viewHolder = new DealViewHolderPlP(dealView);
                break;
            default:
                // Any code outside the five types is rejected.
                throw new UnsupportedOperationException(ERROR_MESSAGE);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlPMainViewHolder holder, int position) {
        // Dispatch repeats getItemViewType, so each holder is cast to the class that
        // onCreateViewHolder made for that type.
        switch (getItemViewType(position)) {
            case ITEM_DEALS:
                // A deal cell shows the long name and image; if a NullPointerException is thrown,
                // it falls back to the default image.
                final DealViewHolderPlP dealHolder = (DealViewHolderPlP) holder;
                try {
                    final Product product = mResponse.get(position);
                    dealHolder.headerText.setText(product.getLongName());
                    Glide.with(mAppContext).load(product.getImageUrl())
                            .placeholder(R.drawable.default_image).dontAnimate()
                            .error(R.drawable.default_image).into(dealHolder.headerImage);
                } catch (NullPointerException e) {
                    Log.e(ERROR_TAG, e.getMessage(), e);
                    dealHolder.headerImage.setImageResource(R.drawable.default_image);
                }
                break;
            case ITEM_DEFAULT:
                renderDefault((DefaultViewHolderPlP) holder, position);
                break;
            case ITEM_HERO:
                final HeroItemViewHolderPlP heroHolder = (HeroItemViewHolderPlP) holder;
                try {
                    final Product product = mResponse.get(position);
                    // A one-unit order product is built only to produce the detail text shown in
                    // calorieInfo.
                    final OrderProduct orderProduct =
                            OrderingManager.getInstance().createProduct(product, 1);
                    heroHolder.calorieInfo.setText(OrderHelper.getProductDetails(orderProduct));
                    heroHolder.productTitle.setText(product.getLongName());
                    Glide.with(mAppContext).load(product.getImageUrl())
                            .placeholder(R.drawable.default_image).dontAnimate()
                            .error(R.drawable.default_image).into(heroHolder.productImage);
                    animateView(heroHolder, position);
                    heroHolder.updateWotdVisibility(product.getAdvertisableProduct());
                } catch (Exception exception) {
                    Log.e(ERROR_TAG, exception.getMessage(), exception);
                    heroHolder.productImage.setImageResource(R.drawable.default_image);
                }
                break;
            case ITEM_BANNER:
                final BannerViewHolderPlP bannerHolder = (BannerViewHolderPlP) holder;
                // The banner title always comes from the first product; getItemViewType gives the
                // banner type only at position 0.
                bannerHolder.subcategoryTitle.setText(mResponse.get(0).getName());
                break;
            case ITEM_FAV:
                renderFavoriteRecipe((DefaultViewHolderPlP) holder, position);
                break;
            default:
                throw new UnsupportedOperationException(ERROR_MESSAGE);
        }
    }

    /**
     * Looks up the product and renders it; a NullPointerException leaves the default image in
     * place.
     */
    private void renderDefault(DefaultViewHolderPlP holder, int position) {
        try {
            final Product product = mResponse.get(position);
            renderDefaultRecipe(product, holder, position);
        } catch (NullPointerException e) {
            Log.e(ERROR_TAG, e.getMessage(), e);
            holder.productImage.setImageResource(R.drawable.default_image);
        }
    }

    private void renderDefaultRecipe(Product product,
                                     DefaultViewHolderPlP holder, int position) {
        try {
            OrderProduct orderProduct =
                    OrderingManager.getInstance().createProduct(product, 1);
            holder.calorieInfo.setText(OrderHelper.getProductDetails(orderProduct));
            setProductDetails(product, holder, position);
        } catch (NullPointerException e) {
            Log.e(ERROR_TAG, e.getMessage(), e);
            holder.productImage.setImageResource(R.drawable.default_image);
        }
    }

    private void setProductDetails(final Product product, DefaultViewHolderPlP holder,
                                   int position) {
        // Only cells at positions 2 and 3 have their holder height set to MATCH_PARENT, and only
        // for LinearLayout or RelativeLayout parameters. With span 2, these are the first grid row
        // after the hero.
        if (position == 2 || position == 3) {
            final ViewGroup.LayoutParams layoutParams =
                    holder.defaultHolder.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                final LinearLayout.LayoutParams linearLayoutParams =
                        (LinearLayout.LayoutParams) layoutParams;
                linearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.defaultHolder.setLayoutParams(linearLayoutParams);
            } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                final RelativeLayout.LayoutParams rlParams =
                        (RelativeLayout.LayoutParams) layoutParams;
                rlParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.defaultHolder.setLayoutParams(rlParams);
            }
        }
        holder.productTitle.setText(product.getLongName());
        Glide.with(mAppContext).load(product.getImageUrl())
                .placeholder(R.drawable.default_image).dontAnimate()
                .error(R.drawable.default_image).into(holder.productImage);
        // animateView chooses between fading and the scale animation from the clicked-position
        // state.
        animateView(holder, position);
        holder.updateWotdVisibility(product.getAdvertisableProduct());
    }

    private void renderFavoriteRecipe(DefaultViewHolderPlP holder, int position) {
        try {
            // The cast relies on getItemViewType choosing ITEM_FAV, which it does only for
            // FavoriteOrderProduct entries.
            final FavoriteOrderProduct product =
                    (FavoriteOrderProduct) mResponse.get(position);
            // For a meal, the label shows when any ingredient is customized; for other products,
            // it shows when their own customization list is non-null and non-empty.
            if (product.getOrderProduct().isMeal()) {
                makeCustomLabelVisibleForMeal(holder, product);
            } else {
                if (product.getOrderProduct().getCustomizations() != null &&
                        product.getOrderProduct().getCustomizations().size() > 0) {
                    holder.customLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.customLabel.setVisibility(View.GONE);
                }
            }
            // Title and image come from the wrapped order product's product rather than from the
            // favorite entry itself.
            setProductDetails(product.getOrderProduct().getProduct(),
                    holder, position);
            holder.calorieInfo.setText(OrderHelper.getProductDetails(product.getOrderProduct()));

        } catch (NullPointerException e) {
            Log.e(ERROR_TAG, e.getMessage(), e);
            holder.productImage.setImageResource(R.drawable.default_image);
        }
    }

    private void makeCustomLabelVisibleForMeal(DefaultViewHolderPlP holder,
                                               FavoriteOrderProduct favoriteProduct) {
        // The label is hidden first so a recycled row does not keep a visible label from an
        // earlier bind.
        holder.customLabel.setVisibility(View.GONE);
        final List<OrderProduct> ingredients =
                favoriteProduct.getOrderProduct().getIngredients();
        // The loop stops at the first customized ingredient; a meal whose second ingredient is
        // customized shows the label after two checks.
        for (OrderProduct ingredient : ingredients) {
            if (!ingredient.getCustomizations().isEmpty()) {
                holder.customLabel.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position decides the first two types. From position 2 on, the entry's class decides, so
        // a FavoriteOrderProduct at index 5 yields ITEM_FAV and a plain Product there yields
        // ITEM_DEFAULT.
        int type = ITEM_DEFAULT;
        if (position == 0) {
            type = ITEM_BANNER;
        } else if (position == 1) {
            type = ITEM_HERO;
        } else if (mResponse.get(position) instanceof FavoriteOrderProduct) {
            type = ITEM_FAV;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return mSize;
    }

    /**
     * Returns the columns a cell takes. With span 2, the banner and hero each fill a row, while
     * regular, deal and favorite cells sit two to a row.
     */
    public int getOrigSpanSize(int pos) {
        int type =  getItemViewType(pos);
        switch (type) {
            case ITEM_DEFAULT:
            case ITEM_DEALS:
            case ITEM_FAV:
                return 1;
            case ITEM_HERO:
            case ITEM_BANNER:
                return mSpanCount;
            default:
                throw new UnsupportedOperationException(ERROR_MESSAGE);
        }
    }

    /**
     * Method to set Click listener for views within adapter (Callback when clicked)
     *
     * @param listener the listener to transmit the event
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mPlPItemClickListener = listener;
    }

    /**
     * Interface Used to register OnItemClickListener to the views within adapter
     */
    public interface OnItemClickListener {
        void onItemClick(View v, final int position);
    }

    /**
     * Sets the position of the clicked item and whether the other items are shown faded.
     *
     * @param position position of the clicked item
     */
    public void setmClickedPosition(final int position, final boolean showFadedView) {
        // This only stores the state; cells change on their next bind, so the caller must rebind
        // the list for the fade to appear.
        mClickedPosition = position;
        mShowFadedView = showFadedView;
    }

    private void animateView(PlPMainViewHolder holder, int position) {
        // In faded mode, every cell except the clicked one drops to 0.2 alpha, and a clicked
        // default or hero cell runs the scale animation on its image. With faded mode off, the
        // cell is set fully opaque, so a recycled cell loses an earlier fade.
        if (mShowFadedView && position != mClickedPosition) {
            holder.itemView.setAlpha(UNSELECTED_ITEM_ALPHA);
        } else if (mShowFadedView && (holder instanceof DefaultViewHolderPlP || holder instanceof HeroItemViewHolderPlP)) {
            // The default and hero holders both look up product_image in their layouts.
            View productImage = holder.itemView.findViewById(R.id.product_image);
            productImage.startAnimation(mAnimation);
        } else {
            holder.itemView.setAlpha(1.0f);
        }
    }

    public void stopAnimation() {
        // Cancels the shared animation on whichever images are running it.
        mAnimation.cancel();
    }

    /**
     * Base holder: every row type gets this click handler and an optional img_wotd image.
     */
    class PlPMainViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        ImageView wotdImage;

        PlPMainViewHolder(View itemView) {
            super(itemView);
            // Attach a click listener to the entire row view
            itemView.setOnClickListener(this);
            // wotdImage is null when the layout has no img_wotd view, and updateWotdVisibility
            // checks for that.
            wotdImage = itemView.findViewById(R.id.img_wotd);
        }

        void updateWotdVisibility(Product advertisableProduct) {
            if(wotdImage != null) {
                // The image is shown only when the product has an advertisable product.
                if (advertisableProduct != null) {
                    wotdImage.setVisibility(View.VISIBLE);
                } else {
                    wotdImage.setVisibility(View.GONE);
                }
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (mPlPItemClickListener != null && getLayoutPosition() != 0) { //Header click is ignored
                // Triggers click upwards to the adapter on click
                mPlPItemClickListener.onItemClick(v, getLayoutPosition());
            }
            // Tracking runs for every tap, including the banner tap that is not forwarded.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * ViewHolder class for Default Layout Template
     */
    private class DefaultViewHolderPlP extends PlPMainViewHolder {
        ImageView productImage;
        McDTextView productTitle;
        McDTextView calorieInfo;
        McDTextView customLabel;
        LinearLayout defaultHolder;

        DefaultViewHolderPlP(View itemView) {
            super(itemView);
            // The image is made square at one column's width; for example, a 1080-pixel-wide
            // screen with span 2 gives 540 by 540 pixels.
            int screenWidth = AppCoreUtils.getScreenWidth(McDonalds.getContext());
            productImage = itemView.findViewById(R.id.product_image);
            productTitle = itemView.findViewById(R.id.product_title);
            calorieInfo = itemView.findViewById(R.id.calorie_price_info);
            customLabel = itemView.findViewById(R.id.custom_label);
            defaultHolder = itemView.findViewById(R.id.order_plp_default_holder);
            ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
            layoutParams.width = screenWidth / mSpanCount;
            layoutParams.height = screenWidth / mSpanCount;
            productImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * ViewHolder class for Hero Layout Template
     */
    private class HeroItemViewHolderPlP extends PlPMainViewHolder {

        /**
         * These fields are declared as TextView but filled by casting to McDTextView, so the hero
         * layout must use that widget.
         */
        TextView productTitle;
        TextView calorieInfo;
        ImageView productImage;

        HeroItemViewHolderPlP(View itemView) {
            super(itemView);
            productTitle = (McDTextView) itemView.findViewById(R.id.product_title);
            calorieInfo = (McDTextView) itemView.findViewById(R.id.calorie_price_info);
            productImage = itemView.findViewById(R.id.product_image);
        }
    }

    /**
     * ViewHolder class for Banner Layout Template
     */
    private class BannerViewHolderPlP extends PlPMainViewHolder {

        TextView subcategoryTitle;

        BannerViewHolderPlP(View itemView) {
            super(itemView);
            subcategoryTitle = (McDTextView) itemView.findViewById(R.id.subcategory_title_tv);
        }
    }

    /**
     * Holder for deal cells, inflated from activity_products_view_item_default.
     */
    private class DealViewHolderPlP extends PlPMainViewHolder {
        ImageView headerImage;
        McDTextView headerText;
        McDTextView headerBottomText;

        /**
         * Constructor to set up the default view
         *
         * @param view the parent view
         */
        DealViewHolderPlP(View view) {
            super(view);
            headerImage = view.findViewById(R.id.products_view_item_header_img);
            headerText = view.findViewById(R.id.products_view_item_header_text);
            headerBottomText = view.findViewById(R.id.products_view_item_header_bottom_text);
        }
    }
}
