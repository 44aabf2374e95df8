/*
 * JSON model for the special-product response, with Gson mapping the two capitalised keys onto its
 * fields. A key missing from the JSON leaves its list null, so callers check for null.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SpecialProductJsonResponse implements Serializable {

    @SerializedName("NotEmployeeSupportedPLUs")
    private List<String> notEmployeeSupportedPLUs;
    @SerializedName("AddonInMenu")
    private List<AddonInMenu> addonInMenu;

    public List<String> getNotEmployeeSupportedPLUs() {
        return notEmployeeSupportedPLUs;
    }

    public List<AddonInMenu> getAddonInMenu() {
        return addonInMenu;
    }
}
