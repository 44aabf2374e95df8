/*
 * Stand-in for the Play services SDK's Status (the device service is not rebuilt): only the members the
 * app calls. Read from a parcel by the in-tree safe-parcel creators (code and message); gen b asks its
 * code and starts its resolution, the platform's location settings screen.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

public class Status implements Result {
    public final int statusCode;
    public final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /** The resolution of a location settings status: the platform's location settings screen. */
    public void startResolutionForResult(Activity activity, int requestCode) throws android.content.IntentSender.SendIntentException {
        // Always opens the location settings screen; the library's status sends its own resolution
        // intent, if it has one.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            // Plain int and string, not the library's safe-parcel form.
            return new Status(in.readInt(), in.readString());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
