/*
 * Carries a found place's address, type, latitude and longitude, which can all be set in code, and
 * extraId. extraId has no setter, so it is only ever filled when the bean is read from a search
 * answer.
 */
package com.raldavel.mcdonalds_library.Bean;

/**
 * A place found by the place search or around a point (POISearchUtil); extraId is the store that
 * serves it.
 */
public class SearchPlaceInfoBean {
    private String address;
    private int type;
    private double latitude;
    private double longitude;
    private String extraId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getExtraId() {
        return extraId;
    }
}
