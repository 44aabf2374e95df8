/*
 * Prepares the whole process in onCreate, in a fixed order. It sets the static instance and the
 * AppConfig context, privacy flag and screen size, then starts image loading, the HTTP clients,
 * the app-info provider and the React Native bundle manager. After that it registers the
 * top-activity tracking, the component routers and the rating receiver. Code outside reaches the
 * application through getInstance and the ReactApplication host.
 */
package com.ralnotra.gma.cn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.appcatch.curl.SendHttpManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.rn.load.McdReactNativeHost;
import com.elrotia.library.rn.load.RNBundleManager;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.AppSystemUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;

import com.billy.cc.core.component.CC;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import app.api.AppConfig;
import app.cache.ImageCacheConfig;
import app.mall.component.ComponentEvent;
import app.mall.component.ComponentMall;
import app.pay.component.PayComponent;
import app.qrcode.QrComponent;
import app.reward.component.ComponentReward;
import app.event.index.AppRestartReceiver;
import app.track2.ComponentWeb;
import app.user.component.UserComponent;
import order.component.OrderComponent;
import product.router.ProductComponentRouter;
import app.event.index.HomeComponentRouter;

/**
 * The program's Application, named in the manifest. It does the set-up the rest of the code reads
 * before any screen starts: the static context, the two HTTP clients, the top-activity tracking,
 * the component routers and the receiver that brings up the rating prompt after a paid order.
 */
public class McdonaldsApplication extends Application implements ReactApplication {

    /**
     * OrderDetailActivity sends this local broadcast after a paid order, at most once in 45 days.
     */
    public static final String ACTION_RATE = "ACTION_RATE";

    /**
     * This field is null until onCreate sets it, and so is getInstance's result.
     */
    public static McdonaldsApplication instance;

    /** The React Native pages' host, which BaseReactActivity and RNBundleManager ask this application for. */
    private final ReactNativeHost mReactNativeHost = new McdReactNativeHost(this);

    public static McdonaldsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // These static fields are set before any of the start-up calls that follow in this method.
        AppConfig.context = this;
        // The consent choice is stored by the privacy dialog; it is read back here so a second
        // launch does not ask again.
        AppConfig.newPrivacyAgreed = SharedPreferenceUtil.getSharedPreferences(this, "new_mcdonalds_privacy_01", false);
        // The width and height are in pixels and are read once, in the orientation the process
        // started in; later rotation does not update them.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConfig.screenWidth = metrics.widthPixels;
        AppConfig.screenHeight = metrics.heightPixels;

        // Fresco is started here, before any screen exists, so every image load finds it ready.
        Fresco.initialize(this, ImageCacheConfig.createPipelineConfig(this));
        setUpNetwork();
        AppInfoOperateProvider.getInstance().init(this);
        RNBundleManager.getInstance().init(this);
        // The callback is registered before any activity is created, so getTopActivity can see
        // every screen of the process.
        registerActivityLifecycleCallbacks(McdLifecycleCallback.getInstance());
        // The routers must be in place before the first screen routes by component name.
        registerComponents();
        // The receiver sits on LocalBroadcastManager, so only broadcasts from inside this process
        // reach it; nothing here ever unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(new AppRestartReceiver(this), new IntentFilter(ACTION_RATE));
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Every call returns the same host, created along with the application.
        return mReactNativeHost;
    }

    /**
     * Sets up the app's HTTP client and the log client on the server address the settings name
     * (DEFAULT_SP, else the environment's).
     */
    public void setUpNetwork() {
        // Both clients are given the application cache directory.
        HttpManager.Companion.init(this, getCacheDir());
        SendHttpManager.Companion.init(this, getCacheDir());
    }

    /**
     * The component routers the app's links and tabs reach by name (UrlRouter.startComponent), one
     * line each.
     */
    public static void registerComponents() {
        // The method is static, so it needs no instance; onCreate calls it once per process.
        CC.registerComponent(new ComponentEvent());
        CC.registerComponent(new HomeComponentRouter());
        CC.registerComponent(new QrComponent());
        CC.registerComponent(new PayComponent());
        CC.registerComponent(new ComponentReward());
        CC.registerComponent(new ProductComponentRouter());
        CC.registerComponent(new ComponentWeb());
        CC.registerComponent(new OrderComponent());
        CC.registerComponent(new UserComponent());
        CC.registerComponent(new ComponentMall());
    }

    /**
     * Asks the user on the screen in front to rate the app; the positive button opens the app's
     * page in the store. Nothing is shown while the app has no screen.
     */
    public static void restartRateDialog(McdonaldsApplication application) {
        final Activity activity = McdLifecycleCallback.getInstance().getTopActivity();
        if (DialogUtil.checkActivityIsDestroy(activity)) {
            return;
        }
        DialogUtil.createCustomDialog(activity, application.getString(R.string.rate_dialog_title),
                application.getString(R.string.rate_dialog_message), application.getString(R.string.rate_dialog_confirm),
                application.getString(R.string.rate_dialog_cancel),
                view -> AppSystemUtil.goToOtherApp(activity, Uri.parse("market://details?id=" + application.getPackageName())),
                null, true).show();
    }
}
