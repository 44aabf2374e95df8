/*
 * Builds one page per favorite order for a ViewPager carousel, each page showing the product
 * image, the favorite name and a price and calorie line, and passes page taps to a registered
 * listener. The pager reads getCount from the list given to the constructor and calls
 * instantiateItem to inflate and add a page. It calls destroyItem to remove that page. The page
 * view itself is returned as the page key, which is why isViewFromObject compares by identity. The
 * list is kept by reference, not copied.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class OrderWallFavCarouselAdapter extends PagerAdapter {

    private static final String ERROR_TAG = "Favorites_Pager_Adapter";

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<OrderProduct> mFavoriteProducts;

    public OrderWallFavCarouselAdapter(Context context, List<OrderProduct> favoriteProduct) {
        this.mContext = context;
        this.mFavoriteProducts = favoriteProduct;
        // The inflater is fetched once here and reused for every page the pager asks for.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mFavoriteProducts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_pager_favourites_order, container, false);
        // The page is tagged with its index so callers holding only the view can tell which
        // favorite it shows.
        itemView.setTag(position);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.product_image);
        TextView productName = (TextView) itemView.findViewById(R.id.product_title);
        TextView cartPrice = (TextView) itemView.findViewById(R.id.calorie_price_info);
        final ImageView imgWOTD = (ImageView) itemView.findViewById(R.id.img_wotd);
        Product product = mFavoriteProducts.get(position).getProduct();

        String headerPriceCalorieText = OrderHelper.getOrderPriceCalorieText(mContext, mFavoriteProducts.get(position));
        cartPrice.setText(headerPriceCalorieText);

        // The name is set only when non-empty; otherwise the text from the layout stays.
        if (!AppCoreUtils.isEmpty(mFavoriteProducts.get(position).getFavoriteName())) {
            productName.setText(mFavoriteProducts.get(position).getFavoriteName());
        }

        String acsProductName = mFavoriteProducts.get(position).getFavoriteName();
        String acsPriceCalorie = OrderHelper.getOrderPriceCalorieText(mContext, mFavoriteProducts.get(position));
        String acsFormat = mContext.getString(R.string.acs_showing_item_position);
        // For position 0 in a list of three, the format receives 1 and 3, giving screen readers a
        // one-based position out of the total.
        String acsText = String.format(acsFormat, Integer.valueOf(position + 1), Integer.valueOf(mFavoriteProducts.size()));
        itemView.setContentDescription(acsProductName + " " + acsPriceCalorie + " " + acsText);

        try {
            String imageURL = null;

            // The carousel image URL is preferred, and the general image URL is used when there is
            // no carousel image or it has no URL. A null product throws here and is handled by the
            // catch below.
            if (product.getCarouselImage() != null && product.getCarouselImage() .getUrl() != null) {
                imageURL = product.getCarouselImage() .getUrl();
            } else {
                imageURL = product.getImageUrl();
            }
            
            Glide.with(McDonalds.getContext())
                    .load(imageURL)
                    .placeholder(R.drawable.default_image)
                    .dontAnimate()
                    .into(imageView);

            // This sits inside the try, so a null reference above skips it and the WOTD badge
            // keeps its layout visibility.
            setVisibilityForWOTDImage(imgWOTD, product.getAdvertisableProduct());

        } catch (NullPointerException e) {
            Log.e(ERROR_TAG, e.getMessage(), e);
            // A null reference degrades the page to the default image instead of failing the whole
            // page.
            imageView.setImageResource(R.drawable.default_image);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is read when the tap happens, so setOnItemClickListener must have
                // been called by then. The position is the fixed index captured when the page was
                // created.
                mListener.onFavoriteItemClicked(v, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The pager requires the page to be added to the container here before it is returned as
        // the key.
        container.addView(itemView);

        return itemView;
    }

    void setVisibilityForWOTDImage(ImageView imgWOTD, Product advertisableProduct) {

        if (imgWOTD != null) {
            // The badge shows only when the product has an advertisable product, and a missing
            // badge view is skipped.
            int visibility = (advertisableProduct != null) ? View.VISIBLE : View.GONE;
            imgWOTD.setVisibility(visibility);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the inflated page root is a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    private OnFavoriteItemClickListener mListener;

    public interface OnFavoriteItemClickListener {
        void onFavoriteItemClicked(View view, int position);
    }

    public void setOnItemClickListener(OnFavoriteItemClickListener listener) {
        mListener = listener;
    }
}
