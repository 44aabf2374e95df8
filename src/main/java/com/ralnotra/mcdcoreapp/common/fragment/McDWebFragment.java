/*
 * Shows one web page in a fragment. newInstance stores the address and title as arguments, and
 * onCreateView inflates the layout. onViewCreated then reads the arguments, shows or hides the
 * navigation bar through showsNavigationBar, sets the title and loads the page. Subclasses change
 * only showsNavigationBar. canGoBack and goBack let the host screen pass its back press into the
 * page history.
 */
package com.ralnotra.mcdcoreapp.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcduikit.widget.McDTextView;

/**
 * A web page inside the app (terms, privacy policy, nutrition sheets): the page of the "url"
 * argument, with the "title" argument as its title; its links open in the same view.
 */
public class McDWebFragment extends McDBaseFragment {

    protected static final String ARG_URL = "url";
    protected static final String ARG_TITLE = "title";

    private WebView mWebView;

    public static McDWebFragment newInstance(String url, String title) {
        McDWebFragment fragment = new McDWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Whether the navigation bar above the page is shown.
     */
    protected boolean showsNavigationBar() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_native, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments an empty bundle stands in, so the title is set to null and no page is
        // loaded.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        view.findViewById(R.id.navigation_bar).setVisibility(showsNavigationBar() ? View.VISIBLE : View.GONE);
        ((McDTextView) view.findViewById(R.id.tool_bar_title)).setText(args.getString(ARG_TITLE));
        mWebView = (WebView) view.findViewById(R.id.navigation_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this view. Settings and client are set
        // before loadUrl so that the first page already gets them.
        mWebView.setWebViewClient(new WebViewClient());
        String url = args.getString(ARG_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Returns false until onViewCreated has created the web view.
     */
    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }
}
