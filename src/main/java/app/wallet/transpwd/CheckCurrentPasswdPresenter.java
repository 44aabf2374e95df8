/*
 * Verifies the current transaction password before it can be changed. verifyCurrentPassword sends
 * the entered password with the member id and token from the model. On success the verified
 * password and the model's data go into a SetNewTransPwdDataModel, which the view shows as the
 * next step. Empty and failed responses put an error message back through the view.
 */
package app.wallet.transpwd;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd.CheckCurrentPasswdDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.request.VerifyPasswordRequest;
import app.openaccount.pwd.NewPwdView;
import app.pay.callback.BaseCallback;
import app.pay.error.ErrorCode;
import app.net.http.RequestResult;
import mvp.view.BasePresenter;

/**
 * @desc: 校验当前交易密码Presenter
 *
 */

public class CheckCurrentPasswdPresenter extends BasePresenter<CheckCurrentPasswdDataModel, NewPwdView> implements PasswordFlowTag {
    public CheckCurrentPasswdPresenter(CheckCurrentPasswdDataModel model) {
        super(model);
    }

    /**
     * 校验当前交易密码
     */
    public void verifyCurrentPassword() {
        Map<String, Object> params = new HashMap<>();
        // An attached view is required here. The password is captured as final so that the success
        // handler passes on exactly the value that was verified, even if the field changes later.
        final String password = getView().getNewPwd();
        params.put("password", password);
        // The request's userId is taken from the model's memberId entry, and the token from the
        // same parameter map.
        params.put("userId", model.getParams().get("memberId"));
        params.put("token", model.getParams().get("token"));
        new VerifyPasswordRequest(new JSONObject(params), DataFormat.SERIALIZATION, new BaseCallback<JSONObject>(getView(), false) {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                // A response can arrive after the view has detached, so each branch checks hasView
                // before using it.
                if (hasView()) {
                    // The new model is seeded with the verified password, and copyFrom then fills
                    // it from this presenter's model.
                    SetNewTransPwdDataModel setNewTransPwdDataModel = new SetNewTransPwdDataModel(password);
                    setNewTransPwdDataModel.copyFrom(model);
                    getView().showSetNewPwd(setNewTransPwdDataModel);
                }
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                if (hasView()) {
                    // An empty response is reported with the CHECK_SIGN_ERROR message through
                    // setNewPwd.
                    getView().setNewPwd(ErrorCode.CHECK_SIGN_ERROR.message);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (hasView()) {
                    getView().setNewPwd(ErrorCode.TIME_OUT.message);
                }
            }

            @Override
            public void onFailure(RequestResult result) {
                super.onFailure(result);
                if (hasView()) {
                    getView().setNewPwd(result.displayCode);
                }
            }
        });
    }
}
