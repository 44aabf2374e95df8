/*
 * Per-module entry inside RnPatchResponse. Every string field starts as an empty string rather
 * than null, so a getter returns an empty string for any field never assigned.
 */
package com.elrotia.library.model;

public class RnUpdateResponse {

    public int mi = 0;
    public String rv = "";
    public String rvUrl = "";
    public String rvHashCode = "";
    public String rvmUrl = "";
    public String rvmHashCode = "";

    public int getModuleId() {
        return this.mi;
    }

    public String getRvmHashCode() {
        return this.rvmHashCode;
    }

    public String getRvUrl() {
        return this.rvUrl;
    }

    public String getRvmUrl() {
        return this.rvmUrl;
    }

    public String getRvHashCode() {
        return this.rvHashCode;
    }
}
