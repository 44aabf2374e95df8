/*
 * Reacts to the server call for a copied key by opening the share dialog on success or showing the
 * error as a toast. Both branches do nothing once the view is detached.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Once the server has recorded the copied key, the detail view offers to share it.
 */
public class CopyCallback implements APICallback<Object> {
    public final OrderDetailPresenter presenter;

    public CopyCallback(OrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(@NotNull APIException e) {
        // No progress or loading indicator is hidden on either path; only the toast or the dialog
        // appears.
        if (presenter.view != null) {
            DialogUtil.showShortPromptToast(presenter.activity, e.getMessage());
        }
    }

    @Override
    public void onNext(Object o) {
        if (presenter.view != null) {
            presenter.view.showShareDialog();
        }
    }
}
