/*
 * Hooks a UI flow calls to signal its start, the end of its remote call, and exceptions.
 */
package cn.bramelio.mcbalancecard.plugin.core.api;

/**
 * 插件初始化监听器 若有异常回调 请务必执行onRemoteApiStop
 */
public abstract class PluginInitListener {
    public abstract void onInitPluginStart();

    public abstract void onRemoteApiStop();

    public abstract void onException(Exception e);
}
