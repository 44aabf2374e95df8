/*
 * Installs a plain WebViewClient and a WebChromeClient whose progress and title callbacks go to
 * one listener, set through setListener.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The plugin's web view (agreement and instruction pages): pages open inside it, and loading
 * progress and titles go to the listener.
 */
public class IPNWebView extends WebView {

    /**
     * Progress (0 to 100) and title of the page being loaded.
     */
    public interface OnWebChangeListener {
        void onProgressChanged(int progress);

        void onReceivedTitle(String title);
    }

    /**
     * The field is read on every callback, so a listener set or replaced mid-load gets the
     * callbacks that follow. While it is null, callbacks are dropped.
     */
    private OnWebChangeListener listener;

    public IPNWebView(Context context) {
        this(context, null);
    }

    public IPNWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a WebViewClient, link navigation would be handed to another app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(title);
                }
            }
        });
    }

    public void setListener(OnWebChangeListener listener) {
        this.listener = listener;
    }
}
