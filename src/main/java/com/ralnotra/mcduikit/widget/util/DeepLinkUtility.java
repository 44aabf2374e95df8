/*
 * Decides whether a deep link fits a route pattern and collects its parameters. match compares the
 * link's segments with the pattern one by one, adds the query parameters, then checks the route's
 * parameter rules. checkIfLoginRequired runs match over each route of the table and uses the first
 * one that fits.
 */
package com.ralnotra.mcduikit.widget.util;

import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Matches a deep link against a route of the routing table (see DeepLinkRouterObject). A link's
 * path is its host and path segments ("app://deals/12" gives deals/12; for http and https links
 * only the path); a pattern segment ":name" takes any value as the parameter "name", other
 * segments must be equal (ignoring case).
 */
public class DeepLinkUtility {

    private DeepLinkUtility() {
    }

    /**
     * The link's parameters (path parameters and query parameters) put into the given map, or
     * null when the link does not match the route or breaks a rule of its "routeParameters"
     * ("required": true, "regex": a pattern the whole value must match).
     */
    public static Map<String, String> match(String routePattern, JSONObject route, Map<String, String> parameters, Uri uri) {
        String[] pattern = routePattern.split("/");
        List<String> segments = segmentsOf(uri);
        // The counts must be equal, so a pattern never matches a longer or shorter link.
        if (pattern.length != segments.size()) {
            return null;
        }
        for (int i = 0; i < pattern.length; i++) {
            // Entries go into the caller's map while matching runs, so a later failure returns
            // null with the earlier entries still in the map.
            if (pattern[i].startsWith(":")) {
                parameters.put(pattern[i].substring(1), segments.get(i));
            } else if (!pattern[i].equalsIgnoreCase(segments.get(i))) {
                return null;
            }
        }
        // Query values are put after path values, so a query parameter with the same name as a
        // path parameter replaces it. Opaque links have no query to read.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                parameters.put(name, uri.getQueryParameter(name));
            }
        }
        JSONObject rules = route == null ? null : route.optJSONObject("routeParameters");
        if (rules != null) {
            for (Iterator<String> names = rules.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject rule = rules.optJSONObject(name);
                String value = parameters.get(name);
                // A rule that is not a JSON object is skipped.
                if (rule == null) {
                    continue;
                }
                if (value == null) {
                    if (rule.optBoolean("required")) {
                        return null;
                    }
                } else if (rule.has("regex") && !value.matches(rule.optString("regex"))) {
                    return null;
                }
            }
        }
        return parameters;
    }

    /**
     * Whether the first route that the link matches asks for a signed-in user ("loginRequired").
     */
    public static boolean checkIfLoginRequired(Uri uri, JSONObject routes) {
        if (uri == null || routes == null) {
            return false;
        }
        // Routes are tried in the order keys() yields them, and the first fit decides even when a
        // later route would also fit.
        for (Iterator<String> names = routes.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject route = routes.optJSONObject(name);
            if (match(name, route, new java.util.HashMap<String, String>(), uri) != null) {
                // A matching route that is not a JSON object counts as not requiring login.
                return route != null && route.optBoolean("loginRequired");
            }
        }
        return false;
    }

    private static List<String> segmentsOf(Uri uri) {
        List<String> segments = new ArrayList<>();
        String scheme = uri.getScheme();
        // For web links the host names the site rather than a route, so only the path counts; an
        // https link with path /deals/12 gives deals/12.
        boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        if (!web && uri.getHost() != null && !uri.getHost().isEmpty()) {
            segments.add(uri.getHost());
        }
        segments.addAll(uri.getPathSegments());
        return segments;
    }
}
