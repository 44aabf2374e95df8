/*
 * Gives order-step fragments a vertical LinearLayout from fragment_order_lines, plus helpers that
 * append text views and buttons to it in call order. addCheckedOutOrderLines writes the number,
 * check-in code and total of the checked-out order. It reads them from the pending foundational
 * order response, or else from the current order's check-in answer.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;

/**
 * The base of the plain order-step screens: a column of texts and buttons.
 */
abstract class OrderLinesFragment extends McDBaseFragment {

    /**
     * Set in onCreateView, so the add helpers only work after that, for example from
     * onViewCreated.
     */
    protected LinearLayout mLines;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_lines, container, false);
        mLines = (LinearLayout) view.findViewById(R.id.order_lines);
        return view;
    }

    protected TextView addLine(CharSequence text) {
        // Views are built with the host activity as context, so the fragment must be attached.
        TextView line = new TextView(getActivity());
        line.setText(text);
        mLines.addView(line);
        return line;
    }

    protected Button addButton(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        mLines.addView(button);
        return button;
    }

    /**
     * The checked-out order's number, check-in code and amount due, when there is one: the pending
     * foundational order's, else the check-in answer of the current order (a pickup order checked in).
     */
    protected void addCheckedOutOrderLines() {
        OrderResponse response = FoundationalOrderManager.getPendingFoundationalOrderResponse();
        Order order = OrderingManager.getInstance().getCurrentOrder();
        if (response == null && order != null && order.getMwCheckinResponse() != null) {
            // The check-in answer is converted to an order view and then to an OrderResponse, so
            // both sources are read the same way below.
            response = OrderResponse.fromCheckin(MWOrderViewResult.toOrderView(order.getMwCheckinResponse().getData()));
        }
        if (response == null) {
            return;
        }
        // Each field is written only when present; a response with only a check-in code gives a
        // single line.
        if (response.getDisplayOrderNumber() != null) {
            addLine(getString(R.string.order_summary_number, response.getDisplayOrderNumber()));
        }
        if (response.getCheckInCode() != null) {
            addLine(getString(R.string.order_check_in_code, response.getCheckInCode()));
        }
        if (response.getTotalDue() != null) {
            addLine(getString(R.string.order_summary_total, String.valueOf(response.getTotalDue())));
        }
    }
}
