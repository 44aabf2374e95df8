/*
 * Shared ConfigHelper singleton, created lazily with the application context. It also holds an
 * activity counter that callers read and write, and it reports the installed package's version
 * name.
 */
package com.ralnotra.mcdcoreapp.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralnotra.mcdcoreapp.common.ApplicationContext;

public class AppCoreConfig extends ConfigHelper {

    private static AppCoreConfig mSharedInstance = null;
    /**
     * Plain counter with no synchronization. It starts at 0 and changes only through the setter,
     * so callers must compute any increment themselves.
     */
    private int activityCount = 0;

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    private AppCoreConfig() {
        super();

    }

    public static synchronized AppCoreConfig getSharedInstance() {
        if (mSharedInstance == null) {
            mSharedInstance = new AppCoreConfig();
            mSharedInstance.setContext(ApplicationContext.getAppContext());
        }
        return mSharedInstance;
    }

    /**
     * Looks up this package's own info through the stored context. If the package manager cannot
     * find it, this logs the error and returns "unknown" instead of throwing.
     */
    public String getVersionName(){
        String versionName;
        try {
            Context context = getContext();
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version Exception", e.getMessage(), e);
            versionName = "unknown";
        }
        return versionName;
    }
}
