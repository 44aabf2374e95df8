package com.ralnotra.sdk.modules.customer;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A consent of the customer, by type.
 */
public class OptIn extends AppModel {

    private String mType;
    private boolean mStatus;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }
}
