/*
 * Shows a finished order as one list of rows: every product first, then every offer, with offers
 * placed after the products by subtracting the product count from the row position. The
 * constructor copies the order's product and offer lists and keeps its totalize result, and
 * binding reads only those copies. Product rows show a unit price and, for meals, the parts that
 * make up the meal. Offer rows show the offer name, a fixed quantity of one and the rounded
 * discount with a sign-dependent format.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.utils.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PickupSummaryItemsListAdapter extends RecyclerView.Adapter<PickupSummaryItemsListAdapter.OrderItemVH> {

    private Activity mActivity;

    /**
     * Copied from the order in the constructor, so later changes to the order's own lists do not
     * appear here; a null list in the order leaves the copy empty.
     */
    private ArrayList<OrderProduct> mProducts;
    private ArrayList<OrderOffer> mOffers;
    /**
     * When null, product rows skip setting a price.
     */
    private OrderResponse mOrderResponse;
    private Order mOrder;

    public PickupSummaryItemsListAdapter(Order order, Activity activity) {
        this.mActivity = activity;
        mProducts = new ArrayList<>();
        mOffers = new ArrayList<>();
        mOrder = order;

        if (order.getProducts() != null) {
            mProducts.addAll(order.getProducts());
        }

        if (order.getOffers() != null) {
            mOffers.addAll(order.getOffers());
        }

        mOrderResponse = order.getTotalizeResult();
    }

    @Override
    public void onBindViewHolder(OrderItemVH holder, int position) {
        // Positions below the product count are products; the rest index into mOffers after
        // subtracting that count, matching getItemCount.
        if (position < mProducts.size()) {
            OrderProduct product = mProducts.get(position);
            holder.productName.setText(product.getProduct().getLongName().trim());
            holder.quantity.setText(String.valueOf(product.getQuantity()));
            if (mOrderResponse != null) {
                int orderQuantity = product.getQuantity();
                // The down total covers the whole line, so it is divided by quantity to get a unit
                // price; for example 30.0 for a quantity of 2 shows 15.0. A quantity of 0 divides
                // by 1 instead, so it never divides by zero.
                double orderProductPrice = product.getDownTotalPrice(mOrder.getPriceType());
                double resultPriceStr = orderProductPrice/(orderQuantity == 0 ? 1 : orderQuantity);
                String mcPrice = OrderHelper.getPrice(resultPriceStr);
                String fPriceStr = String.format(mActivity.getString(R.string.sign_price_symbol),
                        PriceUtil.numberFormat(mcPrice));
                holder.price.setText(spannableString(String.valueOf(fPriceStr)));
            }

            // Only meals list their parts; every other product type hides the items view, which
            // must be reset here because holders are recycled.
            if (product.getProduct().getProductType() == Product.ProductType.Meal) {
                holder.items.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                List<OrderProduct> ingredients = product.getIngredients();
                // Ingredients come first and the real choices after them, each on its own line
                // with a dash; the trim below drops the final newline.
                for (OrderProduct ingredient : ingredients) {
                    sb.append("- ").append(ingredient.getProduct().getLongName()).append("\n");
                }

                List<Choice> choices = product.getRealChoices();

                if (!ListUtils.isEmpty(choices)) {
                    for (Choice choice : choices) {
                        sb.append("- ").append(choice.getSelection().getProduct().getLongName()).append("\n");
                    }
                }

                holder.items.setText(sb.toString().trim());
            } else {
                holder.items.setVisibility(View.GONE);
            }

            holder.offerIcon.setVisibility(View.GONE);
        } else {
            // Offer rows never set a separate quantity, so "1" is always shown.
            OrderOffer offer = mOffers.get(position - mProducts.size());
            holder.productName.setText(offer.getCrmOffer().getName());
            holder.quantity.setText("1");
            // Uses the app-wide order price type rather than mOrder's, and falls back to 0.0.
            double discount = offer.totalDiscountForPriceType(OrderHelper.getOrderPriceType(), 0.0);
            // Rounds to one decimal with half-up, which for negatives rounds away from zero, so
            // -2.36 becomes -2.4. The magnitude is formatted and the sign decides which string
            // format is used.
            double totalDiscount = new BigDecimal(discount).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
            String price = PriceUtil.numberFormat(String.valueOf(Math.abs(totalDiscount)));
            SpannableString spannableString;
            if (totalDiscount < 0) {
                spannableString = spannableMinusString(String.format(mActivity.getString(R.string.minus_price_symbol), price));
            } else {
                spannableString = spannableString(String.format(mActivity.getString(R.string.sign_price_symbol), price));
            }
            holder.price.setText(spannableString);
            holder.items.setVisibility(View.GONE);
            holder.offerIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shrinks the first two characters to two thirds size; the formatted string must be at least
     * two characters long or setSpan throws.
     */
    private SpannableString spannableMinusString(String priceString) {
        SpannableString priceSymbolSpan = new SpannableString(priceString);
        priceSymbolSpan.setSpan(new RelativeSizeSpan(0.6666667f), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSymbolSpan;
    }

    @Override
    public OrderItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.order_item, parent, false);
        return new OrderItemVH(view);
    }

    @Override
    public int getItemCount() {
        return mProducts.size() + mOffers.size();
    }

    /**
     * Shrinks only the first character to two thirds size; an empty string would make setSpan
     * throw.
     */
    private SpannableString spannableString(String priceString) {
        SpannableString priceSymbolSpan = new SpannableString(priceString);
        priceSymbolSpan.setSpan(new RelativeSizeSpan(0.6666667f), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSymbolSpan;
    }

    class OrderItemVH extends RecyclerView.ViewHolder {

        McDTextView productName;

        McDTextView price;

        McDTextView quantity;

        McDTextView items;

        McDTextView offerIcon;

        OrderItemVH(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.order_item_product_name);
            price = itemView.findViewById(R.id.order_item_product_price);
            quantity = itemView.findViewById(R.id.order_item_product_qty);
            items = itemView.findViewById(R.id.order_item_product_items);
            offerIcon = itemView.findViewById(R.id.order_item_offer_icon);
        }
    }
}
