/*
 * Holds one recharge option: the amount paid and an optional bonus amount.
 */
package app.recharge.amount;

public class AmountItem {
    public String rechargeAmount;
    public String giveAmount;
}
