/*
 * Handles the SMS code check result: success copies the presenter's model data into a new password
 * model and navigates to that step, and failure shows an error on the view.
 */
package app.wallet.resetpwd;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;

import org.json.JSONObject;

import app.pay.callback.BaseCallback;
import app.net.http.RequestResult;
import mvp.view.PayView;

/**
 * @desc: 短信验证结果回调
 */

public class VerifySmsCallback extends BaseCallback<JSONObject> {

    public final CheckUserPhonePresenter presenter;

    public VerifySmsCallback(CheckUserPhonePresenter checkUserPhonePresenter, PayView payView, boolean enableLoading) {
        super(payView, enableLoading);
        presenter = checkUserPhonePresenter;
    }

    @Override
    public void onSuccess(JSONObject data) {
        super.onSuccess(data);
        // The password is null here, while the current password flow passes in the verified one;
        // copyFrom fills in the rest from the presenter's model.
        SetNewTransPwdDataModel setNewTransPwdDataModel = new SetNewTransPwdDataModel((String)null);
        setNewTransPwdDataModel.copyFrom(presenter.model);
        presenter.getView().navigateToSetNewPwd(setNewTransPwdDataModel);
    }

    @Override
    public void onFailure(RequestResult result) {
        super.onFailure(result);
        // Code NC010 gets a retry message from the app's string resources; any other code shows
        // the server's display text.
        if("NC010".equals(result.code)){
            presenter.getView().showError(presenter.getView().getContext().getString(R.string.error_smscode_verify_retry));
        }else {
            presenter.getView().showError(result.displayCode);
        }
    }
}
