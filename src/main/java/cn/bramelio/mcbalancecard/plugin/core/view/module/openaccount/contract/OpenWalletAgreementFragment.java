/*
 * Shows the wallet-opening agreement in an IPNWebView, with a button that submits agreement
 * through AgreementPresenter. initViews looks up the button, web view and progress bar, and
 * bindData then wires them to the click listener, the page URL and the presenter, so bindData
 * relies on initViews having run first. The presenter is the web view's listener and calls back
 * through AgreementView: showProgress updates the bar and showSetPwd pushes the set-password
 * fragment. Back on the toolbar ends the pay flow with a cancel result.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.contract;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.OpenAccSetTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.webview.IPNWebView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import pay.flow.PayWorkflow;
import app.openaccount.agreement.AgreementPresenter;
import app.openaccount.agreement.AgreementView;

/**
 * 开通钱包同意协议界面
 **/

public class OpenWalletAgreementFragment extends BaseFragment<OpenWalletAgreementDataModel, AgreementPresenter>
        implements AgreementView, View.OnClickListener {

    /**
     * Assigned in initViews; these fields are null until then.
     */
    public Button openButton;
    public IPNWebView webView;
    public ProgressBar progressBar;

    public OpenWalletAgreementFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.openwalletagreement_fragment;
    }

    @Override
    public void initViews(View view) {
        openButton = (Button) view.findViewById(R.id.openwallet_open_bn);
        webView = (IPNWebView) view.findViewById(R.id.openwallet_contract_v);
        progressBar = (ProgressBar) view.findViewById(R.id.webshow_web_pb);
    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        toolbar.setTitleWithBack(getString(R.string.openwallet_contract_head_title),
                new IpnToolbar.ToolbarBackListener() {
                    @Override
                    public void onBackClick(View clickView) {
                        // Back does not pop a page here; it reports a cancel result to payView.
                        payView.onPayResult(PayWorkflow.Result.newCancel());
                    }
                });
    }

    @Override
    public void bindData() {
        openButton.setOnClickListener(this);
        // The loadUrl and hook calls take this WebView-typed local, while the field keeps its
        // IPNWebView type for setListener.
        WebView webView = this.webView;
        String url = "https://wallet-portal.example/sdk/agree.html";
        webView.loadUrl(url);
        // Passes the same view and URL to the JS hook helper after the load has been started.
        JSHookAop.loadUrl(webView, url);
        // The presenter becomes the web view's listener, so web view events go to it rather than
        // to this fragment.
        this.webView.setListener(presenter);
    }

    @Override
    public AgreementPresenter createPresenter() {
        return new AgreementPresenter(dataModel);
    }

    @Override
    public void showSetPwd(SetTransPwdDataModel dataModel) {
        // The presenter supplies the SetTransPwdDataModel; this fragment only builds the page and
        // hands it to payView.
        payView.showFragment(OpenAccSetTransPwdFragment.newInstance(dataModel), true);
    }

    @Override
    public void showProgress(int progress) {
        // Below 100 the bar is shown with that value; 100 or more hides it. For example, 40 shows
        // the bar at 40, 100 hides it, and a later call with 20 makes it visible again.
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the open button triggers submission.
        if (v.getId() == R.id.openwallet_open_bn) {
            // 同意协议并开通
            presenter.submitAgreement();
        }
        // Tracking runs after the handler for every click this listener receives, whichever view
        // it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passes the model through arguments rather than constructor parameters, because the platform
     * re-creates fragments with the no-argument constructor and keeps the arguments bundle.
     */
    public static OpenWalletAgreementFragment newInstance(OpenWalletAgreementDataModel dataModel) {

        Bundle args = new Bundle();
        OpenWalletAgreementFragment fragment = new OpenWalletAgreementFragment();
        args.putParcelable("DATA", dataModel);
        fragment.setArguments(args);
        return fragment;
    }
}
