/*
 * Routes the outcome of a payment, recharge or settings operation to the listener registered for
 * it. A set*Callback method records the workflow, saves its ordinal through AmountUtil under
 * WORK_FLOW and keeps the listener. A later deliver* call builds the matching request with a
 * status code, notifies that listener and then clears everything with reset. Callers share
 * Holder.INSTANCE, so only the most recent registration is served.
 */
package pay.flow;

import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;

import app.pay.component.event.OfflinePayCallback;
import app.pay.component.event.OnlinePayCallback;
import app.pay.component.event.RechargeCallback;
import app.pay.component.event.SettingCallback;

import app.util.AmountUtil;

import pay.api.enums.OpenAction;
import pay.api.enums.ResultStatus;
import pay.api.listener.event.OfflinePayListener;
import pay.api.listener.event.OnlinePayListener;
import pay.api.listener.event.RechargeListener;
import pay.api.listener.event.SettingListener;
import pay.api.model.OfflinePayRequest;
import pay.api.model.OnlinePayRequest;
import pay.api.model.RechargeRequest;
import pay.api.model.SettingRequest;

public class PayWorkflow {
    /**
     * Null before any setter runs and after reset; deliver then reloads it from the saved ordinal.
     */
    public WorkFlow flow;
    public RechargeListener rechargeCallback;
    public OfflinePayListener offlinePayCallback;
    public OnlinePayListener onlinePayCallback;
    public SettingListener settingCallback;

    private PayWorkflow() {
    }

    /**
     * Clears the flow and all four listeners but leaves the ordinal saved under WORK_FLOW. A
     * deliver after reset therefore restores the flow, finds its listener null and returns false.
     */
    public final void reset() {
        this.flow = null;
        this.offlinePayCallback = null;
        this.onlinePayCallback = null;
        this.settingCallback = null;
        this.rechargeCallback = null;
        System.gc();
    }

    /**
     * Each setter overwrites flow, so registering a second kind of listener makes deliver ignore
     * the first; the earlier listener field stays set until reset.
     */
    public void setOfflinePayCallback(OfflinePayListener listener) {
        this.flow = WorkFlow.OFFLINE_TRANS;
        // Saving the ordinal lets deliver recover the workflow when flow is null at the time it
        // runs.
        AmountUtil.putInt("WORK_FLOW", flow.ordinal());
        this.offlinePayCallback = listener;
    }

    public void setOnlinePayCallback(OnlinePayListener listener) {
        this.flow = WorkFlow.ONLINE_TRANS;
        AmountUtil.putInt("WORK_FLOW", flow.ordinal());
        this.onlinePayCallback = listener;
    }

    public void setSettingCallback(SettingListener listener) {
        this.flow = WorkFlow.WALLET_SETTING;
        AmountUtil.putInt("WORK_FLOW", flow.ordinal());
        this.settingCallback = listener;
    }

    public void setRechargeCallback(RechargeListener listener) {
        this.flow = WorkFlow.RECHARGE;
        AmountUtil.putInt("WORK_FLOW", flow.ordinal());
        this.rechargeCallback = listener;
    }

    /**
     * The status key comes from which deliver method is called, not from result.status:
     * deliverSuccess(Result.newFailure(...)) still reports RESP_SUCC. result must be non-null,
     * except in a recharge, which reads it only on failure.
     */
    public boolean deliverSuccess(Result result) {
        return deliver(result, 1);
    }

    public boolean deliverUnknown(Result result) {
        return deliver(result, 2);
    }

    /**
     * Passes no result; state 5 never reads it, so the request carries only the RESP_CANCEL key.
     */
    public boolean deliverCancel() {
        return deliver(null, 5);
    }

    public boolean deliverFail(Result result) {
        return deliver(result, 3);
    }

