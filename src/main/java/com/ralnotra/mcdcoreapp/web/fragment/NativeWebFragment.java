/*
 * Hosts a WebView page and acts as the native side of a JavaScript bridge. onViewCreated exposes a
 * JsEchoApi object under the CMA namespace, and that object calls back into the two complete(...)
 * overloads, which save the CompletionHandler in mCompletionHandler and dispatch by request
 * method. Each handler answers the page with a JSON object carrying a status code, either at once
 * or later from an asynchronous source: the login activity result, the tax invoice result, an
 * Alipay background task, or WeChat payment and share replies delivered through NotificationCenter
 * observers. Only one handler is kept, so a newer bridge request replaces the one a pending
 * asynchronous reply will answer.
 */
package com.ralnotra.mcdcoreapp.web.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.raldavel.mcdonalds_library.Util.LocationUtil;
import com.google.gson.JsonObject;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.order.activity.InvoiceRequestActivity;
import com.ralnotra.mcdcoreapp.order.model.InvoiceDataFromNav;
import com.ralnotra.mcdcoreapp.payment.alipay.PayResult;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcdcoreapp.payment.wallet.McWalletModule;
import com.ralnotra.mcdcoreapp.web.activity.NativeWebActivity;
import com.ralnotra.mcdcoreapp.web.api.JsEchoApi;
import com.ralnotra.mcdcoreapp.web.util.CompletionHandler;
import com.ralnotra.mcdcoreapp.web.util.OnCompletionListener;
import com.ralnotra.mcdcoreapp.web.util.Status;
import com.ralnotra.mcdcoreapp.web.view.MWebView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.PerformanceLog;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.EmployeeInfo;
import com.ralnotra.sdk.sso.model.MemberDetail;
import com.ralnotra.sdk.sso.model.MemberDetailResponse;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnCompletionListener so JsEchoApi can hand each page request back here. The fragment
 * must be attached to a NativeWebActivity, because onAttach casts its context to that type and
 * later code calls its toolbar, dialog and launch helpers.
 */
public class NativeWebFragment extends McDBaseFragment implements OnCompletionListener {
    /**
     * Byte budget for share thumbnails: compressByQuality searches for JPEG output no larger than
     * this, i.e. 32768 bytes (32 KiB).
     */
    public static final int IMAGE_SIZE = 32768;

    /**
     * Name under which the JsEchoApi object is registered with addJavascriptObject, so page
     * scripts address the bridge through it.
     */
    private static final String NAME_SPACE = "CMA";
    /**
     * Key for the status code that every reply to the page carries, whether it succeeds or fails.
     */
    private static final String STATUS = "status";

    /**
     * Cached from the current profile by the login handlers; when a later call finds no profile
     * these keep their earlier values and are sent again.
     */
    private String mToken;
    private String mMeedyID;
    /**
     * URL read from the "external_browser" argument and passed to loadUrl; it stays null when the
     * fragment has no arguments.
     */
    private String mExternalBrowse;
    /**
     * Last status computed by the login handlers; the initial value is always overwritten before a
     * reply uses it.
     */
    private String mStatusCode = "C000";
    /**
     * Set by startWechatPay, echoed back to the page by wechatPayResult, then reset to an empty
     * string.
     */
    private String mPrepayID;
    /**
     * Millisecond timestamp of the most recent share request; onInviteResponse reacts only to a
     * reply whose transaction equals it, so starting a new share makes replies to older shares be
     * ignored.
     */
    private String mWechatTransaction;

    /**
     * Application-level context taken from the SDK at construction, used for resources and WeChat
     * API creation without depending on the fragment being attached.
     */
    private Context mContext = McDonalds.getContext();

    private PopupWindow mPopupWindow;
    /**
     * Main-looper handler: bridge methods post view, dialog and activity work through it so that
     * work runs on the UI thread whichever thread the bridge call arrives on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily. The payment path registers it, sends, then unregisters and nulls it. The
     * share paths create it without registering and keep it, and onDetach unregisters whatever is
     * left.
     */
    private IWXAPI mWeChatApi;
    private WXShareBroadcastReceiver mWXShareReceiver;
    private WechatPaymentReceiver mWechatReceiver;
    private CustomerModule mCustomerModule;
    private CustomerProfile mProfile;
    /**
     * The single pending reply channel, overwritten by every complete(...) call. Asynchronous
     * results (login, invoice, payment, share) answer whichever handler is stored when they
     * arrive.
     */
    private CompletionHandler mCompletionHandler;
    /**
     * Glide target of the latest share thumbnail load; cleared again when that load fails.
     */
    private Target mTarget;

