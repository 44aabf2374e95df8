/*
 * Sends one result back to the host app for whichever request is waiting: an offline pay, an
 * online pay, settings or a recharge. Each setter stores its listener, records the matching
 * WorkFlow in memory and saves its ordinal under "WORK_FLOW" through SPStaticUtils. The four
 * report methods (success, fail, cancel, unknown) first restore the flow from that saved ordinal
 * when the in-memory value is null. They then build the response type for that flow, wipe all
 * state, and call onCloseUi followed by onResp. A report returns true only when a listener for the
 * current flow was present.
 */
package cn.bramelio.mcbalancecard.plugin.core.mamanger;

import cn.bramelio.mcbalancecard.plugin.api.code.CallMhtRespCode;
import cn.bramelio.mcbalancecard.plugin.api.code.FunCodeId;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.OpenOfflinePayListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.OpenOnlinePayListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.OpenSettingListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.impl.ReChargeResultListener;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayResp;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenOffLinePayResp;
import cn.bramelio.mcbalancecard.plugin.api.model.OpenSettingResp;
import cn.bramelio.mcbalancecard.plugin.api.model.ReChargeResp;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;

/**
 * <p>
 * 回调app
 * </p>
 **/
public class CallBackAppManager {
    /**
     * Set by the most recent setter call. It is null on a fresh instance and after clear(), and in
     * either case each report method rebuilds it from the saved ordinal.
     */
    private WorkFlow userReqWorkFlow;


    /**
     * Several of these listener fields can be non-null at the same time, but a report only uses
     * the one that matches userReqWorkFlow; clear() then drops all of them.
     */
    private OpenOfflinePayListener openOfflinePayListener;

    private OpenOnlinePayListener openOnlinePayListener;

    private OpenSettingListener openSettingListener;

    private ReChargeResultListener reChargeResultListener;

    private CallBackAppManager() {
    }

    /**
     * The holder idiom creates the instance when getInstance() first initializes SinglehHolder,
     * and the JVM's class-initialization guarantees mean only one instance is built.
     */
    public static CallBackAppManager getInstance() {
        return SinglehHolder.instance;
    }

    private static class SinglehHolder {
        public static CallBackAppManager instance = new CallBackAppManager();
    }

    /**
     * Whichever setter runs last decides the flow. For example, calling setOpenOfflinePayListener
     * and then setOpenOnlinePayListener sends the next report to the online listener, and the
     * offline one is discarded when clear() runs.
     */
    public void setOpenOfflinePayListener(OpenOfflinePayListener openOfflinePayListener) {
        this.userReqWorkFlow = WorkFlow.OFFLINE_TRANS;
        // The ordinal is saved so the flow can still be found when userReqWorkFlow is null. The
        // saved number depends on the order of the WorkFlow constants, so reordering them changes
        // what an already-saved value means.
        SPStaticUtils.put("WORK_FLOW", this.userReqWorkFlow.ordinal());
        this.openOfflinePayListener = openOfflinePayListener;
    }

    public void setOpenOnlinePayListener(OpenOnlinePayListener openOnlinePayListener) {
        this.userReqWorkFlow = WorkFlow.ONLINE_TRANS;
        SPStaticUtils.put("WORK_FLOW", this.userReqWorkFlow.ordinal());
        this.openOnlinePayListener = openOnlinePayListener;
    }

    public void setOpenSettingListener(OpenSettingListener openSettingListener) {
        this.userReqWorkFlow = WorkFlow.WALLET_SETTING;
        SPStaticUtils.put("WORK_FLOW", this.userReqWorkFlow.ordinal());
        this.openSettingListener = openSettingListener;
    }

    public void setReChargeResultListener(ReChargeResultListener reChargeResultListener) {
        this.userReqWorkFlow = WorkFlow.RECHARGE;
        SPStaticUtils.put("WORK_FLOW", this.userReqWorkFlow.ordinal());
        this.reChargeResultListener = reChargeResultListener;
    }

