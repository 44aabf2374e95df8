/*
 * Watches the user's distance to stores while a pickup order is pending, and reacts when the user
 * comes within the configured proximity distance of a store that supports mobile ordering.
 * startMonitoring loads the geofencing configuration, from cache or the Configuration module.
 * createClusters then gathers stores around the pickup store and around the user's last known
 * location into one tracked set. Once both lookups have reported, monitor finds the nearest
 * tracked store and decides between a boundary crossing and an exit. It then schedules the next
 * location alarm, with an interval chosen from that distance. Boundary state is kept in
 * LocalDataManager keys such as IS_INSIDE, LAST_NEAREST_STORE and STORES_NOTIFICATION_SHOWN, so
 * each alarm wakeup can continue from the previous one.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.SphericalUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.core.McDActivityCallBacks;
import com.ralnotra.mcdcoreapp.core.NotificationHelper;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.order.services.LocationReceiver;
import com.ralnotra.mcdcoreapp.order.services.McDAlarmCallbackService;
import com.ralnotra.mcdcoreapp.restaurant.listener.LocationFetcher;
import com.ralnotra.mcdcoreapp.restaurant.listener.McDLocationListener;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.response.MWBoundaryCrossCheckInResponse;
import com.ralnotra.sdk.modules.ConfigurationModule;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.GeoFencingConfiguration;
import com.ralnotra.sdk.modules.models.GeoFencingTrackingInterval;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Single shared instance whose state is spread across alarm wakeups; stopMonitoring discards it,
 * so the next getSharedInstance call builds a fresh instance with a new location client.
 */
public class GeofenceManager {

    /**
     * Cleared by stopMonitoring, which makes getSharedInstance rebuild the instance and reconnect
     * the API client.
     */
    private static GeofenceManager mManager;
    private GeoFencingConfiguration mGeoFencingConfiguration;
    /**
     * Stores found around the user's location; stays filled between wakeups so the search is
     * repeated only when it is empty or mForceUpdate is set.
     */
    private List<Store> mCustomerClusterStores = new ArrayList<>();
    /**
     * Stores found around the pickup store; retrieveStoresAroundTarget does nothing while this
     * list is non-empty.
     */
    private List<Store> mTargetClusterStores = new ArrayList<>();
    /**
     * Union of both clusters and the only set findNearestStore searches; as a HashSet it depends
     * on Store equality to avoid duplicates.
     */
    private Set<Store> mTrackStoresList = new HashSet<>();
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set after the customer-cluster lookup finishes, even when it returned no stores; canMonitor
     * needs this flag and the next one both true.
     */
    private boolean mStoresNearLocationReceived;
    private boolean mStoresNearTargetReceived;
    /**
     * Static, so it outlives a discarded instance; it is filled by setLocation or the location
     * fetcher and reset to null when a new instance is created.
     */
    private static Location mServiceLocation;
    /**
     * Makes retrieveStoresAroundUser search again even when the customer cluster is already
     * filled; it is cleared just before that search, so one forced update causes one search.
     */
    private boolean mForceUpdate = false;
    /**
     * Keeps addStoresToTrack from starting monitor again and chooses the path taken by
     * startMonitoringWithLocationUpdate.
     */
    private boolean isMonitoring;
    /**
     * Passed as the interval-off value for the first, high-accuracy alarm scheduled by
     * startImmediateMonitoring.
     */
    private static final int FIRST_UPDATE_INTERVAL = 1;
    /**
     * The same request code is used in setLocation and getUserLocationWithPriority, so setLocation
     * builds a PendingIntent that matches the one registered for updates and can remove it.
     */
    private static final int LOC_REQ_CODE = 220;
    /**
     * Prefix for the content id of the boundary-trigger analytics event; with CLOSE_BRACE, store
     * 456 gives "boundary trigger:{456}".
     */
    private static final String BOUNDERY_TRIGGER = "boundary trigger:{";
    private static final String ORDER_PLACED = "order placed:{";
    private static final String IS_INSIDE = "isInside";
    private static final String CLOSE_BRACE = "}";
    /**
     * Separates check-in code and store id in the per-store sent marker, for example "A1 - 123".
     */
    private static final String SUFFIX = " - ";
    /**
     * One-shot: notifyBoundaryCrossListener answers it once and then clears it.
     */
    private AsyncListener<Store> mBoundaryListener;
    private BoundaryExitListener mExitListener;

    private GeofenceManager() {

    }

    /** The getSharedInstance.
     *
     * @param context */
    @Deprecated
    public static GeofenceManager getSharedInstance(Context context) {
        // The context argument is ignored.
        return getSharedInstance();
    }

    /** The getSharedInstance.
     * */
    public static GeofenceManager getSharedInstance() {
        // The first call creates the instance, starts connecting the location client and clears
        // any location left by an earlier instance.
        if (null == mManager) {
            mManager = new GeofenceManager();
            mManager.initializeApiClient();
            mServiceLocation = null;
        }
        return mManager;
    }