    private MWebView mWebView;
    /**
     * Package-private host activity reference, assigned in onAttach and used by most UI helpers.
     */
    NativeWebActivity mActivity;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity type.
        mActivity = (NativeWebActivity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_native_web, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks the customer module up by name; the cast assumes the module registered as
        // "Customer" is a CustomerModule.
        mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        mWechatReceiver = new WechatPaymentReceiver();
        mWXShareReceiver = new WXShareBroadcastReceiver();
        // The share-result observer lives for the whole view lifetime and is removed in onDetach.
        // The payment observer is added only per payment in startWechatPay and removes itself.
        NotificationCenter.getSharedInstance().addObserver(WXShareBroadcastReceiver.WXSHARE_BROADCOST, mWXShareReceiver);

        mWebView = (MWebView)view.findViewById(R.id.nav_web_view);

        if (getArguments() != null) {
            mExternalBrowse = getArguments().getString("external_browser");
        }

        // Remote WebView debugging is switched on only when the application's flags have the
        // FLAG_DEBUGGABLE bit set, that is, in debuggable builds.
        MWebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Registered before loadUrl so page scripts can reach the CMA object from the first page
        // load.
        mWebView.addJavascriptObject(new JsEchoApi(this), NAME_SPACE);

        // Hooks the analytics SDK into this web view before any page is loaded.
        SensorsAnalyticsUtils.instance().showUpWebView(mWebView);
        mWebView.loadUrl(mExternalBrowse);
        // The hardware back key is consumed only on ACTION_DOWN when the page has history.
        // Otherwise it returns false so the activity handles back in its usual way.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View webView, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((i == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Default toolbar back action, icon type 1: step back in web history and finish the
        // activity when none is left. setBackButton can later replace this listener.
        mActivity.setBackIcon(1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onViewCreated, so no share notification reaches this
        // fragment after it is detached.
        NotificationCenter.getSharedInstance().removeObserver(mWXShareReceiver);
        mWXShareReceiver = null;
        // Releases a WeChat API instance left registered by a share or payment call.
        if (mWeChatApi != null) {
            mWeChatApi.unregisterApp();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code requestLogin uses to launch MLoginActivity, so this branch
        // finishes a bridge login request.
        if (requestCode == 101) {
            // A reply is sent only if a bridge request is still pending and the view has been
            // created.
            if (mCompletionHandler != null && mWebView != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mProfile = mCustomerModule.getCurrentProfile();
                    if (mProfile != null) {
                        // After a successful login with no meedy ID on the profile, member details
                        // are fetched first so fromLoginBack can report the ID. fetchMeedyId
                        // always invokes its listener, even on error, so a reply always follows.
                        if (TextUtils.isEmpty(mProfile.getMeedyId())) {
                            fetchMeedyId(new AsyncListener<Void>() {
                                @Override
                                public void onResponse(Void response, AsyncToken token, AsyncException exception) {
                                    // The network callback may arrive after the activity has gone,
                                    // so the reply is skipped in that case.
                                    if (isActivityAlive()) {
                                        fromLoginBack(mCompletionHandler);
                                    }
                                }
                            });
                        } else {
                            fromLoginBack(mCompletionHandler);
                        }
                    } else {
                        fromLoginBack(mCompletionHandler);
                    }
                } else {
                    // A cancelled login still gets a reply; fromLoginBack reports C003 when the
                    // user is not logged in.
                    fromLoginBack(mCompletionHandler);
                }
            }
        } else if (requestCode == AppCoreConstants.TAX_INVOICE_REQUEST && data != null) {
            InvoiceDataFromNav invoiceData = data.getParcelableExtra("TAX_INVOICE_DATA");
            if (invoiceData != null) {
                int invoiceType = invoiceData.getInvoiceType();
                if (mCompletionHandler != null) {
                    JsonObject jsonObject = new JsonObject();
                    // Type 1 includes the company address, phone and bank fields; type 2 sends
                    // only the name, tax number and contact fields. Any other type sends an empty
                    // object.
                    if (invoiceType == 1) {
                        jsonObject.addProperty("invoiceType", invoiceType);
                        jsonObject.addProperty("invoiceName", invoiceData.getInvoiceName());
                        jsonObject.addProperty("taxNumber", invoiceData.getTaxNumber());
                        jsonObject.addProperty("companyAddress", invoiceData.getCompanyAddress());
                        jsonObject.addProperty("companyPhone", invoiceData.getCompanyPhone());
                        jsonObject.addProperty("bankName", invoiceData.getBankName());
                        jsonObject.addProperty("bankAccount", invoiceData.getBankAccount());
                        jsonObject.addProperty("taxMobile", invoiceData.getTaxMobile());
                        jsonObject.addProperty("orderID", invoiceData.getOrderID());
                        jsonObject.addProperty("taxEmail", invoiceData.getTaxEmail());
                        jsonObject.addProperty("status", invoiceData.getStatus());
                    } else if (invoiceType == 2) {
                        jsonObject.addProperty("invoiceType", invoiceType);
                        jsonObject.addProperty("invoiceName", invoiceData.getInvoiceName());
                        jsonObject.addProperty("taxNumber", invoiceData.getTaxNumber());
                        jsonObject.addProperty("taxMobile", invoiceData.getTaxMobile());
                        jsonObject.addProperty("taxEmail", invoiceData.getTaxEmail());
                        jsonObject.addProperty("orderID", invoiceData.getOrderID());
                        jsonObject.addProperty("status", invoiceData.getStatus());
                    }
                    // Unlike most replies this one is passed as a JSON string rather than a
                    // JsonObject.
                    mCompletionHandler.complete(jsonObject.toString());
                }
            }
        }
    }


    @Override
    public void complete(Status.requestMethod requestMethod, CompletionHandler completionHandler) {
        // Stored first so asynchronous results, such as the return from the login screen, can
        // answer this same request.
        mCompletionHandler = completionHandler;
        switch (requestMethod) {
            case REQUEST_LOGIN: {
                requestLogin(completionHandler);
                break;
            }
            case REFRESH_LOGIN: {
                refreshLogin(completionHandler);
                break;
            }
            case GEO_LOCATION: {
                getGeoLocation(completionHandler);
                break;
            }
            case IS_LOGGED: {
                isLogged(completionHandler);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void complete(Status.requestMethod requestMethod, Object jsonData, CompletionHandler completionHandler) {
        mCompletionHandler = completionHandler;
        switch (requestMethod) {
            case NAVIGATION_TITLE: {
                setTitle(jsonData, completionHandler);
                break;
            }
            case BACK_BUTTON: {
                setBackButton(jsonData, completionHandler);
                break;
            }
            case TOGGLE_LOADING_VIEW: {
                toggleLoadingView(jsonData, completionHandler);
                break;
            }
            case START_WECHAT_SHARE: {
                startWechatShare(jsonData, completionHandler);
                break;
            }
            case START_DEEP_LINK: {
                startDeepLink(jsonData, completionHandler);
                break;
            }
            case START_TAX_INVOICE: {
                startTaxInvoice(jsonData, completionHandler);
                break;
            }
            case INITIATE_MOBILE_WALLET : {
                // Opens wallet settings directly; this branch sends no reply to the page.
                McWalletModule.getInstance().openWalletSetting(mActivity);
                break;
            }
            case START_ALIPAY : {
                startAlipay(jsonData, completionHandler);
                break;
            }
            case START_WECHAT_PAY : {
                startWechatPay(jsonData, completionHandler);
                break;
            }
            case TOGGLE_SHARE_BUTTON: {
                toggleShareButton(jsonData, completionHandler);
                break;
            }
            case START_WECHAT_MINI_PROGRAM : {
                startWechatMiniProgram(jsonData, completionHandler);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Get geo location
     */
    private void getGeoLocation(final CompletionHandler completionHandler) {
        // Requests a location fix through LocationUtil with the application context and replies
        // from whichever listener method fires.
        LocationUtil.startLocation(McDonalds.getContext(), true, new LocationUtil.LocationListener() {
            @Override
            public void onLocationSuccess(String cityCode, String detailAddress, double lat, double lng) {
                // The reply carries only latitude and longitude with C001; the city code and
                // address the listener also receives are dropped.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("latitude", lat);
                jsonObject.addProperty("longitude", lng);
                jsonObject.addProperty(STATUS, "C001");
                completionHandler.complete(jsonObject);
            }

            @Override
            public void onLocationFailure(int errorType, String desc) {
                // On failure both coordinates are sent as empty strings with status C006, so the
                // reply has the same keys as a success reply.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("latitude", "");
                jsonObject.addProperty("longitude", "");
                jsonObject.addProperty(STATUS, "C006");
                completionHandler.complete(jsonObject);
            }
        });
    }

    /**
     * Login user
     */
    private void requestLogin(CompletionHandler completionHandler) {
        // When already logged in, the reply is built at once from the current profile. Otherwise
        // the login screen is launched and the reply comes later from onActivityResult with
        // request code 101.
        if (AccountHelper.isUserLoggedIn()) {
            mProfile = mCustomerModule.getCurrentProfile();
            if (mProfile != null) {
                mToken = mProfile.getCToken();
                mMeedyID = mProfile.getMeedyId();
            }

            // C002 when there is no profile or either the token or the meedy ID is empty; C001
            // only when both are present.
            if (mProfile == null || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mMeedyID)) {
                mStatusCode = "C002";
            } else {
                mStatusCode = "C001";
            }

            JsonObject jsonObject = new JsonObject();
            // The login replies use the keys token, meddyID and status. With a null profile the
            // cached mToken and mMeedyID from an earlier call are sent.
            jsonObject.addProperty("token", mToken);
            jsonObject.addProperty("meddyID", mMeedyID);
            jsonObject.addProperty(STATUS, mStatusCode);
            completionHandler.complete(jsonObject);
        } else {
            // Posted to the main looper and rechecked with isActivityAlive, because the activity
            // may be gone before the runnable runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        Intent loginIntent = new Intent(getActivity(), MLoginActivity.class);
                        mActivity.launchActivityWithTopBottomAnimation(loginIntent, 101);
                    }
                }
            });
        }
    }

    /**
     * Like requestLogin but never launches the login screen: a logged-out user gets empty token
     * and meddyID with status C013.
     */
    private void isLogged(CompletionHandler completionHandler) {
        if (AccountHelper.isUserLoggedIn()) {
            mProfile = mCustomerModule.getCurrentProfile();
            if (mProfile != null) {
                mToken = mProfile.getCToken();
                mMeedyID = mProfile.getMeedyId();
            }

            if (mProfile == null || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mMeedyID)) {
                mStatusCode = "C002";
            } else {
                mStatusCode = "C001";
            }

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", mToken);
            jsonObject.addProperty("meddyID", mMeedyID);
            jsonObject.addProperty(STATUS, mStatusCode);
            completionHandler.complete(jsonObject);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", "");
            jsonObject.addProperty("meddyID", "");
            jsonObject.addProperty(STATUS, "C013");
            completionHandler.complete(jsonObject);
        }
    }

    /**
     * After login back
     */
    private void fromLoginBack(CompletionHandler completionHandler) {
        // Builds the reply after the login screen returns. A logged-out user gets C003, but the
        // token and meddyID fields still carry whatever earlier calls cached, possibly null.
        if (AccountHelper.isUserLoggedIn()) {
            mProfile = mCustomerModule.getCurrentProfile();
            if (mProfile != null) {
                mToken = mProfile.getCToken();
                mMeedyID = mProfile.getMeedyId();
            }

            if (mProfile == null || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mMeedyID)) {
                mStatusCode = "C002";
            } else {
                mStatusCode = "C001";
            }
        } else {
            mStatusCode = "C003";
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", mToken);
        jsonObject.addProperty("meddyID", mMeedyID);
        jsonObject.addProperty(STATUS, mStatusCode);
        completionHandler.complete(jsonObject);
    }

    /**
     * Requires mProfile to be non-null, since its token, mobile number and social user ID are read
     * right away.
     */
    private void fetchMeedyId(final AsyncListener<Void> listener) {
        CustomCenter.getInstance().
                getMemberDetail(mProfile.getCToken(), mProfile.getMobileNumber(), mProfile.getSocialUserID(), new AsyncListener<MemberDetailResponse>() {
                    @Override
                    public void onResponse(MemberDetailResponse response, AsyncToken token, AsyncException exception) {
                        if (exception == null) {
                            // Only a response with status "0" is applied: the employee fields are
                            // copied when present, the meedy ID is set, and the profile is saved
                            // with updateCurrentProfile.
                            if (response != null
                                    && response.getStatus().equals("0")) {
                                MemberDetail memberDetail = response.getData();
                                if (memberDetail != null) {
                                    EmployeeInfo employeeInfo = memberDetail.getEmployee_info();
                                    if(employeeInfo != null) {
                                        mProfile.setEmployeeId(employeeInfo.getCode());
                                        mProfile.setEmployeeSource(employeeInfo.getSource());
                                        mProfile.setEmployeeName(employeeInfo.getName());
                                        mProfile.setEmployeeNickName(employeeInfo.getNick_name());
                                        mProfile.setEmployeeExpired(employeeInfo.getExpired());
                                        mProfile.setEnterpriseUnionId(employeeInfo.getEnterprise_unionid());
                                        mProfile.setCardIcon(employeeInfo.getCard_icon());
                                        mProfile.setCardImage(employeeInfo.getCard_bg_img());
                                        mProfile.setCardImage2(employeeInfo.getCard_bg_img2());
                                        mProfile.setCardDesc1(employeeInfo.getCard_desc1());
                                        mProfile.setCardDesc2(employeeInfo.getCard_desc2());
                                        mProfile.setCardDesc3(employeeInfo.getCard_desc3());
                                        mProfile.setCardDesc4(employeeInfo.getCard_desc4());
                                        mProfile.setCardDesc5(employeeInfo.getCard_desc5());
                                        mProfile.setCardRuleUrl(employeeInfo.getCard_rule_url());
                                    }

                                    mProfile.setMeedyId(memberDetail.getMeddyId());
                                    mCustomerModule.updateCurrentProfile(mProfile);
                                }
                            }
                        }
                        // Always called with nulls whatever the outcome; the caller re-reads the
                        // profile instead of using a result.
                        listener.onResponse(null, null, null);
                    }
                });
    }

    /**
     * Refresh login
     */
    private void refreshLogin(final CompletionHandler completionHandler) {
        // Uses the stored refresh token to get new tokens. The meedy ID is read before the request
        // and reused in the reply, since the refresh does not return one.
        mProfile = mCustomerModule.getCurrentProfile();
        if (mProfile != null) {
            mToken = mProfile.getCToken();
            mMeedyID = mProfile.getMeedyId();

            CustomCenter.getInstance().refreshToken(mProfile.getcRefreshToken(), new AsyncListener<SSOInfo>() {
                @Override
                public void onResponse(SSOInfo ssoInfo, AsyncToken asyncToken, AsyncException e) {
                    if (ssoInfo != null) {
                        String accessToken = ssoInfo.getAccess_token();
                        String refreshToken = ssoInfo.getRefresh_token();
                        // The new access token becomes both the social authentication token and
                        // the CToken, and the new refresh token replaces the old one before the
                        // profile is saved.
                        mProfile.setSocialAuthenticationToken(accessToken);
                        mProfile.setcRefreshToken(refreshToken);
                        mProfile.setCToken(accessToken);
                        mCustomerModule.updateCurrentProfile(mProfile);

                        // Status is C002 if either the new access token or the cached meedy ID is
                        // empty, otherwise C001.
                        if ((TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(mMeedyID))) {
                            mStatusCode = "C002";
                        } else {
                            mStatusCode = "C001";
                        }
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("token", accessToken);
                        jsonObject.addProperty("meddyID", mMeedyID);
                        jsonObject.addProperty(STATUS, mStatusCode);
                        completionHandler.complete(jsonObject);
                    } else {
                        // A null SSOInfo, for example from a failed request, is answered with
                        // empty fields and C002.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("token", "");
                        jsonObject.addProperty("meddyID", "");
                        jsonObject.addProperty(STATUS, "C002");
                        completionHandler.complete(jsonObject);
                    }
                }
            });

        }
    }

    /**
     * set title
     */
    private void setTitle(Object data, final CompletionHandler completionHandler) {
        // getString throws JSONException when "title" is missing, which produces a C012 reply. The
        // title change is posted to the UI thread, but the reply is sent at once, before the title
        // is applied.
        try {
            JSONObject jsonObject = (JSONObject) data;
            final String title = jsonObject.getString("title");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        mActivity.showToolBarTitle(title);
                    }
                }
            });

            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C001");
            // This success reply is sent as a string, while the error reply below passes the
            // JsonObject itself.
            completionHandler.complete(jo.toString());
        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    /**
     * set back button
     */
    private void setBackButton(Object data, final CompletionHandler completionHandler) {
        // Type 1 makes the back icon step back in web history, without finishing when there is
        // none. Type 2 finishes the activity. Other values install the icon with a click that does
        // nothing.
        try {
            JSONObject jsonObject = (JSONObject) data;
            final int type = jsonObject.getInt("type");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        mActivity.setBackIcon(type, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (type == 1) {
                                    mWebView.goBack();
                                } else if (type == 2){
                                    mActivity.finish();
                                }
                            }
                        });
                    }
                }
            });

            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C001");
            completionHandler.complete(jo);
        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    /**
     * Toggle loading view
     */
    private void toggleLoadingView(Object data, final CompletionHandler completionHandler) {
        // hidden 0 shows the loading indicator and 1 stops every indicator; other values change
        // nothing.
        try {
            JSONObject jsonObject = (JSONObject) data;
            final int hidden = jsonObject.getInt("hidden");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        if (hidden == 0) {
                            AppDialogUtils.startActivityIndicator(mActivity, "loading...");
                        } else if (hidden == 1) {
                            AppDialogUtils.stopAllActivityIndicators();
                        }
                    }

                    // The reply is sent from inside the posted runnable, so it follows the
                    // indicator change and is sent even when the activity is no longer alive.
                    JsonObject jo = new JsonObject();
                    jo.addProperty(STATUS, "C001");
                    completionHandler.complete(jo);
                }
            });
        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    /**
     * All five keys must be present or getString throws and C012 is returned. A type of "2" shares
     * to moments; empty or any other value shares to chat.
     */
    private void startWechatShare(Object data, final CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            final String title = jsonObject.getString("title");
            final String link = jsonObject.getString("link");
            final String icon = jsonObject.getString("icon");
            final String desc = jsonObject.getString("desc");
            final String type = jsonObject.getString("type");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(type)) {
                        shareToChat(link, title, desc, icon);
                    } else {
                        if (type.equals("2")) {
                            shareToMoments(link, title, desc, icon);
                        } else {
                            shareToChat(link, title, desc, icon);
                        }
                    }
                }
            });
            // C001 here only confirms the request was accepted. When WeChat later reports success,
            // onInviteResponse sends C001 to whichever handler is then stored.
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C001");
            completionHandler.complete(jo);
        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    /**
     * All eight keys are required. On success nothing is replied here; a reply comes only from
     * onInviteResponse when WeChat reports a successful share.
     */
    private void startWechatMiniProgram(Object data, final CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            final String title = jsonObject.getString("title");
            final String link = jsonObject.getString("link");
            final String icon = jsonObject.getString("icon");
            final String desc = jsonObject.getString("desc");
            final String userName = jsonObject.getString("userName");
            final String path = jsonObject.getString("path");
            final String type = jsonObject.getString("type");
            final String environment = jsonObject.getString("environment");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        shareWechatMiniProgram(link, title, desc, icon, userName, path, type,environment);
                }
            });

        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    private void startDeepLink(Object data, final CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            final String deepLinkUrl = jsonObject.getString("deeplinkURL");
            // Only URLs with the app's own scheme prefix are opened and answered with C001.
            if (deepLinkUrl.startsWith("mcdmobileapp")) {
                Intent implicitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
                // Restricting the implicit intent to this app's package means only this app's
                // activities can receive the deep link.
                implicitIntent.setPackage(getActivity().getPackageName());
                getActivity().startActivity(implicitIntent);
                JsonObject jo = new JsonObject();
                jo.addProperty(STATUS, "C001");
                completionHandler.complete(jo);
            }
        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    /**
     * hidden "0" adds a share action to the toolbar that opens the share popup, and "1" removes
     * it. The reply C001 is sent before the toolbar changes.
     */
    private void toggleShareButton(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            final String hidden = jsonObject.getString("hidden");
            final String title = jsonObject.getString("title");
            final String link = jsonObject.getString("link");
            final String icon = jsonObject.getString("icon");
            final String desc = jsonObject.getString("desc");
            String userName = "";
            String path = "";
            String hdIcon = "";
            String environment = "";
            // The "userName" key must exist even for a plain webpage share, because getString
            // throws on a missing key. The mini program fields are read only when it is non-empty.
            if (!TextUtils.isEmpty(jsonObject.getString("userName"))) {
                userName = jsonObject.getString("userName");
                path = jsonObject.getString("path");
                hdIcon = jsonObject.getString("hdIcon");
                environment = jsonObject.getString("environment");
            }

            // Final copies are needed because the anonymous runnable and click listener capture
            // them.
            final String finalUserName = userName;
            final String finalPath = path;
            final String finalHdIcon = hdIcon;
            final String finalEnvironment = environment;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("0".equals(hidden)) {
                        mActivity.showToolbarManage(mActivity.getString(R.string.share), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup(title, link, icon, desc, finalUserName, finalPath, finalHdIcon, finalEnvironment);
                            }
                        });
                    } else if ("1".equals(hidden)) {
                        mActivity.hideToolbarManage();
                    }
                }
            });
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C001");
            completionHandler.complete(jo);
        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    /**
     * Shows a full-width share sheet at the bottom of the screen and dims the host window to half
     * alpha while it is open.
     */
    private void popup(final String title, final String link, final String icon, final String desc, final String userName, final String path,
                       final String hdIcon, final String environment) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_share_friend, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        // With outside touches enabled, a tap outside dismisses the popup, which runs the dismiss
        // listener below and restores full alpha.
        mPopupWindow.setOutsideTouchable(true);
        setPopListener(contentView, title, link, icon, desc, userName, path, hdIcon, environment);
        setBgAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // By the time this listener runs the popup is no longer showing, so dismiss() only
                // restores the alpha and does not dismiss again.
                dismiss();
            }
        });
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Restores the window alpha first. The isShowing guard stops a second dismiss when this is
     * reached from the dismiss listener.
     */
    private void dismiss() {
        setBgAlpha(1f);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Changes the alpha of the whole host window. FLAG_DIM_BEHIND is added on every call and never
     * cleared here.
     */
    private void setBgAlpha(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
    }

    private void setPopListener(View view, final String title, final String link, final String icon, final String desc, final String userName, final String path,
                                final String hdIcon, final String environment) {
        McDTextView inviteFriends = (McDTextView) view.findViewById(R.id.invite_friend_wechat);
        McDTextView inviteMoments = (McDTextView) view.findViewById(R.id.invite_friend_moments);
        McDTextView cancel = (McDTextView) view.findViewById(R.id.cancel);

        // The chat button sends a plain webpage share when no mini program user name was given;
        // otherwise it sends a mini program share with type "1", which maps to the chat scene.
        inviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(userName)) {
                    shareToChat(link, title, desc, icon);
                } else {
                    shareWechatMiniProgram(link, title, desc, icon, userName, path, "1", environment);
                }
                dismiss();
            }
        });

        // The moments button uses type "2" for the mini program share, which
        // shareWechatMiniProgram maps to the timeline scene.
        inviteMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(userName)) {
                    shareToMoments(link, title, desc, icon);
                } else {
                    shareWechatMiniProgram(link, title, desc, icon, userName, path, "2", environment);
                }
                // The popup closes right after the share starts; the share result arrives later
                // through WXShareBroadcastReceiver.
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Opens the invoice screen through the activity with the order ID, time and amount. When that
     * result reaches this fragment's onActivityResult, the reply is built from the returned
     * InvoiceDataFromNav.
     */
    private void startTaxInvoice(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            String orderID = jsonObject.getString("orderID");
            String amount = jsonObject.getString("amount");
            String orderTime = jsonObject.getString("orderTime");
            Intent taxInvoiceIntent = new Intent(mActivity, InvoiceRequestActivity.class);
            taxInvoiceIntent.putExtra("ORDER_ID", orderID);
            taxInvoiceIntent.putExtra("ORDER_TIME", orderTime);
            taxInvoiceIntent.putExtra("ORDER_AMT", amount);
            // FROM_NAV marks the invoice screen as opened from this bridge flow.
            taxInvoiceIntent.putExtra("FROM_NAV", true);
            mActivity.startActivityForResult(taxInvoiceIntent, AppCoreConstants.TAX_INVOICE_REQUEST);
        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    /**
     * A non-empty payment string goes to launchAlipay with the shared callback, which answers
     * later. An empty string is answered with C002 at once.
     */
    private void startAlipay(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            String alipayPaymentString = jsonObject.getString("alipayPaymentString");
            if (!TextUtils.isEmpty(alipayPaymentString)) {
                launchAlipay(alipayPaymentString, mThirdPartyPaymentCallback);
            }  else {
                JsonObject jo = new JsonObject();
                jo.addProperty(STATUS, "C002");
                completionHandler.complete(jo);
            }
        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    /**
     * Answers whatever mCompletionHandler holds when the payment finishes, not necessarily the
     * handler passed to startAlipay if another bridge call came in meanwhile.
     */
    private PaymentOperationCallback<PayResult> mThirdPartyPaymentCallback = new PaymentOperationCallback<PayResult>() {
        @Override
        public void onSuccess(PayResult payResult, AsyncToken asyncToken) {
            if (mCompletionHandler != null) {
                JsonObject jsonObject = new JsonObject();
                // Success passes Alipay's result status and result text through with C001 and an
                // empty error message.
                jsonObject.addProperty("paymentStatusCode", payResult.getResultStatus());
                jsonObject.addProperty("paymentResult", payResult.getResult());
                jsonObject.addProperty("paymentErrorMessage", "");
                jsonObject.addProperty(STATUS, "C001");
                mCompletionHandler.complete(jsonObject);
            }
        }

        @Override
        public void onError(AsyncException exception) {
            if (mCompletionHandler != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("paymentStatusCode", "");
                jsonObject.addProperty("paymentResult", "");
                // An error reply carries the exception message with C010; launchAlipay builds that
                // exception from the Alipay result text.
                jsonObject.addProperty("paymentErrorMessage", exception.getLocalizedMessage());
                jsonObject.addProperty(STATUS, "C010");
                mCompletionHandler.complete(jsonObject);
            }
        }

        @Override
        public void onCancelled() {
            if (mCompletionHandler != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("paymentStatusCode", "");
                jsonObject.addProperty("paymentResult", "");
                // A cancel reply carries a localized cancel message with status C008.
                jsonObject.addProperty("paymentErrorMessage", mActivity.getString(R.string.user_cancel_pay));
                jsonObject.addProperty(STATUS, "C008");
                mCompletionHandler.complete(jsonObject);
            }
        }
    };

    private void launchAlipay(final String alipayPaymentString, final PaymentOperationCallback<PayResult> callback) {
        // payV2 runs in doInBackground because it blocks until the Alipay flow finishes;
        // onPostExecute then delivers the result on the UI thread.
        final AsyncTask<Void, Void, PayResult> thirdPartyPaymentTask = new AsyncTask<Void, Void, PayResult>() {
            @Override
            protected PayResult doInBackground(Void... voids) {
                return new PayResult(new PayTask(mActivity).payV2(alipayPaymentString, true));
            }

            @Override
            protected void onPostExecute(PayResult payResult) {
                // A result status of "9000" goes to onSuccess and "6001" to onCancelled; any other
                // status, including an empty one, goes to onError.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    callback.onSuccess(payResult, null);
                } else if (TextUtils.equals("6001", payResult.getResultStatus())) {
                    callback.onCancelled();
                } else {
                    callback.onError(new AsyncException(payResult.getResult()));
                }
            }
        };

        thirdPartyPaymentTask.execute();
    }

    /**
     * All six keys must exist (else C012) and all must be non-empty (else C002) before WeChat is
     * called.
     */
    private void startWechatPay(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            String partnerID = jsonObject.getString("partnerID");
            String prepayID = jsonObject.getString("prepayID");
            String nonceStr = jsonObject.getString("nonceStr");
            String timeStamp = jsonObject.getString("timeStamp");
            String packageValue = jsonObject.getString("package");
            String sign = jsonObject.getString("sign");

            // Stored before validation, so a request rejected with C002 still replaces mPrepayID.
            mPrepayID = prepayID;
            if (!TextUtils.isEmpty(partnerID) && !TextUtils.isEmpty(prepayID) && !TextUtils.isEmpty(nonceStr)
                    && !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(sign)) {
                // The payment observer is added before the request is sent so the result
                // notification cannot come before anyone listens. The receiver removes itself on
                // its first notification.
                NotificationCenter.getSharedInstance().addObserver(WechatPaymentReceiver.WECHAT_PAYMENT, mWechatReceiver);
                launchWechatPayment(partnerID, prepayID, nonceStr, timeStamp, packageValue, sign);
            } else {
                JsonObject jo = new JsonObject();
                jo.addProperty(STATUS, "C002");
                completionHandler.complete(jo);
            }
        } catch (JSONException e) {
            JsonObject jo = new JsonObject();
            jo.addProperty(STATUS, "C012");
            completionHandler.complete(jo);
        }
    }

    private void launchWechatPayment(String partnerID, String prepayID, String nonceStr,
                                     String timeStamp, String packageValue, String sign) {
        // The app ID comes from resources; the API is created and registered with it if no
        // instance is held.
        String appId = mContext.getString(R.string.wechat_api_app_id);
        if (mWeChatApi == null) {
            mWeChatApi = WXAPIFactory.createWXAPI(mContext, appId);
            mWeChatApi.registerApp(appId);
        }
        // The payment request is sent only when the WeChat app is installed; otherwise a
        // two-button dialog is shown whose buttons both just hide it.
        if (mWeChatApi.isWXAppInstalled()) {
            PayReq req = new PayReq();
            req.appId = mContext.getString(R.string.wechat_api_app_id);
            req.nonceStr = nonceStr;
            req.partnerId = partnerID;
            req.prepayId = prepayID;
            req.packageValue = packageValue;
            req.timeStamp = timeStamp;
            req.sign = sign;
            // A fixed marker string sent in the request's extData field.
            req.extData = "ThirdParty";

            mWeChatApi.sendReq(req);
            // Unregistered and nulled right after sending, so the next payment or share creates a
            // fresh instance.
            mWeChatApi.unregisterApp();
            mWeChatApi = null;
        } else {
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
            AppDialogUtils.showStandardTwoBtnDialog(mActivity, view, true, "请选择其他支付方式",
                    mActivity.getString(R.string.location_allow_ok), mActivity.getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                        }
                    });
        }
    }

    /**
     * wechat share miniProgram
     * @param link the webpage's url
     * @param title the webpage's title
     * @param desc page description
     * @param icon thumb icon
     * @param userName userName
     * @param path the webpage's path
     * @param type "2" shares to moments, anything else to chat
     * @param environment mini program type: "0", "1" or "2"
     */
    private void shareWechatMiniProgram(final String link, final String title, final String desc, final String icon,
                           final String userName, String path, String type,String environment) {
        final String url = link;
        final String description = desc;
        final String thumUrl = icon;
        String appId = mContext.getString(R.string.wechat_api_app_id);
        if (mWeChatApi == null) {
            mWeChatApi =  WXAPIFactory.createWXAPI(mContext, appId);
        }
        // A fresh millisecond timestamp identifies this share, and onInviteResponse matches the
        // WeChat reply against it.
        mWechatTransaction = String.valueOf(System.currentTimeMillis());

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;
        miniProgramObj.userName = userName;
        miniProgramObj.path = path;
        // Environment "0" is the release type 0, "1" test and "2" preview. Any other value leaves
        // the object's default miniprogramType.
        if (environment.equals("0")) {
            miniProgramObj.miniprogramType = 0;
        } else if (environment.equals("1")) {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
        } else if (environment.equals("2")) {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        }
        final WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObj);
        mediaMessage.title = title;
        mediaMessage.description = description;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mWechatTransaction;
        req.message = mediaMessage;
        // Type "2" targets the timeline scene and anything else, including "1", targets the chat
        // session scene.
        if (type.equals("2")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // The request is sent only after the thumbnail load ends: with a compressed thumbnail on
        // success, or without one on failure.
        mTarget = Glide.with(McDonalds.getContext())
                .asBitmap()
                .load(thumUrl)
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        // Nothing is sent if the activity died while the image was loading.
                        if (isActivityAlive()) {
                            byte[] thumbBmp = compressByQuality(resource, IMAGE_SIZE);
                            mediaMessage.thumbData = thumbBmp;
                            mWeChatApi.sendReq(req);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Clears the failed request's target before sending the share without a
                        // thumbnail.
                        Glide.with(McDonalds.getContext()).clear(mTarget);
                        if (isActivityAlive()) {
                            mWeChatApi.sendReq(req);
                        }
                    }
                });
    }

    /**
     * wechat share to chat
     * @param link the webpage's url
     * @param title the webpage's title
     * @param desc page description
     * @param icon thumb icon
     */
    public void shareToChat(final String link, final String title, final String desc, final String icon) {
        // Chat-session variant of shareWechat.
        shareWechat(link,title,desc,icon,SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * wechat share to moments
     */
    public void shareToMoments(final String link, final String title, final String desc, final String icon) {
        // Timeline (moments) variant of shareWechat.
        shareWechat(link,title,desc,icon,SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * wechat share
     * @param link the webpage's url
     * @param title the webpage's title
     * @param desc page description
     * @param icon thumb icon
     * @param flag such as pyq or chat
     */
    private void shareWechat(final String link, final String title, final String desc, final String icon, final int flag) {
        // Shares a webpage link; like the mini program share, it is sent only after the thumbnail
        // load succeeds or fails.
        final String url = link;
        final String description = desc;
        final String thumUrl = icon;
        String appId = mContext.getString(R.string.wechat_api_app_id);
        if (mWeChatApi == null) {
            mWeChatApi =  WXAPIFactory.createWXAPI(mContext, appId);
        }
        // New transaction ID for this share, matched later in onInviteResponse.
        mWechatTransaction = String.valueOf(System.currentTimeMillis());

        final WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        final WXMediaMessage mediaMessage = new WXMediaMessage(webPage);
        mediaMessage.title = title;
        mediaMessage.description = description;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mWechatTransaction;
        req.message = mediaMessage;
        req.scene = flag;
        mTarget = Glide.with(McDonalds.getContext())
                .asBitmap()
                .load(thumUrl)
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        if (isActivityAlive()) {
                            byte[] thumbBmp = compressByQuality(resource, IMAGE_SIZE);
                            mediaMessage.thumbData = thumbBmp;
                            mWeChatApi.sendReq(req); // 发送新版本的webpage
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Glide.with(McDonalds.getContext()).clear(mTarget);
                        if (isActivityAlive()) {
                            mWeChatApi.sendReq(req); // 发送新版本的webpage
                        }
                    }
                });
    }

    /**
     * Compresses the bitmap as JPEG, searching for a quality whose output fits in maxSize bytes.
     */
    public static byte[] compressByQuality(Bitmap resource, long maxSize) {
        int minQuality = 0;
        int maxQuality = 100;
        int midQuality = 0;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        resource.compress(Bitmap.CompressFormat.JPEG, maxQuality, byteArrayOutputStream);

        int curSize = byteArrayOutputStream.size();
        if (curSize <= maxSize) {
            return byteArrayOutputStream.toByteArray();
        } else {
            byteArrayOutputStream.reset();
            resource.compress(Bitmap.CompressFormat.JPEG, minQuality, byteArrayOutputStream);
            curSize = byteArrayOutputStream.size();
            if (curSize >= maxSize) {
                return byteArrayOutputStream.toByteArray();
            }
        }
        // Each step narrows the range: an output under the limit raises minQuality to mid+1, and
        // one over it lowers maxQuality to mid-1. An exact match stops the search and keeps that
        // output.
        while (minQuality < maxQuality) {
            midQuality = (minQuality + maxQuality) / 2;
            byteArrayOutputStream.reset();
            resource.compress(Bitmap.CompressFormat.JPEG, midQuality, byteArrayOutputStream);
            curSize = byteArrayOutputStream.size();
            if (curSize == maxSize) {
                break;
            } else if (curSize < maxSize) {
                // For example, with bounds 34..34 and quality 34 at 32500 bytes against 32768, min
                // becomes 35 and the loop ends. The stream still holds that last output, which
                // fits.
                minQuality = midQuality + 1;
            } else {
                // If instead quality 34 gave 32900 bytes, max becomes 33 and the loop ends. The
                // check below then sees max == mid-1 and recompresses.
                maxQuality = midQuality - 1;
            }
        }
        // the last attempt was too large: fall back to the highest quality known to fit
        if (maxQuality == midQuality - 1)     {
            byteArrayOutputStream.reset();
            // minQuality only moves to mid+1 after an output under the limit, so min-1 is the last
            // quality that fit. If min never moved, max(-1, 0) gives quality 0, which the earlier
            // check showed fits.
            resource.compress(Bitmap.CompressFormat.JPEG, Math.max(minQuality - 1, 0), byteArrayOutputStream);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Called by WXShareBroadcastReceiver. Replies whose transaction does not match the latest
     * share are ignored. Error code 0 with a pending handler shows a success toast and replies
     * C001; any other case shows a failure toast and sends nothing.
     */
    public void onInviteResponse(int errCode, String transaction) {
        if (mWechatTransaction != null && transaction != null && mWechatTransaction.equals(transaction)) {
            if (errCode == 0 && mCompletionHandler != null) {
                // Uses the UI-thread toast helper because the notification may be delivered off
                // the main thread.
                ToastUtil.showCustomToastUiThread(mActivity, mActivity.getString(R.string.share_success));
                JsonObject jo = new JsonObject();
                jo.addProperty(STATUS, "C001");
                mCompletionHandler.complete(jo);
            } else {
                ToastUtil.showCustomToastUiThread(mActivity, mActivity.getString(R.string.share_failure));
            }
        }
    }

    /**
     * wechat payment receiver
     */
    private class WechatPaymentReceiver extends BroadcastReceiver {
        static final String WECHAT_PAYMENT = "WECHAT_PAYMENT";

        @Override
        public void onReceive(Context context, Intent intent) {
            PerformanceLog.print("PNPaymentAble:startWechatPay : onResp :: ");
            NotificationCenter.getSharedInstance().removeObserver(this);

            if (intent != null) {
                // A missing error-code extra defaults to -1, which wechatPayResult treats as
                // failure (C002).
                int errCode = intent.getIntExtra(WECHAT_PAYMENT, -1);
                wechatPayResult(errCode);
            }
        }
    }

    /**
     * wechat payment result
     */
    private void wechatPayResult(int errCode) {
        // Error code 0 is reported as C001 and any other code as C002. The raw code and the stored
        // prepay ID go along so the page can match the payment.
        if (mCompletionHandler != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("paymentStatusCode", errCode);
            jsonObject.addProperty("prepayID", mPrepayID);
            if (errCode == 0) {
                jsonObject.addProperty(STATUS, "C001");
            } else {
                jsonObject.addProperty(STATUS, "C002");
            }
            mCompletionHandler.complete(jsonObject);
        }

        // Cleared whether or not a handler was waiting, so a later result cannot carry this
        // payment's prepay ID.
        mPrepayID = "";
    }

    /**
     * wechat share result receiver
     */
    private class WXShareBroadcastReceiver extends BroadcastReceiver {
        static final String WXSHARE_BROADCOST = "WXSHARE_BROADCOST";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing error code defaults to 1, which counts as failure. A missing
                // transaction gives null, and onInviteResponse ignores that reply.
                int errCode = intent.getIntExtra("WECHAT_RESP_ERR_CODE", 1);
                String transaction = intent.getStringExtra("WECHAT_RESP_TRANSACTION");
                onInviteResponse(errCode, transaction);
            }
        }
    }
}
