/*
 * Handles a dialog button by posting a RefreshMealOrderDetailEvent on the default EventBus, so
 * that subscribers can reload the meal order detail.
 */
package app.order.action;

import android.view.View;

import androidx.annotation.NonNull;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.order.event.RefreshMealOrderDetailEvent;

import app.ui.dialog.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;

public class RefreshDetailClickListener implements ConfirmDialog.DialogButtonListener {
    /**
     * The callback argument is accepted but never stored or read.
     */
    public RefreshDetailClickListener(APICallback<?> actionContext) {
    }

    @Override
    public void onButtonClick(@NonNull View view) {
        EventBus.getDefault().post(new RefreshMealOrderDetailEvent());
    }
}
