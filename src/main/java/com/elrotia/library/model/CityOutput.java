/*
 * Wraps one CityInfo under the field city, which is null until set.
 */
package com.elrotia.library.model;

public class CityOutput {

    public CityInfo city;
}
