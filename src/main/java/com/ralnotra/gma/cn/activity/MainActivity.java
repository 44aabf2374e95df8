/*
 * initContentView creates MainLaunchPresenter, builds the tab adapter from the presenter's tab
 * list with one grid column per tab, and creates MainTabManager from the saved state. onPostCreate
 * then tracks the start, starts the home flow, handles the launch intent and runs the update
 * check, and later intents reach the same handleIntent through onNewIntent. The presenter answers
 * through the MainLaunchView methods, most of which end in loadHome refreshing the home fragment's
 * list. Activity results, back presses and home long presses go to that fragment when it exists.
 */
package com.ralnotra.gma.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.location.LocationModel;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.ui.fragment.OtherAppFragment;
import com.elrotia.library.utils.UpdateManager;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.adapter.MainTabAdapter;
import com.ralnotra.gma.cn.fragment.HomeSecondFragment;
import com.ralnotra.gma.cn.model.MainTabData;
import com.ralnotra.gma.cn.model.home.CityOutput;

import app.home.callback.MainLaunchView;
import app.home.secondfloor.MainLaunchPresenter;
import app.main.tabs.MainTabManager;
import app.router.UrlRouter;

import java.util.HashMap;

/**
 * The main shell: the four bottom tabs of MainTabManager (home, reward, mall or web list, my)
 * above a tab bar, and the start of the home flow (location, city and home data) through
 * MainLaunchPresenter. Links handed on by LaunchActivity ("intent_home_jump_url") and by the home
 * route (selectedIndex, selectedName, extParams, redirectUrl) are opened here.
 */
public class MainActivity extends BaseActivity implements MainLaunchView {

    public MainTabAdapter mAdapter;
    public MainTabManager mTabManager;
    public MainLaunchPresenter mPresenter;
    public RecyclerView mTabList;
    public boolean isCanTabClick = true;
    public boolean isClicked = false;
    /**
     * Null on a fresh start; initContentView passes it to MainTabManager, and after a recreation
     * it is the bundle that carries the tab index saved under "fragment_item".
     */
    public Bundle mSavedState;
    /**
     * The link this screen was opened with from a push, a deep link or the splash; while set, the
     * home tab skips its marketing popup.
     */
    public String mJumpUrl;

    /**
     * Tab clicks from MainTabAdapter come back to the activity through this holder.
     */
    public static class TabClickListener implements MainTabAdapter.TabListener {
        public final MainActivity activity;

        public TabClickListener(MainActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void getIntentData(Bundle savedInstanceState) {
        mSavedState = savedInstanceState;
    }

    @Override
    public void initContentView() {
        super.initContentView();
        // Created first, since the adapter's tabs come from it.
        mPresenter = new MainLaunchPresenter(this, this);
        mTabList = findViewById(R.id.main_tab_list);
        mAdapter = new MainTabAdapter(this, mPresenter.buildMainTabs(), new TabClickListener(this));
        // The span count equals the tab count, so all tabs fill one row; four tabs give four equal
        // columns.
        mTabList.setLayoutManager(new GridLayoutManager(this, mAdapter.getItemCount()));
        mTabList.setAdapter(mAdapter);
        mTabManager = new MainTabManager(this, R.id.main_container, mSavedState);
        // The highlighted tab follows the manager's current index, whether restored or default.
        mAdapter.selectTab(mTabManager.currentIndex);
    }

    /**
     * Runs after onStart, when the home tab's view and presenter exist, so the home flow has a
     * list to fill; then the start's update check (a declined version is offered again after a
     * week).
     */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.trackStartup();
        // The home flow starts before handleIntent, so any tab switch or link from the intent
        // comes after the flow has begun.
        mPresenter.startHomeFlow();
        handleIntent(getIntent());
        UpdateManager.startUpdate(this, null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads see this intent and not the launch
        // one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTabManager != null) {
            outState.putInt("fragment_item", mTabManager.currentIndex);
        }
    }

    /**
     * Selects the tab the intent names and opens the links it carries.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String extParams = intent.getStringExtra("extParams");
        String selectedName = intent.getStringExtra("selectedName");
        // selectedName overrides selectedIndex: a name resets the index to -1, and the loop keeps
        // the last tab whose name matches. For example, selectedIndex 0 with a name matching
        // position 3 selects 3, and a name that matches no tab changes no tab.
        int index = intent.getIntExtra("selectedIndex", -1);
        if (selectedName != null) {
            index = -1;
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (selectedName.equals(getTabName(i))) {
                    index = i;
                }
            }
        }
        if (index >= 0) {
            // extParams go to the tab manager together with the chosen tab.
            handleTabClick(this, index, extParams);
        }
        String redirectUrl = intent.getStringExtra("redirectUrl");
        // The redirect link opens before the jump link, and an intent that carries both opens
        // both.
        if (!TextUtils.isEmpty(redirectUrl)) {
            UrlRouter.openUrl(this, redirectUrl);
        }
        // Every handled intent overwrites this field, so an intent without the extra sets it to
        // null and urlFromOtherChannel turns false.
        mJumpUrl = intent.getStringExtra("intent_home_jump_url");
        if (!TextUtils.isEmpty(mJumpUrl)) {
            UrlRouter.openUrl(this, mJumpUrl);
        }
    }

    /**
     * Shows the tab with the given id; a tab whose part is not in the build has no fragment and
     * stays unselected.
     */
    public static void handleTabClick(MainActivity activity, int tabId, String param) {
        // The adapter is highlighted only when the manager reports that the tab was shown, which
        // keeps the bar and the content in step.
        if (activity.mTabManager.selectTab(tabId, param)) {
            activity.mAdapter.selectTab(tabId);
        }
    }

