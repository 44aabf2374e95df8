/*
 * Implements MapController on a FrameLayout. Markers are child views kept in two SparseArrays
 * keyed by the id addMarker returns, and placeMarkers moves each one by translation from the
 * camera centre and zoom. Every camera change, marker addition and layout pass runs placeMarkers
 * again, so positions follow the latest camera and view size. Camera state is saved to and
 * restored from a Bundle. Lifecycle, gesture and route methods do nothing, and onDestroy drops all
 * markers.
 */
package com.elrotia.library.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.geo.MapController;
import app.geo.MapManager;

/**
 * The map backend of app.geo.MapManager. The map vendor's renderer is not rebuilt: this is a plain
 * panel that keeps the camera the code sets and shows each marker at its place around the camera
 * centre (256 px per tile, 2^zoom tiles around the world), so the markers the code adds and removes
 * are seen. The panel takes no gestures, and routes are not searched (the route callback has nothing
 * to receive).
 */
public class TencentMapView extends FrameLayout implements MapController {

    /**
     * Both arrays share keys: an id in markers always has its point in markerPoints, because the
     * two are added, removed and cleared together.
     */
    private final SparseArray<View> markers = new SparseArray<>();
    private final SparseArray<MapManager.GeoPoint> markerPoints = new SparseArray<>();
    /**
     * Ids start at 1 and are never reused, even after removal.
     */
    private int nextMarkerId = 1;
    private double centerLat;
    private double centerLng;
    /**
     * Zoom is 15 until the camera moves, and the centre starts at 0,0.
     */
    private float zoom = 15f;

    public TencentMapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE6, 0xEE, 0xD9));
    }

    @Override
    public int addMarker(MapManager.GeoPoint point, int iconId) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconId);
        // Wraps the icon in an ImageView, then takes the same path as any view marker.
        return addMarker(point, icon);
    }

    @Override
    public int addMarker(MapManager.GeoPoint point, View view) {
        int id = nextMarkerId++;
        markers.put(id, view);
        markerPoints.put(id, point);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Positions are computed right away. A view not yet measured has width and height 0 until
        // the next layout places it again.
        placeMarkers();
        return id;
    }

    @Override
    public void hideInfoWindow(int markerId) {
        // no info windows are shown
    }

    @Override
    public void removeMarker(int markerId) {
        // Unknown ids, including ones already removed, are ignored.
        View view = markers.get(markerId);
        if (view != null) {
            removeView(view);
            markers.remove(markerId);
            markerPoints.remove(markerId);
        }
    }

    @Override
    public void moveCamera(MapManager.GeoPoint point, float zoom) {
        centerLat = point.getLatitude();
        centerLng = point.getLongitude();
        this.zoom = zoom;
        placeMarkers();
    }

    @Override
    public void moveCamera(MapManager.GeoPoint southwest, MapManager.GeoPoint northeast, int padding) {
        // The centre is the midpoint of the two corners.
        centerLat = (southwest.getLatitude() + northeast.getLatitude()) / 2;
        centerLng = (southwest.getLongitude() + northeast.getLongitude()) / 2;
        // the largest zoom that keeps both corners inside the view less its padding
        double span = Math.max(Math.abs(northeast.getLongitude() - southwest.getLongitude()),
                Math.abs(northeast.getLatitude() - southwest.getLatitude()));
        // Usable pixels are the shorter view side less padding on both sides, at least 1: a
        // 1000×1600 view with padding 50 gives 900.
        int room = Math.max(1, Math.min(getWidth(), getHeight()) - 2 * padding);
        // With zero span (both corners equal), or before the view has a width, the previous zoom
        // is kept.
        if (span > 0 && getWidth() > 0) {
            // Solves 256·2^zoom/360·span = room for zoom. With room 900 and span 0.05°,
            // 900·360/(256·0.05) = 25312.5, and log2 of that is about 14.63.
            zoom = (float) (Math.log(room * 360.0 / (256.0 * span)) / Math.log(2));
        }
        placeMarkers();
    }

    @Override
    public void startSearchRoute(MapManager.GeoPoint fromPoint, MapManager.GeoPoint endPoint, int routeType,
                                 float factor, MapManager.RouteCallback callback) {
    }

    @Override
    public void saveState(Bundle bundle) {
        if (bundle != null) {
            // Uses the keys onCreate reads back; a null bundle saves nothing.
            bundle.putDouble("map_center_lat", centerLat);
            bundle.putDouble("map_center_lng", centerLng);
            bundle.putFloat("map_zoom", zoom);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (bundle != null) {
            // Each missing key keeps the current value as its default.
            centerLat = bundle.getDouble("map_center_lat", centerLat);
            centerLng = bundle.getDouble("map_center_lng", centerLng);
            zoom = bundle.getFloat("map_zoom", zoom);
        }
    }

    @Override
    public View getMapView() {
        return this;
    }

    @Override
    public void onDestroy() {
        // Removes the marker views and forgets their ids; nextMarkerId keeps counting.
        removeAllViews();
        markers.clear();
        markerPoints.clear();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
    }

    @Override
    public void setScaleViewEnabled(boolean enabled) {
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Markers are placed again after each layout, because the centre depends on this view's
        // size and each offset on the marker's own measured size.
        placeMarkers();
    }

    private void placeMarkers() {
        // Pixels per degree, used on both axes: at zoom 15 this is 256·32768/360 ≈ 23301.7 px.
        double pixelsPerDegree = 256.0 * Math.pow(2, zoom) / 360.0;
        for (int i = 0; i < markers.size(); i++) {
            View view = markers.valueAt(i);
            MapManager.GeoPoint point = markerPoints.get(markers.keyAt(i));
            float x = (float) (getWidth() / 2.0 + (point.getLongitude() - centerLng) * pixelsPerDegree);
            // Screen y grows downward, so a latitude north of the centre gives a smaller y.
            float y = (float) (getHeight() / 2.0 - (point.getLatitude() - centerLat) * pixelsPerDegree);
            // The marker is centred horizontally on its point, with its bottom edge on it: a 40×60
            // marker at (500,300) is translated to (480,240).
            view.setTranslationX(x - view.getWidth() / 2f);
            view.setTranslationY(y - view.getHeight());
        }
    }
}
