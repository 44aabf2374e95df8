/*
 * A FrameLayout that acts as a vertical nested-scroll parent: when a child scrolls, it slides a
 * scroll container and a collapsible content block by translationY before the child scrolls
 * itself. onMeasure derives the limits from the top bar, tab holder and collapsed content heights.
 * Fully expanded puts the collapsed content at topBarHeight with the container just below it, and
 * fully collapsed puts the container at scrollTranslationLimit. It also sizes a header row, where
 * the search box gets whatever width the back, share, coupon and pin items leave. Progress is
 * reported to the ScrollListener as a 0–1 fraction. onFinishInflate must run first, since almost
 * every method dereferences the views it looks up.
 */
package com.elrotia.product.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.product.R;

import app.api.AppConfig;

import org.jetbrains.annotations.NotNull;

public class McdNestedScrollLayout extends FrameLayout implements NestedScrollingParent2 {
	public Context context;

	public View scrollContainer;
	public View collapsedContent;
	public View tabHolder;
	public View topBar;
    public View searchContainer;
    public View couponView;
    public View couponContent;
    public ImageView backButton;
    public ImageView shareButton;
    public ImageView pinButton;


    public TextView addressText;
	/**
	 * Target translationY of collapsedContent when fully collapsed; it always stays
	 * collapsedHeight above scrollTranslationLimit, so both views move in step.
	 */
	public float collapsedTranslationLimit;
	public float scrollTranslationLimit;
    public float topBarHeight;
    public APNGDrawable pinDrawable;
    public boolean pinShown = false;

    public static final int ICON_MARGIN_LEFT = ExtendUtil.getRatioHeight(5);
    public static final int SHARE_RIGHT_MARGIN = ExtendUtil.getRatioHeight(7);
    public static final int SHARE_GAP = ExtendUtil.getRatioHeight(8);
    public static final int COUPON_MARGIN = ExtendUtil.getRatioHeight(10);
    public static final int ACTION_RIGHT_MARGIN = ExtendUtil.getRatioHeight(15);
    /**
     * Placeholder width that computeSearchWidth overwrites; 33 is also the floor that
     * applyLayoutWidths enforces.
     */
    public int searchWidth = 33;
    public int collapsedHeight = 0;
    public static final int COLLAPSE_DISTANCE = ExtendUtil.getRatioHeight(70);

    /**
     * Subtracts one ACTION_RIGHT_MARGIN per gap and then adds one back. With share visible, the
     * result is screenWidth − 3·margin − back − share; for example, 1080 − 90 − 60 − 60 = 870 with
     * a 30px margin and 60px icons. With share hidden, it is screenWidth − 2·margin − back −
     * share.
     */
    public void computeSearchWidth() {
        int leftRightNum = shareButton.getVisibility() == View.VISIBLE ? 4 : 3;
        searchWidth = AppConfig.screenWidth - leftRightNum * ACTION_RIGHT_MARGIN
                - backButton.getWidth() - shareButton.getWidth()
                + ACTION_RIGHT_MARGIN;
    }

	public NestedScrollingParentHelper scrollingHelper;
    public ScrollListener scrollListener;

    public float lastTextSize = 20;
    public int couponWidth = 0;

    public McdNestedScrollLayout(@NonNull Context context) {
	    this(context, null);
    }

