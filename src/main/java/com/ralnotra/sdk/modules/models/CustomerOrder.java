/*
 * Holds a customer's past or saved order as the backend returns it: ids, service mode and delivery
 * flags, time strings, the lines with their offers and promotions, and tax invoice details. It is
 * Parcelable through the shared readFields and writeFields helpers keyed on this class, so the
 * constructor and writeToParcel must name the same class. Times stay the strings received, with no
 * parsing here. The recent-order id has two setters: one takes an Integer, and one parses a
 * string.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import java.util.Date;
import java.util.List;

/**
 * An order of the customer as the backend keeps it (recent orders, favorites).
 */
public class CustomerOrder extends AppModel implements Parcelable {

    private String mOrderId;
    private String mOrderNumber;
    /**
     * An Integer, so an order without a recent-order id stays null rather than 0.
     */
    private Integer mRecentOrderId;
    private String mName;
    /**
     * An Integer, so a missing service mode is null rather than 0.
     */
    private Integer mServiceMode;
    private boolean mDelivery;
    private boolean mDelayedOrder;
    private OrderPrice mOrderPrice;
    /**
     * The times are kept as the backend's strings; callers do any parsing or formatting.
     */
    private String mRequestedPickupTime;
    private String mEstimatedDeliveryTime;
    private String mCompletedTime;
    private String mTimeStamp;
    private String mStoreAddress;
    /**
     * Both the product ids and the full lines are kept, and nothing here keeps them in step.
     */
    private List<Integer> mProductIds;
    private List<CustomerOrderProduct> mProducts;
    private List<OrderOffer> mOrderOffers;
    private List<OrderPromotion> mOrderPromotions;
    /**
     * Extra data for a recent order; null until set.
     */
    private ExtendedRecentOrderData mExtendedData;
    /**
     * A plain int code, so an unset status reads as 0.
     */
    private int mTaxInvoiceStatus;
    private String mTaxInvoiceDownloadURL;

    /**
     * Whether an order's total was zero.
     */
    public enum OrderPrice {
        /**
         * Tells only whether the total was zero, not the amount.
         */
        ZERO, NONZERO
    }

    public CustomerOrder() {
    }

    protected CustomerOrder(Parcel in) {
        // The class key must match the one in writeToParcel, or the fields are read in a different
        // layout.
        readFields(in, CustomerOrder.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, CustomerOrder.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomerOrder> CREATOR = new Creator<CustomerOrder>() {
        @Override
        public CustomerOrder createFromParcel(Parcel source) {
            return new CustomerOrder(source);
        }

        @Override
        public CustomerOrder[] newArray(int size) {
            return new CustomerOrder[size];
        }
    };

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        mOrderNumber = orderNumber;
    }

    public Integer getRecentOrderId() {
        return mRecentOrderId;
    }

    public void setRecentOrderId(Integer recentOrderId) {
        mRecentOrderId = recentOrderId;
    }

    /** The id as the favourites give it (a number). */
    public void setRecentOrderId(String recentOrderId) {
        // Trims before parsing, so " 42 " gives 42. Null gives null, and a non-numeric string
        // makes Integer.valueOf throw NumberFormatException.
        mRecentOrderId = recentOrderId == null ? null : Integer.valueOf(recentOrderId.trim());
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Integer getServiceMode() {
        return mServiceMode;
    }

    public void setServiceMode(Integer serviceMode) {
        mServiceMode = serviceMode;
    }

    public boolean isDelivery() {
        return mDelivery;
    }

    /**
     * The setter of the flag that isDelivery reads.
     */
    public void setIsDelivery(boolean delivery) {
        mDelivery = delivery;
    }

    public boolean isDelayedOrder() {
        return mDelayedOrder;
    }

    public void setDelayedOrder(boolean delayedOrder) {
        mDelayedOrder = delayedOrder;
    }

    public OrderPrice getOrderPrice() {
        return mOrderPrice;
    }

    public void setOrderPrice(OrderPrice orderPrice) {
        mOrderPrice = orderPrice;
    }

    public String getRequestedPickupTime() {
        return mRequestedPickupTime;
    }

    public void setRequestedPickupTime(String requestedPickupTime) {
        mRequestedPickupTime = requestedPickupTime;
    }

    public String getEstimatedDeliveryTime() {
        return mEstimatedDeliveryTime;
    }

    public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
        mEstimatedDeliveryTime = estimatedDeliveryTime;
    }

    public String getCompletedTime() {
        return mCompletedTime;
    }

    public void setCompletedTime(String completedTime) {
        mCompletedTime = completedTime;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        mTimeStamp = timeStamp;
    }

    public String getStoreAddress() {
        return mStoreAddress;
    }

    public void setStoreAddress(String storeAddress) {
        mStoreAddress = storeAddress;
    }

    public List<Integer> getProductIds() {
        return mProductIds;
    }

    public void setProductIds(List<Integer> productIds) {
        mProductIds = productIds;
    }

    public List<CustomerOrderProduct> getProducts() {
        return mProducts;
    }

    public void setProducts(List<CustomerOrderProduct> products) {
        mProducts = products;
    }

    public List<OrderOffer> getOrderOffers() {
        return mOrderOffers;
    }

    public void setOrderOffers(List<OrderOffer> orderOffers) {
        mOrderOffers = orderOffers;
    }

    public List<OrderPromotion> getOrderPromotions() {
        return mOrderPromotions;
    }

    public void setOrderPromotions(List<OrderPromotion> orderPromotions) {
        // Stored as given, so later changes to the caller's list show here.
        mOrderPromotions = orderPromotions;
    }

    public ExtendedRecentOrderData getExtendedData() {
        return mExtendedData;
    }

    public void setExtendedData(ExtendedRecentOrderData extendedData) {
        mExtendedData = extendedData;
    }

    public int getTaxInvoiceStatus() {
        return mTaxInvoiceStatus;
    }

    public void setTaxInvoiceStatus(int taxInvoiceStatus) {
        mTaxInvoiceStatus = taxInvoiceStatus;
    }

    public String getTaxInvoiceDownloadURL() {
        return mTaxInvoiceDownloadURL;
    }

    public void setTaxInvoiceDownloadURL(String taxInvoiceDownloadURL) {
        // The download link exactly as the backend gave it; null when absent.
        mTaxInvoiceDownloadURL = taxInvoiceDownloadURL;
    }
}
