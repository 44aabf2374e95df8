/*
 * Carries a campaign's start and end dates as raw strings that Gson maps from the startDate and
 * endDate keys. Nothing here parses or compares them, and Serializable lets the object travel in
 * intents or bundles.
 */
package com.ralnotra.mcdcoreapp.config.rmhc;

import com.google.gson.annotations.SerializedName;

/**
 * The dates of a donation campaign ("yyyy-MM-dd").
 */
public class MWCampaign implements java.io.Serializable {

    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }
}
