/*
 * Gson-mapped time window that can also be passed in Intents and Bundles as a Parcelable. Reading
 * from and writing to a Parcel both hand DateConditions.class to the AppModel field helpers, so
 * the two directions stay in step as long as both name the same class.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

/**
 * A time window of a promotion or offer ("HH:mm" or a date, from and to).
 */
public class DateConditions extends AppModel implements Parcelable {

    @SerializedName("from")
    private String mFrom;
    @SerializedName("to")
    private String mTo;

    public DateConditions() {
    }

    protected DateConditions(Parcel in) {
        readFields(in, DateConditions.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, DateConditions.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object from a Parcel through this CREATOR, which calls the protected
     * Parcel constructor.
     */
    public static final Creator<DateConditions> CREATOR = new Creator<DateConditions>() {
        @Override
        public DateConditions createFromParcel(Parcel source) {
            return new DateConditions(source);
        }

        @Override
        public DateConditions[] newArray(int size) {
            return new DateConditions[size];
        }
    };

    public String getFrom() {
        return mFrom;
    }

    public String getTo() {
        return mTo;
    }
}
