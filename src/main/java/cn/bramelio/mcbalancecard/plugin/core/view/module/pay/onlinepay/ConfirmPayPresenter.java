/*
 * Runs a password-confirmed payment as a chain of remote calls and reports the outcome to a
 * ConfirmPayView. confirmPay sends the transaction id, member id and password held in initData. A
 * success leads to queryTransResult, which asks for the final status using the token from the
 * merchant data and maps it to a success or failure view. The error code EA004 from either call
 * triggers queryAccountBalance, whose handler shows showBalanceNoEnoughView on success and on each
 * failure it overrides. Apart from that handler, every view call is guarded by isViewAttached, so
 * a response arriving after the view is gone leaves it untouched.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.onlinepay;

import cn.bramelio.mcbalancecard.plugin.api.code.CallMhtRespCode;
import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OffLinePayConfirmPayApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.TransPayResultQueryApi;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import app.loading.hud.LoadingStyle;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmPayPresenter extends BasePresenter<ConfirmPayDataModel, ConfirmPayContract.ConfirmPayView> {


    public ConfirmPayPresenter(ConfirmPayDataModel initData) {
        super(initData);
    }


    /**
     * Reads transId, memberId and password from initData when called, so they must be set before
     * this runs; the result arrives only through the callback below.
     */
    public void confirmPay() {

        Map<String, Object> reqParams = new HashMap<>(3);

        reqParams.put("transId", this.initData.getTransId());
        reqParams.put("memberId", this.initData.getMemberId());
        reqParams.put("password", this.initData.getPassword());

        new OffLinePayConfirmPayApi(
                new JSONObject(reqParams), TaskWorkType.SERIALIZATION,
                new ViewApiCallBack(getView(), LoadingStyle.POINT_RHYTHM, false) {

                    @Override
                    public void onSucc(Object o) {
                        // The response is cast to JSONObject, so any other type would throw a
                        // ClassCastException here.
                        onSucc1((JSONObject) o);
                    }

                    public void onSucc1(JSONObject respData) {
                        // The base callback's success handling runs before the attachment check,
                        // so it happens even when the view is gone.
                        super.onSucc(respData);
                        if (ConfirmPayPresenter.this.isViewAttached()) {
                            // The transId sent on comes from the response, not from initData; if
                            // the key is missing, an empty string is passed to the status query.
                            String transId = JSONUtils.getString(respData, "transId", "");
                            queryTransResult(transId);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // The base error handling runs first for every error code, whether or not
                        // the view is still attached.
                        super.onError(errorMsg);

                        String errorCode = errorMsg.getErrorCode();
                        // EA004 is answered with a balance lookup that ends in the shortfall view,
                        // EA005 with the password-error view, and any other code, including a null
                        // one, with the generic failure view carrying the original ErrorMsg.
                        if ("EA004".equals(errorCode)) {
                            if (ConfirmPayPresenter.this.isViewAttached()) {
                                queryAccountBalance();
                            }
                        } else if ("EA005".equals(errorCode)) {
                            if (ConfirmPayPresenter.this.isViewAttached()) {
                                ConfirmPayPresenter.this.getView().showPwdErrorView();
                            }
                        } else {
                            if (ConfirmPayPresenter.this.isViewAttached()) {
                                ConfirmPayPresenter.this.getView().showPayFailView(errorMsg);
                            }
                        }


                    }
                });
    }

    /**
     * Asks the server for the final status of orderId and turns it into a single view call; its
     * only caller is the success path of confirmPay.
     */
    private void queryTransResult(final String orderId) {
        Map<String, Object> reqParams = new HashMap<>(3);
        reqParams.put("transId", orderId);
        reqParams.put("memberId", this.initData.getMemberId());
        // mchData must be non-null, since get is called on it directly to read the token entry.
        reqParams.put("token", this.initData.getMchData().get("token"));

        new TransPayResultQueryApi(new JSONObject(reqParams),
                TaskWorkType.SERIALIZATION,
                new ViewApiCallBack(getView(), LoadingStyle.POINT_RHYTHM, "查询支付结果") {

                    @Override
                    public void onSucc(Object o) {
                        onSucc1((JSONObject) o);
                    }

                    public void onSucc1(JSONObject respData) {
                        super.onSucc(respData);
                        if (!ConfirmPayPresenter.this.isViewAttached()) {
                            return;
                        }
                        // A missing transStatus becomes an empty string, which matches none of the
                        // codes below and lands in the last branch as RESP_FAIL with the message
                        // 交易结果未知.
                        String transStatus = JSONUtils.getString(respData, "transStatus", "");
                        if (StringUtils.isEquals(transStatus, "TS01")) {
                            // 支付成功
                            ConfirmPayPresenter.this.getView().showPaySuccView();

                        } else {
                            //其他状态、失败
                            ErrorMsg errorMsg;
                            // Only TS03 is reported as RESP_UNKNOWN; TS02, TS04, TS05 and any
                            // unlisted status are all reported as RESP_FAIL. In each branch the
                            // server's responseMsg and responseCode are used when present, and the
                            // defaults apply only when JSONUtils finds no value, for example TS04
                            // without a responseMsg yields 交易已关闭 with the SYSTEM_ERROR code.
                            if (StringUtils.isEquals(transStatus, "TS03")) {
                                String responseMsg = JSONUtils.getString(respData, "responseMsg", "交易结果未知");
                                String responseCode = JSONUtils.getString(respData, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
                                errorMsg = new ErrorMsg(CallMhtRespCode.RESP_UNKNOWN.getRespCode(), responseMsg, responseCode);
                            } else if (StringUtils.isEquals(transStatus, "TS02")) {
                                // 失败
                                String responseMsg = JSONUtils.getString(respData, "responseMsg", "交易失败");
                                String responseCode = JSONUtils.getString(respData, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
                                errorMsg = new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), responseMsg, responseCode);
                            } else if (StringUtils.isEquals(transStatus, "TS04")) {
                                // 关闭
                                String responseMsg = JSONUtils.getString(respData, "responseMsg", "交易已关闭");
                                String responseCode = JSONUtils.getString(respData, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
                                errorMsg = new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), responseMsg, responseCode);
                            } else if (StringUtils.isEquals(transStatus, "TS05")) {
                                String responseMsg = JSONUtils.getString(respData, "responseMsg", "交易结果未知");
                                String responseCode = JSONUtils.getString(respData, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
                                errorMsg = new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), responseMsg, responseCode);
                            } else {
                                // 其他
                                String responseMsg = JSONUtils.getString(respData, "responseMsg", "交易结果未知");
                                String responseCode = JSONUtils.getString(respData, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
                                errorMsg = new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), responseMsg, responseCode);
                            }

                            // Every status other than TS01 reaches this point with exactly one
                            // ErrorMsg built above.
                            ConfirmPayPresenter.this.getView().showPayFailView(errorMsg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        // Here EA004 skips super.onError and goes straight to the balance lookup.
                        // Other codes call super.onError only when the view is attached and then
                        // show the failure view, so a detached view gets neither.
                        String errorCode = errorMsg.getErrorCode();
                        if ("EA004".equals(errorCode)) {
                            if (ConfirmPayPresenter.this.isViewAttached()) {
                                queryAccountBalance();
                            }
                        } else if (ConfirmPayPresenter.this.isViewAttached()) {
                            super.onError(errorMsg);
                            ConfirmPayPresenter.this.getView().showPayFailView(errorMsg);
                        }

                    }

                });
    }

    /**
     * Looks up the account so the shortfall view can show a balance; the member id is sent under
     * the key userId, not memberId.
     */
    private void queryAccountBalance() {

        Map<String, Object> reqParams1 = new HashMap<String, Object>(1);
        reqParams1.put("userId", this.initData.getMemberId());
        new QueryAccountMsgApi(
                new JSONObject(reqParams1),
                TaskWorkType.SERIALIZATION,
                new QueryAccountMsgResultHandler());
    }

    /**
     * Extends BaseCallBack and calls dismissLoading itself in each overridden method before
     * showing the shortfall view. Every failure kind it overrides, from signature and decryption
     * errors to the three timeouts and exceptions, passes an empty string because no balance is
     * known.
     */
    private class QueryAccountMsgResultHandler extends BaseCallBack {
        @Override
        public void onSucc(Object o) {
            // The response is cast to JSONObject before the balance is read.
            showBalance((JSONObject) o);
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            ConfirmPayPresenter.this.getView().dismissLoading();
            ConfirmPayPresenter.this.getView().showBalanceNoEnoughView("");
        }

        @Override
        public void onCheckSignError() {
            ConfirmPayPresenter.this.getView().dismissLoading();
            ConfirmPayPresenter.this.getView().showBalanceNoEnoughView("");
        }

        @Override
        public void onTimeOut() {
            ConfirmPayPresenter.this.getView().dismissLoading();
            ConfirmPayPresenter.this.getView().showBalanceNoEnoughView("");
        }

        @Override
        public void onReqTimeOut() {
            ConfirmPayPresenter.this.getView().dismissLoading();
            ConfirmPayPresenter.this.getView().showBalanceNoEnoughView("");
        }

        @Override
        public void onRespTimeOut() {
            ConfirmPayPresenter.this.getView().dismissLoading();
            ConfirmPayPresenter.this.getView().showBalanceNoEnoughView("");
        }

        @Override
        public void onDecryptError() {
            ConfirmPayPresenter.this.getView().dismissLoading();
            ConfirmPayPresenter.this.getView().showBalanceNoEnoughView("");
        }

        @Override
        public void onException(Exception e) {
            ConfirmPayPresenter.this.getView().dismissLoading();
            ConfirmPayPresenter.this.getView().showBalanceNoEnoughView("");
        }

        public void showBalance(JSONObject respData) {

            ConfirmPayPresenter.this.getView().dismissLoading();
            // A response without a balance yields an empty string, the same value the failure
            // paths pass.
            String balance = JSONUtils.getString(respData, "balance", "");
            ConfirmPayPresenter.this.getView().showBalanceNoEnoughView(balance);
        }
    }


}
