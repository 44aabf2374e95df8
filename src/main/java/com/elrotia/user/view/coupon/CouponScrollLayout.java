/*
 * Frame container that slides its content view vertically over the coupon view in response to
 * nested scrolls from a child such as a RecyclerView. onNestedPreScroll moves contentView's
 * translationY between topLimit (status bar plus action bar height) and maxTranslationY and
 * reports the distance as consumed. applyScrollPercentage then fades the top bar's background and
 * rounds the content's top corners to match the position. When touch ends, idleTimer calls settle;
 * when a fling stops, onStopNestedScroll calls it. settle animates the content to topLimit or back
 * to the saved contentTransY, depending on its position and flingState. canScroll must be enabled
 * first, and getContentTransY records the resting position that settle and collapse return to.
 */
package com.elrotia.user.view.coupon;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.elrotia.library.utils.DisplayUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.user.R;

public class CouponScrollLayout extends FrameLayout implements NestedScrollingParent2 {
    public int cornerRadius = ExtendUtil.getRatioHeight(20);// 上面两个圆角，底部 0；
    public boolean canScroll = false; // 控制卡包是否可以向上滚动（是否可以伸展内容布局）

    public View couponView;    // 卡包Layout
    public View topBar;    // 顶部导航条
    public View contentView;   // 包含海报 以及详情列表的Layout
    /**
     * The smallest translationY contentView can have, set in onFinishInflate; at this value the
     * content is fully expanded.
     */
    public float topLimit;


    /**
     * The largest translationY a downward scroll can reach. It is computed on the first nested
     * pre-scroll, once couponView has a height.
     */
    public int maxTranslationY = 0;

    public float contentTransY = 0;   // 卡券包折叠状态时 内容的translationY

    public boolean animating = false;  // 控制视图动画运动中

    public int scrollState = 1;    // 滚动状态：1 空闲，2 滑动中

    /**
     * 自定义View的滚动状态
     * state: 0 FLING
     * 1 FLING_UP
     * -1 FLING_DOWN
     */
    public int flingState = 0;

