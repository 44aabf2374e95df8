/*
 * Gson-mapped pop-up button with no setters, filled only from the answer.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

/**
 * A button of a message pop-up: its text and where it leads.
 */
public class UnreadMessageButtons extends AppModel {

    @SerializedName("text")
    private String mText;
    /**
     * A missing type key leaves mType at 0, while a missing text or url stays null.
     */
    @SerializedName("type")
    private int mType;
    @SerializedName("url")
    private String mUrl;

    public String getText() {
        return mText;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
}