    public String getTabName(int position) {
        MainTabData tab = mAdapter.getItem(position);
        // A position without an item gives "", which no non-empty selectedName matches.
        return tab == null ? "" : tab.tabName;
    }

    /**
     * A long press on the tab that is already shown brings that tab back to its start.
     */
    public void tabLongClick(int tabId) {
        // Only the home tab reacts, and only while it is the shown tab; it reloads the location
        // through refreshLocation(true).
        if (tabId == MainTabData.TAB_HOME && mTabManager.currentIndex == tabId) {
            refreshLocation();
        }
    }

    public HomeSecondFragment getHomeFragment() {
        // Null when the manager has not been made yet, or when the home slot holds something other
        // than a HomeSecondFragment; instanceof is also false for null.
        Fragment fragment = mTabManager == null ? null : mTabManager.fragments.get(MainTabData.TAB_HOME);
        return fragment instanceof HomeSecondFragment ? (HomeSecondFragment) fragment : null;
    }

    public void refreshLocation() {
        refreshLocation(true);
    }

    public void refreshLocation(boolean requestFromHomeFragment) {
        // The server config request goes out before the location refresh on every call.
        mPresenter.fetchServerConfigOnce();
        mPresenter.refreshLocation(requestFromHomeFragment);
    }

    public void changeBottomTab(boolean isTabShow) {
        // GONE rather than INVISIBLE, so the bar takes no space.
        mTabList.setVisibility(isTabShow ? View.VISIBLE : View.GONE);
    }

    public void setBottomClickable(boolean enabled) {
        isCanTabClick = enabled;
    }

    public boolean urlFromOtherChannel() {
        return !TextUtils.isEmpty(mJumpUrl);
    }

    /**
     * The home list asks for this when the located city has no store: it shows the city as found
     * and the home data for it.
     */
    public void showLocatedDialog() {
        HomeSecondFragment home = getHomeFragment();
        // When the home fragment does not exist yet, nothing is refreshed.
        if (home != null) {
            home.refreshList();
        }
    }

    public void logShowLocationDialog() {
        trackPopup("定位权限弹窗");
    }

    public void logShowSensorDialog() {
        trackPopup("设备权限弹窗");
    }

    private void trackPopup(String name) {
        // Both permission popups are tracked as one popupExpose event with type, name and page
        // fields, and only the name differs between them.
        HashMap<String, Object> map = new HashMap<>();
        map.put("popup_type", "系统弹窗");
        map.put("popup_name", name);
        map.put("belong_page", "首页");
        AppTrackUtil.track("popupExpose", map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HomeSecondFragment home = getHomeFragment();
        // Results reach the home fragment only while it is added, so a detached fragment is never
        // asked to refresh.
        if (home != null && home.isAdded()) {
            home.refreshSecondFloor(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        HomeSecondFragment home = getHomeFragment();
        // While the home second floor is open, back closes it and stops there; the next back press
        // goes to the default handling.
        if (home != null && home.isAdded() && home.isSecondFloorVisible()) {
            home.hideSecondFloor();
            return;
        }
        super.onBackPressed();
    }

    // MainLaunchView: the launch presenter's results.

    @Override
    public void onInitMainFragment() {
        loadHome();
    }

    @Override
    public void onCityLocated(boolean isLocated, CityOutput data) {
        // The location is marked as loaded before the home list refreshes.
        mPresenter.markLocationLoaded();
        loadHome();
    }

    @Override
    public void onCurrentCityLoaded(LocationModel model) {
        // With a model, its latitude and longitude go to the city query; a null model starts no
        // query.
        if (model != null) {
            mPresenter.queryCityByCoordinate(model.latitude, model.longitude);
        }
    }

    @Override
    public void onCurrentCityLoadFailed(boolean hasPermission) {
    }

    @Override
    public void onCurrentCityNotLoaded() {
        // Without a city the home list still loads.
        loadHome();
    }

    @Override
    public void showSensorDialog() {
    }

    @Override
    public void showOtherAppBack(boolean show) {
        // The tag check keeps a second OtherAppFragment from being added. commitNow runs the
        // transaction at once, so the next call already finds the tag, and show false changes
        // nothing.
        if (show && getSupportFragmentManager().findFragmentByTag("OTHERA_APP") == null) {
            getSupportFragmentManager().beginTransaction().add(new OtherAppFragment(), "OTHERA_APP").commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onPermissionDialogHasShown() {
    }

    @Override
    public void loadHome() {
        HomeSecondFragment home = getHomeFragment();
        if (home != null) {
            home.refreshList();
        }
    }

    @Override
    public void afterPermission(boolean granted) {
    }

    @Override
    public void showLoadingDialog(String message) {
        showProgressDialog(message);
    }

    @Override
    public void hideLoadingDialog() {
        dismissProgressDialog();
    }
}
