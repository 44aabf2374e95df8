/*
 * Parcels the open-wallet result page's state with nothing beyond what MhtDataModel writes.
 * writeToParcel and the Parcel constructor both only defer to the parent, so any field added here
 * has to be written and read in the same order, after the parent's.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

/**
 * 设置支付密码结果（即为开通钱包结果）界面的数据模型
 **/

public class SetTransPwdResultDataModel extends MhtDataModel {

    /**
     * Required public CREATOR; it rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<SetTransPwdResultDataModel> CREATOR = new Parcelable.Creator<SetTransPwdResultDataModel>() {
        @Override
        public SetTransPwdResultDataModel createFromParcel(Parcel in) {
            return new SetTransPwdResultDataModel(in);
        }

        @Override
        public SetTransPwdResultDataModel[] newArray(int size) {
            return new SetTransPwdResultDataModel[size];
        }
    };

    public SetTransPwdResultDataModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public SetTransPwdResultDataModel(Parcel in) {
        super(in);
    }

    /**
     * 0 means the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
