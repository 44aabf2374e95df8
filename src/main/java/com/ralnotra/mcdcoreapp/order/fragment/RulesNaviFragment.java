/*
 * Shows the points-rules page in a WebView under the activity's toolbar. The URL is the configured
 * H5 endpoint, read in onCreateView, followed by the configured pointRules path, read in
 * onViewCreated. loadData joins them and loads the result from onStart, but only when the network
 * is available. The layout's own navigation bar is hidden and the activity toolbar shows the title
 * instead. The back area pops the fragment back stack, and finishing a page load dismisses the
 * shared activity indicator.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RulesNaviFragment extends McDBaseFragment {

    private RelativeLayout mTopLayout;//顶部容器
    private FrameLayout mBackLayout;
    /**
     * URL prefix taken from configuration key "interface.ssoParams.h5EndPoint".
     */
    private String mH5Url;
    /**
     * Path appended after mH5Url, from configuration key "interface.ssoParams.pointRules".
     */
    private String mBaseUrl;
    private WebView mNativeView;
    private McDBaseActivity mcDBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a McDBaseActivity, which supplies the toolbar title and toolbar hiding
        // used below.
        mcDBaseActivity = (McDBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mH5Url = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.h5EndPoint");
        View view = inflater.inflate(R.layout.fragment_native, container, false);
        // A clickable root consumes touches, so taps do not fall through to views behind this
        // fragment in the same container.
        view.setClickable(true);
        return view;
    }


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTopLayout = (RelativeLayout) view.findViewById(R.id.navigation_bar);
        mBackLayout = (FrameLayout) view.findViewById(R.id.tool_bar_back);
        mNativeView = (WebView) view.findViewById(R.id.navigation_web_view);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Pops this fragment off the back stack, then records the click for analytics.
                getActivity().getSupportFragmentManager().popBackStack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The activity toolbar carries the title, so the layout's built-in navigation bar stays
        // hidden.
        mTopLayout.setVisibility(View.GONE);
        mBaseUrl = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.pointRules");
        mcDBaseActivity.showToolBarTitle(mcDBaseActivity.getString(R.string.point_rules), null);
        mcDBaseActivity.hideToolbarManage();
        mNativeView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mNativeView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // This is the last layout algorithm assigned, so NARROW_COLUMNS is the one the WebView
        // keeps.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Registers the WebView with the analytics helper before any page is loaded in onStart.
        SensorsAnalyticsUtils.instance().showUpWebView(mNativeView);
        mNativeView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the shared loading indicator as soon as any page in this WebView
                // finishes.
                AppDialogUtils.stopActivityIndicator();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, so the page reloads on every
        // return. When offline nothing is loaded and no dialog is shown.
        if (AppCoreUtils.isNetworkAvailable()) {
            loadData();
        }

    }

    /**
     * 拼装完成url地址
     */
    private void loadData() {
        // Plain concatenation with no separator. For example, a prefix "base/" and a path "rules"
        // give "base/rules", and a missing configuration value would appear as the text "null".
        String url = String.format("%s%s", mH5Url, mBaseUrl);
        mNativeView.loadUrl(url);
    }
}
