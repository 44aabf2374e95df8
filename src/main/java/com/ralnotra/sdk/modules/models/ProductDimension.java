/*
 * Maps a size row of the dimensions table to an object. FIELDS pairs each column with the field
 * that holds it, and getTableName and getFields hand that table name and pairing to the
 * DatabaseModel base. The linked Product has no entry in FIELDS, so it lives only in memory.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.services.data.database.DatabaseModel;
import java.util.Arrays;
import java.util.List;

/**
 * A size of a recipe (another recipe, e.g. the large one); kept in the "dimensions" table.
 */
public class ProductDimension extends DatabaseModel {

    private int mProductId;
    private String mSizeCode;
    private Boolean mShowSizeToCustomer;
    private Product mProduct;

    /**
     * The second string of each pair is the field's declared name, so renaming a field needs the
     * same change here.
     */
    private static final List<DatabaseField> FIELDS = Arrays.asList(
            new DatabaseField("product_id", "mProductId"),
            new DatabaseField("size_code", "mSizeCode"),
            new DatabaseField("show_size_to_customer", "mShowSizeToCustomer"));

    @Override
    public String getTableName() {
        return "dimensions";
    }

    @Override
    public List<DatabaseField> getFields() {
        return FIELDS;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    /** The size's code (small to large as it grows); 0 when it is not a number. */
    public int getSizeCode() {
        // Trims before parsing, so " 3 " gives 3. Null or "L" give 0, which looks the same as a
        // stored "0".
        try {
            return mSizeCode == null ? 0 : Integer.parseInt(mSizeCode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setSizeCode(String sizeCode) {
        mSizeCode = sizeCode;
    }

    public Boolean getShowSizeToCustomer() {
        return mShowSizeToCustomer;
    }

    public void setShowSizeToCustomer(Boolean showSizeToCustomer) {
        mShowSizeToCustomer = showSizeToCustomer;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }
}
