/*
 * Decides whether an order needs a drive time and, when it does, gets one by locating the user and
 * then querying a route to the stored store coordinates through MapUtils. The result always
 * reaches the caller through withDuration as a whole number of seconds or -1. latitude and
 * longitude must be set before check runs, or the route is measured to "0.0","0.0".
 */
package app.order.list;

import androidx.fragment.app.FragmentActivity;

import com.elrotia.library.utils.NumberUtil;
import com.elrotia.order.model.order.SubmitInput;

import app.geo.MapUtils;
import app.order.action.ArriveConfirmHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Works out how long the user drives to the store for a drive-through order: the user is located
 * and the driving time to the store's coordinates is asked of the map service, in seconds (-1 when
 * it can't be had).
 */
public class DriveDurationChecker {

    /**
     * The match is exact and case-sensitive against the order's eat-type code.
     */
    public static final String EAT_TYPE_DRIVE_THROUGH = "take-dt";

    public final FragmentActivity activity;
    public final SubmitInput submitInput;
    public final ArriveConfirmHelper arriveConfirmHelper = new ArriveConfirmHelper();
    /** The store's coordinates. */
    public String latitude = "0.0";
    /**
     * Both coordinates are kept as strings and converted with NumberUtil.stringToDouble only when
     * the route is queried.
     */
    public String longitude = "0.0";

    public DriveDurationChecker(FragmentActivity activity, SubmitInput submitInput) {
        this.activity = activity;
        this.submitInput = submitInput;
    }

    /** Only a drive-through order needs its drive time. */
    public boolean needCheck(String eatTypeCode) {
        return EAT_TYPE_DRIVE_THROUGH.equals(eatTypeCode);
    }

    /**
     * Without a check, runs skip; with one, hands the drive time in seconds to withDuration (-1 when
     * the user can't be located or no route is found).
     */
    public void check(boolean need, Function0 skip, Function1 withDuration) {
        if (!need) {
            skip.invoke();
            return;
        }
        // withDuration is called either from this location callback or, when the request doesn't
        // start, from the check just below.
        boolean started = requestLocation(new ArriveConfirmHelper.LocationCallback() {
            @Override
            public void onLocationResult(boolean isGpsOk, double userLatitude, double userLongitude, boolean isCached) {
                // isCached isn't examined, so a cached position is treated the same as a fresh
                // fix.
                if (!isGpsOk) {
                    withDuration.invoke(-1);
                    return;
                }
                MapUtils.INSTANCE.queryDrivingDuration(activity, userLatitude, userLongitude,
                        NumberUtil.stringToDouble(latitude), NumberUtil.stringToDouble(longitude),
                        new MapUtils.DurationCallback() {
                            @Override
                            public void onResult(float result) {
                                // Math.round on a float returns an int, so 754.6 s becomes 755.
                                // Any negative result is reported as -1.
                                withDuration.invoke(result < 0 ? -1 : Math.round(result));
                            }
                        });
            }
        }, false);
        if (!started) {
            withDuration.invoke(-1);
        }
    }

    /** Locates the user for the callback; false when the app may not locate. */
    public boolean requestLocation(ArriveConfirmHelper.LocationCallback callback, boolean forceUpdate) {
        return arriveConfirmHelper.requestLocation(callback, activity, -1);
    }
}
