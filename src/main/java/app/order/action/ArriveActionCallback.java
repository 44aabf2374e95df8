/*
 * Holds the confirm-arrive dialog, a context, the order and the user's latitude and longitude as a
 * listener for that dialog. The constructor sets every field once, taking the dialog first even
 * though the fields list the context first.
 */
package app.order.action;

import android.content.Context;

import com.elrotia.order.model.detail.OrderDetailOutput;

import order.arrive.confirm.ConfirmArriveDialog;

public final class ArriveActionCallback implements ConfirmArriveDialog.ConfirmArriveListener {

    public final Context context;
    public final OrderDetailOutput orderOutput;
    public final ConfirmArriveDialog presenter;
    public final double userLatitude;
    public final double userLongitude;

    public ArriveActionCallback(
            ConfirmArriveDialog presenter,
            Context context,
            OrderDetailOutput orderOutput,
            double userLatitude, double userLongitude
    ) {
        this.presenter = presenter;
        this.context = context;
        this.orderOutput = orderOutput;
        this.userLatitude = userLatitude;
        this.userLongitude = userLongitude;
    }

}
