/*
 * Because it is a Thread subclass, the caller must call start() for the task to run off the
 * calling thread. The activity's finishing state is checked once, just before the task begins.
 */
package app.core.common.task;

import android.app.Activity;

/**
 * Runs a task on a worker thread for an activity; the task is dropped when the activity is
 * already finishing.
 */
public class ActivityTaskRunner extends Thread {

    private final Activity activity;
    private final Runnable task;

    public ActivityTaskRunner(Activity activity, Runnable task) {
        super("ActivityTaskRunner");
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            task.run();
        }
    }
}
