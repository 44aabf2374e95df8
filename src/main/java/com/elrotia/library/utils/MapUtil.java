/*
 * Finds which of four known map apps are installed and hands a route to the chosen one through a
 * VIEW intent whose URI uses that app's own scheme. showMapNavigationDialog drives the usual path:
 * getSupportMapList probes each package with checkMapAppsIsExist, the installed names fill a
 * bottom list, and a tap goes through jumpToMapNavigation, which maps the package to one of the
 * open*Navi builders. Each builder except Google's appends the origin only when its latitude is
 * non-zero, and Baidu coordinates first pass through gaoDeToBaidu. Exceptions from startActivity
 * are caught and logged in every builder, so a failed launch does not reach the caller.
 */
package com.elrotia.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.elrotia.library.R;
import com.elrotia.library.model.map.MapAppInfo;

import app.ui.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>地图工具类加载||地图逻辑处理</p>
 */

public class MapUtil {

    /**
     * Tag passed to LogUtil.e by every catch block in this class.
     */
    public static String LOG_TAG = "MapUtil";

    /*** 百度地图 **/
    public static final String  BAIDU_MAP    = "com.baidu.BaiduMap";
    /*** 高德地图 **/
    public static final String  GAODE_MAP    = "com.autonavi.minimap";
    /*** 谷歌地图 **/
    public static final String  GOOGLE_MAP   = "com.google.android.apps.maps";
    /*** 腾讯地图 **/
    public static final String  TENCENT_MAP  = "com.tencent.map";

    /**
     * <p>检测是否安装对应的地图应用</p>
     * @param context 上下文
     * @param mapPackage 地图应用包名 {@link #BAIDU_MAP}百度地图包名
     * {@link #GAODE_MAP}高德地图包名{@link #TENCENT_MAP}腾讯地图包名
     * {@link #GOOGLE_MAP}谷歌地图包名 */
    public static boolean checkMapAppsIsExist(Context context, String mapPackage) {

        // A null context or empty package name reports the app as not installed without querying
        // the PackageManager, which is how getSupportMapList returns an empty list for a null
        // context.
        if (context == null || TextUtils.isEmpty(mapPackage) ) {
            return false;
        }

        PackageInfo packageInfo = null;
        // getPackageInfo throws NameNotFoundException for a package that is not installed; the
        // catch leaves packageInfo null, so the method answers false instead of throwing.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(mapPackage, 0);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return packageInfo != null;
    }

    /**
     * <p>获取当前手机内部对应可跳转的地图</p>
     * @param context 上下文
     */
    public static ArrayList<MapAppInfo> getSupportMapList(Context context) {
        // Entries are added in a fixed order, Gaode, Baidu, Tencent, Google, and the dialog lists
        // them in that order; a missing app is simply absent, so with none installed the result is
        // an empty list, not null.
        ArrayList<MapAppInfo> mapList = new ArrayList<>();

        //判断是否安装高德地图
        if (checkMapAppsIsExist(context, GAODE_MAP)) {
            // name is the display label taken from a string resource, and mapPackage is the value
            // jumpToMapNavigation later switches on.
            MapAppInfo mapItem = new MapAppInfo();
            mapItem.name = context.getString(R.string.map_gaode);
            mapItem.mapPackage = GAODE_MAP;
            mapList.add(mapItem);
        }

        //判断是否安装百度地图
        if (checkMapAppsIsExist(context, BAIDU_MAP)) {
            MapAppInfo mapItem = new MapAppInfo();
            mapItem.name = context.getString(R.string.map_baidu);
            mapItem.mapPackage = BAIDU_MAP;
            mapList.add(mapItem);
        }

        //判断是否安装腾讯地图
        if (checkMapAppsIsExist(context, TENCENT_MAP)) {
            MapAppInfo mapItem = new MapAppInfo();
            mapItem.name = context.getString(R.string.map_tencent);
            mapItem.mapPackage = TENCENT_MAP;
            mapList.add(mapItem);
        }

        //判断是否安装谷歌地图
        if (checkMapAppsIsExist(context, GOOGLE_MAP)) {
            MapAppInfo mapItem = new MapAppInfo();
            mapItem.name = context.getString(R.string.map_google);
            mapItem.mapPackage = GOOGLE_MAP;
            mapList.add(mapItem);
        }

        return mapList;
    }

