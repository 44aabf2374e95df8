/*
 * Gson-mapped configuration for a campaign: a nested campaign object, a list of config items, an
 * integer product code and two on/off flags, each bound to the JSON key in its annotation. It
 * implements Serializable, so it can be passed as a serializable extra or saved as a whole.
 */
package com.ralnotra.mcdcoreapp.config.rmhc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MWRMHCConfigModel implements Serializable {


    /**
     * The content Campaign Iteration
     */

    @SerializedName("campaign")
    private MWCampaign mMWCampaign;


    /**
     * Stays null when the JSON has no "items" key, so callers of getItems must handle null as well
     * as an empty list.
     */
    @SerializedName("items")
    private List<MWRMHCConfigItem> items;

    /**
     * Defaults to 0 when the key is absent from the JSON.
     */
    @SerializedName("sPennyProductCode")
    private int sPennyProductCode;

    @SerializedName("campaignEnabled")
    private boolean campaignEnabled;

    public MWCampaign getMWCampaign() {
        return mMWCampaign;
    }

    public void setMWCampaign(MWCampaign mMWCampaign) {
        this.mMWCampaign = mMWCampaign;
    }

    /**
     * Bound to the snake_case key "show_donation", unlike the camelCase keys of the other fields;
     * declared here between accessors but mapped the same way.
     */
    @SerializedName("show_donation")
    private boolean showDonation;

    public boolean isCampaignEnabled() {
        return campaignEnabled;
    }



    public void setCampaignEnabled(boolean campaignEnabled) {
        this.campaignEnabled = campaignEnabled;
    }

    public boolean isShowDonation() {
        return showDonation;
    }

    public void setShowDonation(boolean showDonation) {
        this.showDonation = showDonation;
    }

    public List<MWRMHCConfigItem> getItems() {
        return items;
    }

    public void setItems(List<MWRMHCConfigItem> items) {
        this.items = items;
    }



    public int getsPennyProductCode()
    {
        return sPennyProductCode;
    }

    public void setsPennyProductCode(int sPennyProductCode)
    {
        this.sPennyProductCode = sPennyProductCode;
    }
}
