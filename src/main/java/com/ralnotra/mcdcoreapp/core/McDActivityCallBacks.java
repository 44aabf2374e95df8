/*
 * Application-wide lifecycle callbacks that keep static state on activities: a count of live
 * activities in AppCoreConfig, plus the class last started and last resumed, which back the
 * foreground and started queries. On create, start and resume, overrideViewFlow checks two stored
 * flags. If either is set and the activity is neither SplashActivity nor DeepLinkRouter, it clears
 * both flags, finishes the activity and starts SplashActivity in its place. mFinishActivity holds
 * the class being finished, so its own later start and resume callbacks skip that check;
 * onActivityStopped clears it.
 */
package com.ralnotra.mcdcoreapp.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnotra.mcdcoreapp.common.activity.DeepLinkRouter;
import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.mcdcoreapp.config.AppCoreConfig;
import com.ralnotra.sdk.services.data.LocalDataManager;

public class McDActivityCallBacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = McDActivityCallBacks.class.getSimpleName();
    private static final String LIFECYCLE_METHOD_NOT_IMPLEMENTED = "Lifecycle method is not used";

    /**
     * Starts true, so isInForeground reports true before any activity has been paused.
     */
    private static boolean isInForeground = true;
    private static boolean isStarted;

    private static Class<? extends Activity> mVisibleActivity;
    private static Class<? extends Activity> mStartedActivity;
    /**
     * Set only by launchActivity and cleared when an activity of that class stops; compared by
     * Class, so it covers every instance of that class until then.
     */
    private static Class<? extends Activity> mFinishActivity;

    /**
     * @return the value of active status in the foreground
     */
    public static boolean isInForeground() {
        return isInForeground;
    }

    /**
     * @return the value of active status in the background
     */
    public static boolean isInBackground() {
        return !isInForeground;
    }

    /**
     * @return a boolean if activities has been started or not
     */
    public static boolean isStarted() {
        return isStarted;
    }

    /**
     * @return the class type of current visible activity
     */
    public static Class<? extends Activity> getVisibleActivity() {
        return mVisibleActivity;
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Paired with the decrement in onActivityDestroyed, so the count tracks activities created
        // and not yet destroyed.
        AppCoreConfig.getSharedInstance()
                .setActivityCount(AppCoreConfig.getSharedInstance().getActivityCount() + 1);
        overrideViewFlow(activity);
        ActivityTracker.getInstance().onActivityCreated(activity);
    }

    private void overrideViewFlow(Activity activity) {
        boolean restartStatus = LocalDataManager.getSharedInstance().getBoolean("APP_RESTARTED", false);
        boolean memoryFlowStatus = LocalDataManager.getSharedInstance().getBoolean("MEMORY_STATE_CHANGE", false);
        // Compares the activity's local class name with each class's name, ignoring case.
        boolean isSplashActivity = activity.getLocalClassName().equalsIgnoreCase(SplashActivity.class.getName());
        boolean isDeepLinkActivityActivity = activity.getLocalClassName().equalsIgnoreCase(DeepLinkRouter.class.getName());
        // Both flags are cleared before the relaunch, so the redirect happens once and the new
        // SplashActivity does not trigger another.
        if ((restartStatus || memoryFlowStatus) && (!isSplashActivity && !isDeepLinkActivityActivity)) {
            LocalDataManager.getSharedInstance().set("MEMORY_STATE_CHANGE", false);
            LocalDataManager.getSharedInstance().set("APP_RESTARTED", false);
            launchActivity(activity);
            return;
        }
        // On the splash or deep-link activity the restart flag is still cleared, but
        // MEMORY_STATE_CHANGE stays set, so the next other activity created, started or resumed is
        // still redirected.
        if (restartStatus) {
            LocalDataManager.getSharedInstance().set("APP_RESTARTED", false);
        }
    }

    private void launchActivity(Activity activity) {
        mFinishActivity = activity.getClass();
        // fast cancel with finish
        Context cx = activity.getApplicationContext();
        // Finishing before starting the new task removes the activity that would have shown the
        // restored state.
        activity.finish();
        // launch myself at the launchable activity, will execute onActivityCreated again
        Intent i = new Intent(cx, SplashActivity.class);
        // NEW_TASK is needed because the start is made from the application context, not from an
        // activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cx.startActivity(i);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivity = activity.getClass();
        isStarted = true;
        // Skips the check for the class just finished, so its own start and resume callbacks
        // cannot launch SplashActivity again.
        if (mFinishActivity != activity.getClass()) {
            overrideViewFlow(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mVisibleActivity = activity.getClass();
        isInForeground = true;
        if (mFinishActivity != activity.getClass()) {
            overrideViewFlow(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only a pause of the activity last resumed clears the foreground state; a pause of any
        // other class leaves it unchanged.
        if (mVisibleActivity == activity.getClass()) {
            isInForeground = false;
            mVisibleActivity = null;
        }

        if (mFinishActivity != activity.getClass()) {
            // do nothing
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Likewise, isStarted drops only when the activity last started stops.
        if (mStartedActivity == activity.getClass()) {
            isStarted = false;
            mStartedActivity = null;
        }

        // Clearing here lets later instances of the finished class go through overrideViewFlow
        // again.
        if (mFinishActivity == activity.getClass()) {
            mFinishActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Lifecycle method is not used
        Log.d(TAG, LIFECYCLE_METHOD_NOT_IMPLEMENTED);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppCoreConfig.getSharedInstance()
                .setActivityCount(AppCoreConfig.getSharedInstance().getActivityCount() - 1);
        ActivityTracker.getInstance().onActivityDestroyed(activity);
    }
}
