/*
 * Finds stores for the app through the StoreLocator module by address query, city, coordinates,
 * device location or store ID, and caches the results in LocalDataManager. Search results are
 * cached under the lowercased query. Coordinate results go under "SAVED_STORES" or
 * "PUSH_NOTIFICATION_STORE", next to the location of the last search. A cached coordinate result
 * is reused only while that location is within a configured distance of the new point and the
 * entries have not expired. The one instance-level flow, initializePush, checks location
 * permission and settings, fetches nearby stores with the push radius, then resolves the first
 * store's details. It reports each outcome through OnLoginSuccessListener.
 */
package com.ralnotra.mcdcoreapp.account.util;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.common.util.SphericalUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.restaurant.listener.LocationFetcher;
import com.ralnotra.mcdcoreapp.restaurant.listener.McDLocationListener;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Every store lookup is static and shares state only through the LocalDataManager cache. An
 * instance is needed only for initializePush and handleNearestStoreResponse, which report through
 * mOnLoginSuccessListener.
 */
public class LocationHelper {
    /**
     * Used as maxResults by the public overloads, which take no limit from the caller.
     */
    public static final int DEFAULT_MAX_RESULTS = 75;
    /**
     * Token name placed in responses built here rather than by the module: coordinate cache hits,
     * location-fetch results and location failures.
     */
    private static final String GET_STORES_NEAR_LOCATION_TOKEN = "getStoresNearCurrentLocationWithinRadius";
    /**
     * Token name for responses served from the query-keyed search cache.
     */
    private static final String GET_STORES_SEARCH_TOKEN = "getStoresNearAddressWithinRadius";
    /**
     * Read from Configuration, unlike the two push keys below, which are read from ServerConfig.
     */
    private static final String DEFAULT_RADIUS = "modules.StoreLocator.defaultSearchRadius";
    private static final String PUSH_NOTIFICATION_STORE_PAGE_SIZE = "user_interface.restaurant_finder.push_notification_store.pageSize";
    private static final String PUSH_NOTIFICATION_STORE_RADIUS = "user_interface.restaurant_finder.push_notification_store.distance";
    /**
     * Set once in the constructor and never null-checked, so a null listener makes initializePush
     * and the store-detail callback throw when they reach it.
     */
    private OnLoginSuccessListener mOnLoginSuccessListener;

    public LocationHelper(OnLoginSuccessListener onLoginSuccessListener) {
        mOnLoginSuccessListener = onLoginSuccessListener;
    }

    /**
     * Measures the spherical distance from the cached last-search location to the given point and
     * compares it with the configured limit. It returns true when there is no cached location, so
     * an expired or never-written entry forces a fresh fetch. For example, with a limit of 500 a
     * distance of 800 gives true, and exactly 500 gives false. The Double arguments are unboxed,
     * so null throws.
     */
    public static boolean outsideConfigurableLimit(@NonNull Double lat, @NonNull Double lng) {
        LatLng latLng = getCachedLocation();
        LatLng location = new LatLng(lat, lng);
        if (latLng != null) {
            double distanceBetween = SphericalUtil.computeDistanceBetween(latLng, location);
            // Strict comparison: a distance equal to the limit still counts as inside.
            if (BuildAppConfig.getSharedInstance().
                    getDoubleForKey("caching_expiry.restaurants.distance_from_last_search_exceeds") < distanceBetween) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * The cache key is only the query lowercased with the default locale, so a hit returns
     * whatever list was stored for that text whatever storeBrands holds. This path has no distance
     * check; only the cache entry's expiry ends reuse.
     */
    public static void getStoresFromSearch(@NonNull final String query, ArrayList<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        List<Store> cachedStores =
                getCachedStores(query.toLowerCase(Locale.getDefault()));
        if (cachedStores == null) {
            LocationHelper.getStoresFromSearchNoCache(query.toLowerCase(Locale.getDefault()), storeBrands, listener);
        } else {
            // On a hit the listener runs synchronously, before this method returns, with a null
            // error.
            listener.onResponse(cachedStores, new AsyncToken(GET_STORES_SEARCH_TOKEN), null);
        }
    }

    /**
     * Always goes to the module with no cache read. The result is still cached under the query
     * alone, without the city, so a later getStoresFromSearch with the same query can receive
     * these city-filtered stores.
     */
    public static void getStoresFromSearchWithCity(@NonNull final String query, String city, ArrayList<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        getStoresFromSearchNoCacheWithCity(query.toLowerCase(Locale.getDefault()), city, storeBrands, listener);
    }

    private static void getStoresFromSearchNoCacheWithCity(@NonNull final String query, String city, ArrayList<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        StoreLocatorModule storeLocatorModule = (StoreLocatorModule) ModuleManager.getModule("StoreLocator");
        // Lowercasing a second time has no effect, so the cache key matches the one built by the
        // caller.
        storeLocatorModule.getStoresNearAddressWithCity(query.toLowerCase(Locale.getDefault()), city, storeBrands, new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken token, AsyncException error) {
                handleSearchResponse((List<Store>) o, token, error);
            }

            // The listener is called before caching. Null or empty results are not cached, so the
            // next search for the same query goes back to the module.
            public void handleSearchResponse(List<Store> searchResult, AsyncToken token, AsyncException error) {
                listener.onResponse(searchResult, token, error);
                if (searchResult != null && !searchResult.isEmpty()) {
                    cacheSearchedStores(searchResult, query.toLowerCase(Locale.getDefault()));
                }
            }
        });
    }

