/*
 * The steps run as a chain of requests, each started from the previous one's onSuccess. The
 * account request gives the balance, the status request opens the order and returns transId and
 * the pay data, the pay listener reports back, and the info request gives the order's state. Every
 * path ends in showResult, or in showRetry when the limit is exceeded. The balance travels as a
 * string, so a result can still show it when the order's state lacks one.
 */
package app.recharge.amount;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.pay.callback.BaseCallback;
import app.request.CloseAccountRequest;
import app.request.YecInfoRequest;
import app.request.YecStatusRequest;
import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeResultDataModel;
import cn.bramelio.mcbalancecard.plugin.utils.AmountUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.UniqueIdUtils;
import mvp.view.BasePresenter;
import net.rentarex.validation.JsonResponse;
import pay.api.model.AlipayResult;
import pay.api.model.WechatPayResult;
import pay.flow.PayContext;

/**
 * The wallet's recharge: the chosen amount is checked against the balance limit (100000 fen with
 * the balance), a recharge order is opened with the wallet services, the member pays it in the
 * chosen payment app through the app's recharge handler, and the order's result is then asked for
 * (a few more times while it is still in process) and shown.
 */
public class RechargeAmtSelectPresenter extends BasePresenter<RechargeAmtSelectDataModel, RechargeView> {

    /** Highest balance a recharge may lead to, in fen. */
    public static final long BALANCE_LIMIT = 100000L;
    /**
     * This is the most times the order's state is asked for in all, counting the first request.
     */
    private static final int RESULT_QUERIES = 5;

    public RechargeAmtSelectPresenter(RechargeAmtSelectDataModel model) {
        super(model);
    }

    /**
     * amount in yuan, payType "WeChatAPP" or "AliPayAPP".
     */
    public void recharge(final String amount, final String payType) {
        // userId and token come from the data model's params, and the answer's balance is taken as
        // fen, or 0 when it is missing.
        Map<String, Object> params = new HashMap<>(2);
        params.put("userId", model.getParams().get("userId"));
        params.put("token", model.getParams().get("token"));
        new CloseAccountRequest(new JSONObject(params), DataFormat.SERIALIZATION, new BaseCallback<JSONObject>(getView()) {
            @Override
            public void onSuccess(JSONObject account) {
                super.onSuccess(account);
                long balance = JSONUtils.getLong(account, "balance", 0L);
                long fen = Long.parseLong(AmountUtils.changeY2F(amount));
                // Balance and amount are compared in fen. With 95000 held, recharging 60 yuan
                // (6000 fen) reaches 101000, above 100000, so showRetry is called and no order is
                // opened. 50 yuan reaches exactly 100000 and goes ahead.
                if (balance + fen > BALANCE_LIMIT) {
                    if (hasView()) {
                        getView().showRetry();
                    }
                } else {
                    openOrder(fen, payType, String.valueOf(balance));
                }
            }
        });
    }

