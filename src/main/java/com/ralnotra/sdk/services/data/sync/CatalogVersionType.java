/*
 * Maps the integer value sent for a versioned catalog part to its constant and back; fromValue
 * walks values() in declaration order.
 */
package com.ralnotra.sdk.services.data.sync;

/**
 * The parts of the catalog that are versioned apart; each is sent as its integer value.
 */
public enum CatalogVersionType {
    SocialMedia(1, "SocialMedia");

    private final int mIntegerValue;
    private final String mName;

    CatalogVersionType(int integerValue, String name) {
        mIntegerValue = integerValue;
        mName = name;
    }

    public int getIntegerValue() {
        return mIntegerValue;
    }

    public String getName() {
        return mName;
    }

    /**
     * The type sent as that value, or null for an unknown value.
     */
    public static CatalogVersionType fromValue(int value) {
        // For example, 1 gives SocialMedia, while 2 matches no constant and gives null, which
        // callers must check.
        for (CatalogVersionType type : values()) {
            if (type.mIntegerValue == value) {
                return type;
            }
        }
        return null;
    }
}