    /**
     * Always reports RESP_SUCC and never reads pluginResp.respCode. For example, after
     * setOpenOnlinePayListener(l), a call builds an OnlinePayResp carrying pluginResp's error
     * fields, clears state, and calls l.onCloseUi(OPEN_ONLINE_PAY) and then l.onResp. A second
     * call restores ONLINE_TRANS from the saved ordinal, finds no listener and returns false.
     */
    public boolean callAppSucc(PluginResp pluginResp) {
        if (null == this.userReqWorkFlow) {
            // clear() does not remove the saved "WORK_FLOW" value, so this restores the flow of
            // the last setter call. The switch below needs a non-null value; switching on null
            // throws NullPointerException.
            this.userReqWorkFlow = WorkFlow.getWorkFlowByOrdinal(SPStaticUtils.getInt("WORK_FLOW"));
        }
        switch (this.userReqWorkFlow) {
            case OFFLINE_TRANS:
                if (this.openOfflinePayListener != null) {
                    OpenOffLinePayResp openOffLinePayResp = new OpenOffLinePayResp();
                    openOffLinePayResp.setRespCode(CallMhtRespCode.RESP_SUCC.getRespCode());
                    openOffLinePayResp.setErrorCode(pluginResp.errorCode);
                    openOffLinePayResp.setErrorMsg(pluginResp.errorMsg);
                    OpenOfflinePayListener listener = this.openOfflinePayListener;
                    // Dropping every listener before the callback makes each request report exactly
                    // once and keeps any listener the app sets from inside the callback.
                    clear();
                    // Both callbacks run after clear(), so onCloseUi always comes before onResp,
                    // and neither one sees any stored state.
                    listener.onCloseUi(FunCodeId.OPEN_OFFLINE_PAY);
                    listener.onResp(openOffLinePayResp);
                    return true;
                }
                break;
            case WALLET_SETTING:
                if (this.openSettingListener != null) {
                    OpenSettingResp openSettingResp = new OpenSettingResp();
                    openSettingResp.setRespCode(CallMhtRespCode.RESP_SUCC.getRespCode());
                    openSettingResp.setErrorCode(pluginResp.errorCode);
                    openSettingResp.setErrorMsg(pluginResp.errorMsg);
                    OpenSettingListener listener = this.openSettingListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_SETTING);
                    listener.onResp(openSettingResp);
                    return true;
                }
                break;
            case ONLINE_TRANS:
                if (this.openOnlinePayListener != null) {
                    OnlinePayResp onlinePayResp = new OnlinePayResp();
                    onlinePayResp.setRespCode(CallMhtRespCode.RESP_SUCC.getRespCode());
                    onlinePayResp.setErrorCode(pluginResp.errorCode);
                    onlinePayResp.setErrorMsg(pluginResp.errorMsg);
                    OpenOnlinePayListener listener = this.openOnlinePayListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_ONLINE_PAY);
                    listener.onResp(onlinePayResp);
                    return true;
                }
                break;
            case RECHARGE:
                if (this.reChargeResultListener != null) {
                    // Unlike the other three success branches, the recharge response gets only the
                    // response code; pluginResp's error fields are not copied into it.
                    ReChargeResp reChargeResp = new ReChargeResp();
                    reChargeResp.setRespCode(CallMhtRespCode.RESP_SUCC.getRespCode());
                    ReChargeResultListener listener = this.reChargeResultListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_RECHARGE);
                    listener.onResp(reChargeResp);
                    return true;
                }
                break;
            default:
                break;

        }
        // Reached when the listener for the current flow is null, for example after a result has
        // already been delivered, or when a setter was passed null.
        return false;
    }


    /**
     * Follows the same path as callAppSucc but with RESP_FAIL. Here the recharge branch does copy
     * errorCode and errorMsg, so every flow's failure response carries the error fields.
     */
    public boolean callAppFails(PluginResp pluginResp) {
        if (null == this.userReqWorkFlow) {
            this.userReqWorkFlow = WorkFlow.getWorkFlowByOrdinal(SPStaticUtils.getInt("WORK_FLOW"));
        }
        switch (this.userReqWorkFlow) {
            case OFFLINE_TRANS:
                if (this.openOfflinePayListener != null) {
                    OpenOffLinePayResp openOffLinePayResp = new OpenOffLinePayResp();
                    openOffLinePayResp.setRespCode(CallMhtRespCode.RESP_FAIL.getRespCode());
                    openOffLinePayResp.setErrorCode(pluginResp.errorCode);
                    openOffLinePayResp.setErrorMsg(pluginResp.errorMsg);
                    OpenOfflinePayListener listener = this.openOfflinePayListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_OFFLINE_PAY);
                    listener.onResp(openOffLinePayResp);
                    return true;
                }
                break;
            case WALLET_SETTING:
                if (this.openSettingListener != null) {
                    OpenSettingResp openSettingResp = new OpenSettingResp();
                    openSettingResp.setRespCode(CallMhtRespCode.RESP_FAIL.getRespCode());
                    openSettingResp.setErrorCode(pluginResp.errorCode);
                    openSettingResp.setErrorMsg(pluginResp.errorMsg);
                    OpenSettingListener listener = this.openSettingListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_SETTING);
                    listener.onResp(openSettingResp);
                    return true;
                }
                break;
            case ONLINE_TRANS:
                if (this.openOnlinePayListener != null) {
                    OnlinePayResp onlinePayResp = new OnlinePayResp();
                    onlinePayResp.setRespCode(CallMhtRespCode.RESP_FAIL.getRespCode());
                    onlinePayResp.setErrorCode(pluginResp.errorCode);
                    onlinePayResp.setErrorMsg(pluginResp.errorMsg);
                    OpenOnlinePayListener listener = this.openOnlinePayListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_ONLINE_PAY);
                    listener.onResp(onlinePayResp);
                    return true;
                }
                break;
            case RECHARGE:
                if (this.reChargeResultListener != null) {
                    ReChargeResp reChargeResp = new ReChargeResp();
                    // pluginResp must be non-null in every branch that reads its fields; a null
                    // argument throws NullPointerException as soon as a listener is found.
                    reChargeResp.setErrorCode(pluginResp.errorCode);
                    reChargeResp.setErrorMsg(pluginResp.errorMsg);
                    reChargeResp.setRespCode(CallMhtRespCode.RESP_FAIL.getRespCode());
                    ReChargeResultListener listener = this.reChargeResultListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_RECHARGE);
                    listener.onResp(reChargeResp);
                    return true;
                }
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * Takes no PluginResp, so each cancel response carries only RESP_CANCEL and no error code or
     * message.
     */
    public boolean callAppCancel() {
        if (null == this.userReqWorkFlow) {
            this.userReqWorkFlow = WorkFlow.getWorkFlowByOrdinal(SPStaticUtils.getInt("WORK_FLOW"));
        }
        switch (this.userReqWorkFlow) {
            case OFFLINE_TRANS:
                if (this.openOfflinePayListener != null) {
                    OpenOffLinePayResp openOffLinePayResp = new OpenOffLinePayResp();
                    openOffLinePayResp.setRespCode(CallMhtRespCode.RESP_CANCEL.getRespCode());
                    OpenOfflinePayListener listener = this.openOfflinePayListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_OFFLINE_PAY);
                    listener.onResp(openOffLinePayResp);
                    return true;
                }
                break;
            case WALLET_SETTING:
                if (this.openSettingListener != null) {
                    OpenSettingResp openSettingResp = new OpenSettingResp();
                    openSettingResp.setRespCode(CallMhtRespCode.RESP_CANCEL.getRespCode());
                    OpenSettingListener listener = this.openSettingListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_SETTING);
                    listener.onResp(openSettingResp);
                    return true;
                }
                break;
            case ONLINE_TRANS:
                if (this.openOnlinePayListener != null) {
                    OnlinePayResp onlinePayResp = new OnlinePayResp();
                    onlinePayResp.setRespCode(CallMhtRespCode.RESP_CANCEL.getRespCode());
                    OpenOnlinePayListener listener = this.openOnlinePayListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_ONLINE_PAY);
                    listener.onResp(onlinePayResp);
                    return true;
                }
                break;
            case RECHARGE:
                if (this.reChargeResultListener != null) {
                    ReChargeResp reChargeResp = new ReChargeResp();
                    reChargeResp.setRespCode(CallMhtRespCode.RESP_CANCEL.getRespCode());
                    ReChargeResultListener listener = this.reChargeResultListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_RECHARGE);
                    listener.onResp(reChargeResp);
                    return true;
                }
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * Reports RESP_UNKNOWN; the offline, settings and online branches copy pluginResp's error
     * fields, while the recharge branch sends only the code.
     */
    public boolean callAppUnknown(PluginResp pluginResp) {
        if (null == this.userReqWorkFlow) {
            this.userReqWorkFlow = WorkFlow.getWorkFlowByOrdinal(SPStaticUtils.getInt("WORK_FLOW"));
        }
        switch (this.userReqWorkFlow) {
            case OFFLINE_TRANS:
                if (this.openOfflinePayListener != null) {
                    OpenOffLinePayResp openOffLinePayResp = new OpenOffLinePayResp();
                    openOffLinePayResp.setRespCode(CallMhtRespCode.RESP_UNKNOWN.getRespCode());
                    openOffLinePayResp.setErrorCode(pluginResp.errorCode);
                    openOffLinePayResp.setErrorMsg(pluginResp.errorMsg);
                    OpenOfflinePayListener listener = this.openOfflinePayListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_OFFLINE_PAY);
                    listener.onResp(openOffLinePayResp);
                    return true;
                }
                break;
            case WALLET_SETTING:
                if (this.openSettingListener != null) {
                    OpenSettingResp openSettingResp = new OpenSettingResp();
                    openSettingResp.setRespCode(CallMhtRespCode.RESP_UNKNOWN.getRespCode());
                    openSettingResp.setErrorCode(pluginResp.errorCode);
                    openSettingResp.setErrorMsg(pluginResp.errorMsg);
                    OpenSettingListener listener = this.openSettingListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_SETTING);
                    listener.onResp(openSettingResp);
                    return true;
                }
                break;
            case ONLINE_TRANS:
                if (this.openOnlinePayListener != null) {
                    OnlinePayResp onlinePayResp = new OnlinePayResp();
                    onlinePayResp.setRespCode(CallMhtRespCode.RESP_UNKNOWN.getRespCode());
                    onlinePayResp.setErrorCode(pluginResp.errorCode);
                    onlinePayResp.setErrorMsg(pluginResp.errorMsg);
                    OpenOnlinePayListener listener = this.openOnlinePayListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_ONLINE_PAY);
                    listener.onResp(onlinePayResp);
                    return true;
                }
                break;
            case RECHARGE:
                if (this.reChargeResultListener != null) {
                    ReChargeResp reChargeResp = new ReChargeResp();
                    reChargeResp.setRespCode(CallMhtRespCode.RESP_UNKNOWN.getRespCode());
                    ReChargeResultListener listener = this.reChargeResultListener;
                    clear();
                    listener.onCloseUi(FunCodeId.OPEN_RECHARGE);
                    listener.onResp(reChargeResp);
                    return true;
                }
                break;
            default:
                break;

        }

        // Returns false under the same conditions as the other report methods.
        return false;
    }


    /**
     * Resets only the in-memory state; the saved "WORK_FLOW" ordinal stays in place. System.gc()
     * is only a request to the JVM and does not guarantee that a collection happens.
     */
    private void clear() {
        this.userReqWorkFlow = null;
        this.openOfflinePayListener = null;
        this.openOnlinePayListener = null;
        this.openSettingListener = null;
        this.reChargeResultListener = null;
        System.gc();
    }

    /**
     * Carries an outcome to the report methods. They read errorCode and errorMsg directly, which
     * Java allows from the enclosing class, and ignore respCode; the caller chooses which report
     * method to call, and getRespCode exposes the code for that choice.
     */
    public static class PluginResp {
        /**
         * 响应码
         */
        private CallMhtRespCode respCode;

        /**
         * 错误码
         */
        private String errorCode;
        /**
         * 错误信息
         */
        private String errorMsg;

        /**
         * errorCode and errorMsg stay null, so a success report built from this gives the listener
         * null error fields.
         */
        public static PluginResp getSuccResp() {
            PluginResp pluginResp = new PluginResp();
            pluginResp.respCode = CallMhtRespCode.RESP_SUCC;
            return pluginResp;
        }

        /**
         * Both strings are stored as given, including null.
         */
        public static PluginResp getFailResp(String errorCode, String errorMsg) {
            PluginResp pluginResp = new PluginResp();
            pluginResp.respCode = CallMhtRespCode.RESP_FAIL;
            pluginResp.errorCode = errorCode;
            pluginResp.errorMsg = errorMsg;
            return pluginResp;
        }

        /**
         * callAppCancel takes no PluginResp, so this object only serves callers that check
         * getRespCode before choosing a report method.
         */
        public static PluginResp getCancelResp() {
            PluginResp pluginResp = new PluginResp();
            pluginResp.respCode = CallMhtRespCode.RESP_CANCEL;
            return pluginResp;
        }

        /**
         * Returns this so it can be chained onto a factory, for example
         * PluginResp.getFailResp(code, null).setErrorMsg(msg).
         */
        public PluginResp setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public CallMhtRespCode getRespCode() {
            return respCode;
        }
    }
}
