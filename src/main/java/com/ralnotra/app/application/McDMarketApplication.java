/*
 * Starts the app process and loads its configuration. onCreate initialises the push SDK and reads
 * the saved configuration key from a private preferences file. It then initialises the core SDK,
 * the repository and the application context, and calls loadConfigurationData before the core
 * helper and activity callbacks are set up. loadConfigurationData reads the build and server
 * configs first, because later steps (push lookup, error-code visibility, default store) read
 * values from them. Memory-trim callbacks flag background or memory-pressure state in the shared
 * local data store and may show a pickup notification. getResources pins the font scale to 1 for
 * resources obtained through the application.
 */
package com.ralnotra.app.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.app.AutoLoadedConfigurations;
import com.ralnotra.app.R;
import com.ralnotra.app.common.AppConstants;
import com.ralnotra.app.core.CoreHelper;
import com.ralnotra.app.push.AdobePushImpl;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.WorkerThread;
import com.ralnotra.mcdcoreapp.config.AdvertisementHelper;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.MarketsConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.config.UserInterfaceConfig;
import com.ralnotra.mcdcoreapp.core.McDActivityCallBacks;
import com.ralnotra.mcdcoreapp.core.NotificationHelper;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.home.util.MomentsHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.push.module.CloudPushHelper;
import com.ralnotra.mcdcoreapp.push.module.ICloudPush;
import com.ralnotra.mcduikit.widget.config.deeplink.DeepLinkRouterObject;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.PerformanceLog;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.log.MCDLog;
import com.ralnotra.sdk.utils.SDKUtils;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;
import com.newrelic.agent.android.instrumentation.SkipTrace;

import org.json.JSONException;
import org.json.JSONObject;

public class McDMarketApplication extends MultiDexApplication {

    private static final String TAG = McDMarketApplication.class.getSimpleName();
    private static final String CONFIG_BUILD_PRO_FILE = "gma_build_config_cn_3.3_sie_aws_prod.json";
    private static final String CONFIG_SERVER_PRO_FILE = "gma_server_config_cn_3.3_sie_aws_prod.json";
    private static final String CONFIG_BUILD_STG_FILE = "gma_build_config_cn_3.3_sie_aws_staging.json";
    private static final String CONFIG_SERVER_STG_FILE = "gma_server_config_cn_3.3_sie_aws_staging.json";
    private static final String DEEPLINK_JSON = "dlinkrouting.json";
    /**
     * Key looked up in the build configuration to choose the push implementation, so it can only
     * be read after BuildAppConfig has been loaded.
     */
    private static final String PUSH_IMPLEMENTATION = "PushConnector.connector";
    /**
     * Read from ServerConfig, not UserInterfaceConfig, to decide whether error codes appear in
     * error messages.
     */
    private static final String CONFIG_USER_INTERFACE_SHOW_ERROR_CODE = "user_interface.showErrorCodeInErrorMessage";
    private static final String IS_ENSIGHTEN_ENABLED = "ensighten.ensightenEnabledKey";
    private static final String ENSIGHTEN_APP_ID = "ensighten.ensightenAppId";
    private static final String ENSIGHTEN_CLIENT_ID = "ensighten.ensightenClientId";
    private static final String IS_KOCHAVA_ENABLED = "analytics.Kochava.enabled";
    private static final String FONT_NAME = "SERIF";

    /**
     * Assigned in onCreate before loadConfigurationData runs. loadConfigurationData reads every
     * stored config key from it, so calling it earlier would hit a null field.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Lives only until the posted push-initialisation task has run, since that task clears the
     * thread and sets this field to null.
     */
    private WorkerThread mWorkerThread;

