package com.ralnotra.mcdcoreapp.restaurant.util;

import java.io.Serializable;

/**
 * A place the device was found at: its coordinates with the city and address the geocoder gave.
 */
public class MLocation implements Serializable {

    private double latitude;
    private double longitude;
    private String city;
    private String address;

    public MLocation() {
    }

    public MLocation(double latitude, double longitude, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
