/*
 * Checks the SDK's LocalDataManager. Cached objects carry an expiry in milliseconds, or -1 for
 * none, and read as absent once it has passed. Preferences live beside the cache: clearCache
 * leaves them, and clear wipes them too. setUp starts the SDK with an empty JSON configuration
 * before each test.
 */
package com.ralnotra.sdk.services.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.McDonalds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The SDK's local data: the file cache with its expiry, and the preferences beside it. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataManagerTest {

    private final LocalDataManager data = LocalDataManager.getSharedInstance();

    @Before
    public void setUp() {
        McDonalds.initialize(RuntimeEnvironment.getApplication(), null, "{}", false);
    }

    @Test
    public void cachedObjectsLastUntilTheyExpire() throws Exception {
        data.addObjectToCache("stores", Arrays.asList("A", "B"), -1);
        data.addObjectToCache("token", "t-1", 50);

        List<String> stores = data.getObjectFromCache("stores", new TypeToken<List<String>>() {
        }.getType());
        assertEquals(Arrays.asList("A", "B"), stores);
        // With -1 no expiry time is stored at all, so that entry never expires.
        assertNull(data.getExpiryTime("stores"));
        assertNotNull(data.getExpiryTime("token"));
        assertEquals("t-1", data.getObjectFromCache("token", String.class));

        // 80 ms passes the token's 50 ms expiry with some margin; after that it reads as null and
        // counts as absent.
        Thread.sleep(80);
        assertNull(data.getObjectFromCache("token", String.class));
        assertFalse(data.hasObjectInCache("token"));
        assertTrue(data.hasObjectInCache("stores"));

        // caching null removes the entry
        data.addObjectToCache("stores", null, -1);
        assertFalse(data.hasObjectInCache("stores"));
    }

    @Test
    public void preferencesOutliveTheCacheButNotAClear() {
        data.setPrefSavedLogin("ann@example.com");
        data.set("GOING_TO_BG", true);
        data.addObjectToCache("stores", "A", -1);

        data.clearCache();
        assertFalse(data.hasObjectInCache("stores"));
        assertEquals("ann@example.com", data.getPrefSavedLogin());
        assertTrue(data.getBoolean("GOING_TO_BG", false));

        // clear() also ends this test with an empty store, which the shared singleton carries into
        // later tests.
        data.clear();
        assertNull(data.getPrefSavedLogin());
        assertFalse(data.getBoolean("GOING_TO_BG", false));
    }
}
