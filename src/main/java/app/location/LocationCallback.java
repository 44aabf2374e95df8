package app.location;

import com.elrotia.library.location.LocationModel;

/**
 * Result listener for location requests.
 */
public interface LocationCallback {

    /**
     * 完成
     * @param success 成功or失败
     * @param locationModel 位置信息
     */
    void onLocationFinished(boolean success, LocationModel locationModel);

    /**
     * 首次定位失败
     */
    void onLocationFirstFail();

}
