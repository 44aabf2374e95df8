/*
 * Gson-mapped campaign banner: an image url, an item link and a deep link, plus the weekdays and
 * the start and end clock times that describe when it is shown. The getters return the parsed
 * values unchanged.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CampaignBanner implements Serializable {

    @SerializedName("url")
    private String mUrl;

    @SerializedName("itemLink")
    private String mItemLink;

    @SerializedName("deepLink")
    private String mDeepLink;

    /**
     * Left null when the JSON omits the key, so callers must check it before iterating.
     */
    @SerializedName("showDays")
    private List<Integer> mShowDays;

    /**
     * Boxed so that a missing key stays null rather than 0; unboxing a null value throws a
     * NullPointerException, and the same holds for the other time parts.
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
        return mUrl;
    }

    public String getItemLink() {
        return mItemLink;
    }

    public String getDeepLink() {
        return mDeepLink;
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
