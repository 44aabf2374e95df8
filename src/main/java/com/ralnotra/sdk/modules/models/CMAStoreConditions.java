/*
 * Store include and exclude lists for a promotion, read by Gson from lowercase keys; either list
 * is null when its key is absent.
 */
package com.ralnotra.sdk.modules.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CMAStoreConditions implements Serializable {
    @SerializedName("includes")
    private List<String> includes;

    @SerializedName("excludes")
    private List<String> excludes;

    public List<String> getIncludes() {
        return includes;
    }

    public List<String> getExcludes() {
        return excludes;
    }
}
