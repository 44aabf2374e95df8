/*
 * Response holding hv, hUrl, hHashCode, ct, v and a list of RnUpdateResponse entries. getModules
 * returns rvs, which stays null unless filled.
 */
package com.elrotia.library.model;

import java.util.List;

public class RnPatchResponse {

    public String hv;
    public String hUrl;
    public String hHashCode;
    public int ct;
    public String v;
    public List<RnUpdateResponse> rvs = null;

    public String getHv() {
        return hv;
    }
    public List<RnUpdateResponse> getModules() {
        return rvs;
    }
    public String gethHashCode() {
        return hHashCode;
    }public String gethUrl() {
        return hUrl;
    }
}
