/*
 * Adds continuous location updates on top of the base controller, reporting each fix to one stored
 * callback rather than to the base callback map. The three-argument requestLocation checks coarse,
 * fine and, on API 29 and later, background permission, builds a request whose interval comes from
 * mapZoomParameter, and registers for repeated updates. Each fix reaches onLocationChanged, which
 * builds a LocationModel and passes it to notifyResult. That override replaces the base handler,
 * so any fix delivered to this instance, including one from the inherited single-shot request, is
 * handled here without the base retry and city lookup.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elrotia.library.location.LocationModel;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import app.api.AppConfig;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class TencentLocator extends BaseLocationController implements TencentLocationListener {

    public final String tag2 = TencentLocator.class.getSimpleName();

    public final Context appContext2;

    public final TencentLocationManager locationManager2;

    private final ConcurrentHashMap<Integer, LocationCallback> callbacks2 = new ConcurrentHashMap<>();

    /**
     * Replaced by each three-argument request, so only the latest caller receives results; while
     * null, results are dropped.
     */
    public LocationCallback callback = null;

    @Override
    public void requestLocation(LocationPriority priority, Long mapZoomParameter, LocationCallback callback2) {
        // Stored before the checks so that a permission failure reaches the new callback.
        this.callback = callback2;
        boolean hasPermission = ExtendUtil.hasPermission(appContext2.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasPermission2 = hasPermission && ExtendUtil.hasPermission(appContext2.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Coarse and fine location are both required; missing either reports failure to callback2.
        if (!hasPermission || !hasPermission2) {
            notifyResult(false, null);
            return;
        }

        // On API 29 and later, background location is required as well, which the base request
        // does not check.
        if (Build.VERSION.SDK_INT >= 29 && !ExtendUtil.hasPermission(appContext2.getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            notifyResult(false, null);
            return;
        }

        TencentLocationRequest tencentLocationRequest = TencentLocationRequest.create();
        // Same mapping from priority to GPS and indoor flags as the base request.
        switch (priority) {
            case DEVICE_SENSORS:
                tencentLocationRequest.setAllowGPS(true);
                tencentLocationRequest.setIndoorLocationMode(false);
                break;
            case BATTERY_SAVING:
                tencentLocationRequest.setAllowGPS(false);
                tencentLocationRequest.setIndoorLocationMode(false);
                break;
            default:
                tencentLocationRequest.setAllowGPS(true);
                tencentLocationRequest.setIndoorLocationMode(true);
                break;
        }
        // The interval comes from mapZoomParameter and is unboxed, so it must not be null.
        tencentLocationRequest.setInterval(mapZoomParameter);
        // Always level 0 here, unlike the base request.
        tencentLocationRequest.setRequestLevel(0);
        tencentLocationRequest.setAllowDirection(true);

        TencentLocationManager tencentLocationManager = this.locationManager2;
        if (tencentLocationManager != null) {
            // Updates keep arriving until the listener is removed; no timeout or in-flight flag is
            // used on this path.
            tencentLocationManager.requestLocationUpdates(tencentLocationRequest, this);
        }
    }

    /**
     * No retry or timer handling; a fix fails on error 404, on any non-zero error code, or when
     * both coordinates are 0 and the city is empty. Example: code 0, lat 0, lng 0, no city gives
     * failure.
     */
    public void onLocationChanged(TencentLocation tencentLocation, int errorCode, String errorMsg) {
        LogUtil.i(tag2, "Location address = " + tencentLocation.getAddress() + " lat = " + tencentLocation.getLatitude() + " lng = " + tencentLocation.getLongitude());
        LocationModel locationModel = new LocationModel();
        locationModel.latitude = tencentLocation.getLatitude();
        locationModel.longitude = tencentLocation.getLongitude();
        if (AppConfig.isDebugLocation()) {
            locationModel.latitude = AppConfig.getLocalLat();
            locationModel.longitude = AppConfig.getLocalLng();
        }
        locationModel.accuracy = tencentLocation.getAccuracy();
        locationModel.address = tencentLocation.getAddress();
        if (!TextUtils.isEmpty(tencentLocation.getProvince())) {
            locationModel.country = "中国";
        }
        locationModel.province = tencentLocation.getProvince();
        locationModel.city = tencentLocation.getCity();
        locationModel.cityCode = tencentLocation.getCityCode();
        locationModel.district = tencentLocation.getDistrict();
        locationModel.street = tencentLocation.getStreet();
        locationModel.streetNum = tencentLocation.getStreetNo();
        if (!ExtendUtil.isListNull(tencentLocation.getPoiList())) {
            Iterator it = tencentLocation.getPoiList().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                TencentPoi next = (TencentPoi) it.next();
                if (next != null) {
                    locationModel.poi = next.getName();
                    break;
                }
            }
        }
        locationModel.code = !TextUtils.isEmpty(tencentLocation.getadCode()) ? tencentLocation.getadCode() : tencentLocation.getCityCode();
        // Unlike the base handler, 404 logs no event.
        if (errorCode == 404) {
            notifyResult(false, null);
            return;
        } else if ((locationModel.latitude == 0.0d && locationModel.longitude == 0.0d && TextUtils.isEmpty(locationModel.city)) || errorCode != 0) {
            notifyResult(false, null);
            LogUtil.e(tag2, "Location error: errorCode = " + errorCode + " errorMsg = " + errorMsg);
        } else {
            notifyResult(true, locationModel);
        }
        // Skipped only on the 404 path.
        LogUtil.i(tag2, locationModel.toString());
    }

    /**
     * The callback is not removed after a call, so it keeps receiving every later fix.
     */
    private void notifyResult(boolean success, LocationModel locationModel) {
        LocationCallback locationCallback = this.callback;
        if (locationCallback != null) {
            locationCallback.onLocationFinished(success, locationModel);
        }
    }

    public TencentLocator(Context context) {
        super(context);
        // Keeps its own context and manager, obtained the same way as in the base constructor,
        // with consent again set before the manager is fetched.
        appContext2 = context.getApplicationContext();
        if (AppConfig.newPrivacyAgreed) {
            TencentLocationManager.setUserAgreePrivacy(true);
        }
        locationManager2 = TencentLocationManager.getInstance(appContext2);
    }
}
