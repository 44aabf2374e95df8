/*
 * Shows three tutorial pages in a ViewPager, with login and close buttons. On API 23 and above it
 * also asks for fine location permission on start. onCreate builds the fragment list, finds the
 * views, sets the click listeners and sets the adapter, which also installs the page-change and
 * accessibility listeners, and then requests the permission. mScreenFragments is shared by the
 * adapter, the page listener, the key handling and the TutorialActivityCallback methods.
 * instantiateItem writes the live fragment instances back into that list. With accessibility
 * settings on, a D-pad left or right press is swallowed on key-down and moves the pager one page
 * on key-up.
 */
package com.ralnotra.mcdcoreapp.tutorial.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.interfaces.TutorialActivityCallback;
import com.ralnotra.mcdcoreapp.common.interfaces.TutorialFragmentCallback;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.tutorial.fragment.TutorialFragmentFirst;
import com.ralnotra.mcdcoreapp.tutorial.fragment.TutorialFragmentSecond;
import com.ralnotra.mcdcoreapp.tutorial.fragment.TutorialFragmentThird;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TutorialPagerActivity extends BaseActivity implements TutorialActivityCallback {

    /**
     * With three pages, keeping two on each side means all three stay alive whichever page is
     * current. For example, from page 0, pages 1 and 2 are both kept.
     */
    public static final int OFFSCREEN_PAGE_LIMIT = 2;
    private static final String TAG = TutorialPagerActivity.class.getSimpleName();
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 116;
    private McDTextView mRegister, mLogin;
    private ViewPager mViewPager;
    private ImageView mClose;
    private String mTutorialDescription;
    /**
     * The order of the list is the page order. Entries may be replaced by instantiateItem with the
     * instances the pager actually holds.
     */
    private List<Fragment> mScreenFragments;

    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_tutorial;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.TUTORIAL_PAGER_ACTIVITY;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Must run before setAdapters, because the adapter reads this list.
        setTutorialScreens();
        initializeViews();
        setOnClickListeners();
        setAdapters();
        promptLocationRequest();
    }

    private void setTutorialScreens() {
        mScreenFragments = new ArrayList<>();
        final TutorialFragmentFirst tutorialFragmentFirst = new TutorialFragmentFirst();
        final TutorialFragmentSecond tutorialFragmentSecond = new TutorialFragmentSecond();
        final TutorialFragmentThird tutorialFragmentThird = new TutorialFragmentThird();
        mScreenFragments.add(tutorialFragmentFirst);
        mScreenFragments.add(tutorialFragmentSecond);
        mScreenFragments.add(tutorialFragmentThird);
    }

    private void initializeViews() {
        mRegister = (McDTextView) findViewById(R.id.register);
        mLogin = (McDTextView) findViewById(R.id.login);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mClose = (ImageView) findViewById(R.id.close);
        mViewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
    }

    private void setContentDescriptionForTutorials() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void onPageSelected(final int position) {
                AccessibilityUtil.sendFocusChangeEvent(mViewPager, 1000);
                // The description uses a 1-based page number and the total: selecting position 1
                // asks for (2, 3). Every page fragment must implement TutorialFragmentCallback, or
                // this cast fails.
                mTutorialDescription = ((TutorialFragmentCallback) mScreenFragments.get(position)).getPageContentDescription(position + 1, mScreenFragments.size());
                mViewPager.setContentDescription(mTutorialDescription);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i(TAG, "Un-used Method");

            }
        });
    }


    private void setOnClickListeners() {
        mLogin.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //After Login we show home screen
                AccountHelper.setPostLoginActivity(AppCoreConstants.ActivityType.HOME);
                final Intent loginIntent = new Intent(getApplicationContext(), MLoginActivity.class);
                loginIntent.putExtra("IS_NAVIGATION_FROM_TUTORIAL", true);
                startActivity(loginIntent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                final Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                // Clears the task so that Back from home does not reopen the tutorial.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Set the adapter and the listener
     */
    private void setAdapters() {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        mViewPager.setAdapter(new FragmentStatePagerAdapter(supportFragmentManager) {
            @Override
            public Fragment getItem(int i) {
                // The pager asks for an item only when it holds no instance for that position.
                return mScreenFragments.get(i);
            }

            @Override
            public int getCount() {
                return mScreenFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super may return a fragment restored from saved state instead of the one in the
                // list. Storing it back lets onLongPress and the description code reach the
                // fragment that is actually shown.
                final Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mScreenFragments.set(position, fragment);
                return fragment;
            }
        });
        // Both are installed once the adapter is in place.
        setContentDescriptionForTutorials();
        setAccessibilityDelegate();
    }

    @TargetApi(Build.VERSION_CODES.M)

    private void promptLocationRequest() {
        // Runtime permissions exist from API 23 (Marshmallow); the TargetApi annotation covers the
        // requestPermissions call.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if  (AccessibilityUtil.isAccessibilitySettingsEnabled()) {
            // Key-down events for left and right are consumed here. Their key-up events fall
            // through to setKeyEventCarousalTutorial and then to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                // Consuming the Dispatch Event will stop Talkback from sending the keyevent to the view
                return true;
            }
            setKeyEventCarousalTutorial(event);
        }
        return super.dispatchKeyEvent(event);
    }

    private void setKeyEventCarousalTutorial(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // 1 means next page (right) and 2 means previous page (left), as read by
                // changeCarousalIndex.
                changeCarousalIndex(1);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                changeCarousalIndex(2);
            }
        }
    }

    private void changeCarousalIndex(int dpadType) {
        switch (dpadType) {
            case 1:
                // The move is bounded to the list: at index 2 of 3, going right gives 3, which is
                // greater than 2, so nothing happens. At index 0, going left gives -1, so nothing
                // happens.
                int currentItemIndex = mViewPager.getCurrentItem() + 1;
                if (currentItemIndex <= mScreenFragments.size() -1 ) {
                    mViewPager.setCurrentItem(currentItemIndex);
                }
                break;
            case 2:
                currentItemIndex = mViewPager.getCurrentItem() - 1;
                if (currentItemIndex >= 0) {
                    mViewPager.setCurrentItem(currentItemIndex);
                }
                break;
        }
    }

    private void setAccessibilityDelegate() {
        mViewPager.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                // These branches only log. Every event is still passed on to the default delegate
                // behaviour.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    Log.e(TAG, "32768");
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED || event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    Log.e(TAG, "1");
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
    }

    @Override
    public void onLongPress(boolean isPause) {
        Fragment item;
        // The pause or resume goes to every page that implements the callback; null entries are
        // skipped.
        for (int i = 0; i < mScreenFragments.size(); i++) {
            item = mScreenFragments.get(i);
            if (item != null && item instanceof TutorialFragmentCallback) {
                ((TutorialFragmentCallback) item).pauseAnimation(isPause);
            }
        }
    }

    @Override
    public void onSetTextCompletion(boolean isCompleted) {
        // Sets the description for the first page (1 of the total), whichever page is current.
        // Nothing changes when isCompleted is false.
        if (isCompleted) {
            mTutorialDescription = ((TutorialFragmentCallback) mScreenFragments.get(0)).getPageContentDescription(1, mScreenFragments.size());
            mViewPager.setContentDescription(mTutorialDescription);
        }
    }
}
