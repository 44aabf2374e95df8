/*
 * Maps the invite-friends reply: title, description and image at top level, plus a share_data
 * object. That object is held in the private ShareData class and reached only through the four
 * getShare getters.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;

public class InviteFriendsResponse {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("img")
    private String mImg;
    @SerializedName("share_data")
    private ShareData mShareData;

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImg() {
        return mImg;
    }

    /**
     * Each getShare getter dereferences mShareData, so it throws NullPointerException when the
     * reply had no share_data object.
     */
    public String getShareTitle() {
        return mShareData.mTitle;
    }

    public String getShareLink() {
        return mShareData.mLink;
    }

    public String getShareIcon() {
        return mShareData.mIcon;
    }

    public String getShareDesc() {
        return mShareData.mDesc;
    }


    private class ShareData {
        @SerializedName("title")
        String mTitle;
        @SerializedName("link")
        private String mLink;
        @SerializedName("icon")
        private String mIcon;
        @SerializedName("desc")
        private String mDesc;
    }
}
