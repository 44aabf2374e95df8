/*
 * Receives the camera's auto-focus result and forwards the success flag to a handler as the
 * message object, delivered 2 seconds later. CameraManager.requestAutoFocus sets the handler and
 * message id before each focus request, and stopPreview clears them.
 */
package app.qrcode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 自定义Camera对焦监听
 */

public final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {

    public static final String TAG = CameraAutoFocusCallback.class.getSimpleName();

    /** 对焦间隔：2s */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    /** 回调handler */
    public Handler handler;

    /** 回调消息id */
    public int messageId;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(messageId, success);
            handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
            handler = null; // 清空事件捆绑
        } else {
            // Reached when a callback arrives after the handler was cleared by an earlier callback
            // or by stopPreview, so each request yields at most one message.
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
