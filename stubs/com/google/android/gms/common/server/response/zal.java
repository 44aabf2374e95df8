// Stand-in for play-services server-response internals (version-locked names no served artifact
// has), as the decompiled creators in app.common and app.auth build them: the field map of one class;
// its parcel form is read by FieldMapCreator.
package com.google.android.gms.common.server.response;

import android.os.Parcelable;

import java.util.ArrayList;

public class zal {
    public final int versionCode;
    public final String className;
    public final ArrayList<zam> fields;

    public zal(int versionCode, String className, ArrayList<zam> fields) {
        this.versionCode = versionCode;
        this.className = className;
        this.fields = fields;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zal> CREATOR = new app.common.response.FieldMapCreator();
}
