/*
 * Looks up a flow object for a merchant request through PluginExternalApiFactory and runs it with
 * a spinner that the flow's lifecycle callbacks show and dismiss. Plugin requests (BaseReq) and
 * remote API requests (BaseRemoteApiReq) each have their own entry point. The merchant listener is
 * passed to the flow unchanged. If the factory throws UnKnownFlowException, no flow runs, no
 * spinner appears and the merchant listener gets no callback from here.
 */
package cn.bramelio.mcbalancecard.plugin.api;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.BaseRemoteApiReq;
import cn.bramelio.mcbalancecard.plugin.api.model.BaseReq;
import cn.bramelio.mcbalancecard.plugin.core.api.PluginApiFlowAble;
import cn.bramelio.mcbalancecard.plugin.core.api.PluginExternalApiFactory;
import cn.bramelio.mcbalancecard.plugin.core.api.PluginInitListener;
import cn.bramelio.mcbalancecard.plugin.core.api.PluginRemoteApiFlowAble;
import cn.bramelio.mcbalancecard.plugin.core.api.PluginRemoteApiListener;
import cn.bramelio.mcbalancecard.plugin.core.api.UnKnownFlowException;
import app.loading.hud.SimpleProgressHud;
import app.loading.hud.LoadingStyle;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.Utils;

/**
 * 获取商户调起插件的请求参数，调起对应流程，返回商户层相应的listener生命周期
 */
class Plugin {


    /**
     * Unlike startRemoteApiFlow, this path calls Utils.init before running the flow.
     */
    static void startPluginFlow(Context context, BaseReq baseReq, CallMhtResultListenerAble listenerAble) {
        // Passes the application context rather than the caller's context.
        Utils.init(context.getApplicationContext());
        PluginApiFlowAble pluginApiFlowAble = null;
        try {
            pluginApiFlowAble = PluginExternalApiFactory.getPluginApiFlow(baseReq);
            // The spinner is built with the caller's context before runFlow so the callbacks below
            // can show and dismiss it.
            final SimpleProgressHud loadingDialog = new SimpleProgressHud(context, LoadingStyle.SPIN_INDETERMINATE);
            pluginApiFlowAble.runFlow(context, baseReq, listenerAble, new PluginInitListener() {

                @Override
                public void onInitPluginStart() {
                    loadingDialog.show();
                }

                @Override
                public void onRemoteApiStop() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onException(Exception ex) {
                    // The exception is printed and the spinner dismissed. The exception is not
                    // forwarded to the merchant listener here.
                    ex.printStackTrace();
                    loadingDialog.dismiss();
                }
            });

        } catch (UnKnownFlowException e) {
            // Unknown request type: the error is written to stderr and to IpLogUtils. Nothing is
            // shown and the listener is never called.
            e.printStackTrace();
            IpLogUtils.e(e);
        }
    }

    static void startRemoteApiFlow(Context context, BaseRemoteApiReq baseReq, CallMhtResultListenerAble listenerAble) {
        PluginRemoteApiFlowAble remoteApiFlowAble = null;
        try {
            // Same lookup as in startPluginFlow, but it returns a remote API flow driven by
            // onStart and onStop.
            remoteApiFlowAble = PluginExternalApiFactory.getPluginRemoteApiFlow(baseReq);
            final SimpleProgressHud loadingDialog = new SimpleProgressHud(context, LoadingStyle.SPIN_INDETERMINATE);
            remoteApiFlowAble.runFlow(context, baseReq, listenerAble, new PluginRemoteApiListener() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onStop() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onException(Exception ex) {
                    ex.printStackTrace();
                    loadingDialog.dismiss();
                }
            });
        } catch (UnKnownFlowException e) {
            // Unlike startPluginFlow, this failure is only printed and not passed to IpLogUtils.
            e.printStackTrace();
        }

    }
}
