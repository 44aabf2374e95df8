/*
 * Runs the home feed screen: a RecyclerView of home modules under a refresh layout whose header
 * can either play a plain pull animation or, once SecondFloorInfo enables it, open a full-screen
 * "second floor" shown as a Lottie animation or a GIF/image. HomeSecondPresenter and
 * MarketingPresenter fetch data and call back through the HomeView and PrizeView methods, which
 * fill the adapter, the marketing popup and the top title bar. Scroll callbacks keep mHeight as
 * the list's scroll offset, which drives the title alpha, the status bar style, the guide
 * animations and whether the second floor may be switched on. EventBus events bring location,
 * store selection, Lottie download, gift and per-item animation updates; the fragment registers in
 * initData and unregisters in onDestroy, so initData must run before any event can arrive.
 */
package com.ralnotra.gma.cn.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.FileLoader;
import com.elrotia.library.event.AppStartEvent;
import com.elrotia.library.event.BaseEvent;
import com.elrotia.library.event.home.LottieDownloadEvent;
import com.elrotia.library.location.McdLocationModel;
import com.elrotia.library.model.DrawPrizeOutput;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.model.MarketingOutput;
import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.RNDataUtil;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.base.BaseFragment;
import com.elrotia.library.ui.footer.HomeRefreshFooter;
import com.elrotia.library.ui.view.MarketingView;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.ui.view.TopCropImageView;
import com.elrotia.library.ui.view.video.TextureVideoView;
import com.elrotia.library.utils.ColorUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FontUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.RecyclerViewAnimUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.ThreadUtils;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.activity.MainActivity;
import com.ralnotra.gma.cn.adapter.HomeSecondAdapter;
import com.ralnotra.gma.cn.header.OTNRefreshHeader;
import com.ralnotra.gma.cn.layoutmanager.WrapContentLinearLayoutManager;
import com.ralnotra.gma.cn.model.home.AIPhotoOutput;
import com.ralnotra.gma.cn.model.home.ARShotOutput;
import com.ralnotra.gma.cn.model.home.BrokenViewEvent;
import com.ralnotra.gma.cn.model.home.BrokenViewStartEvent;
import com.ralnotra.gma.cn.model.home.GuideFinishEvent;
import com.ralnotra.gma.cn.model.home.HomeItemOutput;
import com.ralnotra.gma.cn.model.home.HomeOutput;
import com.ralnotra.gma.cn.model.home.HotActivityOutput;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.model.home.IBrokenModel;
import com.ralnotra.gma.cn.model.home.IShiftModel;
import com.ralnotra.gma.cn.model.home.ModuleItem;
import com.ralnotra.gma.cn.model.home.SecondFloorInfo;
import com.ralnotra.gma.cn.model.home.SecondFloorLottieConfig;
import com.ralnotra.gma.cn.model.home.viewholder.HomeActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeShiftActivityModel;
import com.ralnotra.gma.cn.view.CustomRefreshLayout;
import com.ralnotra.gma.cn.view.SecondFloorView;
import com.scwang.smart.refresh.header.TwoLevelHeader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.api.AnimationPaths;
import app.api.AppConfig;
import app.api.PortalApi;
import app.download.TidManager;
import app.home.callback.ClickAnimHolder;
import app.home.callback.HomeView;
import app.home.callback.PrizeView;
import app.home.secondfloor.HomeSecondPresenter;
import app.home.secondfloor.MarketingCallback;
import app.home.secondfloor.MarketingPresenter;
import app.router.UrlRouter;
import app.settings.AppSettings;
import app.ui.home.second.SecondFloorGifListener;
import app.ui.home.second.SecondFloorImageListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import kotlin.text.StringsKt;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import io.reactivex.Observable;

/**
 * Most state is public and mutable so that the nested listeners, the presenters and the listener
 * classes handed this fragment can read and change it; many fields are shared by several of the
 * flows below.
 */
public class HomeSecondFragment extends BaseFragment implements HomeView, PrizeView {
    /**
     * Matched against LoginEvent.eventName in onEvent(LoginEvent); only login events carrying this
     * name trigger the new-user gift handling.
     */
    public    final static  String GIFT_EVENT        = "GIFT_EVENT";
    public  static final String TAG                  = "HomeSecondFragment";
    public  static final int    NO_STORE             = 0;
    public  static final int    HAS_STORE            = 1;

    /**
     * Replaced as a whole by onGetHomeDataResult and appended to by onLoadMoreData; the adapter is
     * handed this same list object, so appending changes what the adapter holds before setItems is
     * called again.
     */
    public    List<IBaseModel>                                              mHomeDataList = new ArrayList<>();
    /**
     * Running sum of the list's vertical scroll deltas in pixels, set back to 0 whenever item 0 is
     * fully visible; dealTitleAlpha, isCanShowOTN and enableOTN all read it, and enableOTN refuses
     * to switch on the second floor unless it is 0.
     */
    public    int                                                           mHeight = 0;
    public    MarketingView                                                 mMarketingDialog;
    public    LottieAnimationView                                           mLtView;
    public    RecyclerView                                                  mList;
    public    CustomRefreshLayout                                           mRefreshLayout;
    public    OTNRefreshHeader                                              mOTNHeader;
    /**
     * True while the second floor is switched on through setEnableOTN; the header listener uses it
     * to choose between the plain pull animation and the second-floor behaviour, and
     * onHeaderMoving only moves mTwoFloorLayout while it is set.
     */
    public    boolean                                                       mIsOTN = false;
    public    TextView                                                      mOTNTipTv;
    public    LinearLayout                                                  mTitleLl;
    public    TopCropImageView                                              homeTitleBgIv;
    public    APNGDrawable                                                  apngDrawable;
    public    LottieAnimationView                                           mOTNLottieIv;
    public    Runnable                                                      mOTNRunnable;
    public    SecondFloorView                                               mSecondFloorView;
    public    LinearLayoutManager                                           layoutManager;
    public    HomeRefreshFooter                                             homeRefreshFooter;
    public    RelativeLayout                                                mTwoFloorLayout;
    public    HomeSecondAdapter                                             mAdapter;
    public    RelativeLayout                                                mOTNFirstRl;
    public    TextView                                                      mOTNFirstTipTv;
    public    McdImage                                                      mOTNFirstTipIconIv;
    public    ImageView                                                     mOTNFirstGuideIv;
    public    ImageView                                                     mOTNGuideIv;
    /**
     * The guide runnables are built once, on first use, and reused; the animators are non-null
     * only while an animation runs, because each animation's onStop sets its field back to null,
     * and the show and hide methods use this to avoid starting twice.
     */
    public    Runnable                                                      mOTNGuideShowRunnable;
    public    Runnable                                                      mOTNGuideHideRunnable;
    public    ViewAnimator                                                  mOTNGuideShowAnimator;
    public    ViewAnimator                                                  mOTNGuideHideAnimator;
    public    ViewAnimator                                                  mOTNFirstGuideShowAnimator;
    /**
     * Resting vertical position for the guide image: status bar height plus 45dp, set in
     * initContentView; the show and hide animations measure their target offset from it.
     */
    public    int                                                           mGuideHeight;
    /**
     * Makes the first onResume skip refreshList, since initData has just started loading from the
     * cache; every later resume refreshes.
     */
    public    boolean                                                       mIsFirst = true;
    /**
     * Cleared each time onModelLoad rebuilds the title bar and set once resetTitle has measured
     * the English titles, so that measuring happens once per rebuild.
     */
    public    boolean                                                       mIsResetTitle = false;
    public    ImageView                                                     mOTNGifIv;
    public    ImageView                                                     mOTNSlognIv;
    public    SecondFloorInfo                                               mSecondFloorInfo;
    public    OTNRefreshHeader.Listener                                     mOTNMoveListener;
    /**
     * Title bar opacity from 0 to 1 computed in dealTitleAlpha; the scroll listener reads it to
     * pick the status bar style.
     */
    public    float                                                         titleAlpha;
    public    HomeActivityModel.ActivityNewGiftListener                     activityNewGiftListener;
    /**
     * Last new-user gift reported by the adapter's gift listener; onEvent(LoginEvent) reads it
     * after a GIFT_EVENT login to open its URL or show its tip.
     */
    public    HotActivityOutput.HotActivityItem.ActivityItem.ExtraInfo.GiftForNew homeGiftForNew;
    public    MarketingPresenter                                            mMarketingPresenter;
    public    HomeSecondPresenter                                           mPresenter;
    public    TwoLevelHeader                                                mTwoHeader;
    /**
     * isDark and isTopDark are set when statusBarFontColorType equals 2 in the push-up and head
     * configs of onModelLoad; the scroll listener uses them to choose a light or normal status
     * bar.
     */
    public    boolean                                                       isDark = true;
    public    boolean                                                       isTopDark = true;
    /**
     * Set when enableOTN has to postpone switching on the second floor because the list is not
     * idle at the top; setEnableOTN(true) clears it.
     */
    public    boolean                                                       needResetOTN = false;
    /**
     * Gates showGuideViewAnimation: drag, first-pull guides, a finished refresh and an opened
     * second floor set it false, and only an idle header at offset 0 or the end of the first-pull
     * guide sets it true again.
     */
    public    boolean                                                       isGuideCanShow;

    /**
     * The adapter reports gift clicks through this listener; initData passes it on with
     * setNewGiftListener, so the last clicked gift is kept for a later login.
     */
    public HomeSecondFragment(){
        activityNewGiftListener = new HomeActivityModel.ActivityNewGiftListener(){
            @Override
            public void giftClick(@Nullable HotActivityOutput.HotActivityItem.ActivityItem.ExtraInfo.GiftForNew gfn) {
                homeGiftForNew = gfn;
            }
        };
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home_second;
    }

