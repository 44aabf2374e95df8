/*
 * First tutorial page. It shows a phone mockup with three deal cards and loops them through a
 * carousel built from TutorialAnimation stages that are chained by end listeners. onCreateView
 * inflates the layout, binds the views, sets the text and loads the images. It starts the loop and
 * the long-press toggle only when accessibility settings are off. The cycle runs as: the all-deals
 * and fry cards slide left, then the fry and McCafe cards move up, then the McCafe and deal cards
 * move down, then it starts over. Each stage waits 1500 ms and is skipped while mLongPress is set.
 */
package com.ralnotra.mcdcoreapp.tutorial.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.interfaces.TutorialActivityCallback;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.home.view.HomePaginationLinearLayout;
import com.ralnotra.mcdcoreapp.tutorial.util.TutorialAnimation;
import com.ralnotra.mcdcoreapp.tutorial.util.TutorialUtil;
import com.ralnotra.mcduikit.widget.McDTextView;

public class TutorialFragmentFirst extends TutorialBaseFragment {

    /**
     * Number of pagination dots; this page marks index 0.
     */
    public static final int PAGE_COUNT = 3;
    private static final String TAG = TutorialFragmentFirst.class.getSimpleName();
    private ImageView mBackground;
    private ImageView mHeaderNav;
    private ImageView mViewPortBackground;
    private ImageView mDealCard;
    private ImageView mFriesCard;
    private ImageView mMcCafeCard;
    /**
     * A new instance is created per view creation; the listeners set on its animations persist
     * across restarts.
     */
    private TutorialAnimation mNewUserTutorialAnimation;
    private HomePaginationLinearLayout mHomePaginationLinearLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the view itself.
        mLayout = layoutInflater.inflate(R.layout.fragment_tutorial_new_user, container, false);
        mNewUserTutorialAnimation = new TutorialAnimation();
        initializeViews();
        setMessaging();
        setPhoneDisplayImages();

