/*
 * Holds one delivery status reply as plain fields with paired getters and setters. It does no
 * checking or conversion of its own. The status is a nullable Integer whose values are not
 * interpreted here, and both dates stay null until set.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;
import java.util.Date;

/**
 * The state of a delivery order as the delivery backend reports it.
 */
public class DeliveryStatusResponse extends AppModel {

    private String mOrderNumber;
    private Integer mStatus;
    private Date mTimestamp;
    /**
     * Kept apart from mTimestamp; nothing here relates the two dates to each other.
     */
    private Date mLastHastenedUTC;

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        mOrderNumber = orderNumber;
    }

    public Integer getStatus() {
        return mStatus;
    }

    public void setStatus(Integer status) {
        mStatus = status;
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(Date timestamp) {
        mTimestamp = timestamp;
    }

    public Date getLastHastenedUTC() {
        return mLastHastenedUTC;
    }

    public void setLastHastenedUTC(Date lastHastenedUTC) {
        mLastHastenedUTC = lastHastenedUTC;
    }
}
