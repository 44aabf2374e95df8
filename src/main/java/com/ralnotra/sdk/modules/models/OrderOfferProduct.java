/*
 * Holds one product set of a deal inside an order, together with the order line picked for it, and
 * prices that line under the deal. The set's rule comes from one of two sources: a ProductSets or
 * an OfferProduct. getTotalValue applies that rule's Action to the price of the substitute line
 * when one is set, else to the price of the selected option. State is filled through the setters
 * and travels as a Parcelable through the AppModel field helpers.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.sso.model.Action;
import com.ralnotra.sdk.sso.model.ProductSets;

/**
 * A product set of a deal in an order, with the recipe chosen for it.
 */
public class OrderOfferProduct extends AppModel implements Parcelable {

    private OfferProduct mOfferProduct;
    /**
     * When set, its action is used and mOfferProduct's action is ignored.
     */
    private ProductSets mCrmOfferProduct;
    private OrderProduct mSelectedProductOption;
    /**
     * When set, this line is priced instead of mSelectedProductOption.
     */
    private OrderProduct mSubstituteProduct;

    public OrderOfferProduct() {
    }

    /**
     * Rebuilds the fields with AppModel.readFields for this class; it must stay the mirror of
     * writeToParcel, which passes the same class to writeFields.
     */
    protected OrderOfferProduct(Parcel in) {
        readFields(in, OrderOfferProduct.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, OrderOfferProduct.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate instances and arrays of this type from a Parcel.
     */
    public static final Creator<OrderOfferProduct> CREATOR = new Creator<OrderOfferProduct>() {
        @Override
        public OrderOfferProduct createFromParcel(Parcel source) {
            return new OrderOfferProduct(source);
        }

        @Override
        public OrderOfferProduct[] newArray(int size) {
            return new OrderOfferProduct[size];
        }
    };

    /**
     * What the chosen recipe costs in the deal: its price for the serving, less what the deal's
     * action (of the loyalty backend's product set, else of the ordering backend's) takes off (an
     * amount, a percent, or a set price).
     */
    public double getTotalValue(Order.PriceType priceType) {
        // The substitute wins over the selected option; with neither, the base price is 0.
        OrderProduct chosen = mSubstituteProduct != null ? mSubstituteProduct : mSelectedProductOption;
        double price = chosen == null ? 0 : chosen.getTotalPrice(priceType);
        // With neither a ProductSets nor an OfferProduct, or with no action on the one used, the
        // action is null and the plain price is returned.
        Action action = mCrmOfferProduct != null ? mCrmOfferProduct.getAction()
                : mOfferProduct == null ? null : mOfferProduct.getAction();
        // A type outside the ordinal range of OfferRedemptionType, for example -1 or
        // values().length, returns the plain price before getOfferRedemptionType is reached.
        if (action == null || action.getType() < 0 || action.getType() >= OfferRedemptionType.values().length) {
            return price;
        }
        switch (action.getOfferRedemptionType()) {
            case OFFER_REDEMPTION_TYPE_ABSOLUTE:
                // Price 10 with value 3 gives 7; with value 12 it gives 0, never below.
                return Math.max(0, price - action.getValue());
            case OFFER_REDEMPTION_TYPE_PERCENT:
                // The percent off is capped so the factor can't go negative: price 10 at 20 gives
                // 8, and at 150 gives 0.
                return price * Math.max(0, 100 - action.getValue()) / 100;
            case OFFER_REDEMPTION_TYPE_RELATIVE:
                // The deal's price replaces the line's only when it is lower: price 10 with value
                // 6 gives 6, and with value 12 it stays 10.
                return Math.min(price, action.getValue());
            default:
                return price;
        }
    }

    public OfferProduct getOfferProduct() {
        return mOfferProduct;
    }

    public void setOfferProduct(OfferProduct offerProduct) {
        mOfferProduct = offerProduct;
    }

    public ProductSets getCrmOfferProduct() {
        return mCrmOfferProduct;
    }

    public void setCrmOfferProduct(ProductSets crmOfferProduct) {
        mCrmOfferProduct = crmOfferProduct;
    }

    public OrderProduct getSelectedProductOption() {
        return mSelectedProductOption;
    }

    public void setSelectedProductOption(OrderProduct selectedProductOption) {
        mSelectedProductOption = selectedProductOption;
    }

    public OrderProduct getSubstituteProduct() {
        return mSubstituteProduct;
    }

    public void setSubstituteProduct(OrderProduct substituteProduct) {
        mSubstituteProduct = substituteProduct;
    }
}
