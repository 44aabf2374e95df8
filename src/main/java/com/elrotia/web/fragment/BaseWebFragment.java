/*
 * Shows an H5 page inside a fragment. The title bar is shown or hidden by the constructor flag,
 * and the back arrow is always hidden. The views, the chrome client and the JS bridge are wired in
 * initContentView. The page is loaded in initData after EventBus registration and is reloaded
 * after a login.
 */
package com.elrotia.web.fragment;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.ui.base.BaseMainFragment;
import com.elrotia.web.McdWebView;
import com.ralnotra.gma.cn.R;

import app.track2.WebJsBridge;
import web.chooserapi.WebActivityView;
import web.share.WebShareHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An H5 page as a fragment (ComponentWeb/web_fragment), used as the list tab when the mall is off.
 */
public class BaseWebFragment extends BaseMainFragment implements WebActivityView {

    public String mUrl;
    public String mTitle;
    public boolean mShowTitle;
    public McdWebView mWebView;
    public TextView mTitleView;
    public WebJsBridge mJsBridge;
    public WebShareHandler mShareHandler;

    /**
     * The framework recreates fragments through this constructor; nothing here is kept in the
     * arguments Bundle, so such an instance starts with an empty url and title and a visible bar.
     */
    public BaseWebFragment() {
        this("", "", true);
    }

    public BaseWebFragment(String url, String title, boolean showTitle) {
        mUrl = url;
        mTitle = title;
        mShowTitle = showTitle;
    }

    @Override
    public int getContentLayout() {
        return R.layout.web_fragment_base_web;
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mRootLayout.findViewById(R.id.web_bar_view).setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        mRootLayout.findViewById(R.id.iv_web_back).setVisibility(View.GONE);
        mTitleView = mRootLayout.findViewById(R.id.title_web);
        mTitleView.setText(mTitle);
        mWebView = mRootLayout.findViewById(R.id.web_view);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // mTitle has no setter here, so the choice made at construction holds for the
                // fragment's whole life: a non-empty title always stays.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleView.setText(title);
                }
            }
        });
        mShareHandler = new WebShareHandler(getActivity(), this);
        mJsBridge = new WebJsBridge();
        // The handlers get the host activity, so bridge actions that need a screen act on the
        // activity, not on this fragment.
        mJsBridge.registerHandlers(mWebView, getActivity());
        mShareHandler.bindDownloadListener(mWebView);
    }

    @Override
    public void initData() {
        super.initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only this first load gets the environment parameter; a reload after login uses the
        // WebView's current address as it is.
        mShareHandler.loadPage(mWebView, mShareHandler.appendEnvParam(mUrl));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // When nothing has loaded yet, getUrl is null and the constructor address is used, without
        // the environment parameter.
        mShareHandler.loadPage(mWebView, mWebView.getUrl() == null ? mUrl : mWebView.getUrl());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showLoadingDialog(String message) {
        showProgressDialog(message);
    }

    @Override
    public void hideLoadingDialog() {
        dismissProgressDialog();
    }
}
