// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): the identity of the client
// that asks (package, tag, attribution tag); its parcel form is read by ClientIdentityCreator.
package com.google.android.gms.location;

import android.os.Parcelable;

public class zzae {
    public final String packageName;
    public final String tag;
    public final String attributionTag;

    public zzae(String packageName, String tag, String attributionTag) {
        this.packageName = packageName;
        this.tag = tag;
        this.attributionTag = attributionTag;
    }

    public static final Parcelable.Creator<zzae> CREATOR = new location.internal.ClientIdentityCreator();
}
