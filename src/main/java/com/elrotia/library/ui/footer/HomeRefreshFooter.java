/*
 * Supplies a footer view for the smart refresh layout that plays a looping Lottie animation from
 * the moment it is built and swaps it for a default layout when there is no more data. Each
 * constructor runs initView, and setNoMoreData later toggles between the two children; the
 * remaining callbacks leave the view unchanged.
 */
package com.elrotia.library.ui.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.elrotia.library.R;

import app.api.AnimationPaths;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 首页footer
 */
public class HomeRefreshFooter extends RelativeLayout implements RefreshFooter {

    /**
     * Started in initView and kept looping for the life of the view; afterwards only its
     * visibility changes.
     */
    public LottieAnimationView loadingView;//底部动效
    public LinearLayout defaultLayout;//默认样式

    public HomeRefreshFooter(Context context) {
        super(context);
        initView();
    }

    public HomeRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with this view as root so the children attach straight to the footer. A repeat
     * count of -1 makes the Lottie animation loop without end, and playback begins here rather
     * than when loading begins.
     */
    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lib_pull_refresh_footer, this);
        loadingView = view.findViewById(R.id.lt_view);
        defaultLayout = view.findViewById(R.id.ll_default);
        loadingView.setAnimation(AnimationPaths.dataPath);
        //重复循环
        loadingView.setRepeatCount(-1);
        //开始播放动画
        loadingView.playAnimation();
    }

    /**
     * The two children always get opposite visibility: true shows the default layout and hides the
     * animation, false does the reverse. Each null check skips a child that was not found in the
     * layout. The returned value does not depend on the argument.
     */
    @Override
    public boolean setNoMoreData(boolean success) {
        if (defaultLayout != null) {
            defaultLayout.setVisibility(success ? VISIBLE : GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(success ? GONE : VISIBLE);
        }
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel layout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * The footer is its own view, so the refresh layout measures and places this RelativeLayout
     * directly.
     */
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

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case LoadFinish:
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
     * Returning 0 means no extra delay is asked for after loading finishes.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

}
