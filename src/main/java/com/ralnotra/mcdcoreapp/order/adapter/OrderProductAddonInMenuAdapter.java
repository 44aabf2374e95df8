/*
 * Shows, as a RecyclerView list, the products of one add-on group: the group at mAddonIndex in the
 * AddonInMenu list supplies the rows. Each row shows a product's name, default recipe price, image
 * and the quantity already in the current basket. Taps on a row's plus or minus area go to the
 * OnItemListener, together with the row's count view and minus icon, and that listener makes the
 * basket change. refresh() reloads the current order's products from OrderingManager and rebinds
 * every row, so each row reads its count from the basket again.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.model.AddonInMenu;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter class for displaying the add-on product items of a menu
 */
public class OrderProductAddonInMenuAdapter extends RecyclerView.Adapter<OrderProductAddonInMenuAdapter.OrderBasketHolder>{

    /**
     * The only view type; getItemViewType returns it for every position.
     */
    private static final int ORDER_BASKET_PRODUCT = 0;
    private static final int ICE_PRODUCT_ID = 200002;

    /**
     * Add-on groups supplied by the caller. Only the entry at mAddonIndex is read, and binding any
     * row marks that entry shown.
     */
    private List<AddonInMenu> mAddonInMenuProductList;
    private OrderActivity mActivity;
    /**
     * Products of the current order. It stays null until refresh() first runs, and only
     * getProducts reads it.
     */
    private List<OrderProduct> mOrderProduct;
    /**
     * Index of the group this adapter lists. It must be a valid index whenever the group list is
     * non-empty, because both getItemCount and bind read that entry.
     */
    private int mAddonIndex;

    public OrderProductAddonInMenuAdapter(OrderActivity activity, List<AddonInMenu> addonInMenuList, int addonIndex) {
        mActivity = activity;
        mAddonInMenuProductList = addonInMenuList;
        mAddonIndex = addonIndex;
    }

    public void refresh() {
        // Reads the current order's products through a raw List cast, then rebinds all rows so
        // each one reads its quantity from the basket again.
        mOrderProduct = (List) OrderingManager.getInstance().getCurrentOrder().getProducts();
        notifyDataSetChanged();
    }

