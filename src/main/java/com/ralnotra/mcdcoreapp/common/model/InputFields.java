/*
 * Filled by Gson from the registration configuration's JSON. Each field maps to the key named in
 * its SerializedName, and @Expose keeps the field when the Gson instance excludes unexposed
 * fields.
 */
package com.ralnotra.mcdcoreapp.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One input of the registration form as the configuration describes it: its name, whether it is
 * shown and required, and its longest length.
 */
public class InputFields {
    @Expose
    @SerializedName("name")
    private String mName;
    @Expose
    @SerializedName("show")
    private boolean mShow;
    @Expose
    @SerializedName("required")
    private boolean mRequired;
    /**
     * A key missing from the JSON leaves the Java default, such as 0 here or false for the flags.
     */
    @Expose
    @SerializedName("maxLength")
    private int mMaxLength;

    public String getName() {
        return mName;
    }

    public boolean getShow() {
        return mShow;
    }

    public boolean getRequired() {
        return mRequired;
    }

    public int getMaxLength() {
        return mMaxLength;
    }
}
