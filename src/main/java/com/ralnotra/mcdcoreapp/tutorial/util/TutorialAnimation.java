/*
 * Holds six reusable card animation sets for the tutorial screens, each pairing a rotation and a
 * slide, or only a slide, built by TutorialUtil. setupAnimation fills the sets once, and the
 * getters hand out the same shared instances. cancelAnimation stops and rewinds all six so they
 * replay from the start. Slide distances come from the screen width and height, so cards travel
 * fully off or onto the screen.
 */
package com.ralnotra.mcdcoreapp.tutorial.util;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;

/**
 *
 * This class controls all the animations of Tutorial screens
 */

public class TutorialAnimation {

    /**
     * Card tilt angles in degrees. The horizontal sets tilt to or from 75, and the vertical ones
     * to or from 45, because the negative value is negated again where it is used.
     */
    private static final float DX_DY_TARGET_ROTATION = 75;
    private static final float DY_TARGET_ROTATION = -45;
    public static final int ANIMATION_START_OFFSET = 1500;
    /**
     * A pivot at half the view's own width and height turns every card about its centre.
     */
    private static final float PIVOT_Y_VALUE = 0.5f;
    private static final float PIVOT_X_VALUE = 0.5f;
    /**
     * Guards setupAnimation; without it, a second call would append duplicate children to every
     * set.
     */
    private boolean mHasInitializedAnimations;

    /**
     * The true flag makes each set's children share the set's own interpolator.
     */
    private AnimationSet mAllDealsCardLeftAnim = new AnimationSet(true);
    private AnimationSet mFryDealLeftAnim = new AnimationSet(true);
    private AnimationSet mMcCafeCardUpAnim = new AnimationSet(true);
    private AnimationSet mDealCardUpAnim = new AnimationSet(true);
    private AnimationSet mAllDealsDownAnim = new AnimationSet(true);
    private AnimationSet mMcCafeCardDownAnim = new AnimationSet(true);
    /**
     * Static, so it is computed once when the class loads. It is 1.2 times the screen width, for
     * example 1296 px on a 1080 px wide screen, which carries a card wholly past the edge.
     */
    private static final int X_OFFSET = (int) (1.2 * AppCoreUtils.getScreenWidth());

    /**
     * Sets up the tutorial card animations once.
     */

    public void setupAnimation() {
        if (!mHasInitializedAnimations) {
            // All-deals card: turns from 0 to -75 degrees while sliding left by X_OFFSET, leaving
            // the screen.
            RotateAnimation rotateLeftCards = TutorialUtil.getRotationAnimation(0,
                    -DX_DY_TARGET_ROTATION, Animation.RELATIVE_TO_SELF, PIVOT_X_VALUE,
                    Animation.RELATIVE_TO_SELF,
                    PIVOT_Y_VALUE);
            mAllDealsCardLeftAnim.addAnimation(rotateLeftCards);
            TranslateAnimation translateLeftCards = TutorialUtil.getSlideAnimation(0, -X_OFFSET, 0, 0);
            mAllDealsCardLeftAnim.addAnimation(translateLeftCards);
            // The fry-deal card enters from the right, turning from 75 back to 0 as it slides into
            // place.
            rotateLeftCards = TutorialUtil.getRotationAnimation(DX_DY_TARGET_ROTATION,
                    0, Animation.RELATIVE_TO_SELF, PIVOT_X_VALUE,
                    Animation.RELATIVE_TO_SELF, PIVOT_Y_VALUE);
            mFryDealLeftAnim.addAnimation(rotateLeftCards);
            translateLeftCards = TutorialUtil.getSlideAnimation(X_OFFSET, 0, 0, 0);
            mFryDealLeftAnim.addAnimation(translateLeftCards);

            // Slides up from one full screen height below its resting place.
            TranslateAnimation slideMcCafeCard = TutorialUtil.getSlideAnimation(0, 0,
                    AppCoreUtils.getScreenHeight(ApplicationContext
                            .getAppContext()), 0);
            mMcCafeCardUpAnim.addAnimation(slideMcCafeCard);
            // Tilts from 0 to 45 degrees while sliding up by one screen height, off the top.
            RotateAnimation rotateDeal = TutorialUtil.getRotationAnimation(0,
                    -DY_TARGET_ROTATION, Animation.RELATIVE_TO_SELF,
                    PIVOT_X_VALUE, Animation.RELATIVE_TO_SELF, PIVOT_Y_VALUE);
            mDealCardUpAnim.addAnimation(rotateDeal);
            slideMcCafeCard = TutorialUtil.getSlideAnimation(0, 0, 0,
                    -AppCoreUtils.getScreenHeight(ApplicationContext.getAppContext()));
            mDealCardUpAnim.addAnimation(slideMcCafeCard);

            // Moves down by one screen height, off the bottom.
            slideMcCafeCard = TutorialUtil.getSlideAnimation(0, 0, 0,
                    AppCoreUtils.getScreenHeight(ApplicationContext
                            .getAppContext()));
            mMcCafeCardDownAnim.addAnimation(slideMcCafeCard);
            // Reverse of the deal-card-up motion: enters from one screen height above while
            // turning from 45 back to 0.
            rotateDeal = TutorialUtil.getRotationAnimation(-DY_TARGET_ROTATION,
                    0, Animation.RELATIVE_TO_SELF,
                    PIVOT_X_VALUE, Animation.RELATIVE_TO_SELF, PIVOT_Y_VALUE);
            mAllDealsDownAnim.addAnimation(rotateDeal);
            slideMcCafeCard = TutorialUtil.getSlideAnimation(0, 0,
                    -AppCoreUtils.getScreenHeight(ApplicationContext
                            .getAppContext()), 0);
            mAllDealsDownAnim.addAnimation(slideMcCafeCard);

            mHasInitializedAnimations = true;
        }
    }

    /**
     * Each getter returns the shared instance, so a cancel or reset affects every view running
     * that set.
     */
    public AnimationSet getAllDealsCardLeft() {
        return mAllDealsCardLeftAnim;
    }

    public AnimationSet getFryDealLeft() {
        return mFryDealLeftAnim;
    }

    public AnimationSet getMcCafeCardUp() {
        return mMcCafeCardUpAnim;
    }

    public AnimationSet getDealCardUp() {
        return mDealCardUpAnim;
    }

    public AnimationSet getAllDealsDown() {
        return mAllDealsDownAnim;
    }

    public AnimationSet getMccafeCardDown() {
        return mMcCafeCardDownAnim;
    }

    /**
     * Cancel stops any running set, and reset then rewinds it, so the next start plays from the
     * beginning instead of holding the finished pose.
     */
    public void cancelAnimation() {
        //All the animation declared as global variable are cancelled
        mAllDealsDownAnim.cancel();
        mAllDealsCardLeftAnim.cancel();
        mFryDealLeftAnim.cancel();
        mMcCafeCardUpAnim.cancel();
        mMcCafeCardDownAnim.cancel();
        mDealCardUpAnim.cancel();

        //All the animations declared as global variable are reset to the beginning
        mAllDealsDownAnim.reset();
        mAllDealsCardLeftAnim.reset();
        mFryDealLeftAnim.reset();
        mMcCafeCardUpAnim.reset();
        mMcCafeCardDownAnim.reset();
        mDealCardUpAnim.reset();
    }

}
