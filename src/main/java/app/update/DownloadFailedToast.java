package app.update;

import com.elrotia.library.R;
import com.elrotia.library.service.UpdateService;
import com.elrotia.library.utils.DialogUtil;

/**
 * Runnable for download failed to display toast
 */
public class DownloadFailedToast implements Runnable {

    /**
     * Held only to reach the application context, so the toast is shown against the app rather
     * than any activity that may be gone.
     */
    public final UpdateService service;

    /**
     * Construct with download service
     * @param service download service
     */
    public DownloadFailedToast(UpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        DialogUtil.showLongPromptToast(service.getApplicationContext(), R.string.lib_apk_download_failed);
    }

}
