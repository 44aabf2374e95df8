/*
 * Keeps the remark screen's view so callbacks, such as the remark check, can close its loading
 * dialog and hand it results.
 */
package app.order.list;

import app.ui.loading.LoadingHost;
import order.view.OrderRemarkView;

/**
 * Presenter of the order remark screen; the remark check reports back to its view.
 */
public class OrderRemarkPresenter implements LoadingHost<OrderRemarkView> {

    public final OrderRemarkView view;

    public OrderRemarkPresenter(OrderRemarkView view) {
        this.view = view;
    }
}
