/*
 * Immutable result of a WeChat Pay request: an int status code, the prepay id and a status string,
 * all set in the constructor.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class WechatPayResultModel {
    private int paymentStatusCode;
    private String prepayID;
    private String status;

    public WechatPayResultModel(int paymentStatusCode, String prepayID, String status) {
        this.paymentStatusCode = paymentStatusCode;
        this.prepayID = prepayID;
        this.status = status;
    }

    public int getPaymentStatusCode() {
        return paymentStatusCode;
    }

    public String getPrepayID() {
        return prepayID;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Prints the int code bare and quotes the two strings, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "WechatPayResultModel{" +
                "paymentStatusCode=" + paymentStatusCode +
                ", prepayID='" + prepayID + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
