/*
 * Payment request built from the cashier's order data. The amount is converted once in the
 * constructor and stored as a string. toPaymentMap turns the request into the string map that
 * payment calls use.
 */
package pay.api.model;

import java.util.HashMap;
import cn.bramelio.mcbalancecard.plugin.utils.AmountUtils;
import pay.api.PayListener;

public class PaymentRequest extends BaseRequest {

    public String appId;
    public String tradeNo;
    public String transId;
    public String amount;
    public String merchantName;
    public String payeeName;
    public PayListener callback;

    public PaymentRequest(String appId, String username, String psp, String tradeNo, String transId, String amount, PayListener callback) {
        this.appId = appId;
        this.username = username;
        this.psp = psp;
        this.tradeNo = tradeNo;
        this.transId = transId;
        // The cashier hands the amount in yuan; the wallet flow counts in fen (as the plugin's OnlinePayReq).
        this.amount = AmountUtils.changeY2F(amount);
        this.callback = callback;
    }

    public String getTransId() {
        return transId;
    }

    public String getAppId() {
        return appId;
    }

    public HashMap<String, String> toPaymentMap() {

        HashMap<String, String> map = super.toMap();
        map.put("tn", tradeNo);
        map.put("transId", transId);
        map.put("amount", amount);
        return map;
    }
}
