/*
 * Handles a dialog button by sending a pick-up-meal request for the stored order id.
 * MealConfirmCallback receives the result, together with the context and a flag for whether to
 * show a toast. The request starts only when the button is clicked, not when the listener is
 * built.
 */
package app.order.action;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;

import app.ui.dialog.ConfirmDialog;
import app.order.net.OrderApi;
import io.reactivex.Observable;

public final class OrderActionClickListener implements ConfirmDialog.DialogButtonListener {

    public final Context context;
    public final boolean showToast;
    public final String orderId;

    public OrderActionClickListener(Context context, boolean showToast, String orderId) {
        this.context = context;
        this.showToast = showToast;
        this.orderId = orderId;
    }

    @Override
    public void onButtonClick(@NonNull View view) {
        // showToast and context go only to MealConfirmCallback, which decides what to show when
        // the request ends.
        APISubscriber subscriber = new APISubscriber<>(new MealConfirmCallback(showToast, context));
        OrderApi service = HttpManager.Companion.getInstance().getService(OrderApi.class);
        Observable apiCall = service.pickUpMeal(orderId);
        HttpManager.Companion.getInstance().toSubscribe(apiCall, subscriber);
    }
}
