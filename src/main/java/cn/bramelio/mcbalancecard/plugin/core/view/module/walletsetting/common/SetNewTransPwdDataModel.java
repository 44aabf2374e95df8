/*
 * A Parcelable holder for one transaction password string, which the Parcel constructor reads back
 * after the MhtDataModel superclass state.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class SetNewTransPwdDataModel extends MhtDataModel {
    public String pwd;

    /**
     * pwd may be null, because Parcel.writeString and readString carry a null through unchanged.
     */
    public SetNewTransPwdDataModel(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return this.pwd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pwd);
    }

    /**
     * CREATOR uses this when the object is rebuilt. super(in) must run before pwd is read,
     * matching the order in writeToParcel.
     */
    public SetNewTransPwdDataModel(Parcel in) {
        super(in);
        this.pwd = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SetNewTransPwdDataModel> CREATOR = new Parcelable.Creator() {
        @Override
        public SetNewTransPwdDataModel createFromParcel(Parcel source) {
            return new SetNewTransPwdDataModel(source);
        }

        @Override
        public SetNewTransPwdDataModel[] newArray(int size) {
            return new SetNewTransPwdDataModel[size];
        }
    };
}
