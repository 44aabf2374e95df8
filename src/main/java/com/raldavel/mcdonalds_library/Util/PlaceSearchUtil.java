/*
 * Searches for places by address text within a city through the backend. searchPlace sends the
 * address and city name via NetUtil.post with service id 3 and action id 3. It then relays either
 * the parsed SearchPlaceInfoBean list or the error code and message to the listener.
 */
package com.raldavel.mcdonalds_library.Util;

import android.content.Context;

import com.raldavel.mcdonalds_library.Bean.SearchPlaceInfoBean;

import java.util.List;

public class PlaceSearchUtil {

    /**
     * Uses the same service id as StoreSearchByAddressUtil, so only ACTION_ID sets the two
     * requests apart.
     */
    private static int SERVICE_ID = 3;
    private static int ACTION_ID = 3;

    public static void searchPlace(Context context, String address, String cityName, Integer pageIndex, Integer pageSize, final OnPlaceSearchListener onPlaceSearchListener) {
        NetUtil.post(context, SERVICE_ID, ACTION_ID, JsonUtil.toJson(new POIRequestBean(address, cityName)),
                new NetUtil.WrappedCallBack<SearchPlaceInfoBean>(SearchPlaceInfoBean.class) {
                    @Override
                    public void onSuccess(List<SearchPlaceInfoBean> list) {
                        onPlaceSearchListener.onPlaceSearchSuccess(list);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        onPlaceSearchListener.onPlaceSearchFailure(errorCode, message);
                    }
                });

    }

    public interface OnPlaceSearchListener {
        void onPlaceSearchSuccess(List<SearchPlaceInfoBean> searchPlaceInfoBeenList);

        void onPlaceSearchFailure(int errorCode, String message);
    }

    /**
     * Serialized to become the content string of NetUtil's envelope. Only these two fields are
     * sent.
     */
    static class POIRequestBean {
        private String address;
        private String cityName;

        public POIRequestBean(String address, String cityName) {
            this.address = address;
            this.cityName = cityName;
        }
    }
}
