/*
 * Carries the backend's reply to an order step: totals, codes and numbers for the order, and the
 * OrderView it returned. It also holds the fields a pay app needs, and lists of product codes and
 * promotion ids rejected for each kind of problem. Replies from check-in and checkout are built
 * from an OrderView by the two factories, with checkout adding the estimated delivery time to what
 * check-in copies; other replies are filled through setters. Most values are boxed or lists so
 * that absent data stays null, and the object travels as a Parcelable through the AppModel field
 * helpers.
 */
package com.ralnotra.sdk.modules.models;

import android.util.SparseIntArray;
import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import java.util.Date;
import java.util.List;

/**
 * The backend's answer to an order (totalize, prepare payment, check-in, checkout): the totals, the order as it saw it, and the problems it found (by product code or promotion id).
 */
public class OrderResponse extends AppModel implements Parcelable {

    /**
     * Starts at 0; the factories never set it.
     */
    private int mErrorCode;
    private String mDisplayOrderNumber;
    private String mOrderPaymentId;
    private String mCheckInCode;
    /**
     * Kept as the name of a PointOfDistribution constant; getPOD turns it back into the enum.
     */
    private String mPOD;
    /**
     * The ordinal of Order.PriceType, or null when not set.
     */
    private Integer mPriceType;
    /**
     * Boxed so that a total the reply didn't carry stays null instead of 0.
     */
    private Double mTotalValue;
    private Double mTotalDue;
    private Double mTotalTax;
    private Double mDeliveryFee;
    private String mDeliveryFeePLU;
    private Date mEstimatedDeliveryTime;
    /**
     * Null when nothing was said about the CVV, as opposed to an explicit false.
     */
    private Boolean mRequiresCVV;
    /**
     * Primitive, so it reads false when never set.
     */
    private boolean mPriceChanged;
    private String mTn;
    private String mTransId;
    private OrderView mOrderView;
    /**
     * What the payment preparation gives the pay app: the messaging app's pay request (appId,
     * noncestr, partnerId, prepayid, package, timeStamp, sign) or the wallet app's order
     * (bizContent, partnerId, sellerId, merchantPrivateKey, notifyUrl, alipayStoreId).
     */
    private String mAppId;
    private String mNoncestr;
    private String mPartnerId;
    private String mPrepayid;
    private String mPackage;
    private String mTimeStamp;
    private String mSign;
    private String mBizContent;
    private String mSellerId;
    private String mMerchantPrivateKey;
    private String mNotifyUrl;
    private String mAlipayStoreId;
    /**
     * Product codes found out of stock, unavailable, or restricted by time, day part or
     * non-coinciding times; each list stays null when none was set.
     */
    private List<Integer> mProductsOutOfStock;
    private List<Integer> mProductsUnavailable;
    private List<Integer> mProductsTimeRestriction;
    private List<Integer> mProductItemTimeRestriction;
    private List<Integer> mProductItemDayPartRestriction;
    private List<Integer> mProductItemNotCoincideRestriction;
    /**
     * Map one integer to another for restricted products and deals; both stay null unless set.
     */
    private SparseIntArray mOtherRestrictedProducts;
    private SparseIntArray mOtherRestrictedDeals;
    /**
     * Promotion ids, one list per reason a promotion was refused or could not apply; null when
     * none was set.
     */
    private List<Integer> mPromotionsError;
    private List<Integer> mPromotionsExpired;
    private List<Integer> mPromotionsInvalidDateTime;
    private List<Integer> mPromotionsNotAvailable;
    private List<Integer> mPromotionsNotEffective;
    private List<Integer> mPromotionsRedeemed;
    private List<Integer> mPromotionsTimeRestriction;
    private List<Integer> mPromotionsProductOutOfStock;
    private List<Integer> mPromotionsProductUnavailable;
    private List<Integer> mPromotionsProductItemTimeRestriction;
    private List<Integer> mPromotionsProductItemDayPartRestriction;
    private List<Integer> mPromotionsProductItemNotCoincideRestriction;

