/*
 * Maps a row of the store_product_category table, which links a product to a category at one
 * store; FIELDS gives the DatabaseModel base the column-to-field pairing. The three ids are
 * primitives that default to 0. The display order and size selection are Integers that stay null
 * when absent.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.services.data.database.DatabaseModel;
import java.util.Arrays;
import java.util.List;

/**
 * A recipe's place in a category at a store; kept in the "store_product_category" table.
 */
public class StoreProductCategory extends DatabaseModel {

    private int mStoreId;
    private int mCategoryId;
    private int mProductId;
    /**
     * Nullable, so callers sorting by it must decide where rows without an order go; unboxing a
     * null would throw.
     */
    private Integer mDisplayOrder;
    private Integer mDisplaySizeSelection;

    /**
     * Each second string must equal a field name declared above, so a rename needs the same change
     * here.
     */
    private static final List<DatabaseField> FIELDS = Arrays.asList(
            new DatabaseField("store_id", "mStoreId"),
            new DatabaseField("category_id", "mCategoryId"),
            new DatabaseField("product_id", "mProductId"),
            new DatabaseField("display_order", "mDisplayOrder"),
            new DatabaseField("display_size_selection", "mDisplaySizeSelection"));

    @Override
    public String getTableName() {
        return "store_product_category";
    }

    @Override
    public List<DatabaseField> getFields() {
        return FIELDS;
    }

    public int getStoreId() {
        return mStoreId;
    }

    public void setStoreId(int storeId) {
        mStoreId = storeId;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public Integer getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public Integer getDisplaySizeSelection() {
        return mDisplaySizeSelection;
    }

    public void setDisplaySizeSelection(Integer displaySizeSelection) {
        mDisplaySizeSelection = displaySizeSelection;
    }
}
