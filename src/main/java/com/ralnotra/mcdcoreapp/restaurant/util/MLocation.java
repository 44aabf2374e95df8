/*
 * A platform Location that takes its coordinates from the constructor and also carries a city and
 * an address. The provider name is always "mcd", and both strings are stored as given, null
 * included.
 */
package com.ralnotra.mcdcoreapp.restaurant.util;

import android.location.Location;

/**
 * A place the device was found at: the platform location (its coordinates) with the city and
 * address the geocoder gave.
 */
public class MLocation extends Location {

    private final String city;
    private final String address;

    public MLocation(double latitude, double longitude, String city, String address) {
        super("mcd");
        setLatitude(latitude);
        setLongitude(longitude);
        this.city = city;
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
