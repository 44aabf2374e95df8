/*
 * Asks for one page of stores near a point. The arguments are packed into a request bean, sent as
 * JSON through NetUtil.post with this class's service and action ids, and the answer's list of
 * StoreInfoBean (or an error code and message) is forwarded to the caller's listener.
 */
package com.raldavel.mcdonalds_library.Util;

import android.content.Context;

import com.raldavel.mcdonalds_library.Bean.StoreInfoBean;

import java.util.List;

/**
 * The stores near a point, one page at a time, from the geo service (same gateway as the other
 * searches here).
 */
public class StoreSearchUtil {
    /**
     * These two ids go with every request from this class; they are not final, so any code in this
     * class can change them for later calls.
     */
    private static int SERVICE_ID = 2;
    private static int ACTION_ID = 1;

    public static void searchNearByStore(Context context, double latitude, double longitude, String address,
                                         int pageIndex, int pageSize, final OnStoreSearchListener listener) {
        // The listener is called without a null check when the answer arrives, so callers must
        // always pass one.
        NetUtil.post(context, SERVICE_ID, ACTION_ID,
                JsonUtil.toJson(new StoreSearchRequestBean(latitude, longitude, address, pageIndex, pageSize)),
                new NetUtil.WrappedCallBack<StoreInfoBean>(StoreInfoBean.class) {
                    @Override
                    public void onSuccess(List<StoreInfoBean> list) {
                        listener.onStoreSearchSuccess(list);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        listener.onStoreSearchFailure(errorCode, message);
                    }
                });
    }

    public interface OnStoreSearchListener {
        void onStoreSearchSuccess(List<StoreInfoBean> storeInfoBeanList);

        void onStoreSearchFailure(int errorCode, String message);
    }

    /**
     * Gson writes these field names as the request's JSON keys, so renaming a field changes what
     * the service receives.
     */
    static class StoreSearchRequestBean {
        private double latitude;
        private double longitude;
        private String address;
        private int pageIndex;
        private int pageSize;

        StoreSearchRequestBean(double latitude, double longitude, String address, int pageIndex, int pageSize) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }
    }
}
