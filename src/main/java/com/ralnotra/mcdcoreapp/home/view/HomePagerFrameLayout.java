/*
 * Lays out one child view per adapter item as a row or column of cards, placing each by
 * translation along one axis so the current card sits centred and its neighbours follow at fixed
 * steps. Touch handling intercepts drags along the chosen axis and moves every holder by each
 * motion delta. On release it picks the card nearest the centre, or the neighbour when the release
 * is a fast enough fling, and animates all holders to their new offsets. A data set observer
 * rebuilds the holders whenever the adapter changes, and registered listeners hear of drag deltas,
 * index changes and animation completion. Offsets depend on measured sizes, so onLayout applies
 * them after each layout pass.
 */
package com.ralnotra.mcdcoreapp.home.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.home.adapter.HomeCardBaseAdapter;
import com.ralnotra.mcdcoreapp.home.model.HomeCardModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A lightweight pager that positions the adapter's view holders by translation and snaps to the nearest one
 * after a drag or fling.
 */
public class HomePagerFrameLayout extends FrameLayout {
    /**
     * Log tag used by the animator callbacks.
     */
    public static final String TAG = HomePagerFrameLayout.class.getSimpleName();

    //------------------------------------------------------
    // region Constants

    public static final int VERTICAL = 1;
    /**
     * Branches test for HORIZONTAL and take the vertical path for anything else, except the drag
     * calls, which pass a delta only when the orientation exactly matches one of these codes.
     */
    public static final int HORIZONTAL = 2;

    /**
     * Debug message logged by the animator start and repeat callbacks, which do nothing else.
     */
    private static final String METHOD_NOT_USED = "Un-used Method";


    /**
     * Factor of two in the relative offset formulas: horizontally it maps a centre from 0..width
     * onto -1..1, vertically it halves the viewport extent to get its midpoint.
     */
    private static final float SCALE_MULTIPLIER = 2.0f;

    /**
     * Units passed to computeCurrentVelocity, so velocities come out in pixels per second.
     */
    private static final int VELOCITY_UNIT = 1000;
    /**
     * Vertical shift in pixels applied when a tap lands on the next card; the snap that follows
     * picks whichever card is then nearest the centre.
     */
    private static final int TAP_DY = -1000;

    private static final int TWO = 2;
    /**
     * Movement threshold in raw pixels, not scaled by display density, used both to start a drag
     * and to tell a tap from a move.
     */
    private static final int TOUCH_SLOP = 20;

    // endregion

    //------------------------------------------------------
    // region Member Variables

    private final List<PagerFrameLayoutListener> mListeners = new ArrayList<>();

    /**
     * Index of the card centred in the pager; reset to 0 on every rebuild and stored without range
     * checks by setCurrentIndex.
     */
    private int mCurrentIndex = 0;
    private int mOrientation = VERTICAL;
    /**
     * Attribute value handed to each visible holder as its relative offset multiplier.
     */
    private int mCentreOffset = 0;
    /**
     * Gap in pixels added to each position step between neighbouring cards.
     */
    private int mSpacing = 0;

    /**
     * Pointer id from the down event, used for the velocity lookup; -1 marks no active pointer.
     */
    private int mActivePointerId;

    /**
     * Obtained lazily on the first touch event and recycled when the intercept path sees up or
     * cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * mIsBeingDragged means the gesture moved along the pager axis past the slop; mIsUnableToDrag
     * means it moved across the axis first, so interception is refused for the rest of the
     * gesture. Down clears both.
     */
    private boolean mIsBeingDragged = false;
    private boolean mIsUnableToDrag = false;
    /**
     * Fling thresholds in pixels per second, set in onInstantiated.
     */
    private int mMinVelocity;
    private int mMaxVelocity;

    /**
     * Raw screen coordinates of the down event, then of the last applied drag step, so drag deltas
     * are incremental.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    private HomeCardBaseAdapter.Adapter mAdapter;
    /**
     * One holder per adapter item in adapter order; the position code loops over the adapter count
     * and indexes this list, so it must be rebuilt whenever the adapter changes.
     */
    private List<HomeCardBaseAdapter.ViewHolder> mViewHolders = new ArrayList<>();

    /**
     * Animator moving holders toward their target translations; set back to null when it ends or
     * is halted.
     */
    private ValueAnimator mValueAnimator;

