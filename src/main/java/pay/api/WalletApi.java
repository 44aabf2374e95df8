/*
 * Starts the wallet flows. Each open method first stores its listener in the PayWorkflow holder
 * and the request's callback in PayContext.DEFAULT. It then starts the flow's handler only when
 * ConfigChecker reports the wallet as configured, passing a fresh progress display built by
 * flowCallback. A request failure reported through that display hides it and delivers a
 * SYSTEM_ERROR failure through the holder.
 */
package pay.api;

import android.content.Context;

import app.loading.hud.LoadingStyle;
import app.loading.hud.SimpleProgressHud;
import app.pay.error.ErrorCode;
import app.pay.handler.OfflinePayHandler;
import app.pay.handler.OnlinePayHandler;
import app.pay.handler.RechargeHandler;
import app.pay.handler.WalletSettingHandler;
import mvp.view.common.base.BaseView;
import pay.api.listener.event.OfflinePayListener;
import pay.api.listener.event.OnlinePayListener;
import pay.api.listener.event.RechargeListener;
import pay.api.listener.event.SettingListener;
import pay.api.model.CancelRequest;
import pay.api.model.LoginRequest;
import pay.api.model.PaymentRequest;
import pay.api.model.QueryRequest;
import pay.flow.PayContext;
import pay.flow.PayWorkflow;

/**
 * The app's entry into the wallet: its settings, and the four wallet flows (recharge, settings,
 * offline pay code, online payment). A flow's end reaches the listener given here; the request
 * carries the member, the wallet token and the app's handler for payment apps or invoices.
 */
public class WalletApi {

    private WalletApi() {
    }

    /**
     * Settings shared by all flows, taken from one instance.
     */
    public static PaySettings getSetting() {
        return PaySettings.getInstance();
    }

    public static void openRecharge(Context context, CancelRequest request, RechargeListener listener) {
        // Stored before the config check, so it is set even when no flow starts.
        PayWorkflow.Holder.INSTANCE.setRechargeCallback(listener);
        PayContext.DEFAULT.listener = request.callback;
        if (ConfigChecker.isConfigured()) {
            new RechargeHandler().start(context, request, listener, flowCallback(context));
        }
    }

    public static void openSetting(Context context, LoginRequest request, SettingListener listener) {
        PayWorkflow.Holder.INSTANCE.setSettingCallback(listener);
        // The settings flow stores the request's listener in PayContext.DEFAULT.callback, where
        // the other flows store the request's callback in listener.
        PayContext.DEFAULT.callback = request.listener;
        if (ConfigChecker.isConfigured()) {
            new WalletSettingHandler().start(context, request, listener, flowCallback(context));
        }
    }

    public static void openOfflinePay(Context context, QueryRequest request, OfflinePayListener listener) {
        PayWorkflow.Holder.INSTANCE.setOfflinePayCallback(listener);
        PayContext.DEFAULT.listener = request.callback;
        if (ConfigChecker.isConfigured()) {
            new OfflinePayHandler().start(context, request, listener, flowCallback(context));
        }
    }

    public static void openOnlinePay(Context context, PaymentRequest request, OnlinePayListener listener) {
        PayWorkflow.Holder.INSTANCE.setOnlinePayCallback(listener);
        PayContext.DEFAULT.listener = request.callback;
        if (ConfigChecker.isConfigured()) {
            new OnlinePayHandler().start(context, request, listener, flowCallback(context));
        }
    }

    /** A loading indicator while the flow talks to the wallet services. */
    private static ExceptionCallback flowCallback(Context context) {
        // One spinner per flow start, bound to the given context.
        final SimpleProgressHud hud = new SimpleProgressHud(context, LoadingStyle.SPIN_INDETERMINATE);
        return new ExceptionCallback(new BaseView() {
            @Override
            public void show() {
                hud.show();
            }

            @Override
            public void hide() {
                hud.dismiss();
            }

            @Override
            public void onRequestFailed() {
                // The spinner is hidden first; then the flow's failure is sent with the system
                // error code and message.
                hud.dismiss();
                PayWorkflow.Holder.INSTANCE.deliverFail(PayWorkflow.Result.newFailure(
                        ErrorCode.SYSTEM_ERROR.code, ErrorCode.SYSTEM_ERROR.message));
            }
        });
    }
}
