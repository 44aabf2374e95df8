/*
 * Payment outcomes. Each carries a two-character status code, from "00" for success through "03"
 * for unknown.
 */
package pay.api.enums;

public enum ResultStatus {
    /**
     * 支付成功
     */
    RESP_SUCC("00"),
    /**
     * 支付失败
     */
    RESP_FAIL("01"),
    /**
     * 支付取消
     */
    RESP_CANCEL("02"),
    /**
     * 支付结果未知
     */
    RESP_UNKNOWN("03");
    public String code;

    ResultStatus(String code) {
        this.code = code;
    }
}