    /**
     * Set while the animator runs; touch handlers read it to decide whether to restart an
     * interrupted animation.
     */
    private boolean mAnimationInProgress = false;
    /**
     * Start fraction for each new animator; startPositionAnimation resets it to 0.
     */
    private float mAnimationTime = 0;

    /**
     * True only between onLayout and the next requestLayout, while the sizes used for offsets are
     * current.
     */
    private boolean mIsLayedOut = false;

    // endregion

    //------------------------------------------------------
    // region Constructors and Init

    public HomePagerFrameLayout(final Context context) {
        this(context, null);
    }

    public HomePagerFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePagerFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        onInstantiated(context, attrs);
    }

    /**
     * FrameLayout offers the four-argument constructor only from Lollipop, hence the target API
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomePagerFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        onInstantiated(context, attrs);

    }

    /**
     * Reads orientation, centre offset and spacing from XML, defaulting to vertical, 0 and 0, and
     * derives the fling limits.
     */
    private void onInstantiated(final Context context, final AttributeSet attrs) {
        if(attrs != null) {
            // Load attributes
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HomePagerFrameLayout, 0, 0);

            try {
                mOrientation = attributes.getInt(R.styleable.HomePagerFrameLayout_orientation, VERTICAL);
                mCentreOffset = attributes.getDimensionPixelSize(R.styleable.HomePagerFrameLayout_centre_offset, 0);
                mSpacing = attributes.getDimensionPixelSize(R.styleable.HomePagerFrameLayout_spacing, 0);
            } finally {
                // Recycling in finally returns the typed array even if a read throws.
                attributes.recycle();
            }
        }

        // Fling velocity thresholds
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;

        // Minimum fling speed is 400 dp per second in pixels, e.g. 800 px/s at density 2; the
        // maximum is the platform's scaled fling limit.
        mMinVelocity = (int) (400 * density);
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // endregion

    // region Lifecycle Methods

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Offsets use getWidth, getHeight and child sizes, which are valid only once laid out, so
        // each layout pass re-applies them without animation.
        updateViewHoldersPositions(false);

        mIsLayedOut = true;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        // Cleared after the super call to mark sizes stale until the next onLayout; addView and
        // removeView in rebuildUI also reach this method.
        mIsLayedOut = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the adapter, holders and listeners, so a view attached again needs setAdapter and
        // registerListener calls before it works again.
        if(mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterDataSetObserver);
            mAdapter = null;
        }

        if(mViewHolders != null) {
            mViewHolders.clear();
        }

        if(mListeners != null) {
            mListeners.clear();
        }

        super.onDetachedFromWindow();
    }

    // endregion

    //------------------------------------------------------
    // region PagerFrameLayout Listener

    public void registerListener(final PagerFrameLayoutListener listener) {
        // The list allows duplicates: a listener registered twice is notified twice and needs two
        // unregister calls.
        mListeners.add(listener);
    }

    public void unregisterListener(final PagerFrameLayoutListener listener) {
        mListeners.remove(listener);
    }

    public Iterator<PagerFrameLayoutListener> getListeners() {
        // Iterator over the live list, so its remove call unregisters a listener.
        return mListeners.iterator();
    }

    // endregion

    //------------------------------------------------------
    // region Pager Methods

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(final int index) {
        setCurrentIndex(index, false);
    }

    public void setCurrentIndex(final int index, final boolean animated) {
        // No range check: every offset is recomputed from this index as given. Animated moves set
        // targets and run the animation; otherwise holders jump.
        mCurrentIndex = index;

        updateViewHoldersPositions(animated);
    }

    // endregion

    //------------------------------------------------------
    // region Adapter

    public void setAdapter(final HomeCardBaseAdapter.Adapter adapter) {
        // The old adapter's observer is removed before swapping so its changes stop triggering
        // rebuilds; passing null leaves an empty pager.
        if(mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterDataSetObserver);
        }

        mAdapter = adapter;

        if(mAdapter != null) {
            mAdapter.registerDataSetObserver(mAdapterDataSetObserver);
        }

        rebuildUI();
    }

    //-------------------------------
    // Private

    private void rebuildUI() {
        // Every rebuild returns to the first card and recreates all holders, so the previous index
        // is not kept across data changes.
        mCurrentIndex = 0;

        // Clear View Holders, and Remove Views
        for (final HomeCardBaseAdapter.ViewHolder old : mViewHolders) {
            removeView(old.getView());
        }

        mViewHolders.clear();

        // Add new views
        if(mAdapter != null) {
            for (int index = 0; index < mAdapter.getCount(); index++) {
                // The adapter makes each holder with this pager as parent, and views are added in
                // adapter order, keeping list index equal to adapter position.
                mViewHolders.add(mAdapter.instantiateViewHolder(index, this));

                addView(mViewHolders.get(index).getView());
            }

            // addView requests a layout, which clears mIsLayedOut, so when any view was added this
            // is skipped and the next onLayout positions the new holders.
            if(mIsLayedOut) {
                updateViewHoldersPositions(false);
            }
        }
    }

    /**
     * Each holder's offset is (half pager size + half holder size + spacing) times its distance
     * from the current index. E.g. pager width 1000, card width 600, spacing 20, current index 1:
     * index 0 gets -820, index 1 gets 0, index 2 gets 820.
     */
    private void updateViewHoldersPositions(final boolean animated) {
        if(mAdapter != null) {
            for (int index = 0; index < mAdapter.getCount(); index++) {
                final HomeCardBaseAdapter.ViewHolder viewHolder = mViewHolders.get(index);

                if (mOrientation == HORIZONTAL) {
                    final int xOffset = (getWidth() / TWO + viewHolder.getView().getWidth() / TWO + mSpacing) * (index - mCurrentIndex);

                    if (animated) {
                        // Animated moves only record a target here; startPositionAnimation below
                        // carries holders to it.
                        viewHolder.setTargetTranslationX(xOffset);
                    } else {
                        viewHolder.setTranslationX(xOffset);
                    }
                } else {
                    final int yOffset = (getHeight() / TWO + viewHolder.getView().getHeight() / TWO + mSpacing) * (index - mCurrentIndex);

                    if (animated) {
                        viewHolder.setTargetTranslationY(yOffset);
                    } else {
                        viewHolder.setTranslationY(yOffset);
                    }
                }

                // Visibility and relative offset are derived from the holder's centre, so they
                // follow the translation just applied.
                updateViewHolderVisibility(viewHolder);
                updateViewHolderRelativeOffset(viewHolder);
            }

            if (animated) {
                startPositionAnimation();
            }
        }
    }

    /**
     * A holder stays visible while its extent overlaps the pager bounds widened by one pager size
     * on each side, keeping cards just off-screen ready to slide in. E.g. pager at left 0, width
     * 1000: a 600 wide card centred at 1800 spans 1500..2100 and stays visible; centred at 2400 it
     * spans 2100..2700 and turns invisible.
     */
    private void updateViewHolderVisibility(final HomeCardBaseAdapter.ViewHolder viewHolder) {
        if (mOrientation == HORIZONTAL) {
            final int translatedBoundsLeft = getLeft() + (int) getTranslationX();
            final int translatedBoundsRight = getRight() + (int) getTranslationX();

            final int deltaSize = getWidth();
            final int viewW = viewHolder.getView().getWidth() / 2;
            final int viewCentre = (int) viewHolder.getCentreX();

            if (viewCentre + viewW >= translatedBoundsLeft - deltaSize && viewCentre - viewW <= translatedBoundsRight + deltaSize) {
                viewHolder.setVisibility(View.VISIBLE);
            } else {
                viewHolder.setVisibility(View.INVISIBLE);
            }
        } else {
            final int translatedBoundsTop = getTop() + (int) getTranslationY();
            final int translatedBoundsBottom = getBottom() + (int) getTranslationY();

            final int deltaSize = getHeight();
            final int viewH = viewHolder.getView().getHeight() / 2;
            final int viewCentre = (int) viewHolder.getCentreY();

            if (viewCentre + viewH >= translatedBoundsTop - deltaSize && viewCentre - viewH <= translatedBoundsBottom + deltaSize) {
                viewHolder.setVisibility(View.VISIBLE);
            } else {
                viewHolder.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateViewHolderRelativeOffset(final HomeCardBaseAdapter.ViewHolder viewHolder) {
        // Only visible holders get new offsets; invisible ones keep their last values.
        if (viewHolder.getView().getVisibility() == View.VISIBLE) {
            if (mOrientation == HORIZONTAL) {
                // delta reduces to the pager width, so the result is -1 + 2 * centre / width. E.g.
                // width 1000: centre 0 gives -1, 500 gives 0, 1000 gives 1.
                final float viewportRight = getWidth() + getX();
                final float halfViewportLeft = getX();
                final float halfViewportRight = viewportRight;
                final float delta = halfViewportRight - halfViewportLeft;

                final float relativeCentreX = (-1.0f + ((int) viewHolder.getCentreX() * SCALE_MULTIPLIER / delta));

                viewHolder.setRelativeOffsetMultiplier(mCentreOffset);
                viewHolder.setRelativeOffsets(relativeCentreX, 0.0f);
            } else {
                // The viewport is widened by half the holder height at both ends. E.g. getY 0,
                // height 1000, holder height 400: top -200, bottom 1200, mid 500, so the result is
                // (centre - 500) / 700; centre 500 gives 0 and 1200 gives 1.
                final float parentH = getHeight();
                final float viewportTop = getY() - (viewHolder.getHeight() >> 1);
                final float viewportBottom = parentH + getY() + (viewHolder.getHeight() >> 1);

                final float viewportMid = (Math.abs(viewportBottom) - Math.abs(viewportTop)) / SCALE_MULTIPLIER;
                final float relativeCentreY = ((int) viewHolder.getCentreY() - viewportMid) / (viewportBottom - viewportMid);

                viewHolder.setRelativeOffsetMultiplier(mCentreOffset);
                viewHolder.setRelativeOffsets(0.0f, relativeCentreY);
            }
        }
    }

    //-------------------------------
    // Animation

    private void cancelPositionAnimation() {
        // end() jumps the animator to its final value and runs its end callback; the in-progress
        // flag is cleared even when no animator exists.
        if(mValueAnimator != null) {
            mValueAnimator.end();
            mValueAnimator = null;
        }

        setAnimationInProgress(false);
    }

    /**
     * Like cancelPositionAnimation, but leaves the in-progress flag alone when no animator is
     * running.
     */
    private void haltPositionAnimation() {
        if(mValueAnimator != null) {
            mValueAnimator.end();
            mValueAnimator = null;

            setAnimationInProgress(false);
        }
    }

    /**
     * Builds a fresh animator from mAnimationTime to 1 after ending any existing one; the flag is
     * set before start so touch handlers see it during the run.
     */
    private void resumePositionAnimation() {
        // Make sure we are not animating
        if(mValueAnimator != null) {
            haltPositionAnimation();
        }

        setAnimationInProgress(true);

        // Set up the animator
        mValueAnimator = ValueAnimator.ofFloat(mAnimationTime, 1.0f);

        setListeners();

        mValueAnimator.start();
    }

    /**
     * Sets the 300 ms duration and attaches the update and end listeners; resumePositionAnimation
     * calls it on each new animator before starting it.
     */
    private void setListeners() {
        mValueAnimator.setDuration(300);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // The fraction runs from the start value to 1; each holder interpolates toward its
                // target with it, and visibility and offsets are refreshed every frame.
                final Float value = (Float) animation.getAnimatedValue();

                for(HomeCardBaseAdapter.ViewHolder viewHolder : mViewHolders) {
                    if (mOrientation == HORIZONTAL) {
                        viewHolder.animateTowardsTargetTranslationX(value);
                    } else {
                        viewHolder.animateTowardsTargetTranslationY(value);
                    }

                    updateViewHolderVisibility(viewHolder);
                    updateViewHolderRelativeOffset(viewHolder);
                }
            }
        });

        /**
         * A class that gets notified of animation starts and ends and iterations.
         */
        mValueAnimator.addListener(new Animator.AnimatorListener() {

            /**
             * The first animation callback, that an animation has started.
             * @param animation The animator which started this animation.
             */
            @Override
            public void onAnimationStart(final Animator animation) {
                Log.d(TAG, METHOD_NOT_USED);
            }

            /**
             * The final animation callback, that an animation has ended and all the internals of an animation have been
             * torn down.
             * @param animation The animator which ended its animation.
             */
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Runs both on natural completion and when halt or cancel call end(), so each such
                // stop resets targets and notifies listeners of a completed scroll.
                valueAnimationEnded();

                mValueAnimator = null;

                for (final PagerFrameLayoutListener listener : mListeners) {
                    listener.onScrollCompleted();
                }
            }

            /**
             * A callback for when the animator is canceled.
             * @param animation The animator which was canceled.
             */
            @Override
            public void onAnimationCancel(final Animator animation) {
                // Clears the flag without resetting holder targets, unlike the end path.
                setAnimationInProgress(false);

                mValueAnimator = null;

                for (final PagerFrameLayoutListener listener : mListeners) {
                    listener.onScrollCompleted();
                }
            }

            /**
             * A callback for when the animation repeats.
             * @param animation The animator which repeated its animation.
             */
            @Override
            public void onAnimationRepeat(final Animator animation) {
                Log.d(TAG, METHOD_NOT_USED);
            }
        });
    }

    /**
     * Clears the flag and each holder's target on the active axis, then refreshes visibility and
     * offsets from the settled positions.
     */
    private void valueAnimationEnded() {
        setAnimationInProgress(false);

        // Reset Target
        for(HomeCardBaseAdapter.ViewHolder viewHolder : mViewHolders) {
            if(mOrientation == HORIZONTAL) {
                viewHolder.resetTargetTranslationX();
            } else {
                viewHolder.resetTargetTranslationY();
            }

            updateViewHolderVisibility(viewHolder);
            updateViewHolderRelativeOffset(viewHolder);
        }
    }

    /**
     * Public synchronized accessors for the animation flag.
     */
    public synchronized boolean isAnimationInProgress() {
        return mAnimationInProgress;
    }

    public synchronized void setAnimationInProgress(final boolean animationInProgress) {
        mAnimationInProgress = animationInProgress;
    }

    /**
     * Starts from fraction 0 so holders cover the whole way from their current positions to the
     * new targets.
     */
    private void startPositionAnimation() {
        if(mValueAnimator != null) {
            haltPositionAnimation();
        }

        mAnimationTime = 0;

        resumePositionAnimation();
    }

    // endregion

    //------------------------------------------------------
    // region Touch Events

    @Override
    public boolean onInterceptTouchEvent(@NonNull final MotionEvent ev) {
        // Never intercepts with a missing or empty adapter. Otherwise a non-null result from
        // handleInterceptTouch decides at once; null means tracking continues and interception
        // begins once a drag is detected.
        boolean intercept;

        if(mAdapter != null && mAdapter.getCount() != 0) {
            final Boolean immediateResult = handleInterceptTouch(ev);

            if (immediateResult != null) {
                intercept = immediateResult;
            } else {
                // Init a velocity tracker
                initVelocityTracker(ev);

                intercept = mIsBeingDragged;
            }
        } else {
            intercept = false;
        }

        return intercept;
    }

    /**
     * Returns false for up and cancel after resetting state, returns the recorded decision for
     * other non-down events once made, and otherwise processes down and move and returns null. A
     * decided event returns before the velocity tracker sees it.
     */
    @Nullable
    private Boolean handleInterceptTouch(@NonNull final MotionEvent ev) {
        final Boolean immediateResult;

        // Masking strips the pointer index bits so multi-pointer actions compare as their base
        // action.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            immediateResult = handleCancelUp();
        } else {
            if (action != MotionEvent.ACTION_DOWN) {
                final Boolean result = handleNotDown();
                if (result != null) {
                    return result;
                }
            }

            immediateResult = null;

            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    handleMove(ev);

                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    handleDown(ev);

                    break;
                }
            }
        }
        return immediateResult;
    }

    private void initVelocityTracker(@NonNull final MotionEvent ev) {
        // Init a velocity tracker
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(ev);
    }

    @Nullable
    private Boolean handleNotDown() {
        final Boolean result;

        if (mIsBeingDragged) {
            result = true;
        } else if(mIsUnableToDrag) {
            result = false;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Ends the gesture: clears pointer and flags, recycles the tracker, then restarts an
     * interrupted animation or snaps holders back to the current index's offsets without
     * animation.
     */
    private boolean handleCancelUp() {
        mActivePointerId = -1;
        mIsBeingDragged = false;
        mIsUnableToDrag = false;

        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        if(isAnimationInProgress()) {
            resumePositionAnimation();
        } else {
            updateViewHoldersPositions(false);
        }

        return false;
    }

    private void handleMove(@NonNull final MotionEvent ev) {
        if (mActivePointerId != -1) {
            // Raw coordinates of the first pointer only; multi-touch is ignored

            final float x = ev.getRawX();
            // Deltas are measured from the down point until a decision is made, since the last
            // position is only updated afterwards, so several small moves add up toward the slop.
            final float dx = x - mLastMotionX;
            final float xDiff = Math.abs(dx);

            final float y = ev.getRawY();
            final float dy = y - mLastMotionY;
            final float yDiff = Math.abs(dy);

            handleDragDirection(xDiff, yDiff);

            if (mIsBeingDragged || mIsUnableToDrag) {
                mLastMotionX = x;
                mLastMotionY = y;
                // Move the view holders by the motion delta
                drag(mOrientation == HORIZONTAL ? dx : 0.0f, mOrientation == VERTICAL ? dy : 0.0f);

                ViewCompat.postInvalidateOnAnimation(HomePagerFrameLayout.this);
            }
        }
    }

    /**
     * Horizontal mode starts a drag when horizontal movement exceeds the slop and is more than
     * twice the vertical: 30 across and 10 down drags, 30 across and 20 down decides nothing, 25
     * down and 5 across refuses. Vertical mode swaps the axes. Starting a drag ends any settle
     * animation first.
     */
    private void handleDragDirection(final float xDiff, final float yDiff) {
        if(mOrientation == HORIZONTAL) {
            if (xDiff > TOUCH_SLOP && (xDiff * 0.5f) > yDiff) {
                mIsBeingDragged = true;

                cancelPositionAnimation();
            } else if (yDiff > TOUCH_SLOP) {
                mIsUnableToDrag = true;
            }
        } else {
            if (yDiff > TOUCH_SLOP && (yDiff * 0.5f) > xDiff) {
                mIsBeingDragged = true;

                cancelPositionAnimation();
            } else if (xDiff > TOUCH_SLOP) {
                mIsUnableToDrag = true;
            }
        }
    }

    /**
     * Ends any running animation so holders sit at their targets when a new gesture starts; the
     * in-progress flag is cleared only if an animator existed.
     */
    private void handleDown(@NonNull final MotionEvent ev) {
        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
        mLastMotionX = ev.getRawX();
        mLastMotionY = ev.getRawY();
        mIsUnableToDrag = false;
        mIsBeingDragged = false;

        haltPositionAnimation();
    }

    /**
     * An up without a drag and within the slop of the down point counts as a tap; it acts only
     * when a next card exists and the tap lands on it.
     */
    private void handleTap(@NonNull final MotionEvent ev) {
        if(!mIsBeingDragged) {
            final float ux = ev.getRawX();
            final float udx = ux - mLastMotionX;
            final float uxDiff = Math.abs(udx);

            final float uy = ev.getRawY();
            final float udy = uy - mLastMotionY;
            final float uyDiff = Math.abs(udy);

            if (uxDiff <= TOUCH_SLOP && uyDiff <= TOUCH_SLOP && getCurrentIndex() < mViewHolders.size() - 1) {
                if (isTapOnPeekingCard(ev)) {
                    // Tapping the peeking card moves to it
                    drag(mOrientation == HORIZONTAL ? getCentreX() - mViewHolders.get(getCurrentIndex() + 1).getCentreX() : 0.0f, mOrientation == VERTICAL ? TAP_DY : 0.0f);

                    // Horizontally the shift aligned the next card's centre with the pager's
                    // centre; onEndDrag then picks the nearest card and animates it into place.
                    onEndDrag();
                }
            }
        }
    }

    private boolean isTapOnPeekingCard(MotionEvent event) {
        // Callers make sure current index + 1 is in range before this lookup.
        if(mViewHolders.size() > 1) {
            final Rect mPeekingViewHitBounds = new Rect();
            mViewHolders.get(getCurrentIndex() + 1).getView().getHitRect(mPeekingViewHitBounds);
            // Coordinates local to this pager are tested against the child's hit rect, which is in
            // this pager's coordinates.
            if (mPeekingViewHitBounds.contains(Math.round(event.getX()), Math.round(event.getY()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent ev) {
        boolean handled = false;

        // Down events touching a screen edge are refused; otherwise every event is consumed while
        // the adapter has items, so the pager keeps receiving the gesture.
        if((ev.getAction() != MotionEvent.ACTION_DOWN || ev.getEdgeFlags() == 0) && mAdapter != null && mAdapter.getCount() != 0) {
            initVelocityTracker(ev);

            handleTouchAction(ev);

            handled = true;
        }

        return handled;
    }

    private void handleTouchAction(@NonNull final MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Only the pointer and start point are recorded here; flags are left untouched.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);

                mLastMotionX = ev.getRawX();
                mLastMotionY = ev.getRawY();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                computeMove(ev);

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A finished drag snaps to a card; a touch that only interrupted an animation
                // restarts it from mAnimationTime.
                if (mIsBeingDragged) {
                    onEndDrag();
                } else if (isAnimationInProgress()) {
                    resumePositionAnimation();
                }

                mIsBeingDragged = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    onEndDrag();

                    // Cleared only after onEndDrag, which needs the pointer for its velocity
                    // lookup.
                    mActivePointerId = -1;
                } else if(isAnimationInProgress()) {
                    resumePositionAnimation();
                }

                // Runs before the flag is cleared, so a gesture that was a drag is never also
                // taken as a tap.
                handleTap(ev);

                mIsBeingDragged = false;
                break;
            }
        }
    }

    /**
     * Same slop rule as the intercept path. Once dragging, each move updates the last position so
     * drag receives only the step since the previous event: last x 300, new x 320 moves holders 20
     * right.
     */
    private void computeMove(@NonNull final MotionEvent ev) {
        final float x = ev.getRawX();
        final float dx = x - mLastMotionX;
        final float xDiff = Math.abs(dx);

        final float y = ev.getRawY();
        final float dy = y - mLastMotionY;
        final float yDiff = Math.abs(dy);

        if (!mIsBeingDragged) {
            handleMoveDrag(xDiff, yDiff);
        }

        if (mIsBeingDragged) {
            mLastMotionX = x;
            mLastMotionY = y;
            drag(mOrientation == HORIZONTAL ? dx : 0.0f, mOrientation == VERTICAL ? dy : 0.0f);
        }
    }

    /**
     * Cross-axis movement sets no refusal here. Starting a drag asks ancestors to stop
     * intercepting so a scrolling parent cannot take over mid-drag.
     */
    private void handleMoveDrag(final float xDiff, final float yDiff) {
        if(mOrientation == HORIZONTAL) {
            if (xDiff > TOUCH_SLOP && (xDiff * 0.5f) > yDiff) {
                mIsBeingDragged = true;

                cancelPositionAnimation();

                // Keep the parent from intercepting the drag
                final ViewParent parent = getParent();
                if(parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        } else {
            if (yDiff > TOUCH_SLOP && (yDiff * 0.5f) > xDiff) {
                mIsBeingDragged = true;

                cancelPositionAnimation();

                // Keep the parent from intercepting the drag
                final ViewParent parent = getParent();
                if(parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    /**
     * Moves every holder by the delta and reports it to listeners; vertical deltas are negated, so
     * an upward drag reports a positive value. The maxIndex argument receives the adapter count.
     * Callers reach it only with an adapter set.
     */
    private boolean drag(final float dx, final float dy) {
        for (int index = 0; index < mAdapter.getCount(); index++) {
            final HomeCardBaseAdapter.ViewHolder viewHolder = mViewHolders.get(index);
            viewHolder.translationX(dx);
            viewHolder.translationY(dy);
            updateViewHolderVisibility(viewHolder);
            updateViewHolderRelativeOffset(viewHolder);
        }

        for (final PagerFrameLayoutListener listener : mListeners) {
            if (mOrientation == HORIZONTAL) {
                listener.onScrolled(HORIZONTAL, mCurrentIndex, mAdapter.getCount(), dx);
            } else {
                listener.onScrolled(VERTICAL, mCurrentIndex, mAdapter.getCount(), -dy);
            }
        }

        return true;
    }

    private void onEndDrag() {
        // Picks the card nearest the centre; if that is still the current card, a fling can move
        // one step. Listeners get old and new index before mCurrentIndex changes, then holders
        // animate to the new offsets.
        int newIndex = getNewIndex();

        if (newIndex == mCurrentIndex) {
            // Velocity in pixels per second, capped at the platform maximum. E.g. with a minimum
            // of 800: a release at -1200 moves to the next card, clamped to the last; +900 moves
            // back, clamped to 0; 500 stays.
            mVelocityTracker.computeCurrentVelocity(VELOCITY_UNIT, mMaxVelocity);
            int initialVelocityX = 0;
            int initialVelocityY = 0;
            if(mOrientation == HORIZONTAL) {
                initialVelocityX = (int) VelocityTrackerCompat.getXVelocity(mVelocityTracker, mActivePointerId);
            } else {
                initialVelocityY = (int) VelocityTrackerCompat.getYVelocity(mVelocityTracker, mActivePointerId);
            }
            int initialVelocity = mOrientation == HORIZONTAL ? initialVelocityX : initialVelocityY;

            if (Math.abs(initialVelocity) >= mMinVelocity) {
                if (initialVelocity < 0) {
                    newIndex = Math.min(mAdapter.getCount() - 1, mCurrentIndex + 1);
                } else {
                    newIndex = Math.max(0, mCurrentIndex - 1);
                }
            }
        }

        for (final PagerFrameLayoutListener listener : mListeners) {
            listener.onIndexUpdated(mOrientation, mAdapter.getCount(), mCurrentIndex, newIndex);
        }

        mCurrentIndex = newIndex;
        updateViewHoldersPositions(true);
    }

    /**
     * Finds the view holder whose centre is closest to the centre of this pager.
     *
     * @return The index of the closest view holder, or -1 if there are none.
     */
    private int getNewIndex() {
        // Ties keep the lower index, since only a strictly smaller distance replaces the minimum.
        float minimum = Float.MAX_VALUE;
        int minimumViewHolderIndex = -1;
        for (int index = 0; index < mViewHolders.size(); index++) {
            final HomeCardBaseAdapter.ViewHolder viewHolder = mViewHolders.get(index);

            final float dw;
            if(mOrientation == HORIZONTAL) {
                dw = Math.abs(viewHolder.getCentreX() - getCentreX());
            } else {
                dw = Math.abs(viewHolder.getCentreY() - getCentreY());
            }
            if (dw < minimum) {
                minimum = dw;
                minimumViewHolderIndex = index;
            }
        }

        return minimumViewHolderIndex;
    }

    // endregion

    //-------------------------------------------------------
    // region Observers and Listeners

    private final DataSetObserver mAdapterDataSetObserver = new DataSetObserver() {
        // Any change or invalidation rebuilds every holder and returns to index 0.
        @Override
        public void onChanged() {
            rebuildUI();
        }

        @Override
        public void onInvalidated() {
            rebuildUI();
        }
    };

    public HomeCardBaseAdapter.ViewHolder getCurrentViewHolder() {
        // Throws IndexOutOfBoundsException when there are no holders.
        return mViewHolders.get(mCurrentIndex);
    }

    public HomeCardBaseAdapter.ViewHolder getViewHolder(final int index) {
        // An index past the end returns null; a negative index reaches get and throws.
        return mViewHolders != null && mViewHolders.size() > index ? mViewHolders.get(index) : null;
    }

    public List<HomeCardBaseAdapter.ViewHolder> getViewHolders() {
        // Returns the live list, so changing it changes what the pager positions.
        return mViewHolders;
    }

    public int getViewHolderCount() {
        return mViewHolders == null ? 0 : mViewHolders.size();
    }

    // endregion

    //-------------------------------------------------------
    // region Helper Methods

    public float getCentreX() {
        // Centre in parent coordinates, since getLeft is relative to the parent; integer division
        // drops half a pixel on odd widths.
        return getLeft() + (getWidth() / TWO);
    }

    public float getCentreY() {
        return getTop() + (getHeight() / TWO);
    }

    // endregion

    //-------------------------------------------------------
    // region Inner Classes and Interfaces

    public interface PagerFrameLayoutListener {

        /**
         * Called with the index chosen after a drag, on each drag step, and when a position
         * animation ends or is cancelled.
         */
        void onIndexUpdated(int orientation, int maxIndex, int oldIndex, int newIndex);

        void onScrolled(int orientation, int currentIndex, int maxIndex, float delta);

        void onScrollCompleted();

        void onItemTapped(HomeCardBaseAdapter.ViewHolder viewHolder, @Nullable HomeCardModel homeCardModel);

    }

    // endregion
}
