package app.wallet.resetpwd;

/**
 * 重置密码流程的流程标签
 */

public interface ResetPhoneFlowTag {

}
