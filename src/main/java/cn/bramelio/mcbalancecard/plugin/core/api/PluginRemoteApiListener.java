/*
 * Listener for remote API flows, with start, stop and exception hooks.
 */
package cn.bramelio.mcbalancecard.plugin.core.api;

import cn.bramelio.mcbalancecard.plugin.api.model.BaseRemoteApiResp;

/**
 * 插件远程api监听回调
 */
public interface PluginRemoteApiListener<T extends BaseRemoteApiResp> {
    void onStart();

    void onStop();

    void onException(Exception e);
}
