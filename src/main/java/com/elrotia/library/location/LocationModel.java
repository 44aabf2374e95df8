/*
 * Holds one resolved location: coordinates and accuracy, address parts from country down to street
 * number, road, point of interest, a free-text description, and a code field. All fields are
 * public and start as 0 or null, and nothing in this class fills them.
 */
package com.elrotia.library.location;

public class LocationModel {

    public double latitude;//纬度

    public double longitude;//经度

    public float accuracy;//精度

    public String address;// 地址信息，如：**市**区**街道**小区**栋

    public String country;//国家代码, 如: CN

    public String cityCode;//城市编码, 如: 027

    public String province;//所在省份, 如: 湖北省

    public String city;//所在城市, 如: 武汉市

    public String district;//所在区县, 如: 洪山区

    public String street;//所在街道

    public String streetNum;//所在街道号码

    public String road;// 所在道路

    public String poi;// poi信息，如xx小区

    public String description;// 位置描述语义，如:在**附近

    public String code;  // 后台查询到的code

    /**
     * Numbers are printed bare and each listed string is wrapped in single quotes, so an unset
     * string appears as 'null'.
     */
    @Override
    public String toString() {
        return "LocationModel{" +
            "latitude=" + latitude +
            ", longitude=" + longitude +
            ", accuracy=" +accuracy +
            ", address='" + address + '\'' +
            ", country='" + country + '\'' +
            ", cityCode='" + cityCode + '\'' +
            ", province='" + province + '\'' +
            ", city='" + city + '\'' +
            ", district='" + district + '\'' +
            ", street='" + street + '\'' +
            ", streetNum='" + streetNum + '\'' +
            ", road='" + road + '\'' +
            ", poi='" + poi + '\'' +
            ", description='" + description + '\'' +
            '}';
    }
}
