/*
 * Holds one transaction record, whether an invoice PDF exists for it and the PDF's path, and moves
 * these across a Parcel for the detail screen. writeToParcel and the Parcel constructor share one
 * fixed field order.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.TransInfoModel;

public class TransInfoDataModel extends MhtDataModel {

    public TransInfoModel transInfo;
    public boolean pdfAvailable;
    public String pdfPath;

    public TransInfoDataModel() {
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public TransInfoModel getTransInfo() {
        return transInfo;
    }

    public boolean getPdfAvailable() {
        return this.pdfAvailable;
    }

    /**
     * Returns this so the record can be set in a chained expression while the model is built; the
     * two PDF setters return nothing.
     */
    public TransInfoDataModel setTransInfo(TransInfoModel transInfo) {
        this.transInfo = transInfo;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order is record, then availability byte, then path. The constructor below must read
        // in exactly this order, or every later field is misread.
        dest.writeParcelable(this.transInfo, flags);
        dest.writeByte(this.pdfAvailable ? (byte) 1 : (byte) 0);
        dest.writeString(this.pdfPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TransInfoDataModel> CREATOR = new Parcelable.Creator<TransInfoDataModel>() {

        public TransInfoDataModel createFromParcel(Parcel source) {
            return new TransInfoDataModel(source);
        }

        public TransInfoDataModel[] newArray(int size) {
            return new TransInfoDataModel[size];
        }
    };

    public TransInfoDataModel(Parcel in) {
        super(in);
        // The record's own class loader is passed so its Parcelable creator can be found when
        // unparceling.
        this.transInfo = in.readParcelable(TransInfoModel.class.getClassLoader());
        this.pdfAvailable = in.readByte() != 0;
        this.pdfPath = in.readString();
    }

    public void setPdfAvailable(boolean pdfAvailable) {
        this.pdfAvailable = pdfAvailable;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }
}