    /**
     * Searches by address within the default radius from Configuration, then caches a non-empty
     * result under the lowercased query.
     */
    private static void getStoresFromSearchNoCache(@NonNull final String query, ArrayList<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        StoreLocatorModule storeLocatorModule = (StoreLocatorModule) ModuleManager.getModule("StoreLocator");
        storeLocatorModule.getStoresNearAddressWithinRadius(query.toLowerCase(Locale.getDefault()),
                getDefaultRadius(), storeBrands, new AsyncListener() {
                    @Override
                    public void onResponse(Object o, AsyncToken token, AsyncException error) {
                        handleSearchResponse((List<Store>) o, token, error);
                    }

                    public void handleSearchResponse(List<Store> searchResult, AsyncToken token, AsyncException error) {
                        listener.onResponse(searchResult, token, error);
                        if (searchResult != null && !searchResult.isEmpty()) {
                            cacheSearchedStores(searchResult, query.toLowerCase(Locale.getDefault()));
                        }
                    }
                });
    }

    /**
     * The lowercased query itself is the cache key, and its lifetime comes from getExpiryTimeInMs.
     */
    private static void cacheSearchedStores(List<Store> stores, String query) {
        long expiryTimeInMs = getExpiryTimeInMs();
        LocalDataManager.getSharedInstance().addObjectToCache(query.toLowerCase(Locale.getDefault()), stores, expiryTimeInMs);
    }

    /**
     * Fixes maxResults at DEFAULT_MAX_RESULTS, so callers outside this class cannot change the
     * limit.
     */
    public static void getStoresNearLatLongWithinRadius(
            @NonNull Double latitude1,
            @NonNull Double longitude1,
            double radius,
            @NonNull List<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        LocationHelper.getStoresNearLatLongWithinRadius(latitude1, longitude1, radius, DEFAULT_MAX_RESULTS, storeBrands, listener);
    }

