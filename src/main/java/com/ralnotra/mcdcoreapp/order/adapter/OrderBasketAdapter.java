/*
 * Shows the current order's basket as one RecyclerView list: ordered products first, then applied
 * offers in reverse order. getProducts() merges the two lists into a position-keyed map, which
 * getItemCount() and each bind() rebuild on every call. bind() picks a layout mode by the row
 * object's runtime type: PromoProduct, OrderProduct or OrderOffer. Button taps go to the
 * OnItemListener passed to setListener(), except the promo tick, which only flips the promo's
 * activated flag and redraws the list. refresh() swaps in the lists from OrderingManager's current
 * order, so changes made there appear only after it is called.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.PromoProduct;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row uses the single basket-item layout. Product, promo and offer rows differ only in which
 * views each bind branch shows, hides and fills.
 */
@SuppressWarnings({"unchecked", "rawtypes",  "PMD.GodClass"})
public class OrderBasketAdapter extends RecyclerView.Adapter<OrderBasketAdapter.OrderBasketHolder> {

    private static final int ICE_PRODUCT_ID = 200002; //To Ice product id is constant code
    private static final int ORDER_BASKET_PRODUCT = 0;

    // Used to read string resources for price formats and the promo limit label.
    private OrderActivity mActivity;
    // Ordered products, shown at the top of the list. The reference may be null or empty;
    // getProducts() then starts offers at position 0.
    private List<OrderProduct> mOrderProduct;
    // Applied offers, shown after the products in reverse order.
    private List<OrderOffer> mOrderOffer;
    // Receives add, remove, edit and offer-removal taps. It must be set through setListener()
    // before product or offer buttons are tapped, because the click handlers call it without a
    // null check.
    public OnItemListener listener;

    // The lists are stored as given, not copied, so outside changes to them show up at the next
    // bind.
    public OrderBasketAdapter(OrderActivity activity, final List<OrderProduct> product, final List<OrderOffer> offers) {
        mActivity = activity;
        mOrderProduct = product;
        mOrderOffer = offers;
    }

    // Reloads both lists from OrderingManager's current order and redraws every row. The raw List
    // casts take whatever element types the order returns.
    public void refresh() {
        mOrderOffer = (List) OrderingManager.getInstance().getCurrentOrder().getOffers();
        mOrderProduct = (List) OrderingManager.getInstance().getCurrentOrder().getProducts();
        notifyDataSetChanged();
    }

