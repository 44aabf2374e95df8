/*
 * Parcelable model that holds the single amount string the recharge amount screen starts from,
 * layered over MhtDataModel's own parceled state. writeToParcel and the Parcel constructor keep
 * the same order, superclass part first and then amount, and CREATOR rebuilds instances through
 * that constructor.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class RechargeAmtSelectDataModel extends MhtDataModel {

    public String amount;

    public static final Parcelable.Creator<RechargeAmtSelectDataModel> CREATOR = new Parcelable.Creator<RechargeAmtSelectDataModel>() {
        @Override
        public RechargeAmtSelectDataModel createFromParcel(Parcel source) {
            return new RechargeAmtSelectDataModel(source);
        }

        @Override
        public RechargeAmtSelectDataModel[] newArray(int size) {
            return new RechargeAmtSelectDataModel[size];
        }
    };

    /**
     * The amount is stored as given; the fragment parses it later and treats empty or non-numeric
     * text as zero.
     */
    public RechargeAmtSelectDataModel(String amount) {
        this.amount = amount;
    }

    public RechargeAmtSelectDataModel() {
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.amount);
    }

    public RechargeAmtSelectDataModel(Parcel in) {
        super(in);
        this.amount = in.readString();
    }
}
