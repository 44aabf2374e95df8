/*
 * Static entry points for merchants. Each open method logs the request, registers the merchant
 * listener in CallBackAppManager and a merchant-supplied handler in MhtApiManager, then starts a
 * plugin flow. toAccQuery skips both registrations and runs a remote API flow instead.
 * Registration always happens before the flow starts.
 */
package cn.bramelio.mcbalancecard.plugin.api;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.api.listener.impl.AccQueryListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.OpenOfflinePayListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.OpenOnlinePayListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.OpenSettingListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.ReChargeResultListener;
import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryReq;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayReq;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenOffLinePayReq;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenSettingReq;
import cn.bramelio.mcbalancecard.plugin.api.model.ReChargeReq;
import cn.bramelio.mcbalancecard.plugin.core.mamanger.CallBackAppManager;
import cn.bramelio.mcbalancecard.plugin.core.mamanger.MhtApiManager;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;

/**
 * 商户对接钱包相关接口
 */
public class WalletApi {


    /**
     * 获取setting
     *
     * @return Settings
     */
    public static Settings getSetting() {
        // Returns the one Settings instance held by its singleton holder.
        return Settings.getInstance();
    }

    /**
     * 打开充值
     *
     * @param context        上下文apk
     * @param reChargeReq    打开充值参数
     * @param resultListener 待处理充值信息回调
     */
    public static void openReCharge(Context context, ReChargeReq reChargeReq, ReChargeResultListener resultListener) {
        IpLogUtils.d(reChargeReq);
        // Registered before startPluginFlow so the listener is already stored when the flow runs.
        CallBackAppManager.getInstance().setReChargeResultListener(resultListener);
        // The request supplies the merchant's IPNPaymentAble (the Alipay and WeChat bridge).
        // Recharge, online pay and offline pay all register it this way.
        MhtApiManager.getInstance().setIpnPaymentAble(reChargeReq.getPaymentAble());
        Plugin.startPluginFlow(context, reChargeReq, resultListener);
    }


    /**
     * 打开钱包设置
     *
     * @param context        上下文对象
     * @param settingReq     设置参数
     * @param resultListener 待处理设置页回调
     */
    public static void openWalletSetting(Context context, OpenSettingReq settingReq, OpenSettingListener resultListener) {
        IpLogUtils.d(settingReq);
        CallBackAppManager.getInstance().setOpenSettingListener(resultListener);
        // The settings flow registers the merchant's invoice handler instead of a payment handler.
        MhtApiManager.getInstance().setInvoicGetFormResultAble(settingReq.getInvoicGetFormResultAble());
        Plugin.startPluginFlow(context, settingReq, resultListener);
    }


    /**
     * 在线支付
     *
     * @param context        上下文信息
     * @param onlinePayReq   在线支付参数
     * @param resultListener 在线支付结果回调
     */

    public static void openOnLinePay(Context context, OnlinePayReq onlinePayReq, OpenOnlinePayListener resultListener) {

        IpLogUtils.d(onlinePayReq);
        CallBackAppManager.getInstance().setOpenOnlinePayListener(resultListener);
        MhtApiManager.getInstance().setIpnPaymentAble(onlinePayReq.getPaymentAble());
        Plugin.startPluginFlow(context, onlinePayReq, resultListener);

    }

    /**
     * 离线码支付
     *
     * @param context 上下文对象
     * @param offLineReq 离线码支付参数
     * @param resultListener 离线码支付回调
     */
    public static void openOffLinePay(Context context, OpenOffLinePayReq offLineReq, OpenOfflinePayListener resultListener) {

        IpLogUtils.d(offLineReq);
        CallBackAppManager.getInstance().setOpenOfflinePayListener(resultListener);
        MhtApiManager.getInstance().setIpnPaymentAble(offLineReq.getPaymentAble());
        Plugin.startPluginFlow(context, offLineReq, resultListener);

    }

    /**
     * 账户查询
     *
     * @param context        上下文对象
     * @param accQueryReq    账户查询请求参数
     * @param resultListener 账户查询结果回调
     */
    public static void toAccQuery(Context context, AccQueryReq accQueryReq, AccQueryListener resultListener) {

        IpLogUtils.d(accQueryReq);
        // No listener or handler is stored in the managers here. The listener reaches only the
        // remote flow.
        Plugin.startRemoteApiFlow(context, accQueryReq, resultListener);
    }

}
