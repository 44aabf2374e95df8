/*
 * Describes one point type by name and amounts, with usage notes, as decoded by Gson from
 * snake_case JSON keys. The class has getters only, so its values are set through Gson filling the
 * private fields.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

/**
 * a utility model for point information,
 */

public class PointInfo extends AppModel{
    @SerializedName("point_type")
    private String point_type;
    @SerializedName("point_name")
    private String point_name;
    @SerializedName("accumulative_points")
    private double accumulative_points;
    @SerializedName("available_points")
    private double available_points;
    /**
     * Amounts are doubles, so fractional point values from the JSON are kept.
     */
    @SerializedName("used_points")
    private double used_points;
    @SerializedName("expired_points")
    private double expired_points;
    /**
     * The notice and the using time and stores fields are text taken as is from the JSON.
     */
    @SerializedName("notice")
    private String notice;
    @SerializedName("using_time")
    private String using_time;
    @SerializedName("using_stores")
    private String using_stores;

    public String getPoint_type() {
        return point_type;
    }

    public String getPoint_name() {
       return point_name;
    }
    public double getAccumulative_points(){
        return accumulative_points;
    }

    public double getAvailable_points(){
        return available_points;
    }

    public double getUsed_points(){
        return used_points;
    }
    public double getExpired_points() {
        return expired_points;
    }

    public String getNotice() {
        return notice;
    }
    public String getUsing_time() {
        return using_time;
    }
    public String getUsing_stores() {
        return using_stores;
    }
}
