// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): which location sources are on
// and usable; its parcel form is read by LocationSettingsStatesCreator.
package com.google.android.gms.location;

import android.os.Parcelable;

/**
 * Public fields only, without the real class's usable and present getters or its fromIntent
 * helper.
 */
public class LocationSettingsStates {
    public final boolean gpsUsable;
    public final boolean networkLocationUsable;
    public final boolean bleUsable;
    public final boolean gpsPresent;
    public final boolean networkLocationPresent;
    public final boolean blePresent;

    public LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable, boolean bleUsable,
                                  boolean gpsPresent, boolean networkLocationPresent, boolean blePresent) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
        this.bleUsable = bleUsable;
        this.gpsPresent = gpsPresent;
        this.networkLocationPresent = networkLocationPresent;
        this.blePresent = blePresent;
    }

    public static final Parcelable.Creator<LocationSettingsStates> CREATOR = new location.internal.LocationSettingsStatesCreator();
}
