/*
 * Shows the user's order categories as tabs over a ViewPager2, or a login prompt or network error
 * view instead. OrderListPresenter fetches the list, and its callback showOrderList builds one
 * child fragment per category, the tab views, and a map from category id to tab position.
 * setExtraParams can choose a category before or after the list arrives, using pendingCategoryId.
 * The category whose id is 10 gets a horizontal sub-tab row, shown or hidden by the tab listener
 * through subTabExpanded and the pager's top margin. EventBus events for login, config, refresh
 * and bottom-bar taps trigger reloads; the fragment registers in initData and unregisters in
 * onDestroy.
 */
package com.elrotia.order.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.elrotia.library.event.AppConfigEvent;
import com.elrotia.library.event.BaseEvent;
import com.elrotia.library.event.BottomBarRefreshEvent;
import com.elrotia.library.event.OnRefreshEvent;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.base.BaseMainFragment;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.order.R;
import com.elrotia.order.adapter.SubTabAdapter;
import com.elrotia.order.model.list.GiftOutput;
import com.elrotia.order.model.list.ListItem;
import com.elrotia.order.model.list.ListOutput;
import com.elrotia.order.model.list.Subs;
import com.elrotia.order.widget.NetworkErrorView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AppConfig;
import app.router.UrlRouter;
import app.order.list.OrderListPresenter;
import app.event.index.OrderEventIndex;
import order.view.OrderCategoryView;
import app.util.MapBuilder;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseMainFragment implements OrderCategoryView, View.OnClickListener {

    /**
     * Created in initData; the event handlers and onResume null-check it because events may arrive
     * before initData runs.
     */
    public OrderListPresenter presenter;
    public LinearLayout       emptyLayout;

    public TextView            loginView;
    public RelativeLayout      contentLayout;
    public TabLayout           tabLayout;
    public ViewPager2          viewPager;
    public TextView            giftView;
    public String              giftPageUrl;
    public TextView            invoiceView;
    public RecyclerView        subTabView;
    /**
     * True once showOrderList has shown a non-empty list; onResume and the error-view retry
     * request the list only while it is false, and logging out resets it.
     */
    public boolean             listLoaded;
    /**
     * Sub-tabs of the category with id 10, set when the pager creates that category's page;
     * isSelect on each entry drives the sub-tab highlight.
     */
    public List<Subs>          subs;
    public List<ListItem>      listItems;
    public SubTabAdapter       subTabAdapter;
    public NetworkErrorView    errorView;
    /**
     * Maps category id to tab index and is rebuilt on every list load. Ids 4 and 5 are pinned to
     * indices 3 and 4 rather than their position in the list.
     */
    public SparseIntArray      tabIndexById     = new SparseIntArray(5);
    /**
     * Category requested through setExtraParams; -1 means none. It is kept so a list that loads
     * later can still switch to that tab.
     */
    public int                 pendingCategoryId = -1;
    /**
     * Shop id from the extra params; the id 10 page marks the sub-tab with the same shopId as
     * selected.
     */
    public String              selectedShopId;
    /**
     * Whether the sub-tab row is expanded. The tab listener toggles it on reselect and keeps it
     * while the user is on other tabs, so returning restores the last state.
     */
    public boolean             subTabExpanded   = true;
    /**
     * Guards the touch-slop change in showOrderList so it is applied only once per view; otherwise
     * each reload would multiply the slop again (3x, then 9x).
     */
    private boolean            touchSlopRaised;

    public static SubTabAdapter getSubTabAdapter(OrderFragment fragment) {
        return fragment.subTabAdapter;
    }

    public static View getRootView(OrderFragment fragment) {
        return fragment.mRootLayout;
    }

    public void onLoading(String message) {
        showProgressDialog("");
    }

    @Override
    public void initContentView() {
        // The super call runs first because it must set mRootLayout before the lookups below.
        super.initContentView();
        emptyLayout = mRootLayout.findViewById(R.id.ll_empty);
        loginView = mRootLayout.findViewById(R.id.tv_login);
        loginView.setOnClickListener(this);
        contentLayout = mRootLayout.findViewById(R.id.rl_content);
        tabLayout = mRootLayout.findViewById(R.id.tab_layout);
        viewPager = mRootLayout.findViewById(R.id.view_pager);
        touchSlopRaised = false;
        // The listener must be attached before TabLayoutMediator adds tabs, so the styling in
        // onTabSelected also reaches the first selected tab.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        giftView = mRootLayout.findViewById(R.id.tv_gift);
        giftView.setOnClickListener(this);
        errorView = mRootLayout.findViewById(R.id.rl_error);
        subTabView = mRootLayout.findViewById(R.id.rv_sub_tab);
        LinearLayout llMall = mRootLayout.findViewById(R.id.ll_mall);
        ImageView ivFront = mRootLayout.findViewById(R.id.iv_front);
        invoiceView = mRootLayout.findViewById(R.id.tv_invoice);
        invoiceView.setOnClickListener(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.order_fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Registration below uses the default bus; the built instance here is not stored.
        EventBus.builder().addIndex(new OrderEventIndex()).build();
        EventBus.getDefault().register(this);
        presenter = new OrderListPresenter(getActivity(), this);
        // A guest is sent to the login component right away, and onResume shows the empty layout
        // with its login button.
        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(getContext(), "ComponentUser", "login");
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        // Fixes the tab strip at 40dp; the 37dp pager margin used when sub-tabs are expanded is
        // set relative to this layout.
        layoutParams.height = ExtendUtil.dip2px(getContext(), 40.0f);
        tabLayout.setLayoutParams(layoutParams);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarRefresh(BottomBarRefreshEvent bottomBarRefreshEvent) {
        // Handles only taps that target this screen's bottom-bar tab, and only after the presenter
        // exists.
        if (bottomBarRefreshEvent != null && bottomBarRefreshEvent.getTabId() == BottomBarRefreshEvent.Companion.getORDER_FRAGMENT() && presenter != null) {
            try {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                int currentItem = viewPager.getCurrentItem();
                // Picks the child fragment whose index in the child manager equals the pager's
                // current item and calls its onResume to refresh it. The bounds check skips the
                // call when fewer children are attached.
                if (currentItem >= 0 && currentItem < fragments.size() && fragments.get(currentItem) != null) {
                    fragments.get(currentItem).onResume();
                }
            } catch (Exception e) {
                LogUtil.e("OrderFragment", e.getMessage());
            }
        }
    }

    @Override
    public void hideLoadingDialog() {
        DialogUtil.dismissProgressDialog(getContext());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Each branch passes its own pageSource and iconSource labels to the login component, so
        // the two login entry points are tracked apart.
        if (id == R.id.tv_login) {
            UrlRouter.startComponent(getContext(), "ComponentUser", "login", MapBuilder.of("pageSource", "订单列表页", "iconSource", "登录注册"));
        } else if (id == R.id.tv_gift) {
            // giftPageUrl is not assigned in this class, so it holds whatever value it was given
            // from outside when tapped.
            UrlRouter.openUrl(getContext(), giftPageUrl);
        } else if (id == R.id.tv_invoice) {
            // Invoice merging opens a React Native page for signed-in users only; guests go to
            // login with a different icon source label.
            if (AppConfig.isLoggedIn()) {
                RNPageParameter rNPageParameter = new RNPageParameter();
                rNPageParameter.rctModule = "mcdmfe";
                rNPageParameter.rctModuleName = "invoiceOrderList";
                UrlRouter.openRnPageWithParams(getContext(), "com.elrotia.library.rn.McdReactNativeActivity", rNPageParameter);
                HashMap<String, Object> params = new HashMap<>();
                params.put("belong_page", "订单列表页");
                params.put("module_name", "合并开票");
                params.put("icon_name", "合并开票");
                AppTrackUtil.track("iconClick", params);
            } else {
                UrlRouter.startComponent(getContext(), "ComponentUser", "login", MapBuilder.of("pageSource", "订单列表页", "iconSource", "去开票"));
            }
        }
        // Reports the click to Sensors Data analytics for every id, including ones no branch
        // handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDataError(String str, int i) {
        // The message is always shown as a toast; only the -400 code also replaces the content
        // with the error view.
        DialogUtil.showShortPromptToast(getContext(), str);
        if (-400 == i) {
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The retry requests again only when the user is still signed in and no list
                    // has loaded yet, so taps after a success do nothing.
                    if (AppConfig.isLoggedIn() && !listLoaded) {
                        OrderListPresenter listPresenter = presenter;
                        if (listPresenter != null) {
                            listPresenter.requestOrderList();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the bus drops this fragment when it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent baseEvent) {
        // Of all BaseEvent types, only AppConfigEvent reloads the list here, and only for a
        // signed-in user.
        if ((baseEvent instanceof AppConfigEvent) && AppConfig.isLoggedIn()) {
            OrderListPresenter listPresenter = presenter;
            if (listPresenter != null) {
                listPresenter.requestOrderList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListRefresh(OnRefreshEvent onRefreshEvent) {
        // Clears every sub-tab selection. subTabAdapter is created right after subs is assigned,
        // so a non-empty subs means the adapter exists.
        if (onRefreshEvent != null && presenter != null && subs != null && !subs.isEmpty()) {
            for (int i = 0; i < subs.size(); i++) {
                if (subs.get(i) != null) {
                    subs.get(i).isSelect = false;
                }
            }
            subTabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the list when the fragment comes back signed in without data; a loaded list is not
        // fetched again here.
        if (AppConfig.isLoggedIn() && !listLoaded) {
            OrderListPresenter listPresenter = presenter;
            if (listPresenter != null) {
                listPresenter.requestOrderList();
            }
        }
        // A guest always sees the empty layout, and listLoaded is reset so the list is fetched
        // after a later login.
        if (!AppConfig.isLoggedIn()) {
            listLoaded = false;
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingDialog(String str) {
        DialogUtil.showProgressDialog(getContext(), str);
    }

    @Override
    public void setExtraParams(Map<String, Object> map) {
        // A null map is ignored, leaving any earlier pendingCategoryId in place.
        if (map == null) {
            return;
        }
        Object shopIdObj   = map.get("shopId");
        Object catIdObj    = map.get("orderCategoryId");
        if (catIdObj != null) {
            try {
                // The value is parsed from its string form, so "3" and Integer 3 both work; a
                // non-numeric value is ignored by the catch below.
                int categoryId = Integer.parseInt(catIdObj.toString());
                pendingCategoryId = categoryId;
                // jump page if needed
                if (viewPager != null) {
                    // Before the first load tabIndexById is empty, so no jump happens here;
                    // showOrderList later uses pendingCategoryId instead.
                    int tabIndex = tabIndexById.get(categoryId, -1);
                    if (tabIndex > -1) {
                        viewPager.setCurrentItem(tabIndex);
                    }
                    // shopId is only kept when a valid category id is also given and the pager
                    // exists.
                    if (shopIdObj != null) {
                        selectedShopId = shopIdObj.toString();
                    }
                }
            } catch (NumberFormatException e) {
                // ignore invalid category id
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void onEmpty() {
        hideLoadingDialog();
    }

    @Override
    public void showOrderList(final ListOutput listOutput) {
        // A null or empty list, or a detached fragment, leaves the current views unchanged.
        if (!ExtendUtil.isListNull(listOutput.list) && !isDetached()) {
            NetworkErrorView networkErrorView = this.errorView;
            if (networkErrorView != null) {
                networkErrorView.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            listLoaded = true;
            // A limit of 5 keeps up to five pages on each side of the current one alive, so
            // switching tabs does not rebuild their fragments.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    List<ListItem> list = listOutput.list;
                    // Reads listOutput.list on each call, so a null list yields zero pages rather
                    // than an exception.
                    return list == null ? 0 : list.size();
                }

                @NonNull
                public Fragment createFragment(int tabPosition) {
                    boolean isShopSelect = false;
                    // The page for id 10 also sets up the sub-tab row, which is why that row
                    // exists only after the pager creates this page.
                    if (listOutput.list.get(tabPosition).id == 10) {
                        OrderFragment orderFragment = OrderFragment.this;
                        orderFragment.listItems = listOutput.list;
                        orderFragment.subs = orderFragment.listItems.get(tabPosition).subs;
                        orderFragment.subTabView.setLayoutManager(new LinearLayoutManager(orderFragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
                        orderFragment.subTabAdapter = new SubTabAdapter(mRootLayout.getContext(), orderFragment.subs);
                        orderFragment.subTabView.setAdapter(subTabAdapter);
                        subTabAdapter.setOnSelectListener(new SubTabSelectListener(orderFragment));
                        // With a shop id, exactly the subs whose shopId matches are selected and
                        // all others cleared; with none, the selections from the server stay.
                        if (selectedShopId != null && selectedShopId.length() > 0) {
                            for (int i = 0; i < orderFragment.subs.size(); i++) {
                                if (orderFragment.subs.get(i) != null) {
                                    if (StringUtil.strEquals(orderFragment.subs.get(i).shopId, selectedShopId.toString())) {
                                        orderFragment.subs.get(i).isSelect = true;
                                        isShopSelect = true;
                                    } else {
                                        orderFragment.subs.get(i).isSelect = false;
                                    }
                                }
                            }
                            subTabAdapter.notifyDataSetChanged();
                        }
                        Fragment newOrderListFragment = new NewOrderListFragment();
                        Bundle bundle = new Bundle();
                        GiftOutput giftOutput = listOutput.greatGift;
                        // The gift URL becomes ARG_URL. SHOP_ID is added only when that URL is
                        // present and some sub-tab matched the shop id.
                        if (giftOutput != null && !TextUtils.isEmpty(giftOutput.getUrl())) {
                            bundle.putString("ARG_URL", listOutput.greatGift.getUrl());
                            if (StringUtil.isAllNotNullOrEmpty(selectedShopId) && isShopSelect) {
                                bundle.putString("SHOP_ID", selectedShopId);
                            }
                        }
                        newOrderListFragment.setArguments(bundle);
                        return newOrderListFragment;
                    }
                    Fragment orderListFragment = new OrderListFragment();
                    Bundle bundle2 = new Bundle();
                    // Other categories get a plain list page keyed by the category id, with the
                    // shared time tip as footer text.
                    bundle2.putInt("ARG_TYPE", listOutput.list.get(tabPosition).id);
                    bundle2.putString("ARG_FOOTER", listOutput.queryOrderTimeTips);
                    orderListFragment.setArguments(bundle2);
                    return orderListFragment;
                }
            });
            new TabLayoutMediator(this.tabLayout, this.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int i) {
                    View tabView = LayoutInflater.from(OrderFragment.this.getContext()).inflate(R.layout.order_item_tab, (ViewGroup) null);
                    TextView textView = tabView.findViewById(R.id.tv_tab);
                    ImageView ivTab = tabView.findViewById(R.id.iv_tab);
                    textView.setText(listOutput.list.get(i).name);
                    // Position 0 starts bold at 16sp and the rest at 14sp; the selection listener
                    // restyles them in the same way from then on.
                    textView.setTextSize(i == 0 ? 16 : 14);
                    if (listOutput.list.get(i).id == 10) {
                        // The "Others" tag is how the selection listener tells this tab apart,
                        // since it only sees the tab view and not the category id.
                        textView.setTag("Others");
                        ivTab.setImageDrawable(ContextCompat.getDrawable(getRootView(OrderFragment.this).getContext(), R.drawable.order_tab_up));
                        ivTab.setVisibility(View.VISIBLE);
                    } else {
                        ivTab.setVisibility(View.GONE);
                    }
                    textView.setTypeface(i == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    textView.setTextColor(OrderFragment.this.getResources().getColor(R.color.lib_gray_222));
                    textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    tabView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                    tab.setCustomView(tabView);
                }
            }).attach();
            // getChildAt(0) is the pager's internal RecyclerView. The reflection below triples its
            // mTouchSlop, so 8px becomes 24px. If it fails, the flag stays false and the next load
            // tries again.
            if (viewPager.getChildAt(0) != null && !touchSlopRaised) {
                //像素级触摸阈值放大、让tab不会轻易被滑动到下一个Fragment
                try {
                    Field declaredField = viewPager.getClass().getDeclaredField("mRecyclerView");
                    declaredField.setAccessible(true);
                    RecyclerView recyclerView = (RecyclerView) declaredField.get(viewPager);
                    Field declaredField2 = RecyclerView.class.getDeclaredField("mTouchSlop");
                    declaredField2.setAccessible(true);
                    declaredField2.set(recyclerView, Integer.valueOf(((Integer) declaredField2.get(recyclerView)).intValue() * 3));
                    touchSlopRaised = true;
                } catch (Exception e) {
                }
            }
            // map category ids to tab positions
            tabIndexById.clear();
            // Example: ids [1,2,4,5] give 1→0, 2→1, 4→3 and 5→4, though 4 and 5 sit at positions 2
            // and 3. A pending id here selects its actual position i, not the mapped index.
            for (int i = 0; i < listOutput.list.size(); i++) {
                int id = listOutput.list.get(i).id;
                int defaultIndex = i;
                if (id == 4) {
                    defaultIndex = 3;
                } else if (id == 5) {
                    defaultIndex = 4;
                }
                tabIndexById.append(id, defaultIndex);
                if (id == pendingCategoryId) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        // On a login, the list is requested; on a logout, the screen switches to the empty layout
        // until the next login.
        if (loginEvent != null) {
            if (AppConfig.isLoggedIn()) {
                OrderListPresenter listPresenter = this.presenter;
                if (listPresenter != null) {
                    listPresenter.requestOrderList();
                    return;
                }
                return;
            }
            listLoaded = false;
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the tabs and drives the sub-tab row. Each handler assumes the tab has the custom view
     * set in onConfigureTab.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        public void onTabReselected(TabLayout.Tab tab) {
            TextView tv_tab = tab.getCustomView().findViewById(R.id.tv_tab);
            ImageView ivTab = tab.getCustomView().findViewById(R.id.iv_tab);
            // Reselecting the "Others" tab toggles the sub-tab row; reselecting any other tab does
            // nothing.
            if (tv_tab.getTag() != null && "Others".equals(tv_tab.getTag().toString())) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                Drawable drawable;
                if (subTabExpanded) {
                    subTabExpanded = false;
                    drawable = ContextCompat.getDrawable(mRootLayout.getContext(), R.drawable.order_tab_down);
                    subTabView.setVisibility(View.GONE);
                    // With the row hidden, the pager sits directly under the tabs. Expanded, a
                    // 37dp top margin leaves room for the row.
                    params.setMargins(0, 0, 0, 0);
                } else {
                    subTabExpanded = true;
                    drawable = ContextCompat.getDrawable(mRootLayout.getContext(), R.drawable.order_tab_up);
                    subTabView.setVisibility(View.VISIBLE);
                    params.setMargins(0, ExtendUtil.dip2px(getContext(), 37), 0, 0);
                }
                viewPager.setLayoutParams(params);
                ivTab.setImageDrawable(drawable);
            }
        }

        @SensorsDataInstrumented
        public void onTabSelected(TabLayout.Tab tab) {
            TextView tv_tab = tab.getCustomView().findViewById(R.id.tv_tab);
            ImageView ivTab = tab.getCustomView().findViewById(R.id.iv_tab);
            View viewTab = tab.getCustomView().findViewById(R.id.view_tab);
            tv_tab.setTextSize(16.0f);
            tv_tab.setTypeface(Typeface.DEFAULT_BOLD);
            boolean isOthers = tv_tab.getTag() != null && "Others".equals(tv_tab.getTag().toString());
            Drawable drawable;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            if (isOthers) {
                ivTab.setVisibility(View.VISIBLE);
                if (subTabExpanded) {
                    RelativeLayout.LayoutParams subTabViewLayoutParams = (RelativeLayout.LayoutParams) subTabView.getLayoutParams();
                    // Before showing the row, its height is set to 40dp, which matches the tab
                    // strip height set in initData.
                    subTabViewLayoutParams.height = ExtendUtil.dip2px(getContext(), 40);
                    subTabView.setLayoutParams(subTabViewLayoutParams);
                    subTabView.setVisibility(View.VISIBLE);
                    drawable = ContextCompat.getDrawable(OrderFragment.this.mRootLayout.getContext(), R.drawable.order_tab_up);
                    params.setMargins(0, ExtendUtil.dip2px(getContext(), 37), 0, 0);
                } else {
                    subTabView.setVisibility(View.GONE);
                    drawable = ContextCompat.getDrawable(OrderFragment.this.mRootLayout.getContext(), R.drawable.order_tab_down);
                    params.setMargins(0, 0, 0, 0);
                }
            } else {
                ivTab.setVisibility(View.GONE);
                subTabView.setVisibility(View.GONE);
                // Non-"Others" tabs always hide the row and clear the margin, but subTabExpanded
                // is kept for the next visit to "Others".
                drawable = ContextCompat.getDrawable(OrderFragment.this.mRootLayout.getContext(), R.drawable.order_tab_down);
                params.setMargins(0, 0, 0, 0);
            }
            ivTab.setImageDrawable(drawable);
            viewPager.setLayoutParams(params);
            viewTab.setVisibility(View.VISIBLE);
            String content = OrderFragment.this.getString(R.string.order_list_activity);
            String buttonName = tv_tab.getText().toString();
            HashMap<String, Object> map = new HashMap<>();
            // Fills each tracking field with an empty string when no value is present.
            map.put("belong_page", content == null ? "" : content);
            map.put("module_name", "顶部按钮区域");
            map.put("button_name", buttonName == null ? "" : buttonName);
            AppTrackUtil.track("buttonClick", map);
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
        }

        public void onTabUnselected(TabLayout.Tab tab) {
            TextView tv_tab = tab.getCustomView().findViewById(R.id.tv_tab);
            ImageView ivTab = tab.getCustomView().findViewById(R.id.iv_tab);
            View viewTab = tab.getCustomView().findViewById(R.id.view_tab);
            tv_tab.setTextSize(14.0f);
            tv_tab.setTypeface(Typeface.DEFAULT);
            boolean isOthers = tv_tab.getTag() != null && "Others".equals(tv_tab.getTag().toString());
            // Leaving "Others" hides the row and clears the pager margin but keeps the arrow icon,
            // so the tab still shows its expand state.
            if (isOthers) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                subTabView.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, 0);
                viewPager.setLayoutParams(params);
                ivTab.setVisibility(View.VISIBLE);
            } else {
                ivTab.setVisibility(View.GONE);
            }
            viewTab.setVisibility(View.GONE);
        }
    };
}
