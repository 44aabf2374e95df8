/*
 * Holds one discovery tab: its name and its list of link items, mapped by Gson from the tabName
 * and links keys. Its only behaviour is the empty constructor and the plain getters and setters.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.util.List;

public class DiscoveryItem extends AppModel {
    @SerializedName("tabName")
    private String mTabName;
    @SerializedName("links")
    private List<DiscoveryLinksItem> mLinks;

    public DiscoveryItem() {
    }

    public String getmTabName() {
        return mTabName;
    }

    public void setmTabName(String mTabName) {
        this.mTabName = mTabName;
    }

    public List<DiscoveryLinksItem> getmLinks() {
        return mLinks;
    }

    public void setmLinks(List<DiscoveryLinksItem> mLinks) {
        this.mLinks = mLinks;
    }
}
