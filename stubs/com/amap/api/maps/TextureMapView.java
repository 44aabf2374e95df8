/*
 * Stand-in for the map vendor's map SDK (the map renderer and its tile service are not rebuilt): only
 * the members the older generation calls. The map view draws a plain background with each marker as a
 * dot and its title, placed around the camera's centre at the camera's zoom.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class TextureMapView extends FrameLayout {
    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * These lifecycle calls do nothing here, while the vendor's view needs them to create, resume,
     * pause and free its renderer; onDestroy only drops the markers.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mMap.markers.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng centre = mMap.cameraTarget;
        // pixels a degree at this zoom: 256 * 2^zoom / 360
        double scale = 256 * Math.pow(2, mMap.cameraZoom) / 360d;
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        for (Marker marker : mMap.markers) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = getWidth() / 2f + (centre == null ? 0 : (float) ((p.longitude - centre.longitude) * scale));
            float y = getHeight() / 2f - (centre == null ? 0 : (float) ((p.latitude - centre.latitude) * scale));
            mPaint.setColor(Color.rgb(0xC8, 0x10, 0x2E));
            canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, mPaint);
            if (marker.getTitle() != null) {
                mPaint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x + 12, y, mPaint);
            }
        }
    }
}
