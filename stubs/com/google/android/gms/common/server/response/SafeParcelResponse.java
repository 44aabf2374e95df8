// Stand-in for play-services server-response internals (version-locked names no served artifact
// has), as the decompiled creators in app.common and app.auth build them: a response kept as its raw
// parcel and the field maps that describe it.
package com.google.android.gms.common.server.response;

import android.os.Parcel;

public class SafeParcelResponse {
    public final int versionCode;
    public final Parcel parcel;
    public final zak fieldMappingDictionary;

    public SafeParcelResponse(int versionCode, Parcel parcel, zak fieldMappingDictionary) {
        this.versionCode = versionCode;
        this.parcel = parcel;
        this.fieldMappingDictionary = fieldMappingDictionary;
    }
}
