/*
 * Picks a flow implementation from a request's runtime class, with one method for UI flows and one
 * for remote API flows. Each call returns a new instance. A request of no listed type, including
 * null, because instanceof is false for null, raises UnKnownFlowException.
 */
package cn.bramelio.mcbalancecard.plugin.core.api;

import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryReq;
import cn.bramelio.mcbalancecard.plugin.api.model.BaseRemoteApiReq;
import cn.bramelio.mcbalancecard.plugin.api.model.BaseReq;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayReq;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenOffLinePayReq;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenSettingReq;
import cn.bramelio.mcbalancecard.plugin.api.model.ReChargeReq;
import cn.bramelio.mcbalancecard.plugin.core.api.impl.OfflinePayPluginUiFlowApi;
import cn.bramelio.mcbalancecard.plugin.core.api.impl.OnlinePayPluginUiFlowApi;
import cn.bramelio.mcbalancecard.plugin.core.api.impl.QueryAccountRemoteApiFlowApi;
import cn.bramelio.mcbalancecard.plugin.core.api.impl.ReChargePluginUiFlowApi;
import cn.bramelio.mcbalancecard.plugin.core.api.impl.WalletSettingPluginUiFlowApi;

/**
 * 插件api业务工厂类
 */
public class PluginExternalApiFactory {
    /**
     * Checks run top to bottom and the first matching type wins. AccQueryReq has no branch here
     * and throws.
     */
    public static PluginApiFlowAble getPluginApiFlow(BaseReq baseReq) throws UnKnownFlowException {
        if (baseReq instanceof ReChargeReq) {
            //充值
            return new ReChargePluginUiFlowApi();
        } else if (baseReq instanceof OpenSettingReq) {
            //钱包设置
            return new WalletSettingPluginUiFlowApi();
        } else if (baseReq instanceof OnlinePayReq) {
            //余额在线支付
            return new OnlinePayPluginUiFlowApi();
        } else if (baseReq instanceof OpenOffLinePayReq) {
            //余额离线支付
            return new OfflinePayPluginUiFlowApi();
        } else {
            throw new UnKnownFlowException("未知业务流程");
        }
    }

    /**
     * 获取外部的api流程
     *
     * @param baseRemoteApiReq 请求参数
     * @return 远程api流程
     */
    public static PluginRemoteApiFlowAble getPluginRemoteApiFlow(BaseRemoteApiReq baseRemoteApiReq) throws UnKnownFlowException {
        // AccQueryReq is the only request type routed to a remote API flow.
        if (baseRemoteApiReq instanceof AccQueryReq) {
            return new QueryAccountRemoteApiFlowApi();
        } else {
            throw new UnKnownFlowException("未知业务流程");
        }
    }
}
