/*
 * Receives the combined result of one order list page, a Pair built by OrderListZipper holding the
 * list output and the splicing orders. On success the splicing orders are appended to the
 * presenter's view first. Then the list output goes, together with the page and type this callback
 * was created with, to the presenter's handleOrderList. An error forwards the message and error
 * code to the view.
 */
package app.order.list;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.order.model.list.OrderListOutput;

import java.util.List;

public class OrderListCallback implements APICallback {
    public final OrderListMergePresenter presenter;
    public final int page;
    public final int type;

    public OrderListCallback(OrderListMergePresenter orderListMergePresenter, int i, int i2) {
        this.presenter = orderListMergePresenter;
        // The page and type are fixed at construction so the handler is told which request this
        // response answers.
        this.page = i;
        this.type = i2;
    }

    @Override
    public void onError(@NonNull APIException aPIException) {
        this.presenter.view.onDataError(aPIException.getMessage(), aPIException.getMErrorCode());
    }

    @Override
    public void onNext(@Nullable Object obj) {
        Pair pair = (Pair) obj;
        this.presenter.view.appendSplicingOrders((List) pair.second);
        OrderListMergePresenter orderListMergePresenter = this.presenter;
        OrderListMergePresenter.handleOrderList(orderListMergePresenter, (OrderListOutput) pair.first, this.page, this.type);
    }
}
