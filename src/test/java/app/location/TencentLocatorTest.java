/*
 * Robolectric tests of the timed location request, the overload that takes a timeout and a
 * callback. The first test calls a TencentLocator directly with no location permission and expects
 * its callback to report failure. The second grants permissions, sends the same request through
 * the AppLocationManager singleton with both of its locators replaced, and reads the shadowed
 * platform LocationManager to see a GPS-provider request appear and then disappear after
 * stopUpdates.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.location.LocationModel;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * A timed location request with no location permission is answered with a failure to its caller; one made
 * through the app's location facade ends when the facade is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentLocatorTest {

    @Test
    public void aRequestWithoutPermissionTellsItsCallerItFailed() {
        // No permission is granted in this test, and the assertion runs right after
        // requestLocation returns, so the failure must reach the callback on this thread before
        // the call returns; the 10000 ms timeout is never waited for.
        TencentLocator locator = new TencentLocator(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback write a result that the test method can
        // read.
        String[] answer = new String[1];
        locator.requestLocation(LocationPriority.HIGH_ACCURACY, 10000L, new LocationCallback() {
            @Override
            public void onLocationFinished(boolean success, LocationModel locationModel) {
                answer[0] = "finished " + success;
            }

            @Override
            public void onLocationFirstFail() {
            }
        });
        // A null here would mean the callback was never called at all.
        assertEquals("finished false", answer[0]);
    }

    @Test
    public void aTimedRequestThroughTheFacadeEndsWhenItIsStopped() {
        Application app = RuntimeEnvironment.getApplication();
        // Background location is granted as well as coarse and fine, so no permission check can
        // end the request early.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        TencentLocationManager.setUserAgreePrivacy(true);
        // the location service of this test's app, not an earlier one's
        ReflectionHelpers.setStaticField(TencentLocationManager.class, "instance", null);
        // AppLocationManager reads the top activity's application context when its singleton is
        // first built, so an activity must be registered as created before getInstance.
        McdLifecycleCallback.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).create().get(), null);
        AppLocationManager facade = AppLocationManager.getInstance();
        // The singleton may already exist from earlier tests, so both locators are replaced with
        // ones built on this test's application.
        facade.setGpsLocator(new BaseLocationController(app));
        facade.setNetworkLocator(new TencentLocator(app));
        // This timeout-and-callback overload is the one the facade sends to its network locator.
        facade.requestLocation(LocationPriority.HIGH_ACCURACY, 10000L, new LocationCallback() {
            @Override
            public void onLocationFinished(boolean success, LocationModel locationModel) {
            }

            @Override
            public void onLocationFirstFail() {
            }
        });
        LocationManager platform = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow keeps the live requests per provider: a non-empty list here, and an empty one
        // after stopUpdates, show the request was added and then removed.
        assertFalse(Shadows.shadowOf(platform).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        facade.stopUpdates();
        assertTrue(Shadows.shadowOf(platform).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
