// Stand-in for play-services server-response internals (version-locked names no served artifact
// has), as the decompiled creators in app.common and app.auth build them: the wrapper of a field
// converter; its parcel form is read by ConverterWrapperCreator.
package com.google.android.gms.common.server.converter;

import android.os.Parcelable;

public class zaa {
    public final int versionCode;
    public final StringToIntConverter converter;

    public zaa(int versionCode, StringToIntConverter converter) {
        this.versionCode = versionCode;
        this.converter = converter;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zaa> CREATOR = new app.common.converter.ConverterWrapperCreator();
}
