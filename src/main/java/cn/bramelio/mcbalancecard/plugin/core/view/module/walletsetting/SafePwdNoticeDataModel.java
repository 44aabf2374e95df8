/*
 * A Parcelable model that adds nothing to BaseModel. It writes no fields and reads none back, so
 * CREATOR only needs to build a fresh instance.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.BaseModel;

public class SafePwdNoticeDataModel extends BaseModel {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public SafePwdNoticeDataModel() {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing. It does not call a parent
     * Parcel constructor.
     */
    public SafePwdNoticeDataModel(Parcel in)
    {
    }

    public static final Parcelable.Creator<SafePwdNoticeDataModel> CREATOR = new Parcelable.Creator<SafePwdNoticeDataModel>() {
        @Override
        public SafePwdNoticeDataModel createFromParcel(Parcel source) {
            return new SafePwdNoticeDataModel(source);
        }

        @Override
        public SafePwdNoticeDataModel[] newArray(int size) {
            return new SafePwdNoticeDataModel[size];
        }
    };
}
