package com.ralnotra.mcdcoreapp.restaurant.util;

/**
 * To hold enum of Filter Service Items
 */
public enum RestaurantFilter {

    /**
     * Each constant's text equals its name, so toString returns the same string as name().
     */
    PLAY_LAND("PLAY_LAND"),
    DRIVE_THRU("DRIVE_THRU"),
    WIFI("WIFI"),
    GIFT_CARDS("GIFT_CARDS"),
    MOBILE_OFFERS("MOBILE_OFFERS"),
    /**
     * Separate constant from MOBILE_ORDERING; the two are distinct filter values.
     */
    MOBILE_ORDERS("MOBILE_ORDERS"),
    MOBILE_ORDERING("MOBILE_ORDERING");

    // declaring private variable for getting values
    private String text;

    /**
     * <p> Constructor </p>
     *
     * @param text
     */
    RestaurantFilter(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

}
