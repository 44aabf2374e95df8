/*
 * Holds one month's group of transaction records. parse fills it from a JSON object, building a
 * TransInfoModel for each detail entry and a TransSummaryModel for the month's totals, and the
 * getters expose the parsed values.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model;

import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTransModel {
    private int year; //	年份
    private int month; //	月份
    private String monthDesc; //	月份描述
    private ArrayList<TransInfoModel> details; //	当月交易明细
    private TransSummaryModel summary;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public String getMonthDesc() {
        return monthDesc;
    }

    public ArrayList<TransInfoModel> getDetails() {
        return details;
    }

    public TransSummaryModel getSummary() {
        return summary;
    }

    /**
     * year, month and monthDesc are always reassigned. details and summary are assigned only when
     * their key gives a value, so parsing again into the same instance can keep the previous list
     * or summary.
     */
    public void parse(JSONObject data) {
        year = JSONUtils.getInt(data, "year", 0);
        month = JSONUtils.getInt(data, "month", 0);
        monthDesc = JSONUtils.getString(data, "monthDesc", "");
        // Passing null as the last argument lets the check below tell that the array is missing.
        // When it is present, a fresh list replaces any earlier one.
        JSONArray detailsJsonArray = JSONUtils.getJSONArray(data, "details", null);
        if (detailsJsonArray != null) {
            details = new ArrayList<>();
            for (int i = 0; i < detailsJsonArray.length(); i++) {
                JSONObject detailJsonObject = JSONUtils.getJSONObject(detailsJsonArray, i);
                // Entries for which JSONUtils returns null are skipped, so details can be shorter
                // than the array: 3 entries with one null result give 2 items.
                if (detailJsonObject != null) {
                    TransInfoModel detail = new TransInfoModel();
                    detail.parseJson(detailJsonObject);
                    details.add(detail);
                }
            }
        }

        JSONObject summaryJsonObject = JSONUtils.getJSONObject(data, "summary", null);
        if (summaryJsonObject != null) {
            summary = new TransSummaryModel();
            summary.parse(summaryJsonObject);
        }
    }

}
