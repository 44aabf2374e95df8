/*
 * Asks the backend for stores near an address in a city, for a given delivery time.
 * searchNearByStore serializes the three values into a request body and posts it through NetUtil
 * with service id 3 and action id 1. It forwards either the resulting SearchByAddressStoreInfoBean
 * list or the error code and message to the listener.
 */
package com.raldavel.mcdonalds_library.Util;

import android.content.Context;

import com.raldavel.mcdonalds_library.Bean.SearchByAddressStoreInfoBean;

import java.util.List;

public class StoreSearchByAddressUtil {
    /**
     * Shares service id 3 with PlaceSearchUtil, and differs from it only by action id 1.
     */
    private static int SERVICE_ID = 3;
    private static int ACTION_ID = 1;

    public static void searchNearByStore(Context context, String cityName, String address, String deliveryTime, final OnStoreSearchByAddressListener onStoreSearchByAddressListener) {
        // The request bean's constructor takes cityName first and address second, the same order
        // used here. Keep them aligned if either signature changes, because both parameters are
        // Strings and a swap would still compile.
        NetUtil.post(context, SERVICE_ID, ACTION_ID, JsonUtil.toJson(new StoreSearchByAddressRequestBean(cityName, address, deliveryTime)),
                new NetUtil.WrappedCallBack<SearchByAddressStoreInfoBean>(SearchByAddressStoreInfoBean.class) {
                    @Override
                    public void onSuccess(List<SearchByAddressStoreInfoBean> list) {
                        onStoreSearchByAddressListener.onStoreSearchByAddressSuccess(list);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        onStoreSearchByAddressListener.onStoreSearchByAddressFailure(errorCode, message);
                    }
                });
    }


    public interface OnStoreSearchByAddressListener {
        /**
         * 搜索成功
         *
         * @param searchByAddressStoreInfoBeanList list
         */
        void onStoreSearchByAddressSuccess(List<SearchByAddressStoreInfoBean> searchByAddressStoreInfoBeanList);

        /**
         * 搜索失败
         *
         * @param errorCode 错误码
         * @param message   错误信息
         */
        void onStoreSearchByAddressFailure(int errorCode, String message);

    }

    /***********************以下为内部使用类*************************/

    static class StoreSearchByAddressRequestBean {
        String address;
        String deliveryTime;
        String cityName;

        /**
         * The parameter order (cityName, address, deliveryTime) differs from the field declaration
         * order, so match arguments by name, not by position in the field list.
         */
        public StoreSearchByAddressRequestBean(String cityName, String address, String deliveryTime) {
            this.address = address;
            this.deliveryTime = deliveryTime;
            this.cityName = cityName;
        }
    }
}
