/*
 * Holds the balance of one point type, filled by Gson from snake_case JSON keys and passed between
 * Android components as a Parcelable. The Parcel constructor reads the type string and the three
 * amounts in the same order that writeToParcel writes them, so any change to one has to be made in
 * the other.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class PointAccount extends AppModel implements Parcelable {

    @SerializedName("point_type")
    private String point_type;

    @SerializedName("accumulative_points")
    private double accumulative_points;

    @SerializedName("available_points")
    private double available_points;

    @SerializedName("points_to_expire")
    private double points_to_expire;


    public String getPoint_type() {
        return point_type;
    }

    public void setPoint_type(String point_type) {
        this.point_type = point_type;
    }

    public double getAccumulative_points() {
        return accumulative_points;
    }

    public void setAccumulative_points(double accumulative_points) {
        this.accumulative_points = accumulative_points;
    }

    public double getAvailable_points() {
        return available_points;
    }

    public void setAvailable_points(double available_points) {
        this.available_points = available_points;
    }

    public double getPoints_to_expire() {
        return points_to_expire;
    }

    public void setPoints_to_expire(double points_to_expire) {
        this.points_to_expire = points_to_expire;
    }


    /**
     * Android looks up this static field to rebuild a PointAccount from a Parcel. Both creation
     * paths delegate to the helpers below, which run the Parcel constructor or allocate an empty
     * array.
     */
    public static final Creator<PointAccount> CREATOR = new Creator<PointAccount>() {
        public PointAccount createPointAccount(Parcel in) {
            return new PointAccount(in);
        }

        public PointAccount[] createPointAccountArray(int size) {
            return new PointAccount[size];
        }

        @Override
        public PointAccount createFromParcel(Parcel source) {
            return createPointAccount(source);
        }

        @Override
        public PointAccount[] newArray(int size) {
            return createPointAccountArray(size);
        }

    };

    /**
     * Reads the type first, then the accumulative, available and to-expire amounts as doubles,
     * matching writeToParcel.
     */
    public PointAccount(Parcel in) {
        point_type=in.readString();
        accumulative_points=in.readDouble();
        available_points=in.readDouble();
        points_to_expire=in.readDouble();
    }

    /**
     * default constructor
     */
    public PointAccount() {
        // Used when no Parcel is involved, for example by Gson. Fields start at null and 0.0 until
        // set.
        super();
    }

    @Override
    public int describeContents(){
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor: one string followed by
        // three doubles.
        dest.writeString(point_type);
        dest.writeDouble(accumulative_points);
        dest.writeDouble(available_points);
        dest.writeDouble(points_to_expire);

    }
}
