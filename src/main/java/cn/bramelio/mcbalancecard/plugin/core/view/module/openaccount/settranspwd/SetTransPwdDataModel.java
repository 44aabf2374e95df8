package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

/**
 * 【开通钱包-设置支付密码】页面的数据模型
 **/

public class SetTransPwdDataModel extends MhtDataModel {

    /**
     * The creator goes through the Parcel constructor. That constructor reads nothing, so every
     * restored instance is empty.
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
     * Reads nothing because writeToParcel writes nothing. Any field added later must go into both
     * methods in the same order.
     */
    public SetTransPwdDataModel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
