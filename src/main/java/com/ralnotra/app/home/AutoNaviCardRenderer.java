/*
 * Shows a store location on a home card as a still map image. render stores the card's views in
 * fields, loadAMap turns off the map controls and sets the default camera, and addMarkerToMap
 * places the store marker, starts the loader animation and animates the camera. When the animation
 * ends, two screenshots are requested, the second one after a delay. The screenshot listener puts
 * each image into the snapshot view, and the second one also removes and destroys the live
 * MapView. The same object supplies the marker's info window view.
 */
package com.ralnotra.app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ralnotra.app.R;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.listeners.AutoNaviCardListener;
import com.ralnotra.mcdcoreapp.home.model.HomeCardModel;
import com.ralnotra.mcdcoreapp.home.util.HomeCardSinglePagerAdapterUtils;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;

public class AutoNaviCardRenderer implements AMap.InfoWindowAdapter, AutoNaviCardListener {

    private static final String TAG = AutoNaviCardRenderer.class.getName();
    private static final String METHOD_NOT_USED = "Un-used Method";
    /**
     * Zoom level used both for the first default-location camera and for the camera on the store
     * marker.
     */
    public static final int CURRENT_LOCATION_ZOOM = 12;
    /**
     * Delay in milliseconds between the first and the second screenshot request, so 3_000 is three
     * seconds.
     */
    private static final int AMAP_LOAD_DELAY = 3_000;
    private AMap mAMap;
    private Context mContext;
    private MapView mMapView;
    private HomeCardModel mItem;
    private ImageView mSnapshot;
    private ImageView mMapLoader;
    /**
     * Set just before each screenshot request and read by the listener when the image arrives.
     * False gives an early preview, and true marks the final image that replaces the live map.
     */
    private boolean isMapLoaded;

    private AMap.OnMapScreenShotListener onMapScreenShotListener = new AMap.OnMapScreenShotListener() {

        // After the final screenshot the loader is hidden, the image is shown, and the MapView is
        // detached from its parent and destroyed, so later code must not use mMapView for this
        // card. The earlier screenshot only updates the image, while the live map and the loader
        // stay in place.
        @Override
        public void onMapScreenShot(Bitmap bitmap) {
            if (isMapLoaded) {
                mMapLoader.clearAnimation();
                mMapLoader.setVisibility(View.GONE);
                mSnapshot.setImageBitmap(getCompressedBitmap(bitmap));
                mMapView.setVisibility(View.GONE);
                ((ViewGroup) mMapView.getParent()).removeView(mMapView);
                mMapView.onDestroy();
            } else {
                mSnapshot.setImageBitmap(getCompressedBitmap(bitmap));
            }
        }

        // This two-argument variant only logs; the one-argument callback above handles the
        // screenshots.
        @Override
        public void onMapScreenShot(Bitmap bitmap, int status) {
            Log.d(TAG, METHOD_NOT_USED);
        }
    };

    /**
     * Stores the card and its views in fields that the later callbacks read, so it must run before
     * any map callback; it then starts the map setup.
     */
    @Override
    public void render(View itemView, HomeCardModel item) {
        this.mItem = item;
        mContext = itemView.getContext();
        mMapView = itemView.findViewById(R.id.location_map);
        mSnapshot = itemView.findViewById(R.id.snapshot);
        mMapLoader = itemView.findViewById(R.id.aMap_loader_image);
        // The MapView gets an empty Bundle as its saved state before its AMap is fetched.
        mMapView.onCreate(new Bundle());
        mAMap = mMapView.getMap();
        loadAMap();
    }

    private void loadAMap() {
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setMyLocationEnabled(false);
        // LocationUtil returns a Google Maps LatLng, so it is converted to the AMap type before
        // the camera update is built.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                convertToAutoNaviLatLng(LocationUtil.getMapDefLatLng()), CURRENT_LOCATION_ZOOM);
        mAMap.moveCamera(cameraUpdate);
        addMarkerToMap();
    }

    /**
     * Picks the camera target. With a store it uses the store's coordinates at
     * CURRENT_LOCATION_ZOOM; without one it uses the default location at the zoom read from the
     * server config.
     */
    private void addMarkerToMap() {
        mMapLoader.setVisibility(View.VISIBLE);
        ((AnimationDrawable) mMapLoader.getBackground()).start();
        final CameraUpdate cameraUpdate;
        Store store = mItem.getStore();
        // Set before the marker is added, so that showInfoWindow below builds its view through
        // getInfoWindow.
        mAMap.setInfoWindowAdapter(this);
        if (store != null) {
            mAMap.addMarker(new MarkerOptions().position(new LatLng(store.getLatitude(), store.getLongitude()))
                    .title(HomeCardSinglePagerAdapterUtils.getStoreTitle(store)).
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)).snippet(HomeCardSinglePagerAdapterUtils.getSnippet(mItem, mContext))).showInfoWindow();
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.zoom(CURRENT_LOCATION_ZOOM);
            builder.target(new LatLng(store.getLatitude(), store.getLongitude()));
            cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
        } else {
            // The config value is cast to Double and unboxed, then narrowed to float for the
            // camera update.
            double currentZoom = (double) ServerConfig.getSharedInstance().getValueForKey("user_interface.restaurant_finder.mapDefaults.zoom");
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    convertToAutoNaviLatLng(LocationUtil.getMapDefLatLng()), (float) currentZoom);
        }
        // Screenshots are requested only after the camera animation finishes. A cancelled
        // animation only stops and hides the loader, and no snapshot is taken.
        mAMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                isMapLoaded = false;
                mAMap.getMapScreenShot(onMapScreenShotListener);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMapLoaded = true;
                        mAMap.getMapScreenShot(onMapScreenShotListener);
                    }
                }, AMAP_LOAD_DELAY);
            }

            @Override
            public void onCancel() {
                mMapLoader.clearAnimation();
                mMapLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Encodes the bitmap to PNG bytes and decodes them into a new Bitmap. If any step throws, the
     * error is logged and the original bitmap is returned.
     */
    private Bitmap getCompressedBitmap(final Bitmap bitmap) {
        Bitmap compressedBitmap = bitmap;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
            byte[] bitmapBytes = outputStream.toByteArray();
            compressedBitmap = BitmapFactoryInstrumentation.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        } catch (Exception exp) {
            Log.e(TAG, exp.getMessage(), exp);
        }
        return compressedBitmap;
    }

    private LatLng convertToAutoNaviLatLng(com.google.android.gms.maps.model.LatLng latlng) {
        return new LatLng(latlng.latitude, latlng.longitude);
    }

    /**
     * Builds the whole info window from custom_info_window, with the title and snippet taken from
     * the marker. A snippet that is only whitespace hides the snippet text, and the
     * filter-mismatch label is always hidden.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null);
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        TextView titleTextView = view.findViewById(R.id.title);
        TextView snippetTextView = view.findViewById(R.id.snippet);
        TextView branchNotMatchingFilter = view.findViewById(R.id.filter_no_match);

        titleTextView.setText(title);
        if (snippet.trim().length() != 0) {
            snippetTextView.setText(snippet);
        } else {
            snippetTextView.setVisibility(View.GONE);
        }
        branchNotMatchingFilter.setVisibility(View.GONE);
        return view;
    }

    /**
     * Returns null because getInfoWindow already supplies the full view.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
