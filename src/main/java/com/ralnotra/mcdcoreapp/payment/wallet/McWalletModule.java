/*
 * Singleton bridge to an external wallet plugin: each public method builds a request carrying the
 * current customer's member id and token, then calls the matching WalletApi method. Identity is
 * read afresh from the customer module on every call, so nothing is cached, and a missing module
 * or profile gives null request fields instead of an exception. Only the account query and the
 * online payment pass the plugin's answer on to an AsyncListener; the top-up, offline-pay and
 * settings pages are only opened. Requests that take a third-party pay hook get a stub that
 * reports the app as absent and starts nothing.
 */
package com.ralnotra.mcdcoreapp.payment.wallet;

import android.content.Context;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;

import java.util.Map;

import cn.bramelio.mcbalancecard.plugin.api.IPNPaymentAble;
import cn.bramelio.mcbalancecard.plugin.api.WalletApi;
import cn.bramelio.mcbalancecard.plugin.api.listener.AlipayPaymentResultListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.WechatPaymentResultListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.AccQueryListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.OpenOfflinePayListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.OpenOnlinePayListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.OpenSettingListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.ReChargeResultListener;
import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryReq;
import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryResp;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayReq;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayResp;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenOffLinePayReq;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenOffLinePayResp;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenSettingReq;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenSettingResp;
import cn.bramelio.mcbalancecard.plugin.api.model.ReChargeReq;
import cn.bramelio.mcbalancecard.plugin.api.model.ReChargeResp;
import cn.bramelio.mcbalancecard.plugin.api.code.FunCodeId;

/**
 * The older generation's door to the wallet plugin: opens its pages and queries for the signed-in
 * customer (member id and token from the current profile) and hands the plugin's answers to the
 * caller's listener.
 */
public class McWalletModule {

    /**
     * Created eagerly; the class has no instance fields, so the one shared instance carries no
     * state between callers.
     */
    private static final McWalletModule INSTANCE = new McWalletModule();

    /** The app pays no third-party wallet top-ups from here: neither messaging-app pay nor Alipay. */
    private static final IPNPaymentAble NO_THIRD_PARTY_PAY = new IPNPaymentAble() {
        @Override
        public boolean isWechatInstalled() {
            return false;
        }

        @Override
        public void startAlipay(Map<String, String> payParam, AlipayPaymentResultListener resultListener) {
        }

        @Override
        public void startWechatPay(Map<String, String> payParam, WechatPaymentResultListener resultListener) {
        }
    };

    public static McWalletModule getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the customer module up by name on each call; gives null when the module is not
     * registered or no profile is current.
     */
    private CustomerProfile profile() {
        CustomerModule customerModule = ModuleManager.getModule(CustomerModule.NAME);
        return customerModule == null ? null : customerModule.getCurrentProfile();
    }

    /**
     * Null whenever profile() is null; otherwise it is whatever the profile holds.
     */
    private String memberId() {
        CustomerProfile profile = profile();
        return profile == null ? null : profile.getMeedyId();
    }

    private String token() {
        CustomerProfile profile = profile();
        return profile == null ? null : profile.getCToken();
    }

    /**
     * A null answer from the plugin is turned into an AsyncException, so the listener always gets
     * either a response or an error; the token argument is always null.
     */
    public void toAccQuery(Context context, final AsyncListener<AccQueryResp> listener) {
        WalletApi.toAccQuery(context, new AccQueryReq(memberId(), token()), new AccQueryListener() {
            @Override
            public void onResp(AccQueryResp resp) {
                listener.onResponse(resp, null, resp == null ? new AsyncException("no wallet answer") : null);
            }
        });
    }

    /**
     * tn, transId and amount go into the request unchanged, after the member id and token. The
     * answer is forwarded with a null exception even when the answer itself is null, so the
     * listener has to check the response. Closing the plugin's screen is not reported to the
     * listener.
     */
    public void openOnLinePay(Context context, String tn, String transId, String amount,
                              final AsyncListener<OnlinePayResp> listener) {
        WalletApi.openOnLinePay(context, new OnlinePayReq(memberId(), token(), tn, transId, amount, NO_THIRD_PARTY_PAY),
                new OpenOnlinePayListener() {
                    @Override
                    public void onResp(OnlinePayResp resp) {
                        listener.onResponse(resp, null, null);
                    }

                    @Override
                    public void onCloseUi(FunCodeId funCodeId) {
                    }
                });
    }

    /**
     * Opens the top-up page for the current customer; both result callbacks are empty, so no
     * outcome reaches the caller.
     */
    public void openReCharge(Context context) {
        WalletApi.openReCharge(context, new ReChargeReq(memberId(), token(), NO_THIRD_PARTY_PAY), new ReChargeResultListener() {
            @Override
            public void onResp(ReChargeResp reChargeResp) {
            }

            @Override
            public void onCloseUi(FunCodeId funCodeId) {
            }
        });
    }

    /**
     * Same shape as openReCharge, but for the offline payment page.
     */
    public void openOffLinePay(Context context) {
        WalletApi.openOffLinePay(context, new OpenOffLinePayReq(memberId(), token(), NO_THIRD_PARTY_PAY), new OpenOfflinePayListener() {
            @Override
            public void onResp(OpenOffLinePayResp resp) {
            }

            @Override
            public void onCloseUi(FunCodeId funCodeId) {
            }
        });
    }

    /**
     * The mobile number comes from a separate profile lookup, so the profile is read three times
     * here, once per field; the last request field is null.
     */
    public void openWalletSetting(Context context) {
        CustomerProfile profile = profile();
        WalletApi.openWalletSetting(context, new OpenSettingReq(profile == null ? null : profile.getMobileNumber(),
                memberId(), token(), null), new OpenSettingListener() {
            @Override
            public void onResp(OpenSettingResp resp) {
            }

            @Override
            public void onCloseUi(FunCodeId funCodeId) {
            }
        });
    }
}
