/*
 * start shows progress, packs an account query from the request's map, and sends it as a
 * CloseAccountRequest whose RetryContext carries this handler, the context and the request.
 * Packing that fails or throws hides progress, passes an error to the callback and sends nothing.
 * onAccountReady passes the account straight to handleResponse here, and BaseHandler replaces it
 * to fetch a pay code first.
 */
package app.balancecard.flow;

import android.content.Context;

import org.json.JSONObject;

import app.util.AmountUtil;

import app.net.http.DataFormat;
import app.request.CloseAccountRequest;
import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackReqUtils;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackage;
import pay.api.ExceptionCallback;
import pay.api.listener.ActionListener;
import pay.api.model.BaseRequest;

/**
 * Flow of the wallet screens that need only a usable account (recharge, wallet settings): the
 * member's account is queried, and the subclass opens its screen with the answer.
 */
public abstract class ActionHandler extends BaseResultHandler<BaseRequest> {

    /**
     * Set by start and read later by subclasses' request callbacks, so start must run before
     * onAccountReady.
     */
    public FlowCallback callback;

    @Override
    public void start(Context context, BaseRequest model, ActionListener listener, FlowCallback callback) {
        // The callback must also be an ExceptionCallback, or the cast on the next line throws
        // ClassCastException.
        this.callback = callback;
        ((ExceptionCallback) callback).callback.show();
        NetPackage netPackage;
        try {
            netPackage = NetPackReqUtils.packAccountQueryReq(model.toMap());
            if (!netPackage.isSucc) {
                ((ExceptionCallback) callback).callback.hide();
                callback.onError(new Exception(context.getString(R.string.error_get_account_data_fails)));
                return;
            }
        } catch (Exception e) {
            ((ExceptionCallback) callback).callback.hide();
            callback.onError(e);
            return;
        }
        // The token is saved before the account request so later steps can read it.
        AmountUtil.saveValue("TOKEN", model.psp);
        // The request isn't kept: its answer comes back through the RetryContext.
        new CloseAccountRequest(netPackage.reqData, DataFormat.SERIALIZATION, new RetryContext(this, context, model));
    }

    /**
     * The account is usable (AS01): the flow's screen opens with the account's fields.
     */
    public void onAccountReady(Context context, BaseRequest request, JSONObject account) {
        handleResponse(context, request, account);
    }
}
