package app.order.action;

import android.view.View;

import androidx.annotation.NonNull;

import com.elrotia.order.event.RefreshMealOrderDetailEvent;

import app.ui.dialog.ConfirmDialog;
import event.bus.core.EventDispatcher;

/**
 * Button listener that asks the order detail screen to reload by posting an event.
 */
public class RefreshDetailClickListener implements ConfirmDialog.DialogButtonListener {
    /**
     * The argument is not kept; the click only depends on the event bus.
     */
    public RefreshDetailClickListener(OrderActions.ActionCallback actionContext) {
    }

    @Override
    public void onButtonClick(@NonNull View view) {
        EventDispatcher.getInstance().post(new RefreshMealOrderDetailEvent());
    }
}
