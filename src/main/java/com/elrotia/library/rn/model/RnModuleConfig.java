/*
 * Plain holder for an installed module's version string and absolute path, with a name derived
 * from that path.
 */
package com.elrotia.library.rn.model;

import java.io.File;

/**
 * A React Native bundle module installed on the device: where it lies and its version.
 */
public class RnModuleConfig {

    private String rnVersion;
    private String absolutePath;

    public String getRnVersion() {
        return rnVersion;
    }

    public void setRnVersion(String rnVersion) {
        this.rnVersion = rnVersion;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    /** The module's folder name. */
    public String getFileName() {
        // File.getName keeps only the last path segment, so "/a/b/home" gives "home"; a null path
        // yields null instead of throwing.
        return absolutePath == null ? null : new File(absolutePath).getName();
    }
}
