/*
 * Handles the permission answer for video capture. When access is granted it starts the
 * presenter's video capture; otherwise it shows a toast and answers the page's pending callback
 * with null.
 */
package web.share;

import androidx.annotation.Nullable;

import com.elrotia.library.utils.DialogUtil;
import com.elrotia.web.R;

import app.permission.UploadTask;

public class ChooseFileCallback implements UploadTask.FileChoseCallback {

    public final ChooseFilePresenterImpl chooser;

    public ChooseFileCallback(ChooseFilePresenterImpl chooser) {
        this.chooser = chooser;
    }


    @Override
    public void onFileChosePermission(@Nullable Boolean result) {
        if (result != null && result) {
            ChooseFilePresenterImpl.launchVideoCapture(chooser);
        } else {
            DialogUtil.showShortPromptToast(chooser.activity, chooser.activity.getString(R.string.web_camara_file_read_permission));
            // Only one callback is answered, the multi-URI one first, and it is cleared so a later
            // result cannot reach it.
            if (chooser.filesCallback != null) {
                chooser.filesCallback.onReceiveValue(null);
                chooser.filesCallback = null;
            } else if (chooser.fileCallback != null) {
                chooser.fileCallback.onReceiveValue(null);
                chooser.fileCallback = null;
            }
        }
    }
}
