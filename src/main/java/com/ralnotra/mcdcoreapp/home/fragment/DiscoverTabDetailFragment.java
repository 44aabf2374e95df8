/*
 * Shows one discovery tab's content as a vertical list. The item and its tab index come from the
 * fragment arguments and are given, with the host activity, to the list adapter once the view
 * exists. The host must be a HomeActivity, since onAttach casts the context to it.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.adapter.DiscoveryTabDetailListAdapter;
import com.ralnotra.sdk.sso.model.DiscoveryItem;

/**
 * 发现页和发现页tab具体内容page
 */
public class DiscoverTabDetailFragment extends McDBaseFragment {

    View view;

    private RecyclerView discoveryListRv;
    private DiscoveryTabDetailListAdapter adapter;

    /**
     * Static, so every instance of this class shares one item and one position; newInstance reads
     * them and initData overwrites them from each instance's arguments.
     */
    private static DiscoveryItem discoveryItem;
    private static int tabsposition;
    private HomeActivity mHomeActivity;

    public DiscoverTabDetailFragment() {
        super();
    }


    public static DiscoverTabDetailFragment newInstance() {
        DiscoverTabDetailFragment detailFragment = new DiscoverTabDetailFragment();
        Bundle bundle = new Bundle();
        // These hold whatever the last initData stored, or null and 0 before any; callers that set
        // their own arguments replace this bundle.
        bundle.putSerializable("tabItemDetail", discoveryItem);
        bundle.putInt("position", tabsposition);
        detailFragment.setArguments(bundle);

        return detailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dicoveryitemdetail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Must follow initView, since initData attaches the adapter to the list found there.
        initData();
    }


    private void initView(View view) {
        discoveryListRv = (RecyclerView) view.findViewById(R.id.rv_discovery_list);

    }


    private void initData() {

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Arguments win; without them the adapter gets the static values left by an earlier
            // instance.
            discoveryItem = (DiscoveryItem) bundle.getSerializable("tabItemDetail");
            tabsposition = bundle.getInt("position");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter receives the host activity captured in onAttach, which is set before the
        // view is created.
        adapter = new DiscoveryTabDetailListAdapter(mHomeActivity, tabsposition, discoveryItem);
        discoveryListRv.setLayoutManager(layoutManager);
        discoveryListRv.setAdapter(adapter);

    }


}
