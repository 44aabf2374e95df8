/*
 * Holds the recharge and consumption totals read from a JSON object by parseFrom.
 */
package app.transrecord.model;

import org.json.JSONObject;

import app.util.SafeJsonUtil;

public class AmountSummary {
    public long rechargeAmount;
    public long consumeAmount;

    public void parseFrom(JSONObject object) {
        rechargeAmount = SafeJsonUtil.getLong(object, "rechargeAmount", 0L);
        // The key read is consumAmount, not the field's name, so renaming the field does not
        // change what is read.
        consumeAmount = SafeJsonUtil.getLong(object, "consumAmount", 0L);
    }
}
