/*
 * Shows upsell products the user can add to an order with plus and minus controls, and records the
 * chosen products and quantities in a list that callers read through getAddedItems. Binding builds
 * each row from the product list and from that list's current state, so recycled rows always show
 * the right count. The click handlers change the list and update the row directly without
 * notifying the adapter. Products are matched to added lines by comparing the line's product code
 * with the product's external id as text.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class UpsellAdapter extends RecyclerView.Adapter<UpsellAdapter.UpsellItemVH> {

    private Activity mActivity;

    private LayoutInflater mInflater;

    private List<Product> mItemsList;

    /**
     * Holds one line per chosen product and is returned live by getAddedItems; a line is removed
     * when its quantity would drop below one.
     */
    private ArrayList<OrderProduct> mAddedItems = new ArrayList<>();

    public UpsellAdapter(Activity activity, List<Product> products) {
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
        mItemsList = products;
    }

    @Override
    public UpsellItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_upsell_item, parent, false);
        return new UpsellItemVH(view);
    }

    @Override
    public void onBindViewHolder(UpsellItemVH holder, int position) {
        renderProductDefault(holder, position);
    }

    /**
     * A null product leaves the holder exactly as it was recycled. Listeners are set again on
     * every bind so they capture this row's product and holder.
     */
    private void renderProductDefault(final UpsellItemVH holder, int position) {
        final Product product = mItemsList.get(position);
        if (product != null) {
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    removeProduct(product, holder);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    addProduct(product, holder);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Reflects any quantity already chosen, so scrolling a row away and back keeps its
            // highlight and count.
            OrderProduct orderProduct = findOrderProduct(product);
            if (orderProduct != null) {
                holder.controlLayout.setVisibility(View.VISIBLE);
                holder.units.setText(String.valueOf(orderProduct.getQuantity()));
                holder.radiusLayout.setBackgroundResource(R.drawable.bg_yellow_180);
            } else {
                holder.radiusLayout.setBackground(null);
                holder.controlLayout.setVisibility(View.GONE);
                holder.units.setText(String.valueOf(0));
            }

            // The shown price is the recipe's default total price from the shared ordering
            // manager's price util.
            double price = OrderingManager.getInstance().getPriceUtil().getRecipeTotalDefaultPrice(product);
            OrderingManager.getInstance().getPriceUtil();
            String price1 = PriceUtil.numberFormat(String.valueOf(price));
            String priceUnit = String.format(mActivity.getString(R.string.sign_price_symbol), price1);
            holder.price.setText(spannableString(priceUnit));
            holder.title.setText(product.getLongName());
            String url = product.getImageUrl();
            // Loads through the SDK's application context and shows the default image both while
            // loading and when loading fails.
            Glide.with(McDonalds.getContext())
            .load(url)
            .placeholder(R.drawable.default_image)
            .dontAnimate()
            .error(R.drawable.default_image)
            .into(holder.image);
        }
    }

    /**
     * Shrinks the first character of the price string to five ninths size.
     */
    private SpannableString spannableString(String priceUnit) {
        SpannableString priceSymbolSpan = new SpannableString(priceUnit);
        priceSymbolSpan.setSpan(new RelativeSizeSpan(0.5555556f), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSymbolSpan;
    }

    /**
     * For a quantity of 3 this leaves 2; for a quantity of 1 the line is removed, the highlight
     * and controls are hidden and the count shows 0. Clicks for a product with no line do nothing.
     */
    private void removeProduct(Product product, UpsellItemVH holder) {
        OrderProduct orderProduct = findOrderProduct(product);
        if (orderProduct != null) {
            if (orderProduct.getQuantity() > 1) {
                orderProduct.setQuantity(orderProduct.getQuantity() - 1);
                holder.units.setText(String.valueOf(orderProduct.getQuantity()));
            } else {
                mAddedItems.remove(orderProduct);
                holder.radiusLayout.setBackground(null);
                holder.controlLayout.setVisibility(View.GONE);
                holder.units.setText(String.valueOf(0));
            }
        }
    }

    /**
     * Raises an existing line's quantity by one, or creates a new line with quantity 1; either way
     * the row is shown as selected.
     */
    private void addProduct(Product product, UpsellItemVH holder) {
        OrderProduct orderProduct = findOrderProduct(product);
        if (orderProduct != null) {
            orderProduct.setQuantity(orderProduct.getQuantity() + 1);
            holder.units.setText(String.valueOf(orderProduct.getQuantity()));
        } else {
            orderProduct = OrderProduct.createProduct(product, 1);
            mAddedItems.add(orderProduct);
            holder.units.setText(String.valueOf(1));
        }

        holder.controlLayout.setVisibility(View.VISIBLE);
        holder.radiusLayout.setBackgroundResource(R.drawable.bg_yellow_180);
    }

    /**
     * Scans the added lines in order and returns the first one whose product code equals the
     * external id converted to a string, so an id of 123 matches the code "123"; returns null when
     * none match.
     */
    private OrderProduct findOrderProduct(Product product) {
        for (OrderProduct orderProduct : mAddedItems) {
            if (orderProduct.getProductCode().equals(String.valueOf(product.getExternalId()))) {
                return orderProduct;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    class UpsellItemVH extends RecyclerView.ViewHolder {

        McDTextView title;

        McDTextView price;

        McDTextView units;

        FrameLayout minusButton;

        FrameLayout plusButton;
        ImageView image;
        LinearLayout radiusLayout;
        LinearLayout controlLayout;

        UpsellItemVH(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.product_title);
            price = itemView.findViewById(R.id.price);
            image = itemView.findViewById(R.id.product_image);
            radiusLayout = itemView.findViewById(R.id.customize_radius_layout);
            controlLayout = itemView.findViewById(R.id.customize_control_layout);
            minusButton = itemView.findViewById(R.id.customize_minus);
            plusButton = itemView.findViewById(R.id.customize_plus);
            units = itemView.findViewById(R.id.customize_units);
        }
    }

    /**
     * Returns the live list, not a copy, so later clicks keep changing what the caller holds.
     */
    public ArrayList<OrderProduct> getAddedItems() {
        return mAddedItems;
    }
}
