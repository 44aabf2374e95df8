/*
 * Wraps the promos array of a discovery JSON reply as a list of DiscoveryItem tabs, read by Gson
 * and exposed through a single getter.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.util.List;

public class DiscoveryJsonResponse extends AppModel {
    @SerializedName("promos")
    private List<DiscoveryItem> mPromos;

    public DiscoveryJsonResponse() {
    }

    public List<DiscoveryItem> getmPromos() {
        return mPromos;
    }
}
