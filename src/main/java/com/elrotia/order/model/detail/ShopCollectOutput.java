/*
 * Plain data holder for a store's collect state: the store code, the dine-in back-end code and
 * type, and whether the store is collected. Each field is public and also has a getter and setter.
 */
package com.elrotia.order.model.detail;

public class ShopCollectOutput {

    public String storeCode; //门店code	string
    public String beCode; //堂食后台编号	string
    public int beType; //堂食后台类型标识

    public boolean isCollected;

    public String getBeCode() {
        return beCode;
    }

    public int getBeType() {
        return beType;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setBeCode(String beCode) {
        this.beCode = beCode;
    }

    public void setBeType(int beType) {
        this.beType = beType;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
