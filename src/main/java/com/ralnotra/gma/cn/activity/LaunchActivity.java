/*
 * Runs the launch screen: it gates startup on privacy consent, fires the startup network requests,
 * shows a cached splash image or video when today's date and the current time fall in one of its
 * windows, and then opens MainActivity with any deep link or push URL. initData posts
 * initLaunchView to mHandlerLaunch, and that either goes straight to goIntoApp or waits for the
 * PrivacyDialog. goIntoApp shows the splash from cache, refreshes the cache through loadSplash,
 * and only then starts the countdown. The flags mIsShowSplash, mIsShowVideo, mIsAd and
 * mIsVideoClick decide whether the timer, the network callbacks, the video listener or onResume
 * sends the user home. startHome always finishes this activity.
 */
package com.ralnotra.gma.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.elrotia.library.common.GrayFrameLayout;
import com.elrotia.library.event.PrivacyRefreshEvent;
import com.elrotia.library.net.HostManager;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.load.RNBundleManager;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.ui.view.video.TextureVideoView;
import com.elrotia.library.utils.AppInfoUtil;
import com.elrotia.library.utils.DisplayUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.TimeUtil;
import com.elrotia.library.utils.UmengUtil;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.model.splash.ShowTimeList;
import com.ralnotra.gma.cn.model.splash.SplashItem;
import com.ralnotra.gma.cn.model.splash.SplashOutput;
import com.ralnotra.gma.cn.model.splash.SplashShowTime;
import com.ralnotra.gma.cn.viewmode.ViewMainActivity;

import app.update.HomeConfigCallback;
import app.update.AgreeSubscriber;
import app.update.ChannelCallback;
import app.update.AppVersionCallback;
import app.api.AppConfig;
import app.api.PortalApi;
import app.location.AppLocationManager;
import app.download.TidManager;
import app.router.UrlRouter;
import app.ui.dialog.PrivacyDialog;
import app.main.core.ui.video.DownloadService;
import app.home.secondfloor.EmulatorGuard;
import app.event.index.HomeApiService;
import app.settings.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import io.reactivex.Observable;

public class LaunchActivity extends BaseActivity {
    /**
     * Request code used to open ViewMainActivity; onActivityResult finishes this activity when a
     * result with this code comes back.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Extra keys that startHome reads; outside ACTION_VIEW intents, INTENT_PUSH_URL wins over
     * INTENT_PUSH_ORIGIN_URL.
     */
    public static final String INTENT_PUSH_URL = "intent_push_url";
    public static final String INTENT_PUSH_ORIGIN_URL = "url";
    /**
     * Created in initContentView and used by initData to defer initLaunchView; onDestroy clears it
     * and drops any pending callbacks.
     */
    public Handler mHandlerLaunch = null;
    /**
     * Seconds shown on the skip label; onTick shows it and then decrements it, and showSplash
     * resets it to the item's countdown.
     */
    public int mSkipTime = 3;
    public TextView mTvSkip;// 跳过广告
    public TextView mTvUrl;
    public ImageView mSplash;
    /**
     * Set when the user taps an image splash link; onResume then goes home once the user comes
     * back.
     */
    public boolean mIsAd = false;
    /**
     * Once true, further splash images are ignored, and loadSplash's callbacks stop jumping home
     * so the image can finish its countdown.
     */
    public boolean mIsShowSplash = false;

    /**
     * Once true, tryStartHome doesn't start the timer and loadSplash doesn't jump home; only the
     * video listener, the skip button or a link tap leaves.
     */
    public boolean mIsShowVideo = false;
    /**
     * Set when the video link is tapped; it stops the video end or error callbacks from going
     * home, and onResume does it instead.
     */
    public boolean mIsVideoClick = false;

    /**
     * When non-empty on an ACTION_VIEW launch, startHome passes it ahead of the intent's data URI
     * and then clears it, so it is used once.
     */
    public String mDeepLinkUrl = "";

    /**
     * Created in initData; while it is null, initAfterPermission and onEvent skip the startup
     * requests.
     */
    public EmulatorGuard mPresenter = null;

    public TextureVideoView mVideoView;
    /**
     * Default 3-second countdown with 1-second ticks, whose onFinish goes home; showSplash may
     * replace it with one sized to the item's countdown.
     */
    public SplashCountDownTimer mTimer = new SplashCountDownTimer(3000, 1000);

