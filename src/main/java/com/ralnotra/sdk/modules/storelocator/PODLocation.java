/*
 * Plain model holding a location's id and name, filled only through the setters. An unset id reads
 * 0 and an unset name reads null.
 */
package com.ralnotra.sdk.modules.storelocator;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A place at a store where orders are handed over (e.g. a table or a car park space).
 */
public class PODLocation extends AppModel {

    private int mLocationID;
    private String mName;

    public int getLocationID() {
        return mLocationID;
    }

    public void setLocationID(int locationID) {
        mLocationID = locationID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
