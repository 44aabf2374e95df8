/*
 * Handles the confirm button of the already-arrived reminder. It reads the context, order and
 * coordinates from the ArriveConfirmCallback that built it and confirms arrival with the flag set
 * to true.
 */
package app.order.action;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.dialog.ConfirmDialog;

public class ArriveReminderClickListener implements ConfirmDialog.DialogButtonListener {
    public final ArriveConfirmCallback callback;

    public ArriveReminderClickListener(ArriveConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onButtonClick(@NonNull View view) {
        OrderActions.confirmArrive(callback.context, callback.orderOutput, true, callback.userLatitude, callback.userLongitude);
    }
}
