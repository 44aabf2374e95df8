// Stand-in for play-services server-response internals (version-locked names no served artifact
// has), as the decompiled creators in app.common and app.auth build them: one named field of a field
// map; its parcel form is read by SafeParcelFieldEntryCreator.
package com.google.android.gms.common.server.response;

import android.os.Parcelable;

public class zam {
    public final int versionCode;
    public final String key;
    public final FastJsonResponse.Field<?, ?> field;

    public zam(int versionCode, String key, FastJsonResponse.Field<?, ?> field) {
        this.versionCode = versionCode;
        this.key = key;
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zam> CREATOR = new app.common.response.SafeParcelFieldEntryCreator();
}
