/*
 * Parcelable parameters that add a URL to the MhtDataModel fields. The URL is written after the
 * parent's fields and read back in that order.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class PdfShowEntryParams extends MhtDataModel {
    public  String url;

    /**
     * url stays null until it is assigned; writeString and readString carry a null through the
     * parcel.
     */
    public PdfShowEntryParams() {
    }

    public static final Parcelable.Creator<PdfShowEntryParams> CREATOR = new Parcelable.Creator<PdfShowEntryParams>() {
        public PdfShowEntryParams createFromParcel(Parcel source) {
            return new PdfShowEntryParams(source);
        }

        public PdfShowEntryParams[] newArray(int size) {
            return new PdfShowEntryParams[size];
        }
    };



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay after super.writeToParcel to match the read order in the Parcel
        // constructor.
        dest.writeString(this.url);
    }

    public PdfShowEntryParams(Parcel in) {
        super(in);
        this.url = in.readString();
    }
}
