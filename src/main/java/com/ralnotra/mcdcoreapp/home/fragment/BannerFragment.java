/*
 * Shows a banner's web page in a WebView hosted by a NativeActivity. Callers build the arguments
 * with setUrl, which stores the URL under REQUEST_URL only when it is non-empty. onViewCreated
 * reads the URL back and configures the WebView. onStart then loads the page while a loading
 * indicator shows, and the WebViewClient hides that indicator when the page finishes. The back
 * button finishes the host with RESULT_OK.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.activity.NativeActivity;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 轮播图webview显示页
 */

public class BannerFragment extends McDBaseFragment {

    private NativeActivity activity;
    /**
     * Key of the URL in the arguments bundle; setUrl writes it and onViewCreated reads it back.
     */
    public static final String REQUEST_URL = "banner_request_url";
    private String requestUrl;//显示的URL

    private FrameLayout mBackLayout;//返回按钮
    private WebView mNativeView; //内容显示控件

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (NativeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native, container, false);
        // A clickable root consumes touches, so they do not fall through to views beneath this
        // fragment.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackLayout = (FrameLayout) view.findViewById(R.id.tool_bar_back);
        mNativeView = (WebView) view.findViewById(R.id.navigation_web_view);

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // RESULT_OK tells the caller's onActivityResult that the page was left through
                // this button.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // getArguments() must not be null; if setUrl got an empty URL, the key is absent,
        // requestUrl is null and onStart loads nothing.
        requestUrl = getArguments().getString(REQUEST_URL);
        handleWebView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page loads in onStart, so it reloads each time the fragment starts again. Without
        // network or a URL, nothing loads and no indicator is started that would need closing.
        if (AppCoreUtils.isNetworkAvailable() && !TextUtils.isEmpty(requestUrl)) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
            mNativeView.loadUrl(requestUrl);
        }
    }

    private void handleWebView() {
        mNativeView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mNativeView.getSettings();
        settings.setUseWideViewPort(true);
        // A later setLayoutAlgorithm call sets NARROW_COLUMNS, and the last call is the one in
        // effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        SensorsAnalyticsUtils.instance().showUpWebView(mNativeView);
        // onPageFinished closes the indicator that onStart opened before loadUrl.
        mNativeView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppDialogUtils.stopActivityIndicator();
            }
        });
    }

    /**
     * Builds the bundle to pass to setArguments; a null or empty url gives an empty bundle.
     */
    public static Bundle setUrl(String url) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            bundle.putString(REQUEST_URL, url);
        }
        return bundle;
    }

    @Override
    public void onDestroy() {
        // Drops the host reference when the fragment is destroyed.
        if (activity != null) {
            activity = null;
        }
        super.onDestroy();
    }

}
