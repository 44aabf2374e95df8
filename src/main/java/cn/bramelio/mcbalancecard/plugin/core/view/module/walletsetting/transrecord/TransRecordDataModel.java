/*
 * Parcelable data model for the transaction record screen that adds no fields: writing and reading
 * both go through MhtDataModel, so its parcel holds exactly the parent's data.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class TransRecordDataModel extends MhtDataModel {

    /**
     * Rebuilds instances through the Parcel constructor, which reads back what the parent wrote.
     */
    public static final Parcelable.Creator<TransRecordDataModel> CREATOR = new Parcelable.Creator<TransRecordDataModel>() {
        @Override
        public TransRecordDataModel createFromParcel(Parcel source) {
            return new TransRecordDataModel(source);
        }

        @Override
        public TransRecordDataModel[] newArray(int size) {
            return new TransRecordDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public TransRecordDataModel() {
    }

    public TransRecordDataModel(Parcel in) {
        super(in);
    }

}
