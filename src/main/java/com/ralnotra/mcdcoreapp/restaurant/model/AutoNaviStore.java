/*
 * Holds one store record parsed by Gson from JSON, with each field bound to its JSON key through
 * @SerializedName. Apart from distance, the values are exposed only through getters, so the object
 * is effectively read-only after parsing. Service flags, coordinates and timestamps are all kept
 * as raw strings exactly as received, so callers must interpret their text themselves. Distance is
 * the one field a caller can set after parsing.
 */
package com.ralnotra.mcdcoreapp.restaurant.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

/**
 * Extends AppModel, so it can be passed wherever the SDK expects an app model.
 */
public class AutoNaviStore extends AppModel {

    private double distance;
    @SerializedName("_id")
    private String id;
    @SerializedName("_location")
    private String location;
    @SerializedName("_name")
    private String name;
    @SerializedName("_address")
    private String address;
    /**
     * Feature flags such as this one are Strings rather than booleans, so a missing key gives
     * null, not false, and callers compare the text.
     */
    @SerializedName("HasPlayland")
    private String hasPlayland;
    @SerializedName("HasMobileOrdering")
    private String hasMobileOrdering;
    @SerializedName("IsDriveThrough")
    private String isDriveThrough;
    @SerializedName("HasMDS")
    private String hasMDS;
    /**
     * Address, store name and city come in separate _CN and _EN variants; pick the field that
     * matches the display language.
     */
    @SerializedName("StoreAddress_CN")
    private String storeAddress_CN;
    @SerializedName("PhoneNumber")
    private String phoneNumber;
    @SerializedName("StoreName_EN")
    private String storeName_EN;
    @SerializedName("StoreName_CN")
    private String storeName_CN;
    @SerializedName("ZipCode")
    private String zipCode;
    @SerializedName("HasWifi")
    private String hasWifi;
    @SerializedName("StoreAddress_EN")
    private String storeAddress_EN;
    @SerializedName("IsOpen")
    private String isOpen;
    @SerializedName("HasKIOSK")
    private String hasKIOSK;
    @SerializedName("StoreCode")
    private String storeCode;
    @SerializedName("CityName_EN")
    private String cityName_EN;
    @SerializedName("HasMcCafe")
    private String hasMcCafe;
    /**
     * Coordinates arrive as two strings, LocationX and LocationY, and must be parsed before any
     * distance or map use.
     */
    @SerializedName("LocationX")
    private String locationX;
    @SerializedName("CityName_CN")
    private String cityName_CN;
    @SerializedName("LocationY")
    private String locationY;
    @SerializedName("Is24")
    private String is24;
    @SerializedName("HasMobileOffers")
    private String hasMobileOffers;
    @SerializedName("_createtime")
    private String createtime;
    @SerializedName("_updatetime")
    private String updatetime;
    @SerializedName("_province")
    private String province;
    @SerializedName("_city")
    private String city;
    @SerializedName("_district")
    private String district;
    /**
     * Parsed from the "_image" JSON array; it stays null when the key is absent.
     */
    @SerializedName("_image")
    private String[] image;

    public double getDistance() {
        return distance;
    }

    /**
     * The only setter, so distance can be filled in after parsing.
     */
    public void setDistance(final double distance) {
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getHasPlayland() {
        return hasPlayland;
    }

    public String getHasMobileOrdering() {
        return hasMobileOrdering;
    }

    public String getIsDriveThrough() {
        return isDriveThrough;
    }

    public String getHasMDS() {
        return hasMDS;
    }

    public String getStoreAddress_CN() {
        return storeAddress_CN;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStoreName_EN() {
        return storeName_EN;
    }

    public String getStoreName_CN() {
        return storeName_CN;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getHasWifi() {
        return hasWifi;
    }

    public String getStoreAddress_EN() {
        return storeAddress_EN;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public String getHasKIOSK() {
        return hasKIOSK;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getCityName_EN() {
        return cityName_EN;
    }

    public String getHasMcCafe() {
        return hasMcCafe;
    }

    public String getLocationX() {
        return locationX;
    }

    public String getCityName_CN() {
        return cityName_CN;
    }

    public String getLocationY() {
        return locationY;
    }

    public String getIs24() {
        return is24;
    }

    public String getHasMobileOffers() {
        return hasMobileOffers;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Returns the stored array itself, so writes into it by a caller change this model.
     */
    public String[] getImage() {
        return image;
    }

}
