/*
 * Pairs a consent type string with a status, both null until their setters run.
 */
package com.ralnotra.sdk.modules.customer;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A consent of the customer, by type.
 */
public class OptIn extends AppModel {

    private String mType;
    /**
     * Boxed, so status may be null as well as true or false.
     */
    private Boolean mStatus;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public Boolean getStatus() {
        return mStatus;
    }

    public void setStatus(Boolean status) {
        mStatus = status;
    }
}