    @Override
    public OrderBasketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ORDER_BASKET_PRODUCT:
                return createOrderBasketProductHolder(inflater, parent);
            default:
                // Not reached while getItemViewType returns only ORDER_BASKET_PRODUCT.
                throw new UnsupportedOperationException("ERROR_MESSAGE");
        }
    }

    private OrderBasketHolder createOrderBasketProductHolder(LayoutInflater inflater, ViewGroup parent) {
        OrderBasketHolder orderBasketHolder;
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = inflater.inflate(R.layout.layout_addon_product_item, parent, false);
        orderBasketHolder = new OrderProductViewHolder(itemView);
        return orderBasketHolder;
    }

    @Override
    public void onBindViewHolder(OrderBasketHolder holder, int position) {
        if (holder instanceof OrderProductViewHolder) {
            ((OrderProductViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ORDER_BASKET_PRODUCT;
    }

    /**
     * Maps each index of mOrderProduct to the product at that index; two products give keys 0 and
     * 1. The map is empty when ListUtils reports the list empty.
     */
    private HashMap<Integer, Object> getProducts() {
        HashMap<Integer, Object> orderProductMap = new HashMap<>();
        if (!ListUtils.isEmpty(mOrderProduct)) {
            for (int i = 0; i < mOrderProduct.size(); ++i) {
                orderProductMap.put(i, mOrderProduct.get(i));
            }
        }
        return orderProductMap;
    }

    @Override
    public int getItemCount() {
        // Zero when the group list is empty. Otherwise it is the item count of the selected group,
        // so with three groups and mAddonIndex 1 the rows come from the second group's items.
        return ListUtils.isEmpty(mAddonInMenuProductList) ? 0
                : mAddonInMenuProductList.get(mAddonIndex).getItemList().size();
    }

    protected class OrderBasketHolder extends RecyclerView.ViewHolder {
        public OrderBasketHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Row holder for the name, price, count and image views and the plus and minus tap areas.
     */
    private class OrderProductViewHolder extends OrderBasketHolder {
        McDTextView productTitle;
        McDTextView priceText;
        McDTextView addonNumText;
        RelativeLayout minusLayout;
        RelativeLayout addLayout;
        ImageView productImage;
        ImageView minusIcon;

        private OrderProductViewHolder(View itemView) {
            super(itemView);
            productTitle = (McDTextView) itemView.findViewById(R.id.product_title);
            priceText = (McDTextView) itemView.findViewById(R.id.price);
            addonNumText = (McDTextView) itemView.findViewById(R.id.tv_addon_num);
            minusLayout = (RelativeLayout) itemView.findViewById(R.id.rl_minus);
            addLayout = (RelativeLayout) itemView.findViewById(R.id.rl_add);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            minusIcon = (ImageView) itemView.findViewById(R.id.iv_minus);
        }

        protected void bind(int position) {
            // Each bind marks the selected group shown, whatever the position.
            mAddonInMenuProductList.get(mAddonIndex).setShown(true);
            final Product product = mAddonInMenuProductList.get(mAddonIndex).getItemList().get(position);
            // Both click listeners are replaced on every bind, so a recycled row acts on its
            // current product. setListener must have been called before any tap, because the
            // handlers call listener directly.
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    listener.addOrderProduct(product, addonNumText, minusIcon);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            minusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    listener.removeOrderProduct(product, addonNumText, minusIcon);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            productTitle.setText(product.getName());
            // The default recipe total is turned into a string, formatted by PriceUtil and then
            // placed into the meal_price_symbol format string.
            String price= PriceUtil.numberFormat(String.valueOf(OrderingManager.getInstance()
                    .getPriceUtil().getRecipeTotalDefaultPrice(product)));
            price = String.format(mActivity.getString(
                    R.string.meal_price_symbol), price);
            priceText.setText(price);
            priceText.setVisibility(View.VISIBLE);
            // A recycled row may still show another product's count, so it is set from the basket.
            OrderProduct inBasket = OrderingManager.getInstance().hasBasketContains(product);
            addonNumText.setText(inBasket != null ? String.valueOf(inBasket.getQuantity()) : "");
            addonNumText.setVisibility(inBasket != null ? View.VISIBLE : View.INVISIBLE);
            // The minus icon is dimmed to 0.3 alpha when the product is not in the basket and is
            // fully opaque when it is.
            minusIcon.setAlpha(inBasket != null ? 1f : 0.3f);
            // The image is requested at 64dp square converted to pixels, for example 128 by 128 at
            // a display density of 2.0. The same drawable serves as both the placeholder and the
            // error image.
            Glide.with(mActivity).load(product.getImageUrl())
                    .placeholder(com.ralnotra.mcdcoreapp.R.drawable.archus)
                    .dontAnimate()
                    .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            64.0f, mActivity.getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    64.0f, mActivity.getResources().getDisplayMetrics()))
                    .error(com.ralnotra.mcdcoreapp.R.drawable.archus).into(productImage);
        }
    }

    /**
     * Receives the plus and minus taps; it can be assigned directly or through setListener.
     */
    public OnItemListener listener;

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the product together with the row's count view and minus icon, so the
     * handler can update that row directly.
     */
    public interface OnItemListener {
        void addOrderProduct(Product product, McDTextView countView, ImageView minusIcon);
        void removeOrderProduct(Product product, McDTextView countView, ImageView minusIcon);
    }

    /**
     * Gathers the products behind the order product's default ingredients and then its extras, in
     * that order, skipping either list when it is null. A null order product gives an empty list.
     */
    private List<Product> getExtrasIngredients(OrderProduct orderProduct) {
        ArrayList<Product> extrasIngredients = new ArrayList<>();

        if(orderProduct != null) {
            Product associatedProduct = orderProduct.getProduct();
            List<Ingredient> defaultIngredients = associatedProduct.getIngredients();
            if (defaultIngredients != null) {
                for (Ingredient ingredient : defaultIngredients) {
                    extrasIngredients.add(ingredient.getProduct());
                }
            }
            List<Ingredient> extras = associatedProduct.getExtras();
            if (extras != null) {
                for (Ingredient ingredient : extras) {
                    extrasIngredients.add(ingredient.getProduct());
                }
            }
        }
        return extrasIngredients;
    }
}
