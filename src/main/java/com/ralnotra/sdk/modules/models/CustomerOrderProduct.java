/*
 * Represents a line of a backend order as a tree: each line has a product code and quantity, and
 * may hold component, choice and customization lines of the same type, plus the option selected
 * for a choice. It is Parcelable through readFields and writeFields keyed on this class. The
 * choices list is copied when set; the other lists are stored as given.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import java.util.ArrayList;
import java.util.List;

/**
 * A line of an order kept by the backend (recent orders, favorites): product code and quantity, with its components, choices and customizations.
 */
public class CustomerOrderProduct extends AppModel implements Parcelable {

    private Integer mProductCode;
    /**
     * An Integer, so an unset quantity is null, not 0.
     */
    private Integer mQuantity;
    /**
     * A Boolean, so an unset value is null, unlike the primitive promo and activated flags, which
     * read as false.
     */
    private Boolean mIsLight;
    private boolean mIsPromo;
    private Integer mPromoQuantity;
    private boolean mActived;
    /**
     * A line of the same type, so choices nest: a selection may hold its own components and
     * choices.
     */
    private CustomerOrderProduct mChoiceSelection;
    private List<CustomerOrderProduct> mComponents;
    private ArrayList<CustomerOrderProduct> mChoices;
    private List<CustomerOrderProduct> mCustomizations;

    public CustomerOrderProduct() {
    }

    protected CustomerOrderProduct(Parcel in) {
        // Reads with the same class key that writeToParcel writes with, so the field layout
        // matches.
        readFields(in, CustomerOrderProduct.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, CustomerOrderProduct.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomerOrderProduct> CREATOR = new Creator<CustomerOrderProduct>() {
        @Override
        public CustomerOrderProduct createFromParcel(Parcel source) {
            return new CustomerOrderProduct(source);
        }

        @Override
        public CustomerOrderProduct[] newArray(int size) {
            return new CustomerOrderProduct[size];
        }
    };

    public Integer getProductCode() {
        return mProductCode;
    }

    public void setProductCode(Integer productCode) {
        mProductCode = productCode;
    }

    public Integer getQuantity() {
        return mQuantity;
    }

    public void setQuantity(Integer quantity) {
        mQuantity = quantity;
    }

    public Boolean getIsLight() {
        return mIsLight;
    }

    public void setIsLight(Boolean isLight) {
        mIsLight = isLight;
    }

    public boolean isPromo() {
        return mIsPromo;
    }

    public void setIsPromo(boolean isPromo) {
        mIsPromo = isPromo;
    }

    public Integer getPromoQuantity() {
        return mPromoQuantity;
    }

    public void setPromoQuantity(Integer promoQuantity) {
        mPromoQuantity = promoQuantity;
    }

    public boolean getActived() {
        return mActived;
    }

    public void setActived(boolean actived) {
        mActived = actived;
    }

    public CustomerOrderProduct getChoiceSelection() {
        return mChoiceSelection;
    }

    public void setChoiceSelection(CustomerOrderProduct choiceSelection) {
        mChoiceSelection = choiceSelection;
    }

    public List<CustomerOrderProduct> getComponents() {
        return mComponents;
    }

    public void setComponents(List<CustomerOrderProduct> components) {
        // Stored as given, without a copy, unlike setChoices.
        mComponents = components;
    }

    public ArrayList<CustomerOrderProduct> getChoices() {
        return mChoices;
    }

    public void setChoices(List<CustomerOrderProduct> choices) {
        // Copies into an ArrayList to fit the field's type, so later changes to the caller's list
        // do not show here; null stays null.
        mChoices = choices == null ? null : new ArrayList<>(choices);
    }

    public List<CustomerOrderProduct> getCustomizations() {
        return mCustomizations;
    }

    public void setCustomizations(List<CustomerOrderProduct> customizations) {
        // Stored as given, so the caller's list and this line share it.
        mCustomizations = customizations;
    }
}
