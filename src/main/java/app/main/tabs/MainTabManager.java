/*
 * Builds and switches the four main tabs of a FragmentActivity, holding each Fragment in a fixed
 * slot from 0 to 3 and tagging it with its index as a string. The constructor reuses fragments the
 * FragmentManager restored by tag, creates the rest, adds only the selected tab and shows it while
 * hiding the others. The home tab is built directly; the other tabs come through UrlRouter
 * components, and slot 2 depends on a preference. selectTab pauses the visible tab, adds the
 * target tab on first use after removing any stale copy, and shows it. fragmentAdded records which
 * slots this class has added.
 */
package app.main.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elrotia.library.McdCrashHandler;
import com.elrotia.library.event.BottomBarRefreshEvent;
import com.elrotia.library.ui.base.BaseMainFragment;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.ralnotra.gma.cn.fragment.HomeSecondFragment;

import app.api.AppConfig;
import app.router.JsonConvertUtil;
import app.router.UrlRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainTabManager {

    public FragmentActivity activity;
    /**
     * There is one slot per tab in tab order, and each slot's index is also its fragment tag.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>(5);
    public int currentIndex = 0;
    public int containerId = 0;

    public MainTabManager(final FragmentActivity activity, int containerId, Bundle bundle) {
        this.activity = activity;
        this.containerId = containerId;

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // After recreation the saved tab index is reused; it must be 0 to 3, because it indexes
        // fragments.
        if(bundle != null) {
            currentIndex = bundle.getInt("fragment_item", 0);
        }

        // home_fragment
        Fragment homeFragment = fm.findFragmentByTag(String.valueOf(0));
        // Looking up by tag first reuses a fragment the manager restored, so recreation does not
        // create a second copy.
        if(homeFragment == null) {
            homeFragment = new HomeSecondFragment();
        }
        fragments.add(homeFragment);

        // reward_fragment
        Fragment rewardFragment = fm.findFragmentByTag(String.valueOf(1));
        if(rewardFragment == null) {
            rewardFragment = (Fragment) UrlRouter.startComponentDefault(activity, "ComponentReward", "reward_fragment").getDataItemWithNoKey();
        }
        fragments.add(rewardFragment);

        // mall_list or web_fragment
        Fragment listFragment = fm.findFragmentByTag(String.valueOf(2));
        if(listFragment == null) {
            // ecs_flag defaults to true, which selects the mall list. When it is false, slot 2
            // holds a web fragment for a string-resource URL with its title shown.
            boolean ecsFlag = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "ecs_flag", true);
            if(ecsFlag) {
                Map<String, Object> map = new HashMap<String, Object>();
                listFragment = (Fragment) UrlRouter.startComponent(activity, "ComponentMall", "mall_list", map).getDataItemWithNoKey();
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("url", activity.getString(2131886674));
                map.put("showTitle", true);
                listFragment = (Fragment) UrlRouter.startComponent(activity, "ComponentWeb", "web_fragment", map).getDataItemWithNoKey();
            }
        }
        fragments.add(listFragment);

        // my_fragment
        Fragment userFragment = fm.findFragmentByTag(String.valueOf(3));
        if(userFragment == null) {
            userFragment = (Fragment) UrlRouter.startComponentDefault(activity, "ComponentUser", "my_fragment").getDataItemWithNoKey();
        }
        fragments.add(userFragment);

        Fragment fragment = fragments.get(currentIndex);
        // Only the starting tab is added here; selectTab adds the other tabs on first use.
        if(!fragment.isAdded()) {
            // fragmentAdded is already set up here, because field initializers run before the
            // constructor body even though it is declared further down.
            if(fragmentAdded != null && currentIndex < fragmentAdded.length) {
                fragmentAdded[currentIndex] = 1;
            }
            transaction.add(containerId, fragment, String.valueOf(currentIndex));
        }
        updateVisibility(transaction, currentIndex);
        // commitAllowingStateLoss lets this commit run after state has been saved, at the cost
        // that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns false only when the slot holds null; an index outside 0 to 3 throws from
     * fragments.get.
     */
    public boolean selectTab(int index, String param) {
        Fragment fragment = fragments.get(index);
        if(fragment == null) {
            return false;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment current = getCurrentFragment();
        // The outgoing tab gets its visible hint cleared and onPause called by hand, because
        // hide() alone leaves its lifecycle untouched.
        if(current != null && current.isVisible() && fragment != current) {
            current.setUserVisibleHint(false);
            current.onPause();
        }

        currentIndex = index;
        if(fragment.isAdded()) {
            fragment.setUserVisibleHint(true);
            fragment.onResume();
            // Tabs that are already added are resumed by hand and a BottomBarRefreshEvent with the
            // new index is posted; a newly added tab gets neither here.
            EventBus.getDefault().post(new BottomBarRefreshEvent(currentIndex));
        } else {
            List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
            Fragment item = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
            // The manager may still hold this instance under its tag, through the slot flag or in
            // its fragment list. If so, it is removed, and the removal is executed at once so the
            // add below does not meet an already-added fragment. Any failure is logged to
            // McdCrashHandler.
            if(item != null || (fragmentAdded.length > index  && fragmentAdded[index] == 1) || (null != fragmentList && fragmentList.contains(fragment))) {
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                try{
                    activity.getSupportFragmentManager().executePendingTransactions();
                } catch (Exception e) {
                    McdCrashHandler.getInstance().sendExceptionLog(e);
                }
            }

            if(fragmentAdded != null && index < fragmentAdded.length) {
                fragmentAdded[index] = 1;
            }
            transaction.add(containerId, fragment, String.valueOf(index));
        }
        // A non-null param is a JSON string, which is converted to a map and handed to the
        // fragment as extra params.
        if(param != null && fragment instanceof BaseMainFragment) {
            ((BaseMainFragment) fragment).setExtraParams(JsonConvertUtil.convertJsonToMap(param));
        }
        // For example, selectTab(2, null) from tab 0 pauses tab 0 and adds tab 2 with tag "2" if
        // it is new. It then shows slot 2 and hides slots 0, 1 and 3 in one commit.
        updateVisibility(transaction, index);
        transaction.commitAllowingStateLoss();
        return true;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    /**
     * A value of 1 marks a slot whose fragment this class has added; nothing in this class resets
     * it.
     */
    public int[] fragmentAdded = new int[]{0, 0, 0, 0};

    /**
     * Shows the slot at index and hides every other non-null slot, all inside the caller's
     * transaction; null slots are skipped.
     */
    public final void updateVisibility(FragmentTransaction transaction, int index) {
        for(int i = 0; i < fragments.size(); i++) {
            Fragment item = fragments.get(i);
            if(item == null) {
                continue;
            }
            if(i == index) {
                transaction.show(item);
            } else {
                transaction.hide(item);
            }
        }
    }

}
