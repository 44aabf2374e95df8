/*
 * Receives the home model list from bindHomeData and the activity models from addActivityItems.
 */
package app.home.mvp;

import com.ralnotra.gma.cn.model.home.IBaseModel;

import app.ui.loading.LoadingDialogView;

import java.util.List;

public interface HomeView extends LoadingDialogView {

    void onGetHomeDataResult(List<IBaseModel> items);

    void onLoadMoreData(List<IBaseModel> items);
}
