/*
 * Handles the result of an invoice download for the order detail page. Either way it hides the
 * loading dialog. A file that arrives is opened as a PDF. An error or a null file shows the same
 * failure toast. Nothing happens once the presenter's view is gone.
 */
package app.order.list;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.FileUtil;
import com.elrotia.order.R;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class InvoiceCallback implements APICallback {
    public final OrderDetailPresenter presenter;

    // Constructor

    public InvoiceCallback(OrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    // APICallback implementation

    @Override
    public void onError(@NotNull APIException e) {
        if (presenter.view != null) {
            presenter.view.hideLoadingDialog();
            DialogUtil.showShortPromptToast(presenter.activity, R.string.order_get_invoice_failed);
        }
    }

    @Override
    public void onNext(Object o) {
        File invoiceFile = (File) o;
        if (presenter.view != null) {
            presenter.view.hideLoadingDialog();
            if (invoiceFile != null) {
                // Without an activity the file is not opened, and no toast is shown either.
                if (presenter.activity != null) {
                    FileUtil.openFile(presenter.activity, invoiceFile, "pdf");
                }
            } else {
                DialogUtil.showShortPromptToast(presenter.activity, R.string.order_get_invoice_failed);
            }
        }
    }
}
