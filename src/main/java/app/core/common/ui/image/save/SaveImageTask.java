/*
 * run() first gets a bitmap, loading it from the URL when none was given, then moves to the UI
 * thread to build a SaveFilePermissionHelper with this task as its callback. onSaveFilePermission
 * then writes the bitmap to the gallery. Every outcome goes through report, which drops the result
 * when there is no listener.
 */
package app.core.common.ui.image.save;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elrotia.library.utils.FileUtil;

import app.permission.SaveFilePermissionHelper;

/**
 * Saves an image to the gallery: the given bitmap, or else the one loaded from its URL (run off the
 * main thread). The storage permission is asked on the main thread, and the listener hears the
 * result there.
 */
public class SaveImageTask implements Runnable, SaveFilePermissionHelper.SaveFilePermissionCallback {

    /**
     * Not final, because run() may replace a null bitmap with the one loaded from imageUrl, and
     * onSaveFilePermission later reads this same field.
     */
    private Bitmap bitmap;
    private final Activity activity;
    private final SaveImageListener listener;
    private final String imageUrl;

    public SaveImageTask(Bitmap bitmap, Activity activity, SaveImageListener listener, String imageUrl) {
        this.bitmap = bitmap;
        this.activity = activity;
        this.listener = listener;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        // The URL is read only when no bitmap was given; a null or empty URL leaves bitmap null,
        // which ends in code 1 below.
        if (bitmap == null && !TextUtils.isEmpty(imageUrl)) {
            bitmap = FileUtil.returnBitmap(imageUrl);
        }
        if (bitmap == null) {
            activity.runOnUiThread(() -> report(false, 1, "no image"));
            return;
        }
        activity.runOnUiThread(() -> new SaveFilePermissionHelper(activity, this).checkSaveFilePermission());
    }

    @Override
    public void onSaveFilePermission(Boolean hasPermission) {
        // Boolean.TRUE.equals treats a null answer as a refusal, so only an explicit true goes on
        // to save.
        if (!Boolean.TRUE.equals(hasPermission)) {
            report(false, 2, "no permission");
            return;
        }
        try {
            // The last argument is the current time in milliseconds as text; any exception from
            // the save becomes code 1 with its message, which may be null.
            FileUtil.saveImageToGallery(activity, bitmap, "Photos", String.valueOf(System.currentTimeMillis()));
            report(true, 0, "");
        } catch (Exception e) {
            report(false, 1, e.getMessage());
        }
    }

    private void report(boolean isSuccess, int errorCode, String msg) {
        if (listener != null) {
            listener.onSaveImageResult(isSuccess, errorCode, msg);
        }
    }
}
