// Stand-in for the map vendor's search SDK: the administrative area of a result.
package com.tencent.lbssearch.httpresponse;

public class AdInfo {
    public String city;
    public String city_code;
}
