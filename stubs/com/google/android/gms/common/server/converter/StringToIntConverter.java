// Stand-in for play-services server-response internals (version-locked names no served artifact
// has), as the decompiled creators in app.common and app.auth build them: a table of string-to-int
// mappings; its parcel forms are read by StringToIntConverterCreator and
// StringToIntConverterEntryCreator.
package com.google.android.gms.common.server.converter;

import android.os.Parcelable;

import java.util.ArrayList;

public class StringToIntConverter {
    public final int versionCode;
    public final ArrayList<zaa> entries;

    public StringToIntConverter(int versionCode, ArrayList<zaa> entries) {
        this.versionCode = versionCode;
        this.entries = entries;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<StringToIntConverter> CREATOR = new app.common.converter.StringToIntConverterCreator();

    /** One mapping. */
    public static class zaa {
        public final int versionCode;
        public final String key;
        public final int value;

        public zaa(int versionCode, String key, int value) {
            this.versionCode = versionCode;
            this.key = key;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<zaa> CREATOR = new app.common.converter.StringToIntConverterEntryCreator();
    }
}
