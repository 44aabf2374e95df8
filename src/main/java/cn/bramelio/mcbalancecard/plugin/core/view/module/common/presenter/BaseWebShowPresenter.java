/*
 * Presenter for a web page screen. When started, it tells the view to load the URL from its entry
 * params. While the web view loads, it forwards each progress value to the view's progress bar.
 * Page titles are received but ignored.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common.presenter;

import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.contract.WebShowContract;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity.BaseWebShowEntryParams;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.webview.IPNWebView;

/**
 * <br> 作用：网页展示
 * <br> 功能：网页展示与进度回调
 */
public class BaseWebShowPresenter extends BasePresenter<BaseWebShowEntryParams, WebShowContract.ViewAble> implements IPNWebView.IPNWebViewlistener {

    public BaseWebShowPresenter(BaseWebShowEntryParams initData) {
        super(initData);

    }


    @Override
    public void onStart() {
        super.onStart();
        getView().showWebPage(initData.getWebUrl());
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (isViewAttached()) {
            getView().updateWebShowProgressBar(newProgress);
        }
    }
}
