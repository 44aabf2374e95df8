package app.wallet.transpwd;

/**
 * @desc: 交易密码相关流程的流程标识
 */
public interface PasswordFlowTag {
}
