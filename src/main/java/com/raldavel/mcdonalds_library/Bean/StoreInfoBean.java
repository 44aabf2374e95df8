/*
 * Holds one store's details as a plain mutable record: identity, name, open flag, address, phone,
 * city and district, delivery types, business-time entries, extra ids, status and assist stores.
 * Each field has a matching getter and setter that store and return the given reference directly,
 * with no validation or copying. The list getters therefore hand back the same list instance that
 * was set, so changes made through one holder are visible to every other holder of that list.
 * toString joins every field into one line for logging.
 */
package com.raldavel.mcdonalds_library.Bean;

import java.util.List;

public class StoreInfoBean {
    private int storeId;
    private String storeName;
    /**
     * Read through isStoreOpen() and written through setStoreOpen(). Like every field here, it
     * keeps the Java default (false) until set.
     */
    private boolean isStoreOpen;
    private String storeAddress;
    private String phoneNumber;
    /**
     * Integer codes whose meanings are not defined in this class. The field is null until
     * setDeliveryType is called, because no default list is created.
     */
    private List<Integer> deliveryType;
    private String cityName;
    private String districtName;
    /**
     * Null until set. The setter keeps the caller's list itself, not a copy.
     */
    private List<BusinessTimeBean> businessTimeList;
    private String extraId;
    private String auxiliaryExtraId;
    private String auxiliaryStoreName;
    /**
     * Plain int that stays 0 until setStatus is called, so a 0 cannot be told apart from a status
     * that was never set.
     */
    private int status;
    /**
     * Null until set. Like businessTimeList, the list reference is shared with whoever passed it
     * in.
     */
    private List<AssistStore> assistStore;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuxiliaryExtraId() {
        return auxiliaryExtraId;
    }

    public void setAuxiliaryExtraId(String auxiliaryExtraId) {
        this.auxiliaryExtraId = auxiliaryExtraId;
    }

    public String getAuxiliaryStoreName() {
        return auxiliaryStoreName;
    }

    public void setAuxiliaryStoreName(String auxiliaryStoreName) {
        this.auxiliaryStoreName = auxiliaryStoreName;
    }

    public List<BusinessTimeBean> getBusinessTimeList() {
        return businessTimeList;
    }

    public void setBusinessTimeList(List<BusinessTimeBean> businessTimeList) {
        this.businessTimeList = businessTimeList;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<Integer> getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(List<Integer> deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public boolean isStoreOpen() {
        return isStoreOpen;
    }

    public void setStoreOpen(boolean storeOpen) {
        isStoreOpen = storeOpen;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<AssistStore> getAssistStore() {
        return assistStore;
    }

    public void setAssistStore(List<AssistStore> assistStore) {
        this.assistStore = assistStore;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and lists print through their own toString. A
        // null storeName therefore prints as storeName='null', while a null deliveryType prints as
        // deliveryType=null.
        return "StoreInfoBean{" +
                "storeId=" + storeId +
                ", storeName='" + storeName + '\'' +
                ", isStoreOpen=" + isStoreOpen +
                ", storeAddress='" + storeAddress + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", deliveryType=" + deliveryType +
                ", cityName='" + cityName + '\'' +
                ", districtName='" + districtName + '\'' +
                ", businessTimeList=" + businessTimeList +
                ", extraId='" + extraId + '\'' +
                ", auxiliaryExtraId='" + auxiliaryExtraId + '\'' +
                ", auxiliaryStoreName='" + auxiliaryStoreName + '\'' +
                ", status=" + status +
                ", assistStore=" + assistStore +
                '}';
    }
}
