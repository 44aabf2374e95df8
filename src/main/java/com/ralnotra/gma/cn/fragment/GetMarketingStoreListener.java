/*
 * Callback interface that hands a single store code string to whoever implements it.
 */
package com.ralnotra.gma.cn.fragment;

public interface GetMarketingStoreListener {
    void onGetStoreCode(String storeCode);
}
