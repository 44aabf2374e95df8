/*
 * Finds stores through the middleware connector. Every public lookup builds a flat name-to-text
 * query, sends it as a GET with the current session token, and has the connector parse the reply
 * as a list of Store. Lookups by id use "/store/ids", lookups near coordinates use
 * "/store/nearby", and lookups by address use "/store/search". Only getStoreInformation changes
 * the reply, reducing the list to its first store or an error.
 */
package com.ralnotra.sdk.modules.storelocator;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.modules.BaseModule;
import com.ralnotra.sdk.services.network.RequestProvider.MethodType;
import com.ralnotra.sdk.services.network.SessionManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store locator: stores by id, near a point or near an address, of the given brands (store
 * types), from the middleware's store search.
 */
public class StoreLocatorModule extends BaseModule {

    public static final String NAME = "StoreLocator";

    /**
     * Tells the connector to parse the response body as List<Store>.
     */
    private static final Type STORES = new TypeToken<List<Store>>() {
    }.getType();

    private static MiddlewareConnector connector() {
        return (MiddlewareConnector) ConnectorManager.getConnector(MiddlewareConnector.NAME);
    }

    private static void stores(String path, Map<String, String> query, AsyncListener listener) {
        // Sent with no body and with the session token read at the time of the call.
        connector().send(MethodType.GET, path, query, null, SessionManager.getInstance().getToken(), STORES, listener);
    }

    /**
     * Takes alternating names and values. A List value is joined with commas, so ["A", "B"]
     * becomes "A,B" and an empty list becomes "". Other values go through String.valueOf, so a
     * Double 5 becomes "5.0". A null value is stored as null. A trailing name without a value is
     * dropped, because the loop needs i + 1 inside the array.
     */
    private static Map<String, String> query(Object... namesAndValues) {
        Map<String, String> query = new HashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value instanceof List) {
                StringBuilder joined = new StringBuilder();
                for (Object item : (List<?>) value) {
                    joined.append(joined.length() == 0 ? "" : ",").append(item);
                }
                value = joined.toString();
            }
            query.put((String) namesAndValues[i], value == null ? null : String.valueOf(value));
        }
        return query;
    }

    /**
     * One store with its details, or an error when the middleware does not know it.
     */
    public void getStoreInformation(Integer storeId, final AsyncListener<Store> listener) {
        // A null id becomes the text "null" through String.valueOf.
        getStoreForId(String.valueOf(storeId), new AsyncListener<List<Store>>() {
            @Override
            public void onResponse(List<Store> stores, AsyncToken token, AsyncException exception) {
                // An empty reply becomes an error, so the listener gets either a store or an
                // exception and never null for both.
                if (exception == null && (stores == null || stores.isEmpty())) {
                    exception = new AsyncException("no store");
                }
                listener.onResponse(exception == null ? stores.get(0) : null, token, exception);
            }
        });
    }

    /**
     * The store of the id, as a list of one (empty when unknown).
     */
    public void getStoreForId(String storeId, AsyncListener<List<Store>> listener) {
        stores("/store/ids", query("storeIds", storeId), listener);
    }

    public void getStoresForIds(List<String> storeIds, AsyncListener<List<Store>> listener) {
        // Sends the same parameter as getStoreForId, with the ids joined by commas.
        stores("/store/ids", query("storeIds", storeIds), listener);
    }

    public void getStoresNearLatLongWithinRadius(Double latitude, Double longitude, Double radius, List<String> storeBrands,
                                                 AsyncListener listener) {
        stores("/store/nearby", query("latitude", latitude, "longitude", longitude, "radius", radius, "brands", storeBrands),
                listener);
    }

    public void getStoresNearLatLongWithinRadius(Double latitude, Double longitude, Double radius, int maxResults,
                                                 List<String> storeBrands, AsyncListener listener) {
        // maxResults is an int, so it goes out as a whole number, e.g. "20".
        stores("/store/nearby", query("latitude", latitude, "longitude", longitude, "radius", radius,
                "maxResults", maxResults, "brands", storeBrands), listener);
    }

    /**
     * The stores of one brand around a point, from the surrounding-search of the map service.
     */
    public void getAroundApiStoresNearLatLongWithinRadius(String storeBrand, Double latitude, Double longitude, Double radius,
                                                          int maxResults, List<String> storeBrands, AsyncListener listener) {
        // Sends the single brand under "brand" and the brand list under "brands", both in the same
        // request.
        stores("/store/nearby", query("brand", storeBrand, "latitude", latitude, "longitude", longitude, "radius", radius,
                "maxResults", maxResults, "brands", storeBrands), listener);
    }

    public void getStoresNearAddressWithinRadius(String address, double radius, List<String> storeBrands, AsyncListener listener) {
        // The primitive radius can never be null, so this query always carries a radius.
        stores("/store/search", query("address", address, "radius", radius, "brands", storeBrands), listener);
    }

    public void getStoresNearAddressWithCity(String address, String city, List<String> storeBrands, AsyncListener listener) {
        stores("/store/search", query("address", address, "city", city, "brands", storeBrands), listener);
    }
}
