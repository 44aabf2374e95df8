/*
 * Parcelable data model that carries an order number and an amount, both as strings, on top of the
 * state MhtDataModel already parcels. The setters return the instance so calls can be chained.
 * CREATOR rebuilds objects through the Parcel constructor, which must read fields in exactly the
 * order writeToParcel writes them.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.onlinepay;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class ConfirmPayDataModel extends MhtDataModel {

    public String orderNo;
    public String amount;

    public ConfirmPayDataModel() {
    }

    public static final Parcelable.Creator<ConfirmPayDataModel> CREATOR = new Parcelable.Creator<ConfirmPayDataModel>() {
        @Override
        public ConfirmPayDataModel createFromParcel(Parcel in) {
            return new ConfirmPayDataModel(in);
        }

        @Override
        public ConfirmPayDataModel[] newArray(int size) {
            return new ConfirmPayDataModel[size];
        }
    };

    public ConfirmPayDataModel setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public ConfirmPayDataModel setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor calls super(in) before reading its own two strings, so the
        // superclass part must be written first here as well; swapping the order would misalign
        // every later read.
        super.writeToParcel(parcel, i);
        parcel.writeString(this.orderNo);
        parcel.writeString(this.amount);
    }

    public ConfirmPayDataModel(Parcel in) {
        super(in);
        this.orderNo = in.readString();
        this.amount = in.readString();
    }
}