    /**
     * <p>展示导航</p>
     * @param context 上下文
     * @param mapPackage 地图应用包名 {@link #BAIDU_MAP}百度地图包名
     * {@link #GAODE_MAP}高德地图包名{@link #TENCENT_MAP}腾讯地图包名
     * {@link #GOOGLE_MAP}谷歌地图包名
     * @param buss84Lat 起点坐标x值，为0时不传起点
     * @param buss84Lng 起点坐标y值
     * @param storeName 起点名称
     * @param destination84Lat 终点坐标x值
     * @param destination84Lng 终点坐标y值
     * @param destinationName 终点名称 */
    public static void jumpToMapNavigation(Context context,String mapPackage,double buss84Lat,double buss84Lng,
                            String storeName,double destination84Lat,double destination84Lng,String destinationName) {

        // The package is first reduced to a code, left at -1 when it matches none of the four
        // constants, and the second switch dispatches on that code, so any other package does
        // nothing. Switching on a String throws NullPointerException when mapPackage is null.
        int type = -1;
        switch (mapPackage) {
            case MapUtil.GAODE_MAP:
                type = 0;
                break;
            case MapUtil.BAIDU_MAP:
                type = 1;
                break;
            case MapUtil.TENCENT_MAP:
                type = 2;
                break;
            case MapUtil.GOOGLE_MAP:
                type = 3;
                break;
        }

        switch (type) {
            case 0:
                MapUtil.openGaoDeNavi(context,buss84Lat, buss84Lng, storeName,
                        destination84Lat,destination84Lng, destinationName);
                break;
            case 1:
                MapUtil.openBaiDuNavi(context,buss84Lat, buss84Lng, storeName,
                        destination84Lat, destination84Lng, destinationName);
                break;
            case 2:
                MapUtil.openTencentMap(context,buss84Lat, buss84Lng, storeName,
                        destination84Lat,destination84Lng,destinationName);
                break;
            case 3:
                // Google receives only the destination; the origin coordinates and both names are
                // not passed on.
                MapUtil.openGoogleNavi(context,destination84Lat,destination84Lng);
                break;
            default:
                break;
        }
    }

    /**
     * 显示地图选择框
     * @param context 上下文
     */
    public static void showMapNavigationDialog(final Context context,final double buss84Lat, final double buss84Lng,
                                               final String storeName) {

        if (null == context) {
            return;
        }

        // getSupportMapList runs on the calling thread and queries the PackageManager once per map
        // package.
        final List<MapAppInfo> mapList = MapUtil.getSupportMapList(context);
        if (mapList.isEmpty()) {
            // With nothing installed the user sees a short toast instead of an empty dialog.
            DialogUtil.showShortPromptToast(context, R.string.map_no_install);
            return;
        }

        ArrayList<String> mapNameList = new ArrayList<>();
        for (MapAppInfo mapInfo : mapList) {
            // Null entries are skipped for the labels but stay in mapList, so a skipped entry
            // would shift later labels against their indexes in onOption.
            if(mapInfo == null){
                continue;
            }
            mapNameList.add(mapInfo.name);
        }

        // Reached only when every entry in mapList was null.
        if (mapNameList.isEmpty()) {
            return;
        }

        final BottomListDialog mapListDialog = new BottomListDialog(context, R.style.custom_alert_dialog);
        mapListDialog.setOptions(mapNameList, new BottomListDialog.OptionListener() {
            @Override
            public void onOption(int index) {
                // index is the position of the tapped label and indexes mapList directly; the
                // store location and storeName are forwarded as the origin.
                MapUtil.jumpToMapNavigation(context,mapList.get(index).mapPackage,
                        buss84Lat, buss84Lng,storeName,0,0,storeName);
            }
        });

        // The dialog is built in any case but shown only when DialogUtil reports the context's
        // activity as not destroyed.
        if (!DialogUtil.checkActivityIsDestroy(context)) {
            mapListDialog.show();;
        }

    }

