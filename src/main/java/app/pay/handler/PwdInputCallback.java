/*
 * Routes the password dialog's outcome back to the OnlinePayHandler that opened it.
 */
package app.pay.handler;

import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDialog;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PwdInputPayResultModel;

import pay.api.enums.ResultStatus;
import app.net.http.RequestResult;

public class PwdInputCallback implements PayPwdInputDialog.ResultListener {

    public final OnlinePayHandler handler;

    public PwdInputCallback(OnlinePayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(PwdInputPayResultModel model) {
        if (model.success) {
            handler.showSuccess();
        } else {
            // A failed result is wrapped as a RequestResult with the RESP_FAIL code, carrying the
            // dialog's message and channel.
            RequestResult requestResult = new RequestResult(ResultStatus.RESP_FAIL.code,
                    model.getMessage(), model.getChannel());
            handler.showResult(requestResult);
        }
    }
}
