package com.ralnotra.mcdcoreapp.restaurant.model;

import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.storelocator.Store;

/**
 * Model class for storing Store object and
 * a boolean for filtering based on service
 */
public class RestaurantFilterModel extends AppModel {

    /**
     * Pairs a store with a match flag used when filtering by service.
     */
    private Store mStore;
    /**
     * Defaults to false until setMatched is called.
     */
    private boolean mMatched;

    public RestaurantFilterModel(final Store store) {
        this.mStore = store;
    }

    public Store getStore() {
        return mStore;
    }

    public boolean isMatched() {
        return mMatched;
    }

    public void setMatched(final boolean matched) {
       this.mMatched = matched;
    }

}