    private void initializeApiClient() {
        if (mGoogleApiClient == null) {
            // The client is built with only the LocationServices API; connect() is asynchronous,
            // so later code checks isConnected before using it.
            mGoogleApiClient = new GoogleApiClient.Builder(McDonalds.getContext())
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    private void createClusters(final OrderResponse response) {
        // The two lookups run independently: the target lookup may finish at once from cache,
        // while the user lookup waits for a location callback. monitor only proceeds once both
        // have set their flags.
        if(HomeHelper.isMobileOrderSupported()){
            retrieveStoresAroundTarget();
            getCurrentUserLocation(response);
        }
    }

    private void getCurrentUserLocation(final OrderResponse response) {
        // The fetcher class name is read from localized configuration and instantiated
        // reflectively.
        final LocationFetcher locationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher"));
        locationFetcher.getCurrentLocation(McDonalds.getContext(), new McDLocationListener() {
            @Override
            public void currentLocation(MLocation location, AsyncException ex) {
                // Unregistering on the first callback turns the fetcher into a single location
                // read.
                locationFetcher.unRegisterListener();
                if (null == ex && null != location) {
                    // On an error or a null location the previous mServiceLocation is kept, and
                    // retrieveStoresAroundUser still runs so monitoring is not blocked.
                    mServiceLocation = location;
                }
              retrieveStoresAroundUser(response);
            }
        });
    }

    /**
     * Expired when no order time is stored, or when time plus the tracking timeout minus now is
     * negative. Example: placed at 1,000,000 ms with a 3600 s timeout gives a limit of 4,600,000
     * ms, so any later now returns true. With a time stored but no configuration, it returns
     * false. It also refreshes mGeoFencingConfiguration from cache.
     */
    private boolean isMonitoringExpiredForPendingOrder() {
        String time = LocalDataManager.getSharedInstance().getString("LAST_ORDER_PLACED_TIME", null);
        mGeoFencingConfiguration = getGeoFencingConfiguration();
        return (null == time || null != mGeoFencingConfiguration && (Long.valueOf(time) + TimeUnit.SECONDS.toMillis(mGeoFencingConfiguration.getCheckInTrackingTimeOut()) - System.currentTimeMillis()) < 0);
    }

    /**
     * True when no target position is cached or the pickup store is farther than the configured
     * search-expiry distance from it. Example: threshold 500, distance 800 gives true, so the
     * stores are looked up again.
     */
    private boolean outsideTargetStoreConfigurableLimit(@NonNull Double lat , @NonNull Double lon) {
        boolean outSide = true;
        LatLng lastCachedStoreLatLng = LocalDataManager.getSharedInstance().getObjectFromCache("TARGET_STORE_LATLNG", LatLng.class);
        LatLng latLng = new LatLng(lat, lon);

        if (null != lastCachedStoreLatLng) {
            double distance = SphericalUtil.computeDistanceBetween(lastCachedStoreLatLng, latLng);
            double expiryDistance = BuildAppConfig.getSharedInstance().getDoubleForKey("caching_expiry.restaurants.distance_from_last_search_exceeds");
            outSide = expiryDistance < distance;
        }
        return outSide;
    }

    /**
     * Runs only with a cached pickup store and an empty target cluster. The stores come from one
     * of three places: the cached target cluster when the pickup store has not moved past the
     * threshold, SAVED_STORES when LocationHelper reports it within its limit, or a network
     * search.
     */
    private synchronized void retrieveStoresAroundTarget() {
        Store pickUpStore = LocalDataManager.getSharedInstance().getObjectFromCache("FOUNDATIONAL_PICKUP_STORE", Store.class);
        if (null != pickUpStore && mTargetClusterStores.isEmpty()) {
            final Location location = pickUpStore.toLocation();
            if(outsideTargetStoreConfigurableLimit(location.getLatitude(), location.getLongitude())){
                List<Store> cachedStores = LocalDataManager.getSharedInstance().getObjectFromCache("SAVED_STORES", new TypeToken<List<Store>>() {}.getType());
                // The SAVED_STORES list is reused only while LocationHelper does not report the
                // pickup position as outside its own cache limit.
                boolean cacheHit = !LocationHelper.outsideConfigurableLimit(location.getLatitude(),location.getLongitude());
                if (null != cachedStores && cacheHit) {
                   handleStoresAroundTargetResponse(cachedStores,location);
                } else {
                    StoreLocatorModule storeLocatorModule = ModuleManager.getModule("StoreLocator");
                    // Uses the tracked-stores boundary radius from configuration; startMonitoring
                    // only reaches createClusters after that configuration is loaded.
                    storeLocatorModule.getStoresNearLatLongWithinRadius(location.getLatitude(), location.getLongitude(),
                            mGeoFencingConfiguration.getTrackedStoresBoundaryRadius().doubleValue(),
                            75, new ArrayList(0), new AsyncListener<List<Store>>() {
                                @Override
                                public void onResponse(List<Store> stores, AsyncToken token, AsyncException ex) {
                                    handleStoresAroundTargetResponse(stores,location);
                                }
                            });
                }
            } else{
                // The pickup store is within the threshold of the cached position, so the cached
                // cluster is reused without a search.
                mTargetClusterStores = LocalDataManager.getSharedInstance().getObjectFromCache("STORES_AROUND_TARGET_STORE",new TypeToken<List<Store>>() {}.getType());
                mStoresNearTargetReceived = true;
                addStoresToTrack(mTargetClusterStores);
            }
        }
    }

    /**
     * A non-null list is cached together with the pickup position for the remaining tracking time,
     * so both expire with order monitoring. Example: 10 minutes left gives an expiry of 600,000
     * ms. A null list leaves the previous cluster but still sets the flag so monitoring can start.
     */
    private void handleStoresAroundTargetResponse(List<Store> stores, Location location) {
        if (stores != null) {
            mTargetClusterStores = stores;
            String time = LocalDataManager.getSharedInstance().getString("LAST_ORDER_PLACED_TIME", null);
            // LAST_ORDER_PLACED_TIME is present here because startMonitoring only builds clusters
            // when isMonitoringExpiredForPendingOrder returned false.
            long expiryTime = Long.valueOf(time) + TimeUnit.SECONDS.toMillis(mGeoFencingConfiguration.getCheckInTrackingTimeOut()) - System.currentTimeMillis();
            LatLng targetStoreLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            LocalDataManager.getSharedInstance().addObjectToCache("STORES_AROUND_TARGET_STORE", mTargetClusterStores, expiryTime);
            LocalDataManager.getSharedInstance().addObjectToCache("TARGET_STORE_LATLNG", targetStoreLatLng, expiryTime);
        }
        mStoresNearTargetReceived = true;
        addStoresToTrack(mTargetClusterStores);
    }

    private synchronized void retrieveStoresAroundUser(final OrderResponse response) {
        // Skips the search when a customer cluster already exists and no refresh was forced, or
        // when there is no location to search around; monitor decides what happens next.
        if (!mForceUpdate&&!mCustomerClusterStores.isEmpty() || null == mServiceLocation) {
            monitor(response);
        }
        else {
            mForceUpdate = false;
            fetchStoresAtLocation(mServiceLocation, new AsyncListener<List<Store>>() {
                @Override
                public void onResponse(List<Store> stores, AsyncToken token, AsyncException ex) {
                    // A null result keeps the earlier cluster; the flag is still set so canMonitor
                    // is not blocked.
                    if (stores != null) {
                        mCustomerClusterStores = stores;
                    }
                    mStoresNearLocationReceived = true;
                    addStoresToTrack(mCustomerClusterStores);
                    monitor(response);
                }
            });
        }
    }

    /**
     * Requires both clusters and mobile-order support. With a location it checks for a crossing;
     * without one it only schedules the next alarm, using the proximity distance to pick the
     * interval.
     */
    private void monitor(final OrderResponse response) {
        if (canMonitor()) {
            isMonitoring = true;
            if (null != mServiceLocation) {
                verifyBoundaryCross(response, new LatLng(mServiceLocation.getLatitude(), mServiceLocation.getLongitude()));
            }
            else{
                scheduleNextLocationUpdate(getGeoFencingTrackingInterval(mGeoFencingConfiguration.getProximityDistance()));
            }
            // The checkout event flag is reset after the event is tracked, so the order-placed
            // event is sent once per checkout.
            if(LocalDataManager.getSharedInstance().getBoolean("NEW_ORDER_CHECKOUT_EVENT",false)){
                trackCheckoutAnalyticsEvent();
                LocalDataManager.getSharedInstance().set("NEW_ORDER_CHECKOUT_EVENT",false);
            }
        } else {
            isMonitoring = false;
        }
    }

    /**
     * Builds the order-placed event. Every field starts empty and is filled only when a pickup
     * store is cached; geomonitored is the current number of tracked stores.
     */
    private void trackCheckoutAnalyticsEvent(){
        String lat_lng = "";
        String dNowPlaced = "";
        String dPartId = "";
        String storeId = "";
        String checkInCode = "";
        String geomonitored = String.valueOf(mTrackStoresList.size());

        Store foundationalStore = LocalDataManager.getSharedInstance().getObjectFromCache("FOUNDATIONAL_PICKUP_STORE", Store.class);
        if (foundationalStore != null){
            storeId = String.valueOf(foundationalStore.getStoreId());
            lat_lng = foundationalStore.getLatitude() + ","+ foundationalStore.getLongitude();
            String time = LocalDataManager.getSharedInstance().getString("LAST_ORDER_PLACED_TIME", null);
            Calendar cal = Calendar.getInstance();
            // Expects LAST_ORDER_PLACED_TIME to be stored whenever a pickup store is cached.
            cal.setTimeInMillis(Long.valueOf(time));
            dNowPlaced = cal.getTime().toString();
            checkInCode = FoundationalOrderManager.getPendingFoundationalOrderResponse().getOrderView().getCheckInCode();

            // Uses the current day-part selection and falls back to the cached pickup day part.
            MenuTypeCalendarItem selectedDayPart = OrderHelper.getSelectedDayPart();
            if (null == selectedDayPart) {
                selectedDayPart = LocalDataManager.getSharedInstance().getObjectFromCache("SELECTED_PICK_UP_DAY_PART",MenuTypeCalendarItem.class);
            }

            dPartId = OrderHelper.getMenuName(selectedDayPart.getMenuTypeId());

            final AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
            String[] keys = {"custom_order_number", "custom_store_id", "custom_order_placed_day_part", "custom_order_time",
                    "custom_order_placed_lat_lng", "custom_geofences_monitored", "custom_metric_order_confirmation" };
            // Values line up with keys by index; the last value is a constant count of 1 for the
            // metric.
            String[] values = {checkInCode, storeId, dPartId, dNowPlaced, lat_lng, geomonitored, String.valueOf(1)};
            analyticsDataModel.setKey(keys);
            analyticsDataModel.setValue(values);
            String contentId = ORDER_PLACED + String.valueOf(storeId) + CLOSE_BRACE;
            AnalyticsHelper.getAnalyticsHelper().trackEvent("orderPlaced", "foundational checkin" , "order placed", contentId, analyticsDataModel);
        }

    }

    /**
     * custom_store_id always comes from the pickup store, while the content id uses the store that
     * triggered. Example: a trigger at 456 for pickup store 123 gives custom_store_id "123" and
     * content "boundary trigger:{456}".
     */
    private void trackBoundryTriggeredAnalyticsEvent(int storeIdTriggered){

        int storeId = LocalDataManager.getSharedInstance().getObjectFromCache("FOUNDATIONAL_PICKUP_STORE", Store.class).getStoreId();
        String checkInCode = FoundationalOrderManager.getPendingFoundationalOrderResponse().getOrderView().getCheckInCode();

        MenuTypeCalendarItem selectedDayPart = OrderHelper.getSelectedDayPart();
        if (null == selectedDayPart) {
            selectedDayPart = LocalDataManager.getSharedInstance().getObjectFromCache("SELECTED_PICK_UP_DAY_PART",MenuTypeCalendarItem.class);
        }

        String dPartId = OrderHelper.getMenuName(selectedDayPart.getMenuTypeId());

        final AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        String[] keys = {"custom_order_number", "custom_store_id", "custom_order_placed_day_part", "custom_metric_boundary_trigger"};
        String[] values = {checkInCode, String.valueOf(storeId), dPartId, String.valueOf(1)};
        analyticsDataModel.setKey(keys);
        analyticsDataModel.setValue(values);
        String contentId = BOUNDERY_TRIGGER + String.valueOf(storeIdTriggered) + CLOSE_BRACE;
        AnalyticsHelper.getAnalyticsHelper().trackEvent("geofenceTriggered", "foundational checkin" , "boundary trigger", contentId, analyticsDataModel);
    }


    private boolean canMonitor() {
        return mStoresNearLocationReceived && mStoresNearTargetReceived&&HomeHelper.isMobileOrderSupported();
    }

    /**
     * A null nearest store, which happens when nothing is tracked, goes straight to
     * handleNearestStoreForBoundary and is treated as being outside.
     */
    private void verifyBoundaryCross(final OrderResponse response, LatLng currentLocation) {
        Store nearestStore = findNearestStore(currentLocation);
        // A store with no facility names has its day-part data fetched first. If that fetch fails,
        // no boundary handling takes place and only the next update is scheduled from here.
        if (null != nearestStore && ListUtils.isEmpty(nearestStore.getFacilityNames())) {
            OrderHelper.fetchDayPartForStore(nearestStore.getStoreId(), new AsyncListener<Store>() {
                @Override
                public void onResponse(Store storeLocation, AsyncToken token, AsyncException ex) {
                    if (null == ex) {
                        handleNearestStoreForBoundary(response, storeLocation);
                    } else {
                        scheduleNextLocationUpdate(getGeoFencingTrackingInterval(mGeoFencingConfiguration.getProximityDistance()));
                    }
                }
            });
        } else {
            handleNearestStoreForBoundary(response, nearestStore);
        }
    }

    /**
     * Stops the alarm callback service first. A store counts as inside only if it supports mobile
     * ordering and is nearer than the proximity distance. The first time a different store is
     * nearest, its id is recorded, a HIGH alarm is scheduled with the notification delay, and the
     * method returns. The crossing event fires on a later wakeup only if that same store is still
     * nearest and inside. Example: proximity 200 m, store 123 at 150 m, last id 99 gives record
     * and wait; a later wakeup with 123 at 120 m handles the crossing.
     */
    private void handleNearestStoreForBoundary(OrderResponse response, Store nearestStore) {
        McDonalds.getContext().stopService(new Intent(McDonalds.getContext(), McDAlarmCallbackService.class));
        boolean isStoreSupported = false;
        // hasMobileOrdering returns a Boolean; null is treated as not supported.
        if (null != nearestStore && null != nearestStore.hasMobileOrdering()) {
            isStoreSupported = nearestStore.hasMobileOrdering();
        }
        if (isStoreSupported && (nearestStore.getDistance() < mGeoFencingConfiguration.getProximityDistance())) {
            notifyBoundaryCrossListener(nearestStore);
            String lastNearestStoreId = LocalDataManager.getSharedInstance().getString("LAST_NEAREST_STORE",null);
            if(!String.valueOf(nearestStore.getStoreId()).equalsIgnoreCase(lastNearestStoreId)){
                LocalDataManager.getSharedInstance().set("LAST_NEAREST_STORE",String.valueOf(nearestStore.getStoreId()));
                HomeHelper.saveStoreName(nearestStore);
                scheduleNextLocationUpdate(new GeoFencingTrackingInterval("HIGH",mGeoFencingConfiguration.getDelayInNotification()));
                return;
            }
            else{
                handleBoundaryCrossEvent(response, nearestStore);
            }
        } else {
            // Outside or unsupported: the listener and broadcast see a null store and the exit
            // listener is called.
            notifyBoundaryCrossListener(null);
            handleBoundaryExitEvent();
        }

        // The next alarm interval comes from the nearest store's distance as stamped by
        // findNearestStore, or from the proximity distance when there is no store.
        scheduleNextLocationUpdate(getGeoFencingTrackingInterval(null != nearestStore ? nearestStore.getDistance() : mGeoFencingConfiguration.getProximityDistance()));
    }

    /**
     * Reports an exit only when a tracked store exists and the nearest one is beyond the proximity
     * distance; with no tracked stores nothing is reported.
     */
    private void verifyBoundaryExit(LatLng currentLocation) {
        Store nearestStore = findNearestStore(currentLocation);
        if (null != nearestStore && nearestStore.getDistance() > mGeoFencingConfiguration.getProximityDistance()) {
            notifyBoundaryCrossListener(null);
        }
    }

    /**
     * Sends the check-in only for a non-null order while the app is in the foreground and not
     * restarted, started, or in the background. A 200 reply stores "<checkInCode> - <storeId>"
     * under "<storeId>LAST_NEAREST_STORE". Example: store 123 and code A1 give key
     * "123LAST_NEAREST_STORE" and value "A1 - 123", which canSendNotificationToStore later
     * compares.
     */
    private void sendNotificationToStore(final OrderResponse response, final Store store) {
        boolean appRestarted = LocalDataManager.getSharedInstance().getBoolean("APP_RESTARTED",false);
        if (null != response && (McDActivityCallBacks.isInForeground() && !appRestarted || McDActivityCallBacks.isStarted() || McDActivityCallBacks.isInBackground())) {
            OrderingModule orderingModule = ModuleManager.getModule("Ordering");
            orderingModule.enteredStoreBoundaryForOrder(response.getCheckInCode(), String.valueOf(store.getStoreId()), new AsyncListener<MWBoundaryCrossCheckInResponse>() {
                @Override
                public void onResponse(MWBoundaryCrossCheckInResponse mwBoundaryCrossCheckInResponse,
                                       AsyncToken asyncToken, AsyncException e) {
                    if (null != mwBoundaryCrossCheckInResponse && mwBoundaryCrossCheckInResponse.statusCode == 200) {
                       LocalDataManager.getSharedInstance().set(String.valueOf(store.getStoreId()) + "LAST_NEAREST_STORE",response.getCheckInCode() + SUFFIX + store.getStoreId());
                    }
                }
            });
        }
    }

    /**
     * Handles a confirmed crossing. It sets the pilot ordering state, sends the check-in unless
     * already sent for this order and store, and marks the user inside. In the background it shows
     * a notification if none was shown for this store; in the foreground it broadcasts. It then
     * tracks analytics and records the store as shown.
     */
    private void handleBoundaryCrossEvent(OrderResponse response, Store nearestStore) {
        if(HomeHelper.isMobileOrderSupported()){
            int newNearestStore = nearestStore.getStoreId();
            OrderHelper.setPilotModeOrderingState("PILOT_MODE_U1");
            if (canSendNotificationToStore(response, String.valueOf(newNearestStore))) {
                sendNotificationToStore(response, nearestStore);
            }
            LocalDataManager.getSharedInstance().set(IS_INSIDE, true);
            // Worked out before the store is added to the shown list below, so the first crossing
            // at a store counts as not yet shown.
            boolean isNotificationPresented = shouldShowCurrentOrderNotification(response, newNearestStore);
            if (McDActivityCallBacks.isInBackground() && isNotificationPresented) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("LAUNCH_POD", true);
                NotificationHelper.getInstance().presentNotificationForCurrentOrder(nearestStore, bundle);
            } else if (McDActivityCallBacks.isInForeground()) {
                notifyBoundaryEvent(nearestStore);
            }
            int eventStoreId = newNearestStore;
            trackBoundryTriggeredAnalyticsEvent(eventStoreId);
            // The shown list is one comma-terminated string, such as "123,456,".
            String storeList = LocalDataManager.getSharedInstance().getString("STORES_NOTIFICATION_SHOWN", "");//NON-NLS
            if (!storeList.contains(String.valueOf(newNearestStore))) {
                storeList = storeList + newNearestStore + ",";
            }
            LocalDataManager.getSharedInstance().set("STORES_NOTIFICATION_SHOWN", storeList);
            LocalDataManager.getSharedInstance().set("LAST_NEAREST_STORE_ID", String.valueOf(newNearestStore));
        }
    }

    /**
     * BOUNDARY_EXITED is true when a store is passed and false for null; the store id and name
     * extras are null when no store is given.
     */
    private void notifyBoundaryEvent(Store nearestStore) {
        HomeHelper.saveStoreName(nearestStore);
        final Intent intent = new Intent("com.ralnotra.filter.POD");
        intent.putExtra("com.ralnotra.filter.POD", true);
        intent.putExtra("BOUNDARY_EXITED", null != nearestStore);
        intent.putExtra("POD_STORE", null != nearestStore ? nearestStore.getStoreId() : null);
        intent.putExtra("POD_STORE_NAME", null != nearestStore ? nearestStore.getAddress1() : null);
        NotificationCenter.getSharedInstance().postNotification(intent);
    }

    /**
     * The exit listener runs before the null-store broadcast.
     */
    private void handleBoundaryExitEvent() {
        if (null != mExitListener) {
            mExitListener.onBoundaryExited();
        }
        notifyBoundaryEvent(null);
    }

    /**
     * True when no marker is stored for this store, or when the stored marker differs from this
     * order's "<checkInCode> - <storeId>". With a marker present and a null response it returns
     * false.
     */
    private boolean canSendNotificationToStore(OrderResponse response, String newNearestStoreId) {
        String lastNearestStoreId = LocalDataManager.getSharedInstance().getString(newNearestStoreId + "LAST_NEAREST_STORE", null);
        return null == lastNearestStoreId || null != response && !lastNearestStoreId.equals(response.getCheckInCode() + SUFFIX + newNearestStoreId);
    }

    /**
     * True only with a pending order whose nearest store id does not appear in the shown list.
     */
    private boolean shouldShowCurrentOrderNotification(OrderResponse response, int nearestStoreId) {
        String storesNotificationList = LocalDataManager.getSharedInstance().getString("STORES_NOTIFICATION_SHOWN", "");//NON-NLS
        return null != response && !storesNotificationList.contains(String.valueOf(nearestStoreId));
    }

    private void scheduleNextLocationUpdate(GeoFencingTrackingInterval interval) {
        // The interval-off value and a location priority taken from the interval's desired GPS
        // accuracy go to the geofence alarm.
        McDAlarmManager.scheduleGeoFenceAlarm(McDonalds.getContext(), interval.getIntervalOff(), getPriority(interval.getGPSAccuracyDesired()));
    }

    /**
     * Resets the persisted inside flag and all in-memory state, disconnects the client and drops
     * the shared instance, so the next getSharedInstance starts fresh.
     */
    private void stopMonitoring() {
        LocalDataManager.getSharedInstance().set(IS_INSIDE, false);
        isMonitoring = false;
        mCustomerClusterStores.clear();
        mCustomerClusterStores = null;
        mTargetClusterStores.clear();
        mTargetClusterStores = null;
        mTrackStoresList.clear();
        mTrackStoresList = null;
        mStoresNearLocationReceived = false;
        mStoresNearTargetReceived = false;
        mServiceLocation = null;
        mGoogleApiClient.disconnect();
        mGoogleApiClient = null;
        mManager = null;
    }

    /**
     * Returns the first configured interval whose range from getDistanceTo up to getDistanceFrom
     * contains the distance; a getDistanceFrom of -1 means no upper bound. Example: intervals
     * (from -1, to 1000) and (from 1000, to 0) give the first for 1500 m and the second for 300 m.
     * The configured order decides ties, and null is returned when nothing matches.
     */
    private GeoFencingTrackingInterval getGeoFencingTrackingInterval(double distance) {
        GeoFencingTrackingInterval geoFencingInterval = null;
        double proximityTo;
        for (GeoFencingTrackingInterval interval : mGeoFencingConfiguration.getTrackingInterval()) {
            proximityTo = interval.getDistanceFrom();
            if (proximityTo == -1) {
                proximityTo = Double.MAX_VALUE;
            }
            if (distance <= proximityTo && distance >= interval.getDistanceTo()) {
                geoFencingInterval = interval;
                break;
            }
        }
        return geoFencingInterval;
    }


    /**
     * The match on "HIGH" ignores case; the argument must not be null because equalsIgnoreCase is
     * called on it.
     */
    private int getPriority(String GpsAccuracyDesired) {
        int proximityToWakeup = 100; //high accuracy
        if (!GpsAccuracyDesired.equalsIgnoreCase("HIGH")) {
            proximityToWakeup = 102; //Balanced power accuracy
        }
        return proximityToWakeup;
    }

    /**
     * Cache first. Otherwise the configuration is fetched, persisted if non-null, and the listener
     * is called with the fetched result, token and exception even when the result is null.
     */
    private void getGeoFencingConfiguration(final AsyncListener<GeoFencingConfiguration> listener) {
        GeoFencingConfiguration configuration = getGeoFencingConfiguration();
        if (null != configuration) {
            listener.onResponse(configuration, null, null);
        } else {
            ConfigurationModule configurationModule = ModuleManager.getModule("Configuration");
            configurationModule.getGeoFencingConfiguration(

                    new AsyncListener<GeoFencingConfiguration>() {
                @Override
                public void onResponse(GeoFencingConfiguration response, AsyncToken token, AsyncException ex) {
                    if (null != response) {
                        setGeoFencingConfiguration(response);
                    }
                    listener.onResponse(response, token, ex);
                }
            });
        }

    }

    /**
     * The method which clears geofence configuration.
     */
    public void deletePreviousGeofenceConfiguration(){
        // Deleting the cached configuration and target-cluster entries, and clearing the lists,
        // makes the next startMonitoring reload configuration and rebuild both clusters.
        LocalDataManager.getSharedInstance().deleteObjectFromCache("GeoFencingConfiguration");
        LocalDataManager.getSharedInstance().deleteObjectFromCache("TARGET_STORE_LATLNG");
        LocalDataManager.getSharedInstance().deleteObjectFromCache("STORES_AROUND_TARGET_STORE");
        LocalDataManager.getSharedInstance().deleteObjectFromCache(IS_INSIDE);
        mGeoFencingConfiguration = null;
        mTargetClusterStores.clear();
        mCustomerClusterStores.clear();
        mTrackStoresList.clear();
    }


    /**
     * Read from cache only while the field is null; once set, the field is returned until it is
     * cleared.
     */
    private GeoFencingConfiguration getGeoFencingConfiguration(){
        if (null == mGeoFencingConfiguration) {
            mGeoFencingConfiguration = LocalDataManager.getSharedInstance().getObjectFromCache
                    ("GeoFencingConfiguration", GeoFencingConfiguration.class);
        }
        return mGeoFencingConfiguration;
    }

    private void setGeoFencingConfiguration(GeoFencingConfiguration configuration){
        mGeoFencingConfiguration = configuration;

        // The cached configuration expires after the check-in tracking timeout; for example 7200 s
        // gives 7,200,000 ms.
        long expiryTime = TimeUnit.SECONDS.toMillis(configuration.getCheckInTrackingTimeOut());
        LocalDataManager.getSharedInstance().addObjectToCache("GeoFencingConfiguration", mGeoFencingConfiguration, expiryTime);

    }

    private void fetchStoresAtLocation(Location location, final AsyncListener<List<Store>> listener){
        // Searches within the configured tracked-stores radius; a null listener is tolerated and
        // the result is dropped.
        LocationHelper.getStoresNearLatLongWithinRadius(location.getLatitude(),location.getLongitude(),mGeoFencingConfiguration.getTrackedStoresBoundaryRadius().doubleValue(),new ArrayList<String>(0),new AsyncListener<List<Store>>() {
            @Override
            public void onResponse(List<Store> response, AsyncToken token, AsyncException ex) {
                if(null != listener){
                    listener.onResponse(response,token,ex);
                }
            }
        });
    }

    /** Sets the current service location and cancels pending location updates.
     *
     * @param location The location to be used for monitoring.
     * @return The shared GeofenceManager instance.
     */
    public GeofenceManager setLocation(Location location) {
        // Stores the location. If connected, it removes the updates tied to the same request code
        // and cancels that PendingIntent, so one delivered location stops further updates. It
        // reconnects when the client is idle.
        mServiceLocation = location;
        if (mGoogleApiClient.isConnected()) {
            Intent intent = new Intent(McDonalds.getContext(), LocationReceiver.class);
            // Flags 0 reuses the existing PendingIntent for LocationReceiver with LOC_REQ_CODE
            // when one exists.
            PendingIntent pendingIntent = PendingIntent.getService(McDonalds.getContext(), LOC_REQ_CODE, intent, 0);
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, pendingIntent);
            pendingIntent.cancel();
        }
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
        return mManager;
    }

