/*
 * Shows restaurant search results as markers on a Google Map and opens store details when a
 * marker's info window is tapped. onViewCreated checks Play services, builds the location fetcher
 * and requests the map; onMapReady configures it and either draws the stored list or asks for the
 * current location first. Each draw runs through showDataInMapFragment and checkAndAddMarkers,
 * which rebuild mStoresMap and the markers. It then fits the camera around the leading stores and
 * corrects the zoom against the min/max radius once the map has loaded. Each marker's snippet
 * carries its match flag and open status, which CustomInfoWindowAdapter parses back out.
 */
package com.ralnotra.app.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.ralnotra.app.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.interfaces.INotificationClickListener;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.common.util.SphericalUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcdcoreapp.restaurant.listener.LocationFetcher;
import com.ralnotra.mcdcoreapp.restaurant.listener.McDLocationListener;
import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.mcdcoreapp.restaurant.util.RestaurantStatusUtil;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestaurantMapFragment extends RestaurantHelperMapFragment implements
        GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {

    private static final String TAG = RestaurantMapFragment.class.getSimpleName();
    /**
     * Null until onMapReady runs; while it is null, checkAndAddMarkers only shows a loading
     * notification.
     */
    private GoogleMap mGMap;
    /**
     * Links each store marker to its Store so click and accessibility handlers can find the store;
     * the current-location marker is never put here. It is created or emptied by resetStoreMap at
     * the start of every draw.
     */
    private Map<Marker, Store> mStoresMap;
    /**
     * Set by both location callbacks and by showDataInMapFragment; onMapReady uses it to choose
     * between drawing at once and fetching a location.
     */
    private LatLng mCurrentLatLon;
    private LocationFetcher mLocationFetcher;
    /**
     * Only one current-location marker is kept; addCurrentLocationMarker removes the old one
     * before adding a new one.
     */
    private Marker mCurrentLocationMarker;
    private MapFragment mMapFragment;
    private View view;
    /**
     * Separates the address part of a marker snippet from the localized open status, so render can
     * split them again.
     */
    private static final String SPLIT_CONSTANT = "__";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Detaches the view left from an earlier creation from its old parent before a new one is
        // inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        // If inflation throws, the error is logged and whatever view was held before, possibly
        // null, is returned.
        try {
            view = inflater.inflate(R.layout.fragment_card_back, container, false);
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage(), e);
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When this is false, showDataInMapFragment shows a Play services error instead of storing
        // and drawing the list.
        mIsPlayServicesAvail =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(McDonalds.getContext())
                        == ConnectionResult.SUCCESS;

        // The config value is passed to getClassInstance and the result is cast. A value that does
        // not yield a LocationFetcher would throw ClassCastException here.
        mLocationFetcher = (LocationFetcher) AppCoreUtils
                .getClassInstance(BuildAppConfig.getSharedInstance()
                        .getLocalizedStringForKey("location.location_fetcher"));

        // Runs after the fetcher is set because onMapReady may call fetchCurrentLocation, which
        // uses it.
        setUpMapIfNeeded();
    }

    /**
     * Finds the map fragment, adds a new one if it is missing, and requests the map
     * asynchronously; {@link #onMapReady(GoogleMap)} is called once it is available.
     */
    private void setUpMapIfNeeded() {
        // The lookup goes through this fragment's manager, while a missing map is added through
        // the activity's manager. commitAllowingStateLoss avoids an exception if state was already
        // saved.
        mMapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.location_map));
        if (mMapFragment == null) {
            mMapFragment = MapFragment.newInstance();
            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.location_map, mMapFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        if (null != mMapFragment) {
            mMapFragment.getMapAsync(this);
        }

    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // The map callback can arrive after the host activity is gone, so nothing is touched then.
        if (isActivityAlive()) {
            if (LocationUtil.isLocationEnabled()) {
                ((BaseActivity) getActivity()).hideNotification();
            }
            mGMap = map;
            mGMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            mGMap.setOnInfoWindowClickListener(this);
            mGMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Hide the map toolbar
            mGMap.getUiSettings().setMapToolbarEnabled(false);
            // Keep the built-in location layer off; ask for the permission if it is missing
            if (PermissionUtil.isPermissionGranted(McDonalds.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Even with the permission, the built-in location layer stays off; the fragment
                // draws its own marker in addCurrentLocationMarker instead.
                mGMap.setMyLocationEnabled(false);
            } else {
                PermissionUtil.showPermissionDialog(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        5);
            }

            // The camera starts at the default position and zoom; fitting the camera around the
            // stores later replaces this view.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    LocationUtil.getMapDefLatLng(), (float) mZoomDefault);
            mGMap.animateCamera(cameraUpdate);

            // If a location arrived before the map was ready, the stored list is drawn now;
            // otherwise the location callback does the drawing.
            if (mCurrentLatLon != null) {
                showDataInMapFragment(mStoreList, mCurrentLatLon);
            } else {
                fetchCurrentLocation();
            }

            if (mMapFragment != null) {
                setAccessibilityDelegateMap(mMapFragment.getView());
            }
        }
    }

    @Override
    public void updateSelectedStore() {
        // Nothing to update on the map
    }

    /**
     * Fetch CURRENT location.
     */
    private void fetchCurrentLocation() {
        mLocationFetcher.getCurrentLocation(mActivity, new McDLocationListener() {
            @Override
            public void currentLocation(MLocation mLocation, AsyncException exception) {
                // The non-short-circuit & evaluates both sides. Nothing is drawn when the location
                // is null, and the exception argument is ignored. The activity's filtered results
                // are drawn, not mStoreList.
                if (null != mLocation & isActivityAlive()) {
                    mCurrentLatLon = new LatLng(mLocation.getLatitude(),
                            mLocation.getLongitude());
                    showDataInMapFragment(mActivity.getFilteredResults(), mCurrentLatLon);
                }
            }
        });
    }

    @Override
    public void showDataInMapFragment(final List<RestaurantFilterModel> list,
            final Object latLon) {
        if (isActivityAlive()) {
            // The cast of latLon to LatLng throws ClassCastException for any other non-null type;
            // null is accepted and only skips the current-location marker.
            if (mIsPlayServicesAvail) {
                mStoreList = list;
                mCurrentLatLon = (LatLng) latLon;
                checkAndAddMarkers();
            } else {
                mActivity
                        .showErrorNotification(R.string.common_google_play_services_notification_ticker,
                                false, true);
            }
        }
    }

    /**
     * Adds markers for the given stores and, unless resizing is skipped, fits the camera
     * around them.
     *
     * @param storeList the list of restaurants already fetched
     */
    private void addOtherMarkers(final List<RestaurantFilterModel> storeList) {
        int size = storeList.size();
        int listSize = 0;

        // Normally listSize stays 0, so the loop adds stores from the last index down to 1 and
        // leaves index 0 for checkEdgeDistance or updateCamera after the camera settles. After
        // invalidateViews with icons already loaded, listSize is -1 and index 0 is added here too.
        // Example: with size 3, indices 2 and 1 are added normally, or 2, 1 and 0 on a redraw.
        if (mDoNotResize & mIconsLoaded) {
            /* Loop also covers the first store when the camera is not resized */
            listSize = -1;
        }
        for (int i = size - 1; i > listSize; i--) {
            RestaurantFilterModel model = storeList.get(i);
            boolean showCustomMsg = model.isMatched();
            Store store = model.getStore();
            // With listSize only ever 0 or -1 here, the info window is opened only for index 0.
            if ((listSize > 0 && 1 == i) | 0 == i) {
                addMarkerToMap(store, showCustomMsg, true);
            } else {
                addMarkerToMap(store, showCustomMsg, false);
            }
        }

        // Clearing both flags makes the next draw fit the camera again unless invalidateViews sets
        // mDoNotResize once more.
        if (mDoNotResize & mIconsLoaded) {
            mDoNotResize = false;
            mIconsLoaded = false;
        } else {
            addOtherMarkersAndAnimate(storeList, size);
        }

    }

    private void addOtherMarkersAndAnimate(final List<RestaurantFilterModel> storeList,
            int size) {
        // The number of matched stores to frame is min(size, mMinStores).
        int mapZoomStoreCount;
        if (size > mMinStores) {
            mapZoomStoreCount = (int) mMinStores;
        } else {
            mapZoomStoreCount = size;
        }
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLngBounds bounds;
        int matchedStoreCounter = 0;
        // Matched stores are included until the target count is reached, then exactly one more
        // store is included and the loop breaks. It also breaks at the first unmatched store
        // before the count is reached. Example: mMinStores 3 with five matched stores includes
        // indices 0 to 3; matches true, true, false include only 0 and 1.
        for (int i = 0; i < size; i++) {
            RestaurantFilterModel model = storeList.get(i);
            boolean matched = model.isMatched();
            Store store = model.getStore();
            if (matchedStoreCounter < mapZoomStoreCount && matched) {
                builder.include(new LatLng(store.getLatitude(), store.getLongitude()));
                matchedStoreCounter++;
            } else if (mapZoomStoreCount == matchedStoreCounter) {
                builder.include(new LatLng(store.getLatitude(), store.getLongitude()));
                matchedStoreCounter++;
            } else {
                break;
            }
        }
        // Marks a full draw as done, so a later invalidateViews can redraw without moving the
        // camera.
        mIconsLoaded = true;
        // The list is never empty here because checkAndAddMarkers only calls addOtherMarkers with
        // a non-empty list. If nothing was included, for example because the first store is
        // unmatched, the bounds fall back to this first store alone.
        RestaurantFilterModel filterModel = storeList.get(0);
        if (matchedStoreCounter == 0) {
            builder.include(new LatLng(filterModel.getStore().getLatitude(),filterModel.getStore().getLongitude()));
        }
        bounds = builder.build();

        reSizeBounds(filterModel, bounds);
    }

    private void reSizeBounds(final RestaurantFilterModel restaurantFilterModel,
            final LatLngBounds bounds) {
        // Setting a new loaded callback replaces the previous one, so only the most recent bounds
        // are applied.
        mGMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            // Wait until the map is ready for the camera zoom update.
            @Override
            public void onMapLoaded() {
                if (isActivityAlive() && mMapFragment != null && getView() != null) {
                    // The bounds are fitted into the screen area below the toolbar and search bar,
                    // with 100 px padding. The explicit width and height let newLatLngBounds work
                    // before the map view is laid out.
                    int height = AppCoreUtils.getScreenHeight(McDonalds.getContext())
                            - getResources()
                                    .getDimensionPixelSize(R.dimen.mcd_toolbar_height)
                            - getResources()
                                    .getDimensionPixelSize(R.dimen.restaurant_search_height);
                    int width = AppCoreUtils.getScreenWidth(McDonalds.getContext());

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height,
                            100);
                    // The radius check runs only when the 50 ms animation finishes. If it is
                    // cancelled, checkEdgeDistance does not run, and the first store's marker is
                    // not added by this path.
                    mGMap.animateCamera(cu, 50,
                            new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    /*keep the zoom within the min/max radius*/
                                    checkEdgeDistance(restaurantFilterModel);
                                }

                                @Override
                                public void onCancel() {
                                    Log.i(TAG, "Un-used Method");
                                }
                            });
                }
            }
        });
    }

    /**
     * Resets the zoom when the visible map width is outside the min/max radius.
     *
     * @param restaurantFilterModel the store the camera is centered on when zoom is reset
     */
    private void checkEdgeDistance(final RestaurantFilterModel restaurantFilterModel) {
        // The measured value is the width of the visible top edge in meters, compared with twice
        // the min and max radii. Example: with radii of 1 and 10 miles, a view narrower than 2
        // miles resets to a 1-mile radius and one wider than 20 miles resets to 10 miles.
        // Otherwise the camera stays and only the first store's marker is ensured.
        double mapRadius;
        Projection projection = mGMap.getProjection();
        VisibleRegion region = projection.getVisibleRegion();
        mapRadius = SphericalUtil.computeDistanceBetween(region.farLeft, region.farRight);
        double mapCalcRadius = AppCoreUtils.milesToMeters(mMinRadius * 2);
        double mapCalcMaxRadius = AppCoreUtils.milesToMeters(mMaxRadius * 2);
        if (mapRadius < mapCalcRadius) {
           updateCamera(restaurantFilterModel, mMinRadius);
        } else if (mapRadius > mapCalcMaxRadius) {
           updateCamera(restaurantFilterModel, mMaxRadius);
        }else {
           if (!mStoresMap.containsValue(restaurantFilterModel.getStore())) {
                addMarkerToMap(restaurantFilterModel.getStore(), restaurantFilterModel.isMatched(),
                        true);
           }
        }
    }

    /**
     * Method adds a single marker to the map with the StoreObject provided.
     *
     * @param store          the store which needs to be added
     * @param showMarkerIcon whether the store matches the filter
     * @param showMarkerInfo whether the marker info window is shown
     */
    private void addMarkerToMap(final Store store, final boolean showMarkerIcon,
            final boolean showMarkerInfo) {

        int resId;
        // When status display is off, openStatus stays empty, so storeOpen is false; the icon then
        // ignores it because the status check also requires isShowStoreStatus.
        final boolean isShowStoreStatus = RestaurantStatusUtil.showStoreStatus();
        String openStatus = "";
        if (isShowStoreStatus) {
            openStatus = RestaurantStatusUtil.getStoreStatus(store);
        }

        final boolean isShowStoreHours = RestaurantStatusUtil.showStoreHours();
        final boolean storeOpen = "Open"
                .equalsIgnoreCase(openStatus);

        // With hours shown, the status becomes "__" plus its localized text, so the snippet reads
        // address, then NOT_MATCHED if unmatched, then "__" and the status. render splits on "__"
        // to show the two parts separately.
        if (isShowStoreHours) {
            openStatus = (openStatus == null) ? ""
                    : SPLIT_CONSTANT
                            + RestaurantStatusUtil.getStatusLocalized(openStatus);
        }

        // The regular marker icon is used only for matched stores that are open, or whose status
        // is not shown; every other store gets the no-match icon.
        if (showMarkerIcon) {
            resId = R.drawable.marker;
            if (isShowStoreStatus && !storeOpen) {
                resId = R.drawable.marker_no_match_map;
            }
        } else {
            resId = R.drawable.marker_no_match_map;
        }

        Marker marker = mGMap.addMarker((new MarkerOptions()
                .position(new LatLng(store.getLatitude(), store.getLongitude()))
                   .title(getStoreTitle(store)).icon(BitmapDescriptorFactory.fromResource(resId))
                .snippet(getSnippet(store) + (showMarkerIcon ? "" : "NOT_MATCHED") + openStatus)));
        // The map shows one info window at a time, so the last marker opened this way is the one
        // left visible.
        if (showMarkerInfo) {
            marker.showInfoWindow();
        }
        // The marker click listener is replaced on every add, so the last added marker's
        // showMarkerInfo value governs clicks on all markers.
        mStoresMap.put(marker, store);
        setMapMarkerAccessibility(showMarkerInfo);
    }

    /**
     * Set Marker accessibility.
     *
     * @param isShowInfoWindow show information window accessibility on double tap
     */
    private void setMapMarkerAccessibility(final boolean isShowInfoWindow) {
        // Returning false keeps the map's default marker handling as well. With touch exploration
        // on, a tap either goes back to a participating search or opens the store's details.
        if (null != mGMap && AccessibilityUtil.isAccessibilityEnabled()) {
            mGMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    if (AccessibilityUtil.isAccessibilityTouchExplorationEnabled()) {
                        if (isShowInfoWindow) {
                            marker.showInfoWindow();
                        }

                        if (mActivity.isParticipatingRestaurantSearch()) {
                            mActivity.onBackPressed();
                        }else {
                            if (null != mStoresMap.get(marker)) {
                                mActivity.launchStoreDetailsActivity(mStoresMap.get(marker));
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Ensures the first store's marker exists before the camera is refitted to the given radius
     * around it.
     */
    private void updateCamera(final RestaurantFilterModel restaurantFilterModel,
            final double calcMaxRadius) {
        Store store = restaurantFilterModel.getStore();
        boolean isMatched = restaurantFilterModel.isMatched();
        LatLng completeLatLng = new LatLng(store.getLatitude(), store.getLongitude());
        if (!mStoresMap.containsValue(store)) {
            addMarkerToMap(store, isMatched, true);
        }
        resetZoomLevel(calcMaxRadius, completeLatLng);
    }

    /**
     * this is reset zoom to fit all markers with min/max count
     *
     * @param calcMaxRadius the radius of bounds
     * @param completeLatLng the latLng of store
     */
    private void resetZoomLevel(double calcMaxRadius, LatLng completeLatLng) {
        // Does nothing until the map view exists. The bounds span twice the radius in both
        // directions around the store, fitted into the map view's own size with no padding.
        if (mMapFragment != null && mMapFragment.getView() != null) {
            LatLngBounds bounds = calculateBounds(completeLatLng,
                    AppCoreUtils.milesToMeters(calcMaxRadius));

            int height = mMapFragment.getView().getHeight();
            int width = mMapFragment.getView().getWidth();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height,
                    0);
            mGMap.animateCamera(cu);
        }
    }

    /**
     * Add a marker for current location with default icon.
     *
     * @param latLng Latitude, Longitude to store request model
     */
    private void addCurrentLocationMarker(final LatLng latLng) {
        // Removing the old marker first keeps a single current-location marker. Its title is what
        // render compares against mCurrentLocationString to treat it differently.
        if (isActivityAlive()) {
            if (mCurrentLocationMarker != null) {
                mCurrentLocationMarker.remove();
            }
            mCurrentLocationMarker = mGMap.addMarker(
                    new MarkerOptions().position(latLng).title(getString(R.string.current_location))
                            .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user)));
        }
    }


    @Override
    public void onInfoWindowClick(final Marker marker) {
        // In a participating search outside the deal flow, tapping returns to the caller instead
        // of opening details.
        if (mActivity.isParticipatingRestaurantSearch() && !mActivity.isFromDealFlow()) {
            mActivity.onBackPressed();
        }else {
            if (null != mStoresMap.get(marker)) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.restaurant_locator_map_screen), getString(R.string.tap), mStoresMap.get(marker).getAddress1());
                if (mActivity.isFromDealFlow()) {
                    // The matched flag is read back from the snippet: absence of NOT_MATCHED means
                    // the store matched the filter.
                    mActivity.launchRestaurantDetailsForDealFlow(mStoresMap.get(marker), !marker.getSnippet().contains("NOT_MATCHED"));
                } else {
                    mActivity.launchStoreDetailsActivity(mStoresMap.get(marker));
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Plain commit throws once state has been saved, so the child map fragment is removed only
        // while the activity is in the foreground and not finishing.
        if (null != mActivity && !mActivity.isFinishing()
                && mActivity.isActivityForeground() && mMapFragment != null) {
            getFragmentManager().beginTransaction().remove(mMapFragment).commit();
        }
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        // Only the current-location button is handled; every click is still reported to the
        // tracker afterwards.
        if (view.getId() == R.id.current_location) {
            locationTapped();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void locationTapped() {
        mLocationFetcher.getCurrentLocation(mActivity, new McDLocationListener() {
            @Override
            public void currentLocation(MLocation location, AsyncException be) {
                if (isActivityAlive()) {
                    // An error shows its message; a null location with no error does nothing.
                    if ((null == be) && (null != location)) {
                        mCurrentLatLon = new LatLng(location.getLatitude(), location.getLongitude());
                        showCurrentLocation();
                    } else if (null != be) {
                        mActivity.showErrorNotification(be.getLocalizedMessage(), false, true);
                    }
                }
            }
        });
    }

    /**
     * Centers on the user at zoom 14 and asks the host to load stores around that location. The
     * cast assumes the host is RestaurantSearchActivity and throws otherwise.
     */
    private void showCurrentLocation() {
        if (mCurrentLatLon != null) {
            addCurrentLocationMarker(mCurrentLatLon);

            // Building position of the camera
            CameraPosition.Builder position = new CameraPosition.Builder();
            position.zoom(14f);
            position.target(mCurrentLatLon);
            ((RestaurantSearchActivity) getActivity())
                    .getAllStoresInCurrentLocation(true);

            // Animating the camera according to updated latlng
            mGMap.animateCamera(CameraUpdateFactory.newCameraPosition(position.build()));
        } else {

            // Without a location, the notification's click opens the system location settings.
            mActivity.showErrorNotification(R.string.error_no_location_try_address, true, true);
            mActivity.setNotificationClickListener(new INotificationClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull final View v) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * The four offsets lie due north, east, south and west of the store (headings 0, 90, 180,
     * 270), so the box is twice the radius tall and wide. Example: a 1-mile radius gives a box
     * about 2 miles on each side.
     */
    private LatLngBounds calculateBounds(LatLng completeLatLng, double maxRadius) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        LatLng northEast = SphericalUtil.computeOffset(completeLatLng,
                maxRadius, 0d);
        LatLng northWest = SphericalUtil.computeOffset(completeLatLng,
                maxRadius, 90d);
        LatLng southWest = SphericalUtil.computeOffset(completeLatLng,
                maxRadius, 180d);
        LatLng southEast = SphericalUtil.computeOffset(completeLatLng,
                maxRadius, 270d);

        builder.include(northEast);
        builder.include(northWest);
        builder.include(southWest);
        builder.include(southEast);

        return builder.build();
    }

    @Override
    public void invalidateViews(final List<RestaurantFilterModel> storeList) {
        // Together with mIconsLoaded set by an earlier full draw, this makes the redraw keep the
        // current camera.
        mDoNotResize = true;
        showDataInMapFragment(storeList, mCurrentLatLon);
    }

    @Override
    public void launchStoreForAccessibility() {
        if (mStoresMap != null && !mStoresMap.isEmpty()) {
            // Opens the first store whose address1 appears in the content description; HashMap
            // iteration order decides which when several match.
            for (Map.Entry<Marker, Store> store : mStoresMap.entrySet()) {
                Store mcdStore = store.getValue();
                if (mStoreContentDescription != null && !mStoreContentDescription.isEmpty() &&
                        mStoreContentDescription.contains(mcdStore.getAddress1())) {
                    mActivity.launchStoreDetailsActivity(mcdStore);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mLocationFetcher) {
            // Releases the location listener so no callback arrives after the fragment is
            // destroyed.
            mLocationFetcher.unRegisterListener();
        }
    }

    private void resetStoreMap() {

        // Resetting the store map for latest store results.
        if (null != mStoresMap) {
            mStoresMap.clear();
        } else {
            mStoresMap = new HashMap<Marker, Store>();
        }
    }

    private boolean isCurrentLocationValid() {

        boolean isValid = true;

        // Adding the current location to center of map only if there is a
        // valid current lat/lon
        if ((null == mCurrentLatLon) || (mCurrentLatLon.latitude == 0)
                || (mCurrentLatLon.longitude == 0)) {
            isValid = false;
        }

        return isValid;
    }

    private void checkAndAddMarkers() {

        // The map is not available until it has been loaded.
        if (null != mGMap) {

            // The store map and all markers are cleared before adding, which also removes the
            // current-location marker, so it is added again below.
            resetStoreMap();

            mGMap.clear();

            if (isCurrentLocationValid()) {
                addCurrentLocationMarker(mCurrentLatLon);
            }

            // Check for stores on map..
            if ((null != mStoreList) && !mStoreList.isEmpty()) {
                addOtherMarkers(mStoreList);
            }
        } else {
            mActivity.showErrorNotification(R.string.map_loading, false, true);
        }
    }

    /**
     * Class for customizing info window. This adapter provides class to show custom viewed on
     * clicking of each marker.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * One window view is inflated once and reused for every marker; render rewrites its fields
         * on each call. Because getInfoWindow returns a view, getInfoContents is never consulted.
         */
        private final View mWindow =
                mActivity.getLayoutInflater().inflate(R.layout.custom_info_window, null, false);

        @SuppressLint("InflateParams")
        CustomInfoWindowAdapter() {
            // No code required for constructor
        }

        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        /**
         * Fills the info window with the marker's title, address, open status and filter state.
         *
         * @param marker       marker object
         * @param infoLocationView info location view
         */
        private void render(final Marker marker, final View infoLocationView) {
            infoLocationView.setClickable(true);
            infoLocationView.setFocusable(true);

            String title = "";
            if (marker.getTitle() != null) {
                title = marker.getTitle();
            }

            String snippet = "";
            String[] snippetArray = null;
            if (marker.getSnippet() != null) {
                // Index 0 holds the address with an optional NOT_MATCHED flag; index 1, if
                // present, holds the localized open status.
                snippetArray = marker.getSnippet().split(SPLIT_CONSTANT);
                if (0 < snippetArray.length) {
                    snippet = snippetArray[0];
                }
            }

            // isCustomMsg first means the address part is non-empty, then is reused to mean the
            // store did not match, which shows the filter label.
            boolean isCustomMsg = !AppCoreUtils.isEmpty(snippet);

            TextView tvtitle = (TextView) infoLocationView.findViewById(R.id.title);
            TextView tvSnippet = (TextView) infoLocationView.findViewById(R.id.snippet);
            TextView tvOpenStatus = (TextView) infoLocationView.findViewById(R.id.store_status);
            TextView filter = (TextView) infoLocationView.findViewById(R.id.filter_no_match);
            ImageView rightArrow = (ImageView) infoLocationView.findViewById(R.id.info_window_arrow);

            tvtitle.setText(title.trim());
            if (isCustomMsg) {
                tvSnippet.setVisibility(View.VISIBLE);
                isCustomMsg = snippet.contains("NOT_MATCHED");
                tvSnippet.setText(snippet.replace("NOT_MATCHED", ""));
                if (null != snippetArray && snippetArray.length > 1) {
                    tvOpenStatus.setVisibility(View.VISIBLE);
                    tvOpenStatus.setText(snippetArray[1]);
                } else {
                    tvOpenStatus.setVisibility(View.GONE);

                }
            } else {
                tvSnippet.setVisibility(View.GONE);
                isCustomMsg = false;
            }

            if (isCustomMsg) {
                filter.setVisibility(View.VISIBLE);
            } else {
                filter.setVisibility(View.GONE);
            }

            // Checking of title indicates whether it is a store or current
            // location
            if (title.equalsIgnoreCase(mCurrentLocationString)) {
                rightArrow.setVisibility(View.GONE);
                filter.setVisibility(View.GONE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }

            // In a participating search outside the deal flow, a tap goes back instead of opening
            // details, so the arrow is hidden.
            if (mActivity.isParticipatingRestaurantSearch() && !mActivity.isFromDealFlow()) {
                rightArrow.setVisibility(View.GONE);
            }
        }

        @Nullable
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

    }
}
