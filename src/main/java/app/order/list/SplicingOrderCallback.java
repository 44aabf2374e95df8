/*
 * Updates the order list view after a request tied to one splicing order. Either outcome first
 * switches the view to its empty state. On success the stored splicing order is then shown through
 * showSplicingOrder. Both paths read the presenter's view and do nothing while it is null.
 */
package app.order.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.order.model.list.SplicingOrder;

import order.view.OrderListMergeView;

public class SplicingOrderCallback implements APICallback<Object> {
    public final OrderListMergePresenter presenter;
    public final SplicingOrder order;

    public SplicingOrderCallback(OrderListMergePresenter orderListMergePresenter, SplicingOrder splicingOrder) {
        this.presenter = orderListMergePresenter;
        this.order = splicingOrder;
    }

    @Override
    public void onError(@NonNull APIException aPIException) {
        OrderListMergeView mergeView = this.presenter.view;
        if (mergeView != null) {
            mergeView.showEmptyView();
        }
    }

    @Override
    public void onNext(@Nullable Object obj) {
        OrderListMergeView mergeView = this.presenter.view;
        if (mergeView != null) {
            mergeView.showEmptyView();
            // Runs after showEmptyView, so the splicing order appears on a view already reset to
            // its empty state.
            this.presenter.view.showSplicingOrder(this.order);
        }
    }
}
