/*
 * Shows one of several member web pages inside a WebView, picked by the integer type argument that
 * setArguments stores in the fragment's Bundle. onViewCreated reads the type, and getUrlAndTitle
 * sets the title and the page path mBaseUrl. For a logged-in user, every type except 3 first
 * refreshes the access token, then asks for a coarse location. It then posts to mHandler so that
 * loadData builds the query URL on the handler's thread. A token failure or a page error leads to
 * tokenInvalidWithNoErrorCode, whose reload button starts the token refresh again.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.raldavel.mcdonalds_library.Util.LocationUtil;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * 原生H5容器的使用:
 * <p>
 * 1. 会员中心: 传 0
 * 2. 积分详情: 传 1
 * 3. 积分商城： 传 2
 * 4. 积分规则： 传 3
 * 5. 通知中心： 传 4
 * 6. 积分记录： 传 5
 * 7. 邀请好友记录: 传 6
 * 8. offer适用门店： 传 7
 *
 */

public class H5NativeFragment extends McDBaseFragment {
    /**
     * Null until onViewCreated, which is why canGoBack and goBack check it.
     */
    private WebView mNativeView;
    private McDBaseActivity mActivity;
    private FrameLayout mBackLayout;
    private McDTextView mTitle;
    /**
     * Page path from configuration, set as a side effect of getUrlAndTitle; it stays null for an
     * unknown type, which makes loadData do nothing.
     */
    private String mBaseUrl;
    /**
     * Access token from the latest successful refresh; loadData requires it to be non-empty.
     */
    private String mToken;
    /**
     * Host part of every page URL; mBaseUrl is appended to it directly with no separator.
     */
    private String mH5Url;
    /**
     * Latitude at index 0 and longitude at index 1, or null when location was denied or failed.
     */
    private String[] location;
    private String userId;
    private static final String NATIVE_TYPE = "native_type";
    private static final String OFFER_PROMOTIONID = "offer_promotionid";
    protected static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Page selector from the arguments; -1 when none was given.
     */
    private int type;
    private String promotionId = "";
    /**
     * Reused on each load; it is cleared first so keys from an earlier load are not sent again.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * Message 0 means the token and location are ready; message 1 means the token refresh failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //做了异步操作，需要判断fragment的生命是否存在
                    if (isActivityAlive()) {
                        loadData();
                    }
                    break;
                case 1:
                    // Clears the stored profile, so a later refreshTokenRequest finds no profile
                    // and returns early.
                    CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                    customerModule.updateCurrentProfile(null);
                    // Either branch marks the user logged out and shows the reload dialog; only
                    // the first argument differs.
                    if (type == 2) {
                        tokenInvalidWithNoErrorCode(false, true);
                    } else {
                        tokenInvalidWithNoErrorCode(true, true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (McDBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any failure while reading configuration or inflating returns a null view, and then the
        // framework does not call onViewCreated.
        try {
            mH5Url = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.h5EndPoint");
            userId = LocalDataManager.getSharedInstance().getString("SOCIAL_USER_ID", "");
            View view = inflater.inflate(R.layout.fragment_native, container, false);
            view.setClickable(true);
            return view;
        } catch (Exception ex) {
            return null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBackLayout = (FrameLayout) view.findViewById(R.id.tool_bar_back);
        mTitle = (McDTextView) view.findViewById(R.id.tool_bar_title);
        mNativeView = (WebView) view.findViewById(R.id.navigation_web_view);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Type 7 is the only type that also reads a promotion id; Bundle.getString returns "" when
        // the key is absent.
        type = getArguments().getInt(NATIVE_TYPE, -1);
        if (type == 7) {
            promotionId = getArguments().getString(OFFER_PROMOTIONID, "");
        }
        if (type != -1) {
            // Called even when the title is empty, because it also sets mBaseUrl for the load
            // below.
            String title = getUrlAndTitle(type);
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
        }
        WebViewClient mWebViewClient;
        mNativeView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mNativeView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        SensorsAnalyticsUtils.instance().showUpWebView(mNativeView);
        mWebViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppDialogUtils.stopActivityIndicator();
            }

            // Always returns true, so the WebView never navigates on its own: URLs with the in-app
            // scheme prefix go to an ACTION_VIEW intent limited to this app's package, and every
            // other URL is loaded again in the same view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("mcdmobileapp")) {  // 应用内协议链接交给本应用处理
                    if (getActivity() != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage(getActivity().getPackageName());
                        getActivity().startActivity(intent);
                    }
                } else {
                    mNativeView.clearView();
                    mNativeView.loadUrl(url);
                }
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a main-frame error opens the reload dialog, without logging the user out.
                // The base method is not called, so the legacy overload does not fire as well.
                if (request.isForMainFrame()) {
                    tokenInvalidWithNoErrorCode(false, false);
                }
            }

            // Older callback; the base call comes first, then the same reload dialog without
            // logging the user out.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                tokenInvalidWithNoErrorCode(false, false);
            }
        };
        mNativeView.setWebViewClient(mWebViewClient);
        // When no user is logged in, nothing is loaded and no indicator starts.
        if (AppCoreUtils.isNetworkAvailable()) {
            if (AccountHelper.isUserLoggedIn()) {
                AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
                // The rules page needs no token, so it loads the plain base URL and skips the
                // refresh and location steps.
                if (type == 3) {
                    String url = String.format("%s%s", mH5Url, mBaseUrl);
                    mNativeView.loadUrl(url);
                } else {
                    refreshTokenRequest();
                }
            }
        } else {
            AppDialogUtils.showStardardNetWorkDialog(getActivity());
        }

    }

    @Override
    protected void setScrollView(ScrollView scrollView) {
        // Any Throwable from the base class is printed and swallowed, so a failure here does not
        // stop the fragment.
        try {
            super.setScrollView(scrollView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When goToLogin is true, marks the customer logged out first. The dialog appears only while
     * the activity is alive. Its reload button restarts the token refresh, so a failed retry shows
     * this dialog again through message 1.
     */
    public void tokenInvalidWithNoErrorCode(final boolean showDialogRetry, final boolean goToLogin) {
        if (goToLogin) {
            final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            customerModule.setLoggedInState(false);
        }
        if (isActivityAlive()) {
            View dialogContent = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, dialogContent, R.drawable.popup1, getString(R.string.err_msg_type_3), null,
                    getString(R.string.reload), new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            refreshTokenRequest();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    /**
     * Needs a current customer profile, and without one the indicator stops and nothing loads. On
     * success the new access and refresh tokens are saved to the profile before the location
     * request, and on failure message 1 is sent.
     */
    private void refreshTokenRequest() {
        final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        final CustomerProfile profile = customerModule.getCurrentProfile();
        if (profile == null) {
            AppDialogUtils.stopActivityIndicator();
            return;
        }
        // With a current profile, the stored refresh token is exchanged for a new access
        // token.
        CustomCenter.getInstance().refreshToken(profile.getcRefreshToken(), new AsyncListener<SSOInfo>() {
            @Override
            public void onResponse(SSOInfo response, AsyncToken token, AsyncException exception) {
                if (response != null) {
                    mToken = response.getAccess_token();
                    profile.setCToken(response.getAccess_token());
                    profile.setcRefreshToken(response.getRefresh_token());
                    customerModule.updateCurrentProfile(profile);
                    getLocation(new AsyncListener<String[]>() {

                        @Override
                        public void onResponse(String[] locations, AsyncToken token, AsyncException exception) {
                            // A null array here is allowed; loadData then sends empty lat and lng.
                            location = locations;
                            // The result goes through mHandler, so loadData runs on the handler's
                            // thread and is skipped if the activity has gone.
                            mHandler.sendEmptyMessage(0);
                        }
                    });

                } else {
                    mHandler.sendEmptyMessage(1);
                    AppDialogUtils.stopActivityIndicator();
                }
            }


        });
    }

    /**
     * Loads only when the token, user id and base path are all non-empty. Type 7 sends only
     * promotionid, yet it still needs the token and user id to be present.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(mBaseUrl)) {
            params.clear();
            if (type == 7) {
                params.put("promotionid", promotionId);
            } else {
                params.put("userid", userId);
                params.put("token", mToken);
            }
            // Only member centre, points mall and offer stores send coordinates; a missing
            // location sends empty values so the keys are always present.
            if (type == 0 || type == 2 || type == 7) {
                if (location != null) {
                    params.put("lat", location[0]);
                    params.put("lng", location[1]);
                } else {
                    params.put("lat", "");
                    params.put("lng", "");
                }
            }
            // Parameters come out in HashMap iteration order, which is not fixed. For type 7 with
            // promotion id P1 and location {31.2, 121.4}, the result could be
            // "lat=31.2&promotionid=P1&lng=121.4", each value URL-encoded as UTF-8.
            StringBuilder theParam = new StringBuilder();
            try {
                Iterator<String> it = params.keySet().iterator();
                int i = 0;
                while (it.hasNext()) {
                    String key = it.next();
                    if (i > 0) {
                        theParam.append("&");
                    }
                    theParam.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), PROTOCOL_CHARSET)));
                    i++;
                }
                String url = String.format("%s%s?%s", mH5Url, mBaseUrl, theParam.toString());
                mNativeView.loadUrl(url);
            } catch (Exception e) {
                AppDialogUtils.stopActivityIndicator();
            }
        }
    }

    /**
     * Always answers the listener exactly once: latitude and longitude as strings on success, or
     * null when the coarse location permission is missing or locating fails.
     */
    private void getLocation(final AsyncListener<String[]> mListener) {
        if (PermissionUtil.isPermissionGranted(McDonalds.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationUtil.startLocation(McDonalds.getContext(), true,
                    new LocationUtil.LocationListener() {
                        @Override
                        public void onLocationSuccess(final String street, final String stateAbbreviation, final double latitude, final double longitude) {
                            mListener.onResponse(new String[]{String.valueOf(latitude), String.valueOf(longitude)}, null, null);
                        }

                        @Override
                        public void onLocationFailure(final int errorCode, final String errorMessage) {
                            mListener.onResponse(null, null, null);
                        }
                    });
        } else {
            mListener.onResponse(null, null, null);
        }
    }

    /**
     * 不传offer的promotionId
     */
    public static Bundle setArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(NATIVE_TYPE, type);
        return bundle;
    }

    /**
     * 带offer的promotionId
     *
     * @param type        type必须==7，否则其他的需要原来的setArguments(int type)
     * @param promotionID offer的promotionId
     */
    public static Bundle setArguments(int type, String promotionID) {
        Bundle bundle = new Bundle();
        bundle.putInt(NATIVE_TYPE, type);
        bundle.putString(OFFER_PROMOTIONID, promotionID);
        return bundle;
    }

    /**
     * Besides returning the title, this sets mBaseUrl from configuration. Types 1 and 5 share one
     * configuration key and differ only in title. Any other value leaves mBaseUrl unchanged and
     * returns "".
     */
    private String getUrlAndTitle(int type) {
        String title = "";
        switch (type) {
            case 0:
                mBaseUrl = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.userInfoURI");
                title = getString(R.string.member_center);
                break;
            case 1:
                mBaseUrl = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.offerInfoURI");
                title = getString(R.string.point_detail);
                break;
            case 2:
                mBaseUrl = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.pointShopURI");
                title = getString(R.string.point_mall);
                break;
            case 3:
                mBaseUrl = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.pointRules");
                title = getString(R.string.point_rules);
                break;
            case 4:
                mBaseUrl = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.notificationCtr");
                title = getString(R.string.notification_ctr_title);
                break;
            case 5:
                mBaseUrl = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.offerInfoURI");
                title = getString(R.string.point_record);
                break;
            case 6:
                mBaseUrl = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.inviteFriendHistory");
                title = getString(R.string.invite_friend_history);
                break;
            case 7:
                mBaseUrl = (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.offerapplayStore");
                title = getString(R.string.deals_offer_apply_store);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * False before the view exists, so back handling outside the WebView can go ahead.
     */
    public boolean canGoBack() {
        return mNativeView != null && mNativeView.canGoBack();
    }

    public void goBack() {
        if (mNativeView != null) {
            mNativeView.goBack();
        }
    }
}
