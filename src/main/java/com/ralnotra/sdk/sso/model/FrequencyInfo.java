/*
 * Carries how many times an offer can still be used today and in total, read by Gson and passed as
 * a Parcelable. The two counts are written and read as ints in the same order, today's count
 * first.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class FrequencyInfo extends AppModel implements Parcelable {
    @SerializedName("TodayAvaliableTimes")
    private int todayAvaliableTimes;
    @SerializedName("TotalAvaliableTimes")
    private int totalAvaliableTimes;

    public int getTotalAvaliableTimes() {
        return totalAvaliableTimes;
    }

    public int getTodayAvaliableTimes() {
        return todayAvaliableTimes;
    }

    /**
     * Must read todayAvaliableTimes before totalAvaliableTimes, matching writeToParcel, or the two
     * counts swap after a round trip.
     */
    public FrequencyInfo(Parcel parcel){
        todayAvaliableTimes = parcel.readInt();
        totalAvaliableTimes = parcel.readInt();
    }

    public static final Parcelable.Creator<FrequencyInfo> CREATOR = new Parcelable.Creator<FrequencyInfo>() {

        public FrequencyInfo createFromParcel(Parcel in) {
            return new FrequencyInfo(in);
        }

        public FrequencyInfo[] newArray(int size) {
            return new FrequencyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pcl, int flags) {
        pcl.writeInt(todayAvaliableTimes);
        pcl.writeInt(totalAvaliableTimes);

    }
}
