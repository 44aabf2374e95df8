/*
 * Describes one personalised or recent menu entry: a main PLU, its daypart, child PLUs, the
 * resolved main and child products, a sort number and a tag. Gson fills it from JSON, setters let
 * code build it by hand, and it travels as a Parcelable. The child PLUs are kept in two forms, a
 * comma-joined string and an array. Each of the two child-PLU setters also refreshes the other
 * form, while direct Gson or Parcel loading sets both forms independently.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.Product;

import java.util.ArrayList;
import java.util.List;

public class CustomerPersonalizedAndRecentItem extends AppModel implements Parcelable {

    @SerializedName("mainPLU")
    private String mainPLU;

    public String getMainPLU() {
        return mainPLU;
    }

    public String getDaypartType() {
        return daypartType;
    }

    public int getSortingNumber() {
        return sortingNumber;
    }

    public String getChildPLUListString() {
        return childPLUListString;
    }

    public String[] getChildPLUList() {
        return childPLUList;
    }

    public Product getProduct() {
        return product;
    }

    public List<Product> getChildProducts() {
        return childProducts;
    }

    @SerializedName("daypartType")
    private String daypartType;

    @SerializedName("childPLUListString")
    private String childPLUListString;

    @SerializedName("childPLUList")
    private String[] childPLUList;

    @SerializedName("product")
    private Product product;

    @SerializedName("childProducts")
    private List<Product> childProducts;

    @SerializedName("sortingNumber")
    private int sortingNumber;

    @SerializedName("tag")
    private String tag;


    public void setMainPLU(String mainPLU) {
        this.mainPLU = mainPLU;
    }

    public void setDaypartType(String daypartType) {
        this.daypartType = daypartType;
    }
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Also splits the string on commas into childPLUList, so "1,2" gives ["1","2"]. Java's split
     * drops trailing empty pieces, so "1,2," also gives two entries. A null or empty string leaves
     * the old array in place.
     */
    public void setChildPLUListString(String childPLUListString) {
        this.childPLUListString = childPLUListString;
        if(!TextUtils.isEmpty(childPLUListString)){
            this.childPLUList = childPLUListString.split(",");
        }
    }

    public void setSortingNumber(int sortingNumber) {
        this.sortingNumber = sortingNumber;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setChildProducts(List<Product> childProducts) {
        this.childProducts = childProducts;
    }

    /**
     * Also joins the array with commas into childPLUListString, so ["1","2"] gives "1,2". A null
     * or empty array leaves the old string in place.
     */
    public void setChildPLUList(String[] childPLUList) {
        this.childPLUList = childPLUList;
        if(childPLUList!=null && childPLUList.length>0){
            this.childPLUListString = android.text.TextUtils.join(",", childPLUList);
        }
    }

    /**
     * Lets an item be built through the setters instead of from JSON or a Parcel.
     */
    public CustomerPersonalizedAndRecentItem(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: mainPLU, daypartType,
     * childPLUListString, childPLUList, product, childProducts, sortingNumber, tag.
     */
    public CustomerPersonalizedAndRecentItem(Parcel parcel) {
        mainPLU = parcel.readString();
        daypartType = parcel.readString();
        childPLUListString = parcel.readString();
        childPLUList = parcel.createStringArray();
        // readValue returns whatever writeValue recorded along with its type tag. The cast relies
        // on that value having been a Product or null.
        product = (Product)parcel.readValue(Product.class.getClassLoader());
        // The list is created empty before readList fills it, so childProducts is non-null after
        // unparceling even when a null list was written.
        childProducts = new ArrayList<>();
        parcel.readList(childProducts, Product.class.getClassLoader());
        sortingNumber = parcel.readInt();
        tag = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel pcl, int flags) {
        pcl.writeString(mainPLU);
        pcl.writeString(daypartType);
        pcl.writeString(childPLUListString);
        pcl.writeStringArray(childPLUList);
        pcl.writeValue(product);
        pcl.writeList(childProducts);
        pcl.writeInt(sortingNumber);
        pcl.writeString(tag);
    }

    public static final Parcelable.Creator<CustomerPersonalizedAndRecentItem> CREATOR = new Parcelable.Creator<CustomerPersonalizedAndRecentItem>() {
        public CustomerPersonalizedAndRecentItem createFromParcel(Parcel in) {
            return new CustomerPersonalizedAndRecentItem(in);
        }

        public CustomerPersonalizedAndRecentItem[] newArray(int size) {
            return new CustomerPersonalizedAndRecentItem[size];
        }
    };

}
