/*
 * Stand-in for the Play services SDK (the device service is not rebuilt): only the members the older
 * generation calls. The host has no Play services, so the availability check answers
 * SERVICE_MISSING and the app takes its platform location path; the client and location APIs work on
 * the platform LocationManager.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class Status implements Result {
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /** The resolution of a location settings status: the platform's location settings screen. */
    public void startResolutionForResult(Activity activity, int requestCode) throws android.content.IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