    /**
     * Looks up every view, sizes the title and second-floor layouts around the status bar, and
     * wires the refresh, header, scroll and marketing listeners; the listeners built here read
     * fields such as mLtView and mList when they are called, so they only need to be assigned
     * before the first drag or scroll happens.
     */
    @Override
    public void initContentView() {
        super.initContentView();
        int     statusHeight = AppConfig.getStatusHeight();
        // For example, with a 72px status bar and density 3, 45dp is 135px and mGuideHeight
        // becomes 207.
        mGuideHeight = statusHeight + ExtendUtil.dip2px(getContext(), 45);
        mTitleLl = (LinearLayout) mRootLayout.findViewById(R.id.title_ll);
        mTitleLl.setPadding(0, AppConfig.getStatusHeight(), 0, 0);
        mTwoFloorLayout = (RelativeLayout) mRootLayout.findViewById(R.id.two_floor_rl);
        // The second-floor layout starts pushed above the screen by the status bar height plus the
        // local index; onHeaderMoving later slides it down with the header.
        mTwoFloorLayout.setTranslationY(-AppConfig.getStatusHeight() - AppSettings.getLocalIndex());
        mOTNGuideIv = (ImageView) mRootLayout.findViewById(R.id.imgOTNGuide);
        mOTNTipTv = (TextView) mRootLayout.findViewById(R.id.tvMainOTNTip);
        mOTNGifIv = (ImageView) mRootLayout.findViewById(R.id.ivOTNGif);
        mOTNLottieIv = (LottieAnimationView) mRootLayout.findViewById(R.id.ivOTNLottie);
        mSecondFloorView = (SecondFloorView) mRootLayout.findViewById(R.id.secondFloorView);
        mOTNSlognIv = (ImageView) mRootLayout.findViewById(R.id.ivOTNSlogn);
        mRefreshLayout = (CustomRefreshLayout) mRootLayout.findViewById(R.id.homeMainRefreshLayout);
        // Sets the refresh header height to 60, in whatever unit
        // CustomRefreshLayout.setHeaderHeight takes.
        mRefreshLayout.setHeaderHeight(60);
        homeRefreshFooter = (HomeRefreshFooter) mRefreshLayout.findViewById(R.id.footerView);
        homeTitleBgIv = (TopCropImageView) mRootLayout.findViewById(R.id.homeTitleBgIv);
        //定制首拉触发指引
        mOTNFirstRl = (RelativeLayout) mRootLayout.findViewById(R.id.fragment_part_newuser_gift_layout_new);
        mOTNFirstTipTv = (TextView) mRootLayout.findViewById(R.id.start_off_main_first_text);
        mOTNFirstTipIconIv = (McdImage) mRootLayout.findViewById(R.id.start_off_main_first_icon);
        mOTNFirstGuideIv = (ImageView) mRootLayout.findViewById(R.id.start_off_main_first_gif);
        // 设置下拉刷新监听
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A pull-to-refresh only asks MainActivity to refresh the location and does not reload
            // the list here. The load-more listener that follows ends at once with
            // finishLoadMoreWithNoMoreData, so the footer never requests another page.
            FragmentActivity context = HomeSecondFragment.this.getActivity();
            if (context instanceof MainActivity) {
                ((MainActivity)context).refreshLocation();
            }
        });
        // 自动触发下拉刷新监听
        mRefreshLayout.setAutoPullListener(new SecondFloorPullListener(this));
        //上拉加载监听
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> mRefreshLayout.finishLoadMoreWithNoMoreData());
        // OTN 下拉刷新头部监听。
        mOTNHeader = (OTNRefreshHeader) mRootLayout.findViewById(R.id.otnRefreshHeader);
        // One listener drives both header modes. With mIsOTN false, dragging past a threshold
        // scrubs the hamburger Lottie in mLtView; with it true, it either scrubs the second-floor
        // Lottie or shows and hides the guide image, and it keeps the bottom tab clickable only
        // while the header rests at offset 0.
        mOTNMoveListener = new OnMoveStateListener() {

            // Set true by onRefreshStarted; while it is true the plain pull animation stays hidden
            // and the second-floor Lottie is no longer scrubbed by dragging.
            private boolean released;

            @Override
            public void onMoveProgress(float percent, int offset, boolean isDragging) {
                if (!mIsOTN) {//如果非OTN状态
                    // Threshold is 92/375 of the screen width plus the status bar. With width 1080
                    // and status bar 72: 1080*92/375 = 264 in integer math, so the threshold is
                    // 336.
                    int overLineSize = AppConfig.screenWidth * 92 / 375;//普通状态临界值为背景宽度
                    int overLineRealSize = overLineSize + AppConfig.getStatusHeight();//控件显示的临界值
                    if (offset > overLineRealSize && !released) {
                        mLtView.setVisibility(View.VISIBLE);
                        // Progress runs over a further 132/375 of the width plus the status bar.
                        // With the numbers above the span is 380.16+72 = 452.16, so an offset of
                        // 500 gives (500-336)/452.16 ≈ 0.36. The int difference is divided by a
                        // float, so no truncation happens.
                        float percentLt = (offset - overLineRealSize) / (AppConfig.screenWidth * 132 / 375f + AppConfig.getStatusHeight());
                        mLtView.setProgress(percentLt);
                    } else {
                        mLtView.setVisibility(View.GONE);
                    }
                    mTwoFloorLayout.setVisibility(View.INVISIBLE);
                } else {
                    // Lottie mode needs a SecondFloorInfo whose display style is a Lottie style
                    // and an attached context, because the branch below calls requireContext.
                    boolean isLottieOpen = mSecondFloorInfo != null && SecondFloorInfo.Companion.isLottieAnimation(mSecondFloorInfo.getDisplayStyle()) && getContext() != null;
                    float progress = 0f;
                    if (isLottieOpen) {
                        hideGuideViewAnimation();
                        // While dragging before release, the list turns white and the adapter
                        // hides its background image, so the second-floor Lottie behind the list
                        // is seen; on a later downward content scroll the scroll listener restores
                        // both.
                        if (!released && percent > 0f && mSecondFloorInfo.getLottieConfig() != null) {
                            mList.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
                            if (mAdapter != null) {
                                mAdapter.setBgImgHidden(true);
                            }
                            // The first-phase ratio comes from the Lottie config as a string;
                            // anything missing, unparsable to a positive number or zero falls back
                            // to 0.33.
                            float firstPreS = mSecondFloorInfo.getLottieConfig() != null && mSecondFloorInfo.getLottieConfig().getFirstphasePreA() != null ? NumberUtil.stringToFloat(mSecondFloorInfo.getLottieConfig().getFirstphasePreA()) : 0f;
                            // 未配置时使用默认临界值
                            if (firstPreS <= 0f) {
                                float firstAnimationPercent = 0.33f;
                                firstPreS = firstAnimationPercent;
                            }
                            // With width 1080 and status bar 72 the threshold here is 288+72 =
                            // 360.
                            int overLineSize = AppConfig.screenWidth * 100 / 375;
                            int overLineRealSize = overLineSize + AppConfig.getStatusHeight();
                            // The drag span is the configured image height stretched by the
                            // first-phase ratio; for a height of 900 and ratio 0.33,
                            // (int)(900*1.33) = 1197.
                            int lottieHeight = (int) (mSecondFloorInfo.getLottieConfig().getSecondFloorImgHeight() * (1 + firstPreS));
                            // This status-bar-based span is only the fallback used when
                            // lottieHeight works out to 0.
                            progress = (offset - overLineRealSize) / ((float) (AppConfig.getStatusHeight() + AppSettings.getLocalIndex()));
                            if (lottieHeight != 0) {
                                progress = (offset - overLineRealSize) / ((float) (lottieHeight));
                            }
                            // Only the first phase is scrubbed by hand: offset 600 gives
                            // (600-360)/1197 ≈ 0.20 and sets that progress, while offset 800 gives
                            // ≈ 0.37, above 0.33, so the frame stays where it was; the rest is
                            // played by onTwoFloorOpen.
                            if (offset > overLineRealSize && progress <= firstPreS) {
                                float currentPosition = Math.min(progress, firstPreS);
                                mOTNLottieIv.setProgress(currentPosition);
                            }
                        } else {
                            // percent 0 means the header is fully closed, which is the only point
                            // where the list's normal background and the adapter's background
                            // image come back.
                            if (percent == 0f) {
                                mList.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.lib_rn_hamburgers_list_bg));
                                if (mAdapter != null) {
                                    mAdapter.setBgImgHidden(false);
                                }
                                mOTNLottieIv.setProgress(0f);
                            } else {
                                mOTNLottieIv.setProgress(0f);
                            }
                        }
                    } else {
                        // Outside Lottie mode the guide image is hidden while dragging or while
                        // any offset remains, and shown again once the header rests at 0 without a
                        // drag.
                        if (isDragging) {
                            isGuideCanShow = false;
                            hideGuideViewAnimation();
                        } else {
                            if (offset > 0) {
                                isGuideCanShow = false;
                                hideGuideViewAnimation();
                            } else {
                                isGuideCanShow = true;
                                showGuideViewAnimation();
                            }
                        }
                        // Bottom tabs accept clicks only while the header rests at offset 0; the
                        // automatic demo pull is left out so it does not change the tab state.
                        if (!mRefreshLayout.isAutoRefresh()) {
                            setTabClickable(offset == 0);
                        }
                    }
                }
            }

            // Fired when the user lets go. In plain mode the hamburger progress animates back to 0
            // over 200ms; in second-floor mode the tip text changes to the release prompt.
            @Override
            public void onRefreshStarted() {//头部被释放
                released = true;
                if (!mIsOTN) {//如果非OTN状态
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mLtView, "progress", mLtView.getProgress(), 0);
                    animator.setDuration(200);
                    animator.start();
                } else {
                    if (mOTNTipTv != null) {
                        if (getContext() != null && mSecondFloorInfo != null) {
                            mOTNTipTv.setText(getContext().getString(R.string.release_to_open));
                        }
                    }
                }
            }

            // Runs 300ms after the refresh finishes: the second-floor view is hidden,
            // changeTabShow(false) runs, the navigation bar turns white and the header image is
            // reset to its resting state, a stopped Lottie or a still image of the second-floor
            // file.
            @Override
            public void onRefreshFinished() {//刷新完成后的状态
                isGuideCanShow = false;
                ThreadUtils.runOnUiThread(()-> {
                    if (mOTNRunnable != null) {
                        ThreadUtils.removeCallbacks(mOTNRunnable);
                    }
                    mSecondFloorView.toggleVisibility(false,null);
                    changeTabShow(false);

                    if (getActivity() != null && mSecondFloorInfo != null) {
                        getActivity().getWindow().setNavigationBarColor(Color.WHITE);
                        if(SecondFloorInfo.Companion.isLottieAnimation(mSecondFloorInfo.getDisplayStyle())){
                            mOTNLottieIv.setVisibility(View.VISIBLE);
                            mOTNLottieIv.cancelAnimation();
                            mOTNGifIv.setVisibility(View.GONE);
                        }else {
                            mOTNLottieIv.setVisibility(View.GONE);
                            mOTNGifIv.setVisibility(View.VISIBLE);
                            // asBitmap makes Glide decode a single still frame even when the file
                            // is a GIF, so the header shows a static picture until onTwoFloorOpen
                            // loads it again.
                            Glide.with(getActivity().getApplicationContext()).asBitmap().load((Object) mSecondFloorInfo.getImageFilePath()).into(mOTNGifIv);
                        }
                    }
                    mOTNTipTv.setVisibility(View.VISIBLE);
                }, 300);
            }

            // Called once the second floor has fully collapsed, which makes the bottom tabs
            // clickable again.
            @Override
            public void onLeaveTwoLevel() {//头部收起完毕
                setTabClickable(true);
            }

            // Switches on the ordinal of RefreshState, so each case number is a position in that
            // enum's declaration order; reordering the enum would change which tip text appears.
            // The last two cases format a string resource with the second-floor title.
            @Override
            public void onStateChanged(@NonNull RefreshState state) {//刷新外层接口
                switch (state.ordinal()) {
                    case 1:
                        // Each case skips the automatic pull started in setEnableOTN, so the demo
                        // animation leaves the tip text unchanged.
                        if (!mRefreshLayout.isAutoRefresh() && mOTNTipTv != null && getContext() != null) {
                            mOTNTipTv.setText(getContext().getString(R.string.arrow_pull_refresh));
                        }
                        break;
                    case 5:
                        if (!mRefreshLayout.isAutoRefresh() && mOTNTipTv != null && getContext() != null && mSecondFloorInfo != null) {
                            mOTNTipTv.setText(getContext().getString(2131886510, mSecondFloorInfo.getTitle()));
                        }
                        break;
                    case 7:
                        if (!mRefreshLayout.isAutoRefresh() && mOTNTipTv != null && getContext() != null && mSecondFloorInfo != null) {
                            mOTNTipTv.setText(getContext().getString(2131886509, mSecondFloorInfo.getTitle()));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mOTNHeader.setListener(mOTNMoveListener);
        // 头部移动时同步二楼布局的位置
        mRefreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Keeps the second-floor layout's bottom edge at the header's offset, but never
                // lets its top go below the refresh layout's height minus its own. With a 2000px
                // layout in a 2200px refresh layout, offset 300 gives -1700, and offset 2500 gives
                // min(500, 200) = 200.
                if (mIsOTN) {
                    float offsetY = Math.min(offset - mTwoFloorLayout.getHeight(), mRefreshLayout.getLayout().getHeight() - mTwoFloorLayout.getHeight());
                    mTwoFloorLayout.setTranslationY(offsetY);
                }
            }
        });
        //二楼控制 头部
        mTwoHeader = (TwoLevelHeader) mRootLayout.findViewById(R.id.twoHeaderOTN);
        // Returning true lets TwoLevelHeader go on opening; onTwoFloorOpen does the work and
        // returns early when no SecondFloorInfo is set.
        mTwoHeader.setOnTwoLevelListener(refreshLayout -> {
            onTwoFloorOpen();
            return true;
        });
        // Hamburger pull Lottie for the plain mode, hidden until the drag passes the threshold
        // computed in the header listener.
        mLtView = (LottieAnimationView) mRootLayout.findViewById(R.id.ltParallel);
        mLtView.setAnimation(AnimationPaths.hamburgerPullPath);

        // The existing layout params are edited in place: the top margin clears the status bar and
        // the height is 262/375 of the screen width, for example 1080*262/375 = 754 in integer
        // math.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLtView.getLayoutParams();
        layoutParams.topMargin = AppConfig.getStatusHeight();
        layoutParams.height = ExtendUtil.getScreenWidth(getContext()) * 262 / 375;
        mLtView.setVisibility(View.GONE);
        mList = (RecyclerView) mRootLayout.findViewById(R.id.second_recyclerView);
        // Clears earlier scroll listeners first, so the list never runs two copies of this
        // listener if the view setup runs again.
        mList.clearOnScrollListeners();
        mList.addOnScrollListener(((new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At rest the per-item animation is recalculated and a single item is told to
                // play; any other scroll state broadcasts BrokenViewStartEvent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    dealBrokenPlay();
                } else {//非停止状态，告诉动画，停掉
                    EventBus.getDefault().post(new BrokenViewStartEvent());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //累计滚动距离，回到顶部时重置
                mHeight += dy;
                // mHeight resets to 0 as soon as item 0 is fully visible, which stops the summed
                // deltas from drifting while the list is at the top.
                LinearLayoutManager tManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (tManager != null) {
                    if (tManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        mHeight = 0;
                    }
                }
                dealTitleAlpha();
                if (getActivity() instanceof MainActivity) {
                    // While the title is see-through (isDark, or alpha 0) the head config's
                    // isTopDark picks a light or normal status bar; once the title shows, the
                    // status bar is always set to normal.
                    if (isDark || titleAlpha <= 0f) {//头部处于透明效果
                        if (isTopDark) {
                            ((MainActivity) getActivity()).setLightStatusBar();
                        } else {
                            ((MainActivity) getActivity()).clearLightStatusBar();
                        }
                    } else { //头部处于不透明效果
                        ((MainActivity) getActivity()).clearLightStatusBar();
                    }
                }

                // Title measuring, item shift percentages and the Lottie background restore all
                // follow every scroll, after mHeight and titleAlpha have been updated.
                resetTitle();
                dealShiftDistance();
                // Scrolling the content up (dy > 0) brings back the list background and the
                // adapter image that the Lottie drag had hidden.
                if (dy > 0 && mAdapter != null && mSecondFloorInfo != null && SecondFloorInfo.Companion.isLottieAnimation(mSecondFloorInfo.getDisplayStyle())) {
                    mList.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.lib_rn_hamburgers_list_bg));
                    mAdapter.setBgImgHidden(false);
                }

            }

        })));
        mMarketingDialog = (MarketingView) mRootLayout.findViewById(R.id.marketingView);
        // Callbacks from the marketing popup: ad clicks, closing, and opening a prize draw.
        mMarketingDialog.setListener(new MarketingView.MarketingListener() {
            @Override
            public void onClickListener(@NonNull String name, int type, int id, @NonNull final String url, final @Nullable Integer displayType) {
                // An id or type of 0 means there is nothing to open, so the click is ignored and
                // nothing is tracked.
                if (id == 0 || type == 0) {
                    return;
                }
                // displayType 3 reloads the home list instead of opening the URL, and that click
                // is not tracked.
                if (displayType != null && displayType == 3) {
                    refreshList();
                    return;
                }
                UrlRouter.openUrl(getContext(), url);
                // 埋点
                final HashMap<String, Object> eventInfo = new HashMap<>();
                eventInfo.put("popup_type", "广告位弹窗");
                eventInfo.put("popup_name", name == null ? "" : name);
                eventInfo.put("belong_page", "首页");
                eventInfo.put("url", url == null ? "" : url);
                eventInfo.put("button_name", "广告位点击");
                AppTrackUtil.track("popupClick", eventInfo);
            }

            @Override
            public void onCloseListener(String name, int type, @NotNull String url) {
                final HashMap<String, Object> eventInfo = new HashMap<>();
                eventInfo.put("popup_type", "广告位弹窗");
                eventInfo.put("popup_name", name == null ? "" : name);
                eventInfo.put("belong_page", "首页");
                eventInfo.put("url", url == null ? "" : url);
                eventInfo.put("button_name", "关闭");
                AppTrackUtil.track("popupClick", eventInfo);
            }

            @Override
            public void onOpenLuckListener(int id, @NotNull String prizeCode, boolean prizeNum) {
                // A draw is requested only with a non-empty prize code; its result comes back
                // through onDrawPrize.
                if (!TextUtils.isEmpty(prizeCode) &&  mMarketingPresenter != null) {
                    mMarketingPresenter.drawPrize(id, prizeCode, prizeNum);
                }
            }
        });
        // 灰度显示
        if (AppConfig.getSkinConfig() == 1) {
            // With skin config 1 the whole root draws through a hardware layer whose paint has
            // saturation 0, so the entire screen appears in greyscale.
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            mRootLayout.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
        // The second-floor view's close button collapses the header through finishTwoLevel, which
        // in turn leads to onLeaveTwoLevel.
        mSecondFloorView.setOnCloseListener(() -> mTwoHeader.finishTwoLevel());
    }

    /**
     * Registers for EventBus, builds the adapter and both presenters, then shows cached home data;
     * network refreshes come later from refreshList.
     */
    @Override
    public void initData() {
        super.initData();
        // Must pair with the unregister in onDestroy; a second register without an unregister
        // would make EventBus throw.
        EventBus.getDefault().register(this);
        mAdapter = new HomeSecondAdapter(getActivity());
        // Stable ids let the RecyclerView match item views across setItems calls.
        mAdapter.setHasStableIds(true);
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        mAdapter.setNewGiftListener(activityNewGiftListener);
        mList.setLayoutManager(layoutManager);
        mList.setAdapter(mAdapter);
        // Default item animators are switched off, which keeps item changes without fade
        // animations.
        RecyclerViewAnimUtil.INSTANCE.closeDefaultAnimator(mList);
        mPresenter = new HomeSecondPresenter(getActivity(), this);
        mMarketingPresenter = new MarketingPresenter(this);
        if (mPresenter != null) {
            mPresenter.loadHomeFromCache();
        }
    }

    /**
     * Releases the second-floor view, event subscription, adapter-held lists, pending runnables
     * and running guide animators before handing over to the base class.
     */
    @Override
    public void onDestroy() {
        mSecondFloorView.onDestroy();
        EventBus.getDefault().unregister(this);
        mAdapter.destroyRecyclerViews();
        if (mOTNRunnable != null) {
            ThreadUtils.removeCallbacks(mOTNRunnable);
        }
        if (mPresenter != null) {
            mPresenter.stopAnimators(mOTNGuideShowAnimator, mOTNGuideHideAnimator, mOTNFirstGuideShowAnimator);
        }
        super.onDestroy();
    }

    /**
     * Waits 1000ms and then runs onGuideFinish, which posts GuideFinishEvent only while the
     * "is_first_show_scroll_grid" preference is still true.
     */
    @Override
    public void showSubMenuGuide() {
        //弹出子菜单指引
        mList.postDelayed(()-> HomeSecondFragment.this.onGuideFinish(), 1000);
    }

    /**
     * Forwards an activity result to the second-floor view.
     */
    public void refreshSecondFloor(int requestCode, int resultCode, @Nullable Intent data) {
        mSecondFloorView.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isSecondFloorVisible(){
        return mSecondFloorView.isShowing();
    }

    /**
     * Result of a draw requested from the popup. On success with type 1 a toast shows the server
     * text; the popup then shows the prize picture, or null when no reward info came back. On
     * failure a non-empty error is shown as a toast.
     */
    @Override
    public void onDrawPrize(int type, DrawPrizeOutput data, boolean isSuccess, String error) {
        if (isSuccess) {
            if (type == 1 && data != null) {
                DialogUtil.showShortPromptToast(getContext(), data.getToast());
            }
            if (data != null && data.getRewardSendInfo() != null) {
                mMarketingDialog.showImage(data.getRewardSendInfo().getPrizePic(), isSuccess);
            } else {
                mMarketingDialog.showImage(null, isSuccess);
            }
        } else {
            if (!TextUtils.isEmpty(error)) {
                DialogUtil.showShortPromptToast(getContext(), error);
            }
            mMarketingDialog.showImage(null, isSuccess);
        }
    }

    /**
     * When the second-floor Lottie files finish downloading, their paths and MD5 are stored on the
     * current SecondFloorInfo and onOTNData runs again, so the Lottie second floor can be switched
     * on now that the files exist; with no info yet the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event instanceof LottieDownloadEvent) {
            if (mSecondFloorInfo != null) {
                LottieDownloadEvent descriptor = (LottieDownloadEvent) event;
                mSecondFloorInfo.setTwoFloorLottieImagesPath(descriptor.getImagesFolderPath());
                mSecondFloorInfo.setTwoFloorLottieJsonPath(descriptor.getJsonFilePath());
                mSecondFloorInfo.setTwoFloorLottieJsonMD5(descriptor.getJsonFileMD5());
                onOTNData(mSecondFloorInfo);
            }
        }
    }
    /**
     * callback ARShot Data
     *
     * @param data arShot data
     */
    @Override
    public void onARShotLoaded(ARShotOutput data) {
        mSecondFloorView.setARShotOutput(data);
    }

    /**
     * The three AR callbacks map onto the second-floor view's lifecycle: init done resumes it, a
     * start error shows its toast, image identification pauses it.
     */
    public void arShotInitDone() {
        mSecondFloorView.onResume();
    }

    public void arShotStartError() {
        mSecondFloorView.showToast();
    }

    public void arShotImageIdentify() {
        mSecondFloorView.onPause();
    }

    /**
     * callback AI-Photo data
     */
    @Override
    public void onAIPhotoLoaded(AIPhotoOutput data) {
        mSecondFloorView.setAIPhotoOutput(data);
    }

    /**
     * setEnableOTN
     *
     * @param enable whether the second floor is enabled
     */
    public final void setEnableOTN(boolean enable) {
        // Enabling needs both a SecondFloorInfo and a context; without them the else branch runs,
        // which disables the second floor even when true was passed, although mIsOTN still holds
        // the value passed in.
        mIsOTN = enable;
        if (mIsOTN && mSecondFloorInfo != null && getContext() != null) {
            needResetOTN = false;
            mTwoHeader.setEnableTwoLevel(true);
            mOTNHeader.showSecondFloor(true, mSecondFloorInfo);
            // A configured text colour is applied to the tip; when it cannot be parsed, the given
            // colour resource is used.
            if (!TextUtils.isEmpty(mSecondFloorInfo.getSecondFloorTextColor())) {
                mOTNTipTv.setTextColor(ColorUtil.INSTANCE.parseColor(mSecondFloorInfo.getSecondFloorTextColor(), ContextCompat.getColor(getContext(), 2131099910)));
            }
            // The custom first-pull guide shows when the info asks for a pull-down or this sortNum
            // has not been pulled before, and a drop-down URL and a first-guide image file both
            // exist; it is then marked consumed so it does not show again for that sortNum.
            if ((mSecondFloorInfo.isPullDown() || mSecondFloorInfo.isFirstPull(getContext(), mSecondFloorInfo.getSortNum())) &&
                    !TextUtils.isEmpty(mSecondFloorInfo.getDropDownUrl()) &&
                    mSecondFloorInfo.getFirstGuideImgFilePath() != null) {//定制首拉
                mSecondFloorInfo.setIsNeedFirstShowPull(false);
                mSecondFloorInfo.setIsNotFirstPull(getContext(), mSecondFloorInfo.getSortNum());
                if (mSecondFloorInfo.getImageFileHeight() > 0 && mSecondFloorInfo.getImageFileWidth() > 0) {
                    ViewGroup.LayoutParams params = mOTNFirstGuideIv.getLayoutParams();
                    // The guide image keeps the file's aspect ratio at full screen width:
                    // 1080*300/750 = 432 for a 750x300 file. It is skipped when either size is 0
                    // to avoid dividing by zero.
                    int imageHeight = AppConfig.screenWidth * mSecondFloorInfo.getImageFileHeight() / mSecondFloorInfo.getImageFileWidth();
                    params.height = imageHeight;
                }
                apngDrawable = new APNGDrawable(new FileLoader(mSecondFloorInfo.getFirstGuideImgFilePath()));
                mOTNFirstGuideIv.setImageDrawable(apngDrawable);
                if (!TextUtils.isEmpty(mSecondFloorInfo.getTextColor())) {
                    mOTNFirstTipTv.setTextColor(ColorUtil.INSTANCE.parseColor(mSecondFloorInfo.getTextColor(), ContextCompat.getColor(getContext(), R.color.white_color)));
                }
                if (!TextUtils.isEmpty(mSecondFloorInfo.getTextIcon())) {
                    mOTNFirstTipIconIv.setImageUrl(mSecondFloorInfo.getTextIcon());
                }
                mOTNFirstTipTv.setText(getContext().getString(R.string.drawdown_to_open, mSecondFloorInfo.getTitle()));
                isGuideCanShow = false;
                showFirstGuideViewAnimation();
            } else if (mSecondFloorInfo.isPullDown() || mSecondFloorInfo.isFirstPull(getContext(), mSecondFloorInfo.getSortNum())){
                isGuideCanShow = false;
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.animateRefresh(0, 450, 2500, 0.8f);
                    }
                }, 10);
                mSecondFloorInfo.setIsNeedFirstShowPull(false);
                mSecondFloorInfo.setIsNotFirstPull(getContext(), mSecondFloorInfo.getSortNum());
            } else {
                isGuideCanShow = true;
                showGuideViewAnimation();
            }
            // apngDrawable is overwritten here, and again in onModelLoad, so it holds whichever
            // APNG was set last.
            if (mSecondFloorInfo.getGuideImgFilePath() != null) {
                apngDrawable = new APNGDrawable(new FileLoader(mSecondFloorInfo.getGuideImgFilePath()));
                mOTNGuideIv.setImageDrawable(apngDrawable);
            }
            // The slogan image loads without Glide's fade-in animation.
            RequestManager with = Glide.with(getContext().getApplicationContext());
            with.applyDefaultRequestOptions(new RequestOptions().dontAnimate());
            with.load(mSecondFloorInfo.getTextImgFilePath()).into(mOTNSlognIv);
            // Lottie styles hide the GIF view and let SecondFloorInfo prepare mOTNLottieIv from
            // local files; other styles show the image file in mOTNGifIv.
            if(SecondFloorInfo.Companion.isLottieAnimation(mSecondFloorInfo.getDisplayStyle())){
                // LottieAnimation
                mOTNGifIv.setVisibility(View.GONE);
                mSecondFloorInfo.initLottieLocalAnimation(getActivity(),mOTNLottieIv);
            }else {
                mOTNGifIv.setVisibility(View.VISIBLE);
                Glide.with(getContext().getApplicationContext()).load(mSecondFloorInfo.getImageFilePath()).into(mOTNGifIv);
            }
            // With the second floor on, the header may be dragged to 3.8 times its height and
            // opens the floor at 1.2 times; when it is off, the maximum is 2.5 and the floor ratio
            // 1.9, with the second level disabled.
            mTwoHeader.setMaxRate(3.8f);
            mTwoHeader.setRefreshRate(1.0f);
            mTwoHeader.setFloorRate(1.2f);
            mRefreshLayout.setEnableRefresh(true);
            // Pulling cannot close the second floor; it closes only through finishTwoLevel, called
            // from the close button, hideSecondFloor, twoJumpUrl and onResume.
            mTwoHeader.setEnablePullToCloseTwoLevel(false);
            // The layout background uses the info's colour, or ColorUtil's default when it cannot
            // be parsed.
            mTwoFloorLayout.setBackgroundColor(ColorUtil.INSTANCE.parseColor(mSecondFloorInfo.getBgColor(), ColorUtil.INSTANCE.getDEFAULT_COLOR()));
            mTwoFloorLayout.setVisibility(View.VISIBLE);
        } else {
            // Disabling also ends the first-run grid guide, restores the header to plain mode,
            // hides the second-floor layout and hides the guide image.
            onGuideFinish();
            mOTNHeader.showSecondFloor(false, null);
            mTwoHeader.setMaxRate(2.5f);
            mTwoHeader.setRefreshRate(1.0f);
            mTwoHeader.setFloorRate(1.9f);
            mTwoHeader.setEnableTwoLevel(false);
            mTwoFloorLayout.setVisibility(View.INVISIBLE);
            isGuideCanShow = false;
            hideGuideViewAnimation();
        }
    }

    private void onGuideFinish(){
        // The preference defaults to true, so the event is posted until something else sets it
        // false; once it is false this method does nothing.
        if (!SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "is_first_show_scroll_grid",true)){
            return;
        }
        EventBus.getDefault().post(new GuideFinishEvent());

    }
    /**
     * 需要隐藏屏幕顶部的底部tab
     *
     * @param isTabShow true or false
     */
    private void changeTabShow(boolean isTabShow) {
        // The flag goes to MainActivity.changeBottomTab as is; the refresh footer is hidden when
        // the flag is true and shown when it is false.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).changeBottomTab(isTabShow);
        }
        if (homeRefreshFooter != null) {
            homeRefreshFooter.setVisibility(isTabShow ? View.GONE : View.VISIBLE);
        }
    }

    public void loadMarketingInfo() {
        loadMarketingInfo(false);
    }

    /**
     * Skips the request when there is no home presenter or MainActivity reports a URL from another
     * channel; otherwise it gets a store code first and, in that callback, requests the rich
     * popup, whose response goes through MarketingCallback to the marketing presenter.
     */
    public void loadMarketingInfo(boolean autoRequestLocation) {
        LogUtil.i(TAG, "loadMarketingInfo ");
        final boolean presenterCondition = mPresenter == null;
        final boolean marketingPresenterCondition = mMarketingPresenter == null;
        final boolean urlFromOtherChannel = getActivity() instanceof MainActivity && ((MainActivity)getActivity()).urlFromOtherChannel();
        if (presenterCondition || urlFromOtherChannel || urlFromOtherChannel) {
            LogUtil.w(TAG, "condition do not match to loading marketing info " + " presenterCondition:" + presenterCondition + " marketingPresenterCondition:" + marketingPresenterCondition + ", urlFromOtherChannel:" + urlFromOtherChannel);
            return;
        }
        mPresenter.fetchStoreCode(autoRequestLocation, (String storeCode) -> {
            MarketingPresenter marketingPresenter = mMarketingPresenter;
            LogUtil.i(marketingPresenter.getTag(), "loadMarketingInfo");
            String cityCode = AppSettings.getLocationCode();
            // A city code of "-1" means no city, and AppConfig.rewardShown stops the popup from
            // being requested again once a reward has shown.
            if (!String.valueOf(-1).equals(cityCode) && !AppConfig.rewardShown) {
                Observable observable = HttpManager.Companion.getInstance().getService(PortalApi.class)
                        .getRichPop(1, cityCode, storeCode, null, null, TidManager.Companion.getTid());
                APISubscriber subscriber = new APISubscriber<>(new MarketingCallback(marketingPresenter));
                HttpManager.Companion.getInstance().toSubscribe(observable, subscriber);
            }
        });
    }

    public void refreshList() {
        refreshList(false);
    }

    /**
     * The store code is resolved first, optionally asking for location, and only then is the home
     * data requested for that store.
     */
    public void refreshList(boolean autoRequestLocation) {
        if (mPresenter != null) {
            mPresenter.fetchStoreCode(autoRequestLocation, (String storeCode) -> mPresenter.refreshHomeData(storeCode));
        }
    }

    /**
     * 加载城市信息
     */
    public void loadCityInfo() {
        if (mPresenter != null) {
            mPresenter.loadCityInfo();
        }
    }

    /**
     * Safe to call before the view is set up, because of the null check.
     */
    public void hideSecondFloor() {
        if (mTwoHeader != null) {
            mTwoHeader.finishTwoLevel();
        }
    }

    /**
     * callback marketing data
     */
    @Override
    public void onMarketingLoad(MarketingOutput data) {
        // The popup gets the data even when it is null; the exposure event is tracked only when a
        // pop entry exists.
        if (mMarketingDialog != null) {
            mMarketingDialog.setData(data);
            if (data != null && data.getPop() != null) {
                String name = data.getPop().getName();
                // 埋点
                final HashMap<String, Object> eventInfo = new HashMap<>();
                eventInfo.put("popup_type", "广告位弹窗");
                eventInfo.put("popup_name", name == null ? "" : name);
                eventInfo.put("belong_page", "首页");
                AppTrackUtil.track("popupExpose", eventInfo);
            }
        }
    }

    /**
     * callback homeDataResult
     */
    @Override
    public void onGetHomeDataResult(List<IBaseModel> list) {
        hideLoadingDialog();
        // The presenter's list replaces the field, so later load-more appends go into that same
        // object.
        mHomeDataList = list;
        mAdapter.setItems(mHomeDataList);
    }

    /**
     * callback homeDataError
     */
    @Override
    public void onHomeDataFail(String error) {
        hideLoadingDialog();
        DialogUtil.showShortPromptToast(getActivity(), error);
    }

    /**
     * callback loadMoreSuccess
     */
    @Override
    public void onLoadMoreData(List<IBaseModel> list) {
        hideLoadingDialog();
        // Both branches end load-more with no more data. An empty page with items already on
        // screen stops there; otherwise the page is appended, the adapter updated, and 500ms later
        // the click-play flag is cleared and the item animation and shift states are recalculated
        // for the newly laid-out views.
        if (ExtendUtil.isListNull(list) && !mHomeDataList.isEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
            if (list != null) {
                mHomeDataList.addAll(list);
            }
            mAdapter.setItems(mHomeDataList);
            ThreadUtils.runOnUiThread(() -> {
                ClickAnimHolder.helper.setClickPlaying(false);
                dealBrokenPlay();
                dealShiftDistance();
            }, 500);
        }
    }

    /**
     * callback loadMoreError
     */
    @Override
    public void onLoadMoreFail(String errorMsg) {
        hideLoadingDialog();
        DialogUtil.showShortPromptToast(getActivity(), errorMsg);
    }

    /**
     * callbackcitySuccess
     */
    @Override
    public void onCityLoad(int isFirst) {
        // 0 asks MainActivity to show its location dialog and 1 reloads the list; any other value
        // does nothing.
        if (isFirst == 0) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showLocatedDialog();
            }
        }else if (isFirst == 1) {
            refreshList();
        }
    }

    /**
     * callback statusSuccess
     */
    @Override
    public void onStatusChange(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onUserLoad() {
        // Item 0 is redrawn in full when user data arrives.
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onStatusLoad() {
        if (mAdapter != null) {
            // The 500ms delay gives the list time to lay out; the "status" payload lets item 0
            // apply a partial update instead of a full rebind.
            mList.postDelayed(()->{mAdapter.notifyItemChanged(0, "status"); }, 500);
        }
    }
    @Override
    public void onOTNData(SecondFloorInfo data) {
        // The info is shared with the presenter. Lottie styles lay out the Lottie view from the
        // config and switch on only when both the JSON and image paths are known; otherwise the
        // floor stays off until the download event calls this method again.
        mSecondFloorInfo = data;
        mPresenter.secondFloorInfo = data;
        if (mSecondFloorInfo != null) {
            if(SecondFloorInfo.Companion.isLottieAnimation(mSecondFloorInfo.getDisplayStyle())){
                // lottie config
                SecondFloorLottieConfig lottieConfig = mSecondFloorInfo.getLottieConfig();
                if (lottieConfig != null && lottieConfig.getLottieImgHeight() != null && lottieConfig.getLottieImgWidth() != null && lottieConfig.getLottieImgWidth() != null && lottieConfig.getFirstphasePreA() != null) {
                    // The default background height is 873/1125 of the remote index (1125 gives
                    // 873); a remote height and width from the config replace it with the screen
                    // width times their ratio, for example 1080*600/1000 = 648.
                    int bgH = AppSettings.getRemoteIndex() * 873 / 1125;
                    int remoteBgH = NumberUtil.stringToInteger(lottieConfig.getHomeTopBgHeight(), 0);
                    int remoteBgW = NumberUtil.stringToInteger(lottieConfig.getHomeTopBgWidth(), 0);
                    if (remoteBgH != 0 && remoteBgW != 0){
                        bgH =(int) (AppConfig.screenWidth * remoteBgH / remoteBgW);
                    }

                    if (mAdapter != null) {
                        mAdapter.setBgImgHeight(bgH);
                    }
                    // The Lottie view's top margin puts its bottom edge bgH below the refresh
                    // layout's bottom: with bgH 873, layout height 2000 and image height 1200 the
                    // top margin is 1673. Before the layout has been measured its height reads 0.
                    int totalMargin = mRefreshLayout.getHeight();
                    int lottieImgH = lottieConfig.getSecondFloorImgHeight();

                    int topMarginHeight = bgH + totalMargin - lottieImgH;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOTNLottieIv.getLayoutParams();
                    layoutParams.height = lottieImgH;
                    layoutParams.width = AppConfig.screenWidth;
                    layoutParams.bottomMargin = -bgH;
                    layoutParams.topMargin = topMarginHeight;
                    mOTNLottieIv.setLayoutParams(layoutParams);
                }
                if(!TextUtils.isEmpty(mSecondFloorInfo.getTwoFloorLottieJsonPath()) && !TextUtils.isEmpty(mSecondFloorInfo.getTwoFloorLottieImagesPath())){
                    // enableOTN may still postpone enabling when the list is not idle at the top.
                    enableOTN();
                }else {
                    setEnableOTN(false);
                }
            }else {
                enableOTN();
            }
        } else {
            setEnableOTN(false);
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        // showLoadingDialog and hideLoadingDialog wrap the base fragment's progress dialog for the
        // presenters.
        showProgressDialog(message);
    }

    @Override
    public void hideLoadingDialog() {
        // Every data callback calls this, so it also ends any running pull-to-refresh or load-more
        // on the layout.
        dismissProgressDialog();
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // After a GIFT_EVENT login, a saved gift with a URL is tracked and opened when the
        // "new_user" preference is true; otherwise its toast tip, if any, is shown. Nothing
        // happens without a presenter or a saved gift.
        if (GIFT_EVENT.equals(event.eventName)) {
            if (mPresenter == null) {
                return;
            }
            if (homeGiftForNew != null) {
                String giftForNewUrl = homeGiftForNew.getUrl();
                if (!TextUtils.isEmpty(giftForNewUrl) && SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "new_user", false)) {
                    HashMap<String, Object> trackMap = new HashMap<>();
                    trackMap.put("belong_page", "首页");
                    trackMap.put("module_name", "新人有礼");
                    trackMap.put("rank", 1);
                    trackMap.put("icon_name", "新人有礼");
                    trackMap.put("url", giftForNewUrl == null ? "" : giftForNewUrl);
                    trackMap.put("destination_type", "native");
                    AppTrackUtil.track("iconClick", trackMap);
                    UrlRouter.openUrl(getActivity(), giftForNewUrl);
                } else if (!TextUtils.isEmpty(homeGiftForNew.getToastTip())) {
                    DialogUtil.showShortPromptToast(getActivity(), homeGiftForNew.getToastTip());
                }
            }
        }
    }

    /**
     * receive appStartEvent
     *
     * @param event appStartEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppStartEvent event) {
        // Reacts only when MainActivity is the started activity: the list scrolls back to the top,
        // and with location permission the location is refreshed, passing true when either stored
        // coordinate is zero or negative.
        FragmentActivity context = getActivity();
        if (context instanceof MainActivity && MainActivity.class.getSimpleName().equals(event.getActivityName())) {
            if(mList != null){
                mList.smoothScrollToPosition(0);
            }
            if (ExtendUtil.hasLocationPermission(context)) {
                boolean hasNetLocation = AppConfig.getLocalLat() <= 0 || AppConfig.getLocalLng() <= 0;
                ((MainActivity)context).refreshLocation(hasNetLocation);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationRequest event) {
        // "androidHome" carries a location as JSON, which is copied into the app settings and
        // config; when it says the city changed, the marketing popup and the list reload with a
        // location request. Decoding errors are only logged.
        if(event == null){
            return;
        }
        if("androidHome".equals(event.notifName)){
            try {
                if (!TextUtils.isEmpty(event.params)) {
                    McdLocationModel mcdLocation = JsonUtil.decode(
                            event.params, McdLocationModel.class);
                    AppSettings.cachedCityCode = mcdLocation.name;
                    AppConfig.setLocationCity(mcdLocation.name);
                    AppSettings.setLocationCode(mcdLocation.code);
                    AppConfig.setLocalLat(mcdLocation.latitude);
                    AppConfig.setLocalLng(mcdLocation.longitude);
                    if (mcdLocation.isChangeCity) {
                        loadMarketingInfo(true);
                        refreshList(true);
                    }
                }
            } catch (RuntimeException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }else if("RN_HomeStoreSelect".equals(event.notifName)){
            try {
                // "RN_HomeStoreSelect" carries the chosen store; an empty payload or a missing
                // presenter ends the handling, and decoding errors are only logged.
                if (TextUtils.isEmpty(event.params)) {
                    return;
                }
                if(mPresenter == null){
                    return;
                }

                StoreInfoOutput storeInfoOutput = RNDataUtil.decodeLastSelectStoreInfo(event.params);
                mPresenter.setPickupStore(storeInfoOutput);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, e.getMessage());

            }
        }

    }


    /**
     * callback rePostion
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IBrokenModel event) {
        // Any posted IBrokenModel triggers a new choice of which item animation should play.
        if (event != null) {
            dealBrokenPlay();
        }
    }

    /**
     * dealBrokenPlay
     * 处理破损动画播放展示逻辑
     */
    private void dealBrokenPlay() {
        // Marks each laid-out IBrokenModel item as shown or fully shown and picks the visible,
        // unfinished one whose centre is nearest the screen centre; only that position is posted
        // in BrokenViewEvent and kept as the playing position.
        if (layoutManager != null) {
            int visibleFirstPos = layoutManager.findFirstVisibleItemPosition();//显示上半部分item position
            int visibleLastPos = layoutManager.findLastVisibleItemPosition();//显示下半部分item position
            int completeVisibleFirstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int completeVisibleLastPos = layoutManager.findLastCompletelyVisibleItemPosition();
            int statusHeight = AppConfig.getStatusHeight();
            int titleHeight = ExtendUtil.getRatioHeight(58); //标题栏
            // Items hidden behind the status bar plus the title bar, whose height is the ratio
            // height for 58, do not count as visible.
            final int titleBarHeight = statusHeight + titleHeight;
            int itemCount = mAdapter.getItemCount();
            // The search starts from the first visible position, so when no candidate qualifies
            // that position is used, and nothing is posted unless it is itself an IBrokenModel.
            int tempPosition = visibleFirstPos;//待播放的位置
            int midDistance = 0;

            for (int i = 0; i < itemCount; i++) {
                if (layoutManager.findViewByPosition(i) != null && mAdapter.getItem(i) instanceof IBrokenModel) {
                    View view = layoutManager.findViewByPosition(i);
                    //判断整个view是否展示在列表上，为了播放底部完全展示的视图动画展示
                    boolean isCompleteVisible = i >= completeVisibleFirstPos && i <= completeVisibleLastPos;
                    // Fully shown means inside the fully visible range with the top edge below the
                    // title bar.
                    if (isCompleteVisible && view != null && view.getTop() > (titleBarHeight)) {//前置保护
                        ((IBrokenModel) mAdapter.getItem(i)).setCompleteShow(true);
                    } else {
                        ((IBrokenModel) mAdapter.getItem(i)).setCompleteShow(false);
                    }
                    //判断视图是否展示在列表上
                    boolean isShow = i >= visibleFirstPos && i <= visibleLastPos;
                    if (isShow && view != null && view.getBottom() > titleBarHeight) {
                        int midY = (view.getTop() + view.getBottom()) / 2;//view中点
                        int middleDistance = Math.abs(midY - AppConfig.screenHeight / 2);
                        // With a 2000px screen, an item centred at 700 (distance 300) loses to one
                        // centred at 1200 (distance 200); on equal distance the later item wins
                        // because of <=, and items whose animation has ended are never picked.
                        if ((middleDistance <= midDistance || midDistance == 0) && !((IBrokenModel) mAdapter.getItem(i)).isEnd()) {
                            tempPosition = i;
                            midDistance = middleDistance;
                        }
                        ((IBrokenModel) mAdapter.getItem(i)).setShow(true);
                    } else {
                        //如果是正在播放的视图，当item滑动不可见了，则点击播放动作失效
                        if (i == ClickAnimHolder.helper.getPlayingPosition()) {
                            // A click-started animation stops counting as playing once its item is
                            // no longer visible.
                            ClickAnimHolder.helper.setClickPlaying(false);
                        }
                        ((IBrokenModel) mAdapter.getItem(i)).setShow(false);
                    }
                }
            }
            //通知播放图
            LogUtil.d(TAG, "dealBrokenPlay send "+tempPosition+" to play,other stop");
            if (mAdapter.getItem(tempPosition) instanceof IBrokenModel) {
                ClickAnimHolder.helper.setPlayingPosition(tempPosition);
                EventBus.getDefault().post(new BrokenViewEvent(tempPosition));
            }
        }
    }

    /**
     * dealShiftDistance
     * 处理头内容平移距离逻辑
     */
    private void dealShiftDistance() {
        // Gives each IShiftModel item a shift percentage from 0 to 1 based on how far its view has
        // risen, then makes visible shift view holders apply their translation.
        if (layoutManager != null) {
            int visibleFirstPos = layoutManager.findFirstVisibleItemPosition();//显示上半部分item position
            int visibleLastPos = layoutManager.findLastVisibleItemPosition();//显示下半部分item position
            int statusHeight = AppConfig.getStatusHeight();
            int titleHeight = ExtendUtil.getRatioHeight(58); //标题栏
            final int titleBarHeight = statusHeight + titleHeight;
            final int realTitleHeight = ExtendUtil.getRatioHeight(60);
            // The picture height is the screen width minus 30dp scaled by 325/345; with width 1080
            // at density 3 that is 990*325/345 ≈ 933.
            final int picHeight = NumberUtil.double2Int((AppConfig.screenWidth - ExtendUtil.dip2px(getContext(), 30)) * 325d / 345);
            // The full travel runs from the item's top sitting at the bottom of the screen to it
            // reaching the title bar. Assuming screen height 2340, real title height 180 and title
            // bar 246, the total is 2160+933-246 = 2847.
            int totalShiftDistance = (AppConfig.screenHeight - realTitleHeight) + picHeight - titleBarHeight;

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (mAdapter.getItem(i) instanceof IShiftModel) {
                    View view = layoutManager.findViewByPosition(i);
                    //判断视图是否展示在列表上
                    boolean isShow = i >= visibleFirstPos && i <= visibleLastPos;
                    double originPer, percent = 0d;

                    if (isShow && view != null) {//需要平移的可见视图
                        // With the example numbers a view whose top is at 1000 gets
                        // (2847-754-933)/2847 ≈ 0.41; the next two lines clamp the result to the
                        // 0..1 range.
                        originPer = 1d * (totalShiftDistance - (view.getTop() - titleBarHeight) - picHeight) / totalShiftDistance;
                        percent = originPer < 0 ? 0 : originPer;
                        percent = originPer > 1 ? 1 : percent;
                        ((IShiftModel) mAdapter.getItem(i)).setPercent(percent);
                    } else if ((i < visibleFirstPos) && view != null && view.getBottom() > titleBarHeight) {//上面滑出去的视图
                        ((IShiftModel) mAdapter.getItem(i)).setPercent(1d);
                    } else {//下面未滑到的视图
                        ((IShiftModel) mAdapter.getItem(i)).setPercent(0d);
                    }
                    //平移和变色操作
                    if (mList.findViewHolderForAdapterPosition(i) instanceof HomeShiftActivityModel.ViewHolder) {
                        ((HomeShiftActivityModel.ViewHolder) mList.findViewHolderForAdapterPosition(i)).translationY();
                    }
                }
            }
        }
    }

    /**
     * Fallback icon for title modules with no image URL; "pickup", "mds" and "mccafe" get their
     * own drawables and any other type, including null, gets the default.
     */
    private int iconResource(String type) {
        return "pickup".equals(type)
                ? R.drawable.ic_btn_home_qiandaobaoxian_default
                : ("mds".equals(type)
                ? R.drawable.ic_btn_home_kqcfdw_default
                : ("mccafe".equals(type)
                ? R.drawable.ic_btn_home_mccafe_default
                : R.drawable.ic_btn_home_qiandao_default));

    }


    /**
     * change title alpha 处理头部变色效果
     */
    private void dealTitleAlpha() {
        // The title starts fading in after 60dp of scroll and is fully opaque after a further
        // 100dp minus the status bar. At density 3 with a 72px status bar, mHeight 294 gives
        // (294-180)/228 = 0.5.
        int upHeight = mHeight - ExtendUtil.dip2px(getContext(), 60);
        titleAlpha = (float) upHeight / (ExtendUtil.dip2px(getContext(), 100) - AppConfig.getStatusHeight());
        titleAlpha = titleAlpha > 1 ? 1 : (titleAlpha < 0 ? 0 : titleAlpha);
        if (mTitleLl != null) {
            // At alpha 0 the title is set to GONE, not just transparent; the guide checks and
            // resetTitle rely on that visibility.
            mTitleLl.setVisibility(titleAlpha == 0 ? View.GONE : View.VISIBLE);
            mTitleLl.setAlpha(titleAlpha);
        }
        if (homeTitleBgIv != null) {
            homeTitleBgIv.setAlpha(titleAlpha);
        }
    }


    /**
     * Applies the status bar flags, loads the title bar background, then rebuilds the top title
     * bar with one equally weighted item per module and a thin divider between items.
     */
    @Override
    public void onModelLoad(HomeItemOutput output, HomeOutput.PushUpConfig pushUpConfig, HomeOutput.TopConfig headConfig) {
        //标题栏背景设置
        if (pushUpConfig != null && getActivity() != null) {
            this.isDark = pushUpConfig.statusBarFontColorType == 2;
            int statusHeight = AppConfig.getStatusHeight();
            int titleHeight = ExtendUtil.getRatioHeight(58); //标题栏
            final int titleBarHeight = statusHeight + titleHeight;
            homeTitleBgIv.getLayoutParams().height = titleBarHeight;
            mTitleLl.getLayoutParams().height = titleBarHeight;
            // The background is fetched to a file so that it can be played as an APNG; the view's
            // tag keeps the last path, so the same file is not decoded again.
            Glide.with(getActivity().getApplicationContext()).asFile().load((Object) pushUpConfig.bgImg).into(new CustomTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    File file = (File) resource;
                    if (!file.getPath().equals(homeTitleBgIv.getTag())) {//如果是重复的地址,不重新赋值;
                        apngDrawable = new APNGDrawable(new FileLoader(file.getPath()));
                        homeTitleBgIv.setTag(file.getPath());
                        homeTitleBgIv.setImageDrawable(apngDrawable);
                    }

                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        if (headConfig != null) {
            this.isTopDark = headConfig.statusBarFontColorType == 2;
        }
        //title 设置
        if (output == null || ExtendUtil.isListNull(output.list)) {
            // With no modules the title bar is emptied and mIsResetTitle is left as it was.
            mTitleLl.removeAllViews();
            return;
        }

        if (mTitleLl == null) {
            mTitleLl = (LinearLayout) mRootLayout.findViewById(R.id.title_ll);
            mList = (RecyclerView) mRootLayout.findViewById(R.id.second_recyclerView);
        }

        mTitleLl.removeAllViews();

        // rank counts the items built so far; the first item gets an extra left margin only when
        // there are exactly two modules.
        int rank = 0;
        for (final ModuleItem module : output.list) {
            // Building stops if the fragment loses its activity part way through, leaving only the
            // items built so far.
            if (getActivity() == null) {
                break;
            }
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_title_bar, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            layout.setLayoutParams(params);
            McdImage icon = (McdImage) layout.findViewById(R.id.icon_image);
            //如果图片存在 则显示，否则显示默认图标
            if (!TextUtils.isEmpty(module.image)) {
                icon.setImageUrl(module.image);
            } else {
                // Icons are always 36 by 36 in ratio units, whether they come from a URL or a
                // local drawable.
                icon.setImageResourceId(iconResource(module.type));
            }
            icon.getLayoutParams().height = ExtendUtil.getRatioHeight(36);
            icon.getLayoutParams().width = ExtendUtil.getRatioHeight(36);

            RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            if (rank == 0 && output.list.size()==2) {
                iconLayoutParams.leftMargin = ExtendUtil.getRatioHeight(17);
            }

            TextView title = (TextView) layout.findViewById(R.id.icon_title_tv);
            title.setText(module.title);
            // Title and subtitle colours fall back to defaults when the module's colour cannot be
            // parsed.
            title.setTextColor(ColorUtil.INSTANCE.parseColor(module.titleFontColor, Color.BLACK));
            // resetTitle finds the title and subtitle views by these "title" and "subtitle" tags,
            // so the tags must match.
            title.setTag("title");
            //英文环境下调整字号和字体
            if("en".equals(AppConfig.getAppLanguage())){
                title.setTextSize(14);
                title.setTypeface(FontUtil.getSpeedeeBold(title.getContext()));
            }

            // Tracking uses these empty-string fallbacks, while the click still opens module.url
            // as given.
            final String titleName = module.title!=null?module.title:"";
            final String url = module.url!=null?module.url:"";

            String subTitle = module.subTitle;
            TextView sub = (TextView) layout.findViewById(R.id.icon_text_tv);
            sub.setTag("subTitle");
            // "mccafe" subtitles become a small 9sp badge with a 10dp rounded background whose
            // colour comes from the module or a default.
            if ("mccafe".equals(module.type)) {
                sub.setText(subTitle);
                sub.setTextSize(9);
                sub.setTextColor(ColorUtil.INSTANCE.parseColor(module.subTitleFontColor, getResources().getColor(R.color.color_262b2b)));
                GradientDrawable bgShape = new GradientDrawable();
                bgShape.setCornerRadius(ExtendUtil.dip2px(getContext(), 10));
                bgShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                bgShape.setColor(ColorUtil.INSTANCE.parseColor(module.subTitleBackgroundColor, getResources().getColor(R.color.color_f7c143)));
                sub.setBackground(bgShape);
                sub.setPadding(ExtendUtil.dip2px(getActivity(), 4), 0, ExtendUtil.dip2px(getActivity(), 4), 0);
            } else if ("pickup".equals(module.type)) {
                //英文环境下的双行数据处理
                String content = module.title;
                // For "pickup" in English, a line break is added right after the first "&", so
                // "Pick up & Go" becomes "Pick up &\n Go"; the line spacing tightens by 2dp and
                // the subtitle is hidden. Without "&" the subtitle stays, at 8sp.
                if("en".equals(AppConfig.getAppLanguage())){
                    if (null == content){
                        content = "";
                    }
                    StringBuilder sb = new StringBuilder(content);
                    int indexOf = StringsKt.indexOf((CharSequence) sb.toString(), "&", 0, false);//"&"字符位置
                    boolean flag = indexOf != -1;
                    if (flag){
                        sb.insert(indexOf+1,"\n");
                        //设置行间距
                        title.setLineSpacing((-1) * ExtendUtil.dip2px(title.getContext(),2),title.getLineSpacingMultiplier());
                    }

                    title.setText(sb.toString());
                    if (!flag){
                        sub.setTextSize(8);
                    }
                    sub.setVisibility(flag?View.GONE:View.VISIBLE);//双行时隐藏子标题
                }
                sub.setText(subTitle);
                sub.setTextColor(ColorUtil.INSTANCE.parseColor(module.subTitleFontColor, getResources().getColor(R.color.color_bb4a03)));
                sub.setBackground(null);
            } else {
                sub.setText(subTitle);
                sub.setTextColor(ColorUtil.INSTANCE.parseColor(module.subTitleFontColor, getResources().getColor(R.color.color_bb4a03)));
                sub.setBackground(null);
            }
            rank++;
            // The tracked rank is 1-based: the first item reports 1.
            final int finalRank = rank;
            layout.setOnClickListener(v->{
                Integer rankInt = finalRank;
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("belong_page", "首页");
                properties.put("module_name", "顶部点餐区");
                properties.put("rank", rankInt == null ? Integer.valueOf(0) : rankInt);
                properties.put("icon_name", titleName!=null?titleName:"");
                properties.put("url", url!=null?url:"");
                properties.put("destination_type", "native");
                AppTrackUtil.track("iconClick", properties);
                UrlRouter.openUrl(getActivity(), module.url);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mTitleLl.addView(layout);

            // add line
            View tiaoIv = new View(getActivity());
            // Dividers are 1px wide, 20 ratio units tall, centred, at 25% opacity, coloured from
            // pushUpConfig.iconLineColor or a grey default.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, ExtendUtil.getRatioHeight(20));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            tiaoIv.setBackgroundColor(ColorUtil.INSTANCE.parseColor(pushUpConfig == null?"":pushUpConfig.iconLineColor, getResources().getColor(R.color.common_text_9)));
            tiaoIv.setAlpha(0.25f);
            tiaoIv.setLayoutParams(layoutParams);
            mTitleLl.addView(tiaoIv);
        }
        // 移除最后一个分割线
        if (mTitleLl.getChildAt(mTitleLl.getChildCount() - 1) != null) {
            // Each item adds a trailing divider, so the last one is removed; getChildAt returns
            // null when no children exist, so an empty bar is left alone.
            mTitleLl.removeViewAt(mTitleLl.getChildCount()-1);
        }
        // A new title set needs measuring again, so resetTitle may run once more.
        mIsResetTitle = false;
    }

    /**
     * Switches on the second floor only when item 0 is fully visible, no smooth scroll is running,
     * the list is idle, no finger is down and mHeight is 0; otherwise it records needResetOTN and
     * returns without enabling.
     */
    private void enableOTN() {
        if (mRefreshLayout == null) {
            return;
        }
        if (layoutManager == null || layoutManager.findFirstCompletelyVisibleItemPosition() > 0 || layoutManager.isSmoothScrolling()) {
            needResetOTN = true;
            return;
        }
        if (mList == null || mList.getScrollState() != 0) {
            needResetOTN = true;
            return;
        }
        if (mRefreshLayout.isActionDown()) {//手已经按下时不开启OTN
            needResetOTN = true;
            return;
        }
        if (mHeight != 0) {
            needResetOTN = true;
            return;
        }

        setEnableOTN(true);
    }

    /**
     * resetTitle
     * 适配英语环境双行标题隐藏和及显示
     */
    private void resetTitle() {
        // Only the English layout can have two-line titles, so other languages skip the check.
        if(!"en".equals(AppConfig.getAppLanguage())){
            return;
        }

        if (mTitleLl.getVisibility() == View.VISIBLE && !mIsResetTitle) {
            // Posted so the line counts are read after the title views have been laid out.
            mTitleLl.post(() -> {
                for (int i = 0; i < mTitleLl.getChildCount(); i++) {
                    View child = mTitleLl.getChildAt(i);
                    if (child instanceof RelativeLayout) {
                        // The title must come before the subtitle among an item's children,
                        // because the subtitle is hidden based on the line count read from the
                        // title earlier in the same loop.
                        int lines = 0;
                        for (int j = 0; j < ((RelativeLayout) child).getChildCount(); j++) {
                            View childAt = ((RelativeLayout)child).getChildAt(j);
                            if (!(childAt instanceof TextView) || childAt.getTag() == null) {
                                continue;
                            }
                            if (childAt.getTag().equals("title")) {
                                lines = ((TextView) childAt).getLineCount();
                            } else if (childAt.getTag().equals("subTitle")) {
                                //标题多行时隐藏子标题
                                ((TextView) childAt).setVisibility(View.VISIBLE);
                                if (lines > 1) {
                                    ((TextView) childAt).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                // Set only after the posted pass has run, so scrolls before then may post it
                // again.
                mIsResetTitle = true;
            });
        }
    }

    /**
     * Runs when the header reaches the second floor: hides the tip, hides the tabs through
     * changeTabShow(true), colours the navigation bar, then plays the Lottie or loads the image.
     */
    private void onTwoFloorOpen() {
        if (getActivity() == null) {
            return;
        }
        if (mSecondFloorInfo == null) {
            return;
        }
        isGuideCanShow = false;
        mOTNTipTv.setVisibility(View.INVISIBLE);
        changeTabShow(true);
        // Styles shown on the second floor itself get a white navigation bar; other styles take
        // the info's background colour, falling back to black.
        if (SecondFloorInfo.Companion.isOnSecondFloor(mSecondFloorInfo.getDisplayStyle())) {
            getActivity().getWindow().setNavigationBarColor(Color.WHITE);
        }else {
            getActivity().getWindow().setNavigationBarColor(ColorUtil.INSTANCE.parseColor(mSecondFloorInfo.getBgColor(), Color.BLACK));
        }
        ThreadUtils.runOnUiThread(()->{
            if (SecondFloorInfo.Companion.isLottieAnimation(mSecondFloorInfo.getDisplayStyle())) {
                mSecondFloorView.refreshForType(mSecondFloorInfo.getDisplayStyle());
                // The Lottie plays from the current frame to the end; when it finishes, the
                // second-floor view opens for on-floor styles and the info's URL is opened for the
                // rest.
                mSecondFloorInfo.startLottieAnimation(getActivity(), mOTNLottieIv, true, -1f, () -> {
                    if (SecondFloorInfo.Companion.isOnSecondFloor(mSecondFloorInfo.getDisplayStyle())){
                        mSecondFloorView.toggleVisibility(true, mSecondFloorInfo.getDisplayStyle());
                    }else {
                        twoJumpUrl();
                    }
                    return null;
                });
            } else {
                // isPlay picks an animated GIF load; otherwise a plain drawable is loaded. Either
                // way the listener classes receive this fragment.
                if (mSecondFloorInfo.isPlay()) {
                    Glide.with(getActivity().getApplicationContext()).asGif().load(mSecondFloorInfo.getImageFilePath()).listener(new SecondFloorGifListener(HomeSecondFragment.this)).into(mOTNGifIv);
                } else {
                    Glide.with(getActivity().getApplicationContext()).asDrawable().load(mSecondFloorInfo.getImageFilePath()).listener(new SecondFloorImageListener(HomeSecondFragment.this)).into(mOTNGifIv);
                }
            }
        });


    }

    /**
     * Cancels any first-pull guide and makes it transparent, then hides the regular guide only
     * when it is fully visible and no hide is already running; the hide slides it up and fades it
     * out over 200ms.
     */
    private void hideGuideViewAnimation() {
        if(mOTNFirstGuideShowAnimator != null){// cancel定制首拉引导
            mOTNFirstGuideShowAnimator.cancel();
            mOTNFirstGuideShowAnimator = null;
            mOTNFirstRl.setAlpha(0);
        }

        if (mOTNGuideIv == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (mOTNGuideHideAnimator != null || mOTNGuideIv.getAlpha() != 1) {
            return;
        }
        // The running show animator is only forgotten here, not cancelled, so a later show call is
        // not blocked by it.
        if (mOTNGuideShowAnimator != null) {// cancel引导
            mOTNGuideShowAnimator = null;
        }
        if (mOTNGuideShowRunnable != null) {
            ThreadUtils.removeCallbacks(mOTNGuideShowRunnable);
        }
        // The hide runnable is created once and reused; it reads the guide's height each time it
        // runs.
        if (mOTNGuideHideRunnable == null) {
            mOTNGuideHideRunnable = ()->{
                int originOffset = -mOTNGuideIv.getHeight();
                int toOffset = mGuideHeight + originOffset;
                // The target offset is mGuideHeight minus the guide's height, capped at 0: a 300px
                // guide with mGuideHeight 207 rests at -93, while a 150px guide would give 57 and
                // rests at 0.
                toOffset = toOffset > 0 ? 0 : toOffset;
                AnimationBuilder builder = ViewAnimator.animate(mOTNGuideIv);
                builder.property("translationY", new float[]{toOffset, originOffset});
                builder.property("alpha", new float[]{1f, 0f});
                ViewAnimator animator = builder.viewAnimator;
                animator.duration(200L);
                // Clearing the field on stop lets the next hide run.
                animator.onStop(()-> mOTNGuideHideAnimator = null);
                mOTNGuideHideAnimator = builder.start();
            };
        }
        ThreadUtils.runOnUiThread(mOTNGuideHideRunnable);
    }

    public final void showGuideViewAnimation() {
        // onGuideFinish runs on every call, even when the guide itself then stays hidden.
        onGuideFinish();
        // Showing needs the list near the top: item 0 first visible and less than 60dp scrolled.
        boolean isCanShow = isCanShowOTN(); // 顶部点餐tab显示时，不显示OTN引导
        if (mOTNGuideIv == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Besides the flags, the guide is skipped when a show is running, it is already fully
        // visible, or the automatic pull is playing.
        if (!isGuideCanShow) {
            return;
        }
        if (mOTNGuideShowAnimator != null) {
            return;
        }
        if (!isCanShow) {
            return;
        }
        if (mOTNGuideIv.getAlpha() == 1) {
            return;
        }
        if(mRefreshLayout.isAutoRefresh()){
            return;
        }
        if (mOTNGuideHideAnimator != null) { // cancel 引导动画
            mOTNGuideHideAnimator = null;
        }
        if (mOTNGuideHideRunnable != null) { // 不管是否在执行隐藏引导的动画队列，都先重置好透明度
            ThreadUtils.removeCallbacks(mOTNGuideHideRunnable);
        }
        // Any pending hide is dropped and the guide is made fully transparent, so the slide-in
        // always starts invisible.
        mOTNGuideIv.setAlpha(0);
        if (mOTNGuideShowRunnable == null) {
            mOTNGuideShowRunnable = ()-> {
                // At run time the show is also skipped while the title bar is visible, since the
                // guide would sit under it.
                if (!isCanShow || mTitleLl.getVisibility() == View.VISIBLE) {
                    return;
                }
                int originOffset = -mOTNGuideIv.getHeight();
                int toOffset = mGuideHeight + originOffset;
                toOffset = toOffset > 0 ? 0 : toOffset;
                AnimationBuilder builder = ViewAnimator.animate(mOTNGuideIv);
                // The slide runs from fully above (minus its height) down to its resting offset
                // while fading in over 300ms.
                builder.property("translationY", new float[]{originOffset, toOffset});
                builder.property("alpha", new float[]{0f, 1f});
                ViewAnimator animator = builder.viewAnimator;
                animator.duration(300L);
                animator.onStop(()-> mOTNGuideShowAnimator = null);
                mOTNGuideShowAnimator = builder.start();
            };
        }
        ThreadUtils.runOnUiThread(mOTNGuideShowRunnable);
    }

    private boolean isCanShowOTN() {
        if(layoutManager == null){
            return false;
        }
        // 60dp matches the scroll distance at which dealTitleAlpha starts fading the title in.
        return layoutManager.findFirstVisibleItemPosition() == 0 && (mHeight < ExtendUtil.dip2px(getContext(), 60));
    }

    private void showFirstGuideViewAnimation() {
        // Same guards as the regular guide, plus the visible-title check, since this guide has no
        // later recheck.
        boolean isCanShow = isCanShowOTN(); // 顶部点餐tab显示时，不显示OTN引导
        if (mOTNFirstRl == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (mOTNFirstGuideShowAnimator != null) {
            return;
        }
        if (!isCanShow) {
            return;
        }
        if (mOTNFirstRl.getAlpha() == 1) {
            return;
        }
        if(mRefreshLayout.isAutoRefresh()){
            return;
        }
        if (mTitleLl.getVisibility() == View.VISIBLE) {
            return;
        }

        //定制首拉动画执行规则: 首次下拉、非顶部点餐区域、非刷新状态、APNG 提示动画
        mOTNFirstRl.post(new Runnable() {
            @Override
            public void run() {
                // Posted so mOTNFirstRl already has its measured height when the offsets are
                // worked out.
                int statusHeight = AppConfig.getStatusHeight();
                float titleBarHeight = ExtendUtil.getRatioHeight(70) + statusHeight; //标题栏+状态栏
                float height = mOTNFirstRl.getHeight();
                // Offsets are set against the height minus the title and status bar area, floored
                // at 0. For height 600 and title area 282: pullText 318, PullVewRoot 336, IconText
                // 366, MainFirstText 390.
                float pullText = height - (height < titleBarHeight ? height : titleBarHeight);
                float PullVewRoot = height*0.03f+ pullText;
                float IconText = height*0.08f+ pullText;
                float MainFirstText = height*0.12f+ pullText;
                //View动画容器
                AnimationBuilder builder = ViewAnimator.animate(mOTNFirstRl);
                // 透明变化
                builder.property("alpha", new float[]{0f, 1f});
                // The first step only fades the guide in, over 10ms.
                builder.duration(10L);
                // y 位移幅度
                builder = builder.thenAnimate(new View[]{mOTNFirstRl});
                // With the example numbers the guide drops from -600 to -366, dips to -390,
                // returns to -366, holds there 2.5s, bounces through -318, -366 and -336, and
                // finally retracts to -600; the whole chain takes about 3.7s.
                builder.property("translationY", new float[]{-height, -IconText});
                builder.duration(250L);
                builder = builder.thenAnimate(new View[]{mOTNFirstRl});
                builder.property("translationY", new float[]{-IconText, -MainFirstText});
                builder.duration(100L);
                builder = builder.thenAnimate(new View[]{mOTNFirstRl});
                builder.property("translationY", new float[]{-MainFirstText, -IconText});
                builder.duration(100L);
                // 停留 2.5s
                builder = builder.thenAnimate(new View[]{mOTNFirstRl});
                builder.property("translationY", new float[]{-IconText, -IconText});
                builder.duration(2500L);
                // 位移恢复动画容器
                builder = builder.thenAnimate(new View[]{mOTNFirstRl});
                builder.property("translationY", new float[]{-IconText, -pullText});
                builder.duration(170L);
                builder = builder.thenAnimate(new View[]{mOTNFirstRl});
                builder.property("translationY", new float[]{-pullText, -IconText});
                builder.duration(170L);
                builder = builder.thenAnimate(new View[]{mOTNFirstRl});
                builder.property("translationY", new float[]{-IconText, -PullVewRoot});
                builder.duration(130L);
                builder = builder.thenAnimate(new View[]{mOTNFirstRl});
                builder.property("translationY", new float[]{-PullVewRoot, -height});
                ViewAnimator lastAnimator = builder.viewAnimator;
                lastAnimator.duration(250L);
                // 状态监听管理
                lastAnimator.onStop(()->{
                    // When the chain stops the guide turns transparent and the regular guide may
                    // show, so the two guides follow each other instead of overlapping.
                    mOTNFirstGuideShowAnimator = null;
                    mOTNFirstRl.setAlpha(0);

                    isGuideCanShow = true;
                    showGuideViewAnimation();
                });
                // Holding the started animator marks the guide as running until onStop clears it,
                // and lets hideGuideViewAnimation cancel it.
                mOTNFirstGuideShowAnimator = builder.start();
            }
        });

    }

    public final void twoJumpUrl() {
        // With a URL, the header is told to open, the click is tracked and the URL is opened;
        // 300ms later the second floor collapses and the Lottie goes back to frame 0. Without a
        // URL only the Lottie is reset.
        if (mSecondFloorInfo != null && !TextUtils.isEmpty(mSecondFloorInfo.getUrl())) {
            mOTNHeader.openTwoLevel(); //二楼点击后 直接关闭二楼
            int rank = 1;
            String title = mSecondFloorInfo.getTitle();
            String url = mSecondFloorInfo.getUrl();
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("belong_page", "首页");
            eventInfo.put("module_rank", "6");
            eventInfo.put("module_name", "首页二楼");
            eventInfo.put("rank", rank);
            eventInfo.put("Operation_bit_name", title);
            eventInfo.put("url", url);
            AppTrackUtil.track("operationClick", eventInfo);
            UrlRouter.openUrl(getContext(), mSecondFloorInfo.getUrl());
            ThreadUtils.runOnUiThread(() -> {
                if (mTwoHeader != null) {
                    mTwoHeader.finishTwoLevel();
                }
                if (mOTNLottieIv != null) {
                    mOTNLottieIv.setProgress(0f);
                }
            }, 300);
        }else {
            if (mOTNLottieIv != null) {
                mOTNLottieIv.setProgress(0f);
            }
        }

    }

    /**
     * Stops the second-floor view and pauses the top background video in item 0 when it is laid
     * out and playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSecondFloorView.onStop();
        if (mList == null) {
            return;
        }
        // Only item 0 is checked, because that is where the top background video lives.
        View firstView = mList.getLayoutManager().findViewByPosition(0);
        if (firstView != null) {
            TextureVideoView videoView = firstView.findViewById(R.id.tv_home_topbg_video);
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early only when the fragment is both not user-visible and hidden, so hosts that
        // never call setUserVisibleHint still get the resume work.
        if (!getUserVisibleHint()&&isHidden()) { // 处理viewpage 没有setUserVisibleHint的情况
            return;
        }
        mSecondFloorView.onStart();
        // Every resume after the first reloads the list.
        if (mPresenter != null && !mIsFirst) {
            refreshList();
        }
        mIsFirst = false;
        // Coming back while the second floor is on: an on-floor style whose view is still showing
        // keeps the tabs hidden; any other case collapses the floor. The floor is switched off
        // when its cached files are gone.
        if (mIsOTN && mTwoHeader != null) {
            hideLoadingDialog();
            if (mSecondFloorInfo != null && SecondFloorInfo.Companion.isOnSecondFloor(mSecondFloorInfo.getDisplayStyle()) && isSecondFloorVisible()) {
                changeTabShow(true);
            } else {
                mTwoHeader.finishTwoLevel();
            }
            //缓存文件缺失时关闭二楼
            if (mSecondFloorInfo == null || !mSecondFloorInfo.isAllCacheExist()) {
                setEnableOTN(false);
            }
        }
        // While off, setEnableOTN(false) runs again, so the header settings stay in plain mode.
        if(!mIsOTN){
            setEnableOTN(false);
        }
        // If the automatic pull was still running, the second-floor layout is put back under the
        // header's last spinner position after layout, and the Lottie is reset to frame 0.
        if (mIsOTN && mRefreshLayout.isAutoRefresh()) {
            //保证onResume时，刷新二楼position正确
            mTwoFloorLayout.post(()->{
                mTwoFloorLayout.setTranslationY(mRefreshLayout.getLastSpinner() - mTwoFloorLayout.getHeight());
                LogUtil.d("headerMove","-----resume-----offset:"+mRefreshLayout.getLastSpinner() +"height:"+mTwoFloorLayout.getHeight());
            });
            if(mOTNLottieIv != null){
                mOTNLottieIv.setProgress(0);
            }
        }

    }

    /**
     * 设置Tab状态
     */
    public void setTabClickable(boolean enabled) {
        // Forwards to MainActivity; other host activities are ignored.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBottomClickable(enabled);
        }
    }

    /**
     * The refresh header's listener: the header's moves and states drive the OTN tip, the second
     * floor and the tab bar of this fragment. CustomRefreshLayout's automatic pull reports its state
     * through onStateChanged too.
     */
    public abstract class OnMoveStateListener implements OTNRefreshHeader.Listener {
        /**
         * Held for the header through getMoving and setMoving; nothing in this fragment reads it.
         */
        public boolean moving;

        public abstract void onStateChanged(@NonNull RefreshState state);

        @Override
        public void onRefreshStateChanged(@Nullable RefreshState state) {
            // Null states are dropped, so onStateChanged only ever gets a non-null state.
            if (state != null) {
                onStateChanged(state);
            }
        }

        @Override
        public boolean getMoving() {
            return moving;
        }

        @Override
        public void setMoving(boolean moving) {
            this.moving = moving;
        }

        @NonNull
        @Override
        public HomeSecondFragment getFragment() {
            return HomeSecondFragment.this;
        }
    }

    /**
     * Handed to the refresh layout, so its automatic second-floor pull can reach this fragment.
     */
    public static class SecondFloorPullListener implements CustomRefreshLayout.PullListener {
        /**
         * Holds a strong reference to the fragment for as long as the refresh layout keeps this
         * listener.
         */
        public final HomeSecondFragment fragment;

        public SecondFloorPullListener(HomeSecondFragment fragment) {
            this.fragment = fragment;
        }
    }
}
