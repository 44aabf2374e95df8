/*
 * Request bean carrying beCode, beType, storeCode and an integer operationType. The getters and
 * setters only read and write the public fields, so both access styles see the same values.
 */
package com.elrotia.order.model.detail;

public class ShopCollectInput {
    public String beCode;
    public String beType;
    public String storeCode;
    public int operationType;

    public String getBeCode() {
        return beCode;
    }

    public String getBeType() {
        return beType;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setBeCode(String beCode) {
        this.beCode = beCode;
    }

    public void setBeType(String beType) {
        this.beType = beType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
