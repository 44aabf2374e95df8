/*
 * The countdown starts in the constructor; onActivity restarts it and shutdown cancels it. The
 * finish runs on the main thread, and until shutdown the pending runnable keeps the activity
 * reachable.
 */
package app.qrcode.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanning page after five minutes without a scan, so the camera isn't left on.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(Activity activity) {
        this.finisher = activity::finish;
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps a single pending finish, so each call moves the deadline to 300000
        // ms from now.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
