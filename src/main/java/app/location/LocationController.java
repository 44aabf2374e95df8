/*
 * Contract for location providers: one-shot callbacks registered by id, single or continuous
 * requests at a priority, reverse-geocoded POI search, privacy consent and stopping updates.
 */
package app.location;

public interface LocationController {

    int addCallback(LocationCallback locationCallback);

    int addCallback(LocationCallback locationCallback, boolean isAsync);

    void removeCallback(int callbackId);

    void requestLocation(LocationPriority locationPriority);

    void requestLocation(LocationPriority locationPriority, boolean reGeocode);

    void setPrivacyAgreed(boolean privacyAgreed);

    boolean isPrivacyAgreed();

    void requestLocation(LocationPriority locationPriority, Long mapZoomParameter, LocationCallback locationCallback);

    void searchNearbyPois(String keyword, double latitude, double longitude, int pageSize);

    void stopUpdates();
}
