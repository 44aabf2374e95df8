/*
 * Handles the red-envelope request for the order detail page. Both paths hide the loading dialog
 * first. An error passes its message to the view. A non-null result is handed to
 * onRedEnvelopeLoaded, and a null one shows nothing more.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.order.model.detail.RedEnvelopeInfo;

import org.jetbrains.annotations.NotNull;

public class RedEnvelopeCallback implements APICallback {
    public final OrderDetailPresenter presenter;

    // Constructor

    public RedEnvelopeCallback(OrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    // APICallback implementation

    @Override
    public void onError(@NotNull APIException e) {
        if (presenter.view != null) {
            presenter.view.hideLoadingDialog();
            presenter.view.onRedEnvelopeError(e.getMessage());
        }
    }

    @Override
    public void onNext(Object o) {
        RedEnvelopeInfo redEnvelopeInfo = (RedEnvelopeInfo) o;
        if (presenter.view != null) {
            presenter.view.hideLoadingDialog();
            if (redEnvelopeInfo != null) {
                presenter.view.onRedEnvelopeLoaded(redEnvelopeInfo);
            }
        }
    }
}
