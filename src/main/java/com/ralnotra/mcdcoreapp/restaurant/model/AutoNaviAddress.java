/*
 * Gson model: the JSON array under "datas" fills mData, which stays null when that key is absent.
 */
package com.ralnotra.mcdcoreapp.restaurant.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.util.List;

/**
 * The map vendor's place search answer for the store layer: its stores in "datas".
 */
public class AutoNaviAddress extends AppModel {

    @SerializedName("datas")
    private List<AutoNaviStore> mData;

    public List<AutoNaviStore> getData() {
        return mData;
    }
}
