/*
 * Pairs the two transaction-type codes, 1 for recharge and 2 for trade, with display names; no
 * lookup by code is defined here.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model;

public enum TransTypeEnum {
    RECHARGE(1, "充值"), TRANS(2, "交易");

    public int transType;

    public String transTypeName;

    TransTypeEnum(int transType, String transTypeName) {
        this.transType = transType;
        this.transTypeName = transTypeName;
    }


}
