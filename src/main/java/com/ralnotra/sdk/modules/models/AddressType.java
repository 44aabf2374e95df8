package com.ralnotra.sdk.modules.models;

/**
 * The kind of a customer's address.
 */
public enum AddressType {
    UNUSED, Home1
}
