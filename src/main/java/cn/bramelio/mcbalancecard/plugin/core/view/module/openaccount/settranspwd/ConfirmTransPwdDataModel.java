/*
 * Carries a password string between pages on top of what MhtDataModel parcels. writeToParcel
 * writes the parent's fields and then the password, and the Parcel constructor reads them back in
 * that same order. The creator builds instances through that constructor.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

/**
 * 确认钱包支付密码页面的数据模型
 **/

public class ConfirmTransPwdDataModel extends MhtDataModel {

    public static final Parcelable.Creator<ConfirmTransPwdDataModel> CREATOR = new Parcelable.Creator<ConfirmTransPwdDataModel>() {
        @Override
        public ConfirmTransPwdDataModel createFromParcel(Parcel in) {
            return new ConfirmTransPwdDataModel(in);
        }

        @Override
        public ConfirmTransPwdDataModel[] newArray(int size) {
            return new ConfirmTransPwdDataModel[size];
        }
    };

    /**
     * May be null; Parcel's writeString and readString carry a null through as null.
     */
    public String password;

    public ConfirmTransPwdDataModel(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(password);
    }

    public ConfirmTransPwdDataModel(Parcel in) {
        super(in);
        // Must be read after super(in), because writeToParcel writes it after the parent's fields.
        password = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
