/*
 * Offers two in-store hand-over choices as buttons under the lines built by OrderLinesFragment.
 * The table choice replaces this screen with OrderPODTableFragment and passes on a copy of this
 * fragment's arguments. The counter choice skips the table step and hands the store and entry key
 * from those arguments straight to CheckInFlowHelper.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.order.util.CheckInFlowHelper;
import com.ralnotra.sdk.modules.storelocator.Store;

/**
 * Where the order is handed over in the store: at a table (its number is asked next) or at the
 * counter (on to the bag-fee step of the check-in).
 */
public class OrderPODInsideOptionFragment extends OrderLinesFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing arguments bundle becomes an empty one, so the reads below yield a null store
        // and a from key of 0 instead of failing.
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final Store store = (Store) args.getSerializable("SAVED_PICKUP_STORE");
        final int fromKey = args.getInt("from key", 0);
        addButton(getString(R.string.order_pod_table), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPODTableFragment fragment = new OrderPODTableFragment();
                // The table screen gets a copy, so it can add its number without changing this
                // screen's arguments.
                fragment.setArguments(new Bundle(args));
                ((BaseActivity) getActivity()).replaceFragment(fragment, OrderPODTableFragment.class.getSimpleName(),
                        R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        addButton(getString(R.string.order_pod_counter), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store and key were read once when the view was created, so a tap uses those
                // values.
                CheckInFlowHelper.launchBagFeeScreen((McDBaseActivity) getActivity(), store, fromKey);
            }
        });
    }
}
