/*
 * Every screen built on this base goes through one fixed start in onCreate. A view factory is
 * installed, the base layout is set with the subclass's content inflated into page_content_holder,
 * and then setPageView and initPageListeners let the subclass find and wire its views. The class
 * also keeps one notification bar per screen, shown into mPageContentHolder and taken down by
 * hideNotification or a timer, plus a static pending message that the next screen to resume shows
 * once. Navigation helpers resolve target screens through the activity factory and add slide
 * transitions, and fragment helpers commit into getFragmentContainerId().
 */
package com.ralnotra.mcdcoreapp.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.interfaces.INotificationClickListener;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.core.StoreCatalogObserver;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.mcduikit.widget.config.deeplink.DeepLinkRouterObject;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.sso.model.OfferInfo;

import java.util.ArrayList;

/**
 * Base of the app's screens: a page with the tool bar above the screen's content
 * ({@link #getContentPageLayoutId()}), fragments shown in {@link #getFragmentContainerId()}, the
 * in-app notification bar under the tool bar, and the screen-to-screen navigation.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Default time a non-persistent notification stays, in ms: 4000 is 4 seconds.
     */
    private static final int NOTIFICATION_TIME_MILLIS = 4000;
    /**
     * Request code used by launchRegistrationLandingPage when forResult is set; the landing
     * screen's answer reaches this screen's onActivityResult with 101.
     */
    private static final int REQUEST_CODE_LOGIN = 101;

    /**
     * A message that a finishing screen leaves for the screen that shows next.
     */
    private static String sPendingNotification;

    /**
     * Fetched through getInstance() when each screen object is constructed.
     */
    protected final DeepLinkRouterObject config = DeepLinkRouterObject.getInstance();

    /**
     * The tool bar views are looked up in setPageLayout and stay null when a layout lacks them,
     * which is why every tool bar helper checks for null first.
     */
    protected Toolbar mToolBar;
    protected McDTextView mToolbarTitle;
    protected ImageView mToolBarBack;
    protected View mToolbarBackLayout;
    protected RelativeLayout mToolbarTitleLayout;
    protected TextView mToolbarSubTitle;
    protected View mToolbarSubtitleLayout;
    protected McDTextView mToolbarManage;
    /**
     * Parent the notification bar is added to: page_content_holder of the base layout, or the
     * window's content view once a subclass sets a layout of its own.
     */
    protected ViewGroup mPageContentHolder;
    /**
     * Inflated lazily by initAppNotification and set back to null when the layout changes, so the
     * next notification inflates a new bar for the new parent.
     */
    protected FrameLayout mInAppNotification;
    /**
     * True from the moment the bar is added until hideNotification runs; read through
     * isNotificationShown.
     */
    protected boolean mNotificationStatus;
    /**
     * True only while hideNotification is removing the bar from its parent.
     */
    protected boolean mNotificationClosing;
    /**
     * Pending auto-hide task of the last non-persistent notification; hideNotification cancels it.
     */
    protected Runnable mAppNotificationRunnable;
    /**
     * Read from the NAVIGATION_FROM_HOME extra in onCreate and passed on by
     * modifyIntentForFragment and launchOrderActivity.
     */
    protected boolean mNavigationFromHome;
    protected boolean mNavigationFromEmployee;
    protected boolean mSkipPopup;
    protected boolean mAutoLoginError;
    protected String mAutoLoginErrorMsg;
    protected boolean mLoggedInStatus;
    /**
     * The font scale the screen was created with.
     */
    protected float mOldFontScale;
    public boolean isDeliveryPay;

    /**
     * Set in onCreate and onResume and cleared in onPause; isActivityForeground reports it.
     */
    private boolean mActivityForeground;
    /**
     * Only stored and returned here; showMessageInPreviousFragment sets it to true.
     */
    private boolean mShowNotificationValue;
    private INotificationClickListener mNotificationClickListener;
    private View mErrorView;
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that builds
     * the activity, and every hide timer of this screen runs there.
     */
    private final Handler mNotificationHandler = new Handler();

    /**
     * The layout shown under the tool bar.
     */
    protected abstract int getContentPageLayoutId();

    /**
     * The view in which {@link #replaceFragment} and {@link #addFragment} show fragments.
     */
    protected abstract int getFragmentContainerId();

    public abstract AppCoreConstants.NavigationActivity getNavigationActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate: a LayoutInflater accepts only one factory (a second
        // setFactory2 throws), and AppCompatActivity's onCreate installs its own only when none is
        // set yet.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new SupportViewFactory());
        super.onCreate(savedInstanceState);
        // in the foreground from its creation until it is paused: an answer that comes while the
        // screen is being created (a cached one, given at once) still fills it
        mActivityForeground = true;
        mOldFontScale = getResources().getConfiguration().fontScale;
        // Without an intent the flag keeps its default of false.
        if (getIntent() != null) {
            mNavigationFromHome = getIntent().getBooleanExtra("NAVIGATION_FROM_HOME", false);
        }
        // The order matters, because setPageView and initPageListeners look up and wire views that
        // exist only after setPageLayout has inflated the page.
        setPageLayout();
        setPageView();
        initPageListeners();
    }

    /**
     * Sets the page: the base layout with the tool bar, and the screen's content layout in it.
     */
    protected void setPageLayout() {
        // The base layout passes through the setContentView override without resetting the content
        // holder or the notification bar.
        setContentView(R.layout.activity_mcd_base);
        mPageContentHolder = (ViewGroup) findViewById(R.id.page_content_holder);
        int contentLayout = getContentPageLayoutId();
        // A subclass that returns 0 gets the base page with the tool bar and nothing inside the
        // holder.
        if (contentLayout != 0) {
            getLayoutInflater().inflate(contentLayout, mPageContentHolder, true);
        }
        mToolBar = (Toolbar) findViewById(R.id.tool_bar);
        mToolbarTitle = (McDTextView) findViewById(R.id.tool_bar_title);
        mToolBarBack = (ImageView) findViewById(R.id.tool_bar_back);
        mToolbarBackLayout = findViewById(R.id.tool_bar_back_layout);
        mToolbarTitleLayout = findViewById(R.id.tool_bar_title_layout);
        mToolbarSubTitle = (TextView) findViewById(R.id.tool_bar_subtitle);
        mToolbarSubtitleLayout = findViewById(R.id.tool_bar_subtitle_layout);
        mToolbarManage = (McDTextView) findViewById(R.id.tool_bar_manage_text);
        if (mToolbarBackLayout != null) {
            // The back area goes through onBackPressed, so a subclass that overrides back handling
            // also handles this tap.
            mToolbarBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Finds the screen's own views; called after {@link #setPageLayout()}.
     */
    protected void setPageView() {
    }

    /**
     * Sets the listeners of the page; called after {@link #setPageView()}.
     */
    protected void initPageListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that comes back to the front shows any message a finished screen left in
        // sPendingNotification.
        mActivityForeground = true;
        checkForInAppNotification();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so fragments paused inside it already see the screen as in
        // the background.
        mActivityForeground = false;
        super.onPause();
    }

    public boolean isActivityForeground() {
        return mActivityForeground;
    }

    // ---- tool bar

    public void showToolBarBackBtn() {
        if (mToolBarBack != null) {
            mToolBarBack.setVisibility(View.VISIBLE);
        }
        if (mToolbarBackLayout != null) {
            mToolbarBackLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolBarBackBtn() {
        if (mToolBarBack != null) {
            mToolBarBack.setVisibility(View.GONE);
        }
        if (mToolbarBackLayout != null) {
            mToolbarBackLayout.setVisibility(View.GONE);
        }
    }

    public void setBackIcon() {
        // Sets the default back drawable but does not make the button visible.
        setBackIcon(R.drawable.back);
    }

    /** Shows the back button, which runs the listener instead of going back. */
    public void setBackIcon(View.OnClickListener listener) {
        showToolBarBackBtn();
        if (mToolBarBack != null) {
            mToolBarBack.setOnClickListener(listener);
        }
    }

    public void setBackIcon(int drawableId) {
        if (mToolBarBack != null) {
            mToolBarBack.setImageResource(drawableId);
        }
    }

    public void showToolBarTitle(String title) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
            mToolbarTitle.setVisibility(View.VISIBLE);
        }
        if (mToolbarSubtitleLayout != null) {
            mToolbarSubtitleLayout.setVisibility(View.GONE);
        }
    }

    public void showToolBarTitle(@StringRes int title) {
        showToolBarTitle(getString(title));
    }

    public void showToolBarTitle(@StringRes int title, @StringRes int subTitle) {
        showToolBarTitle(getString(title));
        // showToolBarTitle has just hidden the subtitle, so this step shows it again with the new
        // text.
        if (mToolbarSubTitle != null && mToolbarSubtitleLayout != null) {
            mToolbarSubTitle.setText(getString(subTitle));
            mToolbarSubtitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the title; with showBack the back button shows too, else it is hidden.
     */
    public void setToolBarTitle(@StringRes int title, boolean showBack) {
        showToolBarTitle(title);
        if (showBack) {
            showToolBarBackBtn();
        } else {
            hideToolBarBackBtn();
        }
    }

    /**
     * Sets the title text; with showBack the back button shows too, else it is hidden.
     */
    public void setToolBarTitle(String title, boolean showBack) {
        showToolBarTitle(title);
        if (showBack) {
            showToolBarBackBtn();
        } else {
            hideToolBarBackBtn();
        }
    }

    public void hideToolBarTitle() {
        if (mToolbarTitle != null) {
            mToolbarTitle.setVisibility(View.GONE);
        }
    }

    public void hideToolBar() {
        if (mToolBar != null) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    public void setToolBarBackground() {
        if (mToolBar != null) {
            mToolBar.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Shows the tool bar's action text at its right, with its listener and text color.
     */
    public void showToolbarManage(String text, View.OnClickListener listener, int textColor) {
        if (mToolbarManage != null) {
            mToolbarManage.setText(text);
            mToolbarManage.setTextColor(textColor);
            mToolbarManage.setOnClickListener(listener);
            mToolbarManage.setVisibility(View.VISIBLE);
        }
    }

    /** The same in the tool bar's own text color. */
    public void showToolbarManage(String text, View.OnClickListener listener) {
        // Leaves the text color as it was, including a color set by an earlier call to the
        // three-argument version.
        if (mToolbarManage != null) {
            mToolbarManage.setText(text);
            mToolbarManage.setOnClickListener(listener);
            mToolbarManage.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolbarManage() {
        if (mToolbarManage != null) {
            mToolbarManage.setVisibility(View.GONE);
        }
    }

    // ---- fragments

    public void replaceFragment(Fragment fragment, String backStackTag, int enter, int exit, int popEnter, int popExit) {
        // The back-stack name doubles as the fragment's tag here, since the tag passed on is null.
        replaceFragment(fragment, null, backStackTag, enter, exit, popEnter, popExit);
    }

    /** The same for a framework fragment (animator animations), on the framework fragment manager. */
    public void replaceFragment(android.app.Fragment fragment, String backStackTag, int enter, int exit, int popEnter, int popExit) {
        if (isFinishing()) {
            return;
        }
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        // Uses the framework manager, which is separate from the support manager the other helpers
        // use, so this fragment is not on the support back stack.
        transaction.replace(getFragmentContainerId(), fragment, backStackTag);
        // With a null name the replacement is final, and back does not bring the previous fragment
        // back.
        if (backStackTag != null) {
            transaction.addToBackStack(backStackTag);
        }
        // commitAllowingStateLoss does not throw after the state has been saved, but such a change
        // can be lost when the screen is restored; the other fragment helpers commit the same way.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment in the fragment container, under the given tag; with a back-stack name
     * the change goes onto the back stack.
     */
    public void replaceFragment(Fragment fragment, String tag, String backStackTag, int enter, int exit, int popEnter, int popExit) {
        if (isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        // The tag falls back to the back-stack name; for example, replaceFragment(f, null,
        // "details", ...) tags the fragment "details".
        transaction.replace(getFragmentContainerId(), fragment, tag != null ? tag : backStackTag);
        if (backStackTag != null) {
            transaction.addToBackStack(backStackTag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts the fragment over the current one (which stays, hidden) and onto the back stack.
     */
    public void addFragment(Fragment fragment, Fragment current, String backStackTag, int enter, int exit, int popEnter, int popExit) {
        if (isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        transaction.add(getFragmentContainerId(), fragment, backStackTag);
        if (current != null) {
            // The current fragment is hidden, not removed, so it keeps its view and state; popping
            // the back stack reverses the hide and shows it again.
            transaction.hide(current);
        }
        // Always goes onto the back stack, even with a null name.
        transaction.addToBackStack(backStackTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment over the screen's content under the tag, onto the back stack under the
     * back-stack name.
     */
    public void addNewFragment(Fragment fragment, String tag, String backStackTag, int enter, int exit, int popEnter, int popExit) {
        if (isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        // Nothing is hidden here, so the fragment below stays visible under the new one.
        transaction.add(getFragmentContainerId(), fragment, tag);
        transaction.addToBackStack(backStackTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * A screen that sets a layout of its own over the base page (after {@link #onCreate}) shows its
     * notifications at the top of that layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The base layout set in setPageLayout skips this branch; any other layout replaces the
        // base page, so the holder and the bar are reset.
        if (layoutResID != R.layout.activity_mcd_base) {
            // Runs before the holder changes, so the bar is taken out of the old holder it was
            // added to.
            removeInAppNotificationView();
            mPageContentHolder = (ViewGroup) findViewById(android.R.id.content);
            // Dropping the bar makes the next notification inflate a new one with layout
            // parameters for the new holder.
            mInAppNotification = null;
        }
    }

    // ---- in-app notification

    /**
     * Inflates the notification bar; subclasses may place it elsewhere.
     */
    protected void initAppNotificationLayout() {
        // The holder serves only as the parent for layout parameters (attachToRoot is false);
        // showErrorNotification adds the bar itself.
        mInAppNotification = (FrameLayout) getLayoutInflater().inflate(R.layout.application_notification, mPageContentHolder, false);
    }

    public void initAppNotification() {
        // Inflates once per layout, and later calls reuse the same bar.
        if (mInAppNotification == null) {
            initAppNotificationLayout();
        }
    }

    protected void removeInAppNotificationView() {
        // A bar that is not a child of this holder is left alone by removeView.
        if (mPageContentHolder != null && mInAppNotification != null) {
            mPageContentHolder.removeView(mInAppNotification);
        }
    }

    public void showErrorNotification(@StringRes int message, boolean persistent, boolean isError) {
        showErrorNotification(getString(message), persistent, isError);
    }

    public void showErrorNotification(String message, Boolean persistent, Boolean isError) {
        // Both values are unboxed, so neither may be null.
        showErrorNotification(message, persistent.booleanValue(), isError.booleanValue());
    }

    public void showErrorNotification(String message, boolean persistent, boolean isError) {
        showErrorNotification(message, persistent, isError, NOTIFICATION_TIME_MILLIS);
    }

    /**
     * Shows the message in the notification bar under the tool bar, in the error style or the
     * information style; unless persistent it hides after the given time.
     */
    public void showErrorNotification(String message, boolean persistent, boolean isError, int durationMillis) {
        // A null or empty message, or a finishing screen, shows nothing and leaves any current bar
        // as it is.
        if (TextUtils.isEmpty(message) || isFinishing()) {
            return;
        }
        initAppNotification();
        ViewGroup holder = mPageContentHolder;
        if (holder == null) {
            // Without a holder there is nowhere to add the bar.
            return;
        }
        // Any bar already shown comes down first, together with its timer: addView would throw for
        // a view that still has a parent, and an old timer would hide the new message early.
        hideNotification();
        TextView text = (TextView) mInAppNotification.findViewById(R.id.notification_text);
        text.setText(message);
        mInAppNotification.setBackgroundResource(isError ? R.color.notification_error : R.color.notification_info);
        mInAppNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap runs the listener set by setNotificationClickListener, if there is one,
                // and then always closes the bar.
                if (mNotificationClickListener != null) {
                    mNotificationClickListener.onClick(v);
                }
                hideNotification();
            }
        });
        holder.addView(mInAppNotification);
        mNotificationStatus = true;
        // A persistent bar gets no timer and stays until hideNotification runs, for example from a
        // tap; otherwise showErrorNotification("x", false, true) hides after the default 4000 ms.
        if (!persistent) {
            mAppNotificationRunnable = new Runnable() {
                @Override
                public void run() {
                    hideNotification();
                }
            };
            mNotificationHandler.postDelayed(mAppNotificationRunnable, durationMillis);
        }
    }

    public void hideNotification() {
        if (mInAppNotification != null) {
            // Does nothing before the bar was first inflated; with the bar inflated but not shown,
            // removeView finds no child and only the flags are reset.
            if (mAppNotificationRunnable != null) {
                mNotificationHandler.removeCallbacks(mAppNotificationRunnable);
            }
            mNotificationClosing = true;
            removeInAppNotificationView();
            mNotificationClosing = false;
            mNotificationStatus = false;
        }
    }

    public boolean isNotificationShown() {
        return mNotificationStatus;
    }

    public void setNotificationClickListener(INotificationClickListener listener) {
        mNotificationClickListener = listener;
    }

    /**
     * Shows the message now and keeps it through the next pause of the fragment (see
     * {@link #getShowNotificationValue()}), so that it stays on the fragment shown next.
     */
    public void showMessageInPreviousFragment(String message, boolean persistent, boolean isError) {
        showErrorNotification(message, persistent, isError);
        // The flag is set after the message is shown, and only setShowNotificationValue changes it
        // back.
        setShowNotificationValue(true);
    }

    /**
     * Leaves the message for the screen that resumes next (see {@link #checkForInAppNotification()}).
     */
    public void setMessageNotification(FragmentActivity activity, String message) {
        // Static and shared by all screens, so a second call before any screen resumes replaces
        // the first message, and only the last one is shown.
        sPendingNotification = message;
    }

    public void setMessageNotification(FragmentActivity activity, @StringRes int message) {
        // The string is resolved from the given activity's resources at the time of the call.
        setMessageNotification(activity, activity.getString(message));
    }

    /**
     * Shows the message that a finished screen left, once.
     */
    public void checkForInAppNotification() {
        String message = sPendingNotification;
        if (message != null) {
            // Cleared before showing, so only one screen ever gets it, even when a finishing
            // screen skips the showing.
            sPendingNotification = null;
            // Shown in the information style, not persistent, for the default 4 seconds.
            showErrorNotification(message, false, false);
        }
    }

    public boolean getShowNotificationValue() {
        return mShowNotificationValue;
    }

    public void setShowNotificationValue(boolean showNotification) {
        mShowNotificationValue = showNotification;
    }

    // ---- field errors

    /**
     * The one error line of the screen (layout error_view), moved from field to field.
     */
    public View getErrorView() {
        if (mErrorView == null) {
            // Inflated with no parent, so the layout_ attributes of the error_view root are not
            // applied; every call returns the same view.
            mErrorView = getLayoutInflater().inflate(R.layout.error_view, null, false);
        }
        return mErrorView;
    }

    /**
     * Marks the field as wrong and shows the message in its error line.
     */
    public void showError(McDEditText editText, LinearLayout errorLayout, String message) {
        ((View) editText.getParent()).setBackgroundResource(R.drawable.input_bg_error);
        // Without the text view the message is not set, but the error line still becomes visible.
        McDTextView errorText = (McDTextView) errorLayout.findViewById(R.id.mcd_error_text);
        if (errorText != null) {
            errorText.setText(message);
        }
        errorLayout.setVisibility(View.VISIBLE);
        // Focus moves to the wrong field so the user lands on it.
        editText.requestFocus();
    }

    /**
     * Marks the field as wrong (unless the caller draws the error itself) and shows the message
     * as its error.
     */
    public void showError(McDEditText editText, String message, boolean customErrorResolver) {
        // With a custom resolver the field's parent keeps its background, and only setError is
        // applied.
        if (!customErrorResolver) {
            ((View) editText.getParent()).setBackgroundResource(R.drawable.input_bg_error);
        }
        editText.setError(message);
        editText.requestFocus();
    }

    /**
     * Undoes the first showError: the field's parent gets its normal background back and the error
     * line is hidden.
     */
    public void resetErrorInLayout(McDEditText editText, LinearLayout errorLayout) {
        ((View) editText.getParent()).setBackgroundResource(R.drawable.input_bg);
        errorLayout.setVisibility(View.GONE);
    }

    // ---- navigation

    public void launchActivityWithAnimation(Intent intent) {
        startActivity(intent);
        // overridePendingTransition has to follow startActivity directly to apply to that
        // transition; the same holds for finish in animTopFinish.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void launchActivityWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void launchActivityWithTopBottomAnimation(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    public void launchActivityWithTopBottomAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    /**
     * Closes the screen sliding it down (the way it came with the top-bottom animation).
     */
    public void animTopFinish() {
        finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    private Class<?> screen(AppCoreConstants.NavigationActivity navigationActivity) {
        // Target screens come from the activity factory, so the navigation helpers here name no
        // concrete screen class.
        return DataSourceHelperModel.getActivityFactory().getClass(navigationActivity);
    }

    /**
     * Opens the home screen over the others (clearing those above it).
     */
    public void launchHomeScreenActivity() {
        Intent intent = new Intent(this, screen(AppCoreConstants.NavigationActivity.HOME));
        // With the home screen already in the task, CLEAR_TOP finishes the screens above it, and
        // SINGLE_TOP hands the intent to the existing home through onNewIntent instead of making a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchActivityWithAnimation(intent);
    }

    /**
     * Opens the home screen as a new task, with no animation and no result.
     */
    public void launchHomeScreenActivityWithoutResult() {
        Intent intent = new Intent(this, screen(AppCoreConstants.NavigationActivity.HOME));
        // CLEAR_TASK with NEW_TASK finishes every screen of the task, so home becomes the only
        // screen; no transition override is applied.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Opens the customer's cards on the tab of the card type (0 product coupons, 1 cash coupons,
     * 2 equity cards, 3 point cards).
     */
    public void launchMyCardActivity(int cardType) {
        Intent intent = new Intent(this, screen(AppCoreConstants.NavigationActivity.MY_CARD));
        intent.putExtra(AppCoreConstants.MY_CARD, cardType);
        launchActivityWithAnimation(intent);
    }

    /**
     * Opens the card detail of the offer (for delivery or pickup), from the order summary or not.
     */
    public void launchMyCardActivity(OfferInfo offer, boolean isDelivery, boolean fromSummary) {
        Intent intent = new Intent(this, screen(AppCoreConstants.NavigationActivity.MY_CARD));
        // The cast picks the Parcelable overload of putExtra, so an OfferInfo that is not
        // Parcelable fails here with ClassCastException.
        intent.putExtra("Offer_info", (Parcelable) offer);
        intent.putExtra("is_delivery", isDelivery);
        intent.putExtra("offer_from_summary", fromSummary);
        launchActivityWithAnimation(intent);
    }

    /** Opens the signed-in customer's account details. */
    public void launchAccountDetail() {
        launchActivityWithAnimation(new Intent(this, screen(AppCoreConstants.NavigationActivity.ACCOUNT_DETAIL)));
    }

    /** Opens the deal's details (the deals screen), for delivery or pickup, from the menu or not. */
    public void launchOfferDetail(OfferInfo offer, boolean isDelivery, boolean fromMenu) {
        Intent intent = new Intent(this, screen(AppCoreConstants.NavigationActivity.DEALS));
        intent.putExtra("Offer_info", (Parcelable) offer);
        intent.putExtra("is_delivery", isDelivery);
        intent.putExtra("offer_from_summary", fromMenu);
        launchActivityWithAnimation(intent);
    }

    public void launchNativeActivity(String url) {
        launchNativeActivity(url, AppCoreConstants.NativeType.GENERAL);
    }

    /**
     * Opens the in-app web screen on the URL.
     */
    public void launchNativeActivity(String url, AppCoreConstants.NativeType nativeType) {
        Intent intent = new Intent(this, screen(AppCoreConstants.NavigationActivity.NATIVE_WEB));
        intent.putExtra("NATIVE_URL", url);
        // The enum goes in as a Serializable extra.
        intent.putExtra("NATIVE_TYPE", nativeType);
        launchActivityWithAnimation(intent);
    }

    /**
     * Opens the sign-in / registration landing screen with the given intent flags; with
     * forResult its answer comes back to this screen.
     */
    public void launchRegistrationLandingPage(int flags, boolean forResult) {
        Intent intent = new Intent(this, screen(AppCoreConstants.NavigationActivity.REGISTRATION_LANDING));
        intent.addFlags(flags);
        if (forResult) {
            launchActivityWithTopBottomAnimation(intent, REQUEST_CODE_LOGIN);
        } else {
            launchActivityWithTopBottomAnimation(intent);
        }
    }

    /**
     * Hands this screen's navigation extras on to the intent of the screen opened next.
     */
    public Intent modifyIntentForFragment(Intent intent) {
        // Returns the same intent it was given, so the call can wrap a new Intent inline.
        intent.putExtra("NAVIGATION_FROM_HOME", mNavigationFromHome);
        intent.putExtra("NAVIGATION_FROM_EMPLOYEE", mNavigationFromEmployee);
        intent.putExtra("SKIP_POPUP", mSkipPopup);
        return intent;
    }

    public void launchOrderActivity(boolean isFromGating, int reorderDataId, boolean isFromFavorite) {
        // The shorter forms default to no added product and no confirm dialog, and the forms
        // without a data id pass -1 and not-from-favorites.
        launchOrderActivity(isFromGating, false, false, reorderDataId, isFromFavorite, null);
    }

    public void launchOrderActivity(boolean isFromGating, int reorderDataId, boolean isFromFavorite, AppCoreConstants.OrderType orderType) {
        launchOrderActivity(isFromGating, false, false, reorderDataId, isFromFavorite, orderType);
    }

    public void launchOrderActivity(boolean isFromGating, boolean isAddProduct, AppCoreConstants.OrderType orderType) {
        launchOrderActivity(isFromGating, isAddProduct, false, -1, false, orderType);
    }

    public void launchOrderActivity(boolean isFromGating, boolean isAddProduct, boolean showConfirmDialog, AppCoreConstants.OrderType orderType) {
        launchOrderActivity(isFromGating, isAddProduct, showConfirmDialog, -1, false, orderType);
    }

    /**
     * Opens the order screen: the products to order again are the list kept under the data id
     * (-1: none); the order type (pickup or delivery, null: unchanged) is set on the current
     * order there. A delivery order's screen is opened for a result (DELIVERY_LOADING_MENU): where
     * it has no address yet, the address chosen in its place comes back to this screen.
     */
    public void launchOrderActivity(boolean isFromGating, boolean isAddProduct, boolean showConfirmDialog,
                                    int reorderDataId, boolean isFromFavorite, AppCoreConstants.OrderType orderType) {
        Intent intent = new Intent(this, screen(AppCoreConstants.NavigationActivity.ORDER));
        intent.putExtra("IS_FROM_GATING", isFromGating);
        intent.putExtra("IS_ADD_PRODUCT", isAddProduct);
        intent.putExtra("SHOW_CONFIRM_DIALOG", showConfirmDialog);
        intent.putExtra("REORDER_ID", reorderDataId);
        intent.putExtra("IS_FROM_FAVORITE", isFromFavorite);
        intent.putExtra("delivery_or_pickup", orderType);
        intent.putExtra("NAVIGATION_FROM_HOME", mNavigationFromHome);
        // CLEAR_TOP closes any screens above an order screen that is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // For example, DELIVERY starts the order screen for the DELIVERY_LOADING_MENU result,
        // while PICKUP or null start it with no result.
        if (orderType == AppCoreConstants.OrderType.DELIVERY) {
            launchActivityWithAnimation(intent, AppCoreConstants.DELIVERY_LOADING_MENU);
        } else {
            launchActivityWithAnimation(intent);
        }
    }

    /**
     * After a deal was added to the current order: opens the order screen to add products, where
     * the deal's products (already in the order) show in the basket.
     */
    public void startAddOffersActivity(ArrayList<? extends Parcelable> offerProducts, Integer offerId) {
        launchOrderActivity(false, true, null);
    }

    /**
     * Makes the store the current store and answers once its catalog is downloaded: the store's
     * id (as text) when it is, null with an error when it could not be.
     */
    public void updateStoreCatalog(final Store store, final FragmentActivity activity, final AsyncListener listener) {
        CustomerModule customerModule = ModuleManager.getModule(CustomerModule.NAME);
        // the download starts first, so that the observer waits for it (a sync in progress) instead of answering "not there"
        customerModule.setCurrentStore(store, true);
        StoreCatalogObserver.checkCatalogDownloadStatus(activity, activity.getClass(), new AsyncListener<Boolean>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Boolean downloaded, AsyncToken token, AsyncException exception) {
                // With no listener the store is still made current; only the answer is dropped.
                if (listener == null) {
                    return;
                }
                // Boolean.TRUE.equals treats a null answer like false, so it is reported as a
                // failure.
                if (Boolean.TRUE.equals(downloaded)) {
                    // For example, a store with id 1234 gives the listener "1234" and no
                    // exception.
                    listener.onResponse(String.valueOf(store.getStoreId()), token, null);
                } else {
                    // The observer's own exception is passed on; without one, a generic error is
                    // made from error_generic.
                    listener.onResponse(null, token, exception != null ? exception : new AsyncException(getString(R.string.error_generic)));
                }
            }
        });
    }

    /** The screens that listen to their own views' clicks override this. */
    @Override
    public void onClick(View v) {
    }

    /**
     * The program holds both generations of the support library, and their shared layouts (the
     * decor's abc_* layouts) name the newer generation's views; this screen's support library casts
     * them to its own. The views of those layouts are made as the support library's equivalents, and
     * every other view as the support library's view factory makes it.
     */
    private final class SupportViewFactory implements LayoutInflater.Factory2 {
        private static final String NEWER_APPCOMPAT = "androidx.appcompat.";
        private static final String SUPPORT_APPCOMPAT = "android.support.v7.";

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Only names under the newer appcompat package are mapped; for example,
            // androidx.appcompat.widget.Toolbar becomes android.support.v7.widget.Toolbar.
            if (name.startsWith(NEWER_APPCOMPAT)) {
                String supportName = SUPPORT_APPCOMPAT + name.substring(NEWER_APPCOMPAT.length());
                try {
                    // cloneInContext gives the view the context it is inflated in, theme included,
                    // and the null prefix makes createView take supportName as the full class
                    // name.
                    return getLayoutInflater().cloneInContext(context).createView(supportName, null, attrs);
                } catch (ClassNotFoundException e) {
                    // Returning null lets the LayoutInflater fall back to its own handling of the
                    // name.
                    return null;
                }
            }
            // Every other name goes to the AppCompat delegate, which makes the AppCompat versions
            // of platform widgets, such as AppCompatTextView for a TextView, as its own factory
            // would.
            return getDelegate().createView(parent, name, context, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // The older callback without a parent goes through the same mapping.
            return onCreateView(null, name, context, attrs);
        }
    }
}
