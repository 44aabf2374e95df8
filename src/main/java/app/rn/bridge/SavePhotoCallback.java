/*
 * Runs once the save-file permission request finishes. When permission is granted, it writes the
 * bitmap to the gallery album "Brand Photos" and shows a success toast; otherwise it shows an
 * error toast.
 */
package app.rn.bridge;

import android.app.Activity;
import android.graphics.Bitmap;

import com.elrotia.library.R;
import com.elrotia.library.rn.RNUtilModule;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.FileUtil;

import app.permission.SaveFilePermissionHelper;

public class SavePhotoCallback implements SaveFilePermissionHelper.SaveFilePermissionCallback {

    public final Activity activity;
    public final Bitmap bitmap;

    public SavePhotoCallback(RNUtilModule rnUtilModule, Activity activity, Bitmap bitmap) {
        super();
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onSaveFilePermission(Boolean isSuccess) {
        if (isSuccess) {
            try {
                // The file name is "code" plus the current epoch milliseconds, so each save gets a
                // distinct name unless two saves fall in the same millisecond.
                String fileName = "code" + System.currentTimeMillis();
                FileUtil.saveImageToGallery(activity, bitmap, "Brand Photos", fileName);
                DialogUtil.showLongPromptToast(activity, activity.getResources().getString(R.string.save_photo_success));
            } catch (Exception e) {
                DialogUtil.showLongPromptToast(activity, activity.getResources().getString(R.string.save_photo_fail));
            }
        } else {
            DialogUtil.showLongPromptToast(activity, activity.getResources().getString(R.string.lib_share_file_error));
        }
    }
}
