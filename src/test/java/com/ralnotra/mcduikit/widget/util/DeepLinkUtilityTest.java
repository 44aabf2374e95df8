/*
 * Calls DeepLinkUtility directly, with routes built from JSON text and no app or server. match
 * takes a route pattern, that route's JSON entry, a map and a link, and returns the path and query
 * values, or null when the link does not match. checkIfLoginRequired looks the link up in a table
 * of routes and reads the matching route's loginRequired flag.
 */
package com.ralnotra.mcduikit.widget.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Deep links matched against the routes of the routing table (dlinkrouting.json). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkUtilityTest {

    /**
     * A route that needs a signed-in user and whose offerId must be present and made of digits
     * only.
     */
    private static final String DEALS = "{\"class\": \"x.DealsActivity\", \"loginRequired\": true,"
            + " \"routeParameters\": {\"offerId\": {\"required\": true, \"regex\": \"[0-9]+\"}}}";

    @Test
    public void aLinkGivesItsPathAndQueryParametersWhenItKeepsTheRules() throws Exception {
        JSONObject route = new JSONObject(DEALS);
        // For a custom-scheme link the host counts as the first path segment, so deals/42 lines up
        // with deals/:offerId.
        Map<String, String> found = DeepLinkUtility.match("deals/:offerId", route, new HashMap<String, String>(),
                Uri.parse("mcdmobileapp://deals/42?src=push"));
        assertEquals("42", found.get("offerId"));
        // Query parameters go into the same map as the path parameters.
        assertEquals("push", found.get("src"));

        // web links match on their path only
        assertEquals("7", DeepLinkUtility.match("deals/:offerId", route, new HashMap<String, String>(),
                Uri.parse("https://m.example.com/deals/7")).get("offerId"));
        // a value against the rule, another route, or another length does not match
        assertNull(DeepLinkUtility.match("deals/:offerId", route, new HashMap<String, String>(), Uri.parse("mcdmobileapp://deals/abc")));
        // The first segment is order, not the literal deals.
        assertNull(DeepLinkUtility.match("deals/:offerId", route, new HashMap<String, String>(), Uri.parse("mcdmobileapp://order/42")));
        // One segment against the pattern's two gives no match.
        assertNull(DeepLinkUtility.match("deals/:offerId", route, new HashMap<String, String>(), Uri.parse("mcdmobileapp://deals")));
    }

    @Test
    public void onlyARouteThatAsksForItNeedsASignedInUser() throws Exception {
        JSONObject routes = new JSONObject("{\"home_page\": {\"class\": \"x.Home\"}, \"deals/:offerId\": " + DEALS + "}");
        assertTrue(DeepLinkUtility.checkIfLoginRequired(Uri.parse("mcdmobileapp://deals/42"), routes));
        assertFalse(DeepLinkUtility.checkIfLoginRequired(Uri.parse("mcdmobileapp://home_page"), routes));
        // A link that no route matches does not need a signed-in user.
        assertFalse(DeepLinkUtility.checkIfLoginRequired(Uri.parse("mcdmobileapp://unknown"), routes));
    }
}
