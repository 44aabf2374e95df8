/*
 * Parcelable result of a recharge: trade and order numbers, a message, an integer result code and
 * a pay time, on top of MhtDataModel's parceled state. The setters return the instance so a result
 * can be filled in one chained expression; the amount screen sets the message to the chosen amount
 * before passing the model on. writeToParcel and the Parcel constructor must agree field by field.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

public class RechargeResultDataModel extends MhtDataModel {
    public String tradeNo;
    public String resultMsg;
    public String orderNo;
    public int resultCode;
    public String payTime;

    public RechargeResultDataModel() {
    }

    public RechargeResultDataModel setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public RechargeResultDataModel setPayTime(String payTime) {
        this.payTime = payTime;
        return this;
    }

    public RechargeResultDataModel setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
        return this;
    }

    public RechargeResultDataModel setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }


    public String getOrderNo() {
        return orderNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public static final Parcelable.Creator<RechargeResultDataModel> CREATOR = new Parcelable.Creator<RechargeResultDataModel>() {
        @Override
        public RechargeResultDataModel createFromParcel(Parcel in) {
            return new RechargeResultDataModel(in);
        }

        @Override
        public RechargeResultDataModel[] newArray(int size) {
            return new RechargeResultDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is superclass state, tradeNo, resultMsg, orderNo, resultCode, payTime, and the
        // Parcel constructor reads in the same sequence. A new field must be added at the same
        // position on both sides.
        super.writeToParcel(parcel, i);
        parcel.writeString(this.tradeNo);
        parcel.writeString(this.resultMsg);
        parcel.writeString(this.orderNo);
        parcel.writeInt(this.resultCode);
        parcel.writeString(this.payTime);
    }

    public RechargeResultDataModel(Parcel in) {
        super(in);
        this.tradeNo = in.readString();
        this.resultMsg = in.readString();
        this.orderNo = in.readString();
        this.resultCode = in.readInt();
        this.payTime = in.readString();
    }

    /**
     * This chains like the other setters; tradeNo has no getter, so readers use the public field.
     */
    public RechargeResultDataModel setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }
}
