/*
 * Base activity that pins font scale to the default, applies the saved language to the base
 * context, makes the status bar transparent with dark icons, and builds the screen in onCreate.
 * onCreate runs in a fixed order: status bar setup, super, both getIntentData hooks, inflation,
 * setContentView, initContentView, initData. When useDefaultRootLayout is true, the subclass
 * layout is placed inside a shared root that also holds a loading overlay; otherwise it is
 * inflated on its own. The progress methods show either that overlay's Lottie animation or a
 * lazily created LoadingDialog, always on the UI thread. Gray skin mode swaps the content
 * FrameLayout for a GrayFrameLayout during inflation.
 */
package com.elrotia.library.ui.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.elrotia.library.McdCrashHandler;
import com.elrotia.library.R;
import com.elrotia.library.common.GrayFrameLayout;
import com.elrotia.library.utils.DisplayUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.PermissionMediator;
import com.elrotia.library.utils.SwitchLanguageUtils;

import app.api.AppConfig;
import app.ui.ProgressDialogCallback;
import app.ui.dialog.LoadingDialog;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements ProgressDialogCallback {

    public static final String LOG_TAG = BaseActivity.class.getSimpleName();
    public volatile LoadingDialog mProgressDialog;
    public View mRootView; // 根布局
    public View mRootLoadingView; // 根布局的loadingView
    public LottieAnimationView mRootLottieView; // 根布局的loadingView
    /**
     * Tri-state: null means no status bar style applied yet, so the first set or clear call always
     * acts; true/false records the last applied style so repeated calls do nothing.
     */
    public Boolean isDark = null;
    /**
     * Gates gray mode in onCreateView, so it only takes effect if it is false before onCreate
     * inflates the layout.
     */
    public Boolean mCanChange = true;

    /**
     * Layout resource that onCreate inflates, either inside the shared root or as the root itself.
     */
    public abstract int getContentLayout();

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Clears both night bits, so on these versions the override config leaves night mode
        // undefined instead of forcing it.
        if (Build.VERSION.SDK_INT < 25) { //增加对API 25以下版本切换至夜间模式的兼容处理
            overrideConfiguration.uiMode = overrideConfiguration.uiMode & (~Configuration.UI_MODE_NIGHT_MASK);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping before super means every resource lookup through this activity uses the
        // language stored by SwitchLanguageUtils.
        super.attachBaseContext(SwitchLanguageUtils.setLanguageWithSP(newBase));
    }

    // 恢复状态栏深色字体颜色
    public void clearLightStatusBar() {
        // XOR toggles the light-status-bar bit, so the isDark guard keeps it from being toggled
        // back by a second call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && (isDark == null || isDark)) {
            isDark = false;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismissProgressDialog() {

        // 是否使用默认RootLayout
        if (useDefaultRootLayout() && mRootLottieView != null && mRootLoadingView != null) {
            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so
            // this is callable from background threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRootLoadingView.setVisibility(View.GONE);
                    mRootLottieView.cancelAnimation();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips dismissing while the activity window is being torn down or when no
                    // dialog was ever created.
                    if (!isFinishing() && !isDestroyed() && mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        // Here this is the Runnable, not the activity.
                        LogUtil.d(LOG_TAG, "Dismiss progress dialog #{}", this);
                    }
                }
            });
        }
    }

    /**
     * 获取Intent数据
     */
    public void getIntentData() {};

    /**
     * 获取Intent数据
     */
    public void getIntentData(Bundle savedInstanceState) {};

    @Override
    public Resources getResources() { // APP 字体大小不收系统大小影响
        final Resources res = super.getResources();
        // Any non-default scale, e.g. 1.3, is replaced by a fresh default Configuration, bringing
        // fontScale back to 1.0; once reset, later calls skip the update.
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration conf = new Configuration();
            conf.setToDefaults();
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 灰度处理
     */
    @Nullable
    public GrayFrameLayout initAllGray(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        try {
            // Only FrameLayout tags carrying an id attribute are checked; the id value is read by
            // dropping its first character and parsing the rest as a decimal resource id.
            if ("FrameLayout".equals(name)) {
                for (int j = 0; j < attrs.getAttributeCount(); j++) {
                    String attrName = attrs.getAttributeName(j);
                    String attrValue = attrs.getAttributeValue(j);
                    if (attrName.equals("id")) {
                        int id = Integer.parseInt(attrValue.substring(1));
                        String idVal = this.getResources().getResourceName(id);
                        if ("android:id/content".equals(idVal)) {
                            // Only the frame whose id resolves to android:id/content is replaced,
                            // so the gray effect covers the whole page. Any parse or lookup
                            // failure is caught below and yields null, so normal inflation goes
                            // on.
                            return new GrayFrameLayout(context, attrs);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 初始化ContentView
     */
    public void initContentView() {

        //SDK27-禁用 Auto Fill
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Excludes the decor view and all its descendants from autofill, on API 27 and above.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * 初始化Data
     */
    public void initData() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (newConfig.fontScale != 1) // 字体缩放改变时重置为默认配置
        {
            // Called only for its side effect of resetting the font scale to 1.0.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the window flags are set before any content is installed.
        statusBarInit();
        LogUtil.d("BaseActivity",this.getClass().getSimpleName() + ":onCreate");
        super.onCreate(savedInstanceState);
        // Both hooks run, no-argument first; subclasses override whichever they need.
        getIntentData();
        getIntentData(savedInstanceState);

        if (useDefaultRootLayout()) { // 使用默认的RootLayout
            // Inflating with a null parent drops the content root's layout_* attributes; addView
            // then gives it FrameLayout default params.
            mRootView = LayoutInflater.from(this).inflate(R.layout.lib_activity_base, null);
            View contentView = LayoutInflater.from(this).inflate(getContentLayout(), null);
            ((FrameLayout) mRootView.findViewById(R.id.fl_base_root_view)).addView(contentView);
            mRootLoadingView = mRootView.findViewById(R.id.fl_base_root_loading);
            mRootLottieView = mRootView.findViewById(R.id.lottie_base_root_loading);
            // Setting even a null listener makes the overlay clickable, so it consumes touches
            // meant for the content below.
            mRootLoadingView.setOnClickListener(null); // 防点击穿透
        } else {
            mRootView = LayoutInflater.from(this).inflate(getContentLayout(), null);
        }

        setContentView(mRootView);
        initContentView();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {


        // Skin config 2 is gray mode; a null result from initAllGray falls through to normal
        // inflation.
        if (AppConfig.getSkinConfig() == 2 && mCanChange) { // 灰色模式
            GrayFrameLayout grayLayout = initAllGray(name, context, attrs);
            if (grayLayout != null) {
                return grayLayout;
            }
        }

        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("BaseActivity",this.getClass().getSimpleName() + ":onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("BaseActivity",this.getClass().getSimpleName() + ":onPause");
    }

    /**
     * PERMISSION
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to PermissionMediator after the framework handles them.
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.d("BaseActivity",this.getClass().getSimpleName() + ":onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("BaseActivity",this.getClass().getSimpleName() + ":onResume");
    }

    @Override
    public void onStart() {
         super.onStart();
        LogUtil.d("BaseActivity",this.getClass().getSimpleName() + ":onStart");
    }

    @Override
    public void onStop() {
         super.onStop();
        LogUtil.d("BaseActivity",this.getClass().getSimpleName() + ":onStop");
    }

    // 设置状态栏深色字体颜色
    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && (isDark == null || !isDark)) {
            isDark = true;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 显示对话框
     */
    @Override
    public void showProgressDialog(String message) {
        // Outside touches never cancel a dialog opened through this overload.
        showProgressDialog(message, false);
    }

    public void statusBarColor(final Activity activity, boolean isDark) {
        // The Handler binds to the calling thread's Looper, so the change runs after the current
        // message; the isDark parameter shadows the field, which is left unchanged.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                DisplayUtil.setAndroidNativeLightStatusBar(activity, isDark);
            }
        });
    }

    //状态栏初始化
    public void statusBarInit() {
        Window window = getWindow();
        // Replaces all existing visibility flags so content draws under the status bar;
        // setLightStatusBar must come after, or its bit would be overwritten.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setLightStatusBar();
    }

    /**
     * 显示加载对话框
     */
    public synchronized void showProgressDialog(String message, boolean cancelable) {

        // 是否使用默认RootLayout
        if (useDefaultRootLayout() && mRootLottieView != null && mRootLoadingView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRootLoadingView.setVisibility(View.VISIBLE);
                    // Loops until dismissProgressDialog cancels the animation.
                    mRootLottieView.setRepeatCount(ValueAnimator.INFINITE);
                    mRootLottieView.playAnimation();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is created once and reused by later calls.
                    if (mProgressDialog == null) {
                        LoadingDialog progressDialog = new LoadingDialog(BaseActivity.this);
                        // Back-key cancelling is always allowed; the cancelable argument only
                        // controls touches outside.
                        progressDialog.setCancelable(true);

                        mProgressDialog = progressDialog;
                    }
                    mProgressDialog.setCanceledOnTouchOutside(cancelable);
                    // A null or empty message falls back to the loading string resource.
                    mProgressDialog.messageView.setText(TextUtils.isEmpty(message) ? getString(R.string.loading) : message);
                    // A BadTokenException from a window that has already gone is reported to the
                    // crash handler instead of crashing the app.
                    if (!mProgressDialog.isShowing() && !isFinishing()) {
                        try {
                            mProgressDialog.show();
                        } catch (WindowManager.BadTokenException exception) {
                            McdCrashHandler.getInstance().sendExceptionLog(exception);
                        }
                    }

                    // Logged even when the dialog was not shown.
                    LogUtil.d(LOG_TAG, "Show progress dialog #{}", this);
                }
            });
        }
    }

    /**
     * 是否启用默认的RootLayout
     */
    public boolean useDefaultRootLayout() {
        // Subclasses return false to inflate their layout directly and use LoadingDialog for
        // progress.
        return true;
    }
}
