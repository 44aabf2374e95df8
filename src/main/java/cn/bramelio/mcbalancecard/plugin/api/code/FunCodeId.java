/*
 * Names which of the four merchant-facing UI functions an onCloseUi notice refers to.
 */
package cn.bramelio.mcbalancecard.plugin.api.code;

public enum FunCodeId {
    OPEN_RECHARGE,
    OPEN_SETTING,
    OPEN_ONLINE_PAY,
    OPEN_OFFLINE_PAY;
}
