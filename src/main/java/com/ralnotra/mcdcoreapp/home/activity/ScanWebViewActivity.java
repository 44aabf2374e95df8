/*
 * Shows the page named by the launching intent's "url" extra in a WebView built in code and added
 * to the holder layout. The toolbar takes the "title" extra as its title when that extra is set.
 * Back presses first step through the WebView's own history and leave the screen only when it has
 * none.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;

/**
 * A plain web page: loads the "url" extra under the "title" extra in a web view of its own.
 */
public class ScanWebViewActivity extends McDBaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        String title = getIntent().getStringExtra("title");
        // An empty or missing title leaves the base activity's toolbar title unchanged.
        if (!TextUtils.isEmpty(title)) {
            showToolBarTitle(title);
        }
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, link clicks load inside this WebView instead of going to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findViewById(R.id.activity_holder)).addView(mWebView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank, and nothing else reports it.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_holder;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.activity_holder;
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.SCAN_QRCODE_WEBVIEW;
    }
}
