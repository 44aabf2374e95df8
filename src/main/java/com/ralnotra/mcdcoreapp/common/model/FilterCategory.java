/*
 * A mutable bean. The title is fixed at construction, the checked state changes through
 * setChecked, and the icon and key can be set later. The always-on flag, type and value keep their
 * defaults (false and null), as this class has no setters for them.
 */
package com.ralnotra.mcdcoreapp.common.model;

/**
 * A filter of a list (of stores or products): its title and icon, whether it is on, whether it is
 * always on, the key it filters by, and a typed limit (type and value, as text).
 */
public class FilterCategory {
    private final String mTitle;
    private boolean mChecked;
    private boolean mAlwaysEnabled;
    private int mDrawable;
    private String mFilterKey;
    private String mFilterType;
    private String mFilterValue;

    /**
     * Only the title and checked state come in here. The icon starts at 0, which FilterAdapter
     * passes on as no icon.
     */
    public FilterCategory(String title, boolean checked) {
        mTitle = title;
        mChecked = checked;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isAlwaysEnabled() {
        return mAlwaysEnabled;
    }

    /**
     * The icon shown before the title (0 for none).
     */
    public int getDrawable() {
        return mDrawable;
    }

    public void setDrawable(int drawable) {
        mDrawable = drawable;
    }

    public void setFilterKey(String filterKey) {
        mFilterKey = filterKey;
    }

    public String getFilterType() {
        return mFilterType;
    }

    public String getFilterValue() {
        return mFilterValue;
    }
}
