/*
 * Holds an order number and QR code URL for the QR payment screen. It parcels them after the base
 * model's fields, in the order the Parcel constructor reads them back.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class OffLineQrPayDataModel extends MhtDataModel {
    public String orderNo;
    public String qrCodeUrl;

    /**
     * Either value may be null; Parcel's writeString and readString carry null through.
     */
    public OffLineQrPayDataModel(String orderNo, String qrCodeUrl) {
        this.orderNo = orderNo;
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then orderNo, then qrCodeUrl.
        super.writeToParcel(dest, flags);
        dest.writeString(this.orderNo);
        dest.writeString(this.qrCodeUrl);
    }

    public OffLineQrPayDataModel(Parcel in) {
        // super(in) must run first to consume the base fields; the two strings then follow in
        // write order.
        super(in);
        this.orderNo = in.readString();
        this.qrCodeUrl = in.readString();
    }

    public static final Parcelable.Creator<OffLineQrPayDataModel> CREATOR = new Parcelable.Creator<OffLineQrPayDataModel>() {
        @Override
        public OffLineQrPayDataModel createFromParcel(Parcel source) {
            return new OffLineQrPayDataModel(source);
        }

        @Override
        public OffLineQrPayDataModel[] newArray(int size) {
            return new OffLineQrPayDataModel[size];
        }
    };
}
