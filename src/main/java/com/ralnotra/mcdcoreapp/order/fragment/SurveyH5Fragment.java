/*
 * Loads a survey page in a WebView and builds the signed survey URLs that feed it. The static
 * setArgument overloads compute a trade number, trade time, source type, customer id and
 * timestamp. They hash these with a configured secret through CacheUtils.md5 and put all fields
 * into the shared static params map. requestUrl then turns that map into a query string on the
 * configured survey endpoint. A caller passes the finished URL through setArgument(String) as the
 * fragment's arguments, and onStart loads it once the network is available.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderData;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.network.CacheUtils;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Survey Page
 */
public class SurveyH5Fragment extends McDBaseFragment {

    private static final String SURVEY_URL = "survey_url";

    private static final String SURVEY_KEY = "interface.surveyParams.endPoint";

    private static final String SECRET_KEY = "interface.surveyParams.secretKey";

    /**
     * Source type sent as cem_source and mixed into the signature for pickup orders.
     */
    private static final String PICKUP = "6";

    /**
     * Source type sent as cem_source and mixed into the signature for delivery orders.
     */
    private static final String DELIVERY = "7";

    /**
     * Charset used by URLEncoder for every query value in requestUrl.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Shared by every call and instance. Each signing overload clears it, so it only ever holds
     * the fields of the latest URL built.
     */
    private static HashMap<String, String> params = new HashMap<>();

    private WebView mNativeView;

    private String mSurveyRequestUrl;

    private McDBaseActivity mcDBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcDBaseActivity = (McDBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native, container, false);
        view.setClickable(true);
        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mcDBaseActivity.showToolBarTitle(mcDBaseActivity.getString(R.string.my_survey));
        mNativeView = view.findViewById(R.id.navigation_web_view);
        RelativeLayout mTopLayout = view.findViewById(R.id.navigation_bar);
        mTopLayout.setVisibility(View.GONE);
        // The fragment must be created with the bundle from setArgument(String). Without arguments
        // getArguments() is null and this line throws.
        mSurveyRequestUrl = getArguments().getString(SURVEY_URL);
        mNativeView.getSettings().setJavaScriptEnabled(true);
        mNativeView.setWebViewClient(new MyWebViewClient(getActivity()));
        mNativeView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mNativeView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mNativeView.getSettings().setAppCacheEnabled(true);
        mNativeView.getSettings().setUseWideViewPort(true);
        mNativeView.getSettings().setLoadWithOverviewMode(true);
        mNativeView.getSettings().setAllowFileAccess(true);
        mNativeView.getSettings().setJavaScriptEnabled(true);
        mNativeView.getSettings().setDomStorageEnabled(true);

