/*
 * Gets one location fix from the Tencent location SDK, hands it once to every registered callback
 * and resolves the city code through the portal service. Callers register with addCallback and
 * then call requestLocation, which checks permissions and a debug override, decides whether to
 * start a new single-shot request, and arms timeoutTask. The fix arrives in onLocationChanged, or
 * timeoutTask fires first; on a first failure either path calls onLocationFirstFail and retries
 * once with BATTERY_SAVING after 500 ms, and a second failure is final. notifyCallbacks removes
 * each callback after calling it, so registrations are one-shot. The static requesting flag and id
 * counter are shared by all instances, while firstAttempt, reGeocode, priority and lastCityCode
 * carry state between calls.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.appcatch.appEvent.GPSStatusEventInfo;
import com.elrotia.appcatch.appEvent.LocationEventInfo;
import com.elrotia.library.location.LocationModel;
import com.elrotia.library.model.CityInfo;
import com.elrotia.library.model.CityOutput;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.utils.AppInfoUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.ThreadUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import app.api.AppConfig;
import app.api.PortalApi;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description 基于腾讯地图的定位工具(抽象/基础)
 */
public class BaseLocationController implements LocationController, TencentLocationListener {

    /**
     * Tag
     */
    public final String tag = LocationController.class.getSimpleName();

    /**
     * 正在请求
     */
    public static final AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * callbackID（自增）
     */
    public static final AtomicInteger nextCallbackId = new AtomicInteger(0);

    /**
     * Context
     */
    public final Context appContext;

    /**
     * Obtained in the constructor from TencentLocationManager.getInstance after the privacy flag
     * may have been set.
     */
    public final TencentLocationManager locationManager;

    /**
     * 回调
     */
    public final Map<Integer, LocationCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * 最后一个城市码
     */
    public String lastCityCode;

    /**
     * 首次尝试
     */
    public boolean firstAttempt = true;

    /**
     * 是否重新编码
     */
    public boolean reGeocode = true;

    /**
     * 地位优先
     */
    public LocationPriority priority = LocationPriority.BATTERY_SAVING;

    /**
     * 超时任务
     */
    public final Runnable timeoutTask = () -> {
        // Clears the shared in-flight flag and unregisters this listener, so the abandoned request
        // no longer reports here.
        stopUpdates();
        AppConfig.locationSuccess = false;
        LocationEventInfo locationEventInfo = new LocationEventInfo();
        locationEventInfo.setException("定位超时");
        locationEventInfo.setReGeo(reGeocode);
        locationEventInfo.setId(AppConfig.getLoginSessionToken());
        locationEventInfo.setLBS("T");
        // The event name depends on whether this was the first or the retry attempt.
        AppInfoOperateProvider.getInstance().saveEventInfo(firstAttempt ? "locationFirstError" : "locationSecondError", System.currentTimeMillis(), locationEventInfo.getJsonString(locationEventInfo));
        // First timeout: callbacks are told about the first failure but stay registered, and a
        // BATTERY_SAVING retry starts after 500 ms; because firstAttempt is now false, that retry
        // gets the 6000 ms timeout.
        if (firstAttempt) {
            firstAttempt = false;
            notifyFirstFail();
            ThreadUtils.runOnUiThread(() -> requestLocation(LocationPriority.BATTERY_SAVING, reGeocode), 500L);
            return;
        }
        // Second timeout: firstAttempt is reset so the next request starts fresh, and the final
        // failure also unregisters every callback.
        firstAttempt = true;
        notifyCallbacks(false, null);
    };

    /**
     * 能力拓展-回调结果信息
     * @param baseLocationController this
     * @param success 成功or失败
     * @param locationModel 位置信息
     */
    public static void deliverResult(BaseLocationController baseLocationController, boolean success, LocationModel locationModel) {
        // Funnels results from the asynchronous city lookup and POI search into notifyCallbacks,
        // so they are also delivered once and the callbacks removed.
        baseLocationController.notifyCallbacks(success, locationModel);
    }

    /**
     * 是否已同意隐私政策
     * @return boolean
     */
    @Override // LocationController
    public boolean isPrivacyAgreed() {
        // Reads the SDK's global privacy-consent flag.
        return TencentLocationManager.getUserAgreePrivacy();
    }

