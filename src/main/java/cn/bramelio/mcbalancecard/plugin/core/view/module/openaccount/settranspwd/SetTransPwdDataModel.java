package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

/**
 * 【开通钱包-设置支付密码】页面的数据模型
 **/

public class SetTransPwdDataModel extends MhtDataModel {

    /**
     * The creator goes through the Parcel constructor, which restores the parent's fields.
     */
    public static final Parcelable.Creator<SetTransPwdDataModel> CREATOR = new Parcelable.Creator<SetTransPwdDataModel>() {
        @Override
        public SetTransPwdDataModel createFromParcel(Parcel in) {
            return new SetTransPwdDataModel(in);
        }

        @Override
        public SetTransPwdDataModel[] newArray(int size) {
            return new SetTransPwdDataModel[size];
        }
    };

    public SetTransPwdDataModel() {

    }

    /**
     * Reads only the parent's fields, as writeToParcel writes them. Any field added later must go
     * into both methods in the same order, after the parent's.
     */
    public SetTransPwdDataModel(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
