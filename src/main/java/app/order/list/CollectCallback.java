/*
 * Hides the progress indicator and then either shows the server's message or updates the follow
 * state on the detail view. Nothing happens once the view is gone, and operationType is read only
 * when the response body is null.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.order.model.detail.ShopCollectOutput;

import org.jetbrains.annotations.NotNull;

/**
 * The answer to following (operation 1) or unfollowing (operation 2) the order's store: the
 * detail view shows the store's new state.
 */
public class CollectCallback implements APICallback {
    public final OrderDetailPresenter presenter;
    public final int operationType;

    public CollectCallback(OrderDetailPresenter presenter, int operationType) {
        this.presenter = presenter;
        this.operationType = operationType;
    }

    @Override
    public void onError(@NotNull APIException e) {
        if (presenter.view != null) {
            presenter.view.hideProgress();
            DialogUtil.showShortPromptToast(presenter.activity, e.getMessage());
        }
    }

    @Override
    public void onNext(Object o) {
        if (presenter.view != null) {
            presenter.view.hideProgress();
            // The callback is raw, so the payload is cast here; a payload of another type would
            // throw ClassCastException.
            ShopCollectOutput output = (ShopCollectOutput) o;
            // With no body, the state falls back to the requested operation: 1 means followed, any
            // other value means unfollowed.
            presenter.view.refreshCollectState(output != null ? output.isCollected() : operationType == 1);
        }
    }
}
