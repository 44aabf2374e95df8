/*
 * Carries one order read from the backend and passes it between Android components as a
 * Parcelable. Both directions of the parcel go through the base model's field helpers, each given
 * OrderView.class, and CREATOR is the entry Android uses to rebuild an instance. The other members
 * only store and return values: no total is computed or checked against the product and promotion
 * lists, and lists and dates are held by reference as given.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import java.util.Date;
import java.util.List;

/**
 * An order as the backend reports it: its lines, promotions, payment and totals.
 */
public class OrderView extends AppModel implements Parcelable {

    private String mOrderId;
    private String mOrderNumber;
    private String mDisplayOrderNumber;
    private String mOrderPaymentId;
    private String mStoreID;
    private String mCheckInCode;
    /**
     * Primitive, so an order with no customer set reads 0 rather than null.
     */
    private long mCustomerId;
    private Date mOrderDate;
    private Date mEstimatedDeliveryTime;
    private List<ProductView> mProducts;
    private List<PromotionView> mPromotionalItems;
    private PaymentCard mPaymentCard;
    /**
     * Cards that each paid part of the order, kept beside the single card in mPaymentCard; null
     * until set.
     */
    private List<PaymentCard> mPartialPaymentCards;
    private boolean mIsLargeOrder;
    /**
     * The amounts are boxed: null means no value was set, which callers must tell apart from 0.0
     * before arithmetic, since unboxing null throws NullPointerException.
     */
    private Double mTotalValue;
    private Double mTotalTax;
    private Double mTotalDue;
    private Double mDeliveryFee;
    private Double mSavings;

    public OrderView() {
    }

    /**
     * Read side of writeToParcel: both name OrderView.class to the base model's helpers, so a
     * change to one call needs the same change to the other.
     */
    protected OrderView(Parcel in) {
        readFields(in, OrderView.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, OrderView.class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild an OrderView from a parcel; without it,
     * reading the order back from an Intent or Bundle fails.
     */
    public static final Creator<OrderView> CREATOR = new Creator<OrderView>() {
        @Override
        public OrderView createFromParcel(Parcel source) {
            return new OrderView(source);
        }

        @Override
        public OrderView[] newArray(int size) {
            // Only allocates the array; every slot starts null.
            return new OrderView[size];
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

    public String getStoreID() {
        return mStoreID;
    }

    public void setStoreID(String storeID) {
        mStoreID = storeID;
    }

    public String getCheckInCode() {
        return mCheckInCode;
    }

    public void setCheckInCode(String checkInCode) {
        mCheckInCode = checkInCode;
    }

    public long getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(long customerId) {
        mCustomerId = customerId;
    }

    public Date getOrderDate() {
        return mOrderDate;
    }

    public void setOrderDate(Date orderDate) {
        // The Date is stored as passed, not copied, so changing that object later changes this
        // order's date.
        mOrderDate = orderDate;
    }

    /** When a delivery order is expected at its address. */
    public Date getEstimatedDeliveryTime() {
        return mEstimatedDeliveryTime;
    }

    public List<ProductView> getProducts() {
        return mProducts;
    }

    public void setProducts(List<ProductView> products) {
        // Keeps the caller's list itself, so later edits to it show through getProducts.
        mProducts = products;
    }

    public List<PromotionView> getPromotionalItems() {
        return mPromotionalItems;
    }

    public void setPromotionalItems(List<PromotionView> promotionalItems) {
        mPromotionalItems = promotionalItems;
    }

    public PaymentCard getPaymentCard() {
        return mPaymentCard;
    }

    public void setPaymentCard(PaymentCard paymentCard) {
        mPaymentCard = paymentCard;
    }

    public List<PaymentCard> getPartialPaymentCards() {
        return mPartialPaymentCards;
    }

    public void setPartialPaymentCards(List<PaymentCard> partialPaymentCards) {
        mPartialPaymentCards = partialPaymentCards;
    }

    public boolean isIsLargeOrder() {
        return mIsLargeOrder;
    }

    public void setIsLargeOrder(boolean isLargeOrder) {
        mIsLargeOrder = isLargeOrder;
    }

    public Double getTotalValue() {
        return mTotalValue;
    }

    public void setTotalValue(Double totalValue) {
        mTotalValue = totalValue;
    }

    public Double getTotalTax() {
        return mTotalTax;
    }

    public void setTotalTax(Double totalTax) {
        mTotalTax = totalTax;
    }

    public Double getTotalDue() {
        return mTotalDue;
    }

    public void setTotalDue(Double totalDue) {
        mTotalDue = totalDue;
    }

    public Double getDeliveryFee() {
        return mDeliveryFee;
    }

    public void setDeliveryFee(Double deliveryFee) {
        mDeliveryFee = deliveryFee;
    }

    public Double getSavings() {
        return mSavings;
    }

    public void setSavings(Double savings) {
        mSavings = savings;
    }
}
