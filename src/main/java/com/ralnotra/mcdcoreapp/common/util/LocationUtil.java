package com.ralnotra.mcdcoreapp.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.raldavel.mcdonalds_library.Bean.OpenCityInfoBean;
import com.raldavel.mcdonalds_library.Util.CitySearchUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

/**
 * Provides utility methods concerning location and the location dialogs.
 */
public class LocationUtil {


    public static final int LOCATION_REQUEST_CODE = 50;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 5;
    private static final int ACCURACY_200 = 200;
    private static final long FUSED_LOC_INTERVAL = 20000;
    /**
     * 20000 / 4 = 5000 ms fastest interval.
     */
    private static final long FUSED_FAST_LOC_INTERVAL = FUSED_LOC_INTERVAL / 4;
    private static final String METHOD_NOT_USED = "Un-used Method";
    private static GoogleApiClient mGoogleApiClient;
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    private static final String TAG = "LocationUtil";
    private static LocationRequest mLocationRequest = LocationRequest.create();
    //to avoid multiple location update requests simultaneously
    private static boolean mIsLocationRequestInProgress;
    /**
     * Listeners waiting for the next fused or provider location. mCommonLocationListener drains
     * and clears this list, and it is not synchronized.
     */
    private static List<LocationListener> mListenerList = new ArrayList<>();
    /**
     * Shared listener for every pending caller. Each queued listener receives the same location,
     * which is null when the timeout fires, and the queue is then emptied so each caller is
     * notified at most once per delivery.
     */
    private static CustomGoogleAPILocationListener mCommonLocationListener = new CustomGoogleAPILocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            super.onLocationChanged(location);
            for (LocationListener locationListener : mListenerList) {
                locationListener.onLocationChanged(location);
            }
            mListenerList.clear();
        }
    };

    private static long lastCityListUpdate;
    private static List<OpenCityInfoBean> openCityInfoBeanList = new ArrayList<>();

    private LocationUtil() {
    }

    /**
     * Try getting the last known location of the user.
     * Currently we are going with Google API Provider to find out last known location of the user.
     *
     * @param context       {@link Context} used to ask for location and decide the starting point.
     * @param token         {@link AsyncToken}
     * @param mapApiListner {@link AsyncListener<LatLng>}
     */
    public static void getLastKnownLocationLatLng(Context context, final AsyncToken token, @NonNull final AsyncListener<LatLng> mapApiListner) {

        getLastKnownLocationLatLng(context, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LatLng lastKnownLatLng = null;
                if (location != null) {
                    lastKnownLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    mapApiListner.onResponse(lastKnownLatLng, token, null);
                } else {
                    mapApiListner.onResponse(null, token, null);
                }

            }
        });
    }

    /**
     * Try getting the last known location of the user.
     * Currently we are going with Google API Provider to find out last known location of the user.
     *
     * @param context  {@link Context} used to ask for location and decide the starting point.
     * @param listener {@link LocationListener}
     */

    public static void getLastKnownLocationLatLng(final Context context, @NonNull final LocationListener listener) {

        // hasLocationPermission may also start a permission request when given an Activity. The
        // listener is still told null right away, and the permission result arrives separately.
        if (hasLocationPermission(context)) {

            // A mock location, which is only returned while location is enabled, takes precedence
            // over both Play Services and the platform providers.
            if (LocationUtil.getMockLocation() != null) {
                listener.onLocationChanged(getMockLocation());
            } else {

                int isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().
                        isGooglePlayServicesAvailable(context.getApplicationContext());

                // Without Play Services, the code falls back to LocationManager providers on a
                // background thread.
                if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {

                    initializeGoogleApiClient(context, listener);

                } else {
                    getLatLngUsingProvider(context, listener);
                }
            }
        } else {
            listener.onLocationChanged(null);
        }
    }

    private static void initializeGoogleApiClient(final Context context, @NonNull final LocationListener listener) {

        // The api client is created only once and reused on later requests.
        if (mGoogleApiClient == null) {

            mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@Nullable ConnectionResult connectionResult) {
                            // Each waiting caller is told through its own FusedApiCallBack.
                            Log.i(TAG, METHOD_NOT_USED);
                        }
                    }).build();
        }

        if (mGoogleApiClient.isConnected()) {
            getLocationSettings(context);
            // When the client is already connected, the cached last location is used if present.
            // Otherwise a fresh update request starts.
            FusedApiCallBack.deliverLastLocation(listener);
        } else {
            // Each call that finds the client disconnected registers its own callback. Each
            // callback unregisters itself after onConnected or onConnectionSuspended.
            FusedApiCallBack callBack = new FusedApiCallBack(listener);
            mGoogleApiClient.registerConnectionCallbacks(callBack);
            mGoogleApiClient.registerConnectionFailedListener(callBack);

            // Not even proceeding further if the client is in the connecting state as its already asked by some other
            // runnable and it will deliver the callback in the above method once successful connection happens
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.reconnect();
                getLocationSettings(context);
            }
        }
    }

    /**
     * Checks the location settings against a balanced power request and, when a resolution
     * is required, asks the given activity to resolve it.
     */
    private static void getLocationSettings(Context context) {
        // A settings resolution dialog can be started only from an Activity, so other contexts
        // skip the check entirely.
        if (context instanceof Activity) {

              /* Check if latest location settings are valid*/
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setInterval(FUSED_LOC_INTERVAL);
            locationRequest.setFastestInterval(FUSED_FAST_LOC_INTERVAL);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback() {
                @Override
                public void onResult(@NonNull Result result) {
                    handleResult((LocationSettingsResult) result);
                }

                public void handleResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    int statusCode = status.getStatusCode();
                    // Only RESOLUTION_REQUIRED is acted on. Success and other statuses are
                    // ignored, and the request code 0 result goes to the activity.
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                status.startResolutionForResult((Activity) context, 0);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e(TAG, e.getLocalizedMessage(), e);
                            }
                            break;
                    }
                }
            });

        }
    }

    private static void getLatLongUsingLocationProvider(final Context context, final AsyncToken token, final AsyncListener<LatLng> listener) {
        new Thread(new GetLatLongRunnableThread(context, token, listener).createRunnable()).start();
    }

    /**
     * Compare the provider of New location fix and the previous location fix
     *
     * @param firstProvider  {@link String}
     * @param secondProvider {@link String}
     * @return true if both providers are equal
     */
    private static boolean isSameProvider(String firstProvider,
                                          String secondProvider) {
        // Two null providers count as the same provider.
        if (firstProvider == null) {
            return secondProvider == null;
        }
        return firstProvider.equals(secondProvider);
    }

    /**
     * To show Location Dialog to ensure the user to turn on the location from his settings
     *
     * @param fragment The target fragment to receive the result.
     * @param id       message to be shown in location Dialog.
     */
    public static void showLocationDialog(final Fragment fragment, @StringRes int id) {
        AppDialogUtils.showDialog(fragment.getActivity(), R.string.location_alert_title, id, R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The settings result returns to the fragment with LOCATION_REQUEST_CODE.
                        fragment.startActivityForResult(intent, LOCATION_REQUEST_CODE);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                    }
                }, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                    }
                });
    }

    public static void showLocationDialog(final Activity activity) {
        AppDialogUtils.showDialog(activity, R.string.location_allow_hint, R.string.location_allow_hint_second, R.string.location_allow_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        navigateToLocationSettings(activity);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                    }
                }, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // On cancel, a signed-out user is sent to sign in with request code 101.
                        if (!AccountHelper.isUserLoggedIn()){
                            AppCoreUtils.navigateToSignInPage(activity, 101);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                    }
                });
    }

    /**
     * navigate to the location settings
     *
     * @param activity target activity to receive the result
     */
    public static void navigateToLocationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }

    /**
     * Check whether Location setting is enabled or disabled.
     *
     * @param context {@link Context} - not used
     * @return boolean
     */
    @Deprecated
    public static boolean isLocationEnabled(Context context) {
        return isLocationEnabled();
    }

    /**
     * Check whether Location setting is enabled or disabled.
     *
     * @return boolean
     */
    public static boolean isLocationEnabled() {
        boolean isLocationEnabled = false;
        LocationManager locationManager = (LocationManager) McDonalds.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Without location permission, this reports disabled even if a provider is on.
        if (PermissionUtil.hasLocPermissions(McDonalds.getContext())) {
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Either the GPS or the network provider being on counts as enabled.
            isLocationEnabled = isGPSEnabled || isNetworkEnabled;
        }
        return isLocationEnabled;
    }

    /**
     * Check if the GPS provider is enabled.
     *
     * @param context Application Context, not Activity Context
     * @return true if GPS enabled. False otherwise
     */
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Whether the new location fix is better than what we currently have?
     *
     * @param location            The new Location that needs to be compared
     * @param currentBestLocation The current best Location
     * @return boolean True if new location is better than the older
     */
    private static boolean isNewLocationFixIsAccurate(Location location,
                                                      Location currentBestLocation,
                                                      boolean isNewer) {

        boolean isLocationMoreAccurate = false;

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isSignificantlyLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;

        // if the new loaction is 200 meters less accurate then it is not considered.
        boolean isMuchLessAccurate = accuracyDelta > ACCURACY_200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // A fix is accepted if it is more accurate, or if it is newer and not worse. A newer fix
        // that is worse by 1 to 200 m is accepted only from the same provider. For example, a
        // delta of 150 passes for the same provider, while 250 is rejected.
        if (isMoreAccurate ||
                (isNewer && !isSignificantlyLessAccurate) ||
                (isNewer && !isMuchLessAccurate && isFromSameProvider)) {
            isLocationMoreAccurate = true;
        }
        return isLocationMoreAccurate;
    }

    /**
     * Get an instance of LocationManager and look for LastKnownLocation value
     * from the enabled providers.
     *
     * @param context  {@link Context}
     * @param listener {@link LocationListener}
     */
    private static void getLatLngUsingProvider(@NonNull final Context context, @NonNull LocationListener listener) {

        // Add this common callback to the list so that we don't lose this because of scope issues.

        mListenerList.add(listener);
        // The response is turned into a Location that carries only latitude and longitude. The
        // provider name is fixed, and there is no time or accuracy.
        getLatLongUsingLocationProvider(context, new AsyncToken("locationUpdateToken"), new AsyncListener<LatLng>() {
            @Override
            public void onResponse(LatLng response, AsyncToken token, AsyncException error) {
                if (response != null) {
                    Location locNearest = new Location("currentLocation");
                    locNearest.setLatitude(response.latitude);
                    locNearest.setLongitude(response.longitude);
                    mCommonLocationListener.onLocationChanged(locNearest);
                } else {
                    mCommonLocationListener.onLocationChanged(null);
                }
            }
        });
    }

    /**
     * Will return the Mock Location if Location Service is Enabled
     * Returns Null if the Location Service is Disabled or No Mock Location Exists
     */
    public static Location getMockLocation() {
        if (isLocationEnabled())
            return ModuleManager.getMockLocation();
        else
            return null;
    }

    /**
     * Requests location updates with the given priority, delivered to the pending intent.
     *
     * @param context
     * @param googleApiClient
     * @param pendingIntent
     * @param priority
     */
    public static void getLocationWithPriority(Context context, GoogleApiClient googleApiClient, PendingIntent pendingIntent, int priority) {
        int isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext());
        if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {
            LocationRequest locationRequest = LocationRequest.create();
            // An interval of 0 asks for updates as often as the priority allows, and they are
            // delivered to the pending intent.
            locationRequest.setInterval(0);
            locationRequest.setFastestInterval(0);
            locationRequest.setPriority(priority);
            // Without permission, nothing is requested, and the caller is not told.
            if (hasLocationPermission(context)) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, pendingIntent);
            }
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     *
     * @param listener
     */
    public static void removeLocationUpdate(@NonNull final LocationListener listener) {
        // Disconnects the shared client as well as removing this listener, which affects any other
        // user of mGoogleApiClient.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, listener);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Check for the fine Location Permission.
     * If it is not granted and the context is an Activity, the permission is requested;
     * the result is delivered to onRequestPermissionsResult.
     *
     * @param context {@link Context}
     */
    public static boolean hasLocationPermission(Context context) {
        boolean isPermitted = false;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            isPermitted = true;
        } else {

            if (context instanceof Activity) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // The rationale is only a short toast. The permission request still follows at
                    // once.
                    Toast.makeText(context, "Location access needed.", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            }
        }
        return isPermitted;
    }


    /**
     * Getting Latitude and Longitude Values to Initialize From MAP Activity.
     *
     * @return latLng
     */
    public static LatLng getMapDefLatLng() {
        LatLng latLng;
        Location location = getMockLocation();
        if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            String latitude = (String) ServerConfig.getSharedInstance().getValueForKey("user_interface.restaurant_finder.mapDefaults.latitude");
            String longitude = (String) ServerConfig.getSharedInstance().getValueForKey("user_interface.restaurant_finder.mapDefaults.longitude");

            // Falls back to (0, 0) when either configured coordinate is missing or empty. A
            // non-numeric value makes parseDouble throw NumberFormatException.
            latLng = new LatLng(0, 0);
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            }
        }
        return latLng;
    }

    public static LatLng getMapDefaultLatLongForDeal() {
        return new LatLng(0, 0);
    }

    /**
     * Create the request that will be initiated to receive the location updates.
     *
     * @param listener {@link LocationListener}
     */
    private static void requestLocationUpdates(@NonNull final LocationListener listener) {
        mLocationRequest.setInterval(FUSED_LOC_INTERVAL);
        mLocationRequest.setFastestInterval(FUSED_FAST_LOC_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Register for the timer
        CustomGoogleAPILocationTimerTask timerTask = new CustomGoogleAPILocationTimerTask(mCommonLocationListener);
        Timer timer = new Timer(true);
        // If no fix arrives within FUSED_LOC_INTERVAL (20000 ms), the timer task delivers null to
        // all queued listeners. The timer thread is a daemon, so it does not keep the process
        // alive.
        timer.schedule(timerTask, FUSED_LOC_INTERVAL);
        // The common listener keeps the task so that a real fix can cancel it before it fires.
        mCommonLocationListener.setTimerTask(timerTask);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mCommonLocationListener);
    }

    /**
     * Update the distance values on the stores.
     *
     * @param storeList {@link List<Store>}
     * @param latLng    {@link LatLng}
     */
    public static void updateDistance(@NonNull List<Store> storeList, @NonNull final LatLng latLng) {
        // Distances are computed from latLng to each store's coordinates and written onto the
        // store objects in place.
        if (storeList != null) {
            for (final Store store : storeList) {
                store.setDistance(SphericalUtil.computeDistanceBetween(latLng, new LatLng(store.getLatitude(), store.getLongitude())));
            }
        }
    }

    public static void searchOpenCity(Context context, @Nullable final int[] businessTypes, @Nullable final Boolean isHotCity, final CitySearchUtil.OnOpenCitySearchListener listener) {
        long currentTimeMillis = System.currentTimeMillis();
        // The city list is cached for 5 minutes (300000 ms). An empty cache always triggers a new
        // search, even within that window.
        if (currentTimeMillis - lastCityListUpdate < 5 * 60 * 1000 && !ListUtils.isEmpty(openCityInfoBeanList)) {
            listener.onCitySearchSuccess(filterCityList(businessTypes, isHotCity));
        } else {
            // The full list is fetched unfiltered and cached. Filtering by business type and hot
            // city is then applied locally on every call.
            CitySearchUtil.searchOpenCity(context, null, null, new CitySearchUtil.OnOpenCitySearchListener() {
                @Override
                public void onCitySearchSuccess(List<OpenCityInfoBean> cityList) {
                    // The returned list itself is stored, not a copy.
                    openCityInfoBeanList = cityList;
                    lastCityListUpdate = System.currentTimeMillis();
                    listener.onCitySearchSuccess(filterCityList(businessTypes, isHotCity));
                }

                @Override
                public void onCitySearchFailure(int code, String msg) {
                    //如果有缓存就直接使用
                    if (!ListUtils.isEmpty(openCityInfoBeanList)) {
                        listener.onCitySearchSuccess(filterCityList(businessTypes, isHotCity));
                    } else {
                        listener.onCitySearchFailure(code, msg);
                    }
                }
            });
        }
    }

    private static List<OpenCityInfoBean> filterCityList(@Nullable final int[] businessTypes, @Nullable final Boolean isHotCity) {
        List<OpenCityInfoBean> targetCityList = null;
        // With no filters, the cached list instance itself is returned, so changes by the caller
        // affect the cache.
        if ((businessTypes == null || businessTypes.length == 0) && isHotCity == null) {
            targetCityList = openCityInfoBeanList;
        } else {
            targetCityList = new ArrayList<>();
            for (OpenCityInfoBean openCityInfoBean : openCityInfoBeanList) {
                // Null entries are skipped. When isHotCity is null, hot and non-hot cities both
                // pass.
                if (openCityInfoBean != null && (isHotCity == null || openCityInfoBean.isHotCity() == isHotCity)
                        && containsCityBusinessType(businessTypes, openCityInfoBean.getBusinessType())) {
                    targetCityList.add(openCityInfoBean);
                }
            }
        }
        return targetCityList;
    }

    private static boolean containsCityBusinessType(int[] businessTypes, List<Integer> cityBusinessTypeList) {
        // No requested business types means every city matches, including cities with no types.
        if (businessTypes == null || businessTypes.length == 0) {
            return true;
        }

        // Once types are requested, a city with no business types never matches.
        if (cityBusinessTypeList == null || cityBusinessTypeList.size() == 0) {
            return false;
        }

        // A city matches when it shares at least one business type with the request.
        for (int businessType : businessTypes) {
            for (Integer integer : cityBusinessTypeList) {
                if (businessType == integer) {
                    return true;
                }
            }
        }
        return false;

    }


    /**
     * Timer class to send the control back through the Main Thread.
     */
    private static class CustomGoogleAPILocationTimerTask extends TimerTask {
        CustomGoogleAPILocationListener listener;

        CustomGoogleAPILocationTimerTask(CustomGoogleAPILocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // The null delivery is posted to the main looper, so queued listeners are always
            // called on the main thread, as a real fix would be.
            if (LocationUtil.mGoogleApiClient != null) {
                if (this.listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLocationChanged(null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Timer class to send the control back through the Main Thread.
     */
    private static class CustomAndroidLocationTimerTask extends TimerTask {
        LocationManager locationManager;
        android.location.LocationListener locationListener;

        CustomAndroidLocationTimerTask(@NonNull LocationManager locationManager,
                                       @NonNull android.location.LocationListener locationListener) {
            this.locationManager = locationManager;
            this.locationListener = locationListener;
        }

        @Override
        public void run() {
            if (locationManager != null && locationListener != null) {
                // Updates are removed before the null is reported, so a late fix cannot arrive
                // after the timeout has already answered.
                locationManager.removeUpdates(locationListener);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        locationListener.onLocationChanged((Location) null);
                    }
                });
            }
        }
    }

    /**
     * Common LocationListener that will be the parent class for all such locationListeners
     */
    private abstract static class CustomGoogleAPILocationListener implements LocationListener {
        private CustomGoogleAPILocationTimerTask timerTask;

        public void setTimerTask(CustomGoogleAPILocationTimerTask timerTask) {
            this.timerTask = timerTask;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Clearing the flag here lets the next deliverLastLocation with no cached fix start a
            // new request, whether this call came from a real fix or from the timeout.
            mIsLocationRequestInProgress = false;
            // This also disconnects the shared client, so the next caller goes through the
            // reconnect path in initializeGoogleApiClient.
            removeLocationUpdate(this);

            // Remove the timer task. We got the location
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    /**
     * Callback for Google Fused Api connection
     */
    private static class FusedApiCallBack implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        private LocationListener listener;

        FusedApiCallBack(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnected(Bundle bundle) {
            deliverLastLocation(this.listener);
            LocationUtil.mGoogleApiClient.unregisterConnectionCallbacks(this);
            LocationUtil.mGoogleApiClient.unregisterConnectionFailedListener(this);
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            LocationUtil.mGoogleApiClient.unregisterConnectionCallbacks(this);
            LocationUtil.mGoogleApiClient.unregisterConnectionFailedListener(this);
            this.listener.onLocationChanged(null);
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.i(TAG, METHOD_NOT_USED);
            LocationUtil.mGoogleApiClient.unregisterConnectionCallbacks(this);
        }

        public static void deliverLastLocation(@NonNull LocationListener listener) {

            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location == null) {
                // Only one fused update request runs at a time. Later callers that arrive while a
                // request is in progress are only queued in mListenerList and share its result.
                if (!mIsLocationRequestInProgress) {
                    mIsLocationRequestInProgress = true;
                    requestLocationUpdates(listener);
                }
                // The listener is queued in every case, including the first call that started the
                // request, because the common listener delivers only through this list.
                mListenerList.add(listener);
            } else {
                listener.onLocationChanged(location);
            }
        }
    }


    /**
     * Separate class holding the context, token and listener for the Location Callback / Last Known Location lookup.
     * The runnable it creates reads these members outside its run method.
     */
    private static class GetLatLongRunnableThread {

        private final Context context;
        private final AsyncToken token;
        private final AsyncListener<LatLng> listener;

        GetLatLongRunnableThread(Context context, AsyncToken token, AsyncListener<LatLng> listener) {
            this.context = context;
            this.token = token;
            this.listener = listener;
        }

        /**
         * Determines whether one Location reading is better than the current Location fix
         *
         * @param location        The new Location that you want to evaluate
         *                        <p/>
         *                        currentBestLocation The current Location fix, to which you want to compare the new one
         */
        private static boolean isBetterLocation(Location location, Location currentBestLocation) {
            Location bestLoc = currentBestLocation;
            if (currentBestLocation != null) {
                // Check whether the new location fix is newer or older
                long timeDelta = location.getTime() - currentBestLocation.getTime();
                // TWO_MINUTES is 120000 ms. Fixes more than that apart in time are decided by age
                // alone, before accuracy is considered.
                boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
                boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
                boolean isNewer = timeDelta > 0;

                if (isSignificantlyNewer) {
                    // If it's been more than two minutes since the current location, use the new location
                    return true;
                } else if (isSignificantlyOlder) {
                    // If the new location is more than two minutes older, it must be worse
                    return false;
                }

                return isNewLocationFixIsAccurate(location, currentBestLocation, isNewer);
            }

            // With no current best fix, any non-null fix wins.
            return true;
        }

        Runnable createRunnable() {

            return new Runnable() {
                @Override
                public void run() {
                    // This prepares a Looper for this new thread. It may be called only once per
                    // thread, which holds because each request starts a new thread.
                    Looper.prepare();
                    if (LocationUtil.isLocationEnabled()) {
                        requestCurrentLocation();
                    } else {
                        reportLocationUnavailable();
                    }
                }
            };
        }

        private void reportLocationUnavailable() {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.e("modules.StoreLocator", "Location Services unavailable, can't find Current Location");
                }
            };

            Thread thread = new Thread(runnable);
            thread.start();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An AsyncException with a user-facing message is reported on the main thread,
                    // which separates this case from the silent null reported when providers are
                    // missing.
                    listener.onResponse(null, token, new AsyncException(context.getString(R.string.error_no_location_try_address)));
                }
            });
        }

        private void requestCurrentLocation() {

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            Location currentLocation = null;
            List<String> providers = locationManager.getProviders(true);
            // The last known fix from every enabled provider is compared, and the best by
            // isBetterLocation is kept.
            if (!ListUtils.isEmpty(providers)) {
                for (String provider : providers) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && isBetterLocation(location, currentLocation)) {
                        currentLocation = location;
                    }
                }
            }
            // When no provider is enabled, null is reported with no error.
            if (ListUtils.isEmpty(providers)) {
                deliverLocation(null);
            } else if (currentLocation == null) {

                // When providers exist but none has a cached fix, one fine-accuracy update is
                // requested. The timer ends the wait after 20000 ms with null.
                Timer timer = new Timer(true);
                SingleLocationListener locationListener = new SingleLocationListener(token, listener);
                CustomAndroidLocationTimerTask timerTask = new CustomAndroidLocationTimerTask(locationManager, locationListener);
                timer.schedule(timerTask, FUSED_LOC_INTERVAL);
                locationListener.setTimeoutTask(timerTask);
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                // Updates are delivered on the main looper, not on the background thread prepared
                // above.
                locationManager.requestSingleUpdate(criteria, locationListener, Looper.getMainLooper());
            } else {
                deliverLocation(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            }

        }

        /**
         * A null listener silently drops the result, and delivery always goes through the main
         * thread.
         */
        private void deliverLocation(final LatLng deliverLocation) {
            if (listener != null)
                //gets the latitude and longitude
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(deliverLocation, token, null);
                    }
                });
        }
    }

    /**
     * Common location listener for single location updates. It appeals that we stop looking for future updates once we get one.
     */
    private static class SingleLocationListener implements android.location.LocationListener {

        private final AsyncToken token;
        private final AsyncListener<LatLng> listener;
        private CustomAndroidLocationTimerTask timeoutTask;

        SingleLocationListener(AsyncToken token, AsyncListener<LatLng> listener) {
            this.token = token;
            this.listener = listener;
        }

        public void setTimeoutTask(CustomAndroidLocationTimerTask timeoutTask) {
            this.timeoutTask = timeoutTask;
        }

        @Override
        public void onLocationChanged(final Location location) {
            // A real fix cancels the pending timeout, which stops a second, null callback for the
            // same request.
            if (this.timeoutTask != null) {
                this.timeoutTask.cancel();
                this.timeoutTask = null;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LatLng deliverLocation = null;
                    if (location != null) {
                        deliverLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    }

                    if (listener != null)
                        listener.onResponse(deliverLocation, token, null);
                }
            });
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Log.i(TAG, METHOD_NOT_USED);
        }

        @Override
        public void onProviderEnabled(String s) {
            Log.i(TAG, METHOD_NOT_USED);
        }

        @Override
        public void onProviderDisabled(String s) {
            Log.i(TAG, METHOD_NOT_USED);
        }
    }
}