    /**
     * Calls settle 300 ms after a touch release or a non-touch scroll change. Every new event
     * cancels and restarts it, so settle runs once, after things are quiet.
     */
    public CountDownTimer idleTimer = new CountDownTimer(300, 1) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            settle();
        }
    };

    /**
     * 设置滚动状态，监控其变化
     */
    private void setFlingState(int state) {
        if (flingState != state) {
            flingState = state;
        }
    }

    /**
     * 计算内容布局当前的滚动百分比
     */
    private float getScrollPercentage() {
        // 此处取 卡券视图展开时包含海报以及卡券详情的View距离屏幕顶部的距离 初始位置距离屏幕顶部的距离 卡券View高度 卡券View状态栏高度距离
        final float scrollPercentage = (contentView.getTranslationY() - topLimit)/(couponView.getHeight() - topLimit - ExtendUtil.getRatioHeight(20));
        return scrollPercentage;
    }

    /**
     * 展开内容布局
     */
    public void expand() {
        // Returns at once while another expand or collapse is running, so two animations never
        // drive contentView together.
        if (animating) {
            return;
        }
        // At or above topLimit the content is already fully expanded, so nothing runs.
        if (contentView.getTranslationY() > topLimit) {
            AnimationBuilder viewAnimator = ViewAnimator.animate(contentView);
            // Animates translationY from its current value to topLimit over 200 ms. The percentage
            // is re-applied every frame so the bar colour and corners follow the motion; onStop
            // clears animating.
            viewAnimator.custom(new AnimationListener.Update<View>() {
                        @Override
                        public void update(View view, float v) {
                            view.setTranslationY(v);
                            float percentage = getScrollPercentage();
                            applyScrollPercentage(percentage);
                        }
                    },
                    new float[]{contentView.getTranslationY(), topLimit});
            viewAnimator.duration(200);
            viewAnimator.onStart(new AnimationListener.Start() {
                @Override
                public void onStart() {
                }
            });
            viewAnimator.onStop(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    animating = false;
                }
            });
            viewAnimator.start();
            // Set after start(); the start callback leaves the flag unchanged.
            animating = true;
        }
    }

    /**
     * Marks scrolling idle and chooses where the content comes to rest. Above 75% of the saved
     * collapsed offset it collapses back to contentTransY; otherwise it expands to topLimit. A
     * fling in the opposite direction suppresses the chosen animation, and at or above topLimit
     * nothing happens.
     */
    public final void settle() {
        scrollState = 1;
        boolean expand;
        float translationY = contentView.getTranslationY();
        // With contentTransY 800, a translation of 700 gives 0.875 and collapses, while 500 gives
        // 0.625 and expands. If contentTransY is still 0, any positive translation divides to
        // infinity and counts as above 0.75.
        if (translationY / contentTransY > 0.75f) {
            expand = true;
        } else {
            expand = false;
        }

        if (translationY <= topLimit) {
            // 不需要处理
        } else {
            if (animating) {
                // 动画过程中，不动作
            } else {
                // A flingState of 1 (upward fling) blocks collapse, and -1 (downward fling) blocks
                // expand.
                if (expand && flingState != 1) {
                    collapse();
                } else if (!expand && flingState != -1) {
                    expand();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracks whether a finger is down and debounces settle. Down and move cancel idleTimer and
        // mark scrolling; up and cancel restart it, so settle runs 300 ms after release. Events
        // still reach super unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touching = true;
                idleTimer.cancel();
                scrollState = 2;
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                idleTimer.cancel();
                scrollState = 2;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                idleTimer.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                idleTimer.start();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True between a down event and the following up or cancel; onScrollChanged reads it.
     */
    public boolean touching;

    /**
     * 记录内容布局当前的translationY，作为折叠状态的位置
     */
    public void getContentTransY() {
        // settle's 75% threshold and collapse's target both use the value stored here; until this
        // is called it is 0.
        contentTransY = contentView.getTranslationY();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only scroll changes made without a finger down restart the idle timer; during touch,
        // dispatchTouchEvent controls it.
        if (!touching) {
            idleTimer.cancel();
            if (scrollState != 2) {
                scrollState = 2;
            }
            idleTimer.start();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 获取状态栏与标题栏的总高度
     */
    private int getStatusBarHeight() {
        int actionBarHeight = DisplayUtil.getActionBarHeight(getContext());
        int statusBarHeight = DisplayUtil.getStatusBarHeight(getContext());
        return actionBarHeight + statusBarHeight;
    }

    @Override
    public void onFinishInflate() {
        // Looks up the child views by id once inflation is complete, so they are null before this
        // runs; topLimit also gets its value here.
        super.onFinishInflate();
        couponView = findViewById(R.id.rl_coupon);
        topBar = findViewById(R.id.top_bar_single);
        findViewById(R.id.ll_title);
        contentView = findViewById(R.id.ll_content);
        topLimit = getStatusBarHeight();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    /**
     * A fraction of 0 gives an opaque lib_white bar and square top corners, 1 gives
     * lib_transparent_white and the full cornerRadius, and 0.5 mixes the colours evenly and uses
     * half the radius.
     */
    public final void applyScrollPercentage(float percentage) {
        // 动态改变标题栏背景色  根据百分比改变色值，实现透明度变化。
        int color = (int) colorEvaluator.evaluate(1 - percentage, getContext().getResources().getColor(R.color.lib_transparent_white), getContext().getResources().getColor(R.color.lib_white));
        topBar.setBackgroundColor(color);

        float tempR = cornerRadius * percentage;
        // Only a GradientDrawable background can be rounded here; any other background is left as
        // it is.
        if (contentView.getBackground() instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) contentView.getBackground();
            // The array holds x/y radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left.
            drawable.setCornerRadii(new float[]{tempR, tempR, tempR, tempR, 0, 0, 0, 0});
            contentView.setBackground(drawable);
        }
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public CouponScrollLayout(@NonNull Context context) {
        this(context, null);
    }

    public CouponScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CouponScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves target to newTransY and writes dy, cast to int, into consumed[1]. That tells the
     * nested-scrolling child how much of its scroll this parent used, and the child scrolls only
     * the rest.
     */
    public final void translateContent(View target, float newTransY, int[] consumed, float dy) {
        consumed[1] = (int) dy;
        target.setTranslationY(newTransY);
    }

    /**
     * 折叠内容布局
     */
    public void collapse() {
        // Mirrors expand, but animates back to contentTransY instead of topLimit, with the same
        // guard and per-frame percentage update.
        if (animating) {
            return;
        }
        // When contentView is at or above topLimit, nothing runs.
        if (contentView.getTranslationY() > topLimit) {
            AnimationBuilder viewAnimator = ViewAnimator.animate(contentView);
            viewAnimator.custom(new AnimationListener.Update<View>() {
                        @Override
                        public void update(View view, float v) {
                            view.setTranslationY(v);
                            float percentage = getScrollPercentage();
                            applyScrollPercentage(percentage);
                        }
                    },
                    new float[]{contentView.getTranslationY(), contentTransY});
            viewAnimator.duration(200);
            viewAnimator.onStart(new AnimationListener.Start() {
                @Override
                public void onStart() {
                }
            });
            viewAnimator.onStop(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    animating = false;
                }
            });
            viewAnimator.start();
            // As in expand, animating is set right after start(), because the onStart callback is
            // empty.
            animating = true;
        }
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false lets the child fling normally; the fling's individual steps still arrive
        // at onNestedPreScroll as non-touch scrolls.
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Leftover scroll after the child has scrolled is ignored; all of this layout's movement
     * happens before the child scrolls.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Until canScroll is enabled, nothing is consumed and the child scrolls on its own.
        if (!isCanScroll()) {
            return;
        }

        float contentY = contentView.getTranslationY();
        // The content moves opposite to the child's pending scroll: translationY 500 and dy 30
        // give a target of 470.
        float targetY = contentY - dy;

        if (maxTranslationY == 0) {
            // Computed here rather than in onFinishInflate because couponView has no height until
            // it has been laid out.
            maxTranslationY = couponView.getHeight() - ExtendUtil.getRatioHeight(20);
        }

        if (dy > 0) {
            // An upward scroll first lifts the content until it reaches topLimit, and only then
            // does the child scroll. From 110 with topLimit 100 and dy 30, the content moves 10,
            // 10 is reported as consumed, and the child scrolls the other 20.
            if (targetY >= topLimit) {
                //向上滚动，消费
                translateContent(contentView, targetY, consumed, dy);
            } else {
                //向上越过某界限，剩下多得部分不再消费
                translateContent(contentView, topLimit, consumed, contentView.getTranslationY() - topLimit);
            }
        }
        if (dy < 0) {
            // A downward scroll moves the content only once the child cannot scroll further up, so
            // the list returns to its top first.
            if (!target.canScrollVertically(-1)) {
                // Past maxTranslationY the content is pinned there, and a RecyclerView child is
                // stopped so a fling ends at that point.
                if (targetY >= topLimit && targetY <= maxTranslationY) {
                    //向下滚动，消费
                    translateContent(contentView, targetY, consumed, dy);
                } else {
                    //向下越过某界限，剩下多得部分不再消费
                    translateContent(contentView, maxTranslationY, consumed, dy);
                    if (target instanceof RecyclerView) {
                        ((RecyclerView) target).stopScroll();
                    }
                }
            }

        }
        // Runs on every call, even when nothing was consumed, so the bar and corners always match
        // the current position.
        float percentage = getScrollPercentage();
        applyScrollPercentage(percentage);

        // Only non-touch steps set flingState, taken from the sign of dy; it is reset to 0 when a
        // non-touch nested scroll stops.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            if (dy > 0) {
                setFlingState(1);
            } else if (dy < 0) {
                setFlingState(-1);
            } else {
                setFlingState(0);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        //确定传递的方向（水平或者垂直）
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
        // When a fling ends, flingState is cleared before settle so the finished fling's direction
        // does not hold settle back. Touch scrolls that end here do nothing more; their settle
        // comes from idleTimer.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            setFlingState(0);
            settle();
        }
    }

    /**
     * Keeps the accepted nested-scroll axes for getNestedScrollAxes. It is created at field
     * initialisation, so it exists before any nested scroll begins.
     */
    public NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // The older overloads forward with type 0, which is ViewCompat.TYPE_TOUCH, so they never
        // trigger the fling handling.
        return this.onStartNestedScroll(child, target, axes, 0);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        this.onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        this.onStopNestedScroll(target, 0);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        this.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        this.onNestedPreScroll(target, dx, dy, consumed, 0);
    }
}
