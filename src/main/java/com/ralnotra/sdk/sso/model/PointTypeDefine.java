/*
 * Holds three string values that Gson fills from capitalized JSON keys. The class has no setters
 * or constructors of its own, so deserialization is the only way its fields get values.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class PointTypeDefine extends AppModel
{
    @SerializedName("Dessert")
    private String dessert;

    @SerializedName("McCoffee")
    private String mcCoffee;

    @SerializedName("McDonalds")
    private String mcdonalds;

    public String getMcdonalds()
    {
        return mcdonalds;
    }

    public String getMcCoffee()
    {
        return mcCoffee;
    }

    public String getDessert()
    {
        return dessert;
    }
}
