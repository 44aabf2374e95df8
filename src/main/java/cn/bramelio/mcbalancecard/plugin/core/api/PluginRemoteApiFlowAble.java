package cn.bramelio.mcbalancecard.plugin.core.api;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.BaseRemoteApiReq;

/**
 * 对外提供的动作
 */
public interface PluginRemoteApiFlowAble<T extends BaseRemoteApiReq> {

    /**
     * 运行远程api业务流程
     *
     * @param context               活动容器
     * @param baseRemoteApiReq      请求实体类
     * @param mListener             回调接口
     */
    void runFlow(final Context context, final T baseRemoteApiReq, final CallMhtResultListenerAble mListener, final PluginRemoteApiListener pluginRemoteApiListener);

}
