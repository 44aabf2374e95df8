/*
 * Reports the outcome of a password-reset request through a ConfirmNewPwdPresenter, and differs
 * from ModifyPasswordCallback only on success. Each hook runs the BaseCallback handling first and
 * uses the view only while hasView() is true.
 */
package app.wallet.setting.callback;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;

import org.json.JSONObject;

import app.net.http.RequestResult;
import app.pay.callback.BaseCallback;
import app.pay.error.ErrorCode;
import mvp.view.PayView;

public class ResetPasswordCallback extends BaseCallback{

    public final ConfirmNewPwdPresenter presenter;

    public ResetPasswordCallback(ConfirmNewPwdPresenter presenter,PayView view, boolean isReportKey) {
        super(view, isReportKey);
        this.presenter=presenter;
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess((JSONObject) data);
        if (presenter.hasView()){

            // The reset-success toast appears only when the presenter's main flow is
            // WALLET_SETTING. Any other flow skips the toast and goes straight to the password
            // hint.
            if (presenter.model.getMainFlow()==WorkFlow.WALLET_SETTING){
                presenter.getView().showToast(presenter.getView()
                        .getContext().getString(R.string.error_pwd_reset_succ));
            }
            presenter.getView().showPwdHint();
        }
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        if (presenter.hasView()){
            presenter.getView().showMessage(ErrorCode.CHECK_SIGN_ERROR.message);
        }
    }

    @Override
    public void onComplete() {
        // The time-out message is shown on every completion while a view is attached.
        super.onComplete();
        if (presenter.hasView()){
            presenter.getView().showMessage(ErrorCode.TIME_OUT.message);
        }
    }

    @Override
    public void onFailure(RequestResult result) {
        super.onFailure(result);
        if (presenter.hasView()){
            presenter.getView().showMessage(result.displayCode);
        }
    }
}
