/*
 * One entry of a welcome advert: a url, a type, a deeplink and button text, all raw strings that
 * Gson fills. Nothing here interprets the type or checks the links.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class WelcomeDataItem extends AppModel
{
    @SerializedName("url")
    private String mUrl;

    @SerializedName("type")
    private String mType;

    @SerializedName("deeplink")
    private String mDeepLink;

    @SerializedName("buttonText")
    private String mButtonText;

    public String getUrl()
    {
        return mUrl;
    }

    public String getType()
    {
        return mType;
    }

    public String getDeepLink()
    {
        return mDeepLink;
    }

    public String getButtonText()
    {
        return mButtonText;
    }
}
