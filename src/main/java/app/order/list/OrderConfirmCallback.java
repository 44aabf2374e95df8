/*
 * Handles the confirmation data fetched again after the order's store, time or address changes. On
 * success it rebuilds the presenter's models and add-on data and pushes everything to the view.
 * Every failure is tracked first, then routed by error code. The presenter's fields are updated
 * even when the view is gone.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.order.model.order.OrderOutput;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The confirmation info fetched for a changed store, time or address: the page's rows are built
 * again from it, as on the first load; an empty cart or another error goes to the page.
 */
public class OrderConfirmCallback implements APICallback<OrderOutput> {

    public final OrderTimePresenter presenter;

    public OrderConfirmCallback(OrderTimePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(OrderOutput output) {
        // orderOutput and modelList are stored before the add-on steps, because refreshData and
        // onDataLoaded read them back from the presenter.
        presenter.orderOutput = output;
        presenter.modelList = presenter.buildModels(output);
        presenter.loadAddonData(output);
        // When addonPending is set, the stored addonShowProduct is shown only after the models
        // have been rebuilt.
        if (presenter.addonPending) {
            presenter.showAddonProduct(presenter.addonShowProduct);
        }
        if (presenter.view != null) {
            presenter.view.refreshData(presenter.orderOutput, presenter.storeCode, presenter.dayPartCode,
                    presenter.expectDeliveryTime, presenter.addressId, presenter.storeName);
            presenter.view.onDataLoaded(presenter.modelList, presenter.paymentModel);
        }
    }

    @Override
    public void onError(@NotNull APIException exception) {
        // Tracking runs before the view check, so a failure is recorded even after the page has
        // closed. A null message is sent as an empty reason.
        String errorMsg = exception.getMessage();
        HashMap<String, String> params = new HashMap<>();
        params.put("belong_page", "订单确认页");
        params.put("fail_reason", errorMsg == null ? "" : errorMsg);
        AppTrackUtil.track("pageView", params);
        if (presenter.view == null) return;
        // Error code 701114 goes to onProductEmpty. Every other code goes to onDataError with both
        // the message and the code.
        if (701114 == exception.getMErrorCode()) {
            presenter.view.onProductEmpty();
        } else {
            presenter.view.onDataError(exception.getMessage(), exception.getMErrorCode());
        }
    }
}
