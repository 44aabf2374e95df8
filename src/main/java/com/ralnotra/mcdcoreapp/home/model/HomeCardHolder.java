/*
 * Pairs a drawable resource id with a section name for one home card; setters can change both
 * values.
 */
package com.ralnotra.mcdcoreapp.home.model;

import android.support.annotation.DrawableRes;
import android.util.Log;

import com.ralnotra.sdk.modules.AppModel;

public class HomeCardHolder extends AppModel {

    private static final String METHOD_NOT_USED = "Un-used Method";
    private String mSectionName;
    private int mResId;
    private static final String TAG = "HomeCardHolder";

    /**
     * Logs a fixed info message and leaves the section name null and the resource id 0.
     */
    public HomeCardHolder(){
        Log.i(TAG, METHOD_NOT_USED);
    }

    /**
     * Stores both values as given, with no check on either.
     */
    public HomeCardHolder(int resId, String sectionName) {
        mResId = resId;
        mSectionName = sectionName;
    }

    public String getSectionName() {
        return mSectionName;
    }

    public void setSectionName(String sectionName) {
        mSectionName = sectionName;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(@DrawableRes int resId) {
        mResId = resId;
    }
}
