/*
 * Drives the balance-card recharge flow from choosing an amount to showing the result.
 * checkAccountBalance fetches the user's balance, and if the total stays within the cap,
 * rechargeByAmtSelect places an order whose response goes to the Alipay or WeChat launcher. Each
 * payment callback either shows a cancelled result directly or calls queryRechargeResult, which
 * polls the transaction status and maps it into a RechargeResultDataModel for the view. The
 * userAccBalance field is written by the balance check and read by the cancel and query-error
 * paths, so the check has to run first in each flow. All three requests use
 * TaskWorkType.SERIALIZATION and a ViewApiCallBack bound to the current view.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import cn.bramelio.mcbalancecard.plugin.api.listener.AlipayPaymentResultListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.WechatPaymentResultListener;
import cn.bramelio.mcbalancecard.plugin.api.model.AlipayResultModel;
import cn.bramelio.mcbalancecard.plugin.api.model.WechatPayResultModel;
import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.ReChargeQueryResultApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.RechargeApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.model.NetReTryReq;
import cn.bramelio.mcbalancecard.plugin.core.mamanger.MhtApiManager;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import app.loading.hud.LoadingStyle;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.AmountUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;
import cn.bramelio.mcbalancecard.plugin.utils.UniqueIdUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter bound to RechargeAmtSelectDataModel and RechargeAmtSelectView; initData.getMchData()
 * supplies the userId sent as userId or memberId in every request.
 */
