/*
 * Passes the server's sensitive-word check of an order remark to the remark view, closing the
 * view's loading dialog on both success and failure.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.order.model.order.CheckSensitiveResult;

import org.jetbrains.annotations.NotNull;

/**
 * The server's verdict on a remark's words goes to the remark screen.
 */
public class RemarkCheckCallback implements APICallback<Object> {
    public final OrderRemarkPresenter presenter;

    public RemarkCheckCallback(OrderRemarkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(@NotNull APIException e) {
        presenter.view.hideLoadingDialog();
        presenter.view.updateError(e);
    }

    @Override
    public void onNext(Object o) {
        presenter.view.hideLoadingDialog();
        // The untyped answer is cast to CheckSensitiveResult before the view receives it.
        presenter.view.updateCheckResult((CheckSensitiveResult) o);
    }
}