    /**
     * The order matters: showSplash inside initAfterPermission may swap mTimer for a longer one,
     * and tryStartHome must start that replacement rather than the default.
     */
    private void goIntoApp() {
        TidManager.init(this);
        initAfterPermission();
        tryStartHome();
    }

    private void initAfterPermission() {
        // With rewardShown set, the requests and the splash are skipped, but goIntoApp still
        // starts the default countdown through tryStartHome.
        if (AppConfig.rewardShown) {
            return;
        }
        if (null != mPresenter) {
            if (!AppConfig.defaultVisible) {
                HashMap<String, String> queryMap = new HashMap<>();
                queryMap.put("biz_from", "1002");
                queryMap.put("biz_scenario", "500");
                // Fixed business parameters for the app config request; its result is handled by
                // AgreeSubscriber.
                Observable getAppConfigCall = HttpManager.Companion.getInstance().getService(PortalApi.class).getAppConfig(queryMap);
                APISubscriber agreeSubscriber = new APISubscriber<>(new AgreeSubscriber(this));
                HttpManager.Companion.getInstance().toSubscribe(getAppConfigCall, agreeSubscriber);
            }
            Observable getHomeTabBar = HttpManager.Companion.getInstance().getService(PortalApi.class).getHomeTabBar();
            APISubscriber homeConfigSubscriber = new APISubscriber<>(new HomeConfigCallback(this));
            HttpManager.Companion.getInstance().toSubscribe(getHomeTabBar, homeConfigSubscriber);

            //新人有礼
            if (AppConfig.isNewReward()) {
                Observable newcomerGuideApiCall = HttpManager.Companion.getInstance().getService(PortalApi.class).getNewcomerGuide("310100");
                APISubscriber portalApi = new APISubscriber<>(new ChannelCallback());
                HttpManager.Companion.getInstance().toSubscribe(newcomerGuideApiCall, portalApi);
            }

            Observable getState = HttpManager.Companion.getInstance().getService(PortalApi.class).getAccountCenter();
            APISubscriber appVersionSubscriber = new APISubscriber<>(new AppVersionCallback());
            HttpManager.Companion.getInstance().toSubscribe(getState, appVersionSubscriber);
        }
        // The cached config is displayed before loadSplash fetches a new one. The image shown
        // therefore comes from a previous response, and this launch's response is stored for the
        // next launch.
        showSplash();
        loadSplash();
    }

