/*
 * Gson-mapped promo with the same JSON keys as CampaignBanner: url, item link, deep link,
 * weekdays, and the start and end hour and minute. DiscoveryJsonResponse holds two lists of it,
 * one for pickup and one for delivery.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Promos implements Serializable {


    @SerializedName("url")
    private String url;

    @SerializedName("itemLink")
    private String itemLink;

    @SerializedName("deepLink")
    private String deepLink;

    /**
     * Null when absent, and not checked here.
     */
    @SerializedName("showDays")
    private List<Integer> mShowDays;

    /**
     * Boxed time parts stay null when absent, so they must be checked before unboxing.
     */
    @SerializedName("endHour")
    private Integer mEndHour;

    @SerializedName("endMinute")
    private Integer mEndMinute;

    @SerializedName("startHour")
    private Integer mStartHour;

    @SerializedName("startMinute")
    private Integer mStartMinute;

    public String getUrl() {
        return url;
    }

    public String getItemLink() {
        return itemLink;
    }

    public String getDeepLink() {
        return deepLink;
    }
    public List<Integer> getShowDays() {
        return mShowDays;
    }

    public Integer getEndHour() {
        return mEndHour;
    }

    public Integer getEndMinute() {
        return mEndMinute;
    }

    public Integer getStartHour() {
        return mStartHour;
    }

    public Integer getStartMinute() {
        return mStartMinute;
    }
}
