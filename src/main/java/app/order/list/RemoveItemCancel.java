/*
 * Cancel button of the prompt shown before the cart's last item is removed. It only closes the
 * dialog; the cart and the presenter are not touched.
 */
package app.order.list;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.dialog.ConfirmDialog;

/**
 * "Don't delete" on the prompt before the cart's last item is removed: the prompt closes and the
 * cart stays as it is.
 */
public class RemoveItemCancel implements ConfirmDialog.DialogButtonListener {

    public final OrderConfirmPresenter presenter;
    public final ConfirmDialog dialog;

    public RemoveItemCancel(OrderConfirmPresenter presenter, ConfirmDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onButtonClick(@NonNull View view) {
        // Checking isShowing means a second tap on a dialog that is already closed does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
