/*
 * Patch request body with a module list, an app version and an audit flag, reachable both as
 * public fields and through setters whose names differ from the fields they write.
 */
package com.elrotia.library.rn.model;

import com.elrotia.library.model.RnUpdateRequest;

import java.util.List;

public class RnPatchRequest {
    public List<RnUpdateRequest> rvs = null;
    public String hv = null;
    public boolean audit = false;

    public List<RnUpdateRequest> getModules() {
        return rvs;
    }

    /**
     * setAppVersion writes hv, setModules and getModules use rvs, and setTest writes audit.
     */
    public void setAppVersion(String appVersion) {
        this.hv = appVersion;
    }

    public void setModules(List<RnUpdateRequest> modules) {
        this.rvs = modules;
    }

    public void setTest(boolean audit) {
        this.audit = audit;
    }
}
