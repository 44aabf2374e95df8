// Stand-in for play-services server-response internals (version-locked names no served artifact
// has), as the decompiled creators in app.common and app.auth build them: one diagnostics entry.
package com.google.android.gms.common.server;

public class FavaDiagnosticsEntity {
    public final int versionCode;
    public final String packageName;
    public final int timestamp;

    public FavaDiagnosticsEntity(int versionCode, String packageName, int timestamp) {
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.timestamp = timestamp;
    }
}