    // state: 1 success, 2 unknown, 3 failure, 5 cancel; a cancel carries no message
    private boolean deliver(Result result, int state) {
        // Covers a null flow after reset or before any setter, using the ordinal saved by the last
        // setter.
        if (flow == null) {
            flow = WorkFlow.getWorkFlowByOrdinal(AmountUtil.getInt("WORK_FLOW"));
        }

        // Returns true only after a listener was notified, and false if the matching listener is
        // null or the flow reaches default.
        switch (flow) {
            case OFFLINE_TRANS:
                if (offlinePayCallback == null) {
                    return false;
                }
                // Example: deliverFail(Result.newFailure("Declined", "E01")) under OFFLINE_TRANS
                // sets value to Declined, extra to E01 and key to RESP_FAIL.code.
                OfflinePayRequest payRequest = new OfflinePayRequest();
                if (state != 5) {
                    payRequest.value = result.message;
                    payRequest.extra = result.detail;
                }
                switch (state) {
                    case 1:
                        payRequest.key = ResultStatus.RESP_SUCC.code;
                        break;
                    case 2:
                        payRequest.key = ResultStatus.RESP_UNKNOWN.code;
                        break;
                    case 3:
                        payRequest.key = ResultStatus.RESP_FAIL.code;
                        break;
                    case 5:
                        payRequest.key = ResultStatus.RESP_CANCEL.code;
                        break;
                }
                // onAction runs before handle receives the request. In this case and each of the
                // others, the cast throws ClassCastException unless the registered listener is an
                // instance of the matching callback class.
                offlinePayCallback.onAction(OpenAction.OPEN_OFFLINE_PAY);
                ((OfflinePayCallback) offlinePayCallback).handle(payRequest);
                // Clearing after handle means each registration serves one delivery; a second
                // deliver returns false.
                reset();
                break;
            case ONLINE_TRANS:
                if (onlinePayCallback == null) {
                    return false;
                }
                // Same mapping as the offline case, announced to the online listener with
                // OPEN_ONLINE_PAY.
                OnlinePayRequest transRequest = new OnlinePayRequest();
                if (state != 5) {
                    transRequest.value = result.message;
                    transRequest.extra = result.detail;
                }
                switch (state) {
                    case 1:
                        transRequest.key = ResultStatus.RESP_SUCC.code;
                        break;
                    case 2:
                        transRequest.key = ResultStatus.RESP_UNKNOWN.code;
                        break;
                    case 3:
                        transRequest.key = ResultStatus.RESP_FAIL.code;
                        break;
                    case 5:
                        transRequest.key = ResultStatus.RESP_CANCEL.code;
                        break;
                }
                onlinePayCallback.onAction(OpenAction.OPEN_ONLINE_PAY);
                ((OnlinePayCallback) onlinePayCallback).handle(transRequest);
                reset();
                break;
            case WALLET_SETTING:
                if (settingCallback == null) {
                    return false;
                }
                // Same mapping for wallet settings, announced with OPEN_SETTING.
                SettingRequest settingRequest = new SettingRequest();
                if (state != 5) {
                    settingRequest.value = result.message;
                    settingRequest.extra = result.detail;
                }
                switch (state) {
                    case 1:
                        settingRequest.key = ResultStatus.RESP_SUCC.code;
                        break;
                    case 2:
                        settingRequest.key = ResultStatus.RESP_UNKNOWN.code;
                        break;
                    case 3:
                        settingRequest.key = ResultStatus.RESP_FAIL.code;
                        break;
                    case 5:
                        settingRequest.key = ResultStatus.RESP_CANCEL.code;
                        break;
                }
                settingCallback.onAction(OpenAction.OPEN_SETTING);
                ((SettingCallback) settingCallback).handle(settingRequest);
                reset();
                break;
            case RECHARGE:
                if (rechargeCallback == null) {
                    return false;
                }
                // Success and unknown recharges leave value and extra unset, so deliverSuccess and
                // deliverUnknown may pass a null result here.
                RechargeRequest setRequest = new RechargeRequest();
                // a recharge only carries message and detail on failure
                if (state == 3) {
                    setRequest.value = result.message;
                    setRequest.extra = result.detail;
                }
                switch (state) {
                    case 1:
                        setRequest.key = ResultStatus.RESP_SUCC.code;
                        break;
                    case 2:
                        setRequest.key = ResultStatus.RESP_UNKNOWN.code;
                        break;
                    case 3:
                        setRequest.key = ResultStatus.RESP_FAIL.code;
                        break;
                    case 5:
                        setRequest.key = ResultStatus.RESP_CANCEL.code;
                        break;
                }
                rechargeCallback.onAction(OpenAction.OPEN_RECHARGE);
                ((RechargeCallback) rechargeCallback).handle(setRequest);
                reset();
                break;
            // Reached when the restored workflow is none of the four handled here; no listener is
            // notified.
            default:
                return false;
        }
        return true;
    }

    /**
     * Outcome handed to deliver. Only message and detail are copied into requests, and newSuccess
     * and newCancel leave both null.
     */
    public static class Result {
        public ResultStatus status;
        public String message;
        public String detail;

        public static Result newFailure(String message, String detail) {
            Result r = new Result();
            r.status = ResultStatus.RESP_FAIL;
            r.message = message;
            r.detail = detail;
            return r;
        }

        public static Result newSuccess() {
            Result r = new Result();
            r.status = ResultStatus.RESP_SUCC;
            return r;
        }

        public static Result newCancel() {
            Result r = new Result();
            r.status = ResultStatus.RESP_CANCEL;
            return r;
        }
    }

    /**
     * Shared instance; with the private constructor, it is the only PayWorkflow this code creates.
     */
    public static class Holder {
        public static PayWorkflow INSTANCE = new PayWorkflow();
    }
}
