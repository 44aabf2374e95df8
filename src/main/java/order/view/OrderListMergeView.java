/*
 * The merged order list screen's view contract. It covers showing the first page or appending
 * later pages, tracking selected ids as integers, spliced orders, empty and error states, and
 * messages.
 */
package order.view;

import com.elrotia.order.model.list.OrderListOutput;
import com.elrotia.order.model.list.SplicingOrder;

import java.util.List;

import app.ui.loading.LoadingDialogView;

public interface OrderListMergeView extends LoadingDialogView {

    void onDataError(String msg, int code);

    /**
     * showOrderList replaces what is shown, while appendOrderList adds a further page of the same
     * output type.
     */
    void showOrderList(OrderListOutput output);

    void appendOrderList(OrderListOutput output);

    void updateSelectedIds(List<Integer> list);

    void showMessage(String msg);

    void showSelectedIds(List<Integer> list);

    void showEmptyView();

    void showSplicingOrder(SplicingOrder splicingOrder);

    void appendSplicingOrders(List<SplicingOrder> list);
}
