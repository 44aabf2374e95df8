/*
 * Sends and checks an SMS code for the user given by the "userId" entry of the initial data's
 * merchant map. Each request is a serialized remote call whose callback updates the view. A
 * successful send starts the resend countdown. A successful check copies the initial data into a
 * SetNewTransPwdDataModel and hands it to the view for navigation. A failed check maps response
 * code NC010 to a fixed message and shows the server's message for any other code.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd;

import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.CheckSmcCodeApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.SendSmsCodeApi;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;
import app.loading.hud.LoadingStyle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUserPhonePresenter extends BasePresenter<CheckUserPhoneDataModel, CheckUserPhoneContract.CheckUserPhoneView>
        implements CheckUserPhoneContract.CheckUserPhonePresenterAble {

    public CheckUserPhonePresenter(CheckUserPhoneDataModel initData) {
        super(initData);
    }

    @Override
    public void toSendSmsCode() {
        // Nothing is sent without an attached view, because the callback is built from getView()
        // and later calls back into it.
        if (isViewAttached()) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("userId", initData.getMchData().get("userId"));
            new SendSmsCodeApi(new JSONObject(params), TaskWorkType.SERIALIZATION,
                    new ViewApiCallBack<JSONObject>(getView(), LoadingStyle.SPIN_INDETERMINATE) {
                        @Override
                        public void onSucc(JSONObject result) {
                            super.onSucc(result);
                            // The countdown starts only after the server accepts the send, so a
                            // failed request starts no countdown and only shows a toast.
                            getView().startSmsCodeDownCount();
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            super.onError(errorMsg);
                            getView().showToast(errorMsg.getErrorMsg());
                        }
                    });
        }
    }

    @Override
    public void toCheckSmsCode() {

        if (isViewAttached()) {
            Map<String, Object> params = new HashMap<>(2);
            params.put("userId", initData.getMchData().get("userId"));
            // The code is read from the view at call time, and nothing here checks it before
            // sending, so an empty input is still submitted.
            params.put("smsCode", getView().getUserInputSmsCode());

            new CheckSmcCodeApi(new JSONObject(params), TaskWorkType.SERIALIZATION,
                    new ViewApiCallBack<JSONObject>(getView(),false) {
                        @Override
                        public void onSucc(JSONObject result) {
                            super.onSucc(result);
                            // The model is created with null and then filled from initData through
                            // fromMhtDataModel before it is passed to the next page.
                            SetNewTransPwdDataModel setNewTransPwdDataModel = new SetNewTransPwdDataModel(null);
                            setNewTransPwdDataModel.fromMhtDataModel(initData);
                            getView().jumpToSetNewTransPwdPage(setNewTransPwdDataModel);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            super.onError(errorMsg);
                            // Response code NC010 replaces the server text with a fixed wrong-code
                            // message. Every other code shows the server's own error text.
                            if ("NC010".equals(errorMsg.getRespCode())){
                                getView().showCheckSmsCodeErrorView("验证码有误，请检查后重试");
                            }else {
                                getView().showCheckSmsCodeErrorView(errorMsg.getErrorMsg());
                            }
                        }
                    });

        }
    }
}
