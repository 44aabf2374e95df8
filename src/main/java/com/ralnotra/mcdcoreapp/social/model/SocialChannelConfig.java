/*
 * Gson model for one social login channel's configuration, filled from JSON by the serialized
 * names and read through getters only. Only @Expose fields take part in Gson mapping when exposure
 * filtering is on, and every field here carries it. Keys absent from the JSON leave strings null,
 * the id 0 and the flag false.
 */
package com.ralnotra.mcdcoreapp.social.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialChannelConfig {

    @SerializedName("channelName")
    @Expose
    private String channelName;
    @SerializedName("channelId")
    @Expose
    private int channelId;
    @SerializedName("wrapper")
    @Expose
    private String wrapper;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image_key")
    @Expose
    private String imageKey;
    @SerializedName("isAdobePushRequired")
    @Expose
    private boolean isAdobePushRequired;

    /**
     * The two accessibility keys come from snake_case JSON names, unlike the camelCase channel
     * fields above, so renaming either side breaks the mapping.
     */
    @SerializedName("login_accessibility_key")
    @Expose
    private String loginAcsKey;

    @SerializedName("register_accessibility_key")
    @Expose
    private String registrationAcsKey;

    public String getChannelName() {
        return channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getWrapper() {
        return wrapper;
    }

    public String getTitle() {
        return title;
    }

    public String getImageKey() {
        return imageKey;
    }

    public boolean isAdobePushRequired() {
        return isAdobePushRequired;
    }

    public String getLoginAcsKey() {
        return loginAcsKey;
    }

    public String getRegistrationAcsKey() {
        return registrationAcsKey;
    }
}
