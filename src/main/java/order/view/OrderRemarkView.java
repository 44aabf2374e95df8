/*
 * Callbacks for the remark check: a check result, or the API error that stopped it, alongside a
 * loading dialog.
 */
package order.view;

import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.order.model.order.CheckSensitiveResult;

import app.ui.loading.LoadingDialogView;

/**
 * View contract for the order remark screen: the server's check of the remark's words.
 */
public interface OrderRemarkView extends LoadingDialogView {

    void updateError(APIException apiException);

    void updateCheckResult(CheckSensitiveResult checkSensitiveResult);
}
