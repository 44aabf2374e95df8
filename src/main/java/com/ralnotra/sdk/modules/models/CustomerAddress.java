/*
 * Holds a customer address as typed parts plus flags, passed between Android components as a
 * Parcelable through the shared readFields and writeFields helpers. getAddressElementValue finds a
 * part by type and returns the text of its first value. getElementLabel turns a part's type into a
 * display label from the app's string resources.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import com.ralnotra.sdk.modules.AppModel;
import java.util.ArrayList;
import java.util.List;

/**
 * An address of the customer (for delivery): its parts, type and preferences.
 */
public class CustomerAddress extends AppModel implements Parcelable {

    private Integer mAddressId;
    private AddressType mAddressType;
    /**
     * Starts empty so a new address can be searched without a null check.
     */
    private List<AddressElement> mAddressElements = new ArrayList<AddressElement>();
    private boolean mDefaultAddress;
    private boolean mAllowPromotionsToAddress;
    /**
     * A plain int; an unset preference reads as 0.
     */
    private int mCustomerAddressPreference;
    private String mPhone;

    /**
     * The label of the address part (the string "address_element_&lt;type&gt;" when the app has
     * one, else the type's name).
     */
    public static String getElementLabel(AddressElement element, FragmentActivity activity) {
        // A part without a type gives an empty name, so the lookup asks for "address_element_" and
        // the label is that string or else empty.
        String type = element.getAddressElementType() == null ? "" : element.getAddressElementType().name();
        // Locale.US keeps the lower-casing the same on every device; HouseNumber looks up
        // address_element_housenumber. getIdentifier returns 0 when the app has no such string.
        int id = activity.getResources().getIdentifier("address_element_" + type.toLowerCase(java.util.Locale.US), "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : type;
    }

    public CustomerAddress() {
    }

    protected CustomerAddress(Parcel in) {
        // Reads with the same class key that writeToParcel writes with, so the field order
        // matches.
        readFields(in, CustomerAddress.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, CustomerAddress.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomerAddress> CREATOR = new Creator<CustomerAddress>() {
        @Override
        public CustomerAddress createFromParcel(Parcel source) {
            return new CustomerAddress(source);
        }

        @Override
        public CustomerAddress[] newArray(int size) {
            return new CustomerAddress[size];
        }
    };

    /**
     * The first value of the first element of a type, or null when the address has no such
     * element or it has no value.
     */
    public String getAddressElementValue(AddressElementType type) {
        // Only the first element of the type counts; a later one of the same type is never read,
        // even when the first has no value.
        for (AddressElement element : mAddressElements) {
            if (element != null && element.getAddressElementType() == type) {
                List<AddressAliasValue> values = element.getValue();
                // With values in several writings, the list order decides which alias is returned.
                return values == null || values.isEmpty() || values.get(0) == null ? null : values.get(0).getAlias();
            }
        }
        return null;
    }

    public Integer getAddressId() {
        return mAddressId;
    }

    public void setAddressId(Integer addressId) {
        mAddressId = addressId;
    }

    public AddressType getAddressType() {
        return mAddressType;
    }

    public void setAddressType(AddressType addressType) {
        mAddressType = addressType;
    }

    public List<AddressElement> getAddressElements() {
        return mAddressElements;
    }

    public void setAddressElements(List<AddressElement> addressElements) {
        mAddressElements = addressElements;
    }

    public boolean isDefaultAddress() {
        return mDefaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        mDefaultAddress = defaultAddress;
    }

    public boolean isAllowPromotionsToAddress() {
        return mAllowPromotionsToAddress;
    }

    public void setAllowPromotionsToAddress(boolean allowPromotionsToAddress) {
        mAllowPromotionsToAddress = allowPromotionsToAddress;
    }

    public int getCustomerAddressPreference() {
        return mCustomerAddressPreference;
    }

    public void setCustomerAddressPreference(int customerAddressPreference) {
        mCustomerAddressPreference = customerAddressPreference;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }
}
