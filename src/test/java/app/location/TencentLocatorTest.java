package app.location;

import static org.junit.Assert.assertEquals;

import com.elrotia.library.location.LocationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A timed location request with no location permission is answered with a failure to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentLocatorTest {

    @Test
    public void aRequestWithoutPermissionTellsItsCallerItFailed() {
        TencentLocator locator = new TencentLocator(RuntimeEnvironment.getApplication());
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
        assertEquals("finished false", answer[0]);
    }
}
