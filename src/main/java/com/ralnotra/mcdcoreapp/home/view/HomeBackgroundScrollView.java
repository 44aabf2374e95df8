/*
 * Shows a vertical stack of section background images behind a pager and moves it in step with
 * that pager. The view is disabled and reacts only to the PagerFrameLayoutListener callbacks.
 * Backgrounds are queued by position and then turned into ImageViews inside one vertical
 * LinearLayout, which Glide loads. Only the current and next images are loaded at a time.
 * onIndexUpdated scrolls so the selected section's image is on top, and onScrolled drags the stack
 * and stretches the current image when a drag passes either end. Vertical motion goes through a
 * HomeScrollViewAnimator running on its own thread; it is created on the first scroll and stopped
 * on detach.
 */
package com.ralnotra.mcdcoreapp.home.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ralnotra.mcdcoreapp.home.adapter.HomeCardBaseAdapter;
import com.ralnotra.mcdcoreapp.home.model.HomeCardModel;
import com.ralnotra.sdk.McDonalds;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.HashMap;

public class HomeBackgroundScrollView extends ScrollView implements HomePagerFrameLayout.PagerFrameLayoutListener {
    public static final String TAG = HomeBackgroundScrollView.class.getSimpleName();
    /**
     * Scales the ratio passed to onScrolled before it is added to the current scroll position, so
     * the stack moves half as far.
     */
    private static final float DAMPERING = 0.5f;
    /**
     * Overflow in pixels at which the stretch stops growing; with MAX_SCALE_MULTIPLIER the scale
     * runs from 1 at no overflow to 1.2 at 100 or more.
     */
    private static final float MAX_OVERFLOW = 100f;
    private static final float MAX_SCALE_MULTIPLIER = 0.2f;
    /**
     * Distance in child positions at which updateBackgroundVisibility hides a background.
     */
    private static final int TWO = 2;
    private static final String METHOD_NOT_USED = "Un-used Method";
    /**
     * Queued backgrounds keyed by section position; queuing a position again replaces its entry.
     * Loading walks keys only below size(), so gaps in the keys leave higher positions unloaded.
     */
    private final HashMap<Integer, SectionBackground> mSectionBackgrounds = new HashMap<>();
    private LinearLayout mLinearLayout;
    /**
     * Furthest Y the stack may scroll to; -1 marks it stale so the next index or scroll event
     * recomputes it from the children's heights.
     */
    private float mMaxScrollTargetY = -1;
    private int mCurrentIndex = 0;
    /**
     * Drag accumulated past the horizontal limits while settling; it drives the vertical stretch
     * and is cleared on every onIndexUpdated.
     */
    private float mCurrentOverflowOnX = 0;
    /**
     * Drag accumulated past the top or bottom; it drives the current image's horizontal stretch.
     */
    private float mCurrentOverflowOnY = 0;
    private HomeScrollViewAnimator mHomeScrollViewAnimator;
    /**
     * When true, the next image to finish loading resizes the LinearLayout to hold every queued
     * section.
     */
    private boolean mBackgroundContainerNeedsUpdating = true;
    /**
     * Set on queuing so the next onLayout loads the current and next images.
     */
    private boolean mBackgroundContainerDataUpdated;

    public HomeBackgroundScrollView(final Context context) {
        this(context, null);
    }

