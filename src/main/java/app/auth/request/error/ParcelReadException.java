/*
 * Runtime exception whose message appends the Parcel's current read position and total data size
 * to the given text, e.g. "bad field Parcel: pos=12 size=40".
 */
package app.auth.request.error;

import android.os.Parcel;

import app.util.MapBuilder;

public class ParcelReadException extends RuntimeException {
    public ParcelReadException(String str, Parcel parcel) {
        super(new StringBuilder(MapBuilder.computeCapacity(str, 41)).append(str).append(" Parcel: pos=").append(parcel.dataPosition()).append(" size=").append(parcel.dataSize()).toString());
    }
}
