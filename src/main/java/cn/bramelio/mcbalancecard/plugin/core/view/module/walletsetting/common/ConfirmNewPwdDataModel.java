/*
 * Carries a new transaction password and its re-entered confirmation between screens as a
 * Parcelable, after whatever the MhtDataModel superclass writes to the parcel.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class ConfirmNewPwdDataModel extends MhtDataModel {
    public String confirmPwd;
    public String newPwd;

    /**
     * The arguments come as new password then confirmation, which is the reverse of the order the
     * two strings are written to the parcel.
     */
    public ConfirmNewPwdDataModel(String newPwd, String confirmPwd) {
        this.newPwd = newPwd;
        this.confirmPwd = confirmPwd;
    }

    public String getConfirmPwd() {
        return this.confirmPwd;
    }

    public String getNewPwd() {
        return this.newPwd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first because the Parcel constructor calls super(in) before
        // reading. confirmPwd must stay ahead of newPwd in both methods, or the two values come
        // back swapped.
        super.writeToParcel(dest, flags);
        dest.writeString(this.confirmPwd);
        dest.writeString(this.newPwd);
    }

    public ConfirmNewPwdDataModel(Parcel in) {
        super(in);
        this.confirmPwd = in.readString();
        this.newPwd = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ConfirmNewPwdDataModel> CREATOR = new Parcelable.Creator() {
        @Override
        public ConfirmNewPwdDataModel createFromParcel(Parcel source) {
            return new ConfirmNewPwdDataModel(source);
        }

        @Override
        public ConfirmNewPwdDataModel[] newArray(int size) {
            return new ConfirmNewPwdDataModel[size];
        }
    };
}
