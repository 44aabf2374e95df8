// Stand-in for play-services server-response internals (version-locked names no served artifact
// has), as the decompiled creators in app.common and app.auth build them: the field maps of a response
// and its root class; its parcel form is read by FieldListCreator.
package com.google.android.gms.common.server.response;

import android.os.Parcelable;

import java.util.ArrayList;

public class zak {
    public final int versionCode;
    public final ArrayList<zal> fieldMaps;
    public final String rootClassName;

    public zak(int versionCode, ArrayList<zal> fieldMaps, String rootClassName) {
        this.versionCode = versionCode;
        this.fieldMaps = fieldMaps;
        this.rootClassName = rootClassName;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zak> CREATOR = new app.common.response.FieldListCreator();
}