    private void initLaunchView() {
        // The stored consent flag chooses between entering the app at once and showing the privacy
        // dialog first.
        mIsAgreePrivacy = AppConfig.newPrivacyAgreed;
        if (mIsAgreePrivacy) {
            UmengUtil.initUmengPushSDK(this);
        }
        if (mIsAgreePrivacy) {
            if (!AppLocationManager.Companion.getInstance().isPrivacyAgreed()) {
                AppLocationManager.Companion.getInstance().setPrivacyAgreed(true);
            }
            AppInfoUtil.setMcdDeviceToken(this);
            goIntoApp();
        } else {
            // rewardShown becomes true when the stored privacy version preference is "0" or
            // missing, since the default is "0"; the dialog's decline branch then opens
            // ViewMainActivity instead of ending the process.
            AppConfig.rewardShown = "0".equals(SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "new_mcdonalds_privacy_version", "0"));
            showPrivacyDialog();
        }
    }

    /**
     * Fetches the splash config, sizing it with the screen height plus the MIUI gesture
     * supplement. On error or an empty list, it goes home at once unless an image or video is
     * already showing. On success, it pre-caches video items dated for today, stores the response
     * for showSplash, and applies the same go-home check, so a launch with no cached splash leaves
     * as soon as the response arrives.
     */
    private void loadSplash() {
        HomeApiService homeApiService = HttpManager.Companion.getInstance().getService(HomeApiService.class);
        Observable call = homeApiService.getSplash(AppSettings.getRemoteIndex(), AppConfig.screenHeight + getMiSupplementHeight());
        APISubscriber<SplashOutput> apiSubscriber = new APISubscriber<>(new APICallback<SplashOutput>() {
            @Override
            public void onError(@NotNull APIException e) {
                if (mTimer != null && !mIsShowSplash && !mIsShowVideo) {
                    // The countdown is cancelled before going home so that its onFinish doesn't
                    // call startHome again.
                    mTimer.cancel();
                    startHome();
                }
            }

            @Override
            public void onNext(SplashOutput model) {
                if (model == null || ExtendUtil.isListNull(model.list)) {
                    if (mTimer != null && !mIsShowSplash && !mIsShowVideo) {
                        mTimer.cancel();
                        startHome();
                    }
                    return;
                }

                for (SplashItem item : model.list) {
                    if (item.videoFlag == 1) {
                        boolean res = false;
                        if (!ExtendUtil.isListNull(item.showTimeList)) {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                for (ShowTimeList timeList : item.showTimeList) {
                                    // Formats and re-parses the current time at day precision,
                                    // which drops the time of day; for example, 14:30 becomes the
                                    // start of the same day, so today is compared by calendar date
                                    // with the parsed begin and end values.
                                    long curTime = simpleDateFormat.parse(simpleDateFormat.format(new Date(System.currentTimeMillis()))).getTime();
                                    long beginDate = TimeUtil.getTimeLong(timeList.beginDate);
                                    long endDate = TimeUtil.getTimeLong(timeList.endDate);
                                    // Each date range overwrites res, and the loop stops at the
                                    // first range that contains today, so a single match is enough
                                    // to pre-cache.
                                    res = curTime <= endDate && curTime >= beginDate;
                                    if (res) {
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                        if (res) {
                            // Hands the video item's image URL to DownloadService for pre-caching,
                            // so that showVideo's proxy can serve it on a later launch.
                            DownloadService.activatePreCache(LaunchActivity.this, item.image);
                        }
                    }
                }
                try {
                    // If encoding fails, the previously cached config stays in place.
                    SharedPreferenceUtil.setSharedPreferences(LaunchActivity.this, "SPLASH", "SPLASH_CONFIG", JsonUtil.encode(model));
                } catch (Exception e) {
                    // ignore
                }

                if (mTimer != null && !mIsShowSplash && !mIsShowVideo) {
                    mTimer.cancel();
                    startHome();
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(call, apiSubscriber);
    }

    /**
     * MIUI 开启全面屏手势时，返回导航栏高度与状态栏高度之和，否则返回 0
     */
    private int getMiSupplementHeight() {
        if (ExtendUtil.isMIUI()) {
            if (android.provider.Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                Resources resources = getResources(); //获得相应资源
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    int navigationBarHeight = resources.getDimensionPixelSize(resourceId); //获得导航栏的高度
                    return navigationBarHeight + AppConfig.getStatusHeight();
                }
            }
        }
        return 0;
    }

    private void showPrivacyDialog() {
        // The first listener handles acceptance and the second handles refusal; both return null
        // because the listener type expects a value.
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        // On acceptance, the flag is set before goIntoApp because tryStartHome starts the
        // countdown only when mIsAgreePrivacy is true.
        privacyDialog.bindListeners(() -> {
            mIsAgreePrivacy = true;
            AppLocationManager.Companion.getInstance().setPrivacyAgreed(true);
            goIntoApp();
            return null;
        }, () -> {
            // On refusal, rewardShown sends the user to ViewMainActivity; otherwise the activity
            // finishes and the process is killed, so no startup work keeps running.
            if(AppConfig.rewardShown){
                goToViewMain();
            } else {
                UmengUtil.onKillProcess(this);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid()); //结束当前进程
            }
            return null;
        });
        privacyDialog.show();
    }

    private void goToViewMain() {
        // Started for a result, so that returning from ViewMainActivity finishes this launch
        // screen through onActivityResult.
        Intent intent = new Intent(this, ViewMainActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Drives the splash countdown. onTick writes mSkipTime into the skip label and then decrements
     * it, so a 3-second splash counts down from 3, and onFinish opens the home screen.
     */
    public class SplashCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            startHome();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvSkip.setText(getString(R.string.launch_ad_skip, mSkipTime--));
        }
    }

    // 读取缓存的开屏配置，展示当前时间段内的开屏图片或视频
    private void showSplash() {
        String splashConfig = SharedPreferenceUtil.getSharedPreferences(this, "SPLASH", "SPLASH_CONFIG", "");
        SplashOutput splashOutput = null;
        try {
            splashOutput = JsonUtil.decode(splashConfig, SplashOutput.class);
        } catch (Exception e) {
            // ignore
        }
        if (splashOutput == null || ExtendUtil.isListNull(splashOutput.list)) {
            return;
        }
        for (SplashItem item : splashOutput.list) {
            boolean inShowTime = false;
            if (item != null && !ExtendUtil.isListNull(item.showTimeList)) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    for (ShowTimeList timeList : item.showTimeList) {
                        long curTime = simpleDateFormat.parse(simpleDateFormat.format(new Date(System.currentTimeMillis()))).getTime();
                        long beginDate = TimeUtil.getTimeLong(timeList.beginDate);
                        long endDate = TimeUtil.getTimeLong(timeList.endDate);
                        // Skips date ranges that don't cover today, and ranges without any time
                        // slots.
                        if (!(curTime <= endDate && curTime >= beginDate) || ExtendUtil.isListNull(timeList.timeList)) {
                            continue;
                        }
                        for (SplashShowTime showTime : timeList.timeList) {
                            // Within a matching date range, any time slot that contains the
                            // current time makes the item eligible.
                            if (TimeUtil.isBetweenTime(showTime.beginTime, showTime.endTime)) {
                                inShowTime = true;
                                break;
                            }
                        }
                        if (inShowTime) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            // Every item is checked; a video item starts playback and the loop continues. Only the
            // first eligible image is actually displayed, because showSplash(String, String)
            // returns once mIsShowSplash is set.
            if (inShowTime) {
                if (item.videoFlag == 1) {
                    showVideo(item.image, item.url);
                    continue;
                }
                mVideoView.setVisibility(View.GONE);
                int countDown = item.countDown;
                // A countdown of 0 falls back to 3 seconds; for example, a countdown of 5 gives a
                // 5000 ms timer with 1-second ticks.
                if (countDown == 0) {
                    countDown = 3;
                }
                mSkipTime = countDown;
                mTimer = new SplashCountDownTimer(mSkipTime * 1000, 1000);
                showSplash(item.image, item.url);
            }
        }
    }

    /**
     * url is the image to display and path is the link target. It records an exposure event,
     * applies the base status bar setup, marks the splash as shown and loads the image. When a
     * link exists, tapping it cancels the countdown, sets mIsAd and opens the link, and onResume
     * goes home on return.
     */
    private void showSplash(String url, String path) {
        if (mIsShowSplash) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("belong_page", "开屏页");
        map.put("module_rank", "1");
        map.put("module_name", "开屏页");
        map.put("Operation_bit_name","开屏页");
        AppTrackUtil.track("operationExpose", map);
        // This class overrides statusBarInit with an empty body, so the base setup is applied here
        // through super only when a splash is shown.
        super.statusBarInit();
        mIsShowSplash = true;
        // Glide refuses to load into a destroyed activity, so the load is skipped once the
        // activity is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            Glide.with(this).asDrawable().load(url).dontAnimate().into(mSplash);
        }
        if (!TextUtils.isEmpty(path)) {
            mTvUrl.setVisibility(View.VISIBLE);
            mTvUrl.setOnClickListener(v -> {
                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("belong_page", "开屏页");
                map1.put("module_rank", "1");
                map1.put("module_name", "开屏页");
                map1.put("Operation_bit_name","开屏页");
                AppTrackUtil.track("operationClick", map1);
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mIsAd = true;
                UrlRouter.openUrl(LaunchActivity.this, path);
            });
        }
        showSkip();
    }

    /**
     * Resolves a proxied URL for the video and sets mIsShowVideo. It cancels the countdown so that
     * the video's end or error, the skip button or a link tap decides when to leave. The skip
     * label switches to a plain text with no seconds.
     */
    private void showVideo(String url, String path) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("belong_page", "开屏页");
            map.put("video_name", "");
            AppTrackUtil.track("videoExpose", map);
            String proxyUrl = DownloadService.getProxy(this).getProxyUrl(url);
            if (TextUtils.isEmpty(proxyUrl)) {
                startHome();
            }
            mIsShowVideo = true;
            // Cancelling keeps an already running image countdown from ending the video early.
            if (mTimer != null) {
                mTimer.cancel();
            }
            super.statusBarInit();
            mTvSkip.setText(R.string.launch_ad);
            showSkip();
            if (!TextUtils.isEmpty(path)) {
                mTvUrl.setVisibility(View.VISIBLE);
                mTvUrl.setOnClickListener(v -> {
                    mIsVideoClick = true;
                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("belong_page", "开屏页");
                    map1.put("video_name", "");
                    AppTrackUtil.track("videoPlay", map1);
                    UrlRouter.openUrl(LaunchActivity.this, path);
                });
            }
            // Playback starts only once the view reports that it is prepared, using the proxied
            // URL. Ending or failing goes home unless the user tapped the link, in which case
            // onResume goes home instead.
            mVideoView.setListener(new TextureVideoView.VideoStateListener() {
                @Override
                public void onVideoPrepared() {
                    mVideoView.setDataSourceAndPlay(proxyUrl);
                }

                @Override
                public void onVideoError() {
                    if (!mIsVideoClick) {
                        startHome();
                    }
                }

                @Override
                public void onVideoEnd() {
                    if (!mIsVideoClick) {
                        startHome();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void showSkip() {
        mTvSkip.setVisibility(View.VISIBLE);
    }

    /**
     * Initialises the RN bundle, reuses the launching intent retargeted to MainActivity so that
     * its action, data and extras carry over, and adds intent_home_jump_url. For ACTION_VIEW the
     * choice is mDeepLinkUrl, then the data URI, then the push URL; otherwise it is the push URL,
     * then the "url" extra. This activity finishes afterwards.
     */
    private void startHome() {
        RNBundleManager.getInstance().initRnSync(getApplicationContext());
        Intent subContent = getIntent();
        Intent rtnIt = null;
        if (subContent != null) {
            rtnIt = subContent;
            // setClass keeps the original intent's action, data and extras while changing its
            // target.
            rtnIt.setClass(this, com.ralnotra.gma.cn.activity.MainActivity.class);
        } else {
            rtnIt = new Intent(this, com.ralnotra.gma.cn.activity.MainActivity.class);
        }
        if (getIntent() != null) {
            Intent it = getIntent();
            String messageAction = it.getAction();
            String jumpUrl = it.getStringExtra(INTENT_PUSH_URL);
            String url = it.getStringExtra(INTENT_PUSH_ORIGIN_URL);

            if (Intent.ACTION_VIEW.equals(messageAction)) {
                Uri uri = it.getData();
                if (!TextUtils.isEmpty(mDeepLinkUrl)) {
                    rtnIt.putExtra("intent_home_jump_url", mDeepLinkUrl);
                    mDeepLinkUrl = "";
                } else if (uri != null) {
                    rtnIt.putExtra("intent_home_jump_url", uri.toString());
                } else if (!TextUtils.isEmpty(jumpUrl)) {
                    rtnIt.putExtra("intent_home_jump_url", jumpUrl);
                }
            } else if (!TextUtils.isEmpty(jumpUrl)) {
                rtnIt.putExtra("intent_home_jump_url", jumpUrl);
            } else if (!TextUtils.isEmpty(url)) {
                rtnIt.putExtra("intent_home_jump_url", url);
            }
        }
        startActivity(rtnIt);
        finish();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_launch;
    }

    @Override
    public void getIntentData() {
        super.getIntentData();

        // 不是任务栈根页面时，从桌面图标再次启动则直接关闭
        Intent rootIntent = getIntent();
        if (!isTaskRoot() && rootIntent != null) {
            String action = rootIntent.getAction();
            if (rootIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
            }
        }
    }

    @Override
    public void initContentView() {
        super.initContentView();

        // 不是任务栈根页面且被带到前台（非 VIEW 跳转）时直接关闭
        if (!isTaskRoot() && getIntent() != null) {
            String intentAction = getIntent().getAction();
            boolean isDebugKill = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
            // Returning here leaves mHandlerLaunch null, which initData checks before posting
            // initLaunchView.
            if (isDebugKill && !Intent.ACTION_VIEW.equals(intentAction)) {
                if (mHandlerLaunch != null) {
                    mHandlerLaunch.removeCallbacksAndMessages(null);
                    mHandlerLaunch = null;
                }
                finish();
                return;
            }
        }

        mHandlerLaunch = new Handler();

        // Registered to receive PrivacyRefreshEvent; the isRegistered check matters because
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mVideoView = findViewById(R.id.launch_video);
        mSplash = findViewById(R.id.launch);
        mTvSkip = findViewById(R.id.tv_skip);
        mTvUrl = findViewById(R.id.tv_url);

        int extraHeight = DisplayUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvSkip.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTvUrl.getLayoutParams();
        // The skip button sits 20dp below the status bar. The link button sits a quarter of the
        // screen height above the bottom, for example 600px on a 2400px-tall screen.
        layoutParams.rightMargin = ExtendUtil.getRatioHeight(20);
        layoutParams.topMargin = ExtendUtil.dip2px(LaunchActivity.this, 20) + extraHeight;
        layoutParams1.bottomMargin = ExtendUtil.getScreenHeight(this) / 4;
        mTvSkip.setText(getString(R.string.launch_ad_skip, mSkipTime));
        // Tapping skip records the click, cancels the countdown so that it can't fire startHome
        // again, and goes home.
        mTvSkip.setOnClickListener(v -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("belong_page", "开屏页");
            map.put("module_name", "开屏页按钮点击");
            map.put("button_name", "跳过");
            AppTrackUtil.track("buttonClick", map);
            if (mTimer != null) {
                mTimer.cancel();
                startHome();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ExtendUtil.isNotch(this);
        }
    }

    @Override
    public void initData() {
        super.initData();
        AppConfig.statusHeight = DisplayUtil.getStatusBarHeight(this);
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "status_height", AppConfig.statusHeight);
        AppConfig.navigationHeight = DisplayUtil.getNavigationBarHeight(this);// 获取软件盘/虚拟导航的高度
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "navigation_height", AppConfig.navigationHeight);

        mPresenter = new EmulatorGuard(this);
        if (mPresenter.showEmulatorDialog()) {
            return;
        }

        if (null != mHandlerLaunch) {
            mHandlerLaunch.post(new Runnable() {
                @Override
                public void run() {
                    initLaunchView();
                }
            });
        }

        mPresenter.clearCatch();
        UmengUtil.startUmengPush(mPresenter.context);

        // 处理Host文件
        HostManager.INSTANCE.readLocalHostConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result from ViewMainActivity ends the launch screen; other results go to the base
        // class.
        if (requestCode == REQUEST_CODE) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // Skin config 1 swaps views for a gray-wrapped layout from initAllGray; if that returns
        // null, normal inflation is used.
        if (AppConfig.getSkinConfig() == 1) {
            GrayFrameLayout grayFrameLayout = initAllGray(name, context, attrs);
            if (grayFrameLayout != null) {
                return grayFrameLayout;
            }
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandlerLaunch != null) {
            mHandlerLaunch.removeCallbacksAndMessages(null);
            mHandlerLaunch = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets startHome read the newest intent's action, data and
        // extras.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back after following a splash image or video link goes home.
        if (mIsAd || mIsVideoClick) {
            startHome();
        }
    }

    /**
     * Comes from AppConfig.newPrivacyAgreed or from accepting the dialog; tryStartHome needs it to
     * be true before starting the countdown.
     */
    public boolean mIsAgreePrivacy = false;

    private void tryStartHome() {
        // Only the image or default path uses the countdown; a playing video leaves through its
        // own listener or the skip button.
        if (mIsAgreePrivacy && !mIsShowVideo) {
            mTimer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrivacyRefreshEvent event) {
        TidManager.init(this);
        if (null != mPresenter) {
            if (!AppConfig.defaultVisible) {
                HashMap<String, String> queryMap = new HashMap<>();
                queryMap.put("biz_from", "1002");
                queryMap.put("biz_scenario", "500");
                Observable getAppConfigCall = HttpManager.Companion.getInstance().getService(PortalApi.class).getAppConfig(queryMap);
                APISubscriber agreeSubscriber = new APISubscriber<>(new AgreeSubscriber(this));
                HttpManager.Companion.getInstance().toSubscribe(getAppConfigCall, agreeSubscriber);
            }
            Observable getHomeTabBar = HttpManager.Companion.getInstance().getService(PortalApi.class).getHomeTabBar();
            APISubscriber homeConfigSubscriber = new APISubscriber<>(new HomeConfigCallback(this));
            HttpManager.Companion.getInstance().toSubscribe(getHomeTabBar, homeConfigSubscriber);

            //新人有礼
            if (AppConfig.isNewReward()) {
                Observable newcomerGuideApiCall = HttpManager.Companion.getInstance().getService(PortalApi.class).getNewcomerGuide("310100");
                APISubscriber portalApi = new APISubscriber<>(new ChannelCallback());
                HttpManager.Companion.getInstance().toSubscribe(newcomerGuideApiCall, portalApi);
            }

            Observable getState = HttpManager.Companion.getInstance().getService(PortalApi.class).getAccountCenter();
            APISubscriber appVersionSubscriber = new APISubscriber<>(new AppVersionCallback());
            HttpManager.Companion.getInstance().toSubscribe(getState, appVersionSubscriber);
        }
        startHome();
    }

    @Override
    public void statusBarInit() {

    }
}