    @Override
    public void onCreate() {
        // The launch timestamp is taken before super.onCreate so it covers the whole start-up.
        // Performance logging is switched off for this run.
        PerformanceLog.IS_PERFORMANCE_LOG_ENABLED = false;
        PerformanceLog.APP_LAUNCH_TIME = System.currentTimeMillis();
        PerformanceLog.print("McDMarketApplication:onCreate : before");
        super.onCreate();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Configuration keys are kept in this private preferences file. Each lookup here and in
        // loadConfigurationData falls back to a default string resource when no key has been
        // saved.
        mSharedPreferences = getApplicationContext().getSharedPreferences("com.elrotia", Context.MODE_PRIVATE);
        String key = mSharedPreferences.getString("PREF_LAST_CONFIG_KEY", getString(R.string.default_configuration));
        // The saved or default key is mapped through AutoLoadedConfigurations, and only the mapped
        // value is passed to the SDK initialiser.
        key = AutoLoadedConfigurations.getSharedInstance().get(key);
        // The reload intent may be null if the splash activity class cannot be linked; see
        // getReloadIntent.
        McDonalds.initialize(getApplicationContext(), getReloadIntent(), key, false);
        RepositoryHelper.initialize(getApplicationContext());
        ApplicationContext.init(getApplicationContext());
        // Set on every process start, so code reading APP_RESTARTED sees a fresh launch.
        LocalDataManager.getSharedInstance().set("APP_RESTARTED", true);
        // Needs mSharedPreferences, which is assigned above, so this call must stay after that
        // assignment.
        this.loadConfigurationData();

        CoreHelper coreHelper = new CoreHelper();
        coreHelper.initialize();

        registerActivityLifecycleCallbacks(new McDActivityCallBacks());
        // The locale is only updated when no CURRENT_LOCALE has been stored yet, which keeps an
        // already stored locale across launches.
        if (LocalDataManager.getSharedInstance().getString("CURRENT_LOCALE", null) == null) {
            AppCoreUtils.updateLocale();
        }
        MomentsHelper.setShouldIncrementAppCount(true);
        SDKUtils.setVersionName("5.6.11.1");
        SensorsAnalyticsUtils.instance().init(this);
    }

