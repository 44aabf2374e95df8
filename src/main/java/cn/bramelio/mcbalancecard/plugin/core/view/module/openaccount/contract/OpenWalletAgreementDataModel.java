/*
 * Carries the agreement page's state through a Parcel and adds nothing to what MhtDataModel writes
 * and reads. Each parcel method defers to the parent, so the creator and the Parcel constructor
 * restore exactly the parent's fields.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.contract;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

/**
 * 开通钱包同意协议页面的数据模型
 **/

public class OpenWalletAgreementDataModel extends MhtDataModel {
    /**
     * Parcelable needs this public static CREATOR; createFromParcel goes through the Parcel
     * constructor, so reading follows the same order as writeToParcel.
     */
    public static final Parcelable.Creator<OpenWalletAgreementDataModel> CREATOR = new Parcelable.Creator<OpenWalletAgreementDataModel>() {
        @Override
        public OpenWalletAgreementDataModel createFromParcel(Parcel in) {
            return new OpenWalletAgreementDataModel(in);
        }

        @Override
        public OpenWalletAgreementDataModel[] newArray(int size) {
            return new OpenWalletAgreementDataModel[size];
        }
    };

    public OpenWalletAgreementDataModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public OpenWalletAgreementDataModel(Parcel in) {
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
