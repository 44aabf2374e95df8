/*
 * Forwards the warm-service share result of the order detail to a WarmShareCallback built for the
 * detail activity, after closing the detail's progress. Success and failure are therefore handled
 * as they are from the order actions.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;

import org.jetbrains.annotations.NotNull;

import app.order.action.WarmShareCallback;

/**
 * The warm-service share link of the order detail: the progress goes away and the link opens as
 * from the order actions.
 */
public class WarmServiceCallback implements APICallback {
    public final OrderDetailPresenter presenter;
    public final WarmShareCallback share;

    public WarmServiceCallback(OrderDetailPresenter presenter) {
        this.presenter = presenter;
        // The share callback is built once, with the presenter's activity as it is at
        // construction.
        this.share = new WarmShareCallback(presenter.activity);
    }

    @Override
    public void onError(@NotNull APIException e) {
        // Once the view has gone, neither the progress nor the share callback is touched.
        if (presenter.view != null) {
            presenter.view.hideProgress();
            share.onError(e);
        }
    }

    @Override
    public void onNext(Object o) {
        if (presenter.view != null) {
            presenter.view.hideProgress();
            share.onNext(o);
        }
    }
}
