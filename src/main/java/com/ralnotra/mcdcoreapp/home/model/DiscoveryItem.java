/*
 * Gson-mapped discovery tab: a tab name from "tabName" and its list of links from "links". The
 * setters let code replace either value after parsing.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.sso.model.DiscoveryLinksItem;

import java.io.Serializable;
import java.util.List;

public class DiscoveryItem implements Serializable {

    @SerializedName("tabName")
    private String mTabName;

    @SerializedName("links")
    private List<DiscoveryLinksItem> mLinks;


     public String getmTabName() {
        return mTabName;
    }

    public void setmTabName(String mTabName) {
        this.mTabName = mTabName;
    }

    /**
     * Returns the stored list reference, so changes the caller makes show up here; it is null when
     * the key was absent.
     */
    public List<DiscoveryLinksItem> getmLinks() {
        return mLinks;
    }

    public void setmLinks(List<DiscoveryLinksItem> mLinks) {
        this.mLinks = mLinks;
    }
}
