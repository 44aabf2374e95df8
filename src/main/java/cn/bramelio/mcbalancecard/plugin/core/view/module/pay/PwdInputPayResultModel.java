/*
 * A result record the password dialog hands to its listener. Chained setters build it in one
 * expression, and it parcels its own fields after the base model's.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.BaseModel;

public class PwdInputPayResultModel extends BaseModel {
    /**
     * Defaults to false, so a model built without setSuccess reads as a failure.
     */
    public boolean success;
    public String respCode;
    public String message;
    /**
     * Has no setter and is only filled by the Parcel constructor, so results built by the dialog
     * leave it null.
     */
    public String channel;

    public PwdInputPayResultModel() {
    }

    public PwdInputPayResultModel setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public PwdInputPayResultModel setRespCode(String respCode) {
        this.respCode = respCode;
        return this;
    }

    public PwdInputPayResultModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean travels as one byte, 1 or 0, and the read side treats any non-zero byte as
        // true. The order here (success, respCode, channel, message) must match the Parcel
        // constructor, not the field declarations.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.respCode);
        dest.writeString(this.channel);
        dest.writeString(this.message);
    }

    public PwdInputPayResultModel(Parcel in) {
        // super(in) must consume the base fields before this class's own values are read.
        super(in);
        this.success = in.readByte() != 0;
        this.respCode = in.readString();
        this.channel = in.readString();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<PwdInputPayResultModel> CREATOR = new Parcelable.Creator<PwdInputPayResultModel>() {
        @Override
        public PwdInputPayResultModel createFromParcel(Parcel source) {
            return new PwdInputPayResultModel(source);
        }

        @Override
        public PwdInputPayResultModel[] newArray(int size) {
            return new PwdInputPayResultModel[size];
        }
    };
}
