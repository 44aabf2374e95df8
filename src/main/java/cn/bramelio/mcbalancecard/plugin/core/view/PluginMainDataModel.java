/*
 * Carries the activity-wide state: the inherited flows and params, plus three flags for
 * transaction password set, agreement signed and result pending. routeByWorkFlow reads the first
 * two flags to choose the first screen. The model travels as a Parcelable, with CREATOR rebuilding
 * it through the Parcel constructor.
 */
package cn.bramelio.mcbalancecard.plugin.core.view;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;

/**
 * 运行在Activity上下文的DataModel. 对于Activity来说，处理工作流业务.
 * <p>
 * 一个Activity之下包括多个Fragment，共享Activity的DataModel.
 */
public class PluginMainDataModel extends MhtDataModel {

    public boolean transPwdSet;  //交易密码设置状态
    public boolean agreementSigned; // 协议签署状态
    public boolean resultPending; // 结果等待状态

    public PluginMainDataModel() {
        super();
    }

    public void setAgreementSigned(boolean agreementSigned) {
        this.agreementSigned = agreementSigned;
    }

    public void setResultPending(boolean resultPending) {
        this.resultPending = resultPending;
    }

    public void setTransPwdSet(boolean transPwdSet) {
        this.transPwdSet = transPwdSet;
    }

    public boolean isAgreementSigned() {
        return agreementSigned;
    }

    public boolean isTransPwdSet() {
        return transPwdSet;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These fields are written after the parent's data and in this exact order. The Parcel
        // constructor reads them back in the same order, so the two must change together. Each
        // boolean goes as one byte, 1 for true.
        dest.writeByte(this.transPwdSet ? (byte) 1 : (byte) 0);
        dest.writeByte(this.agreementSigned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.resultPending ? (byte) 1 : (byte) 0);
    }

    public PluginMainDataModel(Parcel in) {
        super(in);
        // Any nonzero byte reads as true.
        this.transPwdSet = in.readByte() != 0;
        this.agreementSigned = in.readByte() != 0;
        this.resultPending = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PluginMainDataModel> CREATOR = new Parcelable.Creator<PluginMainDataModel>() {
        @Override
        public PluginMainDataModel createFromParcel(Parcel source) {
            return new PluginMainDataModel(source);
        }

        @Override
        public PluginMainDataModel[] newArray(int size) {
            return new PluginMainDataModel[size];
        }
    };
}
