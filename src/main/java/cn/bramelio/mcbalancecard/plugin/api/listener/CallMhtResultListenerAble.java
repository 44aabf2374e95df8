package cn.bramelio.mcbalancecard.plugin.api.listener;

/**
 * 定义所有在商户界面需要处理的业务流程的回调
 */
public interface CallMhtResultListenerAble {
}
