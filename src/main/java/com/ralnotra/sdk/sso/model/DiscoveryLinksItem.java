/*
 * Gson-mapped discovery link whose four texts come from the JSON keys url, itemLink, deepLink and
 * description. There are no setters, and any key missing from the answer leaves its getter
 * returning null.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

/**
 * One link of a discovery tab: its image, the page or deep link it opens, and its description.
 */
public class DiscoveryLinksItem extends AppModel {
    @SerializedName("url")
    private String mUrl;
    @SerializedName("itemLink")
    private String mItemLink;
    @SerializedName("deepLink")
    private String mDeepLink;
    @SerializedName("description")
    private String mDescription;

    public String getmUrl() {
        return mUrl;
    }

    public String getmItemLink() {
        return mItemLink;
    }

    public String getDeepLink() {
        return mDeepLink;
    }

    public String getDescription() {
        return mDescription;
    }
}
