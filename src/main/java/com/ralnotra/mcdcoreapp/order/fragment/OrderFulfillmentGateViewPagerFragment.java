/*
 * Hosts the fulfillment pages in a ViewPager. It reads its settings from the fragment arguments,
 * builds an OrderFulfillmentGateAdapter on the child fragment manager and opens it at the
 * requested page. Child pages share this fragment as their parent: they turn the pager through
 * setCurrentPage and receive activity results that the parent forwards to them.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.order.adapter.OrderFulfillmentGateAdapter;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.List;

public class OrderFulfillmentGateViewPagerFragment extends McDBaseFragment {
    private ViewPager mViewPager;
    private int currentPage = 0;
    private BaseActivity mActivity;
    private boolean mShowFulfillmentSetting;
    private boolean mIsOrderFlowFromRestaurent;
    private String mAddress;
    private Store mDeliveryStore;
    private int mOrderType;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Requires the host context to be a BaseActivity; any other context makes this cast throw.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fulfillment_view_pager, container, false);
        // With no arguments every setting keeps its default: page 0, order type 0, the flags false
        // and the address and store null.
        if (getArguments() != null) {
            mShowFulfillmentSetting = getArguments().getBoolean("ORDER_WALL_SHOW_SUMMARY_FRAGMENT");
            mIsOrderFlowFromRestaurent = getArguments().getBoolean("ORDER_FLOW_FROM_RESTAURANT", false);
            currentPage = getArguments().getInt("CURRENT_PAGE");
            mAddress = getArguments().getString("STORE_ADDRESS");
            mDeliveryStore = (Store) getArguments().getSerializable("DELIVERY_STORE");
            mOrderType = getArguments().getInt("ORDER_TYPE", 0);
        }
        mViewPager = view.findViewById(R.id.summary_view_pager);
        final OrderFulfillmentGateAdapter orderFulfillmentGateAdapter;
        // Order type 0 uses the constructor that takes the restaurant-flow flag; any other type
        // passes the delivery store instead.
        if (mOrderType == 0) {
            orderFulfillmentGateAdapter = new OrderFulfillmentGateAdapter(getChildFragmentManager(), mAddress, mOrderType, mShowFulfillmentSetting, mIsOrderFlowFromRestaurent);
        } else {
            orderFulfillmentGateAdapter = new OrderFulfillmentGateAdapter(getChildFragmentManager(), mAddress, mDeliveryStore, mOrderType, mShowFulfillmentSetting);
        }
        if (getArguments() != null) {
            // The basket flag is applied only when arguments exist; otherwise the adapter keeps
            // its own default.
            orderFulfillmentGateAdapter.setFromBasket(getArguments().getBoolean("IS_FROM_ORDER_BASKET"));
        }
        mViewPager.setAdapter(orderFulfillmentGateAdapter);
        mViewPager.setCurrentItem(currentPage);

        return view;
    }

    /**
     * Called by child pages, which reach this fragment through getParentFragment().
     */
    public void setCurrentPage(final int page) {
        mViewPager.setCurrentItem(page);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to each child, since children start activities through their
        // parent; each child checks its own request code.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            // Null entries in the fragment list are skipped.
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }

    }
}
