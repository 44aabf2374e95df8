package app.transrecord.model;

import org.json.JSONObject;

import app.util.JsonUtil2;

public class AmountSummary {
    public long rechargeAmount;
    public long consumeAmount;

    /**
     * Absent keys leave both amounts at 0.
     */
    public void parseFrom(JSONObject object) {
        rechargeAmount = JsonUtil2.getLong(object, "rechargeAmount", 0L);
        consumeAmount = JsonUtil2.getLong(object, "consumAmount", 0L);
    }
}
