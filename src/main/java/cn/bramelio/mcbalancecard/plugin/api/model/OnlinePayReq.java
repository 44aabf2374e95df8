/*
 * Online payment request that adds a tn, a transaction id, an amount and an IPNPaymentAble to the
 * member id and token from BaseReq. toNewReqMap turns it into the parameter map, and the
 * IPNPaymentAble stays on the object.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

import cn.bramelio.mcbalancecard.plugin.api.IPNPaymentAble;
import cn.bramelio.mcbalancecard.plugin.utils.AmountUtils;

import java.util.HashMap;

public class OnlinePayReq extends BaseReq {
    private String tn;
    private String ipnTransId;
    private String amount;
    private IPNPaymentAble paymentAble;

    public OnlinePayReq(String memberId, String token, String tn, String ipnTransId, String amount, IPNPaymentAble paymentAble) {
        this.memberId = memberId;
        this.token = token;
        this.tn = tn;
        this.ipnTransId = ipnTransId;
        this.amount = AmountUtils.changeY2F(amount);//传入 元,返回分
        this.paymentAble = paymentAble;
    }

    /**
     * Returns the value after the constructor's conversion, not the string the caller passed in.
     */
    public String getAmount() {
        return amount;
    }

    public String getTn() {
        return tn;
    }

    public String getIpnTransId() {
        return ipnTransId;
    }

    public IPNPaymentAble getPaymentAble() {
        return paymentAble;
    }

    /**
     * This does not override toMap, so only callers of this method get tn, transId and amount
     * added to the inherited map. The ipnTransId field is sent under the key transId.
     */
    public HashMap<String, String> toNewReqMap() {
        HashMap<String, String> reqMap = super.toMap();
        reqMap.put("tn", tn);
        reqMap.put("transId", ipnTransId);
        reqMap.put("amount", amount);
        return reqMap;
    }
}
