/*
 * Base fragment that shows a web page inside the pay UI, with a load-progress bar and a toolbar
 * that has only a back button. onCreate asks the subclass for a SingleValueModel whose text
 * becomes the toolbar title. initViews hands the web view's change events to the presenter, and
 * the presenter updates the page through setProgress and setTitle; setTitle loads the URL it is
 * given.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity.BaseWebShowEntryParams;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.webview.IPNWebView;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.web.contract.WebPageView;
import app.web.model.SingleValueModel;
import app.web.presenter.WebPagePresenter;

public abstract class BaseWebShowFragment<D extends BaseWebShowEntryParams,P extends WebPagePresenter> extends BaseFragment<D,P> implements WebPageView {
    public IPNWebView webView;
    public ProgressBar progressBar;
    public SingleValueModel pageConfig;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webshow_common;
    }

    @Override
    public void bindData() {

    }

    @Override
    public void initViews(View root) {
        webView = (IPNWebView) root.findViewById(R.id.webshow_wv);
        // The presenter must implement IPNWebView.OnWebChangeListener or this cast throws.
        webView.setListener((IPNWebView.OnWebChangeListener) this.presenter);
        progressBar = (ProgressBar) root.findViewById(R.id.webshow_web_pb);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupToolbar reads pageConfig.text, so the config is built when the fragment is created.
        this.pageConfig = createPageConfig();
    }

    /**
     * 创建页面配置
     */
    public abstract SingleValueModel createPageConfig();

    @Override
    public void setupToolbar(IpnToolbar ipnToolbar) {
        ipnToolbar.setTitleWithBack(this.pageConfig.text, new IpnToolbar.ToolbarBackListener() {
            @Override
            public void onBackClick(View view) {
                BaseWebShowFragment.this.payView.goBack();
            }
        });
    }

    @Override
    public void setProgress(int progress) {
        // For example, 40 shows the bar at 40, while 100 or more hides it once the page has
        // loaded.
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String url) {
        // Calls that arrive before initViews has found the web view are ignored.
        if (webView != null) {
            webView.loadUrl(url);
            // The same URL is also passed to the Sensors Data JS bridge hook.
            JSHookAop.loadUrl(webView, url);
        }
    }
}