    private void openOrder(long fen, final String payType, final String balance) {
        Map<String, Object> params = new HashMap<>(6);
        params.put("orderId", "and" + UniqueIdUtils.getRandomChar(29));
        params.put("orderName", getView().getContext().getString(R.string.recharge_order_name));
        params.put("orderType", payType);
        params.put("orderSource", "5");
        params.put("memberId", model.getParams().get("userId"));
        // The amount goes in as fen in a long, not as the yuan string the caller passed.
        params.put("amount", fen);
        new YecStatusRequest(new JSONObject(params), DataFormat.SERIALIZATION, new BaseCallback<JSONObject>(getView()) {
            @Override
            public void onSuccess(JSONObject order) {
                super.onSuccess(order);
                // transId is kept for queryResult and defaults to empty when the answer lacks it.
                final String transId = JSONUtils.getString(order, "transId", "");
                // Any payType other than AliPayAPP takes the second branch and pays with the
                // messaging app.
                if ("AliPayAPP".equals(payType)) {
                    Map<String, String> pay = new HashMap<>(1);
                    pay.put("alipayPaymentString", JSONUtils.getString(order, "aliPayAPPReqStr", ""));
                    PayContext.DEFAULT.listener.notifyResult(pay, new RechargeAmountCallbacks.AlipayCallback() {
                        @Override
                        public void onResult(AlipayResult result) {
                            // Only 6001 counts as a cancel here. Every other code, paid or failed,
                            // goes to the order query, so the server's state decides what is
                            // shown.
                            if ("6001".equals(result.paymentStatusCode)) {
                                showResult(1, balance, null, getView().getContext().getString(R.string.hint_recharge_cancel));
                            } else {
                                queryResult(transId, balance);
                            }
                        }
                    });
                } else {
                    // weChatTnJson is parsed into a map, and its fields are copied under the keys
                    // the pay listener reads: partnerId becomes partnerID and prepayId becomes
                    // prepayID. A field the map lacks becomes a null value.
                    Map<String, String> wx = JSONUtils.parseKeyAndValueToMap(JSONUtils.getString(order, "weChatTnJson", "{}"));
                    Map<String, String> pay = new HashMap<>(7);
                    pay.put("appId", wx.get("appId"));
                    pay.put("partnerID", wx.get("partnerId"));
                    pay.put("prepayID", wx.get("prepayId"));
                    pay.put("nonceStr", wx.get("nonceStr"));
                    pay.put("timeStamp", wx.get("timeStamp"));
                    pay.put("package", wx.get("package"));
                    pay.put("sign", wx.get("sign"));
                    PayContext.DEFAULT.listener.notifyComplete(pay, new RechargeAmountCallbacks.WechatCallback() {
                        @Override
                        public void onComplete(WechatPayResult result) {
                            // As with 6001 above, only -2 is a cancel, and anything else is
                            // checked against the order's state.
                            if (result.paymentStatusCode == -2) {
                                showResult(1, balance, null, getView().getContext().getString(R.string.hint_recharge_cancel));
                            } else {
                                queryResult(transId, balance);
                            }
                        }
                    });
                }
            }
        });
    }

    /** The recharge order's state; while it is in process (TS03) it is asked again. */
    private void queryResult(final String transId, final String balance) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("transId", transId);
        params.put("memberId", model.getParams().get("userId"));
        new YecInfoRequest(new JSONObject(params), DataFormat.SERIALIZATION, new BaseCallback<JSONObject>(getView()) {
            private int queries = 1;

            @Override
            public boolean shouldRetry(JsonResponse response, JSONObject request) {
                // This is true only while the state is TS03 and fewer than RESULT_QUERIES answers
                // were seen. queries is compared before it is incremented, so answers 1 to 4
                // return true and the fifth returns false, five requests in all. The same boolean
                // goes to setValid.
                boolean again = response.getJson() != null
                        && "TS03".equals(JSONUtils.getString(response.getJson(), "transStatus", ""))
                        && queries++ < RESULT_QUERIES;
                response.setValid(again);
                return again;
            }

            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                String status = JSONUtils.getString(result, "transStatus", "");
                if ("TS01".equals(status)) {
                    // The new balance comes from the answer, falling back to the balance from
                    // before the recharge, and the recharged amount is shown too.
                    showResult(0, JSONUtils.getString(result, "balance", balance), JSONUtils.getString(result, "amount", ""), null);
                } else if ("TS03".equals(status) || "TS05".equals(status)) {
                    // TS03 arrives here once shouldRetry has returned false, and it shows as not
                    // known yet, the same as TS05.
                    showResult(-1, balance, null, getView().getContext().getString(R.string.hint_recharge_processing));
                } else {
                    // Any other state is shown as a failed recharge.
                    showResult(1, balance, null, getView().getContext().getString(R.string.hint_recharge_fails));
                }
            }

            @Override
            public void onFailure(RequestResult result) {
                super.onFailure(result);
                // A failed request can't tell whether the payment went through, so the result is
                // shown as not known yet, with the request's displayCode as the reason.
                showResult(-1, balance, null, result.displayCode);
            }
        });
    }

    /**
     * resultCode 0 paid, 1 failed or cancelled, -1 not known yet. The result screen reads the
     * balance from orderNo, the recharged amount from resultMsg and a failure's reason from payTime.
     */
    private void showResult(int resultCode, String balance, String amount, String reason) {
        // Callbacks may arrive after the screen is gone, and without a view nothing is built or
        // shown.
        if (!hasView()) {
            return;
        }
        RechargeResultDataModel result = new RechargeResultDataModel();
        result.copyFrom(model);
        result.setOrderNo(balance);
        result.setResultCode(resultCode);
        result.setResultMsg(amount);
        result.setPayTime(reason);
        getView().showResult(result);
    }
}
