/*
 * Entry parameters for the pay option dialog, with no fields of their own. Writing to and reading
 * from a Parcel are both left to BaseModel.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.os.Parcel;

import cn.bramelio.mcbalancecard.plugin.core.view.model.BaseModel;

/**
 * 支付方式选择对话框入口参数
 */
public class PaySelectDialogEntryParams extends BaseModel {

  /**
   * Android needs this static CREATOR to unparcel the class, and it rebuilds each instance through
   * the Parcel constructor.
   */
  public static final Creator<PaySelectDialogEntryParams> CREATOR = new Creator() {
    public PaySelectDialogEntryParams createFromParcel(Parcel source) {
      return new PaySelectDialogEntryParams(source);
    }

    public PaySelectDialogEntryParams[] newArray(int size) {
      return new PaySelectDialogEntryParams[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public PaySelectDialogEntryParams() {
  }

  public PaySelectDialogEntryParams(Parcel in) {
    super(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
