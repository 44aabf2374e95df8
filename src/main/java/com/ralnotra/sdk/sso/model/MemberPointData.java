/*
 * Holds a member's current and total traditional, coffee and dessert points, plus a coffee
 * exchange count and image, as Gson reads them. The getters return the fields unchanged, and no
 * totals are derived here.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class MemberPointData extends AppModel {
    /**
     * Only this amount is a primitive double, so a missing key reads as 0.0. The other point
     * fields are boxed Double or Integer and stay null when their key is absent, so callers must
     * check them before unboxing.
     */
    @SerializedName("cur_traditional_points")
    private double cur_traditional_points;
    @SerializedName("total_traditional_points")
    private Double total_traditional_points;
    @SerializedName("cur_coffee_points")
    private Double cur_coffee_points;
    @SerializedName("total_coffee_points")
    private Double total_coffee_points;
    @SerializedName("cur_desserts_points")
    private Double cur_desserts_points;
    @SerializedName("total_desserts_points")
    private Double total_desserts_points;
    @SerializedName("coffee_exchange_count")
    private Integer coffee_exchange_count;
    @SerializedName("coffee_exchange_img")
    private String coffee_exchange_img;


    public double getCur_traditional_points() {
        return cur_traditional_points;
    }

    public Double getTotal_traditional_points() {
        return total_traditional_points;
    }

    public Double getCur_coffee_points() {
        return cur_coffee_points;
    }

    public Double getTotal_coffee_points() {
        return total_coffee_points;
    }

    public Double getCur_desserts_points() {
        return cur_desserts_points;
    }

    public Double getTotal_desserts_points() {
        return total_desserts_points;
    }

    public Integer getCoffee_exchange_count() {
        return coffee_exchange_count;
    }

    public String getCoffee_exchange_img() {
        return coffee_exchange_img;
    }
}
