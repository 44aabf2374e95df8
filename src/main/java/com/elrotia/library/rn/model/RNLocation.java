/*
 * Location result for the RN side, filled from a LocationModel by setLocation, with negative
 * static codes for the no-permission (-1), failure (-2) and GPS-off (-3) cases.
 */
package com.elrotia.library.rn.model;

import com.elrotia.library.location.LocationModel;

public class RNLocation {
    public static int LOCATION_NO_PERMISSION = -1 ; // 定位无权限
    public static int LOCATION_FAILED = -2 ; // 定位失败
    public static int LOCATION_GPS_CLOSE = -3; // 定位关闭

    public String streetName;	//街道
    public String subCity; //区/县
    public String city; //城市
    public String province; //省
    public String country; //国家
    public String code = ""; //城市编号
    public String mcdCityCode = ""; //城市编号
    public String name = "";
    public String accurateLocation; // 街道及详细地址
    public double lat = 0;
    public double lng = 0;

    /**
     * Copies address parts, city code and coordinates; a null input leaves every field as it was.
     * mcdCityCode and name are not written here, so after this call they keep their "" defaults
     * unless set directly.
     */
    public void setLocation(LocationModel location){
        if (location == null){
            return;
        }

        accurateLocation = location.address;
        streetName  = location.street; // 街道
        subCity = location.district; // 区/县
        city = location.city; // 城市
        province = location.province; // 省
        country = location.country; // 国家
        code = location.cityCode;
        lat = location.latitude;
        lng = location.longitude;
    }
}
