/*
 * The camera is reached through the shared CameraManager instance. Only its flash mode is changed,
 * by reading and then writing back the full parameter set.
 */
package app.qrcode.camera;

import android.hardware.Camera;

/**
 * Turns the open camera's torch on or off.
 */
public final class TorchController {

    private TorchController() {
    }

    public static void setTorch(boolean on) {
        CameraManager manager = CameraManager.instance;
        Camera camera = manager == null ? null : manager.camera;
        // With no manager or no open camera, the call does nothing.
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // a camera without a flash keeps its parameters
        }
    }
}
