/*
 * Wraps one high-accuracy request to AppLocationManager, limited to 10 s, and turns its answer
 * into two callback calls. The pending field ties each answer to the callback that asked for it. A
 * new request replaces it, and release clears it. An answer whose callback is no longer pending is
 * dropped.
 */
package app.order.action;

import android.content.Context;

import com.elrotia.library.location.LocationModel;
import com.elrotia.library.utils.ExtendUtil;

import app.location.AppLocationManager;
import app.location.LocationPriority;

/**
 * Locates the user once for the arrival and drive-time checks of an order.
 */
public class ArriveConfirmHelper {

    /** How long one location request may take. */
    public static final long LOCATION_TIMEOUT_MS = 10000L;

    /** The callback waiting for the running request; a released helper reports nothing more. */
    public LocationCallback pending;

    /** Whether a location can be asked for: the app holds a location permission. */
    public boolean canLocate(Context context) {
        return ExtendUtil.hasLocationPermission(context);
    }

    /**
     * Asks for the user's location and reports it to the callback, first as a location result and
     * then as an arrival check. A negative reach distance sets no limit on how far away the user
     * may be; otherwise a location fix less accurate than that distance counts as out of reach.
     * Returns false when no location can be asked for.
     */
    public boolean requestLocation(final LocationCallback callback, Context context, final int reachDistance) {
        // When there is no callback or no permission, nothing is asked and pending keeps its old
        // value.
        if (callback == null || !canLocate(context)) {
            return false;
        }
        pending = callback;
        AppLocationManager.Companion.getInstance().requestLocation(LocationPriority.HIGH_ACCURACY, LOCATION_TIMEOUT_MS,
                new app.location.LocationCallback() {
                    @Override
                    public void onLocationFinished(boolean success, LocationModel model) {
                        // An answer arriving after release, or after a request with another
                        // callback, ends here without any report.
                        if (pending != callback) {
                            return;
                        }
                        pending = null;
                        // A failed request, or one with no model, reports 0 for both coordinates
                        // and is never out of reach.
                        boolean located = success && model != null;
                        double latitude = located ? model.latitude : 0d;
                        double longitude = located ? model.longitude : 0d;
                        // E.g. a reach of 100 with accuracy 150 is out of reach; a reach of -1
                        // never is, whatever the accuracy.
                        boolean outOfReach = located && reachDistance >= 0 && model.accuracy > reachDistance;
                        // The result is never marked as cached here.
                        callback.onLocationResult(located, latitude, longitude, false);
                        callback.onArriveCheck(located, latitude, longitude, outOfReach);
                    }

                    @Override
                    public void onLocationFirstFail() {
                    }
                });
        return true;
    }

    /** Stops reporting the running request (its screen is going away). */
    public void release() {
        pending = null;
    }

    /** The result of one location request; each user takes the form it needs. */
    public interface LocationCallback {
        /**
         * Both methods are empty by default, so a user overrides only the form it needs.
         */
        default void onLocationResult(boolean isGpsOk, double latitude, double longitude, boolean isCached) {
        }

        default void onArriveCheck(boolean locationSuccess, double userLatitude, double userLongitude, boolean isOutOfReachDistance) {
        }
    }
}
