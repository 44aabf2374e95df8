/*
 * Hosts a React Native page in a translucent layout and can fade in a background view after the
 * page opens. onCreate prepares the status bar and locks portrait orientation before the base
 * class creates the activity. initData runs the fade when mNeedAnimation is set. Each onResume
 * posts a "viewWillAppare" notification with the module and component names 500 ms later through a
 * lazily created Handler, whose pending posts onDestroy removes.
 */
package com.elrotia.library.rn;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.facebook.react.BaseReactActivity;
import com.facebook.react.ReactRootView;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.elrotia.library.R;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;

import app.util.MapBuilder;

import java.io.File;

/**
 * RN基础业务页面
 *
 */
public class McdReactNativeTranslucentActivity extends BaseReactActivity {
    /**
     * Created on first resume and reused; in this class only onResume posts to it.
     */
    public Handler mHandler;

    @Override
    public int getContentLayout() {
        return R.layout.lib_activity_base_rn_trans;
    }

    @Override
    public String getMainComponentName() {
        return mComponentName;
    }

    @Override
    public String getScriptPath() {
        String projectName = mComponentModule;
        return MapBuilder.buildScriptPath(new StringBuilder().append(mComponentModule).append(File.separator), projectName, ".bundle");
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mReactRootView = (ReactRootView) findViewById(R.id.rrv_root);
    }

    @Override
    public void initData() {
        super.initData();

        if (mNeedAnimation) {
            View bgView = findViewById(R.id.root_transition_bg);
            // Starting at alpha 0 keeps the background invisible during the start delay, before
            // the fade begins.
            bgView.setAlpha(0f);

            // 背景渐显：透明度0到1，时长200ms，延迟400ms
            AnimationBuilder builder = ViewAnimator.animate(bgView);
            builder.property("alpha", new float[]{0.0F, 1.0F});
            builder.duration(200L);
            AnimationListener.Stop stopListener = new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    // Pins the final alpha at 1 when the animation stops, whatever value it
                    // stopped on.
                    bgView.setAlpha(1);
                }
            };
            // The start delay and stop listener are set on the builder's ViewAnimator, so the fade
            // ends 600 ms after start.
            ViewAnimator viewAnimator = builder.viewAnimator;
            viewAnimator.onStop(stopListener);
            viewAnimator.startDelay(400L);
            builder.start();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status bar setup and orientation run before super.onCreate so they are in place before
        // the base class creates the activity.
        statusBarInit();

        // On Android 8.0 a translucent activity that requests a fixed orientation throws an
        // exception, so API 26 keeps the default.
        if(Build.VERSION.SDK_INT !=26){//Android 8.0 (API 26) 上不设置屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Clearing pending posts stops a delayed appear notification from reaching a destroyed
            // page.
            mHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            NotificationRequest notificationRequest = new NotificationRequest();

            RNPageParameter rnPageParameter = new RNPageParameter();
            rnPageParameter.rctModule = mComponentModule;
            rnPageParameter.rctModuleName = mComponentName;

            String dataStr = JsonUtil.encode(rnPageParameter);

            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(() -> {
                notificationRequest.sendNotificationRequest("viewWillAppare", dataStr);
            }, 500);

        } catch (Exception e) {
            LogUtil.e(McdReactNativeTranslucentActivity.class.getSimpleName(), e.getMessage());
        }
    }

}
