/*
 * Shows a banner's web link full screen in a WebView with the layout's navigation bar hidden. The
 * link arrives in the arguments built by setParams, settings are applied in onViewCreated, and the
 * page loads in onStart behind a loading indicator that stops when the page finishes.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;

public class BannerH5Fragment extends McDBaseFragment {

    private String mRequestUrl;
    private WebView mNativeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native, container, false);
        // A clickable root consumes touches so they do not fall through to views below the
        // fragment.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNativeView = (WebView) view.findViewById(R.id.navigation_web_view);
        view.findViewById(R.id.navigation_bar).setVisibility(View.GONE);
        // The key must match the one written by setParams.
        mRequestUrl = getArguments().getString("BANNER_ITEM_LINK");
        mNativeView.getSettings().setJavaScriptEnabled(true);
        mNativeView.setWebViewClient(new MyWebViewClient(getActivity()));
        // Every load goes to the network instead of the HTTP cache.
        mNativeView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mNativeView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mNativeView.getSettings().setAppCacheEnabled(true);
        mNativeView.getSettings().setUseWideViewPort(true);//max-width
        mNativeView.getSettings().setLoadWithOverviewMode(true);//max-width
        mNativeView.getSettings().setAllowFileAccess(true);
        mNativeView.getSettings().setJavaScriptEnabled(true);
        mNativeView.getSettings().setDomStorageEnabled(true);
        SensorsAnalyticsUtils.instance().showUpWebView(mNativeView);
        // onPageFinished stops the indicator started in onStart.
        mNativeView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppDialogUtils.stopActivityIndicator();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a network nothing loads and no indicator is shown; since this runs on every
        // start, coming back to the fragment loads the page again.
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
            mNativeView.loadUrl(mRequestUrl);
        }
    }

    /**
     * Builds the arguments bundle carrying the banner link to open.
     */
    public static Bundle setParams(String requestUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("BANNER_ITEM_LINK", requestUrl);
        return bundle;
    }

    private class MyWebViewClient extends WebViewClient {

        private Context context;

        public MyWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
