/*
 * Replaces onAccountReady with a second request. Progress is shown again, a ClientTypeRequest goes
 * out with the member's token and id, and every outcome hides progress first. Success merges the
 * account and code fields into one JSON object for handleResponse. A failure, an empty answer,
 * completion and an exception each end in their own notice or in the callback's onError. All of
 * these handlers read the callback field set by start.
 */
package app.balancecard.flow;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.net.http.CallbackAdapter;
import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.request.ClientTypeRequest;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import pay.api.ExceptionCallback;
import pay.api.model.BaseRequest;

/**
 * Flow of the offline pay code: once the account is found usable, a pay code is fetched, and the
 * subclass opens its screen with the account's and the code's fields together.
 */
public abstract class BaseHandler extends ActionHandler {

    @Override
    public void onAccountReady(final Context context, final BaseRequest request, final JSONObject account) {
        ((ExceptionCallback) callback).callback.show();
        Map<String, String> params = new HashMap<>(2);
        // psp is the same value start saved under TOKEN.
        params.put("token", request.psp);
        params.put("memberId", request.username);
        new ClientTypeRequest(new JSONObject(params), DataFormat.SERIALIZATION, new CallbackAdapter<JSONObject>() {
            @Override
            public void onSuccess(JSONObject code) {
                ((ExceptionCallback) callback).callback.hide();
                Map<String, String> merged = JSONUtils.parseKeyAndValueToMap(account);
                // The code's fields go in last, so a key present in both keeps the code's value;
                // an account status A and a code status B give B.
                merged.putAll(JSONUtils.parseKeyAndValueToMap(code));
                handleResponse(context, request, new JSONObject(merged));
            }

            @Override
            public void onFailure(RequestResult result) {
                ((ExceptionCallback) callback).callback.hide();
                showResult(result);
            }

            @Override
            public void onEmpty() {
                ((ExceptionCallback) callback).callback.hide();
                showSignError();
            }

            @Override
            public void onComplete() {
                ((ExceptionCallback) callback).callback.hide();
                showTimeout();
            }

            @Override
            public void onError(Exception e) {
                ((ExceptionCallback) callback).callback.hide();
                callback.onError(e);
            }
        });
    }
}
