/*
 * Plain holder for an Alipay payment outcome: status code, result text, error message and status,
 * all strings set in the constructor.
 */
package pay.api.model;

public class AlipayResult {
    public String paymentStatusCode;
    public String paymentResult;
    public String paymentErrorMessage;
    public String status;

    public AlipayResult(String paymentStatusCode, String paymentResult, String paymentErrorMessage, String status) {
        this.paymentStatusCode = paymentStatusCode;
        this.paymentResult = paymentResult;
        this.paymentErrorMessage = paymentErrorMessage;
        this.status = status;
    }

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
