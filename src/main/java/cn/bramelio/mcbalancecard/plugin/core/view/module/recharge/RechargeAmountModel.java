/*
 * Holds one recharge option as display strings, an amount and an optional bonus amount; each
 * setter returns this so calls can be chained.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

public class RechargeAmountModel {

    private String rechargeAmount;
    private String giveAmount;

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public RechargeAmountModel setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
        return this;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public RechargeAmountModel setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
        return this;
    }
}