        SensorsAnalyticsUtils.instance().showUpWebView(mNativeView);
        // Dismisses the indicator started in onStart once the page finishes loading.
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
        if (AppCoreUtils.isNetworkAvailable()) {
            // Shows the loading indicator before loading. Offline, neither the indicator nor the
            // page is started.
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
            mNativeView.loadUrl(mSurveyRequestUrl);
        }
    }

    /**
     * Wraps a ready survey URL in a Bundle for use as this fragment's arguments.
     */
    public static Bundle setArgument(String surveyUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(SURVEY_URL, surveyUrl);
        return bundle;
    }

    /**
     * The trade number uses the "dd/MM/yyyy/HHmm" form of tradeDate. The same Date is formatted
     * again in a different pattern for cem_trade_time by the overload it delegates to.
     */
    public static String setArgument(String orderNumber, String storeID, Date tradeDate, boolean isDelivery) {
        String tradeNo = getTradeNo(isDelivery, orderNumber,
                DateUtils.formatDate(tradeDate, "dd/MM/yyyy/HHmm", Locale.ENGLISH), storeID);
        return setArgument(storeID, tradeDate, isDelivery, tradeNo);
    }

    public static String setArgument(String storeID, Date tradeDate, boolean isDelivery, String tradeNo) {
        // This pattern differs from the one inside the trade number, so the two time values in the
        // URL are not the same text.
        String tradeTime = DateUtils.formatDate(tradeDate, "yyyy/MM/dd-HH:mm:ss", Locale.ENGLISH);
        String sourceType = isDelivery ? DELIVERY : PICKUP;
        // Needs a current customer profile, since getCurrentProfile() is dereferenced directly.
        String openId = String.valueOf(((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile().getCustomerId());
        String timestamp = String.valueOf(System.currentTimeMillis()); // milliseconds
        // Fields are joined with no separators in this fixed order before the secret. Changing the
        // order or any field value changes the resulting signature.
        String str = openId + sourceType + storeID + timestamp + tradeNo + tradeTime +
                Configuration.getSharedInstance().getStringForKey(SECRET_KEY);
        String signature = CacheUtils.md5(str);
        // Clearing first guarantees no key from a previous order survives into this URL.
        params.clear();
        params.put("cem_trade_no", tradeNo);
        params.put("cem_trade_time", tradeTime);
        params.put("cem_source", sourceType);
        params.put("cem_openid", openId);
        params.put("cem_store_code", storeID);
        params.put("cem_timestamp", timestamp);
        params.put("cem_signature", signature);
        return requestUrl();
    }

    /**
     * A creation time that fails to parse leaves tradeTime empty. A pickup order from store "S1"
     * numbered "42" then gets the trade number "S1--42P".
     */
    public static String setArgument(ExtendedRecentOrderData orderData, RecentOrderStatus orderStatus, boolean isDelivery) {
        String tradeTime = "";
        try {
            tradeTime = DateUtils.formatDate(DateUtils
                            .parseFromFormat(orderData.getCreationTimeUTC(), "yyyy-MM-dd'T'HH:mm:ss.SSS", true),
                    "dd/MM/yyyy/HHmm", Locale.ENGLISH);
        } catch (Exception ignore) {
        }

        // orderStatus must carry a customer order, because getCustomerOrder() is dereferenced
        // here.
        String tradeNo = getTradeNo(isDelivery, orderStatus.getCustomerOrder().getOrderNumber(), tradeTime, orderData.getStoreId());
        return setArgument(orderData, isDelivery, tradeNo);
    }

    /**
     * Same signing as the Date-based overload, but the store id and trade time come from
     * orderData. A parse failure signs and sends an empty trade time.
     */
    public static String setArgument(ExtendedRecentOrderData orderData, boolean isDelivery, String tradeNo) {
        String tradeTime = "";
        try {
            tradeTime = DateUtils.formatDate(DateUtils
                            .parseFromFormat(orderData.getCreationTimeUTC(), "yyyy-MM-dd'T'HH:mm:ss.SSS", true),
                    "yyyy/MM/dd-HH:mm:ss", Locale.ENGLISH);
        } catch (Exception ignore) {
        }
        String sourceType = isDelivery ? DELIVERY : PICKUP;
        String openId = String.valueOf(((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile().getCustomerId());

        String storeID = orderData.getStoreId();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String str = openId + sourceType + storeID + timestamp + tradeNo + tradeTime +
                Configuration.getSharedInstance().getStringForKey(SECRET_KEY);
        String signature = CacheUtils.md5(str);
        params.clear();
        params.put("cem_trade_no", tradeNo);
        params.put("cem_trade_time", tradeTime);
        params.put("cem_source", sourceType);
        params.put("cem_openid", openId);
        params.put("cem_store_code", storeID);
        params.put("cem_timestamp", timestamp);
        params.put("cem_signature", signature);
        return requestUrl();
    }

    @Override
    protected void setScrollView(ScrollView scrollView) {
        // Any Throwable from the superclass is caught and only printed, so scroll view setup never
        // crashes this fragment.
        try {
            super.setScrollView(scrollView);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Delivery uses the order number plus "D", for example "42" gives "42D". Pickup uses store,
     * time and number plus "P", for example "S1", "T" and "42" give "S1-T-42P".
     */
    private static String getTradeNo(boolean isDelivery, String orderNumber, String tradeTime, String storeID) {
        String tradeNo;
        if (isDelivery) {
            tradeNo = orderNumber + "D";
        } else {
            tradeNo = storeID + "-" + tradeTime + "-" + orderNumber + "P";
        }
        return tradeNo;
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

    /**
     * Joins params as key=value pairs, each value URL-encoded in UTF-8, with "&" before every pair
     * after the first. HashMap iteration order is unspecified, so the parameter order is not
     * fixed. Any exception makes the method return null.
     */
    private static String requestUrl() {
        String baseUrl = null;
        StringBuilder sb = new StringBuilder();
        try {
            int i = 0;
            Set keys = params.keySet();
            for (Object key : keys) {
                i++;
                if (i > 1) {
                    sb.append("&");
                }
                // URLEncoder.encode throws on a null value. A null trade number or store id
                // therefore ends in the catch below and a null URL.
                sb.append(key).append("=").append(URLEncoder.encode(params.get(key), PROTOCOL_CHARSET));
            }
            // The query string is appended after "?" to the endpoint configured under
            // "interface.surveyParams.endPoint".
            baseUrl = String.format("%s?%s", Configuration.getSharedInstance().getStringForKey(SURVEY_KEY), sb.toString());
        } catch (Exception ignore) {
        }
        return baseUrl;
    }

}
