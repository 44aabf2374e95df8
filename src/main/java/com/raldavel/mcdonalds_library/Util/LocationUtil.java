/*
 * Obtains the device position through the AMap location client and, on a good fix, turns it into a
 * nearby place name by creating a temporary POI geofence around that point. startLocation replaces
 * the static client, configures it through getDefaultOption, and starts it. Each location callback
 * either reports an error or creates a GeoFenceClient. That client's creation callback chooses the
 * name and coordinates to report and then removes its fences. stopLocation acts only on the client
 * from the most recent startLocation call.
 */
package com.raldavel.mcdonalds_library.Util;

import android.content.Context;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.fence.PoiItem;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;

import java.util.List;

public class LocationUtil {
    /**
     * Holds the client created by the latest startLocation call. A later call overwrites this
     * reference, so stopLocation can reach only that newest client.
     */
    private static AMapLocationClient mlocationClient = null;

    /**
     * Builds a new option set on each call, and only the once-location flag depends on the
     * argument. When isOnceLocation is false the client keeps delivering fixes at the 2000 ms
     * interval, and each fix starts its own geofence lookup.
     */
    private static AMapLocationClientOption getDefaultOption(boolean isOnceLocation) {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(isOnceLocation);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This is a static setter, so it changes the protocol for every option object, not just
        // mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(true);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }


    /**
     * 开启定位
     *
     * @param context         上下文
     * @param isOnceLocation  是否是单次定位
     * @param locationListener 监听
     */
    public static void startLocation(final Context context, boolean isOnceLocation, final LocationListener locationListener) {

        // A new client is created on every call rather than reused.
        mlocationClient = new AMapLocationClient(context);
        //设置定位参数
        mlocationClient.setLocationOption(getDefaultOption(isOnceLocation));
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation amapLocation) {
                // A null location is reported as code 999 with a fixed message, instead of the
                // SDK's own error code and text.
                if (amapLocation != null) {

                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        DPoint centerPoint = new DPoint();
                        //中心点
                        centerPoint.setLatitude(amapLocation.getLatitude());
                        centerPoint.setLongitude(amapLocation.getLongitude());
                        // A fresh fence client is built for each fix, from the application context
                        // rather than the caller's context.
                        final GeoFenceClient fenceClient = new GeoFenceClient(context.getApplicationContext());
                        // Asks for a fence built from a POI in the POI_STRING categories within
                        // POI_RADIUS of the fix, with the city as the search keyword. The size
                        // argument of 1 means at most one POI comes back.
                        fenceClient.addGeoFence(amapLocation.getCity(), POITypeValue.POI_STRING, centerPoint, POITypeValue.POI_RADIUS, 1, "mdl");

                        fenceClient.setGeoFenceListener(new com.amap.api.fence.GeoFenceListener() {
                            @Override
                            public void onGeoFenceCreateFinished(List<GeoFence> list, int i, String s) {
                                // On success, the first fence's POI name is preferred, and its
                                // address is used when the name is empty. If the POI is null, or
                                // has neither a name nor an address, no listener method is called
                                // for this fix.
                                if (i == GeoFence.ADDGEOFENCE_SUCCESS && list != null && list.size() > 0) {
                                    PoiItem poiItem = list.get(0).getPoiItem();
                                    if (poiItem != null) {
                                        if (poiItem.getPoiName() != null && !poiItem.getPoiName().isEmpty()) {
                                            locationListener.onLocationSuccess(amapLocation.getCity(), poiItem.getPoiName(), poiItem.getLatitude(), poiItem.getLongitude());
                                        } else if (poiItem.getAddress() != null && !poiItem.getAddress().isEmpty()) {
                                            locationListener.onLocationSuccess(amapLocation.getCity(), poiItem.getAddress(), poiItem.getLatitude(), poiItem.getLongitude());
                                        }
                                    }
                                } else {
                                    // When fence creation fails or returns nothing, the raw fix is
                                    // reported as it is: the city, address and coordinates from
                                    // the location itself.
                                    locationListener.onLocationSuccess(amapLocation.getCity(), amapLocation.getAddress(), amapLocation.getLatitude(), amapLocation.getLongitude());
                                }
                                // Fences are removed after every result, in both branches, so
                                // repeated fixes do not pile up fences in the client.
                                fenceClient.removeGeoFence();

                            }
                        });
                    } else {
                        //定位失败
                        locationListener.onLocationFailure(amapLocation.getErrorCode(), amapLocation.getErrorInfo());
                    }

                } else {
                    locationListener.onLocationFailure(999, "定位失败");
                }
            }
        });

        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public static void stopLocation() {
        // Does nothing if startLocation has never run.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    public interface LocationListener {
        /**
         * 定位成功
         *
         * @param city      城市
         * @param address   地址
         * @param latitude  纬度
         * @param longitude 经度
         */
        void onLocationSuccess(String city, String address, double latitude, double longitude);

        /**
         * 定位失败
         *
         * @param errorCode 错误码
         * @param message   错误描述信息
         */
        void onLocationFailure(int errorCode, String message);
    }
}