    /**
     * 设置隐私保护
     */
    @Override // LocationController
    public void setPrivacyAgreed(boolean privacyAgreed) {
        // Sets the SDK's process-wide consent flag, which affects every manager instance.
        TencentLocationManager.setUserAgreePrivacy(privacyAgreed);
    }

    /**
     * 添加回调
     * @param locationCallback 位置回调
     * @return int 最后回调下标
     */
    @Override // LocationController
    public int addCallback(LocationCallback locationCallback) {
        // Same as registering with isAsync set to false.
        return addCallback(locationCallback, false);
    }

    /**
     * Stores the callback under the current counter value and returns that value as its id while
     * advancing the counter; e.g. the first call stores at 0, returns 0 and leaves the counter at
     * 1. The counter is static, so ids never repeat across instances in the process.
     */
    @Override // LocationController
    public int addCallback(LocationCallback locationCallback, boolean isAsync) {
        callbacks.put(nextCallbackId.get(), locationCallback);
        return nextCallbackId.getAndAdd(1);
    }

    /**
     * Removing an unknown or already-notified id has no effect; notifyCallbacks removes callbacks
     * on its own after delivering.
     */
    @Override // LocationController
    public void removeCallback(int callbackId) {
        callbacks.remove(callbackId);
    }

    @Override // LocationController
    public void requestLocation(LocationPriority locationPriority) {
        // With the field already set to true and true passed on, mCheckRe below is always false,
        // so this overload restarts an in-flight request only for a priority upgrade.
        this.reGeocode = true;
        requestLocation(locationPriority, true);
    }

    /**
     * 空实现，子类按需重写
     */
    @Override // LocationController
    public void requestLocation(LocationPriority locationPriority, Long mapZoomParameter, LocationCallback locationCallback) {
    }

