/*
 * Holds the can_cancel answer from a JSON response as the raw string Gson reads, with a getter and
 * setter and no parsing or checking of its value.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class CancelCheckResult extends AppModel {
    @SerializedName("can_cancel")
    private String can_cancel;

    public String getCan_cancel() {
        return can_cancel;
    }

    public void setCan_cancel(String can_cancel) {
        this.can_cancel = can_cancel;
    }
}
