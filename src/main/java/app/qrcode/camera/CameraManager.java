/*
 * Owns the single Camera and drives its lifecycle for scanning. openDriver opens and configures
 * it, startPreview and stopPreview toggle preview, and requestPreviewFrame and requestAutoFocus
 * arm the shared callbacks with a handler and message id. Both request methods do nothing unless a
 * camera is open and previewing, so openDriver and then startPreview must come first. stopPreview
 * clears the callbacks' handlers so late frames or focus results are dropped.
 */
package app.qrcode.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.elrotia.library.utils.LogUtil;

import java.io.IOException;

/**
 * 相机controller
 */
public final class CameraManager {

    /** 构造方法参数只有一个，就是应用上下文 */
    public static CameraManager instance;

    /** Camera对象 */
    public Camera camera;

    public static final int sdkVersion;

    static {
        // A parse failure leaves 10000, a value above any real API level.
        int sdkInt = 10000;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            // 解析失败时保留默认值
        }
        sdkVersion = sdkInt;
    }

    /** 负责Camera参数的解析和设置 */
    public final CameraConfigManager configManager;

    /** 是否初始化过 */
    public boolean initialized;

    public Rect framingRect; // 取景器框架
    public Rect previewRect; // 系统预览框
    public boolean previewing;  // 预览中

    /** SDK版本大于3时使用单次预览回调 */
    public final boolean useOneShotPreviewCallback;
    public final PreviewFrameCallback previewCallback; // 预览回调
    public final CameraAutoFocusCallback autoFocusCallback; // 自动对焦回调

    /** 初始化 */
    public CameraManager(Context context) {
        this.configManager = new CameraConfigManager(context);
        // Parses Build.VERSION.SDK directly rather than reading sdkVersion, so a non-numeric value
        // throws NumberFormatException here.
        this.useOneShotPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > 3;
        this.previewCallback = new PreviewFrameCallback(configManager, useOneShotPreviewCallback);
        this.autoFocusCallback = new CameraAutoFocusCallback();
    }

    /**
     * 打开摄像头驱动
     * 访问系统摄像头
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera, and that case
            // is turned into an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);
            // Camera parameters are read only on the first open. Later opens reuse the stored
            // values but still reapply the desired parameters.
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);

            // The torch is forced off on every successful open, and closeDriver does the same
            // before releasing.
            TorchController.setTorch(false);
        }
    }

    /** 释放camera */
    public void closeDriver() {
        if (camera != null) {
            TorchController.setTorch(false);
            try {
                camera.release();
                // camera is cleared only after release succeeds. If release throws, the field
                // keeps the old instance and is not retried.
                camera = null;
            } catch (Exception e) {
                LogUtil.e("c", "closeDriver error. {}", e);
            }
        }
    }

    /**
     * 得到取景器框架
     * 计算出取景框的在屏幕上的区域
     */
    public Rect getFramingRect() {
        Point screenResolution = configManager.screenResolution;
        // Cached after the first success and always spans the whole screen. It stays null, and is
        // recomputed on a later call, while there is no camera or no screen resolution.
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            if (screenResolution != null) {
                framingRect = new Rect(0, 0, screenResolution.x, screenResolution.y);
                Log.d("e.a.h.i.c", "Calculated framing rect: " + framingRect);
            }
        }
        return framingRect;
    }

    /**
     * 检测闪光灯状态
     */
    public boolean isTorchOn() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        // True only when the flash mode is exactly "torch".
        return !"off".equals(parameters.getFlashMode()) && "torch".equals(parameters.getFlashMode());
    }

    /** Starts the camera's preview, so that frames can be asked for. */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** 停止相机预览 */
    public void stopPreview() {
        if (camera != null && previewing) {
            try {
                // Callbacks are detached and their handlers reset before stopping, so a pending
                // callback finds no handler and only logs. If any step throws, previewing stays
                // true.
                camera.setPreviewCallback(null);
                camera.cancelAutoFocus();
                previewCallback.handler = null;
                previewCallback.message = 0;
                autoFocusCallback.handler = null;
                autoFocusCallback.messageId = 0;
                camera.stopPreview();
                previewing = false;
            } catch (Exception e) {
                LogUtil.e("e.a.h.i.c","stopPreview error. {}", e);
            }
        }
    }

    /** 相机预览帧 */
    public void requestPreviewFrame(Handler handler, int message) {
        Camera theCamera = camera;
        if (theCamera != null && previewing) {
            previewCallback.handler = handler;
            previewCallback.message = message;
            // The one-shot callback delivers a single frame. On older SDKs the persistent callback
            // is set, and PreviewFrameCallback unregisters itself after the first frame.
            if (useOneShotPreviewCallback) {
                theCamera.setOneShotPreviewCallback(previewCallback);
            } else {
                theCamera.setPreviewCallback(previewCallback);
            }
        }
    }

    public void requestAutoFocus(Handler handler, int auto_focus) {
        if (camera != null && previewing) {
            autoFocusCallback.handler = handler;
            autoFocusCallback.messageId = auto_focus;
            try {
                // autoFocus can throw RuntimeException, which is logged. The handler stays
                // assigned in that case.
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException re) {
                LogUtil.e("e.a.h.i.c", "camera auto focus failed. {}", re);
            }
        }
    }

    /**
     * 预览比例变换
     * 计算预览区域的缩放与平移变换
     */
    public Matrix getPreviewTransform() {
        Point cameraResolution = configManager.cameraResolution;
        Point screenResolution = configManager.screenResolution;
        if (cameraResolution == null || screenResolution == null) {
            return null;
        }
        // cameraRatio is y/x while screenRatio is x/y. For example, camera 1920x1080 gives 0.5625,
        // and screen 1080x2340 gives 0.4615, which is smaller. That makes sx = 1.21875, and px =
        // (1080 - 1316.25) / 2 = -118.125, so the image overflows equally on both sides.
        float cameraRatio = (float) cameraResolution.y / cameraResolution.x;
        float screenRatio = (float) screenResolution.x / (float) screenResolution.y;
        float sx;
        float sy = 1f;
        if (screenRatio < cameraRatio) {
            sx = cameraRatio / screenRatio;
        } else {
            sy = screenRatio / cameraRatio;
            sx = 1f;
        }
        float px = (screenResolution.x - screenResolution.x * sx) / 2;
        float py = (screenResolution.y - screenResolution.y * sy) / 2;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        matrix.postTranslate(px, py);
        return matrix;
    }

    public void adjustZoom(boolean zoomUp) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // Zoom moves by one step, clamped to the range 0 to maxZoom. Nothing changes when zoom
            // is unsupported.
            int zoom = parameters.getZoom();
            int maxZoom = parameters.getMaxZoom();
            if (zoomUp) {
                if (zoom < maxZoom) {
                    zoom++;
                }
            } else {
                if (zoom > 0) {
                    zoom--;
                }
            }
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
    }
}
