/*
 * Confirm button of the group order cancel dialog. It shows a loading dialog and sends a cancelPin
 * request for the order's pin id through the shared HttpManager. The answer goes to a
 * SplicingOrderCallback built from the fragment's presenter and the same order, so the order must
 * be the card that the dialog was opened for.
 */
package com.elrotia.order.fragment;

import android.view.View;

import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.order.model.list.SplicingOrder;

import app.order.list.SplicingOrderCallback;
import app.order.net.OrderApi;
import app.ui.dialog.ConfirmDialog;

/**
 * Confirms leaving a group order: cancels the pin on the server, and the card leaves the list.
 */
public class SplicingOrderCancelListener implements ConfirmDialog.DialogButtonListener {

    public final OrderListFragment fragment;
    public final SplicingOrder order;

    public SplicingOrderCancelListener(OrderListFragment fragment, SplicingOrder order) {
        this.fragment = fragment;
        this.order = order;
    }

    @Override
    public void onButtonClick(View view) {
        // Without a presenter the callback would have nothing to report to. In that case the tap
        // does nothing: no loading dialog and no request.
        if (fragment.presenter == null) {
            return;
        }
        fragment.showLoadingDialog("");
        HttpManager.Companion.getInstance().toSubscribe(
                HttpManager.Companion.getInstance().getService(OrderApi.class).cancelPin(order.getPinId()),
                new APISubscriber<>(new SplicingOrderCallback(fragment.presenter, order)));
    }
}
