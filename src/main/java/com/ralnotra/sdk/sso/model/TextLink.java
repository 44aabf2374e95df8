/*
 * Holds one link text read from the JSON key value; getValue returns null when the key is absent.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

/**
 * A link text of a message.
 */
public class TextLink extends AppModel {

    @SerializedName("value")
    private String mValue;

    public String getValue() {
        return mValue;
    }
}
