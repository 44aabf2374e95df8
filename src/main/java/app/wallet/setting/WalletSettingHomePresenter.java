/*
 * Presents the wallet-setting home screen by sending one of two requests that carry the same
 * userId and token parameters. Each request method builds those parameters from the model, wraps
 * them in a JSONObject and sends them in serialized form. On success, it asks the view to show
 * either the set-password or the modify-password hint.
 */
package app.wallet.setting;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.WalletSettingHomeDataModel;

import java.util.HashMap;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.pay.callback.BaseCallback;
import app.request.FreezeAccountRequest;
import app.request.TokenQueryRequest;
import mvp.view.BasePresenter;

public class WalletSettingHomePresenter extends BasePresenter<WalletSettingHomeDataModel, WalletSettingHomeView>{

    public WalletSettingHomePresenter(WalletSettingHomeDataModel model) {
        super(model);
    }

    public void requestSetPassword(){
        // The parameters go out through TokenQueryRequest, and the callback is built with the view
        // attached at the moment of the call.
        new TokenQueryRequest(new JSONObject(buildRequestParams()),
                DataFormat.SERIALIZATION, new BaseCallback(getView()) {
            @Override
            public void onSuccess(Object o) {
                // The payload is cast to JSONObject before the base handling runs, so a success
                // payload of any other type throws ClassCastException here.
                super.onSuccess((JSONObject) o);
                WalletSettingHomePresenter.this.getView().showSetPasswordHint("");

            }

            @Override
            public void onFailure(RequestResult result) {
                super.onFailure(result);
            }
        });
    }

    /**
     * Only userId and token are copied from the model's params, and each value is stored as
     * returned. The map therefore always holds exactly these two keys.
     */
    public final HashMap<String, String> buildRequestParams(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", model.getParams().get("userId"));
        params.put("token", model.getParams().get("token"));
        return params;
    }

    /**
     * This sends the same parameters as requestSetPassword, but through FreezeAccountRequest, and
     * success shows the modify-password hint.
     */
    public void requestModifyPassword(){
        new FreezeAccountRequest(new JSONObject(buildRequestParams()), DataFormat.SERIALIZATION,
                new BaseCallback(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess((JSONObject) o);
                        WalletSettingHomePresenter.this.getView().showModifyPasswordHint("");
                    }

                    @Override
                    public void onFailure(RequestResult result) {
                        super.onFailure(result);
                    }
                });
    }
}