    /**
     * 调用谷歌导航
     * @param context 上下文
     * @param destination84Lat 终点坐标x值，为0时不传终点
     * @param destination84Lng 终点坐标y值
     */
    public static void openGoogleNavi(Context context, double destination84Lat, double destination84Lng) {
        if(null == context) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Example: 31.23 and 121.47 produce google.navigation:q=31.23,121.47.
        if (destination84Lat != 0) {
            stringBuilder.append("google.navigation:q=").
                    append(destination84Lat).append(",").
                    append(destination84Lng);
        }

        try {
            Uri uri = Uri.parse(stringBuilder.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits resolution to the Google Maps package, so no other app is offered
            // the URI; if that package cannot handle it, startActivity throws and the catch only
            // logs.
            intent.setPackage(GOOGLE_MAP);
            context.startActivity(intent);
        }catch (Exception e){
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 调用高德导航
     * @param context 上下文
     * @param buss84Lat 起点坐标x值，为0时不传起点
     * @param buss84Lng 起点坐标y值
     * @param originName 起点名称
     * @param destination84Lat 终点坐标x值
     * @param destination84Lng 终点坐标y值
     * @param destinationName 终点名称
     */
    public static void openGaoDeNavi(Context context,double buss84Lat, double buss84Lng,
                                     String originName,double destination84Lat,
                                     double destination84Lng,
                                     String destinationName) {
        // An empty destinationName returns early without launching anything, even when destination
        // coordinates are given.
        if(null == context
                || TextUtils.isEmpty(destinationName)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("amapuri://route/plan?sourceApplication=YOUR_APP_NAME");
        // A zero origin latitude omits sname, slat and slon. Example: origin 0 with destination
        // 39.9, 116.4 named Park yields a query that goes from sourceApplication straight to
        // &dlat=39.9&dlon=116.4&dname=Park&dev=0&t=0.
        if (buss84Lat != 0) {
            stringBuilder.append("&sname=").
                    append(originName).
                    append("&slat=").
                    append(buss84Lat).
                    append("&slon=").
                    append(buss84Lng);
        }
        stringBuilder.append("&dlat=").append(destination84Lat).
                append("&dlon=").append(destination84Lng).
                append("&dname=").append(destinationName).
                append("&dev=0").
                append("&t=0");

        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuilder.toString()));
            intent.setPackage(GAODE_MAP);
            context.startActivity(intent);
        }catch (Exception e){
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     *  调用腾讯地图
     * @param context 上下文
     * @param buss84Lat 起点坐标x值，为0时不传起点
     * @param buss84Lng 起点坐标y值
     * @param originName 起点名称
     * @param destination84Lat 终点坐标x值
     * @param destination84Lng 终点坐标y值
     * @param destinationName 终点名称
     */
    public static void openTencentMap(Context context,
                                      double buss84Lat, double buss84Lng, String originName,
                                      double destination84Lat, double destination84Lng,
                                      String destinationName) {
        if(null == context
                || TextUtils.isEmpty(destinationName)) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("qqmap://map/routeplan?type=drive&policy=0&referer=YOUR_APP_KEY");
        // Same zero-latitude rule as openGaoDeNavi, but the coordinates are joined as one lat,lng
        // value, e.g. fromcoord=31.2,121.5.
        if (buss84Lat != 0) {
            stringBuilder.append("&from=").
                    append(originName).
                    append("&fromcoord=").
                    append(buss84Lat).
                    append(",").
                    append(buss84Lng);
        }

        stringBuilder.append("&to=").
                append(destinationName).
                append("&tocoord=").
                append(destination84Lat).
                append(",").
                append(destination84Lng);

        try {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));
            intent2.setPackage(TENCENT_MAP);
            context.startActivity(intent2);
        }catch (Exception e){
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     *  调用百度导航 , 坐标先由gcj02转bd09
     * @param context 上下文
     * @param buss84Lat 起点坐标x值，为0时不传起点
     * @param buss84Lng 起点坐标y值
     * @param originName 起点名称
     * @param destination84Lat 终点坐标x值
     * @param destination84Lng 终点坐标y值
     * @param destinationName 终点名称
     */
    public static void openBaiDuNavi(Context context, double buss84Lat, double buss84Lng, String originName,
                                     double destination84Lat, double destination84Lng,
                                     String destinationName) {

        if(null == context
                || TextUtils.isEmpty(destinationName)) {
            return;
        }

        double destinationLat;
        double destinationLng;

        // jumpToMapNavigation passes the same coordinates to every builder and only this one
        // converts them; the destination is always converted, the origin only when it is written.
        double[] locationDestination = MapUtil.gaoDeToBaidu(destination84Lat, destination84Lng);
        destinationLat = locationDestination[0];
        destinationLng = locationDestination[1];

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("baidumap://map/direction?mode=driving&");
        if (buss84Lat != 0) {
            double[] locationOrigin = MapUtil.gaoDeToBaidu(buss84Lat, buss84Lng);
            // Each endpoint is written as latlng:lat,lng|name:text inside its origin or
            // destination parameter.
            stringBuilder.append("origin=latlng:").
                    append(locationOrigin[0]).
                    append(",").
                    append(locationOrigin[1]).
                    append("|name:").
                    append(originName);
        }

        stringBuilder.append("&destination=latlng:").
                append(destinationLat).
                append(",").
                append(destinationLng).
                append("|name:").
                append(destinationName);

        try{
            // The data URI is attached with setData after setPackage, which gives the same intent
            // as passing the URI to the constructor.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage(BAIDU_MAP);
            intent.setData(Uri.parse(stringBuilder.toString()));
            context.startActivity(intent);
        }catch (Exception e){
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    //国测局坐标GCJ-02转百度坐标BD-09
    public static double[] gaoDeToBaidu(double latitude, double longitude) {
        // Index 0 of the result holds the converted latitude and index 1 the longitude, matching
        // the parameter order.
        double[] locationDouble = new double[2];
        double x = latitude, y = longitude;
        // The point is treated as x = latitude, y = longitude, turned into polar radius r and
        // angle t, each nudged by a small sine or cosine term of the other axis, then converted
        // back to Cartesian form and shifted by fixed offsets. Worked case: input 0,0 gives r = 0,
        // so the result is just the offsets, 0.0065 and 0.006.
        double r = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double t = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        locationDouble[0] = r * Math.cos(t) + 0.0065;
        locationDouble[1] = r * Math.sin(t) + 0.006;

        return locationDouble;
    }

}
