/*
 * Drives the offline pay-code flow. requestPayCode fetches a pay authorization code and wraps it
 * with the model's data in an OffLineQrPayDataModel for the QR screen. queryPayStatus asks for the
 * payment state; TS03 and TS05 trigger one follow-up queryTransResult, and other statuses go to
 * handleTransStatus, which maps them to toasts, errors or the pending screen. Only requestPayCode
 * checks hasView; the status callbacks call getView directly and expect the view to be attached
 * when the reply arrives.
 */
package app.recharge.amount;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeResultDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.pay.callback.BaseCallback;
import app.pay.error.ErrorCode;
import app.request.ClientTypeQueryRequest;
import app.request.ClientTypeRequest;
import app.request.YecRecordRequest;
import app.util.SafeJsonUtil;
import app.util.MapBuilder;
import app.util.AmountUtil;
import mvp.view.BasePresenter;
import app.loading.hud.LoadingStyle;

public class RechargeResultPresenter extends BasePresenter<RechargeResultDataModel, OfflinePayView> {

    public RechargeResultPresenter(RechargeResultDataModel model) {
        super(model);
    }

    // 获取支付凭证
    public void requestPayCode() {
        // 获取支付行为码
        Map<String, Object> map = new HashMap<>(2);
        // memberId is taken from the userId entry of params here, while queryPayStatus reads a
        // memberId entry.
        map.put("token", model.getParams().get("token"));
        map.put("memberId", model.getParams().get("userId"));
        JSONObject json = new JSONObject(map);
        // The dialog is dismissed and the pay code result is shown only while the view exists.
        new ClientTypeRequest(json, DataFormat.SERIALIZATION, new BaseCallback(this.getView(),
                LoadingStyle.POINT_RHYTHM, this.getView().getContext().getString(R.string.loading_getpaycode)) {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                // Neither override calls the base handler, so each one closes the loading dialog
                // itself before acting on the result.
                if (hasView()) {
                    // 提交处理完成
                    getView().dismissDialog();
                }
                // 获取支付码
                String code = SafeJsonUtil.getString(json, "payAuthCode", (String) null);
                // payAuthCode defaults to null when it is missing; the view is checked again after
                // the read, so nothing is shown once the view is gone.
                if (!hasView()) {
                    return;
                }
                // A blank or missing code shows a retry toast instead of the QR screen; otherwise
                // the new model is built from the code and order number and then given this
                // presenter's model through copyFrom.
                if (!AmountUtil.isBlank(code)) {
                    // the pay code screen shows the balance, which this model keeps in orderNo
                    OffLineQrPayDataModel qrPayDataModel = new OffLineQrPayDataModel(code, model.getOrderNo());
                    qrPayDataModel.copyFrom(model);
                    getView().showQrCode(qrPayDataModel);
                } else {
                    // 支付码为空
                    getView().showToast(getView().getContext().getString(R.string.hint_getcode_fails_and_retry));
                }
            }

            @Override
            public void onFailure(RequestResult result) {
                if (hasView()) {
                    // 提交处理完成
                    getView().dismissDialog();
                    // The retry hint is used as a format string with result.displayCode as its
                    // only argument.
                    getView().showToast(String.format(getView().getContext().getString(R.string.hint_error_retry), result.displayCode));
                }
            }
        });
    }

    public void queryPayStatus() {
        // The status request sends memberId, token, tn and transId from params; orderId, memberId
        // and token are final so the callback can pass them on to queryTransResult.
        Map<String, Object> param = new HashMap<>();
        final String orderId = model.getParams().get("transId");
        final String memberId = model.getParams().get("memberId");
        final String token = model.getParams().get("token");
        param.put("memberId", memberId);
        param.put("token", token);
        param.put("tn", model.getParams().get("tn"));
        param.put("transId", orderId);
        JSONObject json = new JSONObject(param);
        new ClientTypeQueryRequest(json, DataFormat.SERIALIZATION, new BaseCallback(this.getView(), LoadingStyle.POINT_RHYTHM, "支付中", false) {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                super.onSuccess(json);
                // enablePwd selects the branch: 1 shows responseMsg, 0 reads transStatus, and any
                // other value, including -1 when the field is missing, is reported as a program
                // error.
                int enablePwd = SafeJsonUtil.getInt(json, "enablePwd", -1);
                if (enablePwd == 1) {
                    String message = SafeJsonUtil.getString(json, "responseMsg", "");
                    getView().showMessage(message);
                    // 提交处理完成
                    getView().dismissDialog();
                } else if (enablePwd == 0) {
                    String transStatus = SafeJsonUtil.getString(json, "transStatus", "");
                    // TS03 and TS05 leave the loading dialog open for queryTransResult, whose
                    // callback dismisses it; every other status is handled here, and the dialog is
                    // closed here.
                    if (AmountUtil.isEqual(transStatus, "TS03")
                            || AmountUtil.isEqual(transStatus, "TS05")) {
                        // 查询支付结果
                         queryTransResult(orderId, memberId, token);
                    } else {
                        handleTransStatus(transStatus, json);
                        // 提交处理完成
                        getView().dismissDialog();
                    }
                } else {
                    // A reply without enablePwd gives the program-error title followed by
                    // "：enablePwd=-1", shown as a pay error with an empty code and also as a
                    // toast.
                    String errorMessage = getView().getContext().getString(R.string.hint_program_error_title) + "："
                            + ("enablePwd=" + enablePwd);
                    getView().showPayError(errorMessage, "");
                    // 提交处理完成
                    getView().dismissDialog();
                    getView().showToast(errorMessage);
                }
            }

            @Override
            public void onFailure(RequestResult result) {
                super.onFailure(result);
                // The code compared here is result.message, while result.displayCode is the text
                // passed to the view.
                String code = result.message;
                if ("EC027".equals(code)
                        || "EC028".equals(code)
                        || "EC029".equals(code)) {
                    getView().dismissDialog();
                    // 更新结果提示
                    getView().showMessage(result.displayCode);
                } else if ("EA004".equals(code)) {
                    getView().dismissDialog();
                    // 提示剩余金额
                    try {
                        // The remaining amount is the amount param minus the model's resultMsg,
                        // both parsed as long: "100" and "30" give 70, which is shown with
                        // showRemainingAmount; "100" and "100" give 0, which shows the pay error
                        // instead.
                        String orderAmount = model.getParams().get("amount");
                        // the model keeps the recharged amount in resultMsg
                        String rechargedAmount = model.getResultMsg();
                        long balance = (Long.valueOf(orderAmount) - Long.valueOf(rechargedAmount));
                        if (balance > 0) {
                            getView().showRemainingAmount(String.valueOf(balance));
                        } else {
                            getView().showPayError(result.displayCode, code);
                        }
                    } catch (Exception e) {
                        // A missing or non-numeric value makes Long.valueOf throw, which falls
                        // back to the same pay error.
                        getView().showPayError(result.displayCode, code);
                    }
                } else {
                    // 提交处理完成
                    getView().dismissDialog();
                    // Other failures show displayCode as the message and the result's message
                    // field as the code.
                    String error = result.displayCode;
                    String code2 = result.message;
                    getView().showPayError(error, code2);
                }
            }
        });
    }

    public final void queryTransResult(String orderId, String memberId, String token) {
        // The follow-up query used by queryPayStatus for TS03 and TS05 sends transId, memberId and
        // token, and both of its overrides end by dismissing the loading dialog.
        HashMap map = MapBuilder.of("transId", orderId, "memberId", memberId);
        map.put("token", token);
        JSONObject json = new JSONObject(map);
        new YecRecordRequest(json, DataFormat.SERIALIZATION, new BaseCallback(this.getView()) {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                super.onSuccess(json);

                // 交易状态
                String transStatus = SafeJsonUtil.getString(json, "transStatus", "");
                // A repeated TS03 is reported as an error with the code in 【】 brackets; TS05 and
                // all other statuses go to handleTransStatus, so no further query is made.
                if (AmountUtil.isEqual(transStatus, "TS03")) {
                    // 交易结果不确定
                    String message = SafeJsonUtil.getString(json, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_unknown));
                    String responseCode = SafeJsonUtil.getString(json, "responseCode", ErrorCode.SYSTEM_ERROR.code);
                    getView().showToast(message + "【" + responseCode + "】");
                    getView().showPayError(message, responseCode);
                } else {
                    handleTransStatus(transStatus, json);
                }
                // 提交处理完成
                getView().dismissDialog();
            }

            @Override
            public void onFailure(RequestResult result) {
                // After the base handling, result.message is passed as both the error text and the
                // code.
                super.onFailure(result);
                // 展示错误
                getView().showPayError(result.message, result.message);
                // 提交处理完成
                getView().dismissDialog();
            }
        });
    }

    /**
     * Maps a final transStatus to the view: TS01 shows the pending screen, while TS02, TS04 and
     * TS05 show a toast and a pay error built from responseMsg and responseCode with resource and
     * SYSTEM_ERROR fallbacks. Any other value shows the unknown-result hint with an empty code.
     */
    public final void handleTransStatus(String transStatus, JSONObject json) {
        if (AmountUtil.isEqual(transStatus, "TS02")) {
            // 交易失败
            String message = SafeJsonUtil.getString(json, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_fails));
            String responseCode = SafeJsonUtil.getString(json, "responseCode", ErrorCode.SYSTEM_ERROR.code);
            // The toast joins message and code with no separator, so "msg" and "E1" show as
            // "msgE1".
            getView().showToast(message + responseCode);
            getView().showPayError(message, responseCode);
        } else if (AmountUtil.isEqual(transStatus, "TS01")) {
            // 交易成功
            getView().showPending();
        } else if (AmountUtil.isEqual(transStatus, "TS04")) {
            // 交易关闭
            String message = SafeJsonUtil.getString(json, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_close));
            String responseCode = SafeJsonUtil.getString(json, "responseCode", ErrorCode.SYSTEM_ERROR.code);
            getView().showToast(message + responseCode);
            getView().showPayError(message, responseCode);
        } else if (AmountUtil.isEqual(transStatus, "TS05")) {
            String message = SafeJsonUtil.getString(json, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_unknown));
            String responseCode = SafeJsonUtil.getString(json, "responseCode", ErrorCode.SYSTEM_ERROR.code);
            getView().showToast(message + responseCode);
            getView().showPayError(message, responseCode);
        } else {
            getView().showToast(getView().getContext().getString(R.string.hint_trans_result_unknown));
            getView().showPayError(getView().getContext().getString(R.string.hint_trans_result_unknown), "");
        }
    }

}
