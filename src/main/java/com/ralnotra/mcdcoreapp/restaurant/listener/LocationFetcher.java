/*
 * Abstract location source: fetch the current location once, reporting it to a listener, then
 * unregister and disconnect.
 */
package com.ralnotra.mcdcoreapp.restaurant.listener;

import android.content.Context;

public abstract class LocationFetcher {

    public abstract void getCurrentLocation(Context context, McDLocationListener listener);

    public abstract void unRegisterListener();

    public abstract void disconnect();
}
