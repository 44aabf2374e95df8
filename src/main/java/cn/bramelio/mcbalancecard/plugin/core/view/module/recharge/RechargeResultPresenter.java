/*
 * Drives the screen that follows a recharge: it asks the server for the recharge status, shows
 * success or failure, and on success can lead on into an online payment or into fetching an
 * offline payment code. Every request is built from the `initData` held by `BasePresenter` and is
 * sent with `TaskWorkType.SERIALIZATION`. Each request's results come back through an anonymous
 * `ViewApiCallBack` that drives the view. The online path runs `onlinePayOrderInit`, which may
 * stop at a password prompt, show a final result through `handlePayResult`, or poll once more
 * through `onlinePayOrderQuery` when the status is still pending.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OffLinePayGetPayQrApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OnlinePayOrderInitApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.ReChargeQueryResultApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.TransPayResultQueryApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.model.NetReTryReq;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;
import app.loading.hud.LoadingStyle;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeResultPresenter extends BasePresenter<RechargeResultDataModel, RechargeResultContract.RechargeResultView> {
    /**
     * Balance returned by a successful recharge query, or "" when the response has no balance
     * field; it is written only in the TS01 branch.
     */
    private String balance;

    public RechargeResultPresenter(RechargeResultDataModel model) {
        super(model);
    }

    /**
     * Sends the transaction id from `initData.getTransId()` and the merchant data's "userId" as
     * "memberId"; the callback below both interprets the final status and controls polling.
     */
    public void queryRechargeResult() {
        Map<String, Object> rechargeParams = new HashMap<>(2);
        rechargeParams.put("transId", initData.getTransId());
        rechargeParams.put("memberId", initData.getMchData().get("userId"));
        // 结果处理中（TS03）时每3秒重新查询一次，最多重试4次
        new ReChargeQueryResultApi(new JSONObject(rechargeParams), TaskWorkType.SERIALIZATION,
                new ViewApiCallBack(getView(), LoadingStyle.POINT_RHYTHM, "查询充值结果") {
                    // Belongs to this callback instance, so every call to `queryRechargeResult`
                    // starts polling again from zero.
                    private int retryCount = 0;

                    @Override
                    public void onSucc(Object dataObj) {
                        handleRechargeResult((JSONObject) dataObj);
                    }

                    public void handleRechargeResult(JSONObject dataObj) {
                        super.onSucc(dataObj);
                        // 充值金额
                        String amount = JSONUtils.getString(dataObj, "amount", "null");
                        switch (JSONUtils.getString(dataObj, "transStatus", "")) {
                            case "TS01":
                                // 充值成功
                                balance = JSONUtils.getString(dataObj, "balance", "");
                                // Success shows the balance from the response, while every failure
                                // branch below shows the balance already stored in the merchant
                                // data.
                                getView().showRechargeSuccView(balance, amount);
                                // The two workflow checks are independent, so at most one of them
                                // matches a given workflow value, and other workflows stop after
                                // the success view.
                                if (WorkFlow.ONLINE_TRANS.equals(initData.getUserReqWorkFlow())) {
                                    // 充值完成后继续支付
                                    getView().continueOnlinePay();
                                }
                                if (WorkFlow.OFFLINE_TRANS.equals(initData.getUserReqWorkFlow())) {
                                    // 线下支付时，跳转获取付款码流程
                                    getOfflinePayQrCode();
                                }
                                break;
                            case "TS02":
                                // 充值失败
                                getView().showRechargeFailView((String) initData.getMchData().get("balance"), "充值失败");
                                break;
                            // TS03 only arrives here once the retry loop in `onHandleNetRetry` has
                            // given up, so it is reported as an unknown result.
                            case "TS03":
                                // 重试后仍在处理中
                                getView().showRechargeFailView((String) initData.getMchData().get("balance"), "充值结果未知");
                                break;
                            case "TS04":
                                // 交易已关闭
                                getView().showRechargeFailView((String) initData.getMchData().get("balance"), "充值交易关闭");
                                break;
                            case "TS05":
                                getView().showRechargeFailView((String) initData.getMchData().get("balance"), "充值结果未知");
                                break;
                            // An unrecognised or missing status updates no view beyond what
                            // `super.onSucc` did.
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        super.onError(errorMsg);
                        // Failures from the request itself reuse the failure view with the stored
                        // balance and the error text.
                        getView().showRechargeFailView((String) initData.getMchData().get("balance"), errorMsg.getErrorMsg());
                    }

                    @Override
                    public boolean onHandleNetRetry(NetReTryReq req, JSONObject dataObj) {
                        // Only a TS03 (still processing) status in the raw HTTP response leads to
                        // a retry; any other status ends polling.
                        if (StringUtils.isEquals(JSONUtils.getString(req.getHttpResp(), "transStatus", ""), "TS03")) {
                            try {
                                // The sleep runs before the count check, so the final non-retrying
                                // TS03 also waits. Trace with five TS03 replies: counts 0 to 3
                                // retry four times, the fifth reply finds 4 and stops, giving five
                                // requests and about 15 seconds of sleeping.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                // An interrupt is only printed, and the retry decision below still
                                // runs.
                                e.printStackTrace();
                            }
                            if (retryCount < 4) {
                                retryCount++;
                                req.setRetry(true);
                            } else {
                                req.setRetry(false);
                            }
                        } else {
                            req.setRetry(false);
                        }

                        return true;
                    }
                });
    }


    /**
     * 在线支付接口创建订单
     **/
    public void onlinePayOrderInit() {
        Map<String, Object> requestParam = new HashMap<>();
        // These three values are captured as finals so the anonymous callback can pass them on to
        // `onlinePayOrderQuery`.
        final String transId = (String) initData.getMchData().get("transId");
        final String memberId = (String) initData.getMchData().get("memberId");
        final String token = (String) initData.getMchData().get("token");
        requestParam.put("memberId", memberId);
        requestParam.put("token", token);
        requestParam.put("tn", initData.getMchData().get("tn"));
        requestParam.put("transId", transId);
        JSONObject dataObj = new JSONObject(requestParam);
        new OnlinePayOrderInitApi(dataObj, TaskWorkType.SERIALIZATION,
                new ViewApiCallBack(getView(), LoadingStyle.POINT_RHYTHM, "支付中", false) {
                    @Override
                    public void onSucc(Object data) {
                        handleOnlinePayOrderInitResult((JSONObject) data);
                    }

                    public void handleOnlinePayOrderInitResult(JSONObject dataObj) {
                        super.onSucc(dataObj);
                        // 1：需要输入支付密码；0：无需支付密码，处理或查询交易结果
                        int enablePwd = JSONUtils.getInt(dataObj, "enablePwd", -1);
                        // Loading is dismissed explicitly on every path here; the pending path
                        // below leaves it to `onlinePayOrderQuery`, which dismisses when it
                        // finishes.
                        if (enablePwd == 1) {
                            String responseMsg = JSONUtils.getString(dataObj, "responseMsg", "");
                            getView().showOnlinePayPwdInputDialog(responseMsg);
                            getView().dismissLoading();
                        } else if (enablePwd == 0) {
                            String transStatus = JSONUtils.getString(dataObj, "transStatus", "");
                            // TS03 and TS05 here trigger one extra status query rather than an
                            // immediate result.
                            if (StringUtils.isEquals(transStatus, "TS03") || StringUtils.isEquals(transStatus, "TS05")) {
                                onlinePayOrderQuery(transId, memberId, token);
                            } else {
                                handlePayResult(transStatus, dataObj);
                                getView().dismissLoading();
                            }
                        } else {
                            getView().showOnlinePayFail("程序异常：enablePwd=" + enablePwd, "");
                            getView().dismissLoading();
                            getView().showToast("程序异常：enablePwd=" + enablePwd);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        super.onError(errorMsg);
                        String errorCode = errorMsg.getErrorCode();
                        // These three error codes mean the server wants the payment password, so
                        // the password dialog is opened with the server's message.
                        if ("EC027".equals(errorCode)
                                || "EC028".equals(errorCode)
                                || "EC029".equals(errorCode)) {
                            // 展示输入密码的界面
                            getView().dismissLoading();
                            getView().showOnlinePayPwdInputDialog(errorMsg.getErrorMsg());
                        } else if ("EA004".equals(errorCode)) {
                            getView().dismissLoading();
                            try {
                                String bal = (String) initData.getMchData().get("amount");
                                String balance = initData.getAccBalance();
                                long b = Long.valueOf(bal) - Long.valueOf(balance);
                                if (b > 0) {
                                    getView().showOnlinePayBalanceShort(String.valueOf(b));
                                } else {
                                    getView().showOnlinePayFail(errorMsg.getErrorMsg(), errorCode);
                                }
                            } catch (Exception e) {
                                getView().showOnlinePayFail(errorMsg.getErrorMsg(), errorCode);
                            }
                        } else {
                            getView().dismissLoading();
                            getView().showOnlinePayFail(errorMsg.getErrorMsg(), errorCode);
                        }
                    }
                });
    }


    /**
     * 在线支付订单查询
     **/
    private void onlinePayOrderQuery(String transId, String memberId, String token) {
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("transId", transId);
        requestParam.put("memberId", memberId);
        requestParam.put("token", token);
        JSONObject dataObj = new JSONObject(requestParam);
        // This callback uses the single-argument `ViewApiCallBack` constructor, unlike the other
        // requests in this class.
        new TransPayResultQueryApi(dataObj, TaskWorkType.SERIALIZATION, new ViewApiCallBack(getView()) {
            @Override
            public void onSucc(Object data) {
                handleOnlinePayQueryResult((JSONObject) data);
            }

            public void handleOnlinePayQueryResult(JSONObject dataObj) {
                super.onSucc(dataObj);
                String transStatus = JSONUtils.getString(dataObj, "transStatus", "");
                // Only TS03 is treated as unknown here; TS05 and every other status go to
                // `handlePayResult`.
                if (StringUtils.isEquals(transStatus, "TS03")) {
                    // 交易结果未知
                    String responseMsg = JSONUtils.getString(dataObj, "responseMsg", "交易结果未知");
                    String responseCode = JSONUtils.getString(dataObj, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
                    // The toast wraps the response code in 【】, while `handlePayResult` joins
                    // message and code with no separator.
                    getView().showToast(responseMsg + "【" + responseCode + "】");
                    getView().showOnlinePayFail(responseMsg, responseCode);
                } else {
                    handlePayResult(transStatus, dataObj);
                }
                // Runs after either branch, closing the loading indicator left open by
                // `onlinePayOrderInit`.
                getView().dismissLoading();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                super.onError(errorMsg);
                getView().showOnlinePayFail(errorMsg.getErrorMsg(), errorMsg.getErrorCode());
                getView().dismissLoading();
            }
        });
    }

    /**
     * 处理并展示在线支付结果
     **/
    private void handlePayResult(String transStatus, JSONObject dataObj) {
        // Each failure branch falls back to the `PluginError.SYSTEM_ERROR` code when the response
        // carries no "responseCode".
        if (StringUtils.isEquals(transStatus, "TS02")) {
            String responseMsg = JSONUtils.getString(dataObj, "responseMsg", "交易失败 ");
            String responseCode = JSONUtils.getString(dataObj, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
            getView().showToast(responseMsg + responseCode);
            getView().showOnlinePayFail(responseMsg, responseCode);
        } else if (StringUtils.isEquals(transStatus, "TS01")) {
            getView().showOnlinePaySuccess();
        } else if (StringUtils.isEquals(transStatus, "TS04")) {
            String responseMsg = JSONUtils.getString(dataObj, "responseMsg", "交易已关闭 ");
            String responseCode = JSONUtils.getString(dataObj, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
            getView().showToast(responseMsg + responseCode);
            getView().showOnlinePayFail(responseMsg, responseCode);
        } else if (StringUtils.isEquals(transStatus, "TS05")) {
            String responseMsg = JSONUtils.getString(dataObj, "responseMsg", "交易已关闭");
            String responseCode = JSONUtils.getString(dataObj, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
            getView().showToast(responseMsg + responseCode);
            getView().showOnlinePayFail(responseMsg, responseCode);
        } else {
            getView().showToast("交易结果未知");
            getView().showOnlinePayFail("交易结果未知", "");
        }
    }


    /**
     * 获取付款码
     **/
    public void getOfflinePayQrCode() {
        Map<String, Object> paramsMap = new HashMap<>(2);
        paramsMap.put("token", initData.getMchData().get("token"));
        // The member id comes from the merchant data's "userId" key, as in `queryRechargeResult`.
        paramsMap.put("memberId", initData.getMchData().get("userId"));
        JSONObject dataObj = new JSONObject(paramsMap);
        new OffLinePayGetPayQrApi(dataObj, TaskWorkType.SERIALIZATION,
                new ViewApiCallBack(getView(), LoadingStyle.POINT_RHYTHM, "获取付款码") {
                    @Override
                    public void onSucc(Object data) {
                        handleOfflinePayQrResult((JSONObject) data);
                    }

                    public void handleOfflinePayQrResult(JSONObject dataObj) {
                        // This handler does not call `super.onSucc`; it dismisses loading itself,
                        // but only while a view is attached.
                        if (isViewAttached()) {
                            getView().dismissLoading();
                        }
                        String payAuthCode = JSONUtils.getString(dataObj, "payAuthCode", null);
                        // A null, empty or blank code counts as a failure and only shows a retry
                        // toast.
                        if (!StringUtils.isBlank(payAuthCode)) {
                            // The page model takes the payment code and the current account
                            // balance, then copies the remaining fields from `initData` through
                            // `fromMhtDataModel`.
                            OffLineQrPayDataModel mchData = new OffLineQrPayDataModel(payAuthCode, initData.getAccBalance());
                            mchData.fromMhtDataModel(initData);
                            // 跳转线下付款码界面
                            getView().jumpToOfflinePage(mchData);
                        } else {
                            getView().showToast("获取付款码失败，请重试");
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // With no view attached the error is dropped silently, and `super.onError`
                        // is not called here.
                        if (isViewAttached()) {
                            getView().dismissLoading();
                            getView().showToast(errorMsg.getErrorMsg() + "，请重试");
                        }
                    }
                });
    }
}
