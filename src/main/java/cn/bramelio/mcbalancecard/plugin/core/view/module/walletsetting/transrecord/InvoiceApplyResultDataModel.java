/*
 * Carries the outcome of an invoice application, a single success flag on top of the MhtDataModel
 * base fields, so it can travel through a Parcel in a Bundle to the result screen.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class InvoiceApplyResultDataModel extends MhtDataModel {

    public boolean success;

    public InvoiceApplyResultDataModel(boolean success) {
        super();
        this.success = success;
    }

    public boolean getSuccess() {
        return this.success;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is one byte written after the base fields, and the Parcel constructor reads it
        // back in the same order, so 1 becomes true and 0 becomes false.
        dest.writeByte(success ? (byte)1 : (byte)0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InvoiceApplyResultDataModel> CREATOR = new Parcelable.Creator<InvoiceApplyResultDataModel>() {

        public InvoiceApplyResultDataModel createFromParcel(Parcel source) {
            return new InvoiceApplyResultDataModel(source);
        }

        public InvoiceApplyResultDataModel[] newArray(int size) {
            return new InvoiceApplyResultDataModel[size];
        }
    };

    public InvoiceApplyResultDataModel() {
    }

    public InvoiceApplyResultDataModel(Parcel in) {
        super(in);
        this.success = in.readByte() != 0;
    }
}
