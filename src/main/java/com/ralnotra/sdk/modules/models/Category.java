/*
 * Maps a menu category to rows of the categories table. getTableName and getFields tell
 * DatabaseModel which table to use and which column goes into which field, the field given by its
 * name as a string.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.services.data.database.DatabaseModel;
import java.util.Arrays;
import java.util.List;

/**
 * A menu category of the catalog; kept in the "categories" table.
 */
public class Category extends DatabaseModel {

    private Integer mID;
    private String mName;
    private Integer mType;
    private Integer mDisplayOrder;
    /**
     * A primitive int, unlike the other columns, so an unset parent reads as 0 rather than null.
     */
    private int mParentDisplayCategoryID;

    /**
     * Each entry pairs a column name with a Java field name as text, so renaming a field without
     * changing its entry breaks the mapping; one static list serves all instances.
     */
    private static final List<DatabaseField> FIELDS = Arrays.asList(
            new DatabaseField("id", "mID"),
            new DatabaseField("name", "mName"),
            new DatabaseField("type", "mType"),
            new DatabaseField("display_order", "mDisplayOrder"),
            new DatabaseField("parent_display_category_id", "mParentDisplayCategoryID"));

    @Override
    public String getTableName() {
        return "categories";
    }

    @Override
    public List<DatabaseField> getFields() {
        return FIELDS;
    }

    public Integer getID() {
        return mID;
    }

    public void setID(Integer iD) {
        mID = iD;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Integer getType() {
        return mType;
    }

    public void setType(Integer type) {
        mType = type;
    }

    public Integer getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public int getParentDisplayCategoryID() {
        return mParentDisplayCategoryID;
    }

    public void setParentDisplayCategoryID(int parentDisplayCategoryID) {
        mParentDisplayCategoryID = parentDisplayCategoryID;
    }
}
