/*
 * Opens the payment provider's card registration page in a WebView and finishes the activity with
 * the outcome. The page request comes from WebviewRequestMetadata in the fragment arguments and is
 * sent as a GET or a POST. PaymentWebViewClient watches each page start for a URL whose last path
 * segment is "RegisterReturn". If its PaymentMethodId query matches the card payment ID, success
 * is flagged and the activity finishes with RESULT_OK once that page has loaded. A return URL
 * without a matching ID finishes at once with RESULT_CANCELED. A layout listener shrinks the
 * WebView whenever the visible window is shorter than the root view.
 */
package com.ralnotra.payments.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.payments.PaymentHelper;
import com.ralnotra.payments.R;
import com.ralnotra.payments.WebviewRequestMetadata;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;

import java.lang.ref.WeakReference;

public class PaymentWebViewFragment extends McDBaseFragment {

    private static final String PAYMENT_METHOD_ID = "PaymentMethodId";
    private static final String REGISTER_RETURN = "RegisterReturn";
    /**
     * Given in dp and converted to pixels when the WebView height is cut for the on-screen
     * keyboard.
     */
    private static final int TOOLBAR_HEIGHT = 48;

    private WebviewRequestMetadata mRequestMetadata;
    private WebView mWebView;
    private boolean mIsCheckoutFlow;
    /**
     * Created at field initialisation with this fragment. The client holds the fragment only
     * through a weak reference, and its callbacks check that reference before using it.
     */
    private final WebViewClient mWebViewClient = new PaymentWebViewClient(this);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be read before onViewCreated, because initViews loads the page
        // straight from mRequestMetadata.
        getData();
        return inflater.inflate(R.layout.fragment_payment_web, container, false);
    }

    private void getData(){

        Bundle extras = getArguments();

        if(extras != null) {
            mRequestMetadata = extras.getParcelable("EXTRAS_PAYMENT_WEB_METADATA");
            // Chooses between the checkout and account analytics labels in onStart and in the
            // success event.
            mIsCheckoutFlow = extras.getBoolean("EXTRAS_FROM_CHECKOUT_FLOW");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mIsCheckoutFlow) {
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.checkout_payment_add_screen));
            // Runs on every onStart, so the stored screen name is rewritten each time the fragment
            // becomes visible again.
            AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.checkout_payment_add_screen));
        } else {
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.account_payment_add_screen));
            AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.account_payment_add_screen));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners(view);
    }

    private void initViews(View parentView) {
        mWebView = (WebView) parentView.findViewById(R.id.main_webview);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin keeps the page content clear of the overlapping toolbar.
        rl.setMargins(0, getResources().getDimensionPixelSize(R.dimen.mcd_toolbar_overlap_height), 0, 0);

        mWebView.setLayoutParams(rl);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        SensorsAnalyticsUtils.instance().showUpWebView(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());

        // setMixedContentMode exists only from API 21, so older devices keep their default
        // handling of HTTP content on HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        loadPaymentsPage();
    }

    private void loadPaymentsPage() {
        switch (mRequestMetadata.getPaymentMethod()) {
            case GET: mWebView.loadUrl(mRequestMetadata.getURL()); break;
            // The POST body is encoded with the platform default charset by String.getBytes().
            case POST: mWebView.postUrl(mRequestMetadata.getURL(), mRequestMetadata.getPostBody().getBytes()); break;
        }
    }


    private void initListeners(View parentView) {
        final View activityRootView = parentView;
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootHeight = mWebView.getRootView().getHeight();
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // The difference between the root view's height and the bottom of the visible
                // frame is the part hidden by the keyboard. For example, a root of 1920 with a
                // visible bottom of 1200 gives 720.
                int heightDiff = rootHeight - (r.bottom);
                if (heightDiff > 0) {
                    // The result always equals r.bottom, the visible height; in the example above
                    // it is 1920 - 720 = 1200.
                    int keypadHeight = rootHeight - heightDiff;
                    ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                    // The toolbar height in pixels is taken off so the WebView fits between the
                    // toolbar and the keyboard.
                    layoutParams.height = keypadHeight - AppCoreUtils.dPToPixels(TOOLBAR_HEIGHT);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mWebView.setLayoutParams(layoutParams);
                    mWebView.invalidate();
                } else {
                    // Once nothing is hidden, the WebView goes back to filling its parent.
                    ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mWebView.setLayoutParams(layoutParams);
                    mWebView.invalidate();
                }
            }
        });
    }

    private void exitCardRegistration(int result, boolean isSuccess) {
        Intent data = new Intent();
        data.putExtra("EXTRAS_IS_PAYMENT_SUCCESS", isSuccess);
        getActivity().setResult(result, data);
        getActivity().finish();
    }

    /**
     * A URL counts as success only when both checks pass. For example,
     * ".../RegisterReturn?PaymentMethodId=3" passes if getCardPaymentId() returns 3.
     */
    private boolean checkIfSuccessUrl(String url) {

        Uri uri = Uri.parse(url);

        String path = uri.getLastPathSegment();
        boolean isPaymentsReturn = doesRegisterReturnSegmentMatches(path);

        return isPaymentsReturn && doesPaymentMethodMatches(uri.getQueryParameter(PAYMENT_METHOD_ID));
    }


    private boolean doesRegisterReturnSegmentMatches(String path) {
        if (path == null) {
            return false;
        } else {
            return path.equalsIgnoreCase(REGISTER_RETURN);
        }
    }

    private boolean doesPaymentMethodMatches(String paymentMethodId) {
        // The IDs are compared as strings, ignoring case; a missing query parameter never matches.
        String expectedPaymentId = String.valueOf(PaymentHelper.getCardPaymentId());
        if(paymentMethodId == null) {
            return false;
        } else {
            return paymentMethodId.equalsIgnoreCase(expectedPaymentId);
        }
    }

    /**
     * Checks the path segment only, so it also accepts return URLs that failed the ID check.
     */
    private boolean checkIfRegistrationReturn(Uri uri) {
        String path = uri.getLastPathSegment();
        return doesRegisterReturnSegmentMatches(path);
    }

    private class PaymentWebViewClient extends WebViewClient {

        /**
         * Set when a success URL starts loading and cleared in onPageFinished. The exit is
         * therefore delayed until that page has finished loading.
         */
        private boolean successPending;
        private WeakReference<PaymentWebViewFragment> fragmentRef;

        public PaymentWebViewClient(PaymentWebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            PaymentWebViewFragment fragment = fragmentRef.get();

            // The success check must come first, because a success URL also passes
            // checkIfRegistrationReturn and would otherwise be treated as a cancel.
            if (fragment != null) {
                //Check for the success URL
                if (checkIfSuccessUrl(url)) {
                    if (fragment.mIsCheckoutFlow) {
                        AnalyticsHelper.getAnalyticsHelper().trackEvent(fragment.getString(R.string.user_interaction), fragment.getString(R.string.checkout_payment_add_screen), fragment.getString(R.string.push), fragment.getString(R.string.card_added_order));
                    } else {
                        AnalyticsHelper.getAnalyticsHelper().trackEvent(fragment.getString(R.string.user_interaction), fragment.getString(R.string.account_payment_add_screen), fragment.getString(R.string.push), fragment.getString(R.string.card_added_profile));
                    }
                    successPending = true;

                } else if (checkIfRegistrationReturn(Uri.parse(url))) {
                    exitCardRegistration(Activity.RESULT_CANCELED, false);
                }

                // The loading indicator is started on every page start and is stopped in
                // onPageFinished or in one of the error callbacks.
                AppDialogUtils.startActivityIndicator(fragment.getActivity(), "");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Cleared before exiting so that a later onPageFinished cannot finish the activity a
            // second time.
            if (successPending) {
                successPending = false;
                exitCardRegistration(Activity.RESULT_OK, true);
            }

            AppDialogUtils.stopAllActivityIndicators();
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops loading the page that raised the certificate error.
            handler.cancel();
            PaymentWebViewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                AppDialogUtils.stopAllActivityIndicators();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            PaymentWebViewFragment fragment = fragmentRef.get();

            if (fragment != null) {
                // The host activity must be a BaseActivity for the error notification to be shown.
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                activity.showErrorNotification(R.string.payment_page_error, false, true);
            }

            AppDialogUtils.stopAllActivityIndicators();
        }

        /**
         * The WebResourceRequest overload, which the platform calls from API 23; the other
         * overload covers older releases.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            PaymentWebViewFragment fragment = fragmentRef.get();

            if (fragment != null) {
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                activity.showErrorNotification(R.string.payment_page_error, false, true);
            }

            AppDialogUtils.stopAllActivityIndicators();
        }
    }
}
