/*
 * Hosts a React Native page whose content sits inside a pull-to-refresh layout, with a Lottie
 * animation drawn during the pull. initContentView binds the views and drives the animation from
 * the header's move and release callbacks. initData turns a user pull into an
 * "RN_StartPullRefresh" notification. Pull refresh stays off until an EventBus NotificationRequest
 * named "RN_OpenPullRefresh" arrives, and "RN_EndPullRefresh" finishes it. onResume and onPause
 * send appear and disappear notifications 500 ms later through a shared Handler, which onDestroy
 * clears along with the EventBus registration made in onCreate.
 */
package com.elrotia.library.rn;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.BaseReactActivity;
import com.facebook.react.ReactRootView;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.appcatch.appEvent.MapViewEventInfo;
import com.elrotia.library.R;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.ui.header.HomeRefreshHeader;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.api.AnimationPaths;
import app.api.AppConfig;
import app.util.MapBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import module.bridge.map.event.MapEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RN页面基类
 *
 */
public class McdReactNativeActivity extends BaseReactActivity {

    public SmartRefreshLayout mSrlRoot;
    public LottieAnimationView mLtView;
    public HomeRefreshHeader mHeader;
    /**
     * Created lazily in onResume or onPause and shared by both delayed posts; onDestroy drops its
     * pending callbacks and sets it to null.
     */
    public Handler mHandler;

    @Override
    public int getContentLayout() {
        return R.layout.lib_activity_base_rn;
    }

    @Override
    public String getMainComponentName() {
        return mComponentName;
    }

    @Override
    public String getScriptPath() {
        // The module name serves as both the folder prefix and the file name: module "home" passes
        // "home" plus the separator, then "home", then ".bundle".
        String projectName = mComponentModule;
        return MapBuilder.buildScriptPath(new StringBuilder().append(mComponentModule).append(File.separator), projectName, ".bundle");
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mRlRootView = (RelativeLayout) findViewById(R.id.rl_root);
        mReactRootView = (ReactRootView) findViewById(R.id.rrv_root);
        mSrlRoot = (SmartRefreshLayout) findViewById(R.id.srl_root);
        mLtView = (LottieAnimationView) findViewById(R.id.mall_lottie_pull);
        mHeader = (HomeRefreshHeader) findViewById(R.id.header);

        mLtView.setAnimation(AnimationPaths.hamburgerPullPath);
        // With a 1080 px wide screen the height is 1080 * 262 / 375 = 754 after integer division.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLtView.getLayoutParams();
        //下拉动画上边距 = 状态栏高度
        layoutParams.topMargin = AppConfig.getStatusHeight();
        //下拉动画高度 = 屏幕宽度 * 262 / 375
        layoutParams.height = ExtendUtil.getScreenWidth(this) * 262 / 375;

        // Stays hidden until the pull passes the threshold in onMove.
        mLtView.setVisibility(View.GONE);
        mHeader.setHomeRefresh(true);
        mHeader.setListener(new HomeRefreshHeader.RefreshListener() {
            // Set on release and cleared on end, so moves reported while the header springs back
            // hide the animation instead of replaying it.
            public Boolean released = false;

            @Override
            public void onRefresh() {

            }

            @Override
            public void onMove(float percent, int offset) {
                //下拉动画初始化距离 = 状态栏高度 + 92px
                int initHeight = ExtendUtil.getScreenWidth(McdReactNativeActivity.this)*92/375;
                initHeight += AppConfig.getStatusHeight();

                if (offset > initHeight && !released) {
                    mLtView.setVisibility(View.VISIBLE);
                    //下拉动画总高度 = 状态栏高度 + 132px
                    int maxHeight = ExtendUtil.getScreenWidth(McdReactNativeActivity.this)*132/375;
                    float calculateHeight = offset - initHeight;
                    float maxCanMoveHeight = maxHeight + AppConfig.getStatusHeight();
                    // Progress starts at 0 at the threshold and grows over the maximum height:
                    // with the numbers above, maxCanMoveHeight is 380 + 72 = 452, so offset 562
                    // gives 226 / 452 = 0.5.
                    float progress = calculateHeight/maxCanMoveHeight;
                    mLtView.setProgress(progress);
                } else {
                    mLtView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRelease() {
                released = true;
                // Rewinds whatever frame the pull reached, using the view's progress property.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mLtView, "progress", mLtView.getProgress(), 0.0f);
                animator.setDuration(500);
                animator.start();
            }

            @Override
            public void onEnd() {
                released = false;
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        mSrlRoot.setEnableLoadMore(false);
        // Refresh stays off until the page sends "RN_OpenPullRefresh"; load-more is never turned
        // on here.
        mSrlRoot.setEnableRefresh(false);
        mReactRootView.setNestedScrollingEnabled(true);

        mSrlRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                NotificationRequest notificationRequest = new NotificationRequest();
                // The layout keeps refreshing until an "RN_EndPullRefresh" event reaches onEvent
                // and calls finishRefresh.
                notificationRequest.sendNotificationRequest("RN_StartPullRefresh", "");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with the unregister in onDestroy; both onEvent overloads are delivered on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removing pending posts keeps a delayed appear or disappear notification from firing
            // after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationRequest notificationRequest) {
        if (notificationRequest == null) {
            return;
        }

        // Names other than these three are ignored.
        if ("RN_OpenPullRefresh".equals(notificationRequest.notifName)) {
            mSrlRoot.setEnableRefresh(true);
        } else if ("RN_ClosePullRefresh".equals(notificationRequest.notifName)) {
            mSrlRoot.setEnableRefresh(false);
        } else if ("RN_EndPullRefresh".equals(notificationRequest.notifName)) {
            mSrlRoot.finishRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            NotificationRequest notificationRequest = new NotificationRequest();

            RNPageParameter rnPageParameter = new RNPageParameter();
            rnPageParameter.rctModule = mComponentModule;
            rnPageParameter.rctModuleName = mComponentName;

            // The payload is encoded now, so the delayed post sends the module and name as they
            // were at pause time.
            String dataStr = JsonUtil.encode(rnPageParameter);

            if (mHandler == null) {
                // new Handler() binds to the calling thread's looper; lifecycle callbacks run on
                // the main thread, so the posts run there too.
                mHandler = new Handler();
            }
            mHandler.postDelayed(() -> {
                notificationRequest.sendNotificationRequest("viewWillDisAppare", dataStr);
            }, 500);
        } catch (Exception e) {
            LogUtil.e(McdReactNativeActivity.class.getSimpleName(), e.getMessage());
        }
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
            // Same delayed path as onPause, but with the "viewWillAppare" event name.
            mHandler.postDelayed(() -> {
                notificationRequest.sendNotificationRequest("viewWillAppare", dataStr);
            }, 500);

        } catch (Exception e) {
            LogUtil.e(McdReactNativeActivity.class.getSimpleName(), e.getMessage());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvent mapEvent) {
        if (mapEvent == null) {
            return;
        }

        MapViewEventInfo mapViewEventInfo = new MapViewEventInfo();
        mapViewEventInfo.setRn(mapEvent.rn);
        mapViewEventInfo.setLBS(mapEvent.lbs);
        // Records a "mapViewStartLoad" event stamped with the current time in milliseconds,
        // carrying the event's rn and lbs values as JSON.
        AppInfoOperateProvider.getInstance().saveEventInfo("mapViewStartLoad", System.currentTimeMillis(), mapViewEventInfo.getJsonString(mapViewEventInfo));

    }
}
