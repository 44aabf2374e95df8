/*
 * Stand-in backend, part B2's store locator (the older generation's middleware under "/gma", in its envelope,
 * see B1Endpoints.mw): the stores near a position (within the radius, nearest first, each with its distance in whole metres)
 * and the stores whose name, address or city holds the searched text (in the city, when one is given), computed
 * from the stores that B2State keeps (B2Endpoints answers a store's details by id).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class B2StoreEndpoints {

    private static final double EARTH_RADIUS_METERS = 6371009;

    private B2StoreEndpoints() {
    }

    static void register(StubServer server) {
        B1Endpoints.mw(server, "GET", "/store/nearby", call -> {
            double latitude = Double.parseDouble(call.query.get("latitude"));
            double longitude = Double.parseDouble(call.query.get("longitude"));
            double radius = Double.parseDouble(call.query.getOrDefault("radius", "0"));
            int maxResults = Integer.parseInt(call.query.getOrDefault("maxResults", "0"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> store : call.server().state(B2Endpoints.B2State.class).stores.values()) {
                if (store.get("latitude") instanceof Number && store.get("longitude") instanceof Number) {
                    double distance = distance(latitude, longitude, ((Number) store.get("latitude")).doubleValue(),
                            ((Number) store.get("longitude")).doubleValue());
                    if (radius <= 0 || distance <= radius) {
                        Map<String, Object> answer = new LinkedHashMap<>(store);
                        // in whole metres, as the app shows it
                        answer.put("distance", (double) Math.round(distance));
                        found.add(answer);
                    }
                }
            }
            found.sort(Comparator.comparingDouble(store -> (Double) store.get("distance")));
            return maxResults > 0 && found.size() > maxResults ? found.subList(0, maxResults) : found;
        });
        B1Endpoints.mw(server, "GET", "/store/search", call -> {
            String text = call.query.getOrDefault("address", "").toLowerCase(Locale.ROOT);
            String city = call.query.get("city");
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> store : call.server().state(B2Endpoints.B2State.class).stores.values()) {
                boolean inCity = city == null || city.isEmpty() || city.equals(store.get("city"));
                boolean holdsText = false;
                for (String field : new String[]{"storeName", "address1", "address2", "city"}) {
                    holdsText |= store.get(field) != null && String.valueOf(store.get(field)).toLowerCase(Locale.ROOT).contains(text);
                }
                if (inCity && holdsText) {
                    found.add(store);
                }
            }
            return found;
        });
    }

    /** The great-circle distance in metres (haversine). */
    static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLng = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }
}
