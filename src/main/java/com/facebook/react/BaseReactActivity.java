/*
 * Hosts a React screen whose component name, module and launch parameters come from intent extras,
 * forwarding lifecycle, key, back, result, new-intent and permission callbacks to a
 * ReactActivityDelegate. In onCreate, without release bundles it starts the delegate at once. With
 * release bundles it loads the script only if the instance manager has already started creating
 * its context; otherwise it starts bundle initialisation and leaves loading to onEvent when an
 * RNLoadEvent arrives. Error overlays on mRlRootView are shown and hidden by runnables posted 50
 * ms later, gated by mAtomicBoolean, mAddErrorView and the static mHaveJsError.
 */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.elrotia.library.rn.RNConfig;
import com.elrotia.library.rn.load.RNBundleManager;
import com.elrotia.library.rn.load.RNLoadEvent;
import com.elrotia.library.rn.load.RNLoadHelper;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.PermissionMediator;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseReactActivity extends BaseActivity implements PermissionAwareActivity, DefaultHardwareBackBtnHandler {

    public static final String TAG = BaseReactActivity.class.getSimpleName();

    /**
     * Overwritten in getIntentData by getStringExtra, so it can become null when the extra is
     * missing.
     */
    public String mComponentName = "";
    /**
     * Launch options handed to the React app; stays null when neither a JSON string nor a Bundle
     * extra is supplied.
     */
    public Bundle mComponentParams = null;
    public String mComponentModule = "";
    public ReactActivityDelegate mDelegate;
    public ReactRootView mReactRootView;
    public RelativeLayout mRlRootView;
    public boolean mNeedAnimation = false;

    /**
     * Set true only after loadScript succeeds; a pending error view checks it and is skipped, and
     * removeErrorView may then hide the overlay.
     */
    public final AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);
    /**
     * Ensures the exception view is shown at most once per activity instance.
     */
    public final AtomicBoolean mAddErrorView = new AtomicBoolean(false);
    /**
     * Static, so one value is shared by every instance of this class; it is cleared on an
     * unconsumed back press and on finish.
     */
    public static boolean mHaveJsError = false;

    public static final String COMMON_MODULE = "common";

    public SmartRefreshLayout mSrlRoot;

    /**
     * Supplied by each subclass and passed to loadScript as the script to load.
     */
    public abstract String getScriptPath();

    public String getmComponentModule() {
        return mComponentModule;
    }

    public String getmComponentName() {
        return mComponentName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mCanChange = false;

        super.onCreate(savedInstanceState);

        // The delegate captures getMainComponentName() when constructed, so mComponentName must
        // already hold the target component by this point.
        mDelegate = createReactActivityDelegate();

        if (!RNConfig.USE_RELEASE_BUNDLE) {
            RNBundleManager.getInstance().checkOverlayPermission(this);
            mDelegate.onCreate(null);
        } else {
            // Requires the Application to implement ReactApplication, otherwise this cast throws.
            if (((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().hasStartedCreatingInitialContext()) {
                loadViewScript();
            } else {
                // None of these branches loads the script here; when one of them starts bundle
                // initialisation, loading continues in onEvent once an RNLoadEvent arrives.
                if (RNLoadHelper.isCommonBundleReady(getApplication())) {
                    RNBundleManager.getInstance().initRnCommon();
                } else {
                    if (!RNBundleManager.getInstance().hasRNInited()) {
                        LogUtil.i(TAG, "jsBundleFile is not ready to, waiting");
                        RNBundleManager.getInstance().initRnSync(getApplicationContext());
                    } else {
                        // Bundle manager is already initialised but the common bundle is not
                        // ready, so only the error view is scheduled.
                        addErrorView();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A NullPointerException from the delegate's resume closes the screen instead of
        // propagating.
        try {
            if (mDelegate != null) {
                mDelegate.onResume();
            }
            // Runs on every resume; the posted check hides the overlay only once loading succeeded
            // or an exception view was shown, and no JS error is flagged.
            removeErrorView();
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "BaseReactActivity on resume NullPointerException");
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // AssertionError or NullPointerException from the delegate's pause also closes the screen.
        try {
            if (mDelegate != null) {
                mDelegate.onPause();
            }

        } catch (AssertionError e) {
            LogUtil.e(TAG, "BaseReactActivity on pause AssertionError");
            finish();
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "BaseReactActivity on resume NullPointerException");
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reaches the host through mDelegate, so this relies on onCreate having created it. The
        // root view is detached before it is unmounted, and onHostDestroy is called last.
        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(mReactRootView);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The delegate returns false when the React side does not consume the press; the shared
        // error flag is then cleared before the default back handling.
        if (!mDelegate.onBackPressed()) {
            mHaveJsError = false;
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate sees key events first; super runs only when the delegate returns false.
        return mDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Goes straight to the base implementation so the default back action does not re-enter
        // the delegate's onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean callback = mDelegate.onKeyDown(keyCode, event);
        return callback || super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both the delegate and PermissionMediator receive every permission result.
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Both values may be null when their extras are absent.
        mComponentName = intent.getStringExtra("rctModuleName");
        mComponentModule = intent.getStringExtra("rctModule");
        mNeedAnimation = "true".equals(intent.getStringExtra("rctNeedAnimation"));

        // With neither a module nor a component name there is nothing to show, so the activity
        // finishes.
        if (TextUtils.isEmpty(mComponentModule) && TextUtils.isEmpty(mComponentName)) {
            finish();
            return;
        }

        // A missing module falls back to "common".
        if (TextUtils.isEmpty(mComponentModule)) {
            mComponentModule = COMMON_MODULE;
        }

        String moduleParams = null;
        try {
            moduleParams = intent.getStringExtra("rctModuleParams");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        // A JSON string under rctModuleParams takes priority; only when it is null is a Bundle
        // extra under the same key used.
        if (moduleParams != null) {
            mComponentParams = ExtendUtil.convertJsonToBundle(moduleParams);
        } else {
            mComponentParams = intent.getBundleExtra("rctModuleParams");
        }
        // Runs last so it can rewrite the final name and add to the parameters just built.
        finalCheck();
    }

    public void initView() {
        // Starts the React app through the delegate with no saved state.
        mDelegate.onCreate(null);
    }


    @Nullable
    public String getMainComponentName() {
        return mComponentName;
    }


    public ReactActivityDelegate createReactActivityDelegate() {
        // The anonymous delegate reads mReactRootView and mComponentParams from this activity each
        // time they are requested.
        return new ReactActivityDelegate(this, getMainComponentName()) {

            @Override
            public ReactRootView createRootView() {
                // Hands back whatever mReactRootView already holds instead of building a view, so
                // it must be set before loadApp runs.
                return mReactRootView;
            }

            @Nullable
            @Override
            public Bundle getLaunchOptions() {
                return mComponentParams;
            }

            @Override
            public void loadApp(String appKey) {
                mReactRootView = createRootView();
                // Starts the app on the host's instance manager with the intent-derived launch
                // options.
                mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), appKey, getLaunchOptions());
            }
        };
    }


    // The store detail page of the address module opens as store selection instead.
    private void finalCheck() {
        // Applies only when both the module and component name match; the parameter Bundle is
        // created if absent so the extra value can be added.
        if ("mcdaddress".equals(mComponentModule) && "storeDetail".equals(mComponentName)) {
            mComponentName = "storeSelect";
            if (mComponentParams == null) {
                mComponentParams = new Bundle();
            }
            mComponentParams.putString("selectStoreCheckType", "2");
        }
    }

    public final ReactNativeHost getReactNativeHost() {
        // Needs mDelegate, which onCreate creates.
        return mDelegate.getReactNativeHost();
    }

    /**
     * Delivered on the main thread; the progress dialog is dismissed before any branch runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RNLoadEvent event) {
        dismissProgressDialog();

        // A load exception shows the one-time exception view; otherwise the script loads if the
        // bundle manager is initialised, and the error view appears only when the common bundle is
        // also not ready.
        if (event != null && event.loadException) {
            LogUtil.i(TAG, "js load exception");
            addExceptionView();
        } else {
            if (RNBundleManager.getInstance().hasRNInited()) {
                LogUtil.i(TAG, "jsBundleFile is ready, startReactApplication");
                loadViewScript();
            } else {
                if (!RNLoadHelper.isCommonBundleReady(getApplication())) {
                    addErrorView();
                }
                LogUtil.i(TAG, "jsBundleFile is not ready, load fail");
            }
        }
    }

    private void loadViewScript() {
        // On success mAtomicBoolean is set before the root view's children are cleared and the
        // delegate starts, so any pending error view is skipped.
        boolean isLoadSuccess = RNBundleManager.getInstance().loadScript(getApplicationContext(), getScriptPath(), getReactNativeHost());

        if (isLoadSuccess) {
            mAtomicBoolean.set(true);
            mReactRootView.removeAllViews();
            initView();
        } else {
            addErrorView();
        }
    }

    private void addErrorView() {
        if (mReactRootView != null) {
            // The 50 ms delay lets a script load that succeeds in the meantime set mAtomicBoolean,
            // which cancels showing the error view; nothing is posted while mReactRootView is
            // null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mAtomicBoolean.get()) {
                        mHaveJsError = true;
                        RNLoadHelper.showErrorView(new WeakReference<>(mRlRootView));
                    }
                }
            }, 50L);
        }
    }

    private void addExceptionView() {
        if (mReactRootView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checking and setting mAddErrorView inside the runnable limits the exception
                    // view to one display even if several load exceptions arrive.
                    if (!mAddErrorView.get()) {
                        mAddErrorView.set(true);
                        mHaveJsError = true;
                        RNLoadHelper.showErrorView(new WeakReference<>(mRlRootView));
                    }
                }
            }, 50L);
        }
    }

    private void removeErrorView() {
        if (mReactRootView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hides only when no JS error is flagged and either loading succeeded or an
                    // exception view was shown.
                    if (!mHaveJsError && (mAtomicBoolean.get() || mAddErrorView.get())) {
                        RNLoadHelper.hideErrorView(new WeakReference<>(mRlRootView));
                    }
                }
            }, 50L);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener callback) {
        // Permission requests from React go through the delegate, which later receives the result
        // in onRequestPermissionsResult.
        mDelegate.requestPermissions(permissions, requestCode, callback);
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the shared error flag once this screen is finishing.
        mHaveJsError = false;
    }
}
