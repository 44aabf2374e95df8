/*
 * Holds the deep-link routing table for the whole process in one lazily created instance.
 * setDeeplinkRoute takes the parsed table and keeps its routes and default route, which readers
 * then fetch through the getters.
 */
package com.ralnotra.mcduikit.widget.config.deeplink;

import org.json.JSONObject;

/**
 * The deep-link routing table (dlinkrouting.json): "routes" maps a route pattern such as
 * "deals/:offerId" to its route ("class" of the screen, optional "routeParameters",
 * "routeExtra", "loginRequired"); "defaultRoute" is the route of a link that matches none.
 */
public class DeepLinkRouterObject {

    private static DeepLinkRouterObject sInstance;

    /**
     * Both start as empty objects, so reads made before any table is set get no routes instead of
     * null.
     */
    private JSONObject mRoutes = new JSONObject();
    private JSONObject mDefaultRoute = new JSONObject();

    private DeepLinkRouterObject() {
    }

    public static synchronized DeepLinkRouterObject getInstance() {
        if (sInstance == null) {
            sInstance = new DeepLinkRouterObject();
        }
        return sInstance;
    }

    public void setDeeplinkRoute(JSONObject routing) {
        // A missing or non-object entry becomes an empty object. Each call replaces both parts, so
        // a table without a default route clears the previous one.
        JSONObject routes = routing.optJSONObject("routes");
        JSONObject defaultRoute = routing.optJSONObject("defaultRoute");
        mRoutes = routes != null ? routes : new JSONObject();
        mDefaultRoute = defaultRoute != null ? defaultRoute : new JSONObject();
    }

    /**
     * Callers get the held object itself, so any changes they make show up in later reads.
     */
    public JSONObject getRoutes() {
        return mRoutes;
    }

    public JSONObject getDefaultRoute() {
        return mDefaultRoute;
    }
}
