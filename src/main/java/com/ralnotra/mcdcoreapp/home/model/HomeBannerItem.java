/*
 * Gson-mapped home banner: an image url, an item link, a deep link and a description, plus the
 * weekdays and the start and end hour and minute that describe when it appears. The fields are
 * read-only after parsing.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

public class HomeBannerItem implements Serializable {

    @SerializedName("url")
    private String mUrl;

    @SerializedName("itemLink")
    private String mItemLink;

    /**
     * Null when the key is missing; the time parts below are boxed for the same reason, so a
     * missing value is null rather than 0.
     */
    @SerializedName("showDays")
    private List<Integer> mShowDays;

    @SerializedName("endHour")
    private Integer mEndHour;

    @SerializedName("endMinute")
    private Integer mEndMinute;

    @SerializedName("startHour")
    private Integer mStartHour;

    @SerializedName("startMinute")
    private Integer mStartMinute;

    @SerializedName("deepLink")
    private String mDeepLink;

    @SerializedName("description")
    private String mDescription;

    public String getUrl() {
        return mUrl;
    }

    public String getItemLink() {
        return mItemLink;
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

    public String getDeepLInk(){
        return mDeepLink;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * MessageFormat inserts the url and the item link into the fixed pattern, and a null value
     * prints as "null".
     */
    @Override
    public String toString() {
        return MessageFormat.format("[Home banner url = {0} item link = {1}]", mUrl, mItemLink);
    }
}
