/*
 * Top-level model for the transaction record list. parse reads a "data" value from a response
 * object, takes its "groupedTransLists" array and builds one GroupTransModel per element, each of
 * which then parses its own month's details and summary.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model;

import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransRecordModel {
    private ArrayList<GroupTransModel> groupedTransLists;

    public ArrayList<GroupTransModel> getGroupedTransLists() {
        return groupedTransLists;
    }

    public TransRecordModel setGroupedTransLists(ArrayList<GroupTransModel> groupedTransLists) {
        this.groupedTransLists = groupedTransLists;
        return this;
    }

    /**
     * Returns this so the call can be chained after construction. groupedTransLists keeps its
     * current value when "data" or the array is missing, which is null for a new instance.
     */
    public TransRecordModel parse(JSONObject jsonObject) {
        String data = JSONUtils.getString(jsonObject, "data", null);
        if (data != null) {
            // The "data" value was read as a string, so the array lookup runs on that text through
            // JSONUtils rather than on a nested object.
            JSONArray jsonArray = JSONUtils.getJSONArray(data, "groupedTransLists", null);
            if (jsonArray != null) {
                groupedTransLists = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject groupJsonObject = JSONUtils.getJSONObject(jsonArray, i);
                    // Null element results are skipped, so the list may hold fewer groups than the
                    // array has entries.
                    if (groupJsonObject != null) {
                        GroupTransModel groupTransModel = new GroupTransModel();
                        groupTransModel.parse(groupJsonObject);
                        groupedTransLists.add(groupTransModel);
                    }
                }
            }
        }
        return this;
    }
}
