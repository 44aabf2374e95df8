/*
 * Carries the secret-free payment flag through a Parcel, on top of the state MhtDataModel already
 * writes.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class WalletSettingHomeDataModel extends MhtDataModel {

    public boolean secretFreeEnabled;

    public WalletSettingHomeDataModel(boolean secretFreeEnabled) {
        this.secretFreeEnabled = secretFreeEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is written as one byte after the parent's fields. The Parcel constructor must
        // read in the same order: super(in) first, then the byte.
        dest.writeByte(this.secretFreeEnabled ? (byte) 1 : (byte) 0);
    }

    public WalletSettingHomeDataModel(Parcel in) {
        super(in);
        // Any nonzero byte reads as true, so 1 restores true and 0 restores false.
        this.secretFreeEnabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WalletSettingHomeDataModel> CREATOR = new Parcelable.Creator<WalletSettingHomeDataModel>() {
        @Override
        public WalletSettingHomeDataModel createFromParcel(Parcel source) {
            return new WalletSettingHomeDataModel(source);
        }

        @Override
        public WalletSettingHomeDataModel[] newArray(int size) {
            return new WalletSettingHomeDataModel[size];
        }
    };
}
