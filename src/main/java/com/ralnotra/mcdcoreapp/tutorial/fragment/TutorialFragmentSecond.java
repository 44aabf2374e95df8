/*
 * Second tutorial page. It sizes a deals strip to fit the phone mockup and loops four
 * TranslateAnimation sets. First the strip slides up by 1200 px, then it slides back. Next the
 * fry-deal card slides in from the right and back out again, and then the strip leaves once more.
 * Each set's end listener starts the next set after a 1500 ms delay unless mLongPress is set. The
 * sets are filled once, guarded by mHasInitializedAnimations, and reused on every resume;
 * cancelAllAnimations cancels and resets them.
 */
package com.ralnotra.mcdcoreapp.tutorial.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.home.view.HomePaginationLinearLayout;
import com.ralnotra.mcdcoreapp.tutorial.util.TutorialUtil;
import com.ralnotra.mcduikit.widget.McDTextView;

public class TutorialFragmentSecond extends TutorialBaseFragment {

    private static final String TAG = TutorialFragmentSecond.class.getSimpleName();
    /**
     * Number of pagination dots; this page marks index 1.
     */
    public static final int PAGE_COUNT = 3;
    /**
     * Y deltas are in pixels. The outgoing slide ends at -1200 and the return slide starts there,
     * so the strip comes back from where it left.
     */
    public static final int FROM_Y_DELTA = -1200;
    public static final int TO_Y_DELTA = -1200;
    /**
     * Padding in pixels around the strip image: 30 on the left and right, 90 at the top.
     */
    public static final int PADDING_LEFT = 30;
    public static final int PADDING_RIGHT = 30;
    public static final int PADDING_TOP = 90;
    /**
     * Fraction of the viewport width taken off as a side offset; a 1000 px viewport gives 85.
     */
    public static final double DOUBLE = 0.085;
    protected static final int ANIMATION_START_OFFSET = 1500;
    /**
     * Length in ms of each slide; with the 1500 ms offset, one stage takes about 2438 ms.
     */
    protected static final int ANIMATION_DURATION = 938;
    /**
     * Computed once at class load; on a 1080 px screen it is (int) (1.2 * 1080) = 1296, which is
     * farther than the screen width.
     */
    protected static final int X_OFFSET = (int) (1.2 * AppCoreUtils.getScreenWidth());
    /**
     * Passing true makes each set share its interpolator with the child translation.
     */
    private final AnimationSet SLIDE_DEALS_UP = new AnimationSet(true);
    private final AnimationSet SLIDE_DEALS_DOWN = new AnimationSet(true);
    private final AnimationSet SLIDE_FRY_DEAL_LEFT = new AnimationSet(true);
    private final AnimationSet SLIDE_FRY_DEAL_RIGHT = new AnimationSet(true);
    private ImageView mBackground;
    private int mPhoneSideOffset;
    /**
     * Keeps repeated calls to startAnimations from adding another copy of each translation to the
     * same set.
     */
    private boolean mHasInitializedAnimations = false;
    private RelativeLayout mAnimationViewPort;
    private ImageView mHeaderNav;
    private ImageView mViewPortBackground;
    private ImageView mDealFry;
    private HomePaginationLinearLayout mHomePaginationLinearLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mLayout = layoutInflater.inflate(R.layout.fragment_tutorial_new_user, container, false);
        initializeViews();
        setPhoneDisplayImages();
        setMessaging();

