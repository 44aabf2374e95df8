/*
 * Requests the list of open cities from the backend. searchOpenCity wraps the business types and
 * hot-city flag into a request body and sends it through NetUtil.post with this class's service
 * and action ids. It then relays either the parsed OpenCityInfoBean list or the error code and
 * message to the caller's listener, later, from inside the HTTP response handler.
 */
package com.raldavel.mcdonalds_library.Util;

import android.content.Context;

import com.raldavel.mcdonalds_library.Bean.OpenCityInfoBean;

import java.util.List;

public class CitySearchUtil {
    /**
     * NetUtil.post puts this id, together with ACTION_ID, into the outer request envelope of every
     * call from this class.
     */
    private static int SERVICE_ID = 1;
    private static int ACTION_ID = 1;

    public static void searchOpenCity(Context context, int[] businessType, Boolean hotCity, final OnOpenCitySearchListener openCityListener) {

        NetUtil.post(context, SERVICE_ID, ACTION_ID, JsonUtil.toJson(new OpenCityRequesstBean(businessType, hotCity)),
                new NetUtil.WrappedCallBack<OpenCityInfoBean>(OpenCityInfoBean.class) {
                    @Override
                    public void onSuccess(List<OpenCityInfoBean> list) {
                        openCityListener.onCitySearchSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        openCityListener.onCitySearchFailure(code, message);
                    }
                });

    }

    public interface OnOpenCitySearchListener {
        /**
         * 搜索成功
         *
         * @param openCityInfoList list
         */
        void onCitySearchSuccess(List<OpenCityInfoBean> openCityInfoList);


        /**
         * 搜索失败
         *
         * @param errorCode 错误码
         * @param message   错误信息
         */
        void onCitySearchFailure(int errorCode, String message);
    }

    /**
     * Built only to be passed to JsonUtil.toJson. The resulting string becomes the content field
     * of NetUtil's envelope, so this body travels as a JSON string nested inside the outer JSON.
     */
    static class OpenCityRequesstBean {
        private int[] businessType;
        private Boolean hotCity;

        public OpenCityRequesstBean(int[] businessType, Boolean hotCity) {
            this.businessType = businessType;
            this.hotCity = hotCity;
        }
    }
}
