/*
 * Mutable bean that gathers one order's display and tracking data. It holds SDK objects
 * (CustomerOrder, Order, DeliveryStatusResponse), summary values such as the first item name, item
 * count, price and status, store name and address, and timing strings. It also holds payments and
 * recent products. Every accessor reads or writes one field with no check or conversion, so nulls
 * and out-of-range numbers pass through unchanged. The fields are declared below the accessors.
 * mSortByDate is the only field held as a Date; mTimeDownloaded is a long, and the other times are
 * strings.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.DeliveryStatusResponse;
import com.ralnotra.sdk.modules.models.ExtendedDataOrderPayments;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderProduct;
import com.ralnotra.sdk.modules.models.Order;

import java.util.Date;
import java.util.List;

public class AllOrderData {

    private String mOrderRemark;

    /**
     * Unlike the other accessors, these two keep the field's m prefix in their names
     * (getmOrderRemark), so renaming them changes the public API that callers use.
     */
    public String getmOrderRemark() {
        return mOrderRemark;
    }

    public void setmOrderRemark(String mOrderRemark) {
        this.mOrderRemark = mOrderRemark;
    }

    public void setIsDelivery(boolean isDelivery){
        mIsDelivery = isDelivery;
    }

    public boolean isDelivery()
    {
        return mIsDelivery;
    }

    public void setOrderStatus(int orderStatus)
    {
        mOrderStatus = orderStatus;
    }

    /**
     * The status is a bare int with no range check; an order whose status was never set reads as
     * 0.
     */
    public int getOrderStatus()
    {
        return mOrderStatus;
    }

    public void setFirstItemName(String itemName)
    {
        mFirstItemName = itemName;
    }

    public String getFirstItemName()
    {
        return mFirstItemName;
    }

    public void setNumItems(int numItems)
    {
        mNumItems = numItems;
    }

    public int getNumItems()
    {
        return mNumItems;
    }

    public void setEstimatedDeliveryTime(String estimatedDeliveryTime)
    {
        mEstimatedDeliveryTime = estimatedDeliveryTime;
    }

    public String getEstimatedDeliveryTime()
    {
        return mEstimatedDeliveryTime;
    }

    /**
     * The price is held as a double, so amounts carry binary floating-point rounding; no currency
     * or formatting is applied here.
     */
    public void setOrderPrice(double orderPrice)
    {
        mOrderPrice = orderPrice;
    }

    public double getOrderPrice()
    {
        return mOrderPrice;
    }

    /**
     * The unit and epoch of this long are decided by the caller; nothing here checks them.
     */
    public void setTimeDownloaded(long lTimeDownloaded)
    {
        mTimeDownloaded = lTimeDownloaded;
    }

    public long getTimeDownloaded()
    {
        return mTimeDownloaded;
    }

    public void setCustomerOrder(CustomerOrder customerOrder)
    {
        mCustomerOrder = customerOrder;
    }

    public CustomerOrder getCustomerOrder()
    {
        return mCustomerOrder;
    }

    public void setDeliveryStatusResponse(DeliveryStatusResponse deliveryStatusResponse)
    {
        mDeliveryStatusResponse = deliveryStatusResponse;
    }

    public DeliveryStatusResponse getDeliveryStatusResponse()
    {
        return mDeliveryStatusResponse;
    }

    public void setOrder(Order order)
    {
        mOrder = order;
    }

    public Order getOrder()
    {
        return mOrder;
    }

    public void setCreationTime(String time)
    {
        mCreationTime = time;
    }

    public String getCreationTime()
    {
        return mCreationTime;
    }

    /**
     * The Date reference is stored as given, so later changes to that Date object show through
     * getSortByDate.
     */
    public void setSortByDate(Date time)
    {
        mSortByDate = time;
    }

    public Date getSortByDate()
    {
        return mSortByDate;
    }

    public void setCompletedTime(String time)
    {
        mCompletedTime = time;
    }

    public String getCompletedTime()
    {
        return mCompletedTime;
    }

    public List<ExtendedRecentOrderProduct> getRecentOrderProducts() {
        return mRecentOrderProducts;
    }

    /**
     * The list reference itself is stored, so edits made through the getter or by the caller
     * change the same list.
     */
    public void setRecentOrderProducts(List<ExtendedRecentOrderProduct> mRecentOrderProducts) {
        this.mRecentOrderProducts = mRecentOrderProducts;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public void setStoreName(String storeName) {
        this.mStoreName = storeName;
    }

    public String getStoreAddress() {
        return mStoreAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.mStoreAddress = storeAddress;
    }

    public boolean isDelayedOrder() {
        return isDelayedOrder;
    }

    public void setDelayedOrder(boolean delayedOrder) {
        isDelayedOrder = delayedOrder;
    }

    public String getRequestedPickupTime() {
        return mRequestedPickupTime;
    }

    public void setRequestedPickupTime(String requestedPickupTime) {
        this.mRequestedPickupTime = requestedPickupTime;
    }

    /**
     * All of these String fields start as null until their setters run.
     */
    private String mFirstItemName, mEstimatedDeliveryTime, mCreationTime,mRequestedPickupTime,mStoreName,mStoreAddress;
    /**
     * Until a setter runs, these primitives hold 0, 0.0 or false. An unset order is therefore
     * indistinguishable from one that is zero-priced, has status 0, holds no items and is not for
     * delivery.
     */
    private double mOrderPrice;
    private long mTimeDownloaded;
    private boolean mIsDelivery;
    private int mOrderStatus;
    private int mNumItems;
    private String mCompletedTime;
    private List<ExtendedRecentOrderProduct> mRecentOrderProducts;
    private boolean isDelayedOrder;
    private String mOrderNumber;
    private List<ExtendedDataOrderPayments> orderPayments;
    /**
     * mPriceType is a bare int code; this class neither defines nor checks its values.
     */
    private int mPriceType;
    private boolean isPrepaid;

    private Date mSortByDate;

    /**
     * These SDK objects are kept by reference next to the flattened summary fields; nothing here
     * keeps the two in step.
     */
    private CustomerOrder mCustomerOrder;
    private DeliveryStatusResponse mDeliveryStatusResponse;
    private Order mOrder;

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.mOrderNumber = orderNumber;
    }

    public List<ExtendedDataOrderPayments> getOrderPayments() {
        return orderPayments;
    }

    /**
     * The payments list is stored by reference, like the recent products list.
     */
    public void setOrderPayments(List<ExtendedDataOrderPayments> orderPayments) {
        this.orderPayments = orderPayments;
    }

    public boolean isPrepaid() {
        return isPrepaid;
    }

    public void setPrepaid(boolean prepaid) {
        isPrepaid = prepaid;
    }

    public int getPriceType() {
        return mPriceType;
    }

    public void setPriceType(int mPriceType) {
        this.mPriceType = mPriceType;
    }
}