        if (!AccessibilityUtil.isAccessibilitySettingsEnabled()) {
            startAnimations();
            setLongClickListener();
        }
        return mLayout;
    }

    private void initializeViews() {
        this.mHeader = mLayout.findViewById(R.id.tutorial_header);
        this.mSubHeader = mLayout.findViewById(R.id.tutorial_sub_header);
        this.mViewPortBackground = mLayout.findViewById(R.id.all_deals_list);
        this.mHomePaginationLinearLayout = mLayout.findViewById(R.id.card_pagination);
        this.mHeaderNav = mLayout.findViewById(R.id.tutorial_header_navigation);
        this.mBackground = mLayout.findViewById(R.id.tutorial_bg);
        this.mDealFry = mLayout.findViewById(R.id.deals_specific_fry);
        this.mAnimationViewPort = mLayout.findViewById(R.id.phone_screen_holder);
    }

    private void setMessaging() {
        mHeader.setText(R.string.tutorial_header_register);
        mSubHeader.setText(R.string.tutorial_body_save_weekly);
    }

    private void setPhoneDisplayImages() {
        // Reads the layout-params width rather than a measured size; a width of 1000 gives (int)
        // (0.085 * 1000) = 85.
        mPhoneSideOffset =
                (int) (DOUBLE * mAnimationViewPort.getLayoutParams().width);

        TutorialUtil.loadResizeImage(mBackground, "tutorial_bg");
        int headerNavDrawableIdentifier = TutorialUtil.getDrawableIdentifierByString("tutorial_nav_header");
        mHeaderNav.setBackgroundResource(headerNavDrawableIdentifier);
        mHeaderNav.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TutorialUtil.loadResizeImage(mViewPortBackground, "tutorial_deals_strip");
        int deaalsStripDrawableIdentifier =
                TutorialUtil.getDrawableIdentifierByString("tutorial_deals_strip");
        // The same drawable is loaded again only to read its intrinsic size.
        Drawable drawable =
                ContextCompat.getDrawable(getActivity(), deaalsStripDrawableIdentifier);

        int intrinsicWidth = drawable.getIntrinsicWidth();
        // The float cast avoids integer division; an intrinsic size of 500 wide by 2000 high gives
        // a ratio of 4.0.
        float heightWidthRatio = (float) drawable.getIntrinsicHeight() / intrinsicWidth;

        // Continuing the example, 1000 - 85 = 915 wide, so the height becomes (int) (4.0 * 915) =
        // 3660.
        int containerWidth =
                (mAnimationViewPort.getLayoutParams().width - mPhoneSideOffset);
        int imageHeight = (int) (heightWidthRatio * containerWidth);
        // Both the minimum size and the layout params are set, so the strip keeps the scaled size.
        mViewPortBackground.setMinimumWidth(containerWidth);
        mViewPortBackground.setMinimumHeight(imageHeight);

        ViewGroup.LayoutParams params = mViewPortBackground.getLayoutParams();
        params.width = containerWidth;
        params.height = imageHeight;

        mViewPortBackground.setLayoutParams(params);
        mViewPortBackground.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, 0);

        TutorialUtil.loadResizeImage(mDealFry, "tutorial_fries_deal_redeem");
        ViewGroup.LayoutParams dealFryParams = mDealFry.getLayoutParams();
        // Only the width is set, so the fry card matches the strip's width.
        dealFryParams.width = containerWidth;
        mDealFry.setLayoutParams(dealFryParams);
        // Hidden until the strip has returned and the card starts sliding in.
        mDealFry.setVisibility(View.INVISIBLE);

        mHomePaginationLinearLayout.setPageCount(PAGE_COUNT);
        mHomePaginationLinearLayout.setPage(1);
    }

    private void startAnimations() {

        // The child translations are added only on the first start; resumes reuse them.
        if (!mHasInitializedAnimations) {
            mHasInitializedAnimations = true;
            // The first set moves the strip from 0 to -1200 in Y, which is upward on screen.
            SLIDE_DEALS_DOWN.addAnimation(getSlideAnimation(0, 0, 0, FROM_Y_DELTA));
            SLIDE_DEALS_UP.addAnimation(getSlideAnimation(0, 0, TO_Y_DELTA, 0));
            // The card slides from X_OFFSET in to its resting place, and the following set slides
            // it back out.
            SLIDE_FRY_DEAL_LEFT.addAnimation(getSlideAnimation(X_OFFSET, 0, 0, 0));
            SLIDE_FRY_DEAL_RIGHT.addAnimation(getSlideAnimation(0, X_OFFSET, 0, 0));
        }

        // The offset is set again before every start, so each cycle waits 1500 ms.
        SLIDE_DEALS_DOWN.setStartOffset(ANIMATION_START_OFFSET);
        mViewPortBackground.startAnimation(SLIDE_DEALS_DOWN);

        // setAnimationListener replaces any earlier listener, so repeated starts do not stack
        // callbacks.
        setSlideDownAnimation();
        setSlideDealUpAnimation();
        setSlideFryDealLeftAnimation();
        setSlideFryDealRightAnimation();
    }

    private void setSlideFryDealRightAnimation() {
        SLIDE_FRY_DEAL_RIGHT.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // While paused the chain stops here, and the card stays off to the right.
                if (!mLongPress) {
                    // The card has slid out to X_OFFSET; once it is hidden, the strip leaves again
                    // and the cycle restarts.
                    mDealFry.setVisibility(View.INVISIBLE);
                    SLIDE_DEALS_DOWN.setStartOffset(ANIMATION_START_OFFSET);
                    mViewPortBackground.startAnimation(SLIDE_DEALS_DOWN);
                }
            }
        });
    }

    private void setSlideFryDealLeftAnimation() {
        SLIDE_FRY_DEAL_LEFT.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // When the slide-in ends, the card waits 1500 ms and then slides back out.
                if (!mLongPress) {
                    SLIDE_FRY_DEAL_RIGHT.setStartOffset(ANIMATION_START_OFFSET);
                    mDealFry.startAnimation(SLIDE_FRY_DEAL_RIGHT);
                }
            }
        });
    }

    private void setSlideDealUpAnimation() {

        SLIDE_DEALS_UP.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // When the strip has returned, the fry card is shown and slides in from the right.
                if (!mLongPress) {
                    mDealFry.setVisibility(View.VISIBLE);
                    SLIDE_FRY_DEAL_LEFT.setStartOffset(ANIMATION_START_OFFSET);
                    mDealFry.startAnimation(SLIDE_FRY_DEAL_LEFT);
                }
            }
        });

    }

    private void setSlideDownAnimation() {
        SLIDE_DEALS_DOWN.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // When the strip's upward slide ends, it waits 1500 ms and then slides back.
                if (!mLongPress) {
                    SLIDE_DEALS_UP.setStartOffset(ANIMATION_START_OFFSET);
                    mViewPortBackground.startAnimation(SLIDE_DEALS_UP);
                }
            }
        });

    }

    /**
     * Deltas are pixel offsets from the view's laid-out position. Fill-after keeps the end offset,
     * so the strip stays displaced between stages.
     */
    private TranslateAnimation getSlideAnimation(float fromXDelta, float toXDelta, float fromYDelta,
                                                 float toYDelta) {

        TranslateAnimation animation =
                new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    protected void cancelAllAnimations() {
        mViewPortBackground.clearAnimation();
        mDealFry.clearAnimation();
        mHeaderNav.clearAnimation();

        // Each set is cancelled and then reset, so the next start begins from its first frame.
        SLIDE_DEALS_DOWN.cancel();
        SLIDE_DEALS_UP.cancel();
        SLIDE_FRY_DEAL_LEFT.cancel();
        SLIDE_FRY_DEAL_RIGHT.cancel();

        SLIDE_DEALS_DOWN.reset();
        SLIDE_DEALS_UP.reset();
        SLIDE_FRY_DEAL_LEFT.reset();
        SLIDE_FRY_DEAL_RIGHT.reset();

    }

    @Override
    protected void resumeAnimation() {
        // Restarts from the strip's first slide; the sets are not rebuilt because they were filled
        // once.
        startAnimations();
    }

    @Override
    public void pauseAnimation(boolean animate) {

        // A true argument pauses. mLongPress is set before cancelling, because cancelling fires
        // end listeners that would otherwise start the next stage.
        if (animate) {
            mLongPress = true;
            cancelAllAnimations();
        } else {
            resumeAnimation();
            // The flag is cleared after the restart; the 1500 ms start offset means the next end
            // listener sees it false.
            mLongPress = false;
        }
    }
}
