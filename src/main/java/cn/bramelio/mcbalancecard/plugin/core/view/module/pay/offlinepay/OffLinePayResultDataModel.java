/*
 * Holds the outcome of an offline payment for the offline result screen: whether it succeeded,
 * plus the merchant, order number, amount and message. It flattens these to a Parcel after the
 * base model's fields.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class OffLinePayResultDataModel extends MhtDataModel {
    public boolean success;
    public String orderNo;
    public String amount;
    public String message;
    /**
     * Parcelled with the rest, but has no getter in this class.
     */
    public String merchantName;

    public OffLinePayResultDataModel(boolean success,String merchantName, String orderNo, String amount, String message) {
        this.success = success;
        this.merchantName = merchantName;
        this.orderNo = orderNo;
        this.amount = amount;
        this.message = message;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // success goes as a single byte, then merchantName, orderNo, amount and message. The
        // Parcel constructor reads the same sequence after super(in); reordering only one side
        // would shift the strings into the wrong fields.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.merchantName);
        dest.writeString(this.orderNo);
        dest.writeString(this.amount);
        dest.writeString(this.message);
    }

    /**
     * Leaves success false and every string null.
     */
    public OffLinePayResultDataModel() {
    }

    public OffLinePayResultDataModel(Parcel in) {
        super(in);
        // Any non-zero byte becomes true.
        this.success = in.readByte() != 0;
        this.merchantName = in.readString();
        this.orderNo = in.readString();
        this.amount = in.readString();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<OffLinePayResultDataModel> CREATOR = new Parcelable.Creator<OffLinePayResultDataModel>() {
        @Override
        public OffLinePayResultDataModel createFromParcel(Parcel source) {
            return new OffLinePayResultDataModel(source);
        }

        @Override
        public OffLinePayResultDataModel[] newArray(int size) {
            return new OffLinePayResultDataModel[size];
        }
    };
}