    /**
     * Picks the cache bucket by exact equality of radius with the push radius. For example, with a
     * push radius of 2.0, a radius of 2.0 reads "PUSH_NOTIFICATION_STORE" and 5.0 reads
     * "SAVED_STORES". maxResults is not part of the key, so a cached list may have been fetched
     * with a different limit.
     */
    private static void getStoresNearLatLongWithinRadius(
            @NonNull Double latitude1,
            @NonNull Double longitude1,
            double radius,
            int maxResults,
            @NonNull List<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {

        List<Store> cachedStores;
        // Exact double equality holds when the caller passes the value read from the same
        // ServerConfig key.
        if (radius == getPushNotificationStoreRadius()) {
            cachedStores = getCachedStores("PUSH_NOTIFICATION_STORE");
        } else {
            cachedStores = getCachedStores("SAVED_STORES");
        }

        // Both buckets share one last-search location, so a search in either bucket moves the
        // reference point for the other.
        boolean exceedsRecentSearchAndTime = outsideConfigurableLimit(latitude1, longitude1);
        if (cachedStores == null || exceedsRecentSearchAndTime) {
            LocationHelper.getStoresNearLatLongWithinRadiusNoCache(
                    latitude1,
                    longitude1,
                    radius,
                    maxResults,
                    storeBrands,
                    listener);
        } else {
            // The cached list is returned in the order it had when stored, which was sorted
            // against the earlier search point, not this one.
            listener.onResponse(cachedStores, new AsyncToken(GET_STORES_NEAR_LOCATION_TOKEN), null);
        }
    }

    /**
     * Same as the overload below except that no maxResults is passed to the module. The call at
     * the cache-miss site passes an int limit, so it resolves to the next overload.
     */
    private static void getStoresNearLatLongWithinRadiusNoCache(
            @NonNull final Double latitude,
            @NonNull final Double longitude,
            @NonNull final Double radius,
            @NonNull List<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        StoreLocatorModule module = (StoreLocatorModule) ModuleManager.getModule("StoreLocator");
        module.getStoresNearLatLongWithinRadius(latitude, longitude, radius, storeBrands, new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken token, AsyncException error) {
                handleStoresResponse((List<Store>) o, token, error);
            }

            public void handleStoresResponse(List<Store> stores, AsyncToken token, AsyncException error) {
                // Sorting happens before delivery and caching, so the listener and the cache
                // receive the same order.
                AccountHelper.sortStores(stores, new LatLng(latitude, longitude));
                listener.onResponse(stores, token, error);
                // Caching runs after the listener and whatever the error, so the search point is
                // recorded on every response.
                cacheStores(new LatLng(latitude, longitude), stores, radius);
            }
        });
    }

    /**
     * Used by the cache-miss path and by the current-location fetch. A primitive radius autoboxes
     * to the Double parameter.
     */
    private static void getStoresNearLatLongWithinRadiusNoCache(
            @NonNull final Double latitude,
            @NonNull final Double longitude,
            @NonNull final Double radius,
            int maxResults,
            @NonNull List<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        StoreLocatorModule module = (StoreLocatorModule) ModuleManager.getModule("StoreLocator");
        module.getStoresNearLatLongWithinRadius(
                latitude,
                longitude,
                radius,
                maxResults,
                storeBrands,
                new AsyncListener() {
                    @Override
                    public void onResponse(Object o, AsyncToken token, AsyncException error) {
                        handleStoresResponse((List<Store>) o, token, error);
                    }

                    public void
                        handleStoresResponse(List<Store> stores,
                                             AsyncToken token,
                                             AsyncException error) {
                        // sortStores is given the search point. handleNearestStoreResponse later
                        // treats index 0 of this order as the nearest store.
                        AccountHelper.sortStores(stores, new LatLng(latitude, longitude));
                        listener.onResponse(stores, token, error);
                        // cacheStores chooses the bucket from radius, so a push-radius fetch
                        // refreshes "PUSH_NOTIFICATION_STORE" and any other radius refreshes
                        // "SAVED_STORES".
                        cacheStores(new LatLng(latitude, longitude), stores, radius);
                    }
                });
    }

    /**
     * Like the regular coordinate fetch, but it also passes a single storeBrand to the module's
     * Around API call. Its results are sorted and cached into the same two buckets.
     */
    private static void getAroundApiStoresNearLatLongWithinRadiusNoCache(
            @NonNull final String storeBrand,
            @NonNull final Double latitude,
            @NonNull final Double longitude,
            @NonNull final Double radius,
            int maxResults,
            @NonNull List<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        StoreLocatorModule module = (StoreLocatorModule) ModuleManager.getModule("StoreLocator");
        module.getAroundApiStoresNearLatLongWithinRadius(
                storeBrand,
                latitude,
                longitude,
                radius,
                maxResults,
                storeBrands,
                new AsyncListener() {
                    @Override
                    public void onResponse(Object o, AsyncToken token, AsyncException error) {
                        handleStoresResponse((List<Store>) o, token, error);
                    }

                    public void
                    handleStoresResponse(List<Store> stores,
                                         AsyncToken token,
                                         AsyncException error) {
                        AccountHelper.sortStores(stores, new LatLng(latitude, longitude));
                        listener.onResponse(stores, token, error);
                        cacheStores(new LatLng(latitude, longitude), stores, radius);
                    }
                });
    }

    /**
     * Writes the search point under the config key string used as a cache key, then the store list
     * under the bucket for radius, both with the same expiry duration. When the location entry is
     * gone, outsideConfigurableLimit returns true and forces a refetch even if the list is still
     * cached.
     */
    private static void cacheStores(
            LatLng latLng, List<Store> stores, double radius) {
        long expiryTimeInMs = getExpiryTimeInMs();
        // Every shown caller builds latLng fresh from coordinates, so this guard does not skip in
        // those paths.
        if (latLng != null) {
            LocalDataManager.getSharedInstance().addObjectToCache(
                    "caching_expiry.restaurants.distance_from_last_search_exceeds", latLng, expiryTimeInMs);
        }
        if (radius == getPushNotificationStoreRadius()) {
            LocalDataManager.getSharedInstance().
                    addObjectToCache("PUSH_NOTIFICATION_STORE", stores, expiryTimeInMs);
        } else {
            LocalDataManager.getSharedInstance().
                    addObjectToCache("SAVED_STORES", stores, expiryTimeInMs);
        }
    }

    /**
     * After a location fix this always queries the module without reading the cache, but the
     * result is still cached by radius.
     */
    public static void getStoresNearCurrentLocation(@NonNull Double radius, List<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        getStoresNearCurrentLocation(radius, DEFAULT_MAX_RESULTS, storeBrands, listener);
    }

    /**
     * Current-location variant of the Around API search, with DEFAULT_MAX_RESULTS as the limit.
     */
    public static void getAroundApiStoresNearCurrentLocation(@NonNull String storeBrand, @NonNull Double radius,
            List<String> storeBrands, @NonNull final AsyncListener<List<Store>> listener) {
        getAroundApiStoresNearCurrentLocation(storeBrand, radius, DEFAULT_MAX_RESULTS, storeBrands, listener);
    }

    /**
     * The fetcher class name comes from the localized config key and is instantiated reflectively,
     * so each call gets its own fetcher. Only the location is delivered, tagged with the
     * stores-near-location token name.
     */
    public static void getCurrentLocation(final AsyncListener<MLocation> listener) {
        final LocationFetcher locationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(
                BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher"));
        locationFetcher.getCurrentLocation(McDonalds.getContext(), new McDLocationListener() {
            @Override
            public void currentLocation(MLocation location, AsyncException error) {
                // The fetcher is released with unRegisterListener on both the success and the
                // failure path. The store-fetching methods call disconnect instead.
                locationFetcher.unRegisterListener();
                // A null location with a null error takes the else branch, so the listener can
                // receive null data and a null error together.
                if (error == null && location != null) {
                    listener.onResponse(location, new AsyncToken(GET_STORES_NEAR_LOCATION_TOKEN), error);
                } else {
                    listener.onResponse(null, new AsyncToken(GET_STORES_NEAR_LOCATION_TOKEN), error);
                }
            }
        });
    }

    /**
     * Fetches the location, then queries the module directly through the no-cache overload with
     * maxResults. initializePush reaches this path with the push radius.
     */
    private static void getStoresNearCurrentLocation(@NonNull final Double radius, final int maxResults,
            final List<String> storeBrands, @NonNull final AsyncListener<List<Store>> listener) {
        final LocationFetcher locationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(
                BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher"));
        locationFetcher.getCurrentLocation(McDonalds.getContext(), new McDLocationListener() {
            @Override
            public void currentLocation(MLocation location, AsyncException error) {
                locationFetcher.disconnect();
                if (error == null && location != null) {
                    // Double.valueOf boxes the coordinates to match the Double parameters of the
                    // no-cache overload.
                    LocationHelper.getStoresNearLatLongWithinRadiusNoCache(
                            Double.valueOf(location.getLatitude()),
                            Double.valueOf(location.getLongitude()),
                            radius,
                            maxResults,
                            storeBrands,
                            listener);
                } else {
                    // A failed or empty location fix ends here with no store request, passing the
                    // fetcher's error through.
                    listener.onResponse(null, new AsyncToken(GET_STORES_NEAR_LOCATION_TOKEN), error);
                }
            }
        });
    }

    /**
     * Same flow as getStoresNearCurrentLocation, but it ends in the Around API call with the extra
     * storeBrand. The coordinates autobox implicitly.
     */
    private static void getAroundApiStoresNearCurrentLocation(@NonNull final String storeBrand,
            @NonNull final Double radius, final int maxResults, final List<String> storeBrands,
            @NonNull final AsyncListener<List<Store>> listener) {
        final LocationFetcher locationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(
                BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher"));
        locationFetcher.getCurrentLocation(McDonalds.getContext(), new McDLocationListener() {
            @Override
            public void currentLocation(MLocation location, AsyncException error) {
                locationFetcher.disconnect();
                if (error == null && location != null) {
                    LocationHelper.getAroundApiStoresNearLatLongWithinRadiusNoCache(
                            storeBrand,
                            location.getLatitude(),
                            location.getLongitude(),
                            radius,
                            maxResults,
                            storeBrands,
                            listener);
                } else {
                    listener.onResponse(null, new AsyncToken(GET_STORES_NEAR_LOCATION_TOKEN), error);
                }
            }
        });
    }

    /**
     * Passes the city as both the address query and the city, with null brands. Nothing is cached,
     * and the listener gets the module's response unchanged.
     */
    public static void getStoresWithCity(String city, @NonNull final AsyncListener<List<Store>> listener) {
        StoreLocatorModule module = (StoreLocatorModule) ModuleManager.getModule("StoreLocator");
        module.getStoresNearAddressWithCity(city, city, null, new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken token, AsyncException error) {
                handleStoresResponse((List<Store>) o, token, error);
            }

            public void handleStoresResponse(List<Store> stores, AsyncToken token, AsyncException error) {
                listener.onResponse(stores, token, error);
            }
        });
    }

    /**
     * The configured value is in seconds and is truncated to whole seconds before conversion, so
     * 90.7 becomes 90 and then 90000 ms.
     */
    private static long getExpiryTimeInMs() {
        double expiryTimeInSeconds = BuildAppConfig.getSharedInstance()
                .getDoubleForKey("caching_expiry.restaurants.time_since_last_search_exceeds");
        return TimeUnit.SECONDS.toMillis((long) expiryTimeInSeconds);
    }

    public static double getDefaultRadius() {
        // Shared by the address search and findNearestStoreLocation, so both use the same radius.
        return Configuration.getSharedInstance().getDoubleForKey(DEFAULT_RADIUS);
    }

    private static List<Store> getCachedStores(String key) {
        // Unchecked cast through a Gson TypeToken. Callers treat a null return as a cache miss.
        return (List<Store>) LocalDataManager.getSharedInstance()
                .getObjectFromCache(key, new TypeToken<List<Store>>() {}.getType());
    }

    // Location of the last store search, cached alongside the search results
    private static LatLng getCachedLocation() {
        // Only cacheStores writes this key, so only coordinate-based searches update the reference
        // point. Query searches do not.
        return LocalDataManager.getSharedInstance()
                .getObjectFromCache("caching_expiry.restaurants.distance_from_last_search_exceeds", LatLng.class);
    }

    /**
     * Three outcomes: no fine-location permission calls handlePermissionClick, and location
     * services off calls handleFinalStepDialogue. Otherwise it fetches nearby stores with the push
     * radius and page size and passes them to handleNearestStoreResponse.
     */
    public void initializePush() {
        if (PermissionUtil.isPermissionGranted(McDonalds.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            if (LocationUtil.isLocationEnabled(McDonalds.getContext())) {
                // Boxing the same ServerConfig value keeps radius equal to the push radius in
                // cacheStores, so this result lands in "PUSH_NOTIFICATION_STORE". The page size
                // becomes maxResults, and the empty brand list applies no brand filter.
                getStoresNearCurrentLocation(Double.valueOf(getPushNotificationStoreRadius()),
                        getPushNotificationStorePageSize(), new ArrayList<String>(), new AsyncListener() {
                            @Override
                            public void onResponse(Object o, AsyncToken token, AsyncException error) {
                                handleStoresResponse((List<Store>) o, token, error);
                            }

                            public void handleStoresResponse(List<Store> stores, AsyncToken token, AsyncException error) {
                                // The error is dropped here. A null or empty list reaches the
                                // fallback branches of handleNearestStoreResponse.
                                LocationHelper.this.handleNearestStoreResponse(stores);
                            }
                        });
            } else {
                mOnLoginSuccessListener.handleFinalStepDialogue();
            }
        } else {
            mOnLoginSuccessListener.handlePermissionClick();
        }
    }

    /**
     * Uses the cached coordinate path with the default radius, so a recent nearby search can
     * answer without a network call. If the configured fetcher class yields null, the method
     * returns without ever calling the listener.
     */
    public static void findNearestStoreLocation(@NonNull final AsyncListener<List<Store>> listener) {
        final LocationFetcher locationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(
                BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher"));
        if (locationFetcher != null) {
            locationFetcher.getCurrentLocation(McDonalds.getContext(), new McDLocationListener() {
                @Override
                public void currentLocation(MLocation location, AsyncException error) {
                    locationFetcher.disconnect();
                    if (error == null && location != null) {
                        // The default radius differs from the push radius unless both configs hold
                        // the same value, so this normally reads and writes "SAVED_STORES".
                        LocationHelper.getStoresNearLatLongWithinRadius(Double.valueOf(location.getLatitude()),
                                Double.valueOf(location.getLongitude()), LocationHelper.getDefaultRadius(),
                                new ArrayList<String>(), new AsyncListener() {
                                    @Override
                                    public void onResponse(Object o, AsyncToken token, AsyncException storesError) {
                                        handleStoresResponse((List<Store>) o, token, storesError);
                                    }

                                    public void handleStoresResponse(List<Store> stores, AsyncToken token,
                                            AsyncException storesError) {
                                        listener.onResponse(stores, token, storesError);
                                    }
                                });
                    } else {
                        // A failed fix is reported with a null token and a localized message,
                        // replacing the fetcher's own error.
                        listener.onResponse(null, null,
                                new AsyncException(McDonalds.getContext()
                                        .getString(R.string.error_no_location_try_address)));
                    }
                }
            });
        }
    }

    /**
     * Takes the first store of a non-empty list, fetches its full details and then signals login
     * success. With no stores it falls back to callLoginSuccess when a frequently visited store
     * exists, and to showLoginFinalStep otherwise.
     */
    private void handleNearestStoreResponse(List<Store> stores) {
        if (!ListUtils.isEmpty(stores)) {
            final Store nearestStore = stores.get(0);
            AccountHelper.getStoreInformation(nearestStore.getStoreId(), new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken token, AsyncException error) {
                    handleStoreInformationResponse((Store) o, token, error);
                }

                public void handleStoreInformationResponse(Store store, AsyncToken token, AsyncException error) {
                    if (store != null) {
                        // Only the opening hours are copied from the detail response onto the list
                        // item. The cached entry is that list item, not the detail object.
                        nearestStore.setStoreHours(store.getStoreHours());
                        LocalDataManager.getSharedInstance().addObjectToCache("CACHE_KEY_NEAREST_STORE", nearestStore, -1L);
                    }
                    ((CustomerModule) ModuleManager.getModule("Customer")).setNearByStore(nearestStore);
                    // An existing frequently visited store is never replaced here; the nearest
                    // store only fills an empty slot.
                    if (AccountHelper.getFrequentlyVisitStore() == null) {
                        AccountHelper.setFrequentlyVisitStore(nearestStore);
                    }
                    LocationHelper.this.mOnLoginSuccessListener.callLoginSuccess();
                }
            });
        } else if (AccountHelper.isFrequentlyVisitStoreAvailable()) {
            mOnLoginSuccessListener.callLoginSuccess();
        } else {
            mOnLoginSuccessListener.showLoginFinalStep();
        }
    }

    private static double getPushNotificationStoreRadius() {
        // Used both as the request radius in initializePush and as the value that selects the push
        // cache bucket.
        return ServerConfig.getSharedInstance().getDoubleForKey(PUSH_NOTIFICATION_STORE_RADIUS);
    }

    private static int getPushNotificationStorePageSize() {
        // The config double is truncated to int, so 20.0 gives 20 and 20.9 also gives 20.
        return (int) ServerConfig.getSharedInstance().getDoubleForKey(PUSH_NOTIFICATION_STORE_PAGE_SIZE);
    }

    /**
     * If the customer's current store exists and supports mobile ordering, the frequently visited
     * store is passed to setCurrentOrder, but only when OrderHelper has no current store.
     * Otherwise a placeholder store with only the default POS store number becomes both the
     * frequently visited store and the order store.
     */
    public static void setCurrentStoreForCatalog() {
        CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
        if (module.getCurrentStore() != null && module.getCurrentStore().hasMobileOrdering()) {
            if (OrderHelper.getCurrentStore() == null) {
                // The store passed on is the frequently visited store, not the customer module's
                // current store checked above.
                OrderHelper.setCurrentOrder(AccountHelper.getFrequentlyVisitStore());
            }
        } else {
            Store store = new Store();
            // Integer.parseInt throws NumberFormatException if the app parameter is missing or not
            // numeric.
            store.setStoreId(Integer.parseInt(AppParameters.getAppParameter("defaultPosStoreNumber")));
            AccountHelper.setFrequentlyVisitStore(store);
            OrderHelper.setCurrentOrder(store);
        }
    }

    /**
     * Scans only the "SAVED_STORES" bucket, comparing the string form of each ID. The first match
     * is returned synchronously as a one-item list with a null token and error. Otherwise the
     * listener is handed straight to the module.
     */
    public static void getStoreForId(String storeId, AsyncListener<List<Store>> listener) {
        List<Store> localstores = getCachedStores("SAVED_STORES");
        if (!ListUtils.isEmpty(localstores)) {
            for (Store store : localstores) {
                if (String.valueOf(store.getStoreId()).equals(storeId)) {
                    ArrayList<Store> stores = new ArrayList<>();
                    stores.add(store);
                    listener.onResponse(stores, null, null);
                    return;
                }
            }
        }
        StoreLocatorModule module = (StoreLocatorModule) ModuleManager.getModule("StoreLocator");
        module.getStoreForId(storeId, listener);
    }

    /**
     * Resolves IDs from "SAVED_STORES" first and requests only the rest from the module. It
     * removes matched IDs from the caller's list, so the list must be mutable and is left holding
     * only the IDs not found locally. For example, ids ["10","20"] with store 10 cached give a
     * remote request for ["20"] and a result of the remote stores plus store 10.
     */
    public static void getStoresForIds(List<String> storeIdList,
                                      final AsyncListener<List<Store>> listener) {
        List<Store> localstores = getCachedStores("SAVED_STORES");
        final ArrayList<Store> stores = new ArrayList<>();
        if (!ListUtils.isEmpty(localstores)) {
            for (Store store : localstores) {
                if (storeIdList.contains(String.valueOf(store.getStoreId()))) {
                    stores.add(store);
                    storeIdList.remove(String.valueOf(store.getStoreId()));
                }
            }
        }

        // When every ID was cached, or the input list was empty, the listener runs synchronously
        // with a null token.
        if (storeIdList.isEmpty()) {
            listener.onResponse(stores, null, null);
        } else {
            StoreLocatorModule module = (StoreLocatorModule) ModuleManager.getModule("StoreLocator");
            module.getStoresForIds(storeIdList, new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken token, AsyncException error) {
                    handleRemoteStoresResponse((List<Store>) o, token, error);
                }

                public void handleRemoteStoresResponse(List<Store> remoteStores,
                                                       AsyncToken token,
                                                       AsyncException error) {
                    // A null remote result is replaced by an empty list, so local matches are
                    // still delivered alongside any error.
                    if (remoteStores == null) {
                        remoteStores = new ArrayList<>();
                    }
                    // Local matches are appended after the remote ones, into the list the module
                    // returned.
                    remoteStores.addAll(stores);
                    listener.onResponse(remoteStores, token, error);
                }
            });
        }
    }

    /**
     * Login-flow outcomes reported by initializePush and handleNearestStoreResponse: success once
     * a store is resolved or a frequently visited store exists, the final step when neither holds,
     * a dialogue when location is off, and a permission prompt when access is missing.
     */
    public interface OnLoginSuccessListener {
        void callLoginSuccess();

        void showLoginFinalStep();

        void handleFinalStepDialogue();

        void handlePermissionClick();
    }
}
