/* Stand-in for the map vendor's location/search SDK (not served by a registry; a device and map
 * service are not rebuilt). It hands on to the platform's LocationManager and Geocoder. */
package com.amap.api.services.geocoder;

/**
 * Has no members in this stub, unlike the SDK's class, which carries the reverse-geocoded address.
 */
public class RegeocodeResult {
}