    /**
     * The answer made from the order view of a check-in.
     */
    public static OrderResponse fromCheckin(OrderView view) {
        // A null view still gives a response, with every field unset, instead of failing.
        OrderResponse response = new OrderResponse();
        response.setOrderView(view);
        if (view != null) {
            response.setDisplayOrderNumber(view.getDisplayOrderNumber());
            response.setOrderPaymentId(view.getOrderPaymentId());
            response.setCheckInCode(view.getCheckInCode());
            // The totals are taken over as the view holds them, so a total missing there stays
            // missing here.
            response.setTotalValue(view.getTotalValue());
            response.setTotalTax(view.getTotalTax());
            response.setTotalDue(view.getTotalDue());
            response.setDeliveryFee(view.getDeliveryFee());
        }
        return response;
    }

    /**
     * The answer made from the order view of a checkout.
     */
    public static OrderResponse fromCheckout(OrderView view) {
        // Starts from the check-in copy so both paths fill the same fields, then adds only the
        // delivery time.
        OrderResponse response = fromCheckin(view);
        if (view != null) {
            response.setEstimatedDeliveryTime(view.getEstimatedDeliveryTime());
        }
        return response;
    }

    public OrderResponse() {
    }

    /**
     * Reads back what writeToParcel writes, both through the AppModel helpers for this class.
     */
    protected OrderResponse(Parcel in) {
        readFields(in, OrderResponse.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, OrderResponse.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate responses and arrays of them from a Parcel.
     */
    public static final Creator<OrderResponse> CREATOR = new Creator<OrderResponse>() {
        @Override
        public OrderResponse createFromParcel(Parcel source) {
            return new OrderResponse(source);
        }

        @Override
        public OrderResponse[] newArray(int size) {
            return new OrderResponse[size];
        }
    };

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getDisplayOrderNumber() {
        return mDisplayOrderNumber;
    }

    public void setDisplayOrderNumber(String displayOrderNumber) {
        mDisplayOrderNumber = displayOrderNumber;
    }

    public String getOrderPaymentId() {
        return mOrderPaymentId;
    }

    public void setOrderPaymentId(String orderPaymentId) {
        mOrderPaymentId = orderPaymentId;
    }

    public String getCheckInCode() {
        return mCheckInCode;
    }

    public void setCheckInCode(String checkInCode) {
        mCheckInCode = checkInCode;
    }

    /** The point of distribution the order was checked in at (its name), or null. */
    public PointOfDistribution getPOD() {
        // An unset name gives null without calling valueOf.
        if (mPOD == null) {
            return null;
        }
        try {
            // valueOf needs the exact constant name, case included; any other text throws
            // IllegalArgumentException, which is caught below so the result is null.
            return PointOfDistribution.valueOf(mPOD);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setPOD(String pOD) {
        mPOD = pOD;
    }

    /** The order's price type, kept as its number (Undefined 0, EatIn 1, TakeOut 2, Delivery 3). */
    public void setPriceType(Order.PriceType priceType) {
        // Stores the ordinal, so reordering the constants of Order.PriceType changes what a stored
        // number means; null clears the value.
        mPriceType = priceType == null ? null : priceType.ordinal();
    }

    public Integer getPriceType() {
        return mPriceType;
    }

    /**
     * Takes the number as given, without checking it against the enum.
     */
    public void setPriceType(Integer priceType) {
        mPriceType = priceType;
    }

    public Double getTotalValue() {
        return mTotalValue;
    }

    public void setTotalValue(Double totalValue) {
        mTotalValue = totalValue;
    }

    public Double getTotalDue() {
        return mTotalDue;
    }

    public void setTotalDue(Double totalDue) {
        mTotalDue = totalDue;
    }

    public Double getTotalTax() {
        return mTotalTax;
    }

    public void setTotalTax(Double totalTax) {
        mTotalTax = totalTax;
    }

    public Double getDeliveryFee() {
        return mDeliveryFee;
    }

    public void setDeliveryFee(Double deliveryFee) {
        mDeliveryFee = deliveryFee;
    }

    public String getDeliveryFeePLU() {
        return mDeliveryFeePLU;
    }

    public void setDeliveryFeePLU(String deliveryFeePLU) {
        mDeliveryFeePLU = deliveryFeePLU;
    }

    public Date getEstimatedDeliveryTime() {
        return mEstimatedDeliveryTime;
    }

    public void setEstimatedDeliveryTime(Date estimatedDeliveryTime) {
        mEstimatedDeliveryTime = estimatedDeliveryTime;
    }

    public Boolean getRequiresCVV() {
        return mRequiresCVV;
    }

    public void setRequiresCVV(Boolean requiresCVV) {
        mRequiresCVV = requiresCVV;
    }

    /**
     * Reads false unless a setter sets it.
     */
    public boolean getPriceChanged() {
        return mPriceChanged;
    }

    public void setPriceChanged(boolean priceChanged) {
        mPriceChanged = priceChanged;
    }

    public String getTn() {
        return mTn;
    }

    public void setTn(String tn) {
        mTn = tn;
    }

    public String getTransId() {
        return mTransId;
    }

    public void setTransId(String transId) {
        mTransId = transId;
    }

    /**
     * The order as the backend returned it; null when the response was made from a null view.
     */
    public OrderView getOrderView() {
        return mOrderView;
    }

    public void setOrderView(OrderView orderView) {
        mOrderView = orderView;
    }

    /**
     * Returns the list held, not a copy, or null when no list was set.
     */
    public List<Integer> getProductsOutOfStock() {
        return mProductsOutOfStock;
    }

    public void setProductsOutOfStock(List<Integer> productsOutOfStock) {
        mProductsOutOfStock = productsOutOfStock;
    }

    public List<Integer> getProductsUnavailable() {
        return mProductsUnavailable;
    }

    public void setProductsUnavailable(List<Integer> productsUnavailable) {
        mProductsUnavailable = productsUnavailable;
    }

    public List<Integer> getProductsTimeRestriction() {
        return mProductsTimeRestriction;
    }

    public void setProductsTimeRestriction(List<Integer> productsTimeRestriction) {
        mProductsTimeRestriction = productsTimeRestriction;
    }

    public List<Integer> getProductItemTimeRestriction() {
        return mProductItemTimeRestriction;
    }

    public void setProductItemTimeRestriction(List<Integer> productItemTimeRestriction) {
        mProductItemTimeRestriction = productItemTimeRestriction;
    }

    public List<Integer> getProductItemDayPartRestriction() {
        return mProductItemDayPartRestriction;
    }

    public void setProductItemDayPartRestriction(List<Integer> productItemDayPartRestriction) {
        mProductItemDayPartRestriction = productItemDayPartRestriction;
    }

    public List<Integer> getProductItemNotCoincideRestriction() {
        return mProductItemNotCoincideRestriction;
    }

    public void setProductItemNotCoincideRestriction(List<Integer> productItemNotCoincideRestriction) {
        mProductItemNotCoincideRestriction = productItemNotCoincideRestriction;
    }

    /**
     * The same SparseIntArray that was set, not a copy.
     */
    public SparseIntArray getOtherRestrictedProducts() {
        return mOtherRestrictedProducts;
    }

    public void setOtherRestrictedProducts(SparseIntArray otherRestrictedProducts) {
        mOtherRestrictedProducts = otherRestrictedProducts;
    }

    public SparseIntArray getOtherRestrictedDeals() {
        return mOtherRestrictedDeals;
    }

    public void setOtherRestrictedDeals(SparseIntArray otherRestrictedDeals) {
        mOtherRestrictedDeals = otherRestrictedDeals;
    }

    /**
     * Each promotion getter returns the list held, or null when none was set.
     */
    public List<Integer> getPromotionsError() {
        return mPromotionsError;
    }

    public void setPromotionsError(List<Integer> promotionsError) {
        mPromotionsError = promotionsError;
    }

    public List<Integer> getPromotionsExpired() {
        return mPromotionsExpired;
    }

    public void setPromotionsExpired(List<Integer> promotionsExpired) {
        mPromotionsExpired = promotionsExpired;
    }

    public List<Integer> getPromotionsInvalidDateTime() {
        return mPromotionsInvalidDateTime;
    }

    public void setPromotionsInvalidDateTime(List<Integer> promotionsInvalidDateTime) {
        mPromotionsInvalidDateTime = promotionsInvalidDateTime;
    }

    public List<Integer> getPromotionsNotAvailable() {
        return mPromotionsNotAvailable;
    }

    public void setPromotionsNotAvailable(List<Integer> promotionsNotAvailable) {
        mPromotionsNotAvailable = promotionsNotAvailable;
    }

    public List<Integer> getPromotionsNotEffective() {
        return mPromotionsNotEffective;
    }

    public void setPromotionsNotEffective(List<Integer> promotionsNotEffective) {
        mPromotionsNotEffective = promotionsNotEffective;
    }

    public List<Integer> getPromotionsRedeemed() {
        return mPromotionsRedeemed;
    }

    public void setPromotionsRedeemed(List<Integer> promotionsRedeemed) {
        mPromotionsRedeemed = promotionsRedeemed;
    }

    public List<Integer> getPromotionsTimeRestriction() {
        return mPromotionsTimeRestriction;
    }

    public void setPromotionsTimeRestriction(List<Integer> promotionsTimeRestriction) {
        mPromotionsTimeRestriction = promotionsTimeRestriction;
    }

    public List<Integer> getPromotionsProductOutOfStock() {
        return mPromotionsProductOutOfStock;
    }

    public void setPromotionsProductOutOfStock(List<Integer> promotionsProductOutOfStock) {
        mPromotionsProductOutOfStock = promotionsProductOutOfStock;
    }

    public List<Integer> getPromotionsProductUnavailable() {
        return mPromotionsProductUnavailable;
    }

    public void setPromotionsProductUnavailable(List<Integer> promotionsProductUnavailable) {
        mPromotionsProductUnavailable = promotionsProductUnavailable;
    }

    public List<Integer> getPromotionsProductItemTimeRestriction() {
        return mPromotionsProductItemTimeRestriction;
    }

    public void setPromotionsProductItemTimeRestriction(List<Integer> promotionsProductItemTimeRestriction) {
        mPromotionsProductItemTimeRestriction = promotionsProductItemTimeRestriction;
    }

    public List<Integer> getPromotionsProductItemDayPartRestriction() {
        return mPromotionsProductItemDayPartRestriction;
    }

    public void setPromotionsProductItemDayPartRestriction(List<Integer> promotionsProductItemDayPartRestriction) {
        mPromotionsProductItemDayPartRestriction = promotionsProductItemDayPartRestriction;
    }

    public List<Integer> getPromotionsProductItemNotCoincideRestriction() {
        return mPromotionsProductItemNotCoincideRestriction;
    }

    public void setPromotionsProductItemNotCoincideRestriction(List<Integer> promotionsProductItemNotCoincideRestriction) {
        mPromotionsProductItemNotCoincideRestriction = promotionsProductItemNotCoincideRestriction;
    }

    /**
     * The pay request fields have getters only in this class; each is null unless filled.
     */
    public String getAppId() {
        return mAppId;
    }

    public String getNoncestr() {
        return mNoncestr;
    }

    public String getPartnerId() {
        return mPartnerId;
    }

    public String getPrepayid() {
        return mPrepayid;
    }

    public String getPackage() {
        return mPackage;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public String getSign() {
        return mSign;
    }

    public String getBizContent() {
        return mBizContent;
    }

    public String getSellerId() {
        return mSellerId;
    }

    public String getMerchantPrivateKey() {
        return mMerchantPrivateKey;
    }

    public String getNotifyUrl() {
        return mNotifyUrl;
    }

    /**
     * Last of the wallet app's order fields; like every pay field here, it is only read, never
     * set, by this class.
     */
    public String getAlipayStoreId() {
        return mAlipayStoreId;
    }
}
