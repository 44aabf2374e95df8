/*
 * Response handler for setting the new transaction password. After the base handling runs, success
 * tells the presenter's view that the reset finished, and failure shows the server's display code
 * as a toast.
 */
package app.wallet.resetpwd;

import org.json.JSONObject;

import app.pay.callback.BaseCallback;
import app.net.http.RequestResult;
import app.loading.hud.LoadingStyle;
import mvp.view.PayView;

public class SetTransPwdCallback extends BaseCallback<JSONObject> {
    public final CheckUserPhonePresenter presenter;

    public SetTransPwdCallback(CheckUserPhonePresenter presenter, PayView payView, LoadingStyle loadingStyle) {
        super(payView, loadingStyle);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject data) {
        super.onSuccess(data);
        presenter.getView().onPasswordReset();
    }

    @Override
    public void onFailure(RequestResult result) {
        super.onFailure(result);
        presenter.getView().showToast(result.displayCode);
    }
}
