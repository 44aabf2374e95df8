/*
 * Runs the offline-pay opening: an account query, then for status AS01 a pay-QR request, then
 * onJumpToFlow with both replies merged. runFlow stores the listener, context, request and a fresh
 * response map in fields that the two inner handlers read. So runFlow must run first, and a second
 * runFlow on the same instance replaces the state a pending reply will see. The account handler
 * routes statuses and errors the same way as the generic UI flow; the QR handler merges its reply
 * into the account reply's map and jumps.
 */
package cn.bramelio.mcbalancecard.plugin.core.api;

import android.content.Context;
import android.view.View;

import cn.bramelio.mcbalancecard.plugin.api.code.CallMhtRespCode;
import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenOffLinePayReq;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackReqUtils;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackage;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OffLinePayGetPayQrApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.dialog.PromptDialog;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePluginUiFlow3Api extends BasePluginFlow<OpenOffLinePayReq> {

    private PluginInitListener pluginInitListener;

    private Context mContext;
    private OpenOffLinePayReq reqParams;
    private Map<String, String> respParams;

    @Override
    public void runFlow(Context context, OpenOffLinePayReq req, CallMhtResultListenerAble callMhtResultListenerAble, PluginInitListener listener) {
        // The listener is dereferenced with no null check, so callers must pass one.
        listener.onInitPluginStart();
        pluginInitListener = listener;
        this.mContext = context;
        this.reqParams = req;
        // Reset on each run; replaced by the account reply's map once that reply arrives.
        this.respParams = new HashMap<>(8);

        final NetPackage netPackage;
        try {
            // A packing exception stops the indicator, forwards the exception and reports it to
            // the merchant; no query is sent.
            netPackage = NetPackReqUtils.packAccountQueryReq(req.toMap());
            // A pack failure stops the indicator and notifies the merchant.
            if (!netPackage.isSucc) {
                listener.onRemoteApiStop();
                callMhtPackParamsError();
                return;
            }
        } catch (Exception e) {
            listener.onRemoteApiStop();
            listener.onException(e);
            callMhtException(e);
            return;
        }
        SPStaticUtils.put("TOKEN", this.reqParams.getToken());

        new QueryAccountMsgApi(netPackage.reqData, TaskWorkType.SERIALIZATION, new QueryAccountMsgResultHandler());
    }

    private class QueryAccountMsgResultHandler extends BaseCallBack {

        @Override
        public void onSucc(Object o) {
            handleAccountStatus((JSONObject) o);
        }

        // 处理账户状态
        public void handleAccountStatus(final JSONObject respJson) {
            // The account reply's fields are kept so that the QR reply can be added on top of them
            // before the jump.
            respParams = JSONUtils.parseKeyAndValueToMap(respJson);
            final String accStatus = JSONUtils.getString(respJson, "accStatus", "");

            SPStaticUtils.put("TOKEN", reqParams.getToken());
            if ("AS01".equals(accStatus)) {
                // 拉起离线二维码模块

                HashMap<String, Object> paramsMap = new HashMap<>(2);
                // The QR request carries only the token and memberId from the original request,
                // not the packed query data.
                paramsMap.put("token", reqParams.getToken());
                paramsMap.put("memberId", reqParams.getMemberId());

                // The indicator is left running here; the QR handler stops it when its reply
                // arrives.
                new OffLinePayGetPayQrApi(new JSONObject(paramsMap), TaskWorkType.SERIALIZATION, new OffLinePayGetPayQrHandler());
            } else {
                if ("AS02".equals(accStatus)) {
                    //友好提示 是否重置密码
                    new PromptDialog.Builder(mContext).setUseMcDonaldStyle(true).setTitle("温馨提示").setContentText("您的账号已锁定，是否重置密码？")
                            .setNegativeBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                                @Override
                                public void onClick(View v, PromptDialog dialog) {
                                    dialog.dismiss();
                                    callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(),
                                            "账户锁定", accStatus));
                                }
                            }).setPositiveBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                        @Override
                        public void onClick(View v, PromptDialog dialog) {
                            dialog.dismiss();
                            // Re-parses the account reply so the subclass receives its fields
                            // without any QR data.
                            respParams = JSONUtils.parseKeyAndValueToMap(respJson);
                            onJumpToFlow(mContext, reqParams, new JSONObject(respParams));
                        }
                    }).build().show();
                } else {
                    callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(),
                            ("AS00".equals(accStatus)
                                    ? "账户禁用"
                                    : ("AS02".equals(accStatus)
                                    ? "账户锁定"
                                    : "账户状态异常")), accStatus));
                }
                // Runs for AS02 and for every failing status, after the dialog is shown or the
                // error is reported. AS01 skips it because the QR request is still pending.
                pluginInitListener.onRemoteApiStop();
            }
        }

        @Override
        public void onError(ErrorMsg msg) {
            // Stops first, then routes the error data: a missing account, then an unset
            // transaction password, continue into the subclass flow; the rest go to the merchant.
            pluginInitListener.onRemoteApiStop();
            if (isAccNoExist(msg.getData())) {
                onJumpToFlow(mContext, reqParams, msg.getData());
            } else if (isUserTransPwdNoSetting(msg.getData())) {
                onJumpToFlow(mContext, reqParams, msg.getData());
            } else {
                callMhtError(msg);
            }
        }

        /**
         * Does nothing; in this handler only onTimeOut reports a timeout.
         */
        @Override
        public void onReqTimeOut() {

        }

        @Override
        public void onRespTimeOut() {

        }

        @Override
        public void onTimeOut() {
            pluginInitListener.onRemoteApiStop();
            callMhtTimeOutError();
        }

        @Override
        public void onCheckSignError() {
            pluginInitListener.onRemoteApiStop();
            callMhtCheckSignError();
        }

        @Override
        public void onDecryptError() {
            pluginInitListener.onRemoteApiStop();
            callMhtDecryptError();
        }

        @Override
        public void onException(final Exception e) {
            pluginInitListener.onRemoteApiStop();
            pluginInitListener.onException(e);
            callMhtException(e);
        }
    }


    private class OffLinePayGetPayQrHandler extends BaseCallBack {
        @Override
        public void onSucc(Object o) {
            handlePayQrResult((JSONObject) o);
        }

        // 离线获取二维码结果处理
        public void handlePayQrResult(final JSONObject respJson) {
            // Example: account map {accStatus:"AS01", a:"1"} plus QR reply {a:"2", qr:"x"} gives
            // {accStatus:"AS01", a:"2", qr:"x"}, because putAll lets QR keys overwrite.
            pluginInitListener.onRemoteApiStop();
            respParams.putAll(JSONUtils.parseKeyAndValueToMap(respJson));

            onJumpToFlow(mContext, reqParams, new JSONObject(respParams));
        }

        @Override
        public void onError(ErrorMsg msg) {
            // A QR failure goes straight to the merchant; the error data is not checked for
            // missing-account or password cases.
            pluginInitListener.onRemoteApiStop();
            callMhtError(msg);
        }

        @Override
        public void onReqTimeOut() {

        }

        @Override
        public void onRespTimeOut() {

        }

        @Override
        public void onTimeOut() {
            pluginInitListener.onRemoteApiStop();
            callMhtTimeOutError();
        }

        @Override
        public void onCheckSignError() {
            pluginInitListener.onRemoteApiStop();
            callMhtCheckSignError();
        }

        @Override
        public void onDecryptError() {
            pluginInitListener.onRemoteApiStop();
            callMhtDecryptError();
        }

        /**
         * Stops the indicator and forwards the exception to the init listener.
         */
        @Override
        public void onException(Exception e) {
            pluginInitListener.onRemoteApiStop();
            pluginInitListener.onException(e);
        }
    }
}
