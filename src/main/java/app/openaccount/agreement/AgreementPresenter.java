/*
 * Sends InitAccountRequest with the member ID and token taken from the model's params. On success
 * it hands the view a SetTransPwdDataModel copied from this model through showSetPwd. As the web
 * view listener, it forwards loading progress to the view and ignores received titles.
 */
package app.openaccount.agreement;

import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.contract.OpenWalletAgreementDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.webview.IPNWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.pay.callback.BaseCallback;
import app.request.InitAccountRequest;
import mvp.view.BasePresenter;

public class AgreementPresenter extends BasePresenter<OpenWalletAgreementDataModel, AgreementView> implements AgreementMarker, IPNWebView.OnWebChangeListener {

    public AgreementPresenter(OpenWalletAgreementDataModel model) {
        super(model);
    }

    public void submitAgreement() {
        Map<String, Object> params = new HashMap<>(2);
        // The request field is named userId but takes the model param memberId; for example,
        // params {memberId: "m1", token: "t1"} become the body {"userId":"m1","token":"t1"}.
        params.put("userId", model.getParams().get("memberId"));
        params.put("token", model.getParams().get("token"));
        // The callback is bound to the view current at submit time, and the request object is
        // created without being kept.
        new InitAccountRequest(new JSONObject(params), DataFormat.SERIALIZATION, new BaseCallback<JSONObject>(getView()) {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                // The response can arrive after the view has detached, so the view is checked
                // again before navigating.
                if (AgreementPresenter.this.hasView()) {
                    SetTransPwdDataModel dataModel = new SetTransPwdDataModel();
                    // The new password-setup model starts from this presenter's model through
                    // copyFrom.
                    dataModel.copyFrom(AgreementPresenter.this.model);
                    AgreementPresenter.this.getView().showSetPwd(dataModel);
                }
            }
        });
    }

    @Override
    public void onProgressChanged(int i) {
        // Progress events can still come from the web view after the view detaches, so they are
        // dropped when no view is attached.
        if (hasView()) {
            getView().showProgress(i);
        }
    }

    @Override
    public void onReceivedTitle(String s) {

    }
}
