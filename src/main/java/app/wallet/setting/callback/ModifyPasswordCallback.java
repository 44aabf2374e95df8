/*
 * Reports the outcome of a password-modify request through a ConfirmNewPwdPresenter. Each hook
 * first runs the BaseCallback handling and then touches the view only while hasView() is true.
 * Success shows a toast and the password hint, an empty response shows the check-sign error, and a
 * failure shows the result's display code.
 */
package app.wallet.setting.callback;

import cn.bramelio.mcbalancecard.plugin.R;

import org.json.JSONObject;

import app.net.http.RequestResult;
import app.pay.callback.BaseCallback;
import app.pay.error.ErrorCode;
import mvp.view.PayView;

public class ModifyPasswordCallback extends BaseCallback{

    public final ConfirmNewPwdPresenter presenter;

    public ModifyPasswordCallback(ConfirmNewPwdPresenter presenter, PayView view, boolean isReportKey) {
        super(view,isReportKey);
        this.presenter=presenter;
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess((JSONObject) data);
        if (presenter.hasView()){
            presenter.getView().showToast(presenter.getView().getContext()
                    .getString(R.string.hint_pwd_modify_succ));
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
        // The time-out message is shown on each completion while a view is attached, whichever
        // other hook ran.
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
