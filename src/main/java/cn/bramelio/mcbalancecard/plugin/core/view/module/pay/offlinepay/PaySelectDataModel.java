/*
 * Parcelable model with no fields of its own. Writing and reading are both left to BaseModel, so
 * the Parcel constructor and writeToParcel stay in step.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.view.model.BaseModel;

/**
 * 支付方式选择数据Model
 *
 */
public class PaySelectDataModel extends BaseModel {

  /**
   * Android needs this static CREATOR to unparcel the class, and it rebuilds each instance through
   * the Parcel constructor.
   */
  public static final Creator<PaySelectDataModel> CREATOR = new Parcelable.Creator() {
    public PaySelectDataModel createFromParcel(Parcel source) {
      return new PaySelectDataModel(source);
    }

    public PaySelectDataModel[] newArray(int size) {
      return new PaySelectDataModel[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public PaySelectDataModel() {
  }

  public PaySelectDataModel(Parcel in) {
    super(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
