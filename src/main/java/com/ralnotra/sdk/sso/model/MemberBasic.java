/*
 * Adds the info_bonus and binding_bonus strings to the shared member fields of MemberModel. Gson
 * reads them from JSON and they have getters only.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;

public class MemberBasic extends MemberModel {
    @SerializedName("info_bonus")
    private String info_bonus;
    @SerializedName("binding_bonus")
    private String binding_bonus;

    public String getInfo_bonus() {
        return info_bonus;
    }

    public String getBinding_bonus() {
        return binding_bonus;
    }
}
