/*
 * Turns password-free payment on or off for the current user by posting a JSON body built from the
 * init data's userId and token to one of two remote APIs. Both requests use the same body builder
 * and run as SERIALIZATION tasks. On success the base callback runs first, and then the view is
 * switched to the matching state. Errors are left entirely to ViewApiCallBack.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting;

import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.CancelUnPasswdPayApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.SetUnPasswdPayApi;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;

import java.util.HashMap;

import org.json.JSONObject;

public class WalletSettingHomePresenter extends BasePresenter<WalletSettingHomeDataModel, WalletSettingHomeContract.WalletSettingHomeView> {


    public WalletSettingHomePresenter(WalletSettingHomeDataModel walletSettingHomeDataModel) {
        super(walletSettingHomeDataModel);
    }


    public void openFreeSecret() {
        new SetUnPasswdPayApi(new JSONObject(getFreeSecretReqParams()),
                TaskWorkType.SERIALIZATION, new ViewApiCallBack(getView()) {
            @Override
            public void onSucc(Object result) {
                // The result is cast to JSONObject, so any other result type throws
                // ClassCastException here.
                handleSuccess((JSONObject) result);
            }

            public void handleSuccess(JSONObject result) {
                // Calls the base success handling before the view update, so whatever ViewApiCallBack
                // does on success comes first.
                super.onSucc(result);
                WalletSettingHomePresenter.this.getView().showUserHasUnPasswdPayView("");
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // This only delegates, so an error shows nothing beyond what ViewApiCallBack
                // itself does.
                super.onError(errorMsg);
            }
        });
    }

    public void closeFreeSecret() {
        new CancelUnPasswdPayApi(new JSONObject(getFreeSecretReqParams()),
                TaskWorkType.SERIALIZATION, new ViewApiCallBack(getView()) {
            @Override
            public void onSucc(Object result) {
                handleSuccess((JSONObject) result);
            }

            public void handleSuccess(JSONObject result) {
                super.onSucc(result);
                // Shows the password-free-off state with an empty message, the mirror of the
                // success step in openFreeSecret.
                WalletSettingHomePresenter.this.getView().showUserNoHasUnPasswdPayView("");
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                super.onError(errorMsg);
            }
        });
    }

    /**
     * Builds a fresh map on every call, so the open and close requests never share or change one
     * body.
     */
    private HashMap<String, String> getFreeSecretReqParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", initData.getMchData().get("userId"));
        params.put("token", initData.getMchData().get("token"));
        return params;
    }
}
