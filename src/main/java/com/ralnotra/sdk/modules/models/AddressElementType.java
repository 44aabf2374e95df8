/*
 * Types of address parts; CustomerAddress builds label resource names from these names
 * lower-cased, so renaming a constant changes which string is looked up.
 */
package com.ralnotra.sdk.modules.models;

/**
 * The parts an address can have.
 */
public enum AddressElementType {
    Street, StreetLonNumber, HouseNumber, Building, Block, Level, Unit, Department, Company, City, PhoneNumber, Latitude,
    Longitude, ExternalAddressTypeID
}
