/*
 * Constants shared by the LocationUtil and POISearchUtil geofence searches: the fence radius and
 * the "|"-separated POI categories.
 */
package com.raldavel.mcdonalds_library.Util;

public class POITypeValue {

    /**
     * 围栏半径
     */
    public final static float POI_RADIUS = 500;
    /**
     * 围栏包含的地点列表
     */
    public final static String POI_STRING = "商务住宅|学校|住宿服务|普通商场|专科医院|综合医院|港口码头|火车站|飞机场|轮渡站|索道站|高等院校|中学|小学|博物馆|展览馆|会展中心";
}
