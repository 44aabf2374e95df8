/*
 * Shows the discovery screen as a tab strip over a pager. When the view is created, it registers
 * with the request service, builds an empty pager adapter and then requests discovery data from a
 * localized URL. The response is posted back to the thread that created the view. There each
 * returned item becomes a tab title plus a detail page carrying that item, and the loading
 * indicator is stopped. The service registration made in onViewCreated is released in
 * onDestroyView.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.adapter.DiscoveryTabLayoutAdapter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestManagerServiceConnection;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.DiscoveryItem;
import com.ralnotra.sdk.sso.model.DiscoveryJsonResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends McDBaseFragment {
    View view;
    /**
     * TabLayout标题布局
     */
    TabLayout titleTablayout;
    /**
     * ViewPager装载各个fragment
     */
    ViewPager vpFragment;

    /**
     * 可移动标签
     */
    public static final int MOVABLE_COUNT = 4;
    /**
     * 标题适配器
     */
    private DiscoveryTabLayoutAdapter adapter;

    /**
     * These start empty and are handed to the adapter in initView; real titles and pages arrive
     * later through updateItem, not by filling these lists.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Created in initView on the thread running onViewCreated, so responses posted to it rebuild
     * the tabs on that thread; it must exist before any response arrives.
     */
    private Handler handler;

    private RequestManagerServiceConnection mServiceConnection;

    /**
     * Set only after a non-null response, so the loading indicator appears on a first load and
     * after a failed one, but not once tabs have been filled.
     */
    private boolean dataloaded;

    /**
     * tab item List
     */
    private List<DiscoveryItem> mPromos;

    public DiscoverFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dicovery2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister call in onDestroyView, which needs this connection handed
        // back to it.
        mServiceConnection = RequestManager.register(getActivity());
        initView(view);
        // Must follow initView, because the response callback uses the handler and the adapter
        // created there.
        getDiscoveryData();

    }

    /**
     * 初始化视图
     *
     * @param view view
     */
    private void initView(View view) {
        titleTablayout = (TabLayout) view.findViewById(R.id.tl_title);
        vpFragment = (ViewPager) view.findViewById(R.id.vp_fragment);
        titleTablayout.setupWithViewPager(vpFragment); //tablayout和viewpager绑定，为tablayout设置ViewPager
        adapter = new DiscoveryTabLayoutAdapter(getChildFragmentManager(), mFragmentList, titleList);
        vpFragment.setAdapter(adapter); //ViewPager设置适配器
        titleTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        handler = new Handler();
    }


    public void getDiscoveryData() {
        if (!dataloaded) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
        }
        String requestUrl = ServerConfig.getSharedInstance().getLocalizedUrl("urls.discovery_url");
        CustomCenter.getInstance().getDiscoveryData(requestUrl, new AsyncListener<DiscoveryJsonResponse>() {
            @Override
            public void onResponse(DiscoveryJsonResponse discoveryJsonResponse, AsyncToken token, AsyncException exception) {
                // Token and exception are not read; only whether the response is null decides what
                // initTabLayout does, and the indicator is stopped either way.
                handleDiscoveryResponse(discoveryJsonResponse, token, exception);
            }

            public void handleDiscoveryResponse(DiscoveryJsonResponse discoveryJsonResponse, AsyncToken token, AsyncException exception) {
                // Posting moves the tab rebuild off the callback thread onto the handler's thread,
                // where views may be touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initTabLayout(discoveryJsonResponse);
                        AppDialogUtils.stopActivityIndicator();
                    }
                });
            }
        });
    }

    /**
     * 初始化tab
     *
     * @param discoveryJsonResponse 获取到的相关内容返回数据
     */
    private void initTabLayout(DiscoveryJsonResponse discoveryJsonResponse) {
        titleTablayout.setSelectedTabIndicatorColor(Color.parseColor("#333333"));
        if (discoveryJsonResponse != null) {
            dataloaded = true;
            List<String> titles = new ArrayList<>();
            List<Fragment> fragments = new ArrayList<>();
            mPromos = discoveryJsonResponse.getmPromos();
            // For example, 5 items give a scrollable strip while 4 share the width in fixed mode.
            titleTablayout.setTabMode(mPromos.size() > MOVABLE_COUNT ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            // Titles and pages are built in the same order, so tab i shows item i on page i.
            for (int i = 0; i < mPromos.size(); i++) {
                titles.add(mPromos.get(i).getmTabName());
                fragments.add(createListFragments(i));
            }
            // Replaces whatever the adapter held, then notifies it so the pager and the linked tab
            // strip redraw with the new count.
            adapter.updateItem(fragments, titles);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 生成单个fragment
     *
     * @param position position
     * @return fragment
     */
    private Fragment createListFragments(int position) {
        // newInstance fills arguments from static fields of the detail class; the setArguments
        // call below replaces that bundle with one holding this item and its index.
        DiscoverTabDetailFragment fragment = DiscoverTabDetailFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabItemDetail", mPromos.get(position));
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCoreUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Released before super, matching the register call in onViewCreated, and cleared so the
        // old connection is not handed back twice.
        RequestManager.unregister(getActivity(), mServiceConnection);
        mServiceConnection = null;
        super.onDestroyView();
    }


}
