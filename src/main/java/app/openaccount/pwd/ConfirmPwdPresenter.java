/*
 * Chains two steps after a password request. ConfirmPwdRequestCallback, on success, sends
 * FreezeAccountRequest with the member ID and token. PwdSetResultCallback, on that request's
 * success, builds a SetTransPwdResultDataModel from this model's params and main flow and shows
 * it. onStart only hides the loading indicator. Both callbacks are inner classes, so they read the
 * enclosing presenter's model and view.
 */
package app.openaccount.pwd;

import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.ConfirmTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdResultDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.pay.callback.BaseCallback;
import app.request.FreezeAccountRequest;
import mvp.view.BasePresenter;
import mvp.view.PayView;

public class ConfirmPwdPresenter extends BasePresenter<ConfirmTransPwdDataModel, ConfirmPwdView> implements PwdMarker {

    public ConfirmPwdPresenter(ConfirmTransPwdDataModel model) {
        super(model);
    }


    @Override
    public void onStart() {
        // The check keeps onStart from reaching a detached view.
        if (hasView()) {
            getView().dismissLoading();
        }
    }

    public class ConfirmPwdRequestCallback extends BaseCallback<JSONObject> {

        public ConfirmPwdRequestCallback(PayView view) {
            super(view);
        }

        @Override
        public void onSuccess(JSONObject obj) {
            super.onSuccess(obj);
            Map<String, Object> params = new HashMap<>(2);
            // The model param memberId is sent under the key userId, together with the token.
            params.put("userId", ConfirmPwdPresenter.this.model.getParams().get("memberId"));
            params.put("token", ConfirmPwdPresenter.this.model.getParams().get("token"));
            new FreezeAccountRequest(new JSONObject(params), DataFormat.SERIALIZATION, new PwdSetResultCallback(ConfirmPwdPresenter.this.getView()));
        }
    }


    public class PwdSetResultCallback extends BaseCallback<JSONObject> {

        public PwdSetResultCallback(PayView view) {
            super(view);
        }

        @Override
        public void onSuccess(JSONObject obj) {
            super.onSuccess(obj);
            // The second response can land after the view detaches, so the view is checked before
            // navigating.
            if (ConfirmPwdPresenter.this.hasView()) {
                SetTransPwdResultDataModel dataModel = new SetTransPwdResultDataModel();
                // The result model carries the same params and main flow as this model.
                dataModel.setParams(ConfirmPwdPresenter.this.model.getParams());
                dataModel.setMainFlow(ConfirmPwdPresenter.this.model.getMainFlow());
                ConfirmPwdPresenter.this.getView().showSetPwdResult(dataModel);
            }
        }
    }
}
