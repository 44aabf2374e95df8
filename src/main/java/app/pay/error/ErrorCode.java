/*
 * Fixed pay error codes, each pairing a PE-prefixed code with a user-facing message. BaseCallback
 * reads message for its toasts.
 */
package app.pay.error;

public enum ErrorCode {

	CHECK_SIGN_ERROR("PE001", "验证API签名错误"), TIME_OUT("PE002", "网络有点不给力"), DECRYPT_ERROR("PE003",
			"解密API数据失败"), PARSE_DATA_ERROR("PE004", "解析数据失败"), AC_DISABLED("PE005", "账户被禁用"), UNKNOWN_ERROR(
			"PE006", "未知错误"), LACK_MUST_PARAMS("PE007", "缺少必传参数"), SYSTEM_ERROR("PE008", "系统异常"), UN_GET_RESP_MUST_PARAMS(
			"PE009", "未获取到api必传信息"), PACK_DATA_ERROR("PE010", "数据异常");

	ErrorCode(String code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * These fields are public and not final, so any assignment changes the constant for every
	 * user.
	 */
	public String code;

	public String message;
}
