/*
 * Describes one promotion: a discount amount as a double, a boolean IsDcPromo flag, and two name
 * strings, mEnName and mZhName. A Parcel has no boolean write here, so the flag is encoded as an
 * int, and the private constructor decodes it while reading the fields back in the order they were
 * written.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;

public class ExtendedDataPromoInfo extends AppModel implements Parcelable {
    /**
     * Stays 0.0 when no discount is set.
     */
    private double mDiscountAmt;

    private boolean mIsDcPromo;

    private String mEnName;

    private String mZhName;

    public ExtendedDataPromoInfo() {

    }

    public void setDiscountAmt(double discountAmt) {
        mDiscountAmt = discountAmt;
    }

    public double getDiscountAmt() {
        return mDiscountAmt;
    }

    public void setIsDcPromo(boolean isDcPromo) {
        mIsDcPromo = isDcPromo;
    }

    public boolean getIsDcPromo() {
        return mIsDcPromo;
    }

    public void setEnName(String enName) {
        mEnName = enName;
    }

    public String getEnName() {
        return mEnName;
    }

    public void setZhName(String zhName) {
        mZhName = zhName;
    }

    public String getZhName() {
        return mZhName;
    }


    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mDiscountAmt);
        // true becomes 1 and false becomes 0.
        dest.writeInt(mIsDcPromo ? 1 : 0);
        // The names follow the double and the flag int, and they must be read in this same
        // position.
        dest.writeString(mEnName);
        dest.writeString(mZhName);
    }

    private ExtendedDataPromoInfo(Parcel parcel) {
        mDiscountAmt = parcel.readDouble();
        // Only exactly 1 gives true, and any other int gives false. For example, a written 1 reads
        // back as true and a written 0 reads back as false.
        mIsDcPromo = parcel.readInt() == 1 ? true : false;
        mEnName = parcel.readString();
        mZhName = parcel.readString();
    }

    /**
     * Each creator method forwards to a helper: readFromParcel builds through the private
     * constructor and createArray allocates the array.
     */
    public static final Creator<ExtendedDataPromoInfo> CREATOR =
            new Creator<ExtendedDataPromoInfo>() {
                public ExtendedDataPromoInfo readFromParcel(Parcel source) {
                    return new ExtendedDataPromoInfo(source);
                }

                @Override
                public ExtendedDataPromoInfo createFromParcel(Parcel source) {
                    return readFromParcel(source);
                }

                @Override
                public ExtendedDataPromoInfo[] newArray(int size) {
                    return createArray(size);
                }

                public ExtendedDataPromoInfo[] createArray(int size) {
                    return new ExtendedDataPromoInfo[size];
                }
            };
}
