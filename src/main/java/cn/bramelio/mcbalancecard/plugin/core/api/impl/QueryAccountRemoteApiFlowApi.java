/*
 * Runs an account query against the remote service and reports the outcome to the merchant-side
 * listener without showing any screen. runFlow packs the request, stores its token and sends it
 * through QueryAccountMsgApi. Each network callback first stops the optional progress listener and
 * then hands an AccQueryResp to one of the callMht methods. Those methods all end in
 * callMhtApi.onResp, either passing the server's response on or building one from a PluginError
 * code and message. They rely on runFlow having set callMhtApi first.
 */
package cn.bramelio.mcbalancecard.plugin.core.api.impl;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.api.code.CallMhtRespCode;
import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.AccQueryListener;
import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryReq;
import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryResp;
import cn.bramelio.mcbalancecard.plugin.core.api.BasePluginRemoteApiFlowApi;
import cn.bramelio.mcbalancecard.plugin.core.api.PluginRemoteApiListener;
import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackReqUtils;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackage;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;

import org.json.JSONObject;

public class QueryAccountRemoteApiFlowApi extends BasePluginRemoteApiFlowApi<AccQueryReq, AccQueryResp> {

    /**
     * Set on every runFlow call and read by every callMht method; a later runFlow on the same
     * instance replaces it.
     */
    private AccQueryListener callMhtApi;

    @Override
    public void runFlow(Context context, final AccQueryReq apiModelReq, CallMhtResultListenerAble callMhtListener,
                        final PluginRemoteApiListener listener) {

        // The progress listener is optional, so every use is null-checked. Its onStart here is
        // followed by onStop before each callMht call below.
        if (listener != null) {
            listener.onStart();
        }

        // The merchant listener must be an AccQueryListener; any other type fails this cast at the
        // start of the flow.
        callMhtApi = (AccQueryListener) callMhtListener;

        NetPackage netPack = null;
        try {
            netPack = NetPackReqUtils.packAccountQueryReq(apiModelReq.toMap());
            // A pack that reports failure, as opposed to throwing, is reported to the merchant as
            // missing required parameters.
            if (!netPack.isSucc) {
                if (listener != null) {
                    listener.onStop();
                }
                callMhtPackParamsError();
                return;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onStop();
                listener.onException(e);
            }
            callMhtException(e);
            return;
        }

        IpLogUtils.d(netPack.reqData);
        // The token is saved under the key TOKEN before the request is sent.
        SPStaticUtils.put("TOKEN", apiModelReq.getToken());
        new QueryAccountMsgApi(netPack.reqData, TaskWorkType.SERIALIZATION, new BaseCallBack() {

            @Override
            public void onReqTimeOut() {

            }

            @Override
            public void onRespTimeOut() {

            }

            @Override
            public void onSucc(Object respData) {

                if (listener != null) {
                    listener.onStop();
                }

                AccQueryResp accQueryResp = new AccQueryResp();
                // The success payload is cast to JSONObject and parsed into a fresh AccQueryResp.
                accQueryResp.fromJson((JSONObject) respData);
                callMhtSucc(accQueryResp);
            }

            @Override
            public void onDecryptError() {
                if (listener != null) {
                    listener.onStop();
                }
                callMhtDecryptError();
            }

            @Override
            public void onTimeOut() {
                if (listener != null) {
                    listener.onStop();
                }
                callMhtTimeOutError();
            }

            @Override
            public void onException(Exception e) {
                if (listener != null) {
                    listener.onStop();
                    listener.onException(e);
                }
                callMhtException(e);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (listener != null) {
                    listener.onStop();
                }
                AccQueryResp accQueryResp = new AccQueryResp();
                // For a server error the response is rebuilt from the error's data, so the
                // merchant sees the server's own fields rather than a PluginError code.
                accQueryResp.fromJson(errorMsg.getData());
                callMhtError(accQueryResp);
            }

            @Override
            public void onCheckSignError() {
                if (listener != null) {
                    listener.onStop();
                }
                callMhtCheckSignError();
            }
        });
    }


    @Override
    protected void callMhtPackParamsError() {
        AccQueryResp accQueryResp = new AccQueryResp();

        accQueryResp.setErrorCode(CallMhtRespCode.RESP_FAIL.getRespCode());
        accQueryResp.setErrorCode(PluginError.LACK_MUST_PARAMS.getErrorCode());
        accQueryResp.setErrorMsg(PluginError.LACK_MUST_PARAMS.getErrorMsg());

        callMhtApi.onResp(accQueryResp);
    }

    @Override
    protected void callMhtException(Exception e) {

        // The stack trace is printed, but only the generic SYSTEM_ERROR code and message reach the
        // merchant, not the exception's own message.
        e.printStackTrace();

        AccQueryResp accQueryResp = new AccQueryResp();
        accQueryResp.setErrorCode(CallMhtRespCode.RESP_FAIL.getRespCode());
        accQueryResp.setErrorCode(PluginError.SYSTEM_ERROR.getErrorCode());
        accQueryResp.setErrorMsg(PluginError.SYSTEM_ERROR.getErrorMsg());
        callMhtApi.onResp(accQueryResp);
    }

    @Override
    protected void callMhtError(AccQueryResp apiModelError) {
        // Server errors and successes are forwarded unchanged; only the local failure kinds build
        // a response from PluginError.
        callMhtApi.onResp(apiModelError);
    }

    @Override
    protected void callMhtCheckSignError() {
        AccQueryResp accQueryResp = new AccQueryResp();
        accQueryResp.setErrorCode(CallMhtRespCode.RESP_FAIL.getRespCode());
        accQueryResp.setErrorCode(PluginError.CHECK_SIGN_ERROR.getErrorCode());
        accQueryResp.setErrorMsg(PluginError.CHECK_SIGN_ERROR.getErrorMsg());
        callMhtApi.onResp(accQueryResp);
    }

    @Override
    protected void callMhtTimeOutError() {
        AccQueryResp accQueryResp = new AccQueryResp();
        accQueryResp.setErrorCode(CallMhtRespCode.RESP_FAIL.getRespCode());
        accQueryResp.setErrorCode(PluginError.TIME_OUT.getErrorCode());
        accQueryResp.setErrorMsg(PluginError.TIME_OUT.getErrorMsg());

        callMhtApi.onResp(accQueryResp);
    }

    @Override
    protected void callMhtDecryptError() {
        AccQueryResp accQueryResp = new AccQueryResp();
        accQueryResp.setErrorCode(CallMhtRespCode.RESP_FAIL.getRespCode());
        accQueryResp.setErrorCode(PluginError.DECRYPT_ERROR.getErrorCode());
        accQueryResp.setErrorMsg(PluginError.DECRYPT_ERROR.getErrorMsg());
        callMhtApi.onResp(accQueryResp);
    }

    @Override
    protected void callMhtSucc(AccQueryResp resp) {
        callMhtApi.onResp(resp);
    }
}
