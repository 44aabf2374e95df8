/*
 * Defines a fixed catalogue of plugin errors; each constant pairs a code string, numbered PE001 to
 * PE010 in declaration order, with a message string, and callers read both through the two
 * getters.
 */
package cn.bramelio.mcbalancecard.plugin.core.conf;

public enum PluginError {
    CHECK_SIGN_ERROR("PE001", "验证API签名错误"),

    TIME_OUT("PE002", "网络有点不给力"),

    DECRYPT_ERROR("PE003", "解密API数据失败"),

    PARSE_DATA_ERROR("PE004", "解析数据失败"),


    AC_DISABLED("PE005", "账户被禁用"),


    UNKNOWN_ERROR("PE006", "未知错误"),



    LACK_MUST_PARAMS("PE007", "缺少必传参数"),

    SYSTEM_ERROR("PE008","系统异常"),

    UN_GET_RESP_MUST_PARAMS("PE009", "未获取到api必传信息"),

    PACK_DATA_ERROR("PE010", "数据异常");

    private String errorCode;

    private String errorMsg;

    /**
     * Both fields are set only here and never reassigned, so each constant's code and message stay
     * fixed.
     */
    PluginError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
