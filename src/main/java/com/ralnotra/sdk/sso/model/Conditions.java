/*
 * Groups an offer's date, day-of-week, pod, product-set and sale-amount conditions, which Gson
 * fills from their JSON keys or the Parcel constructor rebuilds. DateConditions travels as a
 * nested Parcelable and the day and pod entries as plain string array and list. The product-set
 * and sale-amount lists are written as generic value lists and read back with their element
 * classes' loaders. The constructor must read the five entries in the same order that
 * writeToParcel writes them.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.util.List;

public class Conditions extends AppModel implements Parcelable {

    @SerializedName("DateConditions")
    private DateConditions dateConditions;
    @SerializedName("DayOfWeekConditions")
    private String[] dayOfWeekConditions;
    @SerializedName("PodConditions")
    private List<String> podConditions;
    @SerializedName("ProductSetConditions")
    private List<ProductSetConditions> productSetConditions;
    @SerializedName("SaleAmountConditions")
    private List<SaleAmountConditions> saleAmountConditions;

    public DateConditions getDateConditions() {
        return dateConditions;
    }

    public String[] getDayOfWeekConditions() {
        return dayOfWeekConditions;
    }

    public List<String> getPodConditions() {
        return podConditions;
    }

    public List<ProductSetConditions> getProductSetConditions() {
        return productSetConditions;
    }

    public List<SaleAmountConditions> getSaleAmountConditions() {
        return saleAmountConditions;
    }

    public Conditions(Parcel parcel) {
        // Gives back the DateConditions written at the matching step of writeToParcel, or null if
        // null was written there.
        dateConditions = parcel.readParcelable(DateConditions.class.getClassLoader());
        dayOfWeekConditions = parcel.createStringArray();
        podConditions = parcel.createStringArrayList();
        // readArrayList returns an untyped ArrayList built from what writeList recorded, so the
        // element type is not checked here. The class loader is what lets it rebuild
        // ProductSetConditions entries.
        productSetConditions = parcel.readArrayList(ProductSetConditions.class.getClassLoader());
        saleAmountConditions = parcel.readArrayList(SaleAmountConditions.class.getClassLoader());
    }

    public static final Parcelable.Creator<Conditions> CREATOR = new Parcelable.Creator<Conditions>() {
        public Conditions createFromParcel(Parcel in) {
            return new Conditions(in);
        }

        public Conditions[] newArray(int size) {
            return new Conditions[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pcl, int flags) {
        pcl.writeParcelable(dateConditions, 0);
        pcl.writeStringArray(dayOfWeekConditions);
        pcl.writeStringList(podConditions);
        pcl.writeList(productSetConditions);
        pcl.writeList(saleAmountConditions);
    }
}
