/*
 * Writings an AddressAliasValue can be tagged with; Kanji is the only one.
 */
package com.ralnotra.sdk.modules.models;

/**
 * The writing of an address value.
 */
public enum AddressAliasType {
    Kanji
}
