/*
 * Wraps the market catalog of a catalog answer in a single field with a getter and setter.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A catalog answer of the customer backend.
 */
public class Catalog extends AppModel {

    private MarketCatalog mMarketCatalog;

    public MarketCatalog getMarketCatalog() {
        return mMarketCatalog;
    }

    public void setMarketCatalog(MarketCatalog marketCatalog) {
        mMarketCatalog = marketCatalog;
    }
}
