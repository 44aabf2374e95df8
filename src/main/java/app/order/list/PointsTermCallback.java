/*
 * Handles the answer to the points-terms configuration request. Both outcomes close the loading
 * dialog. A success looks up the agreement whose type is termType and passes it to the
 * confirmation view. A failure toasts the error's message.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.order.model.order.PageConfigInfo;
import com.elrotia.order.model.order.RightCardAgreement;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the agreement of one type (the points terms) from the confirmation page's configuration.
 */
public class PointsTermCallback implements APICallback<Object> {
    public final OrderConfirmPresenter presenter;
    public final int termType;

    public PointsTermCallback(OrderConfirmPresenter presenter, int termType) {
        this.presenter = presenter;
        this.termType = termType;
    }

    @Override
    public void onError(@NotNull APIException e) {
        // A null view means the screen has gone, so no dialog is touched and no toast is shown.
        if (presenter.view != null) {
            presenter.view.hideLoadingDialog();
            DialogUtil.showShortPromptToast(presenter.activity, e.getMessage());
        }
    }

    @Override
    public void onNext(Object o) {
        if (presenter.view == null) {
            return;
        }
        presenter.view.hideLoadingDialog();
        // The cast expects the PageConfigInfo that PointsTermRequest emits. When no agreement of
        // this type exists, the view is left as it is.
        RightCardAgreement agreement = presenter.findAgreement((PageConfigInfo) o, termType);
        if (agreement != null) {
            presenter.view.onRightCardTerm(agreement);
        }
    }
}
