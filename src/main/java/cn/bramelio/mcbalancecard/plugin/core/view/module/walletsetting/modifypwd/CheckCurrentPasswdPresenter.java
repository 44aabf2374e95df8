/*
 * Verifies the user's current transaction password with the server. Only after the server accepts
 * it does the presenter open the set-new-password page, with a data model carrying that password.
 * The password, the memberId and the token are posted as JSON through CheckPasswdApi as a
 * SERIALIZATION task. Every callback runs the ViewApiCallBack handling first and then touches the
 * view only if it is still attached, because the reply can arrive after the page has gone. Each
 * failure kind (server error, signature check, timeout or decryption) ends in a showPwdWarn call
 * with its own message.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd;

import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.CheckPasswdApi;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdContract;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckCurrentPasswdPresenter extends BasePresenter<CheckCurrentPasswdDataModel, SetTransPwdContract.SetTransPwdViewAble> implements CheckCurrentPasswdContract.CheckCurrentPasswPresenterAble {
    public CheckCurrentPasswdPresenter(CheckCurrentPasswdDataModel checkCurrentPasswdDataModel) {
        super(checkCurrentPasswdDataModel);
    }

    @Override
    public void toCheckCurrentPwd() {
        HashMap<String, String> params = new HashMap<>();
        // Final so that the anonymous callback can capture it and pass the same password to the
        // next page.
        final String password = getView().getTransPwd();
        params.put("password", password);
        // The request's userId field is filled from the memberId entry of the merchant data.
        params.put("userId", initData.getMchData().get("memberId"));
        params.put("token", initData.getMchData().get("token"));
        new CheckPasswdApi(new JSONObject(params), TaskWorkType.SERIALIZATION,
                new ViewApiCallBack(getView(), false) {

                    @Override
                    public void onSucc(Object result) {
                        // The cast throws ClassCastException if the API returns anything other
                        // than a JSONObject.
                        handleSuccess((JSONObject) result);
                    }

                    public void handleSuccess(JSONObject result) {
                        super.onSucc(result);
                        if (CheckCurrentPasswdPresenter.this.isViewAttached()) {
                            SetNewTransPwdDataModel setNewTransPwdDataModel = new SetNewTransPwdDataModel(password);
                            // Passes this presenter's initData into the new model before the model
                            // goes to the view.
                            setNewTransPwdDataModel.fromMhtDataModel(CheckCurrentPasswdPresenter.this.initData);
                            CheckCurrentPasswdPresenter.this.getView().jumpToSetNewTransPwdPage(setNewTransPwdDataModel);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        super.onError(errorMsg);
                        if (CheckCurrentPasswdPresenter.this.isViewAttached()) {
                            // Shows the server's own error text, whereas the other failure
                            // callbacks show fixed PluginError messages.
                            CheckCurrentPasswdPresenter.this.getView().showPwdWarn(errorMsg.getErrorMsg());
                        }
                    }

                    @Override
                    public void onCheckSignError() {
                        super.onCheckSignError();
                        if (CheckCurrentPasswdPresenter.this.isViewAttached()) {
                            CheckCurrentPasswdPresenter.this.getView().showPwdWarn(PluginError.CHECK_SIGN_ERROR.getErrorMsg());
                        }
                    }

                    @Override
                    public void onTimeOut() {
                        super.onTimeOut();
                        if (CheckCurrentPasswdPresenter.this.isViewAttached()) {
                            CheckCurrentPasswdPresenter.this.getView().showPwdWarn(PluginError.TIME_OUT.getErrorMsg());
                        }
                    }

                    @Override
                    public void onDecryptError() {
                        super.onDecryptError();
                        if (CheckCurrentPasswdPresenter.this.isViewAttached()) {
                            CheckCurrentPasswdPresenter.this.getView().showPwdWarn(PluginError.DECRYPT_ERROR.getErrorMsg());
                        }
                    }
                });
    }
}
