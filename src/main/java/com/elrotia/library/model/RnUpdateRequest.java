/*
 * Request entry holding mi and rv. The accessors expose them as module id and package version,
 * starting at 0 and null.
 */
package com.elrotia.library.model;

public class RnUpdateRequest {
    public String rv = null;
    public int mi = 0;

    public int getModuleId()
    {
        return this.mi;
    }

    public void setModuleId(int mi)
    {
        this.mi=mi;
    }
    public String getPackageVersion()
    {
        return this.rv;
    }
    public void setPackageVersion(String rv)
    {
        this.rv = rv;
    }
}
