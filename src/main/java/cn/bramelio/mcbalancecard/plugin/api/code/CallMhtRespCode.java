/*
 * Result codes reported to merchants, each carrying a two-digit string from "00" (success) to "03"
 * (unknown), read through getRespCode.
 */
package cn.bramelio.mcbalancecard.plugin.api.code;

/**
 * 定义所有对商户提供的枚举类型信息
 */
public enum CallMhtRespCode {
    RESP_SUCC("00"),
    RESP_FAIL("01"),
    RESP_CANCEL("02"),
    RESP_UNKNOWN("03");
    private String respCode;

    CallMhtRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespCode() {
        return respCode;
    }
}
