/*
 * Request to cancel a trade. It carries the trade number and a PayListener, along with the
 * username and psp fields it sets on BaseRequest.
 */
package pay.api.model;

import pay.api.PayListener;

public class CancelRequest extends BaseRequest {
    public String tradeNo;
    public PayListener callback;

    public CancelRequest(String tradeNo, String username, String psp, PayListener callback) {
        this.username = username;
        this.psp = psp;
        this.tradeNo = tradeNo;
        this.callback = callback;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
