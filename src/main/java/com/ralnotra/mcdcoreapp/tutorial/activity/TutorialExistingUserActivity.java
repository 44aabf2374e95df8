/*
 * Shows returning users a tutorial screen that greets them by first name and plays a looping card
 * animation. Both the continue and close buttons open the home screen. onCreate finds the views
 * and loads the card images. Only when accessibility settings are off does it start the loop and
 * install a long-press toggle. The loop is chained through animation end listeners: fries-left
 * leads to deal-up and McCafe-up, McCafe-up leads to deals-down and McCafe-down, and McCafe-down
 * restarts deals-left and fries-left. The shared flag mCancelAnimation stops each listener from
 * starting the next step while the loop is paused.
 */
package com.ralnotra.mcdcoreapp.tutorial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.tutorial.util.TutorialAnimation;
import com.ralnotra.mcdcoreapp.tutorial.util.TutorialUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TutorialExistingUserActivity extends BaseActivity {

    private static final String TAG = TutorialExistingUserActivity.class.getSimpleName();
    private ImageView mViewPortBackground;
    private ImageView mDealCard, mFriesCard, mMcCafeCard, mHeaderNav, mClose;
    private McDTextView mHeader, mContinue;
    private TutorialAnimation mExistingUserTutorialAnimation;
    private View mLayout;
    /**
     * When mShouldPauseAnimations is true, the next long press pauses the loop. mCancelAnimation
     * stays true while the loop is paused, and every end listener checks it before chaining.
     */
    private boolean mShouldPauseAnimations, mCancelAnimation;

    @Override
    protected int getFragmentContainerId() {
        // Returns 0 instead of a view id; this screen's layout is set directly in onCreate.
        return 0;
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.fragment_tutorial_exisiting_user;
    }

    //Android built-in callback method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tutorial_exisiting_user);
        // The animation holder must exist before the images are set and before any listener is
        // attached to its animations.
        mExistingUserTutorialAnimation = new TutorialAnimation();
        initializeViews();
        setOnClickListeners();
        // Images are loaded before any animation starts, so every card has a drawable and the
        // McCafe card begins hidden.
        setPhoneDisplayImages();
        // With accessibility settings on, the screen stays still: there is no animation and no
        // long-press toggle.
        if(!AccessibilityUtil.isAccessibilitySettingsEnabled()) {
            setLongClickListener();
            // Set to true before the loop starts, so the first long press pauses it.
            mShouldPauseAnimations = true;
            startAnimationForExistingUser();
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.TUTORIAL_EXISTING_USER_ACTIVITY;
    }

    //Used to access ids of the objects
    private void initializeViews() {
        mHeader = (McDTextView) findViewById(R.id.tutorial_header);
        mContinue = (McDTextView) findViewById(R.id.continue_to_home);
        mViewPortBackground = (ImageView) findViewById(R.id.tutorial_view_background);
        mClose = (ImageView)findViewById(R.id.close);
        mDealCard = (ImageView) findViewById(R.id.tutorial_deal_card_all);
        mFriesCard = (ImageView) findViewById(R.id.tutorial_deal_card_fries);
        mMcCafeCard = (ImageView) findViewById(R.id.tutorial_deal_card_mccafe);
        mHeaderNav = (ImageView) findViewById(R.id.tutorial_header_navigation);
        mLayout = findViewById(R.id.tutorial_root_layout);
        // The greeting is formatted with the stored customer profile's first name, so a profile is
        // expected to exist when this screen opens.
        mHeader.setText(getString(R.string.tutorial_header_welcome_back,
                AccountHelper.getCustomerProfile().getFirstName()));
    }

    private void setOnClickListeners() {
        mContinue.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        // Navigate to home activity
        if (viewId == R.id.continue_to_home || viewId == R.id.close) {
            final Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeIntent);
            finish();
        }
        // super.onClick and the analytics call run for every click, including after finish() has
        // been called.
        super.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Sets the home interface background,header nav bar ,
     * deal cards in the screen
     */
    private void setPhoneDisplayImages() {

        //setScaleType to FitXY is done to stretch the height of the image
        final int whichHomeScreen = TutorialUtil.getDrawableIdentifierByString("tutorial_deals_home");
        mViewPortBackground.setImageResource(whichHomeScreen);
        mViewPortBackground.setScaleType(ImageView.ScaleType.FIT_XY);

        // Drawable ids are looked up by resource name through TutorialUtil, not through R
        // constants.
        final int mTutorialHeader = TutorialUtil.getDrawableIdentifierByString("tutorial_nav_header");
        mHeaderNav.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTutorialHeader));
        mHeaderNav.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final int dealCard = TutorialUtil.getDrawableIdentifierByString("tutorial_get_deals_card");
        mDealCard.setImageResource(dealCard);
        final int fryDealCard = TutorialUtil.getDrawableIdentifierByString("tutorial_deal_fries");
        mFriesCard.setImageResource(fryDealCard);
        final int mcCafeCard = TutorialUtil.getDrawableIdentifierByString("tutorial_deals_mccafe");
        mMcCafeCard.setImageResource(mcCafeCard);
        // The McCafe card starts hidden and only appears when the fries-left step ends. Because
        // resumeAnimation calls this method again, a resume also hides it again.
        mMcCafeCard.setVisibility(View.INVISIBLE);
    }

    /**
     * Animation is created here
     */
    private void startAnimationForExistingUser() {
        // setupAnimation must run before the getters are used. The 1500 ms start offset delays the
        // first slide by 1.5 s after the screen opens.
        mExistingUserTutorialAnimation.setupAnimation();
        mExistingUserTutorialAnimation.getAllDealsCardLeft().setStartOffset(1500);
        mExistingUserTutorialAnimation.getFryDealLeft().setStartOffset(1500);
        mDealCard.startAnimation(mExistingUserTutorialAnimation.getAllDealsCardLeft());
        mFriesCard.startAnimation(mExistingUserTutorialAnimation.getFryDealLeft());
        // Listeners are attached right after startAnimation, and they still catch the first end,
        // because end callbacks arrive in later frames on the UI thread.
        setFriedDealLeftAnimation();
        setMccafeCardUpAnimation();
        setMccafeCardDownAnimation();
    }

    /**
     * Handling Mccafe card down animation end:
     * restarts the deal card and fries card left animation
     */
    private void setMccafeCardDownAnimation() {
        mExistingUserTutorialAnimation.getMccafeCardDown().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            //Not yet used
            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the last step of the loop. It hides McCafe, shows fries again and
                // restarts both left slides, so the cycle repeats until it is paused.
                if(!mCancelAnimation){
                    mMcCafeCard.setVisibility(View.INVISIBLE);
                    // Each offset is set again before every restart, so every step waits the same
                    // 1.5 s.
                    mExistingUserTutorialAnimation.getAllDealsCardLeft().setStartOffset(1500);
                    mExistingUserTutorialAnimation.getFryDealLeft().setStartOffset(1500);
                    mFriesCard.setVisibility(View.VISIBLE);
                    mDealCard.startAnimation(mExistingUserTutorialAnimation.getAllDealsCardLeft());
                    mFriesCard.startAnimation(mExistingUserTutorialAnimation.getFryDealLeft());
                }
            }
        });

    }

    /**
     * Handling Mccafe card up animation end:
     * starts the deal card and Mccafe card down animation
     */
    private void setMccafeCardUpAnimation() {
        mExistingUserTutorialAnimation.getMcCafeCardUp().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // After a pause, an end callback that still arrives does nothing, so the chain
                // stops here.
                if(!mCancelAnimation){
                    // The fries card is hidden while the deal card and McCafe card slide down
                    // together.
                    mFriesCard.setVisibility(View.INVISIBLE);
                    mExistingUserTutorialAnimation.getMccafeCardDown().setStartOffset(1500);
                    mExistingUserTutorialAnimation.getAllDealsDown().setStartOffset(1500);
                    mDealCard.setVisibility(View.VISIBLE);
                    mDealCard.startAnimation(mExistingUserTutorialAnimation.getAllDealsDown());
                    mMcCafeCard.startAnimation(mExistingUserTutorialAnimation.getMccafeCardDown());
                }
            }
        });
    }

    /**
     * Handling Fries card left animation
     * and Mccafe card up animation
     */
    private void setFriedDealLeftAnimation() {
        mExistingUserTutorialAnimation.getFryDealLeft().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                if(!mCancelAnimation){
                    // The deal card is hidden and McCafe is shown. The fries card then plays the
                    // deal-up animation, so fries and McCafe move up together.
                    mDealCard.setVisibility(View.INVISIBLE);
                    mExistingUserTutorialAnimation.getMcCafeCardUp().setStartOffset(1500);
                    mExistingUserTutorialAnimation.getDealCardUp().setStartOffset(1500);
                    mMcCafeCard.setVisibility(View.VISIBLE);
                    mFriesCard.startAnimation(mExistingUserTutorialAnimation.getDealCardUp());
                    mMcCafeCard.startAnimation(mExistingUserTutorialAnimation.getMcCafeCardUp());
                }
            }
        });
    }

    /**
     * Stops whatever animation is running on the three cards, then lets the holder cancel its own
     * animations as well. The header nav is never animated, so it is left alone.
     */
    private void cancelAllAnimations() {
        mDealCard.clearAnimation();
        mFriesCard.clearAnimation();
        mMcCafeCard.clearAnimation();
        mExistingUserTutorialAnimation.cancelAnimation();
    }

    private void setLongClickListener() {
        mLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // For example, the first press finds the flag true, so it sets cancel to true,
                // clears the cards and sets the flag to false. The second press resumes, clears
                // cancel and sets the flag back to true. The first new step has a 1.5 s offset, so
                // cancel is false before any end callback can run.
                if (mShouldPauseAnimations) {
                    mCancelAnimation = true;
                    cancelAllAnimations();
                    mShouldPauseAnimations = false;
                } else {
                    resumeAnimation();
                    mCancelAnimation = false;
                    mShouldPauseAnimations = true;
                }
                // Returning true consumes the long press, so no click is also delivered.
                return true;
            }
        });
    }
    private void resumeAnimation() {
        // A resume restarts from the first step with fresh images and listeners; it does not
        // continue from the point where it was paused.
        setPhoneDisplayImages();
        startAnimationForExistingUser();
    }
}
