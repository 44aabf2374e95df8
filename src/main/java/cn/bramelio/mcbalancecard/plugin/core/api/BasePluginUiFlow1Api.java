/*
 * Runs the shared opening step of the UI flows: it packs the request into an account query, saves
 * the request token under "TOKEN", sends the query and routes the reply. Control passes to the
 * subclass through onJumpToFlow in four cases: the status is AS01, the user accepts the
 * reset-password prompt for AS02, or the error data marks a missing account or an unset
 * transaction password. Every other outcome reaches the merchant through the callMht methods. The
 * optional PluginInitListener gets onInitPluginStart first and onRemoteApiStop on each exit path
 * handled here.
 */
package cn.bramelio.mcbalancecard.plugin.core.api;

import android.content.Context;
import android.view.View;

import cn.bramelio.mcbalancecard.plugin.api.code.CallMhtRespCode;
import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.BaseReq;
import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackReqUtils;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackage;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.dialog.PromptDialog;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 基类 涉及UI界面流程
 */
public abstract class BasePluginUiFlow1Api<T extends BaseReq, L extends CallMhtResultListenerAble> extends BasePluginFlow<T> {

    @Override
    public void runFlow(final Context context, final T req, final CallMhtResultListenerAble callMhtResultListenerAble, final PluginInitListener listener) {
        // Every listener call in this class is null-guarded, so callers may pass no listener.
        if (listener != null) {
            listener.onInitPluginStart();
        }

        final NetPackage netPackage;
        try {
            // Packing runs before any network work. A pack that reports failure or throws ends the
            // flow at once with onRemoteApiStop and a merchant error, and then the token is never
            // stored.
            netPackage = NetPackReqUtils.packAccountQueryReq(req.toMap());
            if (!netPackage.isSucc) {
                if (listener != null) {
                    listener.onRemoteApiStop();
                }
                callMhtPackParamsError();
                return;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onRemoteApiStop();
                listener.onException(e);
            }
            callMhtException(e);
            return;
        }
        // The token is saved only after packing succeeds and before the query is sent.
        SPStaticUtils.put("TOKEN", req.getToken());

        // The query runs with the SERIALIZATION work type. Every outcome arrives in the anonymous
        // callback below, which closes over context, req and listener.
        new QueryAccountMsgApi(netPackage.reqData, TaskWorkType.SERIALIZATION, new BaseCallBack() {
            @Override
            public void onSucc(Object o) {
                // The success payload is cast to JSONObject, so any other payload type throws
                // ClassCastException here.
                handleAccountStatus((JSONObject) o);
            }

            //处理账户状态
            public void handleAccountStatus(final JSONObject respJson) {
                // A missing accStatus field reads as an empty string, which matches none of the
                // status codes below.
                final String accStatus = JSONUtils.getString(respJson, "accStatus", "");

                // For AS01 the indicator is stopped before the jump, so the subclass flow starts
                // with the remote call already closed.
                if ("AS01".equals(accStatus)) {
                    if (listener != null) {
                        listener.onRemoteApiStop();
                    }
                    onJumpToFlow(context, req, respJson);
                } else {
                    // For AS02 the dialog is shown, and onRemoteApiStop runs right after show,
                    // before the user answers.
                    if ("AS02".equals(accStatus)) {
                        //友好提示 是否重置密码
                        new PromptDialog.Builder(context).setUseMcDonaldStyle(true).setTitle("温馨提示").setContentText("您的账号已锁定，是否重置密码？")
                                .setNegativeBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                                    @Override
                                    public void onClick(View v, PromptDialog dialog) {
                                        dialog.dismiss();
                                        // Declining reports RESP_FAIL with the lock message and
                                        // the raw status as data.
                                        callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), "账户锁定", accStatus));
                                    }
                                }).setPositiveBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                            @Override
                            public void onClick(View v, PromptDialog dialog) {
                                dialog.dismiss();
                                // Accepting hands the subclass a JSONObject rebuilt from the
                                // reply's key/value map rather than the reply object itself.
                                onJumpToFlow(context, req, new JSONObject(JSONUtils.parseKeyAndValueToMap(respJson)));
                            }
                        }).build().show();
                    } else {
                        // Reached for any status other than AS01 and AS02. AS00 gets the disabled
                        // message; any other value, including empty, gets the generic status-error
                        // message.
                        callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(),
                                ("AS00".equals(accStatus)
                                        ? "账户禁用"
                                        : ("AS02".equals(accStatus)
                                        ? "账户锁定"
                                        : "账户状态异常")), accStatus));
                    }
                    if (listener != null) {
                        listener.onRemoteApiStop();
                    }
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                if (listener != null) {
                    listener.onRemoteApiStop();
                }

                // Error data marking a nonexistent account, then error data marking an unset
                // transaction password, still continues into the subclass flow with that data. Any
                // other error goes to the merchant.
                if (isAccNoExist(msg.getData())) {
                    onJumpToFlow(context, req, msg.getData());
                } else if (isUserTransPwdNoSetting(msg.getData())) {
                    onJumpToFlow(context, req, msg.getData());
                } else {
                    callMhtError(msg);
                }
            }

            // Does nothing; in this callback only onTimeOut reports a timeout.
            @Override
            public void onReqTimeOut() {
            }

            @Override
            public void onRespTimeOut() {
            }

            @Override
            public void onTimeOut() {
                if (listener != null) {
                    listener.onRemoteApiStop();
                }
                // Stops the indicator, then reports the timeout to the merchant.
                callMhtTimeOutError();
            }

            @Override
            public void onCheckSignError() {
                if (listener != null) {
                    listener.onRemoteApiStop();
                }
                callMhtCheckSignError();
            }

            @Override
            public void onDecryptError() {
                if (listener != null) {
                    listener.onRemoteApiStop();
                }
                callMhtDecryptError();
            }

            // Exceptions reach the listener and the merchant callback.
            @Override
            public void onException(final Exception e) {
                if (listener != null) {
                    listener.onException(e);
                    listener.onRemoteApiStop();
                }
                callMhtException(e);
            }
        });
    }


    /**
     * Builds the error for a failed reply, in this order of precedence: a non-empty errorCode
     * keeps the server's code, errorCode and errorMsg; otherwise AS00 yields AC_DISABLED with
     * "0001"; anything else yields UNKNOWN_ERROR with "0001".
     */
    protected ErrorMsg getErrorMsg(HashMap<String, String> paramsMap, JSONObject respJson) {
        String superCode = JSONUtils.getString(respJson, "code", "");
        String errorCode = JSONUtils.getString(respJson, "errorCode", "");
        String errorMessage = JSONUtils.getString(respJson, "errorMsg", "");
        String accStatus = JSONUtils.getString(respJson, "accStatus", "");

        // Example: {"code":"C","errorCode":"E1","errorMsg":"m","accStatus":"AS00"} returns
        // ErrorMsg("C","E1","m",reply), because errorCode wins over the status.
        if (!StringUtils.isEmpty(errorCode)) {
            return new ErrorMsg(superCode, errorCode, errorMessage, respJson);
        } else if (!StringUtils.isEmpty(accStatus) && StringUtils.isEquals("AS00", accStatus)) {
            return new ErrorMsg("0001", PluginError.AC_DISABLED.getErrorCode(), PluginError.AC_DISABLED.getErrorMsg(), respJson);
        } else {
            return new ErrorMsg("0001", PluginError.UNKNOWN_ERROR.getErrorCode(), PluginError.UNKNOWN_ERROR.getErrorMsg(), respJson);
        }
    }

}
