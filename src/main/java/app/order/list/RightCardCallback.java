/*
 * Receives the right card that was requested separately. It stores the card in the order's price
 * info, then rebinds and redraws the card row's model. Errors are ignored, so the row keeps what
 * it already showed.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.order.model.order.RightCardInfo;

import org.jetbrains.annotations.NotNull;

/**
 * The right card the confirmation page asked for separately (its price info said requestInfo): the
 * answer replaces the order's card info and the card row is bound and redrawn with it.
 */
public class RightCardCallback implements APICallback<RightCardInfo> {

    public final OrderConfirmPresenter presenter;

    public RightCardCallback(OrderConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(RightCardInfo info) {
        // With no answer or no card row there is nothing to bind, so the order data is left
        // unchanged as well.
        if (info == null || presenter.cardModel == null) return;
        // The order's copy is replaced only when orderOutput and its price info exist; the row is
        // bound either way.
        if (presenter.orderOutput != null && presenter.orderOutput.productPriceInfo != null) {
            presenter.orderOutput.productPriceInfo.rightCardInfo = info;
        }
        presenter.bindRightCard(info, presenter.cardModel);
        presenter.notifyModelChanged(presenter.cardModel);
    }

    @Override
    public void onError(@NotNull APIException exception) {
    }
}
