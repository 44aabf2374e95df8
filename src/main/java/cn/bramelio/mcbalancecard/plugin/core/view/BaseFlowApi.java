/*
 * Abstract base for one step of a plugin flow. It keeps the pre-processed request model passed to
 * the constructor. Subclasses report readiness through isReady, then carry on the flow in runFlow,
 * reporting exceptions or coded failures through FlowReqResultCall.
 */
package cn.bramelio.mcbalancecard.plugin.core.view;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

/**
 * <br> 作用：插件流程 api
 * <br> 功能：发起一个流程调用的时候，可以实现这个抽象类,来简单的处理异步的回调接口
 */

public abstract class BaseFlowApi<R extends MhtDataModel> {
    /** api调用预处理返回数据 */
    private R req;

    public BaseFlowApi(R req) {
        this.req = req;
    }

    /**
     * 获取准备标志位
     *
     * @param req
     * @return
     */
    public abstract boolean isReady(R req);

    /**
     * 继续执行剩下步骤
     *
     * @param req
     */
    public abstract void runFlow(R req, FlowReqResultCall flowReqResultCall);


    public static class FlowReceiveError {
        public String errorCode;
        public String errorMsg;
    }

    public interface FlowReqResultCall{
        void onException(Exception e);
        void onFails(FlowReceiveError error);
    }
}
