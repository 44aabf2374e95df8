/*
 * Defines the transaction-flag codes 1 to 5 with display names, and derives both a name and a sign
 * character from a code.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model;

/**
 * @desc: 交易标识
 */
public enum TransFlagEnum {
    BALANCE_RECHARGE_ONLINE(1, "余额充值 - 线上支付"),
    BALANCE_RECHARGE_GIFT(2, "余额充值 - 礼品卡激活"),
    RECHARGE_FAILED(3, "充值失败"),
    BALANCE_CONSUME(4, "余额消费"),
    CONSUME_REFUND(5, "消费退款");

    public int transFlag;

    public String transFlagName;

    TransFlagEnum(int transFlag, String transFlagName) {
        this.transFlag = transFlag;
        this.transFlagName = transFlagName;
    }

    /**
     * An unmatched code keeps its number in the text, e.g. 7 yields "未知交易标识7".
     */
    public static String getTransFlagName(int transFlag) {
        for (final TransFlagEnum tfe : TransFlagEnum.values()) {
            if (tfe.transFlag == transFlag) {
                return tfe.transFlagName;
            }
        }
        return "未知交易标识" + transFlag;
    }

    /**
     * Only code 4 (BALANCE_CONSUME) gives "-". Every other value, including 3, 5 and unknown
     * codes, falls through to "+".
     */
    public static String getTransFlag(int transFlag) {
        if (BALANCE_CONSUME.transFlag == transFlag) {
            return "-";
        } else if (RECHARGE_FAILED.transFlag == transFlag) {
            return "+";
        } else {
            return "+";
        }
    }

}
