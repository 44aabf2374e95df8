/*
 * Maps a row of the store_product table to one product's prices per order kind and its energy at
 * one store. FIELDS pairs each column with its field for the DatabaseModel base. The product and
 * store ids together tell which product at which store the row describes.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.services.data.database.DatabaseModel;
import java.util.Arrays;
import java.util.List;

/**
 * A recipe as one store sells it: its prices and energy there; kept in the "store_product" table.
 */
public class StoreProduct extends DatabaseModel {

    private int mProductId;
    private int mStoreId;
    /**
     * The three prices are primitive doubles and read 0.0 when unset. mEnergy is a Double that
     * stays null, so a missing energy differs from zero.
     */
    private double mPriceEatIn;
    private double mPriceTakeOut;
    private double mPriceDelivery;
    private Double mEnergy;

    /**
     * The table's id column fills mProductId, so "id" in this table is read as the product id.
     */
    private static final List<DatabaseField> FIELDS = Arrays.asList(
            new DatabaseField("id", "mProductId"),
            new DatabaseField("store_id", "mStoreId"),
            new DatabaseField("price_eat_in", "mPriceEatIn"),
            new DatabaseField("price_take_out", "mPriceTakeOut"),
            new DatabaseField("price_delivery", "mPriceDelivery"),
            new DatabaseField("energy", "mEnergy"));

    @Override
    public String getTableName() {
        return "store_product";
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

    public int getStoreId() {
        return mStoreId;
    }

    public void setStoreId(int storeId) {
        mStoreId = storeId;
    }

    public double getPriceEatIn() {
        return mPriceEatIn;
    }

    public void setPriceEatIn(double priceEatIn) {
        mPriceEatIn = priceEatIn;
    }

    public double getPriceTakeOut() {
        return mPriceTakeOut;
    }

    public void setPriceTakeOut(double priceTakeOut) {
        mPriceTakeOut = priceTakeOut;
    }

    public double getPriceDelivery() {
        return mPriceDelivery;
    }

    public void setPriceDelivery(double priceDelivery) {
        mPriceDelivery = priceDelivery;
    }

    public Double getEnergy() {
        return mEnergy;
    }

    public void setEnergy(Double energy) {
        mEnergy = energy;
    }
}
