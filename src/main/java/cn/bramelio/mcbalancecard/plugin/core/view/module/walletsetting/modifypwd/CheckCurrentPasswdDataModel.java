/*
 * A data model with no fields of its own for the step that checks the current transaction
 * password; its parcel form is only the MhtDataModel superclass state.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class CheckCurrentPasswdDataModel extends MhtDataModel {
    public CheckCurrentPasswdDataModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If a field is ever added, it must be written here after super and read in the Parcel
        // constructor in the same order.
        super.writeToParcel(dest, flags);
    }

    public CheckCurrentPasswdDataModel(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CheckCurrentPasswdDataModel> CREATOR = new Parcelable.Creator() {
        @Override
        public CheckCurrentPasswdDataModel createFromParcel(Parcel source) {
            return new CheckCurrentPasswdDataModel(source);
        }

        @Override
        public CheckCurrentPasswdDataModel[] newArray(int size) {
            return new CheckCurrentPasswdDataModel[size];
        }
    };
}
