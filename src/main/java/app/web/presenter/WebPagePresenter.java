package app.web.presenter;

import cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity.BaseWebShowEntryParams;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.webview.IPNWebView;

import app.web.contract.WebPageView;
import mvp.view.BasePresenter;

/**
 * Passes web view progress to the view. Received titles are ignored; on start the view loads the
 * address from the entry params (the view's setTitle loads it).
 */
public class WebPagePresenter extends BasePresenter<BaseWebShowEntryParams, WebPageView> implements IPNWebView.OnWebChangeListener {

    public WebPagePresenter(BaseWebShowEntryParams model) {
        super(model);
    }

    @Override
    public void onProgressChanged(int i) {
        // Progress can arrive after the view is detached, so it is dropped when there is no view.
        if (hasView()) {
            getView().setProgress(i);
        }
    }

    @Override
    public void onReceivedTitle(String s) {

    }

    @Override
    public void onStart() {
        // Unlike the progress callback, this does not check hasView first, so a view must still be
        // attached here.
        getView().setTitle(model.getUrl());
    }
}