    public McdNestedScrollLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
		this(context, attributeSet, -1);
	}

	public McdNestedScrollLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
        this.context = context;
		// The helper records the accepted nested-scroll axes, which getNestedScrollAxes later
		// returns.
		scrollingHelper = new NestedScrollingParentHelper(this);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
        scrollContainer = findViewById(R.id.scroll_container);
        collapsedContent = findViewById(R.id.cl_collapsed_content);
        searchContainer = findViewById(R.id.rl_search);
        couponView = findViewById(R.id.ll_coupon);
        couponContent = findViewById(R.id.ll_coupon_content);
        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.iv_share);
        pinButton = findViewById(R.id.iv_pin);
        topBar = findViewById(R.id.top_bar);
        tabHolder = findViewById(R.id.include_tab_holder);
        addressText = tabHolder.findViewById(R.id.tv_address);
        // Runs now because the margins depend only on visibility and on flags, not on measured
        // sizes.
        updateRightMargins();
        // Deferred with post so the buttons have real widths from a layout pass before the search
        // width is computed.
        post(new Runnable() {
            @Override
            public void run() {
                computeSearchWidth();
                applyLayoutWidths();
            }
        });
	}

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * On every invalidate, it checks whether the collapsed content's height has changed since it
     * was last recorded. If so, it recomputes both limits and shifts the scroll container by the
     * difference, so the container stays below the content. For example, 200 → 260 moves the
     * container down 60px. While no height has been recorded yet (0), it only records the height.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (collapsedContent != null) {
            int expectedValue = collapsedContent.getHeight();
            int previousHeight = this.collapsedHeight;
            if (this.collapsedHeight != 0 && this.collapsedHeight != expectedValue) {
                this.collapsedHeight = expectedValue;
                this.scrollTranslationLimit = topBarHeight + tabHolder.getHeight();
                this.collapsedTranslationLimit = scrollTranslationLimit - collapsedHeight;

                float originTranslationY = scrollContainer.getTranslationY();
                scrollContainer.setTranslationY(originTranslationY + (expectedValue - previousHeight));
            }
            if (collapsedHeight == 0) {
                this.collapsedHeight = expectedValue;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These heights come from the previous layout pass, because children have not been
        // measured yet in this call.
        this.collapsedHeight = collapsedContent.getHeight();
        this.topBarHeight = topBar.getMeasuredHeight();
        this.scrollTranslationLimit = topBarHeight + tabHolder.getHeight();
        this.collapsedTranslationLimit = scrollTranslationLimit - collapsedHeight;
        // Uses this view's measured height from the previous pass, since it is read before
        // super.onMeasure. The container fills everything below the top bar.
        scrollContainer.getLayoutParams().height = (int) (this.getMeasuredHeight() - topBarHeight);
        computeSearchWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping and dropping the drawable means the next setPinVisible(true) builds a fresh
        // one.
        if (pinDrawable != null) {
            pinDrawable.stop();
            pinDrawable = null;
        }
    }

    public float getLastTextSize() {
        return lastTextSize;
    }

    /**
     * The fraction of the collapse distance covered so far, measured from the expanded position
     * (translationY == topBarHeight). The distance is capped at COLLAPSE_DISTANCE. For example,
     * with topBarHeight 100, translationY 40 and a distance of 120, the result is 60/120 = 0.5. It
     * returns 0 when the content has no height, which avoids dividing by zero.
     */
    private float getGradientPro() {
        float maxDistance = Math.min(COLLAPSE_DISTANCE, collapsedContent.getHeight());
        if (maxDistance == 0) {
            return 0;
        }
        return MathUtils.clamp((topBarHeight - collapsedContent.getTranslationY()) / maxDistance, 0, 1);
    }

    public final void updateRightMargins() {
        if (shareButton.getVisibility() == View.VISIBLE) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shareButton.getLayoutParams();

            // Share gets the smaller SHARE_RIGHT_MARGIN only when it is the rightmost item, with
            // no pin and no coupon beside it.
            if (!pinShown && couponWidth <= 0) {
                layoutParams.rightMargin = SHARE_RIGHT_MARGIN;
            } else {
                layoutParams.rightMargin = ACTION_RIGHT_MARGIN;
            }
            shareButton.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) searchContainer.getLayoutParams();
            layoutParams.rightMargin = ACTION_RIGHT_MARGIN;
            searchContainer.setLayoutParams(layoutParams);
        }
    }

    public final void applyLayoutWidths() {
        // A local copy of the field; it is the value assigned to couponContent's width below.
        int couponWidth = this.couponWidth;
        int newSearchWidth = searchWidth;
        updateRightMargins();
        if (this.couponWidth > 0) {
            ConstraintLayout.LayoutParams  couponLayoutParams = (ConstraintLayout.LayoutParams) couponView.getLayoutParams();
            // Each item placed beside the search box takes its measured width plus COUPON_MARGIN
            // from the search width. The pin uses its own measurement from setPinVisible.
            newSearchWidth -= COUPON_MARGIN + couponContent.getMeasuredWidth();
            couponLayoutParams.rightMargin = COUPON_MARGIN;
            couponView.setLayoutParams(couponLayoutParams);
        }

        if (pinShown) {
            ConstraintLayout.LayoutParams  pinLayoutParams = (ConstraintLayout.LayoutParams) pinButton.getLayoutParams();
            newSearchWidth -= COUPON_MARGIN + pinButton.getMeasuredWidth();
            pinLayoutParams.rightMargin = COUPON_MARGIN;
            pinButton.setLayoutParams(pinLayoutParams);
        }

        // When share is the only right-hand item, the search box gains SHARE_GAP, matching the
        // narrower share margin set in updateRightMargins.
        if (!pinShown && this.couponWidth <= 0 && shareButton.getVisibility() == View.VISIBLE) {
            newSearchWidth = newSearchWidth+ SHARE_GAP;
        }

        if (addressText != null) {
            // Addresses longer than 9 characters drop from 20sp to 15sp.
            if (addressText.length() > 9) {
                addressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                addressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        }
        ViewGroup.LayoutParams lp = searchContainer.getLayoutParams();
        ViewGroup.LayoutParams couponLp = couponContent.getLayoutParams();
        couponLp.width = couponWidth;
        couponContent.setLayoutParams(couponLp);
        // Clamped at 33 so the search box keeps a minimum width when the items beside it are too
        // wide.
        lp.width = Math.max(33, newSearchWidth);
        searchContainer.setLayoutParams(lp);

        if (backButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)backButton.getLayoutParams()).leftMargin = ICON_MARGIN_LEFT;
        }
    }

    /**
     * Acts only on transitions between shown and hidden. If a coupon is already shown and
     * couponNum stays positive, the existing width is kept and the content is not re-measured.
     */
    public void updateCouponWidth(int couponNum) {
        if (couponWidth > 0) {
            if (couponNum == 0) {
                couponWidth = 0;
            }
        } else {
           if (couponNum > 0) {
               // UNSPECIFIED specs measure the coupon content at its natural size before layout,
               // so its width is available immediately.
               int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
               int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
               couponContent.measure(widthMeasureSpec, measureSpec);
               couponWidth = couponContent.getMeasuredWidth();
           } else {
               couponWidth = 0;
           }
        }

        applyLayoutWidths();
    }

    public void setPinVisible(boolean isVisible) {
        // Returns before touching any views or flags if the context is already destroyed.
        if (ExtendUtil.isContextDestroy(context)) {
            return;
        }
        if (isVisible) {
            pinShown = true;
            pinButton.setVisibility(View.VISIBLE);
            if (pinButton != null) {
                // The animated drawable is created once and reused on later calls until the view
                // is detached.
                if (pinDrawable == null) {
                    ResourceStreamLoader loader = new ResourceStreamLoader(context, R.raw.product_icon_pin);
                    pinDrawable = new APNGDrawable(loader);
                }
                pinButton.setImageDrawable(pinDrawable);
            }
            int couponWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int couponHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measured up front so applyLayoutWidths, called next, can read the pin's width before
            // a layout pass.
            pinButton.measure(couponWidthMeasureSpec, couponHeightMeasureSpec);
        } else {
            pinShown = false;
            pinButton.setVisibility(View.GONE);
        }
        applyLayoutWidths();
    }

	/**
	 * Animates both views together to their fully collapsed limits over 500ms. Each frame of the
	 * scroll animation also reapplies the header widths and reports progress.
	 */
	public void animateScrollTranslation() {
        ValueAnimator scrollAnim = ValueAnimator.ofFloat(scrollContainer.getTranslationY(), scrollTranslationLimit);
        ValueAnimator collapsedAnim = ValueAnimator.ofFloat(collapsedContent.getTranslationY(), collapsedTranslationLimit);
        scrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                translateView(scrollContainer, (Float) valueAnimator.getAnimatedValue(), new int[2], scrollContainer.getTranslationY() - scrollTranslationLimit);
                applyLayoutWidths();
                if (scrollListener != null) {
                    scrollListener.onScroll(getGradientPro());
                }
            }
        });

        collapsedAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                translateView(collapsedContent, (Float) valueAnimator.getAnimatedValue(), new int[2], collapsedContent.getTranslationY() - collapsedTranslationLimit);
            }
        });
        AnimatorSet as = new AnimatorSet();
        as.play(scrollAnim).with(collapsedAnim);
        as.setDuration(500);
        as.start();
	}


	@Override
	public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
		// This is an equality test, so a combined vertical+horizontal request is refused.
		return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
	}

	@Override
	public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        float tagScrollTranslationY = scrollContainer.getTranslationY() - dy;
        float tagCollapsedTranslationY = collapsedContent.getTranslationY() - dy;

		// down
        if (dy > 0 && tagScrollTranslationY >= scrollTranslationLimit) {
            translateView(scrollContainer, tagScrollTranslationY, consumed, dy);
            translateView(collapsedContent, tagCollapsedTranslationY, consumed, dy);
        } else if (dy > 0) {
            translateView(scrollContainer, scrollTranslationLimit, consumed, scrollContainer.getTranslationY() - scrollTranslationLimit);
            translateView(collapsedContent, collapsedTranslationLimit, consumed, collapsedContent.getTranslationY() - collapsedTranslationLimit);
        }
        // up
        if (dy < 0 && !target.canScrollVertically(-1)) {
            // During a fling, once the header is fully expanded this returns without consuming
            // anything and without notifying the listener.
            if (type == ViewCompat.TYPE_NON_TOUCH && collapsedContent.getTranslationY() == topBarHeight) {
                return;
            }
            // Moving down by |dy| would pass the expanded position, so both views snap to it, and
            // a RecyclerView fling is stopped so it does not continue past the top.
            if (tagCollapsedTranslationY >= topBarHeight) {
                translateView(scrollContainer, topBarHeight + collapsedHeight, consumed, scrollContainer.getTranslationY() - (topBarHeight + collapsedHeight));
                translateView(collapsedContent, topBarHeight, consumed, collapsedContent.getTranslationY() - topBarHeight);
                if (target instanceof RecyclerView) {
                    ((RecyclerView) target).stopScroll();
                }
            } else {
                translateView(scrollContainer, tagScrollTranslationY, consumed, dy);
                translateView(collapsedContent, tagCollapsedTranslationY, consumed, dy);
            }
        }

        if (scrollListener != null) {
            scrollListener.onScroll(getGradientPro());
        }
	}

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // The legacy overload forwards with type 0, which is a touch scroll.
        this.onNestedPreScroll(target, dx, dy, consumed, 0);
    }

	/**
	 * Each call overwrites consumed[1], so the child sees only the value from the last call. The
	 * callers pass equal deltas because both views keep a fixed collapsedHeight offset.
	 */
	public final void translateView(View view, float translation, int[] consumed, float dy) {
		consumed[1] = (int) dy;
		view.setTranslationY(translation);
	}

	@Override
	public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
		this.scrollingHelper.onNestedScrollAccepted(child, target, axes, type);
	}

	/**
	 * Leftover scroll that the child does not consume is ignored here.
	 */
	@Override
	public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
	}

	@Override
	public void onStopNestedScroll(@NonNull View target, int type) {
  		this.scrollingHelper.onStopNestedScroll(target, type);
	}

	/**
	 * Flings are left to the child; its follow-up non-touch scrolling comes back through
	 * onNestedPreScroll with TYPE_NON_TOUCH.
	 */
	@Override
	public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
		return false;
	}

	@Override
	public int getNestedScrollAxes() {
		return this.scrollingHelper.getNestedScrollAxes();
	}

    @Override
    public void onNestedScrollAccepted(@NotNull View child, @NotNull View target, int axes) {
        this.onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        this.onStopNestedScroll(target, 0);
    }

    @Override
	public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
	}

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {
        void onScroll(float gradientPro);
    }

    public void setMcdNestedScrollListener(NestedScrollListener nestedScrollListener) {
    }

    public interface  NestedScrollListener{
    }
}
