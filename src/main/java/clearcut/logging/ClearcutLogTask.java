/*
 * A Runnable that holds an event code and a LogEvent and, when run, passes both to the object
 * obtained from the given DynamiteClearcutLogger, so whichever thread or executor runs it does the
 * logging.
 */
package clearcut.logging;

import com.google.android.gms.vision.clearcut.DynamiteClearcutLogger;

import vision.logging.LogEvent;

public final class ClearcutLogTask implements Runnable {

    public final int eventCode;
    public final LogEvent event;
    public final DynamiteClearcutLogger logger;

    public ClearcutLogTask(DynamiteClearcutLogger logger, int eventCode, LogEvent event) {
        this.logger = logger;
        this.eventCode = eventCode;
        this.event = event;
    }

    @Override
    public final void run() {
        // The target object is looked up at run time through zza.
        DynamiteClearcutLogger.zza(this.logger).zzb(this.eventCode, event);
    }
}
