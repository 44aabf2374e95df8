/*
 * Finds nearby points of interest around a coordinate by creating AMap POI geofences and turning
 * each fence's POI into a SearchPlaceInfoBean. POISearch builds the centre point and requests up
 * to 20 fences within POI_RADIUS, using the city as the keyword. The fence-creation callback then
 * delivers either the collected list or the error code, and afterwards removes the fences so the
 * client is left empty.
 */
package com.raldavel.mcdonalds_library.Util;

import android.content.Context;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.fence.PoiItem;
import com.amap.api.location.DPoint;
import com.raldavel.mcdonalds_library.Bean.SearchPlaceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class POISearchUtil {
    /**
     * POI搜索
     *
     * @param context             上下文
     * @param longitude           经度
     * @param latitude            纬度
     * @param city                城市
     * @param onPOISearchFinish 搜索结束后回调
     */
    public static void POISearch(final Context context, final double longitude, final double latitude, String city, final OnPOISearchFinish onPOISearchFinish) {
        DPoint centerPoint = new DPoint();
        centerPoint.setLongitude(longitude);
        centerPoint.setLatitude(latitude);
        final GeoFenceClient fenceClient = new GeoFenceClient(context.getApplicationContext());

        // POI_STRING restricts the categories, and the size argument of 20 caps how many fences,
        // and therefore how many results, come back.
        fenceClient.addGeoFence(city, POITypeValue.POI_STRING, centerPoint, POITypeValue.POI_RADIUS, 20, "mdl");

        fenceClient.setGeoFenceListener(new com.amap.api.fence.GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> list, int i, String s) {
                // Success is judged only by a non-empty list. The status code i is used only on
                // the failure path.
                if (list != null && list.size() > 0) {
                    List<SearchPlaceInfoBean> searchPlaceInfoBeanList = new ArrayList<>();
                    //地理围栏创建成功回调
                    for (GeoFence geoFence : list) {
                        // Fences without a POI are skipped, so the returned list can be shorter
                        // than the fence list, and can even be empty while still reported as
                        // success.
                        if (geoFence.getPoiItem() != null) {
                            PoiItem poiItem = geoFence.getPoiItem();
                            SearchPlaceInfoBean searchPlaceInfoBean = new SearchPlaceInfoBean();

                            // Address and name are joined with one space: address "A" and name "B"
                            // give "A B", and a null part prints as "null".
                            searchPlaceInfoBean.setAddress(poiItem.getAddress() + " " + poiItem.getPoiName());
                            // Every entry built by this search gets type 2.
                            searchPlaceInfoBean.setType(2);
                            searchPlaceInfoBean.setLatitude(poiItem.getLatitude());
                            searchPlaceInfoBean.setLongitude(poiItem.getLongitude());
                            searchPlaceInfoBeanList.add(searchPlaceInfoBean);
                        }
                    }
                    onPOISearchFinish.onSearchSuccess(searchPlaceInfoBeanList);
                } else {
                    //地理围栏创建失败回调
                    onPOISearchFinish.onSearchFailure(i);
                }
                // Runs after either outcome, so each search leaves no fences behind in its client.
                fenceClient.removeGeoFence();
            }
        });
    }


    public interface OnPOISearchFinish {

        void onSearchSuccess(List<SearchPlaceInfoBean> poiList);

        /**
         * 搜索失败
         *
         * @param errorCode 错误码
         */
        void onSearchFailure(int errorCode);
    }
}
