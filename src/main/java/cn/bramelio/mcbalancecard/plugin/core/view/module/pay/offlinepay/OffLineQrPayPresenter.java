/*
 * Shows a payment QR code for an offline payment, keeps it fresh and polls the server for the
 * outcome of the payment made with it. A java.util.Timer posts to a main-thread Handler every 60
 * seconds, and the Handler calls toGetPayQrCode, which fetches a new payAuthCode. When the new
 * code arrives, it is shown and toQueryTransResult starts polling with it. The transStatus in each
 * query result decides the next step: open the result page, check the balance through
 * QueryAccountMsgHandler, ask for a password, keep polling, or offer a retry. Four static volatile
 * flags coordinate the timer thread, the main thread and the network callbacks, and the
 * constructor resets them.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OffLinePayGetPayQrApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.TransPayResultQueryApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.model.NetReTryReq;
import cn.bramelio.mcbalancecard.plugin.core.mamanger.CallBackAppManager;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PwdInputPayResultModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.dialog.PromptDialog;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 线下支付二维码界面
 */
public class OffLineQrPayPresenter
        extends BasePresenter<OffLineQrPayDataModel, OffLineQrPayContract.OffLineQrPayContractView>
        implements OffLineQrPayContract.OffLineQrPayContractPresenter {

    /**
     * Set by toGetPayQrCode until a non-blank code arrives. While it is true, onHandleNetRetry
     * stops the query retry loop, and the retry button of the generic error dialog does not start
     * a query, because the incoming code will start one.
     */
    private static volatile boolean isPrepareQrRefreshing = false;//正在准备做二维码的刷新工作,不能被中断

    /**
     * While true, a freshly fetched QR code is shown without starting toQueryTransResult, so
     * polling does not run under an open dialog. Each dialog button clears it.
     */
    private static volatile boolean isShowRetryOrExitView = false;//正在显示重试或者退出Dialog

    /**
     * Read and then reset to false by mHandler, so one true value suppresses exactly one timer
     * tick. For example, a re-request in flight when the tick fires stops a second refresh from
     * overlapping it.
     */
    private static volatile boolean isJumpCurrTime = false;//为true时跳过本次定时刷新

    /**
     * Set in onDetachView. It stops the Handler's refreshes, the query retry loop and the initial
     * query in onStart.
     */
    private static volatile boolean isStop = false;

    /**
     * Taken from the data model at construction and replaced by each successful refresh. Each
     * query captures its current value in its params, and onHandleNetRetry compares it with the
     * code in the server response.
     */
    private String mPayAuthCode;//付款码

    /**
     * Filled from the TS01, TS03 and TS02 branches and passed to the result page, including the
     * page opened from onDialogDismiss.
     */
    private String ipnTransId;//平台交易号

    private String transAmt;//交易金额

    /**
     * Together with timerTask, this is non-null only while a refresh schedule is active.
     * cancelRefreshPayQr and onDetachView set both back to null.
     */
    private Timer timer;

    private TimerTask timerTask;

    /**
     * The value passed to setScreenLight while the code is on screen. onPause and the password
     * dialog restore the stored default brightness instead.
     */
    private static final int MIX_SCREEN_BRIGHTNESS = 255;

    /**
     * handler刷新生成刷新条码
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so each QR fetch starts on the UI thread even though the Timer
        // fires on its own thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isStop && isViewAttached()) {
                if (!isJumpCurrTime) {
                    toGetPayQrCode();
                }
            }
            // The skip flag is cleared on every message, even when the view is gone, so a skip
            // never carries over to a second tick.
            isJumpCurrTime = false;
        }
    };

    public OffLineQrPayPresenter(OffLineQrPayDataModel dataModel) {
        super(dataModel);
        // The flags are static and so are shared with any earlier instance of this presenter. They
        // are reset here so that state left by a previous screen does not block this one.
        isPrepareQrRefreshing = false;
        isShowRetryOrExitView = false;
        isJumpCurrTime = false;
        isStop = false;
        this.mPayAuthCode = dataModel.getPayAuthCode();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStop = false;
        // The stored default brightness is removed before the screen is forced to full brightness.
        // onResume saves a default value only while the stored value reads 0.
        getLocalDataApi().removeAppDefaultLight();
        getView().setScreenLight(MIX_SCREEN_BRIGHTNESS);//设置最大屏幕亮度,处于扫描过程
        // The timer starts before the first query. Its first refresh comes 60 seconds later, so
        // the code passed in through the data model is the one used first.
        timerExecuteGetQrCode();//启动定时器
        if (!isStop) {
            toQueryTransResult();//进行交易查询
        }

    }

    /**
     * Android calls this after onStart. It saves the current brightness as the app default only
     * when none is stored, so later resumes keep the first saved value.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getLocalDataApi().getAppDefaultLight() == 0) {
            int defaultLight = getView().getScreenLight();
            getLocalDataApi().setAppDefaultLight(defaultLight);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen returns to the saved default whenever the screen leaves the foreground.
        // onStart raises it to full brightness again.
        getView().setScreenLight(getLocalDataApi().getAppDefaultLight());
        //恢复默认亮度
    }

    /**
     * Called when the password dialog shown in the TS03 branch closes. ipnTransId and transAmt
     * were stored just before that dialog opened, so both outcomes can open the result page with
     * them. Only the failure result carries an error code and message.
     */
    @Override
    public void onDialogDismiss(PwdInputPayResultModel inputPayResult) {
        getView().setScreenLight(MIX_SCREEN_BRIGHTNESS);//设置最大屏幕亮度,处于扫描过程
        if (inputPayResult.isSuccess) {
            //输入密码成功,跳转支付结果页
            OffLinePayResultDataModel offLinePayResultDataModel =
                    new OffLinePayResultDataModel(true, ipnTransId, transAmt,
                            "", "");
            // Copies the merchant data of the screen into the result model, so the result page has
            // the same user context.
            offLinePayResultDataModel.fromMhtDataModel(initData);
            getView().jumpToOffLinePayResultPage(offLinePayResultDataModel);
        } else {
            //输入密码失败,跳转支付结果页
            OffLinePayResultDataModel offLinePayResultDataModel =
                    new OffLinePayResultDataModel(false, ipnTransId, transAmt,
                            inputPayResult.errorCode, inputPayResult.errorMsg);
            offLinePayResultDataModel.fromMhtDataModel(initData);
            getView().jumpToOffLinePayResultPage(offLinePayResultDataModel);
        }

    }

    /**
     * 启动定时器,定时刷新付款码
     */
    private void timerExecuteGetQrCode() {
        // Creates the timer only when none is set. Cancelling clears the reference, so a later
        // onStart schedules a fresh timer; a cancelled java.util.Timer cannot be scheduled again.
        if (timer == null) {
            timer = new Timer();
            if (timerTask == null) {
                // The task only posts message 1. The actual network call happens in mHandler on
                // the main thread.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                };
                // The first run comes after 60000 ms, then every 60000 ms until the timer is
                // cancelled.
                timer.schedule(timerTask, 60000, 60000);
            }
        }
    }

    /**
     * 取消定时刷新付款码
     */
    private void cancelRefreshPayQr() {
        // The flag is set even when no timer exists, so a tick already queued in the Handler is
        // still dropped.
        isJumpCurrTime = true;
        if (timer != null) {
            // Cancelling discards any tasks that are scheduled but not yet run. Setting both
            // fields to null lets timerExecuteGetQrCode build a new pair later.
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }


    /**
     * Polls the result of the payment made with the current code. The params map is built once and
     * captured by every callback below, so every retry asks about the same payAuthCode even after
     * mPayAuthCode changes. A new code gets its own query from handleQrCode.
     */
    @Override
    public void toQueryTransResult() {
        // The map holds three entries: the code, the memberId and the token, both taken from the
        // merchant data.
        final HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("payAuthCode", mPayAuthCode);
        params.put("memberId", initData.getMchData().get("userId"));
        params.put("token", initData.getMchData().get("token"));
        // This callback instance is passed back into new TransPayResultQueryApi calls for TS03 and
        // the retry buttons, so every follow-up query uses the same handling.
        new TransPayResultQueryApi(new JSONObject(params), TaskWorkType.SERIALIZATION,
                new ViewApiCallBack(null) {
                    @Override
                    public void onSucc(Object json) {
                        handleTransResult((JSONObject) json);
                    }

                    // Dispatches on transStatus, which is empty when the field is absent and then
                    // falls through to the generic error branch.
                    public void handleTransResult(JSONObject jsonObject) {
                        String transStatus = JSONUtils.getString(jsonObject, "transStatus", "");
                        if (StringUtils.isEquals(transStatus, "TS01")) {
                            //交易成功
                            ipnTransId = JSONUtils.getString(jsonObject, "transId", null);
                            // Stored in the fields as well, so onDialogDismiss and later screens
                            // see the same transaction.
                            transAmt = JSONUtils.getString(jsonObject, "amount", null);
                            OffLinePayResultDataModel offLinePayResultDataModel =
                                    new OffLinePayResultDataModel(true, ipnTransId, transAmt,
                                            "", "");
                            offLinePayResultDataModel.fromMhtDataModel(initData);
                            OffLineQrPayPresenter.this.getView().jumpToOffLinePayResultPage(offLinePayResultDataModel);
                        } else if (StringUtils.isEquals(transStatus, "TS02")) {
                            //查询账户信息，比较余额是否足够
                            isJumpCurrTime = true;
                            // Stops QR refreshing while the balance check runs, so the code on
                            // screen stays fixed. Nothing restarts the timer until the next
                            // onStart.
                            cancelRefreshPayQr();
                            // The account query uses the key userId, while the transaction query
                            // above uses the key memberId for the same value.
                            HashMap<String, Object> params = new HashMap<String, Object>(2);
                            params.put("userId", initData.getMchData().get("userId"));
                            params.put("token", initData.getMchData().get("token"));
                            // The original transaction JSON goes to the handler, so it can compare
                            // the amount in that JSON with the balance in the account response.
                            new QueryAccountMsgApi(new JSONObject(params),
                                    TaskWorkType.SERIALIZATION,
                                    new QueryAccountMsgHandler(OffLineQrPayPresenter.this.getView(), jsonObject));
                        } else if (StringUtils.isEquals(transStatus, "TS03")) {
                            // The value is -1 when the field is absent, which takes the last
                            // branch and polls again, the same as the value 0.
                            int enablePwd = JSONUtils.getInt(jsonObject, "enablePwd", -1);
                            if (enablePwd == 0) {
                                //无需输入密码，继续轮询
                                new TransPayResultQueryApi(new JSONObject(params),
                                        TaskWorkType.SERIALIZATION, this);
                            } else if (enablePwd == 1) {
                                //需要输入密码，显示密码输入框
                                if (OffLineQrPayPresenter.this.isViewAttached()) {
                                    //取消定时刷新二维码
                                    isJumpCurrTime = true;
                                    // Keeps a QR refresh that is already running from starting a
                                    // new query under the password dialog.
                                    isShowRetryOrExitView = true;
                                    cancelRefreshPayQr();
                                    //恢复默认亮度
                                    OffLineQrPayPresenter.this.getView().setScreenLight(
                                            OffLineQrPayPresenter.this.getLocalDataApi().getAppDefaultLight());
                                    // Here the defaults are empty strings, not null as in TS01, so
                                    // PayPwdInputDataModel never receives null for the amount or
                                    // the transaction id.
                                    transAmt = JSONUtils.getString(jsonObject, "amount", "");
                                    final String amt = transAmt;
                                    ipnTransId = JSONUtils.getString(jsonObject,
                                            "transId", "");
                                    final String transId = ipnTransId;
                                    String responseMsg = JSONUtils.getString(jsonObject,
                                            "responseMsg", "");
                                    PayPwdInputDataModel payPwdInputDataModel =
                                            new PayPwdInputDataModel(amt, transId,
                                                    (String) initData.getMchData().get("userId"),
                                                    (String) initData.getMchData().get("token"), responseMsg);
                                    // The dialog result returns through onDialogDismiss, which
                                    // raises the brightness again and opens the result page.
                                    OffLineQrPayPresenter.this.getView().showInputPwdDialog(payPwdInputDataModel);
                                }
                            } else {
                                //其他情况下，继续轮询
                                new TransPayResultQueryApi(new JSONObject(params),
                                        TaskWorkType.SERIALIZATION, this);
                            }
                        } else if (StringUtils.isEquals(transStatus, "TS04")) {
                            //交易失败
                            final ViewApiCallBack retryCallback = this;
                            // Both fields default to an empty string. The dialog text then ends up
                            // as just ",是否重试?" when responseMsg is missing.
                            String errorCode = JSONUtils.getString(jsonObject, "responseCode", "");
                            String errorMsg = JSONUtils.getString(jsonObject, "responseMsg", "");
                            // Without an attached view, no dialog opens and polling simply ends
                            // for this code.
                            if (OffLineQrPayPresenter.this.isViewAttached()) {
                                isShowRetryOrExitView = true;
                                OffLineQrPayPresenter.this.getView().showErrorAndRetryDialog("交易失败",   errorCode,
                                        errorMsg + ",是否重试?",
                                        new PromptDialog.SingleButtonClickCallback() {
                                    @Override
                                    public void onClick(View view, PromptDialog dialog) {
                                        dialog.dismiss();
                                        isShowRetryOrExitView = false;
                                        // Retrying re-sends the same params with this callback, so
                                        // it asks about the same code again.
                                        new TransPayResultQueryApi(new
                                                JSONObject(params),
                                                TaskWorkType.SERIALIZATION,
                                                retryCallback);
                                    }
                                });
                            }
                        } else {
                            // Any other status shows a toast first, then the same retry dialog as
                            // TS04, with the added check of isPrepareQrRefreshing on retry.
                            String errorCode = JSONUtils.getString(jsonObject, "responseCode", "");
                            String errorMsg = JSONUtils.getString(jsonObject, "responseMsg", "");
                            if (OffLineQrPayPresenter.this.isViewAttached()) {
                                OffLineQrPayPresenter.this.getView().showToast(errorMsg + "【" + errorCode + "】,正再次尝试");
                            }
                            // Saved in a final local variable so the anonymous click listener can
                            // pass this callback back into the new query.
                            final ViewApiCallBack retryCallback = this;
                            if (OffLineQrPayPresenter.this.isViewAttached()) {
                                isShowRetryOrExitView = true;
                                OffLineQrPayPresenter.this.getView().showErrorAndRetryDialog("交易失败",  errorCode,
                                        errorMsg + ",是否重试?",
                                        new PromptDialog.SingleButtonClickCallback() {
                                    @Override
                                    public void onClick(View view, PromptDialog dialog) {
                                        dialog.dismiss();
                                        isShowRetryOrExitView = false;
                                        // A refresh in progress will start its own query for the
                                        // new code in handleQrCode, because isShowRetryOrExitView
                                        // was cleared just above. Querying the old code here would
                                        // only run a second poll in parallel.
                                        if (!isPrepareQrRefreshing) {
                                            new TransPayResultQueryApi(new JSONObject
                                                    (params),
                                                    TaskWorkType.SERIALIZATION,
                                                    retryCallback);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // Response code 2006 opens no dialog. onHandleNetRetry's log message treats
                    // this code as the transaction not existing yet. Any other code lets the user
                    // retry the same query.
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        super.onError(errorMsg);
                        final ViewApiCallBack back = this;
                        // getRespCode must not be null for this comparison to work as intended.
                        // Any code other than 2006, including an empty one, shows the dialog.
                        if (!StringUtils.isEquals(errorMsg.getRespCode(), "2006")) {
                            if (OffLineQrPayPresenter.this.isViewAttached()) {
                                isShowRetryOrExitView = true;
                                OffLineQrPayPresenter.this.getView()
                                        .showErrorAndRetryDialog("交易失败", errorMsg.getRespCode(),
                                                errorMsg.getErrorMsg() + ",是否重试?",
                                        new PromptDialog.SingleButtonClickCallback() {
                                    @Override
                                    public void onClick(View view, PromptDialog dialog) {
                                        dialog.dismiss();
                                        isShowRetryOrExitView = false;
                                        new TransPayResultQueryApi(new JSONObject(params),
                                                TaskWorkType.SERIALIZATION, back);
                                    }
                                });
                            }
                        }
                    }

                    // Decides whether the network layer should repeat the request. The checks run
                    // in a fixed order: a pending refresh, a changed code, a closed screen, and
                    // only then the content of the response. For example, if the query was sent
                    // for code A and a refresh has since set mPayAuthCode to B, the response still
                    // echoes A, so retrying stops.
                    @Override
                    public boolean onHandleNetRetry(NetReTryReq tryReq, JSONObject httpRes) {
                        // Checked first, so a refresh in progress wins even when the response
                        // shows a pending transaction.
                        if (isPrepareQrRefreshing) {
                            tryReq.setRetry(false);//不需要重试，需要立即刷新
                            IpLogUtils.d("因为正要请求YEC009刷新二维码停止重试");
                        } else if (!StringUtils.isEquals(mPayAuthCode, JSONUtils.getString(httpRes, "payAuthCode", ""))) {
                            // The flag is also cleared on this path, so the next retry decision is
                            // not stopped by a stale refresh state.
                            tryReq.setRetry(false);//不需要重试，需要立即刷新
                            isPrepareQrRefreshing = false;
                            IpLogUtils.d("因为与之前二维码不同需要更换二维码重新停止重试");
                        } else if (isStop) {
                            tryReq.setRetry(false);//不需要重试，界面已经关闭
                            IpLogUtils.d("因为界面关闭停止刷新");
                        } else {
                            // Waits 3 seconds before each repeat. This blocks whichever thread
                            // calls this method.
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A null response means nothing was read, so the request is simply
                            // repeated.
                            JSONObject response = tryReq.getHttpResp();
                            if (response == null) {
                                tryReq.setRetry(true);//需要重试
                                IpLogUtils.d("因为未获得到返回信息继续刷新");
                            } else {
                                // Only "0000" means success here. 2006 keeps polling, and any
                                // other code stops so that onError or onSucc can handle it.
                                String errCode = JSONUtils.getString(response, "responseCode", "");
                                if (!StringUtils.isEquals(errCode, "0000")) {
                                    // "2006" is the same code for which onError shows no dialog,
                                    // so this polling continues without interrupting the user.
                                    if (StringUtils.isEquals(errCode, "2006")) {
                                        tryReq.setRetry(true);//需要重试
                                        IpLogUtils.d("因为交易不存在继续刷新");
                                    } else {
                                        tryReq.setRetry(false);//不需要重试，出现其他异常情况
                                        IpLogUtils.d("因为出现其他异常情况停止刷新");
                                    }
                                } else {
                                    // When enablePwd is 0, the status decides. Only TS03 polls
                                    // again, and every final or unknown status stops so that
                                    // handleTransResult can act on it.
                                    int enablePwd = JSONUtils.getInt(response, "enablePwd", -1);
                                    if (enablePwd == 0) {
                                        //无需输入密码，继续轮询
                                        String transStatus = JSONUtils.getString(response, "transStatus", "");
                                        if (StringUtils.isEquals(transStatus, "TS01")) {
                                            tryReq.setRetry(false);//不需要重试，交易成功
                                        } else if (StringUtils.isEquals(transStatus, "TS02")) {
                                            tryReq.setRetry(false);//不需要重试，需要系统检查余额
                                        } else if (StringUtils.isEquals(transStatus, "TS03")) {
                                            // enablePwd is read again with the same key and the
                                            // same default, so inside this branch it equals 0 and
                                            // TS03 retries.
                                            int enablePwdT = JSONUtils.getInt(response, "enablePwd", -1);
                                            if (enablePwdT == 0) {
                                                tryReq.setRetry(true);//需要重试，无需输入密码，继续轮询
                                            } else if (enablePwdT == 1) {
                                                tryReq.setRetry(false);//不需要重试，需要输入密码
                                            } else {
                                                tryReq.setRetry(true);//需要重试，其他情况下，继续轮询
                                            }
                                        } else if (StringUtils.isEquals(transStatus, "TS04")) {
                                            tryReq.setRetry(false);//不需要重试，交易已失败
                                        } else {
                                            tryReq.setRetry(false);//不需要重试，其他异常
                                        }
                                    } else if (enablePwd == 1) {
                                        //需要输入密码
                                        tryReq.setRetry(false);//不需要重试，需要输入密码,停止重试
                                    } else {
                                        tryReq.setRetry(false);//不需要重试，其他异常
                                    }

                                }
                            }
                        }
                        // The same value is returned on every path. The decision is carried only
                        // by setRetry.
                        return true;
                    }

                    // On a signature error or a timeout, the user only sees a toast. No new query
                    // starts here.
                    @Override
                    public void onCheckSignError() {
                        if (OffLineQrPayPresenter.this.isViewAttached()) {
                            OffLineQrPayPresenter.this.getView().showToast("通讯有误，尝试自动刷新");
                        }
                    }

                    @Override
                    public void onTimeOut() {
                        if (OffLineQrPayPresenter.this.isViewAttached()) {
                            OffLineQrPayPresenter.this.getView().showToast("网络超时，尝试自动刷新");
                        }
                    }

                    @Override
                    public void onDecryptError() {
                        if (OffLineQrPayPresenter.this.isViewAttached()) {
                            OffLineQrPayPresenter.this.getView().showToast("解密数据异常，尝试自动刷新");
                        }
                    }

                    // Shows the same text as onDecryptError. Polling is not restarted from this
                    // method.
                    @Override
                    public void onException(Exception e) {
                        if (OffLineQrPayPresenter.this.isViewAttached()) {
                            OffLineQrPayPresenter.this.getView().showToast("解密数据异常，尝试自动刷新");
                        }
                    }
                });
    }

    /**
     * Fetches a new payAuthCode for the member, shows it and then starts a query for it. Every
     * failure path except onError re-sends the request with the same callback, without waiting.
     */
    @Override
    public void toGetPayQrCode() {
        // Cleared only when a non-blank code arrives, or in onHandleNetRetry when the codes
        // differ. Until then, query retries stop and the retry button of the generic dialog does
        // nothing.
        isPrepareQrRefreshing = true;//正在进行准备刷新 不能被打断
        // The map is captured by the callback and reused for each automatic re-request.
        final HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("token", initData.getMchData().get("token"));
        params.put("memberId", initData.getMchData().get("userId"));
        // The callback below handles its own failures by re-requesting with the same params.
        new OffLinePayGetPayQrApi(new JSONObject(params), TaskWorkType.SERIALIZATION,
                new ViewApiCallBack(null) {
                    @Override
                    public void onSucc(Object context) {
                        JSONObject json = (JSONObject) context;
                        handleQrCode(json);
                    }

                    // A blank or missing payAuthCode counts as a failed fetch and is requested
                    // again at once.
                    public void handleQrCode(JSONObject json) {
                        String payQr = JSONUtils.getString(json, "payAuthCode", null);
                        // isBlank treats a null value (the default used above) as blank, so a
                        // missing field also takes this path.
                        if (StringUtils.isBlank(payQr)) {
                            OffLineQrPayPresenter.this.getView().showToast("获取付款码失败,尝试自动刷新");
                            isJumpCurrTime = true;
                            // isJumpCurrTime is set first, so a timer tick during this re-request
                            // does not start a second fetch.
                            new OffLinePayGetPayQrApi(new JSONObject(params),
                                    TaskWorkType.SERIALIZATION, this);
                        } else {
                            // Stored before the view check, so later retry decisions compare
                            // against the new code even if the screen has already gone.
                            mPayAuthCode = payQr;
                            isPrepareQrRefreshing = false;
                            if (OffLineQrPayPresenter.this.isViewAttached()) {
                                OffLineQrPayPresenter.this.getView().refreshPayQrCode(payQr);
                                // While a retry, recharge or password dialog is open, the new code
                                // is only displayed. Closing the dialog does not start polling by
                                // itself.
                                if (!isShowRetryOrExitView) {
                                    toQueryTransResult();//进行交易查询
                                }
                            }
                        }
                    }

                    // Unlike the other failures, this one waits for the user. Nothing re-requests
                    // until the retry button is pressed.
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        final ViewApiCallBack back = this;
                        if (OffLineQrPayPresenter.this.isViewAttached()) {
                            // This also keeps the next successful fetch from starting a query
                            // while the dialog is open.
                            isShowRetryOrExitView = true;
                            OffLineQrPayPresenter.this.getView()
                                    .showErrorAndRetryDialog("获取支付二维码失败", errorMsg.getRespCode(),
                                            errorMsg.getErrorMsg() + ",是否重试?",
                                    new PromptDialog.SingleButtonClickCallback() {
                                @Override
                                public void onClick(View view, PromptDialog dialog) {
                                    dialog.dismiss();
                                    isShowRetryOrExitView = false;
                                    // isJumpCurrTime is set so the retry does not overlap a
                                    // scheduled refresh.
                                    isJumpCurrTime = true;
                                    new OffLinePayGetPayQrApi(new JSONObject(params),
                                            TaskWorkType.SERIALIZATION, back);
                                }
                            });
                        }

                    }

                    // Timeouts and signature or decryption errors repeat the fetch only while the
                    // view is attached, and show a toast first.
                    @Override
                    public void onTimeOut() {
                        if (OffLineQrPayPresenter.this.isViewAttached()) {
                            OffLineQrPayPresenter.this.getView().showToast("网络超时，尝试自动刷新");
                            isJumpCurrTime = true;
                            new OffLinePayGetPayQrApi(new JSONObject(params),
                                    TaskWorkType.SERIALIZATION, this);
                        }
                    }

                    @Override
                    public void onCheckSignError() {
                        if (OffLineQrPayPresenter.this.isViewAttached()) {
                            OffLineQrPayPresenter.this.getView().showToast("验证签名异常，尝试自动刷新");
                            isJumpCurrTime = true;
                            new OffLinePayGetPayQrApi(new JSONObject(params),
                                    TaskWorkType.SERIALIZATION, this);
                        }
                    }

                    @Override
                    public void onDecryptError() {
                        if (OffLineQrPayPresenter.this.isViewAttached()) {
                            OffLineQrPayPresenter.this.getView().showToast("解密数据异常，尝试自动刷新");
                            isJumpCurrTime = true;
                            new OffLinePayGetPayQrApi(new JSONObject(params),
                                    TaskWorkType.SERIALIZATION, this);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // The superclass handles the exception first. The fetch is then repeated
                        // with no toast.
                        super.onException(e);
                        if (OffLineQrPayPresenter.this.isViewAttached()) {
                            isJumpCurrTime = true;
                            new OffLinePayGetPayQrApi(new JSONObject(params),
                                    TaskWorkType.SERIALIZATION, this);
                        }
                    }
                });

    }

    /**
     * Stops all background work once the view leaves. isStop halts the Handler and the query retry
     * loop, and the timer is cancelled and cleared.
     */
    @Override
    public void onDetachView(boolean isFinished) {
        super.onDetachView(isFinished);
        // This is set before the timer is cancelled, so a message already queued in mHandler is
        // dropped when it arrives.
        isStop = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * Handles the account query made on status TS02. It compares the account balance with the
     * amount of the transaction and either offers a recharge or opens a failed result page. Each
     * failure path re-queries the transaction status instead of checking the balance again.
     */
    private class QueryAccountMsgHandler extends ViewApiCallBack {
        /**
         * The transaction JSON from the TS02 response. It supplies the amount, transId,
         * responseCode and responseMsg used in this handler.
         */
        private JSONObject transData;

        @Override
        public void onSucc(Object o) {
            checkBalance((JSONObject) o);
        }

        /**
         * Unlike the anonymous callbacks, this passes the current view to the superclass.
         */
        public QueryAccountMsgHandler(BaseViewAble view, JSONObject transData) {
            super(view);
            this.transData = transData;
        }

        /**
         * Runs the superclass success handling before making its own balance decision.
         */
        public void checkBalance(JSONObject jsonObject) {
            super.onSucc(jsonObject);
            // Both values must be numeric strings. A missing field gives an empty string, for
            // which the BigDecimal constructor throws NumberFormatException.
            String strBalance = JSONUtils.getString(jsonObject, "balance", "");
            String strAmt = JSONUtils.getString(transData, "amount", "");
            BigDecimal balance = new BigDecimal(strBalance);
            BigDecimal amt = new BigDecimal(strAmt);
            // BigDecimal.compareTo returns only -1, 0 or 1, and -1 here means the balance is below
            // the amount. For example, a balance of 30.00 and an amount of 45.50 give the
            // shortfall 15.50.
            if (balance.compareTo(amt) == -1) {
                //余额小于订单金额  提示充值
                final String amount = amt.subtract(balance).toPlainString();
                // The first callback returns to the calling app with the failure code EA004. The
                // second opens recharge selection for the shortfall. Both callbacks clear this
                // flag.
                isShowRetryOrExitView = true;
                OffLineQrPayPresenter.this.getView().showRechargeDialog(amount, new PromptDialog.SingleButtonClickCallback() {
                    @Override
                    public void onClick(View view, PromptDialog dialog) {
                        isShowRetryOrExitView = false;
                        dialog.dismiss();
                        OffLineQrPayPresenter.this.getView().jumpToAppAndClearBackStack(
                                CallBackAppManager.PluginResp.getFailResp("EA004",
                                        "余额不足，用户取消"));
                    }
                }, new PromptDialog.SingleButtonClickCallback() {
                    @Override
                    public void onClick(View view, PromptDialog dialog) {
                        isShowRetryOrExitView = false;
                        dialog.dismiss();
                        // toPlainString gives the shortfall without exponent notation, so the
                        // recharge page receives a plain decimal such as "15.50".
                        RechargeAmtSelectDataModel rechargeAmtSelectDataModel =
                                new RechargeAmtSelectDataModel(amount);
                        rechargeAmtSelectDataModel.fromMhtDataModel(initData);
                        OffLineQrPayPresenter.this.getView().jumpToRechargeAmtSelectPage(rechargeAmtSelectDataModel);
                    }
                });
            } else {
                // With a sufficient balance, TS02 is still shown as a failed payment, using the
                // code and message from the transaction response.
                ipnTransId = JSONUtils.getString(transData, "transId", "");
                transAmt = JSONUtils.getString(transData, "amount", "");
                // Despite its name, resMsg holds the responseCode and is passed in the error code
                // position.
                String resMsg = JSONUtils.getString(transData, "responseCode", "");
                String errorMsg = JSONUtils.getString(transData, "responseMsg", "");
                OffLinePayResultDataModel inputPayResult =
                        new OffLinePayResultDataModel(false, ipnTransId, transAmt,
                                resMsg, errorMsg);
                inputPayResult.fromMhtDataModel(initData);
                OffLineQrPayPresenter.this.getView().jumpToOffLinePayResultPage(inputPayResult);

            }
        }

        /**
         * Each failure of the balance query shows a toast and restarts transaction polling with
         * the current code. The QR refresh timer stays cancelled.
         */
        @Override
        public void onError(ErrorMsg errorMsg) {
            if (OffLineQrPayPresenter.this.isViewAttached()) {
                OffLineQrPayPresenter.this.getView().showToast(errorMsg.getErrorMsg() + "，尝试自动刷新");
            }
            // The status query is repeated rather than the account query, so a TS02 answer runs
            // the balance check again with fresh data.
            toQueryTransResult();//查询
        }

        @Override
        public void onCheckSignError() {
            if (OffLineQrPayPresenter.this.isViewAttached()) {
                OffLineQrPayPresenter.this.getView().showToast("通讯有误，尝试自动刷新");
            }
            toQueryTransResult();
        }

        @Override
        public void onTimeOut() {
            if (OffLineQrPayPresenter.this.isViewAttached()) {
                OffLineQrPayPresenter.this.getView().showToast("网络超时，尝试自动刷新");
            }
            toQueryTransResult();
        }

        @Override
        public void onDecryptError() {
            if (OffLineQrPayPresenter.this.isViewAttached()) {
                OffLineQrPayPresenter.this.getView().showToast("解密异常，尝试自动刷新");
            }
            toQueryTransResult();
        }

        /**
         * This ends the same way as the other failure handlers, with the message "程序异常".
         */
        @Override
        public void onException(Exception e) {
            if (OffLineQrPayPresenter.this.isViewAttached()) {
                OffLineQrPayPresenter.this.getView().showToast("程序异常，尝试自动刷新");
            }
            toQueryTransResult();
        }
    }
}
