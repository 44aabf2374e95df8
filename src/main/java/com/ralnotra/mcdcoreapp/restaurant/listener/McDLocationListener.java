/*
 * Callback that receives a location lookup's outcome: either a location or an exception.
 */
package com.ralnotra.mcdcoreapp.restaurant.listener;

import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.sdk.AsyncException;

public interface McDLocationListener {

    void currentLocation(MLocation currentLocation, AsyncException exception);

}
