/*
 * Tracks the app's activities and whether the app is in the foreground, as callbacks the framework
 * invokes for every activity. Created activities are kept as weak references in creation order, so
 * the last entry acts as the stack top, and destroyed ones are removed. A counter of
 * started-but-not-stopped activities detects the app entering the foreground (count reaches 1) and
 * leaving it (count reaches 0); each transition triggers app-wide work and posts an event. The
 * remaining public methods read or finish activities from that shared list by name, index or
 * count.
 */
package com.elrotia.library.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.R;
import com.elrotia.library.event.AppStartEvent;
import com.elrotia.library.event.AppStopEvent;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.ui.fragment.OtherAppFragment;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.LogUtil;

import app.api.AppConfig;
import app.api.PortalApi;
import app.download.WidgetCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

public class McdLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    public static final String LOG_TAG = McdLifecycleCallback.class.getSimpleName();

    /**
     * Holds the instance created by getInstance; the constructor is public, so other instances can
     * still be made and would keep separate state.
     */
    public static McdLifecycleCallback mInstance = null;

    /**
     * Oldest activity at index 0, newest at the end. Weak references keep the list from holding
     * activities alive, so a referent can read as null. The list is only pruned in
     * onActivityDestroyed and finishAllActivity.
     */
    public ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped. During a normal
     * switch the new activity starts before the old one stops, so the count goes 1, 2, 1 and never
     * hits 0.
     */
    public int mFinalCount = 0;

    /**
     * 保存需要finish的activity顺序
     */
    public static ArrayList<String> menuList = new ArrayList<>(Arrays.asList("ProductCoffeeListActivity", "ProductDkListActivity",
            "ProductFcListActivity", "ProductGroupListActivity", "ProductMdsListActivity"));

    public McdLifecycleCallback() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static McdLifecycleCallback getInstance() {
        if (mInstance == null) {
            mInstance = new McdLifecycleCallback();
        }
        return mInstance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Added before the check below so the new activity is already the top entry.
        activityRefs.add(new WeakReference<Activity>(activity));
        // A non-zero count means another activity is already started. The very first activity of a
        // launch, seen at count 0, therefore never gets the fragment here.
        if (mFinalCount != 0) {
            if (activity instanceof FragmentActivity && AppConfig.otherAppInfo != null && AppConfig.otherAppInfo.getShowButton()) {
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                // The tag lookup stops a second fragment from being added, for example when
                // fragments are restored on recreation.
                Fragment fragment = fragmentManager.findFragmentByTag("OTHERA_APP");;
                if (fragment == null) {
                    fragment = new OtherAppFragment();
                    // commitNow attaches the fragment synchronously; the state-loss variant avoids
                    // an exception if state has already been saved.
                    fragmentManager.beginTransaction().add(fragment, "OTHERA_APP").commitNowAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Searches from the top, because destroyed activities are usually recent. Only the first
        // match is removed. A cleared reference returns null and never equals the non-null
        // activity.
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            Activity otherActivity = activityRefs.get(i).get();
            if (otherActivity == activity) {
                activityRefs.remove(i);
                break;
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mFinalCount++;
        LogUtil.i(LOG_TAG, "app " + mFinalCount + " start");
        // 如果mFinalCount ==1，说明是从后台到前台
        if (mFinalCount == 1) {
            // The application context is used so the callback does not hold this activity.
            Context appContext = activity.getApplicationContext();
            // The widget request is only sent once the privacy flag is set. The provider start and
            // the event below happen regardless.
            if (AppConfig.newPrivacyAgreed) {
                Observable call = HttpManager.Companion.getInstance().getService(PortalApi.class).getUserWidget(null);
                APISubscriber subscriber = new APISubscriber<>(new WidgetCallback(appContext));
                HttpManager.Companion.getInstance().toSubscribe(call, subscriber);
            }
            AppInfoOperateProvider.getInstance().start();

            EventBus.getDefault().post(new AppStartEvent(activity.getClass().getSimpleName()));
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The decrement happens for every activity, including ones excluded below, so the count
        // stays balanced with onActivityStarted.
        mFinalCount--;
        LogUtil.i(LOG_TAG, "app " + mFinalCount + " stop");
        // 如果mFinalCount ==0，说明是前台到后台
        if (!AppConfig.pendingUpdate &&
                !"com.unity3d.player.UnityPlayerActivity".equals(activity.getLocalClassName())) {
            // When pendingUpdate is set, or the stopping activity is the Unity player activity,
            // reaching zero does nothing, and nothing later replays it. Example: with one visible
            // activity, the count is 1; pressing home stops it, the count becomes 0, and the
            // toast, provider stop, event and listener all fire.
            if (mFinalCount == 0) {
                AppConfig.locationUpdated = true;
                DialogUtil.showShortPromptToast(activity, R.string.press_home);
                AppInfoOperateProvider.getInstance().stop();

                EventBus.getDefault().post(new AppStopEvent());

                if (mAppBackgroundListener != null) {
                    mAppBackgroundListener.onAppBackground();
                }
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    /**
     * 关闭所有的activity
     */
    public void finishAllActivity() {
        // Each live activity is only asked to finish. The list is then cleared at once, so the
        // later destroy callbacks find nothing to remove.
        if (activityRefs != null && activityRefs.size() != 0) {
            for (WeakReference<Activity> activityRef : activityRefs) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().finish();
                }
            }
            activityRefs.clear();
        }
    }

    /**
     * 通过name关闭activity
     */
    public void closeTargetActivity(String activityName) {
        if (activityRefs != null && activityRefs.size() != 0) {
            // Finishes every entry with that simple name, not only the nearest. Entries stay in
            // the list until each activity is destroyed.
            for (int i = activityRefs.size() - 1; i >= 0; i--) {
                if (activityRefs.get(i) != null && activityRefs.get(i).get() != null &&
                        activityName.equals(activityRefs.get(i).get().getClass().getSimpleName())) {
                    activityRefs.get(i).get().finish();
                }
            }
        }
    }

    /**
     * 关闭指定坐标范围的activity, 坐标从0开始, 包含indexL和indexR
     *
     * @param indexL
     * @param indexR
     */
    public void closeActivityRange(int indexL, int indexR) {
        // Indexes count from the bottom, with 0 the oldest. Example: size 5 and (1, 3) finishes 3,
        // 2 and 1. Any out-of-range or reversed pair does nothing.
        int size = activityRefs.size();
        if (indexL >= 0 && indexR >= 0 && indexR < size && indexL <= size && indexL <= indexR) {
            for (int i = indexR; i >= indexL; i--) {
                Activity activity = activityRefs.get(i).get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 从后向前关闭指定数量的activity, start为从后向前数的起始位置(0为栈顶)
     * 如 0， 3 则会关闭最后3个
     * 1， 3 则会关闭从后向前数的第2, 3, 4个
     *
     * @param start
     * @param count
     */
    public void closeAppointCount(int start, int count) {
        int size = activityRefs.size();
        if (start >= 0 && count > 0 && start < size && count <= size) {
            // Example: size 5, start 1, count 3 starts at i = 3 and finishes 3, 2 and 1. Cleared
            // references still use up count. If the bottom is reached first, fewer are finished:
            // size 5, start 3, count 4 finishes only 1 and 0.
            for (int i = size - 1 - start; i >= 0 && count > 0; i--, count--) {
                if (i >= 0) {
                    Activity activity = activityRefs.get(i).get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 从坐标size - start开始向前关闭activity, 直到坐标target(包含)
     *
     * @param start
     * @param target
     */
    public void closeAppointRange(int start, int target) {
        // Arguments outside the checks do nothing. If size - start is already below target the
        // loop is empty: size 5, start 4, target 2 begins at i = 1 and finishes nothing.
        int size = activityRefs.size();
        if (start >= 0 && target >= 0 && target < size && start <= size) {
            // Begins at size-start, skipping index size when start is 0; with
            // size 5, (2, 1) finishes indexes 3, 2 and 1.
            for (int i = size - start; i >= target; i--) {
                if (i >= 0 && i < size) {
                    Activity activity = activityRefs.get(i).get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 拿到从后向前数第index个activity, 1为栈顶
     *
     * @param index
     * @return
     */
    @Nullable
    public Activity getAppointActivity(int index) {
        // Index 1 is the top. An index of 0 or below returns null.
        if (activityRefs != null && activityRefs.size() != 0 && index > 0 && index <= activityRefs.size()) {
            // Maps index to size - index, so with size 4, index 1 reads entry 3. An index above
            // size returns null, as does a cleared reference.
            if (activityRefs.get(activityRefs.size() - index) != null) {
                return activityRefs.get(activityRefs.size() - index).get();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取指定name的activity在栈中坐标
     *
     * @param targetActivityName
     * @return
     */
    public int getAppointActivityIndex(@NonNull String targetActivityName) {
        if (activityRefs != null && activityRefs.size() != 0) {
            for (int i = activityRefs.size() - 1; i >= 0; i--) {
                // Returns the bottom-based position of the match nearest the top, or -1 when the
                // list is empty or has no match.
                if (activityRefs.get(i) != null &&
                        targetActivityName.equals(activityRefs.get(i).get().getClass().getSimpleName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 拿到栈顶activity
     *
     * @return
     */
    public Activity getTopActivity() {
        // Only the top entry is read. If its referent was cleared this returns null rather than
        // falling back to a lower activity.
        if (activityRefs != null && activityRefs.size() != 0) {
            WeakReference<Activity> weakReference = null;
            try {
                weakReference = activityRefs.get(activityRefs.size() - 1);
            } catch (IndexOutOfBoundsException e) {
                LogUtil.i(LOG_TAG, "getTopActivity exception: " + e.getMessage());
            }
            if (weakReference == null) {
                return null;
            }
            return weakReference.get();
        }
        return null;
    }

    /**
     * 从后向前数第index个activity(1为栈顶)是指定名字的activity就返回true,反之false
     *
     * @param index
     * @param activityName
     * @return
     */
    public boolean isHaveActivity(int index, @NonNull String activityName) {
        // Index 1 is the top. An out-of-range index, such as 0 giving size - 0, or a cleared
        // referent, throws inside the try; the exception is swallowed and the result is false.
        if (activityRefs != null && activityRefs.size() != 0) {
            try {
                if (activityRefs.get(activityRefs.size() - index) == null) {
                    return false;
                }
                if (activityRefs.get(activityRefs.size() - index).get().getClass().getSimpleName().equals(activityName)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 如果activityRefs中有指定名字的activity就返回true,反之false
     *
     * @param activityName
     * @return
     */
    public boolean isHaveActivity(@NonNull String activityName) {
        // Scans the whole list from the top and stops at the first simple-name match.
        if (activityRefs != null && activityRefs.size() != 0) {
            for (int i = activityRefs.size() - 1; i >= 0; i--) {
                if (activityRefs.get(i) != null &&
                        activityName.equals(activityRefs.get(i).get().getClass().getSimpleName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭从后向前数第index个activity, 0为栈顶
     *
     * @param index
     */
    public void finishAppointIndexActivity(int index) {
        // Turns the 0-for-top index into an offset from the end, so 0 addresses entry size - 1.
        index++;
        if (activityRefs != null && activityRefs.size() >= index && activityRefs.get(activityRefs.size() - index) != null) {
            activityRefs.get(activityRefs.size() - index).get().finish();
        }
    }

    /**
     * 关闭指定个数的activity
     *
     * @param exitActivityCount 关闭activity的个数（从后向前）
     */
    public void finishActivityWithNumber(int exitActivityCount) {
        if (activityRefs != null && activityRefs.size() != 0) {
            // Cleared references are skipped without using up the count, unlike closeAppointCount.
            // The loop still visits every entry after the count reaches 0, but finishes nothing
            // more.
            for (int i = activityRefs.size() - 1; i >= 0; i--) {
                Activity activity = activityRefs.get(i).get();
                if (activity != null && exitActivityCount > 0) {
                    activity.finish();
                    exitActivityCount--;
                }
            }
        }
    }

    /**
     * Builds a new list of live activities, oldest first. Changing it does not change the tracked
     * list.
     */
    public ArrayList<Activity> getAllActivity() {
        ArrayList<Activity> allActivity = new ArrayList<>();
        for (WeakReference<Activity> activityRef : activityRefs) {
            if (activityRef != null && activityRef.get() != null) {
                allActivity.add(activityRef.get());
            }
        }
        return allActivity;
    }

    /**
     * Called only on the foreground-to-background transition in onActivityStopped. Setting a
     * listener replaces the previous one; null turns the callback off.
     */
    public AppBackgroundListener mAppBackgroundListener;

    public void setAppBackgroundListener(AppBackgroundListener mAppBackgroundListener) {
        this.mAppBackgroundListener = mAppBackgroundListener;
    }

    public interface AppBackgroundListener {
        void onAppBackground();
    }

    public void closeOtherAppBackView() {
        // Undoes what onActivityCreated adds. In every tracked activity holding the tagged
        // fragment, it calls removeBackView and then removes the fragment synchronously.
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            Activity activity = activityRefs.get(i).get();
            if (activity != null && activity instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("OTHERA_APP");
                if (fragment != null && fragment instanceof OtherAppFragment) {
                    ((OtherAppFragment) fragment).removeBackView();
                    fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                }
            }
        }
    }

    /**
     * 关闭点餐页面
     */
    public void finishMenuListActivity(String currentActivityName) {
        if (activityRefs != null && activityRefs.size() != 0) {
            // Every activity whose simple name equals currentActivityName is kept, even if that
            // name is in menuList. Other live activities named in menuList are finished.
            for (WeakReference<Activity> activityRef : activityRefs) {
                if (activityRef != null && activityRef.get() != null) {
                    String activityName = activityRef.get().getClass().getSimpleName();
                    if (activityName.equals(currentActivityName)) {
                        continue;
                    }
                    if (menuList.contains(activityName)) {
                        activityRef.get().finish();
                    }
                }
            }
        }
    }

}
