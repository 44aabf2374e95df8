/*
 * Callbacks for a list of orders: the list itself, an empty list, an error, or a message.
 */
package order.view;

import com.elrotia.order.model.list.ListOutput;

import app.ui.loading.LoadingDialogView;

public interface OrderCategoryView extends LoadingDialogView {

    /**
     * Called in place of showOrderList when there are no orders.
     */
    void onEmpty();

    void onDataError(String msg, int code);

    void showOrderList(ListOutput output);

    void showMessage(String msg);
}
