/*
 * Shows a camera preview on this surface and passes every preview frame, with its size, to a
 * listener. The caller supplies the opened camera, and this view never opens or releases it. The
 * view only drives the preview through the surface callbacks: surfaceCreated starts it, and
 * surfaceChanged stops it, optionally picks the supported preview size nearest the surface area,
 * and starts it again. The view registers itself as the preview callback, and onPreviewFrame
 * forwards frames only while a listener is set.
 */
package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The camera's preview for scanning codes: shows the opened camera on this surface and hands each
 * preview frame to the listener.
 */
public class McDSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = McDSurfaceView.class.getSimpleName();

    /**
     * Gets each preview frame (the camera's default NV21 bytes) with its size.
     */
    public interface PreviewFrameLoaded {
        void onPreviewFrameLoaded(byte[] data, int width, int height);
    }

    /**
     * Starts a new scan after a code was handled.
     */
    public interface QRCodeResetListener {
        void reset();
    }

    private final Camera mCamera;
    private final boolean mDoNotSetPreviewSize;
    /**
     * Null until setOnPreviewFrameLoaded is called; frames that arrive before then are dropped.
     */
    private PreviewFrameLoaded mPreviewFrameLoaded;

    /**
     * @param doNotSetPreviewSize keep the camera's own preview size instead of the one closest to
     *                            the surface
     */
    public McDSurfaceView(Context context, Camera camera, boolean doNotSetPreviewSize) {
        super(context);
        mCamera = camera;
        mDoNotSetPreviewSize = doNotSetPreviewSize;
        // Registering here lets the surface callbacks below drive the preview for as long as the
        // holder lives.
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setOnPreviewFrameLoaded(PreviewFrameLoaded listener) {
        mPreviewFrameLoaded = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Camera preview not started", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to show the preview on, so the change is ignored.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The preview must be stopped before its size can change. That is why the display and
            // the callback are set again before it restarts.
            mCamera.stopPreview();
            if (!mDoNotSetPreviewSize) {
                Camera.Parameters parameters = mCamera.getParameters();
                // When the camera reports no size list, closestSize returns null and the current
                // preview size is kept.
                Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), width, height);
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    mCamera.setParameters(parameters);
                }
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Camera preview not restarted", e);
        }
    }

    /**
     * Picks the size whose pixel count is nearest the surface's, ignoring aspect ratio; on a tie
     * the earlier size in the list wins. For example, a 1080x1920 surface (2,073,600 pixels)
     * offered 1280x720 and 1920x1080 gets 1920x1080, whose area differs by 0.
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        if (sizes != null) {
            // The areas are computed in long so the products cannot overflow int.
            long target = (long) width * height;
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs((long) size.width * size.height - target) < Math.abs((long) best.width * best.height - target)) {
                    best = size;
                }
            }
        }
        return best;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mPreviewFrameLoaded != null) {
            // The size is read from the camera for every frame, so it always matches the size
            // surfaceChanged last set.
            Camera.Size size = camera.getParameters().getPreviewSize();
            mPreviewFrameLoaded.onPreviewFrameLoaded(data, size.width, size.height);
        }
    }
}
