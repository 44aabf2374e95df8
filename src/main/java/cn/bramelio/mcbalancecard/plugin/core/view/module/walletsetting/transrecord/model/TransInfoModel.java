/*
 * Holds one transaction row. parseJson fills it from a record's JSON, and the Parcelable members
 * carry all fifteen fields between components. Missing JSON keys become empty strings or zeros
 * rather than nulls. writeToParcel and the Parcel constructor must use the same field order and
 * types, or later fields receive wrong values.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;

/**
 * One wallet transaction of the record list. Amounts are in fen; the int fields hold the codes of
 * the record enums (business type, pay channel, status, card type; sign 1 income, 2 expense).
 */
public class TransInfoModel implements Parcelable {

    private String orderId;
    private String serialNumber;
    private String transTime;
    private String transFlagText;
    private String mchName;
    private String refundGo;
    private String refundReason;
    /**
     * Held in fen, so 1234 means 12.34 in the main unit.
     */
    private long amount;
    private int businessType;
    private int transType;
    private int payType;
    private int status;
    private int cardType;
    private int incomeExpenditure;
    private int amountSign;

    /**
     * Leaves every field null or zero until parseJson runs.
     */
    public TransInfoModel() {
    }

    /**
     * Each key falls back to its default when absent, so a record without amount reads as 0 and
     * one without mchName reads as an empty string.
     */
    public void parseJson(JSONObject json) {
        orderId = JSONUtils.getString(json, "orderId", "");
        serialNumber = JSONUtils.getString(json, "serialNumber", "");
        transTime = JSONUtils.getString(json, "transTime", "");
        transFlagText = JSONUtils.getString(json, "transFlagText", "");
        mchName = JSONUtils.getString(json, "mchName", "");
        refundGo = JSONUtils.getString(json, "refundGo", "");
        refundReason = JSONUtils.getString(json, "refundReason", "");
        // Read as a long rather than an int, so amounts past int's limit of 2147483647 fen are
        // kept.
        amount = JSONUtils.getLong(json, "amount", 0L);
        businessType = JSONUtils.getInt(json, "businessType", 0);
        transType = JSONUtils.getInt(json, "transType", 0);
        payType = JSONUtils.getInt(json, "payType", 0);
        status = JSONUtils.getInt(json, "status", 0);
        cardType = JSONUtils.getInt(json, "cardType", 0);
        incomeExpenditure = JSONUtils.getInt(json, "incomeExpenditure", 0);
        amountSign = JSONUtils.getInt(json, "amountSign", 0);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransFlagText() {
        return transFlagText;
    }

    public String getMchName() {
        return mchName;
    }

    public String getRefundGo() {
        return refundGo;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public long getAmount() {
        return amount;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getTransType() {
        return transType;
    }

    public int getPayType() {
        return payType;
    }

    public int getStatus() {
        return status;
    }

    public int getCardType() {
        return cardType;
    }

    public int getIncomeExpenditure() {
        return incomeExpenditure;
    }

    public int getAmountSign() {
        return amountSign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings come first in field order, then the long amount, then the seven ints; the Parcel
        // constructor reads in exactly this order.
        dest.writeString(orderId);
        dest.writeString(serialNumber);
        dest.writeString(transTime);
        dest.writeString(transFlagText);
        dest.writeString(mchName);
        dest.writeString(refundGo);
        dest.writeString(refundReason);
        // A string here can be null only if parseJson never ran, and Parcel writes and reads a
        // null string as null.
        dest.writeLong(amount);
        dest.writeInt(businessType);
        dest.writeInt(transType);
        dest.writeInt(payType);
        dest.writeInt(status);
        dest.writeInt(cardType);
        dest.writeInt(incomeExpenditure);
        dest.writeInt(amountSign);
    }

    /**
     * Mirrors writeToParcel field for field; reading an int where a long was written would shift
     * every later field.
     */
    protected TransInfoModel(Parcel in) {
        orderId = in.readString();
        serialNumber = in.readString();
        transTime = in.readString();
        transFlagText = in.readString();
        mchName = in.readString();
        refundGo = in.readString();
        refundReason = in.readString();
        amount = in.readLong();
        businessType = in.readInt();
        transType = in.readInt();
        payType = in.readInt();
        status = in.readInt();
        cardType = in.readInt();
        incomeExpenditure = in.readInt();
        amountSign = in.readInt();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<TransInfoModel> CREATOR = new Creator<TransInfoModel>() {
        @Override
        public TransInfoModel createFromParcel(Parcel source) {
            return new TransInfoModel(source);
        }

        @Override
        public TransInfoModel[] newArray(int size) {
            return new TransInfoModel[size];
        }
    };
}
