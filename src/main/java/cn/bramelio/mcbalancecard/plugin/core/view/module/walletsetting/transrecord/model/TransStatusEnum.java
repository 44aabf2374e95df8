/*
 * Maps the transaction-status codes 1 to 4 to display names, with a lookup by code.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model;

/**
 * @desc: 交易状态
 */
public enum TransStatusEnum {
    SUCCESS(1, "成功"),
    FAILED(2, "失败"),
    PROCESS(3, "处理中"),
    REFUND(4, "已退款");

    public int transStatus;

    public String transStatusName;

    TransStatusEnum(int transStatus, String transStatusName) {
        this.transStatus = transStatus;
        this.transStatusName = transStatusName;
    }

    /**
     * Scans all constants for the code. Anything outside 1 to 4, such as 0, returns "状态未知".
     */
    public static String getTrqansStatus(int transStatus) {
        for (final TransStatusEnum tse : TransStatusEnum.values()) {
            if (tse.transStatus == transStatus) {
                return tse.transStatusName;
            }
        }
        return "状态未知";
    }

}