    /**
     * 请求定位
     * @param locationPriority 位置优先
     * @param reGeocode 是否重新编码
     */
    @Override // LocationController
    public synchronized void requestLocation(LocationPriority locationPriority, boolean reGeocode) {
        // Both coarse and fine permission are required; if either is missing, every registered
        // callback gets a failure and is removed.
        boolean hasPermission = ExtendUtil.hasPermission(appContext.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasPermission2 = hasPermission && ExtendUtil.hasPermission(appContext.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (!hasPermission || !hasPermission2) {
            notifyCallbacks(false, null);
            return;
        }
        // Debug override: when enabled and both stored coordinates are non-zero, those coordinates
        // are delivered at once as success without using the SDK, and no address or city fields
        // are set.
        if (AppConfig.isDebugLocation() && AppConfig.getDebugLocalLat() != 0.0d && AppConfig.getDebugLocalLng() != 0.0d) {
            LocationModel locationModel = new LocationModel();
            locationModel.latitude = AppConfig.getDebugLocalLat();
            locationModel.longitude = AppConfig.getDebugLocalLng();
            notifyCallbacks(true, locationModel);
            return;
        }
        // True only when the running request had no reverse geocoding and this caller wants it.
        boolean mCheckRe = !this.reGeocode && reGeocode;
        // True for an upgrade. Example: running BATTERY_SAVING, new DEVICE_SENSORS gives true;
        // running HIGH_ACCURACY, new DEVICE_SENSORS gives false; running DEVICE_SENSORS, new
        // HIGH_ACCURACY gives true.
        boolean checkPriority = (locationPriority == LocationPriority.HIGH_ACCURACY && this.priority != LocationPriority.HIGH_ACCURACY) || (locationPriority == LocationPriority.DEVICE_SENSORS && this.priority == LocationPriority.BATTERY_SAVING);
        // If none of these holds, a request is already running and the caller's callback waits for
        // its result; requesting is static, so a request from another instance also counts.
        if (checkPriority || mCheckRe || !requesting.get()) {
            // With no registered callback nothing is started, so addCallback must come before
            // requestLocation.
            if (locationManager != null && !callbacks.isEmpty()) {
                this.reGeocode = reGeocode;
                TencentLocationRequest tencentLocationRequest = TencentLocationRequest.create();
                // DEVICE_SENSORS allows GPS without indoor mode, BATTERY_SAVING disallows GPS, and
                // HIGH_ACCURACY (the default branch) allows both GPS and indoor mode.
                switch (locationPriority) {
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
                // Remembered so that later calls can detect a priority upgrade.
                this.priority = locationPriority;
                // SDK request level 4 when reverse geocoding is wanted, otherwise 0.
                tencentLocationRequest.setRequestLevel(reGeocode ? 4 : 0);
                // Drops any earlier registration and pending timeout first, so only one request
                // and one timer are active at a time.
                locationManager.removeUpdates(this);
                ThreadUtils.removeCallbacks(timeoutTask);
                // The single fix is delivered on the main looper.
                locationManager.requestSingleFreshLocation(tencentLocationRequest, this, Looper.getMainLooper());
                // The first attempt gets 2000 ms before timeoutTask fires, the retry 6000 ms.
                ThreadUtils.runOnUiThread(timeoutTask, this.firstAttempt ? 2000L : 6000L);
                requesting.set(true);
                // The start event is recorded only for a first attempt, using the last stored
                // coordinates.
                if (this.firstAttempt) {
                    GPSStatusEventInfo gpsStatusEventInfo = new GPSStatusEventInfo();
                    gpsStatusEventInfo.setReGeo(this.reGeocode);
                    gpsStatusEventInfo.setLatitude(AppConfig.getLocalLat());
                    gpsStatusEventInfo.setLongitude(AppConfig.getLocalLng());
                    gpsStatusEventInfo.setLBS("T");
                    AppInfoOperateProvider.getInstance().saveEventInfo("startGetLocation", System.currentTimeMillis(), gpsStatusEventInfo.getJsonString(gpsStatusEventInfo));
                }
            }
        }
    }

    /**
     * 停止更新定位
     */
    @Override // LocationController
    public void stopUpdates() {
        // Clears the shared flag and unregisters the listener; it does not cancel timeoutTask or
        // notify callbacks.
        requesting.set(false);
        TencentLocationManager tencentLocationManager = this.locationManager;
        if (tencentLocationManager != null) {
            tencentLocationManager.removeUpdates(this);
        }
    }

    /**
     * SDK status updates are ignored.
     */
    public void onStatusUpdate(String name, int status, String desc) {
    }

    /**
     * 监听 Location
     * @param tencentLocation
     * @param errorCode
     * @param errorMsg
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errorCode, String errorMsg) {
        // Clearing the flag and cancelling the timer first keeps timeoutTask from also reporting
        // this request.
        requesting.set(false);
        ThreadUtils.removeCallbacks(timeoutTask);
        // With nobody registered the fix is dropped and only the attempt state is reset.
        if (callbacks.isEmpty()) {
            firstAttempt = true;
        } else if (tencentLocation == null) {
            firstAttempt = true;
            AppConfig.locationSuccess = false;
            notifyCallbacks(false, null);
        } else {
            LocationModel locationModel = new LocationModel();
            locationModel.latitude = tencentLocation.getLatitude();
            locationModel.longitude = tencentLocation.getLongitude();
            // In debug mode the SDK coordinates are replaced by the stored local coordinates.
            if (AppConfig.isDebugLocation()) {
                locationModel.latitude = AppConfig.getLocalLat();
                locationModel.longitude = AppConfig.getLocalLng();
            }
            locationModel.accuracy = tencentLocation.getAccuracy();
            locationModel.address = tencentLocation.getAddress();
            // Country is set to a fixed value only when the SDK returned a province.
            if (!TextUtils.isEmpty(tencentLocation.getProvince())) {
                locationModel.country = "中国";
            }
            locationModel.province = tencentLocation.getProvince();
            locationModel.city = tencentLocation.getCity();
            locationModel.cityCode = tencentLocation.getCityCode();
            locationModel.district = tencentLocation.getDistrict();
            locationModel.street = tencentLocation.getStreet();
            locationModel.streetNum = tencentLocation.getStreetNo();
            // Takes the name of the first non-null POI; an empty or all-null list leaves poi
            // unset.
            if (!ExtendUtil.isListNull(tencentLocation.getPoiList())) {
                Iterator<TencentPoi> it = tencentLocation.getPoiList().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    TencentPoi next = it.next();
                    if (next != null) {
                        locationModel.poi = next.getName();
                        break;
                    }
                }
            }
            // Prefers the administrative code and falls back to the city code when it is empty.
            locationModel.code = !TextUtils.isEmpty(tencentLocation.getadCode()) ? tencentLocation.getadCode() : tencentLocation.getCityCode();
            // Collected for the analytics events logged below.
            LocationEventInfo locationEventInfo = new LocationEventInfo();
            locationEventInfo.setAccuracy(tencentLocation.getAccuracy());
            locationEventInfo.setNetType(tencentLocation.getGPSRssi());
            locationEventInfo.setNetWorkType(tencentLocation.getProvider());
            locationEventInfo.setAndroidId(AppInfoUtil.getAndroidId(appContext));
            locationEventInfo.setCity(locationModel.city);
            locationEventInfo.setLatitude(locationModel.latitude);
            locationEventInfo.setLongitude(locationModel.longitude);
            locationEventInfo.setException(errorMsg);
            locationEventInfo.setReGeo(reGeocode);
            locationEventInfo.setId(AppConfig.getLoginSessionToken());
            locationEventInfo.setLBS("T");
            // Error 404 records a GPSStatusDenied event and fails all callbacks without a retry;
            // firstAttempt is left as it was.
            if (errorCode == 404) {
                AppInfoOperateProvider.getInstance().saveEventInfo("GPSStatusDenied", System.currentTimeMillis(), "");
                notifyCallbacks(false, null);
                return;
            } else if ((locationModel.latitude != 0.0d || locationModel.longitude != 0.0d || !TextUtils.isEmpty(locationModel.city)) && errorCode == 0) {
                firstAttempt = true;
                AppTrackUtil.trackAppLocation(locationModel.latitude, locationModel.longitude);
                AppConfig.setLocalLat(locationModel.latitude);
                AppConfig.setLocalLng(locationModel.longitude);
                String cityCode = locationModel.cityCode;
                // A null city code or one that differs from the last seen code triggers a portal
                // lookup; a repeated code is delivered at once. Example: first fix with code A
                // looks it up, and a second fix with A goes straight to the callbacks.
                if (cityCode == null || !cityCode.equals(lastCityCode)) {
                    // Updated before the lookup returns, so a later fix with the same code takes
                    // the direct path.
                    lastCityCode = locationModel.cityCode;
                    PortalApi service = HttpManager.Companion.getInstance().getService(PortalApi.class);
                    APISubscriber<CityOutput> subscriber = new APISubscriber<>(new APICallback() {
                        // A failed lookup still delivers success with the SDK's own city code.
                        public void onError(@NonNull APIException e) {
                            deliverResult(BaseLocationController.this, true, locationModel);
                        }

                        @Override // com.elrotia.library.net.retrofit.APICallback
                        public void onNext(@Nullable Object obj) {
                            // The server's city code replaces the SDK one; the success event is
                            // logged only when the response carries city info, and the stored
                            // location code changes only if that code is non-empty.
                            CityOutput cityOutput = (CityOutput) obj;
                            if (cityOutput != null) {
                                CityInfo cityInfo = cityOutput.city;
                                if (cityInfo != null) {
                                    locationModel.cityCode = cityInfo.code;
                                    AppInfoOperateProvider.getInstance().saveEventInfo("MCDGPSSuccess", System.currentTimeMillis(), locationEventInfo.getJsonString(locationEventInfo));
                                    if (!TextUtils.isEmpty(cityOutput.city.code)) {
                                        AppConfig.setLocationCode(cityOutput.city.code);
                                    }
                                }
                            }
                            deliverResult(BaseLocationController.this, true, locationModel);
                        }
                    });
                    // The lookup is keyed by the fix's latitude and longitude.
                    HttpManager.Companion.getInstance().toSubscribe(service.getCities(Double.valueOf(locationModel.latitude), Double.valueOf(locationModel.longitude)), subscriber);
                } else {
                    AppInfoOperateProvider.getInstance().saveEventInfo("MCDGPSSuccess", System.currentTimeMillis(), locationEventInfo.getJsonString(locationEventInfo));
                    notifyCallbacks(true, locationModel);
                    return;
                }
            } else {
                // Same retry rule as timeoutTask: the first failure notifies onLocationFirstFail
                // and retries with BATTERY_SAVING after 500 ms, and the second fails every
                // callback.
                AppConfig.locationSuccess = false;
                AppInfoOperateProvider.getInstance().saveEventInfo(firstAttempt ? "locationFirstError" : "locationSecondError", System.currentTimeMillis(), locationEventInfo.getJsonString(locationEventInfo));
                if (firstAttempt) {
                    firstAttempt = false;
                    notifyFirstFail();
                    ThreadUtils.runOnUiThread(() -> {
                        requestLocation(LocationPriority.BATTERY_SAVING, reGeocode);
                    }, 500L);
                } else {
                    firstAttempt = true;
                    notifyCallbacks(false, null);
                }
                LogUtil.e(tag, "Location error: errorCode = " + errorCode + " errorMsg = " + errorMsg);
            }
            // Reached on the lookup and failure paths; the 404 and same-city branches return
            // before this.
            LogUtil.i(tag, locationModel.toString());
        }
    }

    /**
     * 调用所有首次定位失败的回调（定位超时、报错）
     */
    public final void notifyFirstFail() {
        // Callbacks are not removed here, so they still receive the final onLocationFinished.
        for (LocationCallback locationCallback : callbacks.values()) {
            if (locationCallback != null) {
                locationCallback.onLocationFirstFail();
            }
        }
    }

    /**
     * 调用所有回调
     * @param isOK 成功or失败
     * @param locationModel LocationModel
     */
    public final void notifyCallbacks(boolean isOK, LocationModel locationModel) {
        // Each callback is called once and then unregistered; ConcurrentHashMap iteration allows
        // removal while looping.
        for (Integer num : callbacks.keySet()) {
            LocationCallback locationCallback = callbacks.get(num);
            if (locationCallback != null) {
                locationCallback.onLocationFinished(isOK, locationModel);
                callbacks.remove(num);
            }
        }
    }

    /**
     * 逆地理编码，取第一个POI作为结果
     */
    @Override // LocationController
    public void searchNearbyPois(String keyword, double latitude, double longitude, int pageSize) {
        // Reverse-geocodes the given point with POIs, pageSize per page and policy 1, and delivers
        // the result to every registered callback, unregistering them.
        new TencentSearch(appContext).geo2address(new Geo2AddressParam(new LatLng(latitude, longitude)).getPoi(true).setPoiOptions(new Geo2AddressParam.PoiOptions().setPageSize(pageSize).setPolicy(1)), new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // Transport failure is reported as a failed location.
                deliverResult(BaseLocationController.this, false, null);
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                BaseObject baseObject = (BaseObject) response;
                // A response of another type, or one with no result, is also a failure.
                if (!(baseObject instanceof Geo2AddressResultObject)) {
                    deliverResult(BaseLocationController.this, false, null);
                    return;
                }
                Geo2AddressResultObject geo2AddressResultObject = (Geo2AddressResultObject) baseObject;
                if (geo2AddressResultObject.result == null) {
                    deliverResult(BaseLocationController.this, false, null);
                    return;
                }
                // The model carries only the input coordinates and the title of the first non-null
                // POI.
                LocationModel locationModel = new LocationModel();
                locationModel.latitude = latitude;
                locationModel.longitude = longitude;
                if (!ExtendUtil.isListNull(geo2AddressResultObject.result.pois)) {
                    Iterator<Poi> it = geo2AddressResultObject.result.pois.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Poi next = it.next();
                        if (next != null) {
                            locationModel.poi = next.title;
                            break;
                        }
                    }
                }
                deliverResult(BaseLocationController.this, true, locationModel);
            }
        });
    }

    /**
     * 构造函数
     * @param context Context
     */
    public BaseLocationController(Context context) {
        // Holds the application context rather than the one passed in.
        appContext = context.getApplicationContext();
        // Consent is set before the manager is obtained when the app already records agreement.
        if (AppConfig.newPrivacyAgreed) {
            TencentLocationManager.setUserAgreePrivacy(true);
        }
        locationManager = TencentLocationManager.getInstance(appContext);
    }
}
