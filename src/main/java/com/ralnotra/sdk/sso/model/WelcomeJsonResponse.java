/*
 * Top level of the welcome JSON: the advert key holds a list of WelcomeJsonAdvert, and each advert
 * holds its own items.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.util.List;

public class WelcomeJsonResponse extends AppModel
{
    @SerializedName("advert")
    private List<WelcomeJsonAdvert> mAdvert;

    public List<WelcomeJsonAdvert> getAdvert()
    {
        return mAdvert;
    }
}
