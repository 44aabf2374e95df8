/*
 * Binds a deal from either the ordering backend (Offer) or the loyalty backend (OfferInfo) to one
 * OrderOfferProduct per product set, and computes what the deal is worth. With preselect, the two
 * static factories queue every single-option set for a catalog lookup. The private preselect then
 * starts all lookups and counts their answers with an AsyncCounter sized to the queue. The
 * counter's listener passes on the order offer, or null with the exception. All discount methods
 * route to one private calculation that sums the chosen items, then applies the order discount or
 * the delivery fee.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.ProductSets;
import java.util.ArrayList;
import java.util.List;

/**
 * A deal put into an order: the deal (of the ordering backend or of the loyalty backend) and its product sets with the recipes chosen for them, and what the backend said about it.
 */
public class OrderOffer extends AppModel implements Parcelable {

    /**
     * Takes precedence over mCrmOffer in discount when both are set.
     */
    private Offer mOffer;
    private OfferInfo mCrmOffer;
    /**
     * Holds one entry per product set, in the deal's order; discount sums their values.
     */
    private List<OrderOfferProduct> mOrderOfferProducts = new ArrayList<OrderOfferProduct>();
    private boolean mDealExpired;
    private boolean mDealInvalidDateTime;
    private boolean mDealNotEffective;
    private boolean mDealRedeemed;
    private boolean mDealServerError;
    private boolean mDealUnavailableAtStore;

    /**
     * The deal in an order; with preselect, a product set that offers one recipe only gets it
     * chosen (the recipe read from the catalog). The listener gets the order offer when all is done.
     */
    public static void createOrderOffer(Offer offer, boolean preselect, OrderingModule orderingModule, AsyncListener<OrderOffer> listener) {
        OrderOffer orderOffer = new OrderOffer();
        orderOffer.setOffer(offer);
        // pending and codes are parallel lists: codes.get(i) is the product code for
        // pending.get(i).
        List<OrderOfferProduct> pending = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        if (offer != null && offer.getProductSets() != null) {
            for (OfferProduct productSet : offer.getProductSets()) {
                OrderOfferProduct offerProduct = new OrderOfferProduct();
                offerProduct.setOfferProduct(productSet);
                orderOffer.getOrderOfferProducts().add(offerProduct);
                List<OfferProductOption> options = productSet.getProducts();
                // Example: a set with options [A] is queued to receive A, and a set with [A, B] is
                // left unchosen.
                if (preselect && options != null && options.size() == 1) {
                    pending.add(offerProduct);
                    codes.add(options.get(0).getProductCode());
                }
            }
        }
        // Runs in every case, even with an empty queue or a null deal; the listener hears back
        // only through it.
        preselect(orderOffer, pending, codes, orderingModule, listener);
    }

    /**
     * As {@link #createOrderOffer}, for a deal of the loyalty backend.
     */
    public static void createCrmOrderOffer(OfferInfo offer, boolean preselect, OrderingModule orderingModule, AsyncListener<OrderOffer> listener) {
        OrderOffer orderOffer = new OrderOffer();
        orderOffer.setCrmOffer(offer);
        List<OrderOfferProduct> pending = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        if (offer != null && offer.getProductSetes() != null) {
            for (ProductSets productSet : offer.getProductSetes()) {
                OrderOfferProduct offerProduct = new OrderOfferProduct();
                offerProduct.setCrmOfferProduct(productSet);
                orderOffer.getOrderOfferProducts().add(offerProduct);
                List<OfferProductOption> options = productSet.getProducts();
                if (preselect && options.size() == 1) {
                    pending.add(offerProduct);
                    codes.add(options.get(0).getProductCode());
                }
            }
        }
        preselect(orderOffer, pending, codes, orderingModule, listener);
    }

    private static void preselect(final OrderOffer orderOffer, final List<OrderOfferProduct> pending, List<String> codes,
                                  OrderingModule orderingModule, final AsyncListener<OrderOffer> listener) {
        // Sized to the queue. Its listener gets the order offer when no exception is passed, and
        // null otherwise.
        final AsyncCounter<Boolean> counter = new AsyncCounter<>(pending.size(), new AsyncListener<List<Boolean>>() {
            @Override
            public void onResponse(List<Boolean> done, AsyncToken token, AsyncException exception) {
                listener.onResponse(exception == null ? orderOffer : null, token, exception);
            }
        });
        for (int i = 0; i < pending.size(); i++) {
            final OrderOfferProduct offerProduct = pending.get(i);
            // Each answer is tied back to its own set through the final offerProduct captured in
            // each iteration.
            orderingModule.getProductForExternalId(codes.get(i), new AsyncListener<Product>() {
                @Override
                public void onResponse(Product product, AsyncToken token, AsyncException exception) {
                    if (exception != null) {
                        counter.error(exception);
                    } else {
                        // A lookup that finds nothing leaves the set unchosen but still counts as
                        // a success.
                        if (product != null) {
                            offerProduct.setSelectedProductOption(OrderProduct.createProduct(product, 1));
                        }
                        counter.success(Boolean.TRUE);
                    }
                }
            });
        }
    }

    public OrderOffer() {
    }