    @Override
    public OrderBasketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ORDER_BASKET_PRODUCT:
                final View offerView = inflater.inflate(R.layout.layout_basket_cart_item, parent, false);
                return new OrderProductViewHolder(offerView);
            default:
                throw new UnsupportedOperationException("ERROR_MESSAGE");
        }
    }

    @Override
    public void onBindViewHolder(OrderBasketHolder holder, int position) {
        // Every holder created here is an OrderProductViewHolder, so this check passes for every
        // row.
        if (holder instanceof OrderProductViewHolder) {
            ((OrderProductViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ORDER_BASKET_PRODUCT;
    }

    // Base holder type named in the adapter's generic signature; it adds nothing to
    // RecyclerView.ViewHolder.
    protected class OrderBasketHolder extends RecyclerView.ViewHolder {

        public OrderBasketHolder(View offerView) {
            super(offerView);
        }
    }

    // One holder per row, reused across row types as the list scrolls. Each bind branch therefore
    // sets the visibility of the views it depends on instead of relying on layout defaults.
    private class OrderProductViewHolder extends OrderBasketHolder {

        /**
         * Text views shared by every row type. Product rows use name, detail, price, quantity and
         * edit; promo and offer rows use name, price and the offer icon.
         */
        McDTextView productName,
                productDetail,
                priceText,
                quantityText,
                editButton,
                offerIcon;

        /**
         * plus and minus change a product's quantity through the listener. offerMinusButton is the
         * tick toggle on promo rows and the remove control on offer rows.
         */
        ImageView plusButton,
                minusButton,
                offerMinusButton;

        /**
         * Parent of the quantity controls, shown only on plain product rows.
         */
        RelativeLayout controlLayout;

        private OrderProductViewHolder(View offerView) {
            super(offerView);

            productName = (McDTextView) offerView.findViewById(R.id.shopping_cart_product_name);
            productDetail = (McDTextView) offerView.findViewById(R.id.shopping_cart_product_item);
            priceText = (McDTextView) offerView.findViewById(R.id.shopping_cart_product_price);
            quantityText = (McDTextView) offerView.findViewById(R.id.shopping_cart_product_quantity);
            offerIcon = (McDTextView) offerView.findViewById(R.id.offer_icon);

            plusButton = (ImageView) offerView.findViewById(R.id.plus);
            minusButton = (ImageView) offerView.findViewById(R.id.minus);
            controlLayout = (RelativeLayout) offerView.findViewById(R.id.product_control_layout);
            offerMinusButton = (ImageView) offerView.findViewById(R.id.offer_minus);

            editButton = (McDTextView) offerView.findViewById(R.id.shopping_cart_product_edit);
        }

        /**
         * Looks up the row object by adapter position in a freshly built map, then fills the views
         * for its type. PromoProduct is tested first, so a PromoProduct object never reaches the
         * OrderProduct branch.
         */
        protected void bind(int position) {
            Object object = OrderBasketAdapter.this.getProducts().get(position);

            if (object instanceof PromoProduct) {
                final PromoProduct promoProduct = (PromoProduct) object;

                // Promo rows hide the quantity controls and edit button and show the gift icon
                // with a tick toggle.
                productDetail.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                offerIcon.setVisibility(View.VISIBLE);
                offerMinusButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);

                offerIcon.setBackgroundResource(R.drawable.icon_gift);

                String promoLimit = "";
                // An out-of-stock promo adds the limit text to its name and greys out and disables
                // the toggle. The else branch re-enables it, because a recycled holder may still
                // carry the disabled state.
                if (promoProduct.isOutOfStock()) {
                    promoLimit = mActivity.getString(R.string.promo_given_limit);
                    offerMinusButton.setEnabled(false);
                    offerMinusButton.setAlpha(0.4F);
                } else {
                    offerMinusButton.setEnabled(true);
                    offerMinusButton.setAlpha(1.0F);
                }

                int quantity = promoProduct.getQuantity();
                double pPrice = promoProduct.getDownTotalPrice(OrderHelper.getOrderPriceType());
                // Unit price is the line total divided by quantity; a zero quantity divides by 1.
                // Example: total 30.0 at quantity 3 gives 10.0 per unit.
                pPrice = pPrice / ((quantity == 0) ? 1 : quantity);
                String price = PriceUtil.numberFormat(OrderHelper.getPrice(pPrice));
                price = String.format(mActivity.getString(R.string.sign_price_symbol), price);
                priceText.setText(price);
                productName.setText(promoProduct.getProduct().getLongName()+promoLimit);
                // Flips only the promo's activated flag and redraws every row. The tick icon
                // chosen below follows that flag on the next bind.
                offerMinusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        promoProduct.setActivated(!promoProduct.isActivated());
                        OrderBasketAdapter.this.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                if (promoProduct.isActivated()) {
                    offerMinusButton.setBackgroundResource(R.drawable.icon_tick_active);
                } else {
                    offerMinusButton.setBackgroundResource(R.drawable.icon_tick_unchecked);
                }
                // For a meal, the detail line joins each ingredient and each selected choice with
                // " + ". Ingredients with quantity above 1 get a count prefix, and any
                // customization text is appended right after the item name.
                if (Product.ProductType.Meal == promoProduct.getProduct().getProductType()) {
                    if (ListUtils.isEmpty(promoProduct.getProduct().getIngredients())
                            && ListUtils.isEmpty(promoProduct.getRealChoices())) {
                        productDetail.setVisibility(View.GONE);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        List<OrderProduct> ingredients = promoProduct.getIngredients();

                        for (OrderProduct orderProduct : ingredients) {
                            String iName = orderProduct.getDisplayName();
                            int iQuantity = orderProduct.getQuantity();
                            if (iQuantity > 1) {
                                sb.append(String.valueOf(iQuantity));
                                sb.append(" ");
                            }
                            sb.append(iName);
                            String customString = ProductHelper.getCustomizationString(orderProduct);
                            if (!customString.isEmpty()) {
                                sb.append(customString);
                            }
                            sb.append(" + ");
                        }

                        List<Choice> choices = promoProduct.getRealChoices();
                        if (!ListUtils.isEmpty(choices)) {
                            for (Choice choice : choices) {
                                OrderProduct orderProduct = choice.getSelection();
                                if (orderProduct != null) {
                                    String iName = orderProduct.getProduct().getLongName();
                                    sb.append(iName);
                                    String customString = ProductHelper.getCustomizationString(orderProduct);
                                    if (!customString.isEmpty()) {
                                        sb.append(customString);
                                    }
                                    sb.append(" + ");
                                }
                            }
                        }

                        productDetail.setVisibility(View.VISIBLE);
                        // Cuts the last two characters, the "+ " of the final separator. Example:
                        // "2 Fries + Coke + " becomes "2 Fries + Coke ". When nothing was
                        // appended, the text is left as it was.
                        if (sb.toString().length() >= 2) {
                            productDetail.setText(sb.toString().substring(0, sb.toString().length() - 2));
                        }
                    }
                }
            } else if (object instanceof OrderProduct) {
                // Plain product rows show the quantity controls and hide the promo and offer
                // widgets.
                controlLayout.setVisibility(View.VISIBLE);
                offerIcon.setVisibility(View.GONE);
                offerMinusButton.setVisibility(View.GONE);

                final OrderProduct orderProduct = (OrderProduct) object;
                Product product = orderProduct.getProduct();

                // quantityText is passed along so the listener can update the shown count
                // directly, without waiting for a rebind.
                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        OrderBasketAdapter.this.listener.addOrderProduct(orderProduct, quantityText);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        OrderBasketAdapter.this.listener.removeOrderProduct(orderProduct, quantityText);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                SpannableStringBuilder text = new SpannableStringBuilder(product.getLongName());
                Map<Integer, OrderProduct> suggestion = orderProduct.getCustomizations();
                // The edit button stays hidden only when the product has no real choices, an empty
                // or null customization map, and no ingredient or extra products from
                // getExtrasIngredients(). If any of these is present, it is shown.
                boolean isOther = ListUtils.isEmpty(orderProduct.getRealChoices()) && (suggestion == null || suggestion.size() <= 0);
                List<Product> products = OrderBasketAdapter.this.getExtrasIngredients(orderProduct);
                isOther = isOther && ListUtils.isEmpty(products);
                if (isOther) {
                    editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        OrderBasketAdapter.this.listener.productEdit(orderProduct);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                productName.setText(text);
                int quantity = orderProduct.getQuantity();
                quantityText.setText(String.valueOf(quantity));
                // Same per-unit division as on promo rows; a zero quantity is treated as 1.
                double pPrice = orderProduct.getDownTotalPrice(OrderHelper.getOrderPriceType());
                pPrice = pPrice / ((quantity == 0) ? 1 : quantity);
                String price = PriceUtil.numberFormat(OrderHelper.getPrice(pPrice));
                price = String.format(mActivity.getString(R.string.sign_price_symbol), price);
                priceText.setText(price);
                priceText.setVisibility(View.VISIBLE);
                // Meals get the joined ingredient and choice summary. Other products show only
                // their customization string, and only when the customization map has entries.
                if (Product.ProductType.Meal == product.getProductType()) {
                    if (ListUtils.isEmpty(orderProduct.getIngredients())
                            && ListUtils.isEmpty(orderProduct.getRealChoices())) {
                        productDetail.setVisibility(View.GONE);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        List<OrderProduct> ingredients = orderProduct.getIngredients();

                        for (OrderProduct op : ingredients) {
                            String iName = op.getDisplayName();
                            int iQuantity = op.getQuantity();
                            if (iQuantity > 1) {
                                sb.append(String.valueOf(iQuantity));
                                sb.append(" ");
                            }
                            sb.append(iName);
                            String customString = ProductHelper.getCustomizationString(op);
                            if (!customString.isEmpty()) {
                                sb.append(customString);
                            }
                            sb.append(" + ");
                        }

                        List<Choice> choices = orderProduct.getRealChoices();
                        if (!ListUtils.isEmpty(choices)) {
                            for (Choice choice : choices) {
                                OrderProduct orderProduct1 = choice.getSelection();
                                if (orderProduct1 != null) {
                                    String iName = orderProduct1.getProduct().getLongName();
                                    sb.append(iName);
                                    String customString = ProductHelper.getCustomizationString(orderProduct1);
                                    if (!customString.isEmpty()) {
                                        sb.append(customString);
                                    }
                                    sb.append(" + ");
                                }
                            }
                        }
                        productDetail.setVisibility(View.VISIBLE);
                        if (sb.toString().length() >= 2) {
                            productDetail.setText(sb.toString().substring(0, sb.toString().length() - 2));
                        }
                    }
                } else {
                    if (suggestion != null && suggestion.size() > 0) {
                        productDetail.setVisibility(View.VISIBLE);
                        productDetail.setText(ProductHelper.getCustomizationString(orderProduct));
                    } else
                        productDetail.setVisibility(View.GONE);
                }
            } else if (object instanceof OrderOffer) {
                final OrderOffer orderOffer = (OrderOffer) object;

                productDetail.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                offerIcon.setVisibility(View.VISIBLE);
                offerMinusButton.setVisibility(View.VISIBLE);
                offerMinusButton.setEnabled(true);
                offerMinusButton.setAlpha(1.0F);
                editButton.setVisibility(View.GONE);

                // Discount of this offer for the current price type, computed from the order's
                // delivery fee and product total.
                double offerPrice = orderOffer.totalDiscountForPriceTypeInBasket(OrderHelper.getOrderPriceType(),
                        OrderingManager.getInstance().getCurrentOrder().getDeliveryFee(),
                        OrderingManager.getInstance().getCurrentOrder().getProductTotalValue());

                // Rounds to one decimal, half up. Example: 3.25 becomes 3.3, and 3.24 becomes 3.2.
                BigDecimal bigDecimal = new BigDecimal(offerPrice).setScale(1,
                        BigDecimal.ROUND_HALF_UP);
                offerPrice = bigDecimal.doubleValue();

                double offerTotal = OrderingManager.getInstance().getCurrentOrder().getOfferTotalValueInBasket();

                String price;

                // Prepaid offers always show their amount with the plain price symbol. Other
                // offers use the minus format and hide the price when the basket's offer total is
                // exactly 0 or the amount is not above 0. So a non-prepaid price is visible only
                // for a positive amount with a non-zero offer total.
                if (orderOffer.getCrmOffer().isPrepaid()) {
                    price = PriceUtil.numberFormat(String.valueOf(offerPrice));
                    price = String.format(mActivity.getString(R.string.sign_price_symbol), price);
                    priceText.setVisibility(View.VISIBLE);
                } else if (offerTotal == 0) {
                    price = PriceUtil.numberFormat(String.valueOf(Math.abs(offerPrice)));
                    price = String.format(mActivity.getString(R.string.minus_price_symbol), price);
                    priceText.setVisibility(View.GONE);
                } else {
                    if (offerPrice > 0) {
                        price = PriceUtil.numberFormat(String.valueOf(offerPrice));
                        price = String.format(mActivity.getString(R.string.sign_price_symbol), price);
                        priceText.setVisibility(View.VISIBLE);
                    } else {
                        price = PriceUtil.numberFormat(String.valueOf(Math.abs(offerPrice)));
                        price = String.format(mActivity.getString(R.string.minus_price_symbol), price);
                        priceText.setVisibility(View.GONE);
                    }
                }
                priceText.setText(price);
                productName.setText(orderOffer.getCrmOffer().getName());
                // On offer rows the same button removes the offer through the listener instead of
                // toggling a flag.
                offerMinusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        OrderBasketAdapter.this.listener.removeOffer(orderOffer);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    // Maps each adapter position to its row object: products at 0..n-1, then offers from n onward.
    // Both bind() and getItemCount() call this, so the map is rebuilt on every call.
    private HashMap<Integer, Object> getProducts() {
        HashMap<Integer, Object> hashMap = new HashMap<>();
        int position = 0;

        if (!ListUtils.isEmpty(mOrderProduct)) {
            // When this loop runs, it leaves position equal to the product count. When there are
            // no products, position stays 0.
            for (position = 0; position < mOrderProduct.size(); position++) {
                hashMap.put(position, mOrderProduct.get(position));
            }
        }

        if (!ListUtils.isEmpty(mOrderOffer)) {
            if (!ListUtils.isEmpty(mOrderProduct)) {
                position = mOrderProduct.size();
            }
            // offers follow the products, in reverse order
            for (int i = position; i < position + mOrderOffer.size(); i++) {
                // Reverses the offer list. With 2 products and 3 offers, positions 2, 3 and 4 get
                // offers 2, 1 and 0, so the last offer is listed first.
                hashMap.put(i, mOrderOffer.get(position + mOrderOffer.size() - i - 1));
            }
        }
        return hashMap;
    }

    @Override
    public int getItemCount() {
        // Counts the products plus the offers; a null or empty list adds nothing.
        return getProducts().size();
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    // Callbacks for basket row actions. Quantity and edit actions pass the OrderProduct; offer
    // removal passes the OrderOffer.
    public interface OnItemListener {
        void addOrderProduct(OrderProduct orderProduct, McDTextView quantityText);

        void removeOrderProduct(OrderProduct orderProduct, McDTextView quantityText);

        void removeOffer(OrderOffer orderOffer);

        void productEdit(OrderProduct orderProduct);
    }

    // Collects the Product of each ingredient and then each extra of the order product's base
    // product. A null order product or null lists give an empty list. bind() uses only whether the
    // result is empty, to decide whether the edit button is shown.
    private List<Product> getExtrasIngredients(OrderProduct orderProduct) {
        List products = new ArrayList();
        if (orderProduct != null) {
            Product product = orderProduct.getProduct();
            List<Ingredient> ingredients = product.getIngredients();
            if (ingredients != null) {
                for (Ingredient ingredient : ingredients) {
                    products.add(ingredient.getProduct());
                }
            }

            List<Ingredient> extras = product.getExtras();
            if (extras != null) {
                for (Ingredient ingredient : extras) {
                    products.add(ingredient.getProduct());
                }
            }
        }
        return products;
    }

}