    /**
     * The view is disabled and, from API 19 where the constant exists, hidden from accessibility
     * together with its children.
     */
    public HomeBackgroundScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        setEnabled(false);
    }

    public HomeBackgroundScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        setEnabled(false);
    }

    /**
     * Records the drawable but loads nothing; the flags make the next layout pass load images and
     * the next finished image resize the container.
     */
    public void queueSectionBackground(final int position, final @DrawableRes int background) {
        mSectionBackgrounds.put(position, new SectionBackground(position, background));
        mBackgroundContainerNeedsUpdating = true;
        mBackgroundContainerDataUpdated = true;
    }

    /**
     * Matches sections to children through the drawable id stored as the view tag, then starts an
     * async Glide load whose callback sizes the view.
     */
    private void loadSectionBackground(final SectionBackground section) {
        if (mLinearLayout == null) {
            initLinearLayout();
        }
        final View view = mLinearLayout.findViewWithTag(section.drawableId);
        if (view != null) {
            final int index = mLinearLayout.indexOfChild(view);
            // A view already at the section's index is left alone, and one found further down is
            // moved up to it; in any other case a new ImageView is built.
            if (index == section.index) {
                return;
            } else if (index > section.index) {
                mLinearLayout.removeViewAt(index);
                mLinearLayout.addView(view, section.index);
                return;
            }
        }
        // The size is captured now and carried in DrawingData because the Glide callback sizes the
        // image from it later.
        final float width = getWidth();
        final float height = getHeight();

        ImageView imageView = new ImageView(getContext());
        imageView.setEnabled(false);
        imageView.setBackground(null);
        imageView.setBackgroundColor(ContextCompat.getColor(getContext(), com.ralnotra.mcdcoreapp.R.color.mcd_grey_home_bg));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(section.drawableId);

        // Appends when there is no child at that index yet; otherwise inserts, which pushes later
        // children down.
        if (mLinearLayout.getChildCount() <= section.index) {
            mLinearLayout.addView(imageView);
        } else {
            mLinearLayout.addView(imageView, section.index);
        }

        // Decodes bounds only, so outWidth and outHeight hold the drawable's pixel size without
        // allocating the bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeResource(getResources(), section.drawableId, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        DrawingData data = new DrawingData();
        data.setImageHeight(imageHeight);
        data.setImageWidth(imageWidth);
        data.setHeight(height);
        data.setWidth(width);
        data.setImageView(imageView);
        data.setSection(section);

        Glide.with(McDonalds.getContext())
                .load(section.drawableId)
                .into(new GlideDrawableTarget(data, this));


    }

    private void updateBackgroundVisibility() {
        //Hide backgrounds that are two or more positions away from the current one
        for (int x = 0; x < mLinearLayout.getChildCount(); x++) {
            View child = mLinearLayout.getChildAt(x);
            // With mCurrentIndex 2 and five children, children 0 and 4 become INVISIBLE and 1 to 3
            // VISIBLE. INVISIBLE keeps their height, so scroll offsets stay valid.
            if (Math.abs(x - mCurrentIndex) >= TWO) {
                if (child.getVisibility() == View.VISIBLE) {
                    child.setVisibility(View.INVISIBLE);
                }
            } else {
                if (child.getVisibility() == View.INVISIBLE) {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Callbacks return early while this is 0, which holds until the first layout adds a child.
     */
    public int getImageCount() {
        return (mLinearLayout == null ? 0 : mLinearLayout.getChildCount());
    }

    /**
     * Builds the ScrollView's single child with height 0; onResourceReady sets the real height
     * once an image is sized. FrameLayout params match how ScrollView lays out its child.
     */
    private void initLinearLayout() {
        mLinearLayout = new LinearLayout(McDonalds.getContext());
        mLinearLayout.setEnabled(false);
        mLinearLayout.setBackground(null);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams llParams = mLinearLayout.getLayoutParams();
        if (llParams == null) {
            llParams = new FrameLayout.LayoutParams(getWidth(), 0);
        }
        llParams.width = getWidth();
        llParams.height = 0;
        mLinearLayout.setLayoutParams(llParams);
        addView(mLinearLayout);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Sums every child but the last, giving the Y where the last image's top meets the view's top:
     * three 1920 px images give 3840, and one child gives 0.
     */
    private void resetMaxScrollTargetY() {
        mMaxScrollTargetY = 0;
        for (int x = 0; x < mLinearLayout.getChildCount() - 1; x++) {
            mMaxScrollTargetY += mLinearLayout.getChildAt(x).getHeight();
        }
    }

    /**
     * Stops the animator thread and drops it, so onScrolled builds a fresh one when events arrive
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHomeScrollViewAnimator != null) {
            mHomeScrollViewAnimator.setRunning(false);
        }
        mHomeScrollViewAnimator = null;
    }

    /**
     * getWidth and getHeight are valid only after layout, so the first load happens here; later
     * layouts reload only after queueSectionBackground.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        if (mLinearLayout == null || mBackgroundContainerDataUpdated) {
            mBackgroundContainerDataUpdated = false;
            loadRequiredBackgroundImages();
        }
    }

    /**
     * Loads the current and the next key: mCurrentIndex 3 loads 3 and 4, stopping at the map's
     * size and skipping missing keys.
     */
    private void loadRequiredBackgroundImages() {
        for (int x = mCurrentIndex; x <= mCurrentIndex + 1 && x < mSectionBackgrounds.size(); x++) {
            final SectionBackground section = mSectionBackgrounds.get(x);
            if (section != null) {
                loadSectionBackground(section);
            }
        }
    }

    @Override
    public void onItemTapped(final HomeCardBaseAdapter.ViewHolder itemViewHolder, final HomeCardModel item) {
        // Un-used Method
    }

    @Override
    public void onScrollCompleted() {
        // Un-used Method
    }

    /**
     * The animator is a Runnable started on a new thread; its target-reached callback only logs.
     */
    private void initScrollViewAnimator() {
        mHomeScrollViewAnimator = new HomeScrollViewAnimator(this);
        mHomeScrollViewAnimator.setListener(new HomeScrollViewAnimator.ScrollViewAnimatorListener() {
            @Override
            public void onTargetReached(HomeScrollViewAnimator scrollViewAnimator) {
                //Un-used function
                Log.i(TAG, METHOD_NOT_USED);
            }
        });
        new Thread(mHomeScrollViewAnimator).start();
    }

    /**
     * While settling, this only slides the current image sideways. In any other state it animates
     * the scroll to the chosen section, makes that section current, loads its neighbour and
     * refreshes visibility. Overflow is cleared first so any stretch ends.
     */
    @Override
    public void onIndexUpdated(final int currentIndexState, final int currentIndex, final int currentIndexOffset,
                               final int nextIndex) {
        if (getImageCount() == 0) {
            return;
        }

        if (mMaxScrollTargetY == -1) {
            resetMaxScrollTargetY();
        }

        mCurrentOverflowOnX = 0;
        mCurrentOverflowOnY = 0;
        //While the pager is settling, slide the current background horizontally
        if (currentIndexState == ViewPager.SCROLL_STATE_SETTLING) {
            View view = mLinearLayout.getChildAt(mCurrentIndex);
            float min = mLinearLayout.getChildAt(mCurrentIndex).getWidth() - mLinearLayout.getWidth();
            // The image's extra width is split into currentIndex - 1 steps and multiplied by
            // nextIndex: a 1440 px image in a 1080 px container gives min 360, and with
            // currentIndex 4 and nextIndex 2 the result is -120 * 2 = -240.
            float trans = currentIndex > 1 ? (-min / (currentIndex - 1)) : 0;
            trans = trans * nextIndex;
            view.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .translationX(trans)
                    .scaleX(1)
                    .scaleY(1);
        } else {
            // Undoes any stretch left from vertical overflow.
            mLinearLayout.getChildAt(mCurrentIndex)
                    .animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .scaleX(1)
                    .scaleY(1);
            // Target is the summed height of the children above nextIndex, stopping at the first
            // missing child, then clamped to [0, mMaxScrollTargetY]; 1920 px images with nextIndex
            // 2 give 3840.
            float scrollY = 0;
            for (int x = 0; x < nextIndex; x++) {
                if (mLinearLayout.getChildAt(x) != null) {
                    scrollY += mLinearLayout.getChildAt(x).getHeight();
                } else {
                    break;
                }
            }

            if (scrollY < 0) {
                scrollY = 0;
            } else if (scrollY > mMaxScrollTargetY) {
                scrollY = mMaxScrollTargetY;
            }

            // mHomeScrollViewAnimator is created only in onScrolled, so this branch relies on a
            // scroll event having arrived earlier.
            mHomeScrollViewAnimator.setTargetY(scrollY);
            mCurrentIndex = nextIndex;
            loadRequiredBackgroundImages();
            updateBackgroundVisibility();
        }
    }

    @Override
    public void onScrolled(final int currentIndexState, final int currentIndex, final int currentIndexOffset,
                           final float ratio) {
        if (getImageCount() == 0) {
            return;
        }

        if (mHomeScrollViewAnimator == null) {
            initScrollViewAnimator();
        }

        overFlowHandler(currentIndexState, currentIndexOffset, ratio);
    }

    /**
     * While settling, this keeps the current image's translationX within [-min, 0], where min is
     * how much wider the image is than the container, and excess grows mCurrentOverflowOnX.
     * Otherwise it stops the animator and retargets the scroll by half the ratio.
     */
    private void overFlowHandler(final int currentIndexState, final int currentIndexOffset, final float ratio) {
        if (currentIndexState == ViewPager.SCROLL_STATE_SETTLING) {
            View view = mLinearLayout.getChildAt(mCurrentIndex);
            float min = view.getWidth() - mLinearLayout.getWidth();
            // With min 360, container 1080 and currentIndexOffset 4, mult is (360 / 3) / 1080 ≈
            // 0.111, so a ratio of 90 moves the image 10 px. Offsets of 1 or less use 1.
            float mult = currentIndexOffset > 1 ? (min / (currentIndexOffset - 1)) / mLinearLayout.getWidth() : 1f;
            float trans = view.getTranslationX() + (ratio * mult);
            // Positive excess is added as is; past the other edge, trans -400 with min 360 grows
            // the overflow by 40 and pins trans at -360.
            if (trans > 0) {
                mCurrentOverflowOnX += trans;
                trans = 0;
            } else if (trans < -min) {
                mCurrentOverflowOnX -= (trans - (-min));
                trans = -min;
            }
            view.setTranslationX(trans);
            // Overflow 50 gives scaleY 1.1, and 100 or more caps it at 1.2.
            view.setScaleY(1 + ((Math.min(mCurrentOverflowOnX, MAX_OVERFLOW) / MAX_OVERFLOW) * MAX_SCALE_MULTIPLIER));
        } else {
            if (mMaxScrollTargetY == -1) {
                resetMaxScrollTargetY();
            }
            mHomeScrollViewAnimator.stopAnimating();
            // scrollY 500 with ratio -1200 gives target -100, so overflow grows by 100, target
            // becomes 0 and scaleX becomes 1.2. Overflow accumulates across calls until
            // onIndexUpdated resets it.
            float target = getScrollY() + (DAMPERING * ratio);
            if (target < 0) {
                mCurrentOverflowOnY -= target;
                target = 0;
            } else if (target > mMaxScrollTargetY) {
                mCurrentOverflowOnY = mCurrentOverflowOnY + (target - mMaxScrollTargetY);
                target = mMaxScrollTargetY;
            }
            mHomeScrollViewAnimator.setTargetY(target);
            float value = 1 + ((Math.min(mCurrentOverflowOnY, MAX_OVERFLOW) / MAX_OVERFLOW) * MAX_SCALE_MULTIPLIER);
            mLinearLayout.getChildAt(mCurrentIndex).setScaleX(value);
        }
    }

    /**
     * The index is also the child position the section's ImageView takes in the LinearLayout.
     */
    private class SectionBackground {
        int index;
        @DrawableRes
        int drawableId;

        public SectionBackground(final int index, final @DrawableRes int drawableId) {
            this.index = index;
            this.drawableId = drawableId;
        }
    }

    /**
     * Static Glide target for one ImageView; it holds the scroll view explicitly and reaches its
     * private fields to resize the container.
     */
    private static class GlideDrawableTarget extends DrawableImageViewTarget {
        private DrawingData drawingData;
        private HomeBackgroundScrollView scrollView;

        public GlideDrawableTarget(DrawingData drawingData, HomeBackgroundScrollView scrollView) {
            super(drawingData.imageView);
            this.drawingData = drawingData;
            this.scrollView = scrollView;
        }

        /**
         * Height is the captured view height and width keeps the aspect ratio but never drops
         * below the view width: a 1080x1920 view with a 960x1280 image gives ratio 1.5 and
         * 1440x1920.
         */
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            float ratio = drawingData.getHeight2() / drawingData.getImageHeight();
            int bWidth = (int) Math.max(drawingData.getWidth2(), (ratio * drawingData.getImageWidth()));
            int bHeight = (int) drawingData.getHeight2();
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(bWidth, bHeight);
            drawingData.getImageView().setLayoutParams(llParams);
            drawingData.getImageView().setTag(drawingData.getSection().drawableId);

            // The first image after a queue change sets the container height to the view height
            // times the queued count, e.g. 1920 * 4 = 7680. Every load then marks the scroll limit
            // stale because child heights changed.
            if (scrollView.mBackgroundContainerNeedsUpdating) {
                scrollView.mBackgroundContainerNeedsUpdating = false;
                ViewGroup.LayoutParams layoutParams = scrollView.mLinearLayout.getLayoutParams();
                layoutParams.width = scrollView.getWidth();
                layoutParams.height = (int) (drawingData.getHeight2() * scrollView.mSectionBackgrounds.size());
                scrollView.mLinearLayout.setLayoutParams(layoutParams);
            }

            scrollView.mMaxScrollTargetY = -1;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // Failure only logs, so the ImageView keeps its grey background and default layout
            // params.
            Log.i(TAG, METHOD_NOT_USED);
        }
    }

    /**
     * Carries values captured at request time to onResourceReady; getWidth2 and getHeight2 return
     * the scroll view's size, not the image's.
     */
    private static class DrawingData {
        private ImageView imageView;
        private float width;
        private float height;
        private int imageWidth;
        private int imageHeight;
        private SectionBackground section;

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public float getWidth2() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight2() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }

        public SectionBackground getSection() {
            return section;
        }

        public void setSection(SectionBackground section) {
            this.section = section;
        }
    }
}
