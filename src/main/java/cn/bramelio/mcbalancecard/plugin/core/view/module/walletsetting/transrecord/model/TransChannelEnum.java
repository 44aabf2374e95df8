/*
 * Maps the numeric payment-channel codes 1 to 5 to display names, with a lookup of the name by
 * code.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model;

/**
 * @desc: 交易渠道
 */
public enum TransChannelEnum {
    WECHAT(1, "微信"),
    ALIPAY(2, "支付宝"),
    GIFT_CARD_VIRTUAL(3, "礼品卡虚拟卡"),
    BALANCE(4, "账户余额"),
    GIFT_CARD_PHYSICAL(5, "礼品卡实体卡");

    public int transChannel;

    public String transChannelName;

    TransChannelEnum(int transChannel, String transChannelName) {
        this.transChannel = transChannel;
        this.transChannelName = transChannelName;
    }

    /**
     * Scans every constant in order and returns the first matching code's name. An unmatched code
     * such as 6 returns "未知".
     */
    public static String getTransChannelName(int transChannel) {
        for (final TransChannelEnum trn : TransChannelEnum.values()) {
            if (trn.transChannel == transChannel) {
                return trn.transChannelName;
            }
        }
        return "未知";
    }

}