    private void resetCacheAndPreferencesOnAppUpdate() {
        if (!AppCoreUtils.getBooleanFromSharedPreference("PREF_GMA4_CACHE_CLEARED")) {
            String savedLogin = LocalDataManager.getSharedInstance().getPrefSavedLogin();
            String savedLoginPass = LocalDataManager.getSharedInstance().getPrefSavedLoginPass();
            Store currentStore = (Store) LocalDataManager.getSharedInstance().getObjectFromCache("CACHE_KEY_CURRENT_STORE", new TypeToken<Store>() {
            }.getType());
            int socialNetworkId = LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();

            LocalDataManager.getSharedInstance().clearCache();
            LocalDataManager.getSharedInstance().clear();
            if (!TextUtils.isEmpty(savedLogin)) {
                LocalDataManager.getSharedInstance().setPrefSavedLogin(savedLogin);
                LocalDataManager.getSharedInstance().setPrefSavedLoginPass((savedLoginPass == null ? "" : savedLoginPass));
            }
            AccountHelper.setFrequentlyVisitStore(currentStore);
            LocalDataManager.getSharedInstance().setPrefSavedSocialNetworkId(socialNetworkId);

            AppCoreUtils.putBooleanInSharedPreference("PREF_GMA4_CACHE_CLEARED", true);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Running-level trims and the UI-hidden trim run the background work, including the
        // possible notification. Background, moderate and complete trims only record a
        // memory-state flag, and any other level is ignored.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_UI_HIDDEN:
                runOperationsWhenAppInBackground();
                break;
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                LocalDataManager.getSharedInstance().set("MEMORY_STATE_CHANGE", true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called for its side effect of resetting the font scale before the
        // superclass handles the new configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any system font scale other than 1 is overridden. For example, a user setting of 1.3 is
        // written back as 1, so text size ignores the system setting.
        if (res.getConfiguration().fontScale != 1) //Non-default font size
        {
            // The fresh Configuration is used to carry fontScale 1, which updateConfiguration then
            // applies to these resources with the current display metrics.
            Configuration configuration = new Configuration();
            configuration.fontScale = 1; //Reset back to 1
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    private void runOperationsWhenAppInBackground() {
        // Set before the notification check, so the flag is recorded even when no notification is
        // shown.
        LocalDataManager.getSharedInstance().set("GOING_TO_BG", true);

        if (canShowNotification()) {
            NotificationHelper.getInstance().presentNotification();
        }
    }

    @SkipTrace
    public void loadConfigurationData() {
        // The build config is loaded first because the push lookup and the default store further
        // down read from it.
        String key = mSharedPreferences.getString("PREF_LAST_CONFIG_KEY_BUILD", getString(R.string.default_build_configuration));
        BuildAppConfig.getSharedInstance().loadConfigurationWithJsonString(AppCoreUtils.readJsonFromFile(key));

        // The server config must be loaded before the error-code visibility is set below.
        key = mSharedPreferences.getString("PREF_LAST_CONFIG_KEY_SERVER", getString(R.string.default_server_configuration));
        ServerConfig.getSharedInstance().loadConfigurationWithJsonString(AppCoreUtils.readJsonFromFile(key));

        // The same selected app parameter goes to both AppConstants and HomeHelper so the two hold
        // the same value.
        key = mSharedPreferences.getString("SELECTED_CONFIG", getString(R.string.default_app_parameter));
        AppConstants.setSelectedAppConfig(key);
        HomeHelper.setAppParameter(key);

        MarketsConfig.getSharedInstance().loadConfigurationWithJsonString(AppCoreUtils.readJsonFromFile("gma_markets_config.json"));

        key = mSharedPreferences.getString("PREF_LAST_CONFIG_CNY_KEY", getString(R.string.default_app_private_key));
        // The whole content of the file named by the stored key is saved as a string under
        // PREF_PUBLIC_KEY.
        LocalDataManager.getSharedInstance().set("PREF_PUBLIC_KEY", AppCoreUtils.readJsonFromFile(key));
        AppCoreUtils.loadRoutingRules();

        // Push initialisation is posted to a worker thread and this method carries on without
        // waiting, so push may not be ready when onCreate returns.
        mWorkerThread = new WorkerThread();
        mWorkerThread.post(new Runnable() {
            @Override
            public void run() {
                // An implementation value other than the one matched in getPushImplementation
                // gives a null ICloudPush here.
                CloudPushHelper.initialize(getPushImplementation((String) BuildAppConfig.getSharedInstance().getValueForKey(PUSH_IMPLEMENTATION)));
                // The task releases the worker thread itself once it is done, so the thread serves
                // this single job.
                mWorkerThread.clear();
                mWorkerThread = null;
            }
        });
        JSONObject obj = null;
        // A malformed deep-link file is logged, the router gets no routes from this call, and
        // start-up continues.
        try {
            obj = new JSONObject(AppCoreUtils.readJsonFromFile(DEEPLINK_JSON));
            DeepLinkRouterObject.getInstance().setDeeplinkRoute(obj);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
        }

        UserInterfaceConfig.getSharedInstance().loadConfigurationWithJsonString(AppCoreUtils.readJsonFromFile("user_interface.json"));
        com.ralnotra.sdk.services.configuration.Configuration.getSharedInstance().setErrorCodeVisibility(ServerConfig.getSharedInstance().getBooleanForKey(CONFIG_USER_INTERFACE_SHOW_ERROR_CODE));
        AdvertisementHelper.getSharedInstance().loadConfigurationWithJsonString(AppCoreUtils.readJsonFromFile("advertisement.json"));
        // The default store from the build config is copied into the SDK configuration.
        String defaultStore = BuildAppConfig.getDefaultStore();
        com.ralnotra.sdk.services.configuration.Configuration.getSharedInstance().setDefaultStore(defaultStore);
    }

    /**
     * Only one exact string yields an implementation. Any other value logs a fatal message and
     * returns null. The argument must be non-null, since equals is called on it.
     */
    private ICloudPush getPushImplementation(String implementation) {
        ICloudPush cloudPush = null;
        if (implementation.equals("Adobe")) {
            cloudPush = new AdobePushImpl();
        } else {
            MCDLog.fatal("No Push implementation to initialise" + implementation);
        }
        return cloudPush;
    }

    /**
     * Returns an intent for SplashActivity, or null when that class cannot be linked at run time.
     * onCreate hands the result to the SDK initialiser.
     */
    public Intent getReloadIntent() {
        Intent reloadIntent;
        try {
            reloadIntent = new Intent(getApplicationContext(), SplashActivity.class);
        } catch (NoClassDefFoundError e) {
            Log.d(TAG, e.getMessage(), e);
            reloadIntent = null;
        }
        return reloadIntent;
    }

    /**
     * Whether the user can see a notification.
     */
    private boolean canShowNotification() {
        // All three must hold: a logged-in user, pickup notifications enabled, and
        // OrderHelper.isFoundationalCheckIn returning true.
        return AccountHelper.isUserLoggedIn() && AppCoreUtils.isUserPickupNotificationEnabled() && OrderHelper.isFoundationalCheckIn();
    }
}
