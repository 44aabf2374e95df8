/*
 * Declares the callbacks through which loaded home data, status changes and failures are passed
 * back to a view, on top of the loading-dialog methods inherited from LoadingDialogView.
 */
package app.home.callback;

import com.ralnotra.gma.cn.model.home.AIPhotoOutput;
import com.ralnotra.gma.cn.model.home.ARShotOutput;
import com.ralnotra.gma.cn.model.home.HomeItemOutput;
import com.ralnotra.gma.cn.model.home.HomeOutput;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.model.home.SecondFloorInfo;

import app.ui.loading.LoadingDialogView;

import java.util.List;

public interface HomeView extends LoadingDialogView {
    void onModelLoad(HomeItemOutput model, HomeOutput.PushUpConfig pushUpConfig, HomeOutput.TopConfig topConfig);
    void onStatusLoad();
    void onCityLoad(int maxRecommendCouponCount);
    void onUserLoad();
    /**
     * Home data arrives as a list of IBaseModel, with onHomeDataFail as its failure path carrying
     * a message string. onLoadMoreData and onLoadMoreFail form the same pair for the load-more
     * path.
     */
    void onGetHomeDataResult(List<IBaseModel> list);
    void onHomeDataFail(String msg);
    void onLoadMoreData(List<IBaseModel> list);
    void onLoadMoreFail(String msg);
    void onARShotLoaded(ARShotOutput output);
    void onAIPhotoLoaded(AIPhotoOutput model);
    void onStatusChange(int status);
    void onOTNData(SecondFloorInfo data);
    void showSubMenuGuide();
}
