/*
 * Drives a pull-to-refresh header with two Lottie animations: one whose progress follows the drag,
 * and one that loops after the user lets go. onMoving scrubs the start animation, onReleased marks
 * the header as refreshing and switches to the loop, and onStateChanged hides the loop and clears
 * the flags when the layout reaches the matching state. The refreshing and finishing flags are
 * shared across these callbacks and stop drag updates from bringing the start view back during a
 * refresh or while the header closes. An optional RefreshListener hears each move, release,
 * refresh start and finish, and setHomeRefresh shifts both animations below the status bar.
 */
package com.elrotia.library.ui.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.elrotia.library.R;
import com.elrotia.library.utils.ExtendUtil;

import app.api.AnimationPaths;
import app.api.AppConfig;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 首页下拉header
 */
public class HomeRefreshHeader extends RelativeLayout implements RefreshHeader {

    public LottieAnimationView loadingView;//松手后的动效
    public LottieAnimationView startView;//下拉动效

    /**
     * Set once in initView from the screen width; onMoving adds the status bar height to it in
     * home mode.
     */
    public int headerHeight;//头部的高度
    public RefreshListener listener;
    /**
     * Has to agree with the margins applied in setHomeRefresh, because onMoving uses it to decide
     * the drag distance that fills the start animation.
     */
    public boolean homeRefresh;//是否是首页的刷新
    /**
     * Set in onReleased and cleared only in onStateChanged; while true, onMoving never shows or
     * scrubs the start view.
     */
    public boolean refreshing;//是否刷新中
    public boolean finishing;//是否关闭中


    public HomeRefreshHeader(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HomeRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both animations get their file and height here but neither is played; the start view is
     * scrubbed by onMoving and the loop starts in onReleased.
     */
    public final void initView(Context context) {
        View.inflate(context, R.layout.lib_pull_refresh_header, this);
        startView = findViewById(R.id.lt_start);
        loadingView = findViewById(R.id.lt_loading);
        //头部的高度按屏幕宽度比例计算
        headerHeight = ExtendUtil.getScreenWidth(context) * 92 / 375;
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 92 / 375 = 264 pixels, 264.96
        // truncated.
        startView.getLayoutParams().height = headerHeight;
        startView.setAnimation(AnimationPaths.hamburgerStartPath);
        loadingView.getLayoutParams().height = headerHeight;
        loadingView.setAnimation(AnimationPaths.hamburgerLoadingPath);
    }

    /**
     * The listener sees every move, even during a refresh. In home mode the drag needed to fill
     * the animation grows by the status bar height: with headerHeight 264 and a status bar of 72,
     * an offset of 168 sets progress 168 / 336 = 0.5.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (listener != null) {
            listener.onMove(percent, offset);
        }
        int headerHeightNew = headerHeight + (homeRefresh ? AppConfig.getStatusHeight() : 0);
        // Past the full distance in home mode the start view is hidden. Outside home mode it is
        // never hidden here, and the ratio passed to setProgress can go above 1.
        if (offset > headerHeightNew && homeRefresh && !refreshing) {
            startView.setVisibility(GONE);
        } else if (!finishing && !refreshing) {
            startView.setVisibility(VISIBLE);
            startView.setProgress((float) offset / headerHeightNew);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * refreshing is set before the views change, so later onMoving calls stop scrubbing and
     * showing the start view. The loop's repeat count is applied again on each release before it
     * plays.
     */
    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        if (listener != null) {
            listener.onRelease();
        }
        refreshing = true;
        startView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.setRepeatCount(-1);
        loadingView.playAnimation();
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    /**
     * Case 14 blocks onMoving's update branch while the header collapses. Case 1 hides the loop
     * and clears both flags, and it is the only place they are reset.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // This matches on enum ordinals, so reordering the constants of RefreshState changes which case runs.
        switch (newState.ordinal()) {
            case 11:
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            case 14:
                finishing = true;
                break;
            case 1:
                loadingView.setVisibility(GONE);
                refreshing = false;
                finishing = false;
                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    /**
     * 结束回调
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (listener != null) {
            listener.onEnd();
        }
        // The listener is told first. The returned 400 is the delay in milliseconds that the
        // refresh layout waits before closing the header, so the loop keeps showing for that time.
        return 400;
    }

    /**
     * 是否是首页的刷新
     */
    public void setHomeRefresh(boolean isHomeRefresh) {
        // Uses the same status bar height that onMoving adds, so the animations sit below the
        // status bar and still fill at the matching drag offset; false puts both margins back to
        // 0. The casts rely on both views having this RelativeLayout as their parent.
        this.homeRefresh = isHomeRefresh;
        if (isHomeRefresh) {
            ((LayoutParams) loadingView.getLayoutParams()).topMargin = AppConfig.getStatusHeight();
            ((LayoutParams) startView.getLayoutParams()).topMargin = AppConfig.getStatusHeight();
        } else {
            ((LayoutParams) loadingView.getLayoutParams()).topMargin = 0;
            ((LayoutParams) startView.getLayoutParams()).topMargin = 0;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * Holds a single listener: a new call replaces it, and null turns the callbacks off.
     */
    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * onMove comes from every drag step, onRelease from letting go, onRefresh from case 11 in
     * onStateChanged and onEnd from onFinish.
     */
    public interface RefreshListener {
        /**
         * 下拉中
         */
        void onMove(float percent, int offset);

        /**
         * 松手
         */
        void onRelease();

        /**
         * 准备开始刷新
         */
        void onRefresh();

        /**
         * 刷新结束
         */
        void onEnd();
    }
}
