/*
 * One terms-and-conditions popup read by Gson: an int version, a mandatory flag that defaults to
 * false when absent, and the HTML to show.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;

public class TnCPopup
{

    @SerializedName("version")
    private int version;

    @SerializedName("mandatory")
    private boolean mandatory;

    @SerializedName("html")
    private String html;

    public int getVersion() {
        return version;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public String getHtml() {
        return html;
    }
}
