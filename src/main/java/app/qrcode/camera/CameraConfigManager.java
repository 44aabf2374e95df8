/*
 * initFromCameraParameters must run first. It fills screenResolution from the display metrics and
 * cameraResolution from the camera's supported preview sizes. setDesiredCameraParameters then
 * writes cameraResolution to the camera, and it does nothing before that. Both fields are public
 * and stay null until the first call.
 */
package app.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Works out the screen size and the camera preview size closest to the screen's shape, and sets
 * that preview size on the camera.
 */
public final class CameraConfigManager {

    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;

    public CameraConfigManager(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        // The camera's sizes are landscape; the screen is compared turned the same way.
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.max(1, Math.min(screenResolution.x, screenResolution.y));
        // The smaller side is held to at least 1 above, so a zero dimension can't divide by zero.
        // best starts as the current preview size, but bestDiff starts at Float.MAX_VALUE, so the
        // first supported size with a finite ratio replaces it.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            float bestDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - screenRatio);
                // The smallest ratio gap wins, and a tie goes to the larger area. On a 1080 x 2340
                // screen (ratio 2.17), 2160 x 1080 (2.0, gap 0.17) beats 1920 x 1080 (1.78, gap
                // 0.39).
                if (best == null || diff < bestDiff
                        || diff == bestDiff && size.width * size.height > best.width * best.height) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        // With no size at all, the screen turned sideways is used, so 1080 x 2340 becomes 2340 x
        // 1080.
        cameraResolution = best == null ? new Point(screenResolution.y, screenResolution.x)
                : new Point(best.width, best.height);
    }

    public void setDesiredCameraParameters(Camera camera) {
        if (cameraResolution == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
    }
}
