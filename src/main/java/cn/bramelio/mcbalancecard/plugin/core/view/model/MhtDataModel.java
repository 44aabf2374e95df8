/*
 * Adds a string params map to the base flows and lets one model take over another's state through
 * copyFrom. Fragment models are filled this way from the activity's model before they are shown.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.model;

import android.os.Parcel;

import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;

import java.util.HashMap;

public abstract class MhtDataModel extends BaseModel {

    /**
     * After copyFrom the map is shared by reference, so a change made through one model's map is
     * seen by every model copied from it.
     */
    public HashMap<String, String> params = new HashMap<>(); // 调用参数

    public MhtDataModel() {
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // After the parent's two flow ints come the serialized map and then the main flow ordinal
        // a second time. The Parcel constructor reads the same three items in this order.
        dest.writeSerializable(this.params);
        dest.writeInt(this.mainFlow == null ? -1 : this.mainFlow.ordinal());
    }

    public void copyFrom(MhtDataModel dataModel) {
        // Assigns the map reference, not a copy; the flows are enum values and are simply
        // assigned.
        this.params = dataModel.params;
        this.mainFlow = dataModel.mainFlow;
        this.subFlow = dataModel.subFlow;
    }

    public MhtDataModel(Parcel in) {
        super(in);
        this.params = (HashMap<String, String>) in.readSerializable();
        int tmpWorkFlow = in.readInt();
        // Reassigns mainFlow from the trailing int. It holds the same ordinal the parent
        // constructor already read, since both are written from the same field.
        this.mainFlow = tmpWorkFlow == -1 ? null : WorkFlow.values()[tmpWorkFlow];
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
