/*
 * Builds the third tutorial page. It inflates the shared tutorial layout, fills in the header,
 * background and phone viewport images, and overlays a looping frame animation of QR scan images
 * on the viewport. initializeViews must run before setPhoneDisplayImages, because it attaches the
 * animation drawable that setPhoneDisplayImages reads back and casts. After the viewport's first
 * layout, its size is turned into margins that place the animation inside it. The animation starts
 * only when accessibility settings are off, and the pause and resume overrides stop or restart
 * that same drawable while recording the long-press state.
 */
package com.ralnotra.mcdcoreapp.tutorial.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.home.view.HomePaginationLinearLayout;
import com.ralnotra.mcdcoreapp.tutorial.util.TutorialUtil;
import com.ralnotra.mcduikit.widget.McDTextView;

/**
 * Third tutorial page, showing the QR code scan animation.
 */

public class TutorialFragmentThird extends TutorialBaseFragment {
    /**
     * Fractions of the viewport size used as margins for the QR animation. For a 1000 by 2000
     * pixel viewport they give 220 left and right, 1070 top and 360 bottom.
     */
    public static final double PAD_TOP_CONSTANT = 0.535;
    public static final double PAD_BOTTOM_CONSTANT = 0.18;
    public static final double PAD_SIDE_CONSTANT = 0.22;
    /**
     * Passed with PAGE_COUNT to the pagination view in setPhoneDisplayImages.
     */
    public static final int PAGE = 2;
    public static final int PAGE_COUNT = 3;
    /**
     * Viewport size captured on the first global layout pass; both stay zero until then.
     */
    private int mViewHeight;
    private int mViewWidth;
    private ImageView mViewPortBackground;
    private ImageView mBackground;
    private ImageView mQrAnimation;
    /**
     * The drawable that initQRAnimation attached as the QR view's background; pause and resume act
     * on this instance.
     */
    private AnimationDrawable mAnimationDrawable;
    private HomePaginationLinearLayout mHomePaginationLinearLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_tutorial_new_user, container, false);
        initializeViews();
        if (!AccessibilityUtil.isAccessibilitySettingsEnabled()) {
            setLongClickListener();
        }
        setPhoneDisplayView();
        setPhoneDisplayImages();
        return mLayout;
    }

    /**
     * Initializes the background animate codes
     */

    private void initQRAnimation() {
        // Each call builds a new looping drawable and decodes all eleven frame bitmaps again.
        final AnimationDrawable animationDrawable = TutorialUtil.getAnimationDrawable();
        mQrAnimation.setBackground(animationDrawable);
        // The start is posted to the view's queue, so it runs after the current work on the main
        // thread, and the accessibility check is repeated at that time.
        mQrAnimation.post(new Runnable() {
            @Override
            public void run() {
                if (!AccessibilityUtil.isAccessibilitySettingsEnabled()) {
                    animationDrawable.start();
                }
            }
        });
    }

    /**
     * This method initializes animations and viewtree observers
     */
    private void initializeViews() {
        mHeader = (McDTextView) mLayout.findViewById(R.id.tutorial_header);
        mSubHeader = (McDTextView) mLayout.findViewById(R.id.tutorial_sub_header);
        mViewPortBackground = (ImageView) mLayout.findViewById(R.id.tutorial_view_background);
        mBackground = (ImageView) mLayout.findViewById(R.id.tutorial_bg);
        mHomePaginationLinearLayout = (HomePaginationLinearLayout) mLayout.findViewById(R.id.card_pagination);
        mQrAnimation = (ImageView) mLayout.findViewById(R.id.tutorial_qr_animator);
        mQrAnimation.setVisibility(View.VISIBLE);
        // Width and height are zero before layout, so the margins are computed in a global layout
        // listener. It removes itself first, so later layout passes do not recompute them.
        mViewPortBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewPortBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mViewHeight = mViewPortBackground.getHeight();
                mViewWidth = mViewPortBackground.getWidth();
                setQrAnimationDimen();
            }
        });
        // Must stay after mQrAnimation is found and before setPhoneDisplayImages, which casts the
        // background set here.
        initQRAnimation();
    }

    private void setPhoneDisplayView() {
        mHeader.setText(R.string.tutorial_header_scan);
        mSubHeader.setText(R.string.tutorial_body_mccafe_redemption);
        // Image names come from the tutorial JSON asset; a key with no entry resolves to resource
        // id 0.
        int drawableIdentifierByString = TutorialUtil.getDrawableIdentifierByString(TutorialUtil.TUTORIAL_BG);
        mBackground.setBackgroundResource(drawableIdentifierByString);

        drawableIdentifierByString = TutorialUtil.getDrawableIdentifierByString(TutorialUtil.TUTORIAL_SCAN_MCCAFE);
        mViewPortBackground.setImageResource(drawableIdentifierByString);
        // FIT_XY stretches the image to the view's bounds, so margins taken as fractions of the
        // view size line up with the image.
        mViewPortBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        mViewPortBackground.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setPhoneDisplayImages() {
        // This cast holds only because initQRAnimation has already set an AnimationDrawable as the
        // background.
        mAnimationDrawable = (AnimationDrawable) mQrAnimation.getBackground();
        //QR Code animation should get start only if accessibility is disabled
        if (!AccessibilityUtil.isAccessibilitySettingsEnabled()) {
            mAnimationDrawable.start();
        }
        mHomePaginationLinearLayout.setPageCount(PAGE_COUNT);
        mHomePaginationLinearLayout.setPage(PAGE);
    }

    private void setQrAnimationDimen() {
        // The left margin is reused on the right, so the horizontal margins are equal on both
        // sides.
        int marginLeft = (int) (mViewWidth * PAD_SIDE_CONSTANT);
        int marginTop = (int) (mViewHeight * PAD_TOP_CONSTANT);
        int marginBottom = (int) (mViewHeight * PAD_BOTTOM_CONSTANT);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        layoutParams.setMargins(marginLeft, marginTop, marginLeft, marginBottom);
        mQrAnimation.setLayoutParams(layoutParams);
    }

    @Override
    protected void cancelAllAnimations() {
        mAnimationDrawable.stop();
    }

    @Override
    protected void resumeAnimation() {
        mAnimationDrawable.start();
    }

    @Override
    public void pauseAnimation(boolean start) {
        // A true argument stops the frame animation and records the long press; false restarts it
        // and clears the flag.
        if (start) {
            cancelAllAnimations();
            mLongPress = true;
        } else {
            resumeAnimation();
            mLongPress = false;
        }
    }

}
