package com.ralnotra.mcdcoreapp.restaurant.listener;

import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;

import java.util.List;

/**
 * Listener of Map and List manager
 *
 */
public interface MapListener {

    /**
     * Invalidate for MapView
     *
     * @param filterList
     */
    void invalidateViews(List<RestaurantFilterModel> filterList);

    /**
     * invoking to populate map view by fetching markers for each filtered store
     *
     * @param filterList
     * @param isController
     */
    void showDataInMapFragment(List<RestaurantFilterModel> filterList, Object isController);

    /**
     * invoked to update selected store
     */
    void updateSelectedStore();

    /**
     * invoke if the VO over is enabled than launch selected store
     */
    void launchStoreForAccessibility();
}
