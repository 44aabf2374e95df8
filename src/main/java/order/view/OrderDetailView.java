/*
 * The order detail screen's view contract. Through it the presenter drives the progress state,
 * loads or updates the detail list, reports errors with a message and code, sets the collected
 * state and delivers the red envelope outcome.
 */
package order.view;

import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.model.detail.OrderDetailOutput;
import com.elrotia.order.model.detail.RedEnvelopeInfo;

import java.util.List;

import app.ui.loading.LoadingDialogView;

public interface OrderDetailView extends LoadingDialogView {

    void showProgress();

    void hideProgress();

    void showShareDialog();

    /**
     * The first load passes both the built list and the raw output; later updates through
     * onDataUpdated pass only the list.
     */
    void onDataLoaded(List<IBaseDetail> list, OrderDetailOutput output);

    void onDataError(String msg, int code);

    void onDataUpdated(List<IBaseDetail> list);

    void refreshCollectState(boolean collected);

    void onRedEnvelopeError(String msg);

    void onRedEnvelopeLoaded(RedEnvelopeInfo redEnvelopeInfo);
}
