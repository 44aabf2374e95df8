/*
 * Plain holder for a WeChat Pay outcome: an integer status code, prepay id and status string, set
 * in the constructor.
 */
package pay.api.model;

public class WechatPayResult {
    public int paymentStatusCode;
    public String prepayId;
    public String status;

    public WechatPayResult(int paymentStatusCode, String prepayID, String status) {
        this.paymentStatusCode = paymentStatusCode;
        this.prepayId = prepayID;
        this.status = status;
    }

    @Override
    public String toString() {
        return "WechatPayResultModel{" +
                "paymentStatusCode=" + paymentStatusCode +
                ", prepayID='" + prepayId + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
