/*
 * Stores the two arrays it is given as they are, not copies, so later changes to those arrays show
 * here too.
 */
package com.ralnotra.mcdcoreapp.analytics;

/**
 * The extra data of a tracked view or event for the tag analytics: its keys and their values, by
 * position.
 */
public class AnalyticsDataModel {
    private String[] mKey;
    private String[] mValue;

    public void setKey(String[] key) {
        mKey = key;
    }

    public void setValue(String[] value) {
        mValue = value;
    }
}
