/*
 * Receives a preview frame and hands the raw bytes to the armed handler as one message, with arg1
 * and arg2 set to the camera resolution width and height. It then disarms itself by clearing the
 * handler. CameraManager.requestPreviewFrame sets the handler and message id, and stopPreview
 * clears them.
 */
package app.qrcode.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 二维码图片解析回调
 */
public final class PreviewFrameCallback implements Camera.PreviewCallback {

    public static final String TAG = PreviewFrameCallback.class.getSimpleName();

    public final CameraConfigManager configManager;

    public final boolean useOneShotPreviewCallback;
    /** 回调 */
    public Handler handler;
    /** 消息ID */
    public int message;

    public PreviewFrameCallback(CameraConfigManager configManager, boolean useOneShotPreviewCallback) {
        this.configManager = configManager;
        this.useOneShotPreviewCallback = useOneShotPreviewCallback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.cameraResolution;
        if (!useOneShotPreviewCallback) {
            // Without one-shot support the callback stays registered, so it removes itself here to
            // deliver one frame per request.
            camera.setPreviewCallback(null);
        }
        Handler thePreviewHandler = handler;
        if (thePreviewHandler != null) {
            Message msg = thePreviewHandler.obtainMessage(message,
                    cameraResolution.x,
                    cameraResolution.y,
                    data);
            msg.sendToTarget();
            // Cleared after sending, so later frames only log until the next requestPreviewFrame.
            handler = null;
        } else {
            Log.d(TAG, "Got preview callback, but no handler for it");
        }
    }
}
