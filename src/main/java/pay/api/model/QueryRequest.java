/*
 * Request to query a trade's status. It carries the trade number and a PayListener, along with the
 * username and psp fields it sets on BaseRequest.
 */
package pay.api.model;

import pay.api.PayListener;

public class QueryRequest extends BaseRequest {
    public String tradeNo;
    public PayListener callback;

    public QueryRequest(String tradeNo, String username, String psp, PayListener callback) {
        this.tradeNo = tradeNo;
        this.username = username;
        this.psp = psp;
        this.callback = callback;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