        // With accessibility on, the page stays on its static first frame (McCafe card hidden) and
        // has no long-press toggle.
        if (!AccessibilityUtil.isAccessibilitySettingsEnabled()) {
            setLongClickListener();
            startAnimations();
        }
        return mLayout;
    }

    private void initializeViews() {
        this.mHeader = mLayout.findViewById(R.id.tutorial_header);
        this.mSubHeader = mLayout.findViewById(R.id.tutorial_sub_header);
        this.mViewPortBackground = mLayout.findViewById(R.id.tutorial_view_background);
        this.mDealCard = mLayout.findViewById(R.id.tutorial_deal_card_all);
        this.mFriesCard = mLayout.findViewById(R.id.tutorial_deal_card_fries);
        this.mMcCafeCard = mLayout.findViewById(R.id.tutorial_deal_card_mccafe);
        this.mBackground = mLayout.findViewById(R.id.tutorial_bg);
        this.mHomePaginationLinearLayout = mLayout.findViewById(R.id.card_pagination);
        this.mHeaderNav = mLayout.findViewById(R.id.tutorial_header_navigation);
    }

    private void setMessaging() {
        mHeader.setText(R.string.tutorial_header_bold);
        mSubHeader.setText(R.string.tutorial_body_scroll);

        // Tells the host activity the page text is in place; this is skipped when detached or when
        // the activity lacks the callback.
        if (getActivity() != null && getActivity() instanceof TutorialActivityCallback) {
            ((TutorialActivityCallback) getActivity()).onSetTextCompletion(true);
        }
    }

    private void setPhoneDisplayImages() {
        TutorialUtil.loadResizeImage(mViewPortBackground, "tutorial_deals_home");
        TutorialUtil.loadResizeImage(mBackground, "tutorial_bg");
        int headerNavDrawableIdentifier =
                TutorialUtil.getDrawableIdentifierByString("tutorial_nav_header");
        mHeaderNav.setBackgroundResource(headerNavDrawableIdentifier);

        TutorialUtil.loadResizeImage(mDealCard, "tutorial_get_deals_card");
        TutorialUtil.loadResizeImage(mFriesCard, "tutorial_deal_fries");
        TutorialUtil.loadResizeImage(mMcCafeCard, "tutorial_deals_mccafe");
        // The McCafe card stays hidden until the fry card's slide ends and reveals it.
        mMcCafeCard.setVisibility(View.INVISIBLE);

        // The dots show page 0 of 3.
        mHomePaginationLinearLayout.setPageCount(PAGE_COUNT);
        mHomePaginationLinearLayout.setPage(0);
    }

    private void startAnimations() {
        // Called on every start, including resumes, before any of the getters below are used.
        mNewUserTutorialAnimation.setupAnimation();
        // Both left slides get the same 1500 ms delay, so the two cards move together.
        mNewUserTutorialAnimation.getAllDealsCardLeft()
                .setStartOffset(1500L);
        mNewUserTutorialAnimation.getFryDealLeft()
                .setStartOffset(1500L);
        mDealCard.startAnimation(mNewUserTutorialAnimation.getAllDealsCardLeft());
        mFriesCard.startAnimation(mNewUserTutorialAnimation.getFryDealLeft());

        // The listeners are attached in the same call, before any frame runs, so the first end
        // events are caught.
        setFriedDealLeftAnimation();
        setMccafeCardUpAnimation();
        setMccafeCardDownAnimation();
    }

    /**
     * Final stage: when the McCafe slide down ends, the cycle returns to the first pair of left
     * slides.
     */
    private void setMccafeCardDownAnimation() {
        mNewUserTutorialAnimation.getMccafeCardDown()
                .setAnimationListener(new Animation.AnimationListener() {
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

                        // While paused, the cards stay where the cancel left them and the chain
                        // stops here.
                        if (!mLongPress) {
                            mMcCafeCard.setVisibility(View.INVISIBLE);
                            mNewUserTutorialAnimation.getAllDealsCardLeft()
                                    .setStartOffset(1500L);
                            mNewUserTutorialAnimation.getFryDealLeft()
                                    .setStartOffset(1500L);

                            // The fry card was hidden by the previous stage and must be visible
                            // again before it slides.
                            mFriesCard.setVisibility(View.VISIBLE);
                            mDealCard.startAnimation(
                                    mNewUserTutorialAnimation.getAllDealsCardLeft());
                            mFriesCard.startAnimation(mNewUserTutorialAnimation.getFryDealLeft());
                        }
                    }
                });
    }

    /**
     * Middle stage: when the McCafe card's up animation ends, the all-deals and McCafe cards start
     * moving down.
     */
    private void setMccafeCardUpAnimation() {
        mNewUserTutorialAnimation.getMcCafeCardUp()
                .setAnimationListener(new Animation.AnimationListener() {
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

                        if (!mLongPress) {
                            // The fry card has finished its up animation and is hidden so it does
                            // not overlap the cards moving down.
                            mFriesCard.setVisibility(View.INVISIBLE);
                            mNewUserTutorialAnimation.getMccafeCardDown()
                                    .setStartOffset(1500L);
                            mNewUserTutorialAnimation.getAllDealsDown()
                                    .setStartOffset(1500L);

                            mDealCard.setVisibility(View.VISIBLE);
                            mDealCard.startAnimation(
                                    mNewUserTutorialAnimation.getAllDealsDown());
                            mMcCafeCard.startAnimation(
                                    mNewUserTutorialAnimation.getMccafeCardDown());
                        }
                    }
                });
    }

    /**
     * First stage listener: only the fry card's slide carries it, so its end triggers the up pair
     * for both cards.
     */
    private void setFriedDealLeftAnimation() {

        mNewUserTutorialAnimation.getFryDealLeft()
                .setAnimationListener(new Animation.AnimationListener() {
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

                        if (!mLongPress) {
                            // The deal card is hidden while the fry and McCafe cards move up, and
                            // it is shown again in the next stage.
                            mDealCard.setVisibility(View.INVISIBLE);
                            mNewUserTutorialAnimation.getMcCafeCardUp()
                                    .setStartOffset(1500L);
                            mNewUserTutorialAnimation.getDealCardUp()
                                    .setStartOffset(1500L);

                            mMcCafeCard.setVisibility(View.VISIBLE);
                            mFriesCard.startAnimation(mNewUserTutorialAnimation.getDealCardUp());
                            mMcCafeCard.startAnimation(mNewUserTutorialAnimation.getMcCafeCardUp());
                        }
                    }
                });
    }

    @Override
    protected void cancelAllAnimations() {
        // Each view's animation is cleared before the holder cancels its own animations.
        mDealCard.clearAnimation();
        mFriesCard.clearAnimation();
        mMcCafeCard.clearAnimation();
        mNewUserTutorialAnimation.cancelAnimation();
    }

    @Override
    public String getContentDescriptionForPage() {

        String pageCD =
                mHeader.getText().toString().trim() + " " + mSubHeader.getText().toString().trim();
        return pageCD;
    }

    @Override
    protected void resumeAnimation() {
        // Images, visibility and dots are restored first, so the loop restarts from the first
        // stage rather than from the point where it paused.
        setPhoneDisplayImages();
        startAnimations();
    }

    @Override
    public void pauseAnimation(boolean animate) {

        // A true argument pauses and false resumes. As in the long-press path, mLongPress is set
        // before cancelling, so the end listeners that cancelling fires do not restart the loop.
        if (animate) {
            mLongPress = true;
            cancelAllAnimations();
        } else {
            // The flag is cleared only after restarting; the new animations start 1500 ms later,
            // so their end listeners see it false.
            resumeAnimation();
            mLongPress = false;
        }
    }
}
