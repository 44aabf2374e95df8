package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.order.util.CheckInFlowHelper;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.storelocator.Store;

/**
 * The point-of-distribution step inside the store: eat in or take out; either goes on to the choice
 * of table or counter for that sale type.
 */
public class OrderPODInsideFragment extends OrderLinesFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final Store store = (Store) args.getSerializable("SAVED_PICKUP_STORE");
        final int fromKey = args.getInt("from key", 0);
        if (args.getString("ORDER_NUMBER_PASS") != null) {
            addLine(getString(R.string.order_check_in_code, args.getString("ORDER_NUMBER_PASS")));
        }
        addButton(getString(R.string.order_pod_eat_in), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckInFlowHelper.launchInsideOptionsScreen((BaseActivity) getActivity(), store,
                        Order.QRCodeSaleType.EatIn.name(), fromKey);
            }
        });
        addButton(getString(R.string.order_pod_take_out), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckInFlowHelper.launchInsideOptionsScreen((BaseActivity) getActivity(), store,
                        Order.QRCodeSaleType.TakeOut.name(), fromKey);
            }
        });
    }
}