    /** Method which Fetches the user location from Location API.
     * @param priority location request priority
     *
     */
    public void getUserLocationWithPriority(int priority) {
        // A mock location skips the location API: it is applied directly and monitoring starts at
        // once.
        if (LocationUtil.getMockLocation() != null) {
            setLocation(LocationUtil.getMockLocation());
            startMonitoring();
        } else {
            Intent intent = new Intent(McDonalds.getContext(), LocationReceiver.class);
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so
            // only the newest request delivers to LocationReceiver.
            PendingIntent pendingIntent = PendingIntent.getService(McDonalds.getContext(), LOC_REQ_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (mGoogleApiClient.isConnected()) {
                LocationUtil.getLocationWithPriority(McDonalds.getContext(), mGoogleApiClient, pendingIntent, priority);
            } else {
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
                startImmediateMonitoring();
            }
        }
    }

    /**
     * Returns the tracked store with the shortest spherical distance, or null for an empty set.
     * Every store gets its distance stamped, which handleNearestStoreForBoundary and
     * verifyBoundaryExit read. With <=, equal distances go to the store visited later in HashSet
     * order.
     */
    private Store findNearestStore(LatLng latLng) {
        Store nearestStore = null;
        double shortestDistance = Double.MAX_VALUE;
        double distance;
        for(Store store : mTrackStoresList){
            distance = SphericalUtil.computeDistanceBetween(latLng, new LatLng(store.getLatitude(), store.getLongitude()));
            if (distance <= shortestDistance) {
                shortestDistance = distance;
                nearestStore = store;
            }
            store.setDistance(distance);
        }
        return nearestStore;
    }

    /**
     * The startMonitoring.
     */
    public void startMonitoring() {
        // Without a location it only schedules an immediate alarm to obtain one. With a location
        // and loaded configuration, a missing or expired order clears the last-nearest markers;
        // otherwise clusters are built. Post-order notifications are handled either way.
        if(HomeHelper.isMobileOrderSupported()){
            if (null == mServiceLocation) {
                startImmediateMonitoring();
            } else {
                final OrderResponse response = getPendingOrderResponse();
                getGeoFencingConfiguration(new AsyncListener<GeoFencingConfiguration>() {
                    @Override
                    public void onResponse(GeoFencingConfiguration geoFencingConfiguration, AsyncToken token, AsyncException ex) {
                        // Checks the field rather than the callback argument;
                        // getGeoFencingConfiguration sets the field whenever it obtains a
                        // configuration.
                        if (null != mGeoFencingConfiguration) {
                            if (null == response || isMonitoringExpiredForPendingOrder()) {
                                LocalDataManager.getSharedInstance().remove("LAST_NEAREST_STORE");
                                LocalDataManager.getSharedInstance().remove("LAST_NEAREST_STORE_NAME");
                            } else {
                                createClusters(response);
                            }
                            manageOrderPostNotifications(response);
                        }
                    }
                });
            }
        }
    }

    /**
     * Works only when recent orders are cached. It checks for an exit, posts a thank-you for each
     * order not yet notified, and saves the list back. Without a pending order it then tears
     * monitoring down.
     */
    private synchronized void manageOrderPostNotifications(OrderResponse response) {
        List<FoundationalCustomerOrder> orders = LocalDataManager.getSharedInstance().getObjectFromCache("RECENT_FOUNDATIONAL_ORDER", new TypeToken<List<FoundationalCustomerOrder>>(){}.getType());

        if(!ListUtils.isEmpty(orders)){
            // mServiceLocation is non-null here because startMonitoring only reaches this method
            // on its location-present branch.
            verifyBoundaryExit(new LatLng(mServiceLocation.getLatitude(), mServiceLocation.getLongitude()));
            List<FoundationalCustomerOrder> updatedOrders = new ArrayList<>();
        for(FoundationalCustomerOrder order : orders){
            if(!order.isNotificationScheduledOrShown()) {
                handleOrderNotification(order);
            }
            updatedOrders.add(order);
        }

        // Writing the list back saves the notification flags set by the handlers.
        LocalDataManager.getSharedInstance().addObjectToCache("RECENT_FOUNDATIONAL_ORDER",updatedOrders, -1L);

        if(null == response) {
            stopMonitoring();
        }
    }
}

    /**
     * Attended orders always get a notification; unattended ones are also checked against the
     * saved check-in codes.
     */
    private void handleOrderNotification(FoundationalCustomerOrder order) {
            if (order.isAttendedOrder()){
                handleOrderAttendedNotification(order);
            }
            else {
                handleOrderUnAttendedNotification(order);
            }
    }

    /**
     * Skips orders with no response, which stay unflagged and are looked at again later. Otherwise
     * it posts once per check-in code across runs by saving the codes in FC_POST_NOTIFICATION.
     */
    private void handleOrderUnAttendedNotification(FoundationalCustomerOrder order) {
        List<String> postNotificationOrder = LocalDataManager.getSharedInstance().getObjectFromCache("FC_POST_NOTIFICATION", new TypeToken<ArrayList<String>>() {}.getType());
        if(postNotificationOrder == null){
            postNotificationOrder = new ArrayList<>();
        }
        if(order.getOrderResponse() != null && !postNotificationOrder.contains(order.getOrderResponse().getCheckInCode())) {
                FoundationalOrderManager.getInstance().postThankYouNotification(order, false, McDonalds.getContext());
                order.setNotificationScheduledOrShown(true);
                postNotificationOrder.add(order.getOrderResponse().getCheckInCode());
                LocalDataManager.getSharedInstance().addObjectToCache("FC_POST_NOTIFICATION", postNotificationOrder, -1L);
        }
    }

    /**
     * The only guard against posting twice is the caller's isNotificationScheduledOrShown check.
     */
    private void handleOrderAttendedNotification(FoundationalCustomerOrder order) {
        FoundationalOrderManager.getInstance().postThankYouNotification(order,true,McDonalds.getContext());
        order.setNotificationScheduledOrShown(true);
    }

    /**The startMonitoringWithLocationUpdate*/
    public void startMonitoringWithLocationUpdate() {
        // Acts only in the foreground and forces a new customer-cluster search. If not yet
        // monitoring it runs a full start; otherwise it only schedules an immediate alarm.
        if(McDActivityCallBacks.isInForeground()) {
            mForceUpdate = true;
            if (!isMonitoring) {
                startMonitoring();
            } else {
                startImmediateMonitoring();
            }
        }
    }

    /** The checkForStoreBoundary.
     *
     * @param listener The listener.
     */
    public void checkForStoreBoundary(AsyncListener<Store> listener) {
        // With a live pending order, the listener is kept and an immediate alarm is scheduled; it
        // is answered later through notifyBoundaryCrossListener. Otherwise the listener, if any,
        // gets null at once.
        OrderResponse response = getPendingOrderResponse();
        if (null != response && !isMonitoringExpiredForPendingOrder()) {
                mBoundaryListener = listener;
                startImmediateMonitoring();
        } else {
            if (null != listener) {
                listener.onResponse(null, null, null);
            }
        }
    }

    private void notifyBoundaryCrossListener(Store nearestStore) {
        // A null store while the persisted flag says inside means an exit: it is broadcast and the
        // flag cleared, so it is reported once.
        boolean isInside = LocalDataManager.getSharedInstance().getBoolean(IS_INSIDE,false);
        if(isInside && null == nearestStore) {
            notifyBoundaryEvent(null);
            LocalDataManager.getSharedInstance().set(IS_INSIDE, false);
        }

        // The one-shot listener gets the store or null and is then cleared.
        if (null != mBoundaryListener) {
            mBoundaryListener.onResponse(nearestStore, null, null);
            mBoundaryListener = null;
        }
    }

    private void startImmediateMonitoring() {
        // High accuracy with the shortest interval, used whenever a location is needed right away.
        GeoFencingTrackingInterval interval = new GeoFencingTrackingInterval("HIGH", FIRST_UPDATE_INTERVAL);
        scheduleNextLocationUpdate(interval);
    }

    private void addStoresToTrack(List<Store> stores) {
        // removeAll followed by addAll replaces equal stores with the new instances rather than
        // keeping the old ones.
        mTrackStoresList.removeAll(stores);
        mTrackStoresList.addAll(stores);
        // Starts monitor when it is not already running, stores are tracked and an order is
        // pending; canMonitor still requires both cluster flags.
        if (!isMonitoring && !mTrackStoresList.isEmpty() && null != getPendingOrderResponse()) {
            monitor(getPendingOrderResponse());
        }
    }

    private OrderResponse getPendingOrderResponse() {
        return FoundationalOrderManager.getPendingFoundationalOrderResponse();
    }

    /** The isInBoundary.
     *
     * @return true if user is in boundary.
     */
    public boolean isInBoundary() {
        // Inside only if the persisted flag is set and location services are enabled.
        return LocalDataManager.getSharedInstance().getBoolean(IS_INSIDE, false) && LocationUtil.isLocationEnabled();
    }

    /** The setBoundaryExitListener.
     *
     * @param boundaryExitListener The boundaryExitListener.
     */
    public void setBoundaryExitListener(BoundaryExitListener boundaryExitListener) {
        // Only one exit listener is kept; a new one replaces the previous.
        mExitListener = boundaryExitListener;
    }

    /** The interface BoundaryExitListener. */
    public interface BoundaryExitListener {

        /** The onBoundaryExited. */
        void onBoundaryExited();
    }
}
