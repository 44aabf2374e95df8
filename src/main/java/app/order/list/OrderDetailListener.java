/*
 * Confirm listener for the error-price dialog that keeps the order confirmation presenter it was
 * built for.
 */
package app.order.list;

import app.order.dialog.ErrorPriceDialog;

public class OrderDetailListener implements ErrorPriceDialog.ConfirmListener {
    public final OrderConfirmPresenter host;

    public OrderDetailListener(OrderConfirmPresenter orderConfirmPresenter) {
        this.host = orderConfirmPresenter;
    }
}
