/*
 * Shows a long toast that reports a failed APK download, using the application context of the
 * given UpdateService so the toast does not depend on any activity.
 */
package app.update;

import com.elrotia.library.R;
import com.elrotia.library.service.UpdateService;
import com.elrotia.library.utils.DialogUtil;

/**
 * download failed prompt
 */
public class DownloadFailedPrompt implements Runnable{

    public final UpdateService service;

    /**
     * Construct with download service
     * @param service download service
     */
    public DownloadFailedPrompt(UpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The toast is built when run executes, so a Handler can post it to the main thread.
        DialogUtil.showLongPromptToast(service.getApplicationContext(), R.string.lib_apk_download_failed);
    }

}
