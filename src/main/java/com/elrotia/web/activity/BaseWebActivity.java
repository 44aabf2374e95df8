/*
 * Shows an H5 page under a title bar. The extras are read in getIntentData, the views, the WebView
 * clients and the JS bridge are wired in initContentView, and the page is loaded in initData after
 * EventBus registration. That order is needed: initContentView reads mTitle and mUrl, and initData
 * uses mShareHandler and mWebView. Back presses go to a custom listener first, then to the page
 * history, then finish the screen. Activity results with request code 600 go to the bridge as
 * invoice data; every other result goes to the file chooser.
 */
package com.elrotia.web.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elrotia.library.event.ScanQREvent;
import com.elrotia.library.model.InvoiceData;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.utils.ColorUtil;
import com.elrotia.web.McdWebView;
import com.ralnotra.gma.cn.R;

import app.track2.WebJsBridge;
import app.track2.WebLayoutAdjuster;
import web.chooserapi.WebActivityView;
import web.share.ChooseFilePresenterImpl;
import web.share.WebShareHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The H5 page screen (ComponentWeb/web_view): a title bar over a McdWebView whose JS bridge
 * handlers come from WebJsBridge. Extras: "url", "title", "h5_extra_data".
 */
public class BaseWebActivity extends BaseActivity implements WebActivityView {

    public McdWebView mWebView;
    public View mTitleLayout;
    public TextView mTitleView;
    public ImageView mBackView;
    /**
     * The starting address exactly as passed in; after a login the page reloads from it only when
     * the WebView has no URL yet.
     */
    public String mUrl;
    /**
     * While this is non-empty, the document title never replaces the bar text; both the intent and
     * setWebTitle fill it.
     */
    public String mTitle;
    public boolean isCanSwipeBack = true;
    /**
     * Once set, this takes over both the back arrow and the system back: no history step and no
     * finish happens unless the listener does them itself.
     */
    public View.OnClickListener mBackClickListener;
    public WebJsBridge mJsBridge;
    public WebShareHandler mShareHandler;
    public ChooseFilePresenterImpl mFileChooser;

    @Override
    public int getContentLayout() {
        return R.layout.web_activity_base_web;
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mTitleLayout = findViewById(R.id.web_bar_view);
        mTitleView = findViewById(R.id.title_web);
        mBackView = findViewById(R.id.iv_web_back);
        mWebView = findViewById(R.id.web_view);
        // The arrow goes through onBackPressed, so it follows the same listener, history, finish
        // order as the system back key.
        mBackView.setOnClickListener(v -> onBackPressed());
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }
        // The instance is not kept; it is built only for what its constructor does with this
        // activity.
        new WebLayoutAdjuster(this);
        mShareHandler = new WebShareHandler(this, this);
        mFileChooser = new ChooseFilePresenterImpl(this);
        // Visibility is decided from the raw address, before appendEnvParam adds anything to it.
        mShareHandler.updateHeaderVisibility(mUrl, mTitleLayout);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title from the intent or the page's setNavigationTitle call wins over the
                // document title.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleView.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                String accept = params.getAcceptTypes() == null || params.getAcceptTypes().length == 0 ? "" : params.getAcceptTypes()[0];
                mFileChooser.chooseFile(filePathCallback, accept, params.isCaptureEnabled() ? "1" : "0");
                // Returning true hands the callback to the chooser, which must then deliver a
                // value to filePathCallback (null on cancel) or the page cannot open a chooser
                // again.
                return true;
            }
        });
        mJsBridge = new WebJsBridge();
        // The handlers are registered here, before initData loads the page, so the page's first
        // bridge calls find them.
        mJsBridge.registerHandlers(mWebView, this);
        mShareHandler.bindDownloadListener(mWebView);
    }

    @Override
    public void initData() {
        super.initData();
        // EventBus throws when the same subscriber registers twice, so a repeated initData is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mShareHandler.loadPage(mWebView, mShareHandler.appendEnvParam(mUrl));
    }

    public void setWebTitle(String title) {
        // Keeping the title in mTitle stops a later onReceivedTitle from overwriting it.
        mTitle = title;
        mTitleView.setText(title);
    }

    public String getWebTitle() {
        // This returns the text shown, which may be the document title rather than mTitle.
        return mTitleView.getText().toString();
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackClickListener = listener;
    }

    public void setBackImageResource(int resId) {
        mBackView.setImageResource(resId);
    }

    public void setOnShowOrHideTitle(boolean show) {
        mTitleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleBackground(String color) {
        // A string the parser cannot read gives the white fallback passed here.
        mTitleLayout.setBackgroundColor(ColorUtil.INSTANCE.parseColor(color, Color.WHITE));
    }

    public void setIsCanSwipeBack(boolean canSwipeBack) {
        isCanSwipeBack = canSwipeBack;
    }

    @Override
    public void onBackPressed() {
        if (mBackClickListener != null) {
            mBackClickListener.onClick(mBackView);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, the first one after creation included, so the page hears each
        // return to the foreground.
        mJsBridge.notifyDidBecomeActive(mWebView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 600: the invoice page started by the startTaxInvoice handler hands its data back.
        if (requestCode == 600) {
            // The instanceof test is also false for a missing extra, so cancelled, empty or
            // wrongly typed results send nothing to the page.
            if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("TAX_INVOICE_DATA") instanceof InvoiceData) {
                mJsBridge.sendInvoiceData((InvoiceData) data.getSerializableExtra("TAX_INVOICE_DATA"));
            }
        } else {
            // The chooser receives every request code except 600, including codes it did not
            // start.
            mFileChooser.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After a login the page is loaded again so it reads the new session cookies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // The current address is reloaded as it stands; the environment parameter is not appended
        // a second time.
        mShareHandler.loadPage(mWebView, mWebView.getUrl() == null ? mUrl : mWebView.getUrl());
    }

    /**
     * A scan started from the page hands its result back to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScanQREvent event) {
        mWebView.callHandler("scanQRCodeResult", event.getResult(), null);
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no event can reach the WebView after it is destroyed.
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView's back and forward history is written into the same Bundle as the activity's
        // own state.
        mWebView.saveState(outState);
    }
}
