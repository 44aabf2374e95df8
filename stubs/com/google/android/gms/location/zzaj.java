// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): two ints and two longs of a
// location request, in field order.
package com.google.android.gms.location;

public class zzaj {
    public final int first;
    public final int second;
    public final long firstLong;
    public final long secondLong;

    public zzaj(int first, int second, long firstLong, long secondLong) {
        this.first = first;
        this.second = second;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
    }
}