public class RechargeAmtSelectPresenter
    extends BasePresenter<RechargeAmtSelectDataModel, RechargeAmtSelectContract.RechargeAmtSelectView> {

  /**
   * Balance string from the last balance response, empty if that response had none; it stays null
   * until checkAccountBalance gets a response.
   */
  private String userAccBalance;

  public RechargeAmtSelectPresenter(
      RechargeAmtSelectDataModel basicDataModel) {
    super(basicDataModel);
  }

  //检测当前的账户余额是否超出最大
  public void checkAccountBalance(final String amount, final String orderType) {
    //查询余额
    HashMap<String, Object> accMap = new HashMap<>(1);
    // The request body holds only userId, so the map is sized for that single entry.
    accMap.put("userId", initData.getMchData().get("userId"));
    new QueryAccountMsgApi(new JSONObject(accMap), TaskWorkType.SERIALIZATION,
        new ViewApiCallBack(getView()) {
          @Override
          public void onSucc(Object o) {
            handleBalanceResponse((JSONObject) o);
          }

          private void handleBalanceResponse(JSONObject jsonObject) {
            super.onSucc(jsonObject);
            userAccBalance = JSONUtils
                .getString(jsonObject, "balance", "");
            // An empty or missing balance stops the flow with a toast, and no order is placed.
            if (StringUtils.isEmpty(userAccBalance)) {
              RechargeAmtSelectPresenter.this.getView().showToast("余额校验失败");
            } else {
              // Both values are parsed as long, so the balance and the converted amount must be
              // plain integer strings. Example: a balance of 99000 plus an amount converting to
              // 2000 gives 101000, above 100000, so showBeyondRechargeMax is shown instead of
              // recharging; a sum of exactly 100000 is still allowed.
              long amt1 = Long.valueOf(userAccBalance);
              long amt2 = Long.valueOf(AmountUtils.changeY2F(amount));
              if ((amt1 + amt2) <= 100000) {
                // The converted long amount, not the raw string, is what goes into the order.
                rechargeByAmtSelect(amt2, orderType);
              } else {
                RechargeAmtSelectPresenter.this.getView().showBeyondRechargeMax();
              }
            }
          }
        });
  }

  //选择充值金额并进行充值
  private void rechargeByAmtSelect(long amount, final String orderType) {
    HashMap<String, Object> map = new HashMap<>(6);
    // The order id is the prefix "and" followed by 29 random characters from UniqueIdUtils, 32
    // characters in all.
    map.put("orderId", "and" + UniqueIdUtils.getRandomChar(29));
    map.put("orderName", "储值卡充值");
    map.put("orderType", orderType);
    map.put("orderSource", "5");//下单来源
    map.put("memberId", initData.getMchData().get("userId"));
    map.put("amount", amount);
    new RechargeApi(new JSONObject(map), TaskWorkType.SERIALIZATION,
        new ViewApiCallBack(getView()) {
          @Override
          public void onSucc(Object o) {
            handleRechargeResponse((JSONObject) o);
          }

          private void handleRechargeResponse(JSONObject jsonObject) {
            // For AliPayAPP the recharge control is disabled before the base handling runs;
            // toRechargeEnable in the Alipay callback turns it back on.
            if (orderType.equals("AliPayAPP")) {
              RechargeAmtSelectPresenter.this.getView().toRechargeDisable();
            }
            super.onSucc(jsonObject);
            // Any orderType other than AliPayAPP takes the WeChat branch.
            if (orderType.equals("AliPayAPP")) {
              // aliPayAPPReqStr is passed on unchanged as alipayPaymentString; a missing field
              // becomes an empty string.
              String orderInfo = JSONUtils
                  .getString(jsonObject, "aliPayAPPReqStr", "");
              String transId = JSONUtils
                  .getString(jsonObject, "transId", "");
              HashMap<String, String> aliPayMap = new HashMap<>(1);
              aliPayMap.put("alipayPaymentString", orderInfo);
              toAliapy(aliPayMap, transId);
            } else {
              String orderInfo = JSONUtils
                  .getString(jsonObject, "weChatTnJson", "");
              String transId = JSONUtils
                  .getString(jsonObject, "transId", "");
              // weChatTnJson is parsed into a flat map, and its keys are renamed for the WeChat
              // launcher, for example partnerId becomes partnerID and prepayId becomes prepayID.
              Map<String, String> orderMap = JSONUtils.parseKeyAndValueToMap(orderInfo);
              HashMap<String, String> map1 = new HashMap<>(6);
              map1.put("appId", orderMap.get("appId"));
              map1.put("partnerID", orderMap.get("partnerId"));
              map1.put("prepayID", orderMap.get("prepayId"));
              map1.put("nonceStr", orderMap.get("nonceStr"));
              map1.put("timeStamp", orderMap.get("timeStamp"));
              map1.put("package", orderMap.get("package"));
              map1.put("sign", orderMap.get("sign"));
              toWxpay(map1, transId);
            }
          }
        });
  }

  //查询充值结果
  private void queryRechargeResult(final String transId, final String firstErrorMsg) {
    HashMap<String, Object> map = new HashMap<>(2);
    map.put("transId", transId);
    map.put("memberId", initData.getMchData().get("userId"));
    new ReChargeQueryResultApi(new JSONObject(map), TaskWorkType.SERIALIZATION,
        new ViewApiCallBack(getView(), LoadingStyle.POINT_RHYTHM, "查询充值结果") {
          // The counter belongs to this callback instance, so each query starts at zero and counts
          // across its own resends.
          private int retryCount = 0;

          @Override
          public void onSucc(Object o) {
            handleQueryResponse((JSONObject) o);
          }

          private void handleQueryResponse(JSONObject jsonObject) {
            super.onSucc(jsonObject);
            RechargeResultDataModel resultModel = new RechargeResultDataModel();
            String rechargeAmt = JSONUtils
                .getString(jsonObject, "amount", "");
            // An empty amount stays empty; otherwise it goes through AmountUtils.changeY2F before
            // it is shown.
            resultModel.setRechargeAmt(StringUtils.isEmpty(rechargeAmt) ? "" : AmountUtils.changeY2F(rechargeAmt));
            String preRechargeStatus = JSONUtils
                .getString(jsonObject, "transStatus", "");
            String accBalance = JSONUtils
                .getString(jsonObject, "balance", "");
            // Set before the switch; each branch that shows a result also sets it again in its
            // chain.
            resultModel.setAccBalance(accBalance);
            // Status mapping: TS01 gives status 0 with no error text, TS02 and TS04 give 1, and
            // TS03 and TS05 give -1. Any other value, including empty, shows nothing.
            switch (preRechargeStatus) {
              case "TS01":
                resultModel.setTransId(transId)
                    .setRechargeResultStatus(0)
                    .setAccBalance(accBalance);
                RechargeAmtSelectPresenter.this.getView().showRechargeResultFragment(resultModel);
                break;
              case "TS02":
                resultModel.setTransId(transId)
                    .setRechargeResultStatus(1)
                    .setAccBalance(accBalance)
                    .setErrorMsg(firstErrorMsg != null ? firstErrorMsg : "充值失败");
                RechargeAmtSelectPresenter.this.getView().showRechargeResultFragment(resultModel);
                break;
              case "TS04":
                resultModel.setTransId(transId)
                    .setRechargeResultStatus(1)
                    .setAccBalance(accBalance)
                    .setErrorMsg("充值交易关闭");
                RechargeAmtSelectPresenter.this.getView().showRechargeResultFragment(resultModel);
                break;
              case "TS05":
                resultModel.setTransId(transId)
                    .setRechargeResultStatus(-1)
                    .setAccBalance(accBalance)
                    .setErrorMsg("充值结果未知");
                RechargeAmtSelectPresenter.this.getView().showRechargeResultFragment(resultModel);
                break;
              case "TS03":
                resultModel.setTransId(transId)
                    .setRechargeResultStatus(-1)
                    .setAccBalance(accBalance)
                    .setErrorMsg("充值处理中");
                RechargeAmtSelectPresenter.this.getView().showRechargeResultFragment(resultModel);
                break;
              default:
                break;
            }
          }

          @Override
          public void onError(ErrorMsg errorMsg) {
            // A failed query is shown as status 1, using the balance from the earlier balance
            // check rather than from this response.
            super.onError(errorMsg);
            RechargeResultDataModel resultModel = new RechargeResultDataModel();
            resultModel.setTransId(transId)
                .setRechargeResultStatus(1)
                .setAccBalance(userAccBalance)
                .setErrorMsg("充值结果未知");
            RechargeAmtSelectPresenter.this.getView().showRechargeResultFragment(resultModel);
          }

          @Override
          public boolean onHandleNetRetry(NetReTryReq model, JSONObject req) {
            //返回的结果表明仍在处理中 重发请求
            String lastTranStatus =
                JSONUtils.getString(model.getHttpResp(), "transStatus", "");
            if (StringUtils.isEquals(lastTranStatus, "TS03")) {
              try {
                Thread.sleep(2 * 1000);
              } catch (InterruptedException e) {
                // An interrupt is only printed; the retry decision still goes ahead.
                e.printStackTrace();
              }
              if (retryCount < 4) {
                retryCount++;
                model.setRetry(true);
              } else {
                model.setRetry(false);
              }
            } else {
              model.setRetry(false);
            }
            return true;
          }
        });
  }

  //跳转支付宝进行支付
  private void toAliapy(HashMap<String, String> map, final String transId) {
    // Payment starts through the payment handler held by MhtApiManager; the listener receives the
    // SDK result.
    MhtApiManager.getInstance().getIpnPaymentAble().startAlipay(map,
        new AlipayPaymentResultListener() {
          @Override
          public void onAlipayCallBack(AlipayResultModel resultData) {
            IpLogUtils.d(resultData);
            IpLogUtils.d("bramelio", "SDK收到通知了" + resultData);
            // Re-enables recharge before branching, undoing toRechargeDisable from the order step.
            getView().toRechargeEnable();
            // Code 6001 takes the cancel branch and shows a result without asking the server;
            // every other code triggers a status query carrying the SDK's error message.
            if (StringUtils.isEquals(resultData.getPaymentStatusCode(), "6001")) {
              //用户主动取消充值
              RechargeResultDataModel resultModel = new RechargeResultDataModel();
              resultModel.setTransId(transId)
                  .setAccBalance(userAccBalance)
                  .setRechargeResultStatus(1)
                  .setErrorMsg("充值被取消");
              getView().showRechargeResultFragment(resultModel);
            } else {
              queryRechargeResult(
                  transId,
                  resultData.getPaymentErrorMessage()
              );
            }
          }
        });
  }

  //跳转微信进行支付
  private void toWxpay(HashMap<String, String> map, final String transId) {
    MhtApiManager.getInstance().getIpnPaymentAble().startWechatPay(map,
        new WechatPaymentResultListener() {
          @Override
          public void onWechatPayCallBack(WechatPayResultModel resultData) {
            IpLogUtils.d(resultData);
            IpLogUtils.d("bramelio", "SDK收到通知了" + resultData);
            getView().toRechargeEnable();
            // -2 takes the cancel branch; any other code queries the server with no SDK message,
            // so a TS02 result shows the default failure text.
            if (resultData.getPaymentStatusCode() == -2) {
              //用户主动取消充值
              RechargeResultDataModel resultModel = new RechargeResultDataModel();
              resultModel.setTransId(transId)
                  .setAccBalance(userAccBalance)
                  .setRechargeResultStatus(1)
                  .setErrorMsg("充值被取消");
              getView().showRechargeResultFragment(resultModel);
            } else {
              queryRechargeResult(
                  transId,
                  null
              );
            }
          }
        });
  }
}
