/*
 * Parcelable entry parameters that add a page URL to the MhtDataModel fields; BaseWebShowFragment
 * uses this type as its data model. The URL is written after the parent's fields and read back in
 * the same order.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class BaseWebShowEntryParams extends MhtDataModel {
    public  String url;

    public BaseWebShowEntryParams(String url) {
        this.url = url;
    }

    /**
     * Android rebuilds the object through this static CREATOR when unparcelling it, using the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<BaseWebShowEntryParams> CREATOR = new Parcelable.Creator<BaseWebShowEntryParams>() {
        public BaseWebShowEntryParams createFromParcel(Parcel source) {
            return new BaseWebShowEntryParams(source);
        }

        public BaseWebShowEntryParams[] newArray(int size) {
            return new BaseWebShowEntryParams[size];
        }
    };

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, and the Parcel constructor reads them first, so the two
        // orders must stay the same.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
    }

    public BaseWebShowEntryParams(Parcel in) {
        super(in);
        this.url = in.readString();
    }
}
