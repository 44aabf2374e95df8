/*
 * Holds a store's street address, city, country, state and zip code as plain strings, and lets
 * Android carry them across a Parcel. writeToParcel writes the five strings in a fixed order, and
 * the private Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * setters and getters only store and return the fields, with no checks.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;

public class ExtendedDataStoreAddress extends AppModel implements Parcelable {
    // Private Variables
    private String mStoreAddress;
    private String mCity;
    private String mCountry;
    private String mState;
    private String mZipCode;

    public ExtendedDataStoreAddress() {
    }

    public void setStoreAddress(String paramStoreAddress) {
        this.mStoreAddress = paramStoreAddress;
    }


    public String getStoreAddress() {
        return this.mStoreAddress;
    }


    public void setCity(String paramCity) {
        this.mCity = paramCity;
    }


    public String getCity() {
        return this.mCity;
    }


    public void setCountry(String paramCountry) {
        this.mCountry = paramCountry;
    }


    public String getCountry() {
        return this.mCountry;
    }


    public void setState(String paramState) {
        this.mState = paramState;
    }


    public String getState() {
        return this.mState;
    }


    public void setZipCode(String paramZipCode) {
        this.mZipCode = paramZipCode;
    }


    public String getZipCode() {
        return this.mZipCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay in step with the reads in the Parcel constructor. Every
        // field is a string, so swapping two writes, such as city and country, would swap those
        // values on the receiving side without any error.
        dest.writeString(this.mStoreAddress);
        dest.writeString(this.mCity);
        dest.writeString(this.mCountry);
        dest.writeString(this.mState);
        dest.writeString(this.mZipCode);
    }

    private ExtendedDataStoreAddress(Parcel in) {
        this.mStoreAddress = in.readString();
        this.mCity = in.readString();
        this.mCountry = in.readString();
        this.mState = in.readString();
        this.mZipCode = in.readString();
    }

    /**
     * Android finds this static field to rebuild instances from a Parcel, for example when
     * ExtendedRecentOrderData reads its store address with readParcelable.
     */
    public static final Creator<ExtendedDataStoreAddress> CREATOR = new Creator<ExtendedDataStoreAddress>() {
        @Override
        public ExtendedDataStoreAddress createFromParcel(Parcel source) {
            return new ExtendedDataStoreAddress(source);
        }

        @Override
        public ExtendedDataStoreAddress[] newArray(int size) {
            return new ExtendedDataStoreAddress[size];
        }
    };
}
