/*
 * Shows the in-store check-in action screen with two choices, eating in and bagging the order.
 * Both choices are handled by the onClick this fragment inherits, since it registers itself as
 * their listener. Before inflating, it reads the payment method from the host activity's intent
 * into the inherited mPaymentMethod. Once the view exists, it sets the toolbar title and logs the
 * check-in analytics event.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.order.util.CheckInHelper;

public class OrderLobbyActionFragment extends OrderBaseCheckInFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPaymentMethod = getActivity().getIntent().getParcelableExtra("CURRENT_PAYMENT_TYPE");
        return inflater.inflate(R.layout.fragment_order_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        CheckInHelper.trackAnalytics(getString(R.string.checkin_qrscan_inside));
    }

    private void initViews(View view) {
        RelativeLayout dineInItem = (RelativeLayout) view.findViewById(R.id.eat_in_holder);
        RelativeLayout mcDriveItem = (RelativeLayout) view.findViewById(R.id.bag_it_up_holder);
        ((BaseActivity) getActivity()).setToolBarTitle(R.string.order_inside, false);
        dineInItem.setOnClickListener(this);
        mcDriveItem.setOnClickListener(this);
    }
}
