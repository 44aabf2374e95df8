/*
 * Screens an ActionListener can be asked to open: recharge, settings, online or offline payment.
 */
package pay.api.enums;

public enum OpenAction {
    /**
     * 打开充值
     */
    OPEN_RECHARGE,
    /**
     * 打开用户设置
     */
    OPEN_SETTING,
    /**
     * 打开线上支付
     */
    OPEN_ONLINE_PAY,
    /**
     * 打开线下支付
     */
    OPEN_OFFLINE_PAY
}
