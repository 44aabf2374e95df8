/*
 * Queries the outcome of a password step and tells the view to show success or failure.
 * requestSetPwdResult sends TokenQueryRequest and reports through SetPwdCallback.
 * requestConfirmPwdResult sends FreezeAccountRequest and reports through ConfirmPwdCallback. Both
 * requests send the model's memberId param as userId, together with the token. Each callback
 * override first runs the BaseCallback handler, then calls showPwdSuccess or showPwdFailure only
 * while a view is attached.
 */
package app.openaccount.pwd;

import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdResultDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.pay.callback.BaseCallback;
import app.request.FreezeAccountRequest;
import app.request.TokenQueryRequest;
import mvp.view.BasePresenter;
import mvp.view.PayView;

public class PwdResultPresenter extends BasePresenter<SetTransPwdResultDataModel, PwdResultView> implements ResultTag {

    public PwdResultPresenter(SetTransPwdResultDataModel model) {
        super(model);
    }

    public void requestSetPwdResult() {
        Map<String, Object> params = new HashMap<>(2);
        // Example: params {memberId: "m1", token: "t1"} give the body
        // {"userId":"m1","token":"t1"}.
        params.put("userId", model.getParams().get("memberId"));
        params.put("token", model.getParams().get("token"));
        new TokenQueryRequest(new JSONObject(params), DataFormat.SERIALIZATION, new SetPwdCallback(getView()));
    }


    public void requestConfirmPwdResult() {
        Map<String, Object> params = new HashMap<>(2);
        params.put("userId", model.getParams().get("memberId"));
        params.put("token", model.getParams().get("token"));
        // Same body as requestSetPwdResult; only the request type and the callback differ.
        new FreezeAccountRequest(new JSONObject(params), DataFormat.SERIALIZATION, new ConfirmPwdCallback(getView()));
    }


    /**
     * Only onSuccess shows success; onEmpty, onComplete, onFailure and onError each show failure.
     */
    public class SetPwdCallback extends BaseCallback<JSONObject> {

        public SetPwdCallback(PayView view) {
            super(view);
        }

        @Override
        public void onSuccess(JSONObject obj) {
            // The base handler runs before the view is touched, so its handling always happens,
            // even with no view attached.
            super.onSuccess(obj);
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdSuccess();
            }
        }

        @Override
        public void onEmpty() {
            super.onEmpty();
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdFailure();
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdFailure();
            }
        }

        @Override
        public void onFailure(RequestResult result) {
            super.onFailure(result);
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdFailure();
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdFailure();
            }
        }
    }

    /**
     * Here onSuccess shows failure, while onEmpty, onComplete, onFailure and onError each show
     * success.
     */
    public class ConfirmPwdCallback extends BaseCallback<JSONObject> {

        public ConfirmPwdCallback(PayView view) {
            super(view);
        }

        @Override
        public void onSuccess(JSONObject obj) {
            super.onSuccess(obj);
            // As in every override here, nothing reaches the view once it has detached.
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdFailure();
            }
        }

        @Override
        public void onEmpty() {
            super.onEmpty();
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdSuccess();
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdSuccess();
            }
        }

        @Override
        public void onFailure(RequestResult result) {
            super.onFailure(result);
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdSuccess();
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            if (PwdResultPresenter.this.hasView()) {
                PwdResultPresenter.this.getView().showPwdSuccess();
            }
        }
    }
}
