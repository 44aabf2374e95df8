/*
 * Holds a month's recharge and consumption totals. parse reads them from JSON, and the setters
 * return this so calls can be chained.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model;

import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;

import org.json.JSONObject;

public class TransSummaryModel {

    private long rechargeAmount; //	当月充值总额

    private long consumAmount; //	当月消费总额

    public long getRechargeAmount() {
        return rechargeAmount;
    }

    public TransSummaryModel setRechargeAmount(long rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
        return this;
    }

    public long getConsumAmount() {
        return consumAmount;
    }

    public TransSummaryModel setConsumAmount(long consumAmount) {
        this.consumAmount = consumAmount;
        return this;
    }

    /**
     * Both fields are always reassigned, with 0L passed as the fallback value, so a missing key
     * never leaves an earlier total in place.
     */
    public void parse(JSONObject jsonObject) {
        rechargeAmount = JSONUtils.getLong(jsonObject, "rechargeAmount", 0L);

        consumAmount = JSONUtils.getLong(jsonObject, "consumAmount", 0L);
    }
}