    /**
     * Must read the parcel the same way writeToParcel writes it. Both go through AppModel with
     * OrderOffer.class.
     */
    protected OrderOffer(Parcel in) {
        readFields(in, OrderOffer.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, OrderOffer.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderOffer> CREATOR = new Creator<OrderOffer>() {
        @Override
        public OrderOffer createFromParcel(Parcel source) {
            return new OrderOffer(source);
        }

        @Override
        public OrderOffer[] newArray(int size) {
            return new OrderOffer[size];
        }
    };

    /**
     * The deal's value for a serving: its product sets' recipes at the deal's price (a product
     * deal's price, above 0), less its order discount (an amount, or a percent of the order's price
     * over the limit; an order deal alone gives it as a value below 0); a delivery deal without an
     * order discount takes the delivery fee off.
     */
    public double totalDiscountForPriceType(Order.PriceType priceType, double deliveryFee, double priceOverLimit) {
        return discount(priceType, deliveryFee, priceOverLimit);
    }

    /**
     * The value of the deal when no order price is known: an amount-off order discount counts
     * in full, a percent one not at all.
     */
    public double totalDiscountForPriceType(Order.PriceType priceType, double deliveryFee) {
        return discount(priceType, deliveryFee, null);
    }

    /**
     * The value of the deal in the basket, its order discount against the basket's product total.
     */
    public double totalDiscountForPriceTypeInBasket(Order.PriceType priceType, double deliveryFee, double productTotalValue) {
        return discount(priceType, deliveryFee, productTotalValue);
    }

    /**
     * With chosen items worth 5, an amount-off of 3 and an order price of 10 give 5 - min(3, 15) =
     * 2. A 10 percent discount with an order price of 20 gives 5 - 25 * 10 / 100 = 2.5. With no
     * items, an amount of 3 and no order price, it gives -3.
     */
    private double discount(Order.PriceType priceType, double deliveryFee, Double priceOverLimit) {
        double discount = 0;
        for (OrderOfferProduct product : mOrderOfferProducts) {
            discount += product.getTotalValue(priceType);
        }
        double orderDiscount = 0;
        OfferRedemptionType type = null;
        boolean delivery = false;
        if (mOffer != null) {
            // A null order discount on mOffer counts as 0.
            orderDiscount = mOffer.getOrderDiscount() == null ? 0 : mOffer.getOrderDiscount();
            type = mOffer.getOrderDiscountType();
            delivery = mOffer.isDeliveryOffer();
        } else if (mCrmOffer != null) {
            orderDiscount = mCrmOffer.getOrderDiscount();
            type = mCrmOffer.getOrderDiscountType();
            delivery = mCrmOffer.isDeliveryOffer();
        }
        // Only a positive discount of type ABSOLUTE or PERCENT is applied here. A RELATIVE or
        // UNUSED type, or a discount of 0, falls through to the delivery branch.
        if (orderDiscount > 0 && type == OfferRedemptionType.OFFER_REDEMPTION_TYPE_ABSOLUTE) {
            // With an order price, the amount is capped at that price plus the items' value, never
            // below 0. Example: amount 3, price -1 and items 2 take off min(3, max(0, 1)) = 1.
            discount -= priceOverLimit == null ? orderDiscount : Math.min(orderDiscount, Math.max(0, priceOverLimit + discount));
        } else if (orderDiscount > 0 && type == OfferRedemptionType.OFFER_REDEMPTION_TYPE_PERCENT) {
            if (priceOverLimit == null) {
                // With no order price the percent part is skipped, and the items' sum is returned
                // as it is.
                return discount;
            }
            discount -= Math.max(0, priceOverLimit + discount) * orderDiscount / 100;
        } else if (delivery) {
            // Reached only when no order discount applied: a delivery deal takes off the whole
            // fee, so items of 5 with a fee of 2 give 3.
            discount -= deliveryFee;
        }
        return discount;
    }

    public Offer getOffer() {
        return mOffer;
    }

    public void setOffer(Offer offer) {
        mOffer = offer;
    }

    public OfferInfo getCrmOffer() {
        return mCrmOffer;
    }

    public void setCrmOffer(OfferInfo crmOffer) {
        mCrmOffer = crmOffer;
    }

    public List<OrderOfferProduct> getOrderOfferProducts() {
        return mOrderOfferProducts;
    }

    public void setOrderOfferProducts(List<OrderOfferProduct> orderOfferProducts) {
        // Replaces the list itself, and discount reads whatever list is set here.
        mOrderOfferProducts = orderOfferProducts;
    }

    public boolean isDealExpired() {
        return mDealExpired;
    }

    public void setDealExpired(boolean dealExpired) {
        mDealExpired = dealExpired;
    }

    public boolean isDealInvalidDateTime() {
        return mDealInvalidDateTime;
    }

    public void setDealInvalidDateTime(boolean dealInvalidDateTime) {
        mDealInvalidDateTime = dealInvalidDateTime;
    }

    public boolean isDealNotEffective() {
        return mDealNotEffective;
    }

    public void setDealNotEffective(boolean dealNotEffective) {
        mDealNotEffective = dealNotEffective;
    }

    public boolean isDealRedeemed() {
        return mDealRedeemed;
    }

    public void setDealRedeemed(boolean dealRedeemed) {
        mDealRedeemed = dealRedeemed;
    }

    public boolean isDealServerError() {
        return mDealServerError;
    }

    public void setDealServerError(boolean dealServerError) {
        mDealServerError = dealServerError;
    }

    public boolean isDealUnavailableAtStore() {
        return mDealUnavailableAtStore;
    }

    public void setDealUnavailableAtStore(boolean dealUnavailableAtStore) {
        mDealUnavailableAtStore = dealUnavailableAtStore;
    }
}
