/*
 * Base for the map fragments of the restaurant search screen. On attach it registers itself as the
 * screen's map listener, reads the map defaults from the server configuration and loads the
 * current-location label. After the activity is created it signals the screen that it is ready.
 * Subclasses should test isActivityAlive before touching the screen from late callbacks.
 */
package com.ralnotra.app.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralnotra.app.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcdcoreapp.restaurant.listener.MapListener;
import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;

import java.util.List;

/**
 * The base of the restaurant search's map fragments (named in routing.json): it is the search screen's
 * map listener from the moment it is attached, tells the screen once its views are ready, and holds the
 * map defaults of the server configuration (zoom, the radius range in miles, the stores to fit) and the
 * conversions between the two map vendors' points.
 */
public abstract class RestaurantHelperMapFragment extends Fragment implements MapListener, View.OnClickListener {

    protected RestaurantSearchActivity mActivity;
    protected List<RestaurantFilterModel> mStoreList;
    protected boolean mIsPlayServicesAvail;
    protected boolean mIconsLoaded;
    protected boolean mDoNotResize;
    protected double mZoomDefault;
    protected double mMinRadius;
    protected double mMaxRadius;
    protected double mMinStores;
    protected String mCurrentLocationString;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be RestaurantSearchActivity; any other host throws a
        // ClassCastException on attach.
        mActivity = (RestaurantSearchActivity) context;
        // The listener is registered before any view exists, so the screen can call in before
        // onActivityCreated.
        mActivity.setMapListener(this);
        ServerConfig config = ServerConfig.getSharedInstance();
        // These values are read once per attach; configuration changes made later reach the
        // fragment only when it is attached again.
        mZoomDefault = config.getDoubleForKey(AppCoreConstants.CONFIG_MAP_DEFAULT_ZOOM);
        mMinRadius = config.getDoubleForKey(AppCoreConstants.CONFIG_MAP_MIN_RADIUS);
        mMaxRadius = config.getDoubleForKey(AppCoreConstants.CONFIG_MAP_MAX_RADIUS);
        mMinStores = config.getDoubleForKey(AppCoreConstants.CONFIG_MAP_MIN_STORES);
        mCurrentLocationString = context.getString(R.string.current_location);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the views exist, so the screen can use the map as soon as it hears this.
        mActivity.onFragmentReady();
    }

    protected boolean isActivityAlive() {
        // A fragment that is detached, or whose activity is finishing, counts as dead.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    protected com.amap.api.maps.model.LatLng convertToAutoNaviLatLng(com.google.android.gms.maps.model.LatLng latLng) {
        // The numbers are copied unchanged: (31.23, 121.47) stays (31.23, 121.47). Only the LatLng
        // type changes, and the reverse method below works the same way.
        return new com.amap.api.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }

    protected com.google.android.gms.maps.model.LatLng convertToGoogleLatLng(com.amap.api.maps.model.LatLng latLng) {
        return new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }
}
