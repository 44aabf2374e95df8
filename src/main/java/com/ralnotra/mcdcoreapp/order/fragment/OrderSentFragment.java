/*
 * Confirms a sent order with a title line followed by the checked-out order lines from
 * OrderLinesFragment, built once when the view is created.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;

/**
 * The order has been sent: says so, with the order's number, check-in code and amount due.
 */
public class OrderSentFragment extends OrderLinesFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addLine(getString(R.string.order_sent_title));
        addCheckedOutOrderLines();
    }
}
