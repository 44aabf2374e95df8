/*
 * A singleton logger reached through INSTANCE; log writes one error entry under the ErrorLogger
 * tag.
 */
package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Records an error of the wallet's requests in the app's log, with the app's package and the
 * stack trace.
 */
public final class ErrorLogger {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {
    }

    public void log(Context context, Throwable error) {
        // A null context logs an empty package name in place of the app's.
        String app = context != null ? context.getPackageName() : "";
        Log.e("ErrorLogger", app, error);
    }
}
