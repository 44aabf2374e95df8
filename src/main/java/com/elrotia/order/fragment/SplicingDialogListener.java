/*
 * Button listener for the group order cancel dialog that only records the press. Nothing goes to
 * the server and no list state changes.
 */
package com.elrotia.order.fragment;

import android.view.View;

import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.order.R;

import app.ui.dialog.ConfirmDialog;

/**
 * Keeps the group order: the dialog only closes, and the choice is tracked.
 */
public class SplicingDialogListener implements ConfirmDialog.DialogButtonListener {

    public final OrderListFragment fragment;

    public SplicingDialogListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(View view) {
        // The same cancel title string is passed as both of the first two arguments. The page name
        // and the confirm button text follow it.
        String title = fragment.getString(R.string.order_splicing_cancel_title);
        AppTrackUtil.trackDialogClick(title, title, fragment.getString(R.string.order_list_activity),
                fragment.getString(R.string.order_splicing_cancel_confirm));
    }
}
