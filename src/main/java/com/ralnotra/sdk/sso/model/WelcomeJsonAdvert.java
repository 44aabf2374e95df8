/*
 * One advert in WelcomeJsonResponse, pairing a raw date string with its list of WelcomeDataItem
 * entries. Either value is null if its key is absent.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.util.List;

public class WelcomeJsonAdvert extends AppModel
{
    @SerializedName("date")
    private String mDate;

    @SerializedName("data")
    private List<WelcomeDataItem> mData;

    public List<WelcomeDataItem> getData()
    {
        return mData;
    }

    public String getDate()
    {
        return mDate;
    }
}
