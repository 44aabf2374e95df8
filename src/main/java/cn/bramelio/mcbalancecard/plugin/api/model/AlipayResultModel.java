/*
 * Immutable holder for the outcome of an Alipay payment: three payment strings plus a status, set
 * once in the constructor and read back through getters only.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class AlipayResultModel {
    private String paymentStatusCode;
    private String paymentResult;
    private String paymentErrorMessage;
    private String status;

    public AlipayResultModel(String paymentStatusCode, String paymentResult, String paymentErrorMessage, String status) {
        this.paymentStatusCode = paymentStatusCode;
        this.paymentResult = paymentResult;
        this.paymentErrorMessage = paymentErrorMessage;
        this.status = status;
    }

    public String getPaymentStatusCode() {
        return paymentStatusCode;
    }

    public String getPaymentResult() {
        return paymentResult;
    }

    public String getPaymentErrorMessage() {
        return paymentErrorMessage;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Wraps each value in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "AlipayResultModel{" +
                "paymentStatusCode='" + paymentStatusCode + '\'' +
                ", paymentResult='" + paymentResult + '\'' +
                ", paymentErrorMessage='" + paymentErrorMessage + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
