/*
 * A read-only holder for one related entry: its id, its label and whether it is the one chosen by
 * default.
 */
package com.ralnotra.sdk.connectors.middleware.model;

/**
 * An item related to a recipe of the nutrition catalog (e.g. another size).
 */
public class RelationItem implements java.io.Serializable {

    private String mId;
    private String mLabel;
    private boolean mIsDefault;

    public String getId() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isDefault() {
        return mIsDefault;
    }
}
