/*
 * Data model for the SMS verification step of a password reset; it declares no fields, and its
 * parcel methods neither write nor read anything.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class CheckUserPhoneDataModel extends MhtDataModel {
    public CheckUserPhoneDataModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * This reads nothing, mirroring writeToParcel, so the parcel stays in step with what was
     * written.
     */
    public CheckUserPhoneDataModel(Parcel in) {
    }

    public static final Parcelable.Creator<CheckUserPhoneDataModel> CREATOR = new Parcelable.Creator() {
        @Override
        public CheckUserPhoneDataModel createFromParcel(Parcel source) {
            return new CheckUserPhoneDataModel(source);
        }

        @Override
        public CheckUserPhoneDataModel[] newArray(int size) {
            return new CheckUserPhoneDataModel[size];
        }
    };
}
