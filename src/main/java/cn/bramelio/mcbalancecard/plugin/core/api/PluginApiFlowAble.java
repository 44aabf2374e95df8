package cn.bramelio.mcbalancecard.plugin.core.api;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.BaseReq;

/**
 * 插件API流程接口
 */
public interface PluginApiFlowAble<T extends BaseReq> {

    /**
     * 运行UI业务流程
     *
     * @param context   活动容器
     * @param req       请求实体类
     * @param mListener 回调接口
     */
    void runFlow(final Context context, final T req, final CallMhtResultListenerAble mListener, final PluginInitListener pluginInitListener);

}
