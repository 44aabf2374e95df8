/*
 * Carries the amount, order number, tips text and payee name that the password dialog shows and
 * forwards. It flattens them to a Parcel after the base model's own fields, so the dialog can
 * receive the model through its fragment arguments.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class PayPwdInputDataModel extends MhtDataModel {
    public String amount;
    public String orderNo;
    public String tips;
    public String payeeName;

    /**
     * Keeps amount, order number, payee name and tips. The dialog's balance view later passes
     * amount to Long.parseLong, so a non-numeric amount only skips the shortfall text there.
     */
    public PayPwdInputDataModel(String amount, String orderNo, String payeeName, String payeeAccount,
                                String tips) {
        this.amount = amount;
        this.tips = tips;
        this.orderNo = orderNo;
        this.payeeName = payeeName;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getTips() {
        return tips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first, then amount, tips, orderNo and payeeName. The Parcel
     * constructor must read in exactly this order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.amount);
        dest.writeString(this.tips);
        dest.writeString(this.orderNo);
        dest.writeString(this.payeeName);
    }

    /**
     * Mirrors writeToParcel: super(in) consumes the base fields before the four strings are read
     * back in the same order.
     */
    public PayPwdInputDataModel(Parcel in) {
        super(in);
        this.amount = in.readString();
        this.tips = in.readString();
        this.orderNo = in.readString();
        this.payeeName = in.readString();
    }

    public static final Parcelable.Creator<PayPwdInputDataModel> CREATOR = new Parcelable.Creator<PayPwdInputDataModel>() {
        @Override
        public PayPwdInputDataModel createFromParcel(Parcel source) {
            return new PayPwdInputDataModel(source);
        }

        @Override
        public PayPwdInputDataModel[] newArray(int size) {
            return new PayPwdInputDataModel[size];
        }
    };
}
