/*
 * Hosts a web page in a bridged web view and answers requests that the page's scripts send through
 * a JavaScript object registered under a fixed namespace. The requests cover login state and token
 * refresh, location, the toolbar title and share button, a loading indicator, deep links, tax
 * invoices, WeChat sharing and mini programs, and Alipay and WeChat payments. The bridge calls one
 * of two complete overloads, which store the caller's CompletionHandler in a shared field and
 * dispatch on the request method. Quick requests reply at once. Requests that leave the screen
 * reply later from onActivityResult, the Alipay callback or a notification receiver, always
 * through the most recently stored handler. UI changes asked for by the page are posted to a
 * main-looper handler.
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
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.activity.InvoiceRequestActivity;
import com.ralnotra.mcdcoreapp.order.model.InvoiceDataFromNav;
import com.ralnotra.mcdcoreapp.payment.alipay.PayResult;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcdcoreapp.payment.wallet.McWalletModule;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnCompletionListener, whose two complete methods are the entry points used by the
 * JsEchoApi bridge object. Every reply to the page is a Gson JsonObject, or its string form, that
 * carries a status code under the "status" key.
 */
public class McWalletWebFragment extends McDBaseFragment implements OnCompletionListener {

    /**
     * Set in onAttach by casting the host context, so this fragment may only be attached to a
     * HomeActivity. Toolbar changes, dialogs and activity launches all go through it.
     */
    HomeActivity mActivity;
    private MWebView mWebView;
    private SwipeRefreshLayout mRefreshLayout;
    private PopupWindow mPopupWindow;
    /**
     * Prepay id of the WeChat payment in flight. It is written when a pay request arrives, echoed
     * back in the result, and reset to an empty string once the result has been reported.
     */
    private String mPrepayID;
    /**
     * Token and meedy id are cached from the profile by the login methods and reused in their
     * replies. fromLoginBack sends whatever values these last held.
     */
    private String mToken;
    private String mMeedyID;
    private CustomerProfile mProfile;
    private CustomerModule mCustomerModule;
    /**
     * Application-wide context from the SDK, used for string resources and to create the WeChat
     * API object, so those calls do not depend on the fragment being attached.
     */
    private Context mContext = McDonalds.getContext();
    /**
     * Starts at C000, but each login-style method overwrites it before putting it in a reply.
     */
    private String mStatusCode = "C000";
    /**
     * Handler of the latest bridge request. Each complete call replaces it, so a delayed result
     * (login return, invoice, payment) is delivered to whichever request came last, not
     * necessarily the one that started the operation.
     */
    private CompletionHandler mCompletionHandler;
    /**
     * Taken from the "external_browser" argument. It is loaded at start and again on every
     * pull-to-refresh.
     */
    private String mExternalBrowse;
    /**
     * Transaction id of the latest share request, compared in onInviteResponse so that responses
     * to older shares are ignored.
     */
    private String mWechatTransaction;

    private WXShareBroadcastReceiver mWXShareReceiver;
    private WechatPaymentReceiver mWechatReceiver;
    /**
     * Created lazily by the first share or payment. The payment path unregisters and clears it
     * after sending, and onDetach unregisters it if it is still set.
     */
    private IWXAPI mWeChatApi;
    public static final int IMAGE_SIZE = 32 * 1024; // 32768=32k;
    /**
     * Glide target of the latest thumbnail load, kept so that the failure callback can clear it.
     */
    private Target mTarget;
    /**
     * Namespace under which the JsEchoApi object is exposed to page scripts.
     */
    private static final String NAMESPACE = "CMA";
    private static final String STATUS = "status";

    /**
     * Bound to the main looper, so runnables posted by bridge handlers touch views on the UI
     * thread whatever thread the request arrived on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the Alipay outcome. Every branch replies through the shared mCompletionHandler
     * field rather than the handler of the originating request, and does nothing when no handler
     * has been stored.
     */
    private PaymentOperationCallback<PayResult> mThirdPartyPaymentCallback =
            new PaymentOperationCallback<PayResult>() {
                @Override
                public void onSuccess(final PayResult payResult, final AsyncToken token) {
                    handlePaymentResult(payResult, token);
                }

                private void handlePaymentResult(final PayResult payResult, final AsyncToken token) {
                    // C001 here means only that the Alipay SDK returned. Whether the payment went
                    // through is in paymentStatusCode, copied from the result status of PayResult.
                    if (mCompletionHandler != null) {
                        JsonObject object = new JsonObject();
                        object.addProperty("paymentStatusCode", payResult.getResultStatus());
                        object.addProperty("paymentResult", payResult.getResult());
                        object.addProperty("paymentErrorMessage", "");
                        object.addProperty(STATUS, "C001");
                        mCompletionHandler.complete(object);
                    }
                }

                @Override
                public void onError(final AsyncException exception) {
                    if (mCompletionHandler != null) {
                        // An error is sent with empty status and result fields, and the
                        // exception's localized message is the only detail.
                        JsonObject object = new JsonObject();
                        object.addProperty("paymentStatusCode", "");
                        object.addProperty("paymentResult", "");
                        object.addProperty("paymentErrorMessage", exception.getLocalizedMessage());
                        object.addProperty(STATUS, "C004");
                        mCompletionHandler.complete(object);
                    }
                }

                @Override
                public void onCancelled() {
                    if (mCompletionHandler != null) {
                        JsonObject object = new JsonObject();
                        object.addProperty("paymentStatusCode", "");
                        object.addProperty("paymentResult", "");
                        // Cancellation is reported with the same C004 status as an error. The two
                        // are told apart only by the localized message.
                        object.addProperty("paymentErrorMessage", mActivity.getString(R.string.user_cancel_pay));
                        object.addProperty(STATUS, "C004");
                        mCompletionHandler.complete(object);
                    }
                }
            };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any host that is not a HomeActivity, so this
        // precondition fails at attach time rather than later.
        mActivity = (HomeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_native_web_wallet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched here because every login method reads the current profile through this module.
        mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        mWechatReceiver = new WechatPaymentReceiver();
        mWXShareReceiver = new WXShareBroadcastReceiver();
        // The share receiver stays registered for the whole view lifetime and is removed in
        // onDetach. The payment receiver, in contrast, is registered once per payment in
        // startWechatPay.
        NotificationCenter.getSharedInstance().addObserver("WXSHARE_BROADCOST", mWXShareReceiver);
        mWebView = (MWebView) view.findViewById(R.id.nav_web_view);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_refresh);

        // Arguments are optional. Without them mExternalBrowse stays null and nothing sets it
        // later.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mExternalBrowse = bundle.getString("external_browser");
        }
        // Remote debugging of web content is on only when the app is built debuggable, as read
        // from the application flags.
        MWebView.setWebContentsDebuggingEnabled((mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The bridge object is registered before the first load, so the page's scripts can reach
        // it as soon as they run.
        mWebView.addJavascriptObject(new JsEchoApi(this), NAMESPACE);
        SensorsAnalyticsUtils.instance().showUpWebView(mWebView);
        mWebView.loadUrl(mExternalBrowse);
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBack = false;
                // Only the key-down of Back is consumed, and only when the web history has an
                // entry to go back to. Returning false otherwise lets the activity handle Back as
                // usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    isBack = true;
                } else {
                    isBack = false;
                }
                return isBack;
            }
        });

        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped straight away. The refresh reloads the initial URL,
                    // not the page the user has navigated to.
                    mRefreshLayout.setRefreshing(false);
                    mWebView.loadUrl(mExternalBrowse);
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the addObserver call in onViewCreated, so the receiver no longer gets share
        // results after detach.
        NotificationCenter.getSharedInstance().removeObserver(mWXShareReceiver);
        mWXShareReceiver = null;
        // Only set while a share is pending, because the payment path clears it itself after
        // sending.
        if (mWeChatApi != null) {
            mWeChatApi.unregisterApp();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code that requestLogin passes when it opens the login screen. The
        // pending login reply for the page is sent from here.
        if (requestCode == 101) {
            // Without a stored handler there is no one to answer, and without a web view there is
            // no page, so nothing is sent in either case.
            if (mCompletionHandler != null && mWebView != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mProfile = mCustomerModule.getCurrentProfile();
                    // A logged-in profile that lacks a meedy id is first completed from the member
                    // detail service, so the reply can carry the id. fetchMeedyId always calls
                    // back, on success or failure, and the reply is skipped if the activity has
                    // gone.
                    if (mProfile != null && TextUtils.isEmpty(mProfile.getMeedyId())) {
                        fetchMeedyId(new AsyncListener<Void>() {
                            @Override
                            public void onResponse(Void responseObject, AsyncToken token, final AsyncException exception) {
                                if (isActivityAlive()) {
                                    fromLoginBack(mCompletionHandler);
                                }

                            }
                        });
                    } else {
                        fromLoginBack(mCompletionHandler);
                    }
                } else {
                    // A cancelled login still replies. fromLoginBack then reports C003 because no
                    // user is logged in.
                    fromLoginBack(mCompletionHandler);
                }
            }
        } else if (requestCode == AppCoreConstants.TAX_INVOICE_REQUEST) {
            // Result of the invoice screen started by startTaxInvoice. A null intent or a missing
            // parcel sends nothing to the page.
            InvoiceDataFromNav mInvoiceDataFromNav = data == null ? null : (InvoiceDataFromNav) data.getParcelableExtra("TAX_INVOICE_DATA");
            if (mInvoiceDataFromNav != null) {
                int tempType = mInvoiceDataFromNav.getInvoiceType();
                if (mCompletionHandler != null) {
                    JsonObject object = new JsonObject();
                    // Type 1 carries the company fields (address, phone, bank name and account).
                    // Type 2 has only the name, tax number and contact fields. Any other type
                    // sends an empty object.
                    if (tempType == 1) {
                        object.addProperty("invoiceType", tempType);
                        object.addProperty("invoiceName", mInvoiceDataFromNav.getInvoiceName());
                        object.addProperty("taxNumber", mInvoiceDataFromNav.getTaxNumber());
                        object.addProperty("companyAddress", mInvoiceDataFromNav.getCompanyAddress());
                        object.addProperty("companyPhone", mInvoiceDataFromNav.getCompanyPhone());
                        object.addProperty("bankName", mInvoiceDataFromNav.getBankName());
                        object.addProperty("bankAccount", mInvoiceDataFromNav.getBankAccount());
                        object.addProperty("taxMobile", mInvoiceDataFromNav.getTaxMobile());
                        object.addProperty("orderID", mInvoiceDataFromNav.getOrderID());
                        object.addProperty("taxEmail", mInvoiceDataFromNav.getTaxEmail());
                        object.addProperty(STATUS, mInvoiceDataFromNav.getStatus());
                    } else if (tempType == 2) {
                        object.addProperty("invoiceType", tempType);
                        object.addProperty("invoiceName", mInvoiceDataFromNav.getInvoiceName());
                        object.addProperty("taxNumber", mInvoiceDataFromNav.getTaxNumber());
                        object.addProperty("taxMobile", mInvoiceDataFromNav.getTaxMobile());
                        object.addProperty("taxEmail", mInvoiceDataFromNav.getTaxEmail());
                        object.addProperty("orderID", mInvoiceDataFromNav.getOrderID());
                        object.addProperty(STATUS, mInvoiceDataFromNav.getStatus());
                    }
                    // This reply goes out as a JSON string, not as the JsonObject itself, and it
                    // uses the status carried by the invoice data.
                    mCompletionHandler.complete(object.toString());

                }
            }

        }

    }

    @Override
    public void complete(Status.requestMethod method, CompletionHandler completionHandler) {
        // Stored before dispatch so that any later asynchronous result for this request reaches
        // the page through the field.
        mCompletionHandler = completionHandler;
        // Methods not listed here fall through without a reply.
        switch (method) {
            case REQUEST_LOGIN:
                requestLogin(completionHandler);
                break;
            case REFRESH_LOGIN:
                refreshLogin(completionHandler);
                break;
            case GEO_LOCATION:
                getGeoLocation(completionHandler);
                break;
            case IS_LOGGED:
                isLogged(completionHandler);
                break;
        }
    }

    @Override
    public void complete(Status.requestMethod method, Object data, CompletionHandler handler) {
        mCompletionHandler = handler;
        switch (method) {
            case NAVIGATION_TITLE:
                setTitle(data, handler);
                break;
            case BACK_BUTTON:
                setBackButton(data, handler);
                break;
            case TOGGLE_LOADING_VIEW:
                toggleLoadingView(data, handler);
                break;
            case START_WECHAT_SHARE:
                startWechatShare(data, handler);
                break;
            case START_DEEP_LINK:
                startDeepLink(data, handler);
                break;
            case START_TAX_INVOICE:
                startTaxInvoice(data, handler);
                break;
            case INITIATE_MOBILE_WALLET:
                // Opens the wallet setting directly. The payload is not read.
                McWalletModule.getInstance().openWalletSetting(mActivity);
                break;
            case START_ALIPAY:
                startAlipay(data, handler);
                break;
            case START_WECHAT_PAY:
                startWechatPay(data, handler);
                break;
            case TOGGLE_SHARE_BUTTON:
                toggleShareButton(data, handler);
                break;
            case START_WECHAT_MINI_PROGRAM:
                startWechatMiniProgram(data, handler);
                break;
        }
    }

    private void requestLogin(CompletionHandler completionHandler) {
        // When logged in, answers at once with the cached token and meedy id: C001 when both are
        // non-empty, C002 otherwise. For example, a profile with a token but an empty meedy id
        // gives C002. When logged out, opens login with request code 101 and replies later from
        // onActivityResult.
        if (AccountHelper.isUserLoggedIn()) {
            mProfile = mCustomerModule.getCurrentProfile();
            if (mProfile != null) {
                mToken = mProfile.getCToken();
                mMeedyID = mProfile.getMeedyId();
            }

            if (mProfile != null && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mMeedyID)) {
                //Login success (get Token and MeedyID)
                mStatusCode = "C001";
            } else {
                //Login fail(Login success but can't get token or meedyId)
                mStatusCode = "C002";
            }
            JsonObject object = new JsonObject();
            object.addProperty("token", mToken);
            object.addProperty("meddyID", mMeedyID);
            object.addProperty(STATUS, mStatusCode);
            completionHandler.complete(object);

        } else {
            Intent loginIntent = new Intent(getActivity(), MLoginActivity.class);
            mActivity.launchActivityWithTopBottomAnimation(loginIntent, 101);
        }
    }

    /**
     * Same check as requestLogin, but it never opens the login screen. A logged-out user gets an
     * empty token and id with status C013.
     */
    private void isLogged(CompletionHandler completionHandler) {
        if (AccountHelper.isUserLoggedIn()) {
            mProfile = mCustomerModule.getCurrentProfile();
            if (mProfile != null) {
                mToken = mProfile.getCToken();
                mMeedyID = mProfile.getMeedyId();
            }

            if (mProfile != null && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mMeedyID)) {
                //Login success (get Token and MeedyID)
                mStatusCode = "C001";
            } else {
                //Login fail(Login success but can't get token or meedyId)
                mStatusCode = "C002";
            }
            JsonObject object = new JsonObject();
            object.addProperty("token", mToken);
            object.addProperty("meddyID", mMeedyID);
            object.addProperty(STATUS, mStatusCode);
            completionHandler.complete(object);

        } else {
            JsonObject object = new JsonObject();
            object.addProperty("token", "");
            object.addProperty("meddyID", "");
            object.addProperty(STATUS, "C013");
            completionHandler.complete(object);
        }
    }

    /**
     * Runs after the login screen returns. A user who is still logged out gets C003, and in that
     * case the token and id fields still hold whatever earlier calls cached.
     */
    private void fromLoginBack(CompletionHandler completionHandler) {
        if (AccountHelper.isUserLoggedIn()) {
            mProfile = mCustomerModule.getCurrentProfile();
            if (mProfile != null) {
                mToken = mProfile.getCToken();
                mMeedyID = mProfile.getMeedyId();
            }

            if (mProfile != null && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mMeedyID)) {
                //Login success (get Token and MeedyID)
                mStatusCode = "C001";
            } else {
                //Login fail(Login success but can't get token or meedyId)
                mStatusCode = "C002";
            }

        } else {
            //Cancel login
            mStatusCode = "C003";
        }
        JsonObject object = new JsonObject();
        object.addProperty("token", mToken);
        object.addProperty("meddyID", mMeedyID);
        object.addProperty(STATUS, mStatusCode);
        completionHandler.complete(object);
    }


    /**
     * Requires mProfile to be non-null, because its token, mobile number and social user id are
     * sent to the member detail service.
     */
    private void fetchMeedyId(final AsyncListener<Void> listener) {
        CustomCenter.getInstance().getMemberDetail(mProfile.getCToken(), mProfile.getMobileNumber(),
                mProfile.getSocialUserID(),
                new AsyncListener<MemberDetailResponse>() {
                    @Override
                    public void onResponse(final MemberDetailResponse memberDetailResponse, final AsyncToken token,
                                           final AsyncException exception) {
                        handleMemberDetail(memberDetailResponse, token, exception);
                    }

                    private void handleMemberDetail(final MemberDetailResponse memberDetailResponse, final AsyncToken token,
                                                    AsyncException exception) {

                        // Only a response with no exception and status "0" changes the profile.
                        // Employee info is copied when present, then the meedy id is set and the
                        // profile is saved through the module, so later getCurrentProfile calls
                        // see it.
                        if (exception == null && memberDetailResponse != null
                                && memberDetailResponse.getStatus().equals("0")) {

                            MemberDetail data = memberDetailResponse.getData();
                            if (data != null) {
                                EmployeeInfo employeeinfo = data.getEmployee_info();
                                if (employeeinfo != null) {
                                    mProfile.setEmployeeId(employeeinfo.getCode());
                                    mProfile.setEmployeeSource(employeeinfo.getSource());
                                    mProfile.setEmployeeName(employeeinfo.getName());
                                    mProfile.setEmployeeNickName(employeeinfo.getNick_name());
                                    mProfile.setEmployeeExpired(employeeinfo.getExpired());
                                    mProfile.setEnterpriseUnionId(employeeinfo.getEnterprise_unionid());
                                    mProfile.setCardIcon(employeeinfo.getCard_icon());
                                    mProfile.setCardImage(employeeinfo.getCard_bg_img());
                                    mProfile.setCardImage2(employeeinfo.getCard_bg_img2());
                                    mProfile.setCardDesc1(employeeinfo.getCard_desc1());
                                    mProfile.setCardDesc2(employeeinfo.getCard_desc2());
                                    mProfile.setCardDesc3(employeeinfo.getCard_desc3());
                                    mProfile.setCardDesc4(employeeinfo.getCard_desc4());
                                    mProfile.setCardDesc5(employeeinfo.getCard_desc5());
                                    mProfile.setCardRuleUrl(employeeinfo.getCard_rule_url());
                                }

                                mProfile.setMeedyId(data.getMeddyId());
                                mCustomerModule.updateCurrentProfile(mProfile);
                            }
                        }
                        // Called on every path with all-null arguments, so the waiting caller
                        // always continues. The caller has to re-read the profile to learn whether
                        // the fetch worked.
                        listener.onResponse(null, null, null);
                    }


                });
    }


    /**
     * Replies only when a current profile exists. The refresh is done with the stored refresh
     * token.
     */
    private void refreshLogin(CompletionHandler completionHandler) {
        mProfile = mCustomerModule.getCurrentProfile();
        if (mProfile != null) {
            mToken = mProfile.getCToken();
            // The meedy id is read before the refresh, and the refresh does not change it.
            mMeedyID = mProfile.getMeedyId();
            CustomCenter.getInstance().refreshToken(mProfile.getcRefreshToken(),
                    new AsyncListener<SSOInfo>() {
                        @Override
                        public void onResponse(final SSOInfo ssoInfo, final AsyncToken token,
                                               final AsyncException exception) {
                            handleTokenRefresh(ssoInfo, token, exception);

                        }

                        private void handleTokenRefresh(final SSOInfo ssoInfo,
                                                        final AsyncToken token, final AsyncException exception) {
                            if (ssoInfo != null) {
                                String cToken = ssoInfo.getAccess_token();
                                String cRefreshToken = ssoInfo.getRefresh_token();

                                // The new access token goes into both the social-authentication
                                // and C token fields, the new refresh token replaces the old one,
                                // and the profile is saved before replying.
                                mProfile.setSocialAuthenticationToken(cToken);
                                mProfile.setcRefreshToken(cRefreshToken);
                                mProfile.setCToken(cToken);
                                mCustomerModule.updateCurrentProfile(mProfile);

                                // C001 needs both the new token and the cached meedy id to be
                                // non-empty. Otherwise the reply is C002, still carrying the new
                                // token.
                                if (!TextUtils.isEmpty(cToken) && !TextUtils.isEmpty(mMeedyID)) {
                                    //Refresh Login success (get Token and MeedyID)
                                    mStatusCode = "C001";
                                } else {
                                    //Refresh Login fail
                                    mStatusCode = "C002";
                                }

                                JsonObject object = new JsonObject();
                                object.addProperty("token", cToken);
                                object.addProperty("meddyID", mMeedyID);
                                object.addProperty(STATUS, mStatusCode);
                                completionHandler.complete(object);

                            } else {
                                // Refresh token failed
                                JsonObject object = new JsonObject();
                                object.addProperty("token", "");
                                object.addProperty("meddyID", "");
                                object.addProperty(STATUS, "C002");
                                completionHandler.complete(object);
                            }

                        }
                    });
        }

    }

    private void getGeoLocation(CompletionHandler completionHandler) {
        // A successful fix is sent as numeric latitude and longitude with C001. A failure sends
        // empty strings with C006, and its error code and province are not passed on.
        LocationUtil.startLocation(McDonalds.getContext(), true, new LocationUtil.LocationListener() {
            @Override
            public void onLocationSuccess(String province, String cityStr, double latitude, double longitude) {
                JsonObject object = new JsonObject();
                object.addProperty("latitude", latitude);
                object.addProperty("longitude", longitude);
                object.addProperty(STATUS, "C001");
                completionHandler.complete(object);
            }

            @Override
            public void onLocationFailure(int errorCode, String province) {
                JsonObject object = new JsonObject();
                object.addProperty("latitude", "");
                object.addProperty("longitude", "");
                object.addProperty(STATUS, "C006");
                completionHandler.complete(object);
            }
        });
    }

    private void setTitle(Object data, CompletionHandler completionHandler) {
        try {
            final JSONObject jsonObject = (JSONObject) data;
            final String title = jsonObject.getString("title");
            // The title change is posted to the main looper and skipped if the activity is no
            // longer alive. The C001 reply is sent right away, before the title appears.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        mActivity.showToolBarTitle(title);
                    }
                }
            });

            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C001");
            completionHandler.complete(object.toString());
        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }
    }

    private void setBackButton(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            // The value is read only to check the payload: a missing or non-integer "type" makes
            // the reply C012 instead of C001.
            jsonObject.getInt("type");
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });

            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C001");
            completionHandler.complete(object);
        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }
    }

    private void toggleLoadingView(Object data, CompletionHandler completionHandler) {
        try {
            final JSONObject jsonObject = (JSONObject) data;
            // A hidden value of 0 shows the indicator and 1 stops all indicators. Any other value
            // changes nothing but is still answered with C001.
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
                    // Unlike the other handlers, this reply is sent from inside the posted
                    // runnable. It reaches the page only after the indicator has changed, and it
                    // is sent even when the activity has gone.
                    JsonObject object = new JsonObject();
                    object.addProperty(STATUS, "C001");
                    completionHandler.complete(object);
                }
            });

        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }
    }

    private void startWechatShare(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            // All five keys are required. If one is missing the reply is C012 and nothing is
            // shared.
            final String title = jsonObject.getString("title");
            final String link = jsonObject.getString("link");
            final String icon = jsonObject.getString("icon");
            final String desc = jsonObject.getString("desc");
            final String type = jsonObject.getString("type");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only type "2" goes to Moments. Any other value, including an empty one,
                    // sends to a chat.
                    if (!TextUtils.isEmpty(type) && type.equals("2")) {
                        shareToMoments(link, title, desc, icon);
                    } else {
                        shareToChat(link, title, desc, icon);
                    }
                }
            });

            // C001 reports that the share was queued, not that the user completed it. The outcome
            // arrives later through the share broadcast.
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C001");
            completionHandler.complete(object);
        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }
    }

    private void startWechatMiniProgram(Object data, CompletionHandler completionHandler) {

        try {
            JSONObject jsonObject = (JSONObject) data;
            final String title = jsonObject.getString("title");
            final String link = jsonObject.getString("link");
            final String icon = jsonObject.getString("icon");
            final String desc = jsonObject.getString("desc");
            final String userName = jsonObject.getString("userName");
            final String path = jsonObject.getString("path");
            final String type = jsonObject.getString("type");
            // All eight keys are required. A missing one gives C012 before anything is posted.
            final String environment = jsonObject.getString("environment");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareWechatMiniProgram(link, title, desc, icon, userName, path, type, environment);
                }
            });

            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C001");
            completionHandler.complete(object);
        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }
    }

    private void startDeepLink(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            String deepLinkUrl = jsonObject.getString("deeplinkURL");

            // Only URLs with the mcdmobileapp prefix are launched. The VIEW intent is limited to
            // this app's own package, so it resolves only within this app. For other URLs no reply
            // is sent.
            if (deepLinkUrl.startsWith("mcdmobileapp")) {
                Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse(deepLinkUrl));
                intent1.setPackage(mActivity.getPackageName());
                mActivity.startActivity(intent1);

                JsonObject object = new JsonObject();
                object.addProperty(STATUS, "C001");
                completionHandler.complete(object);
            }
        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }
    }

    private void toggleShareButton(Object data, CompletionHandler completionHandler) {

        try {
            JSONObject jsonObject = (JSONObject) data;
            final int hidden = jsonObject.getInt("hidden");
            final String title = jsonObject.getString("title");
            final String link = jsonObject.getString("link");
            final String icon = jsonObject.getString("icon");
            final String desc = jsonObject.getString("desc");

            String userName = "";
            String path = "";
            String hdIcon = "";
            String environment = "";

            // "userName" must be present, because getString throws otherwise, but it may be empty.
            // Only a non-empty value makes path, hdIcon and environment required, and it switches
            // the popup to mini-program sharing.
            if (!TextUtils.isEmpty(jsonObject.getString("userName"))) {
                userName = jsonObject.getString("userName");
                path = jsonObject.getString("path");
                hdIcon = jsonObject.getString("hdIcon");
                environment = jsonObject.getString("environment");
            }

            if (hidden == 0) {
                // The values are copied into final locals because the click listener below
                // captures them.
                final String shareUserName = userName;
                final String sharePath = path;
                final String shareHdIcon = hdIcon;
                final String shareEnvironment = environment;
                // A hidden value of 0 shows a Share toolbar item that opens the popup with these
                // values. A value of 1 hides it, and other values only reply.
                mActivity.showToolbarManage(mActivity.getString(R.string.share), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        popup(title, link, icon, desc, shareUserName, sharePath, shareHdIcon, shareEnvironment);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else if (hidden == 1) {
                //Hide Share Button
                mActivity.hideToolbarManage();
            }

            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C001");
            completionHandler.complete(object);
        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }

    }

    /**
     * Builds a full-width popup anchored to the bottom of the window and dims the activity window
     * to half opacity while it shows.
     */
    private void popup(final String title, final String link, final String icon, final String desc,
                       final String userName, final String path, final String hdIcon, final String environment) {
        //Display popup window
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_share_friend, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        // Touches outside the popup are delivered to it, in addition to touches inside.
        mPopupWindow.setOutsideTouchable(true);
        setPopListener(view, title, link, icon, desc, userName, path, hdIcon, environment);
        setBgAlpha(0.5f);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Restores full opacity before dismissing, which undoes the dimming done in popup. It does
     * nothing when no popup is showing.
     */
    private void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            setBgAlpha(1.0f);
            mPopupWindow.dismiss();
        }
    }

    /**
     * Sets the window alpha through its layout attributes. FLAG_DIM_BEHIND is added on every call,
     * and a value of 1.0 brings the window back to full opacity.
     */
    private void setBgAlpha(float f) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    private void setPopListener(View view, final String title, final String link, final String icon, final String desc, final String userName, final String path, final String hdIcon, final String environment) {
        McDTextView wechatBtn = (McDTextView) view.findViewById(R.id.invite_friend_wechat);
        McDTextView momentBtn = (McDTextView) view.findViewById(R.id.invite_friend_moments);
        McDTextView cancelBtn = (McDTextView) view.findViewById(R.id.cancel);

        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // With no mini-program user name the plain web page is shared. Otherwise the mini
                // program is shared, with type "1" choosing a chat.
                if (TextUtils.isEmpty(userName)) {
                    shareToChat(link, title, desc, icon);
                } else {
                    shareWechatMiniProgram(link, title, desc, icon, userName, path, "1", environment);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        momentBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {

                // Same choice as the chat button, but with type "2" so the mini program goes to
                // Moments.
                if (TextUtils.isEmpty(userName)) {
                    shareToMoments(link, title, desc, icon);
                } else {
                    shareWechatMiniProgram(link, title, desc, icon, userName, path, "2", environment);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // The only button that closes the popup and restores the window opacity.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


    }

    private void startTaxInvoice(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            // All three keys are required. On success no reply is sent here: the invoice screen's
            // result, and the reply built from it, arrive in onActivityResult under
            // TAX_INVOICE_REQUEST.
            String orderID = jsonObject.getString("orderID");
            String orderAmt = jsonObject.getString("amount");
            String orderTime = jsonObject.getString("orderTime");

            Intent intent = new Intent(mActivity, InvoiceRequestActivity.class);
            intent.putExtra("ORDER_ID", orderID);
            intent.putExtra("ORDER_TIME", orderTime);
            intent.putExtra("ORDER_AMT", orderAmt);
            intent.putExtra("FROM_NAV", true);
            mActivity.startActivityForResult(intent, AppCoreConstants.TAX_INVOICE_REQUEST);
        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }
    }


    private void startAlipay(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            String alipayPaymentString = jsonObject.getString("alipayPaymentString");
            // An empty payment string is answered with C002 without starting Alipay. A non-empty
            // one is answered later through mThirdPartyPaymentCallback.
            if (!TextUtils.isEmpty(alipayPaymentString)) {
                launchAlipay(alipayPaymentString, mThirdPartyPaymentCallback);
            } else {
                JsonObject object = new JsonObject();
                object.addProperty(STATUS, "C002");
                completionHandler.complete(object);
            }

        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }
    }

    private void launchAlipay(final String paymentInfo, final PaymentOperationCallback<PayResult> payCallback) {
        new AsyncTask<Void, Void, PayResult>() {
            @Override
            protected PayResult doInBackground(final Void... voids) {
                // Run the Alipay payment off the main thread
                final PayTask task = new PayTask(mActivity);
                // The result map is wrapped in PayResult and handed to onPostExecute, which
                // AsyncTask runs on the main thread.
                final Map<String, String> payMap = task.payV2(paymentInfo, true);
                return new PayResult(payMap);
            }

            @Override
            protected void onPostExecute(final PayResult result) {
                super.onPostExecute(result);
                if (payCallback != null) {
                    // Always reported through onSuccess with a null token, whatever the payment
                    // outcome. The outcome itself travels inside the result.
                    payCallback.onSuccess(result, null);
                }
            }
        }.execute();

    }

    private void startWechatPay(Object data, CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            String PartnerID = jsonObject.getString("partnerID");
            String PrepayID = jsonObject.getString("prepayID");
            String NonceStr = jsonObject.getString("nonceStr");
            String TimeStamp = jsonObject.getString("timeStamp");
            String Package = jsonObject.getString("package");
            String Sign = jsonObject.getString("sign");
            // The prepay id is stored before validation, so even a rejected request overwrites it.
            mPrepayID = PrepayID;

            // All six fields must be non-empty. Otherwise the reply is C002 and WeChat is not
            // contacted.
            if (!TextUtils.isEmpty(PartnerID) && !TextUtils.isEmpty(PrepayID) && !TextUtils.isEmpty(NonceStr)
                    && !TextUtils.isEmpty(TimeStamp) && !TextUtils.isEmpty(Package) && !TextUtils.isEmpty(Sign)) {
                // The observer is added before the request goes out, so the result notification
                // cannot arrive first. WechatPaymentReceiver removes itself after the first
                // notification.
                NotificationCenter.getSharedInstance().addObserver("WECHAT_PAYMENT", mWechatReceiver);
                launchWechatPayment(PartnerID, PrepayID, NonceStr, TimeStamp, Package, Sign);
            } else {
                JsonObject object = new JsonObject();
                object.addProperty(STATUS, "C002");
                completionHandler.complete(object);
            }
        } catch (JSONException e) {
            JsonObject object = new JsonObject();
            object.addProperty(STATUS, "C012");
            completionHandler.complete(object);
        }

    }

    private void launchWechatPayment(String PartnerID, String PrepayID, String NonceStr, String TimeStamp, String Package, String Sign) {
        // The app id comes from resources. It is registered with WeChat only when the API object
        // is first created here.
        final String appId = mContext.getString(R.string.wechat_api_app_id);
        if (mWeChatApi == null) {
            mWeChatApi = WXAPIFactory.createWXAPI(mContext, appId);
            mWeChatApi.registerApp(appId);
        }
        if (mWeChatApi.isWXAppInstalled()) {

            PayReq req = new PayReq();
            req.appId = appId;
            req.nonceStr = NonceStr;
            req.partnerId = PartnerID;
            req.prepayId = PrepayID;
            req.packageValue = Package;
            req.timeStamp = TimeStamp;
            req.sign = Sign;

            // After sending, the API object is unregistered and cleared, so the next share or
            // payment creates a fresh instance.
            mWeChatApi.sendReq(req);
            mWeChatApi.unregisterApp();
            mWeChatApi = null;
        } else {
            // When WeChat is not installed, a two-button dialog shows a fixed message, and both
            // buttons only hide the dialog.
            LayoutInflater dialogLayoutInflater = mActivity.getLayoutInflater();
            View dialog = dialogLayoutInflater.inflate(R.layout.dialog_standard_twobutton, null, false);

            AppDialogUtils.showStandardTwoBtnDialog(
                    mActivity,
                    dialog,
                    true,
                    "请选择其他支付方式",
                    mActivity.getString(R.string.location_allow_ok),
                    mActivity.getString(R.string.cancel),
                    new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    },
                    new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }
            );

        }
    }

    /**
     * Shares the page to the WeChat timeline (Moments) scene.
     */
    public void shareToMoments(String link, String title, String description, String thumbData) {
        shareWechat(link, title, description, thumbData, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Shares the page to the WeChat session (chat) scene.
     */
    public void shareToChat(String link, String title, String description, String thumbData) {
        shareWechat(link, title, description, thumbData, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Builds a web-page message and sends it only after the thumbnail load finishes, with or
     * without a thumbnail.
     */
    private void shareWechat(String link, String title, String description, String thumbData, int wxSceneSession) {
        final String appId = mContext.getString(R.string.wechat_api_app_id);
        if (mWeChatApi == null) {
            mWeChatApi = WXAPIFactory.createWXAPI(mContext, appId);
        }

        // A millisecond timestamp serves as the transaction id, so onInviteResponse can match the
        // response. A later share replaces it: shares at 1000 and 1500 ms leave only "1500"
        // accepted.
        mWechatTransaction = String.valueOf(System.currentTimeMillis());

        WXWebpageObject wxWebPageObject = new WXWebpageObject();
        wxWebPageObject.webpageUrl = link;

        final WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebPageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mWechatTransaction;
        req.message = wxMediaMessage;
        req.scene = wxSceneSession;

        // The request is sent only from the Glide callbacks. If the activity is gone when the load
        // ends, nothing is sent.
        mTarget = Glide.with(McDonalds.getContext()).asBitmap().load(thumbData).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {

                if (isActivityAlive()) {
                    // The thumbnail is kept within IMAGE_SIZE bytes where JPEG quality allows it
                    // (see compressByQuality).
                    byte[] bytes = compressByQuality(bitmap, IMAGE_SIZE);
                    wxMediaMessage.thumbData = bytes;
                    mWeChatApi.sendReq(req);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure the target is cleared, and the message goes out without a thumbnail.
                Glide.with(McDonalds.getContext()).clear(mTarget);
                if (isActivityAlive()) {

                    mWeChatApi.sendReq(req);
                }
            }
        });
    }

    private void shareWechatMiniProgram(String link, String title, String description, String thumbData, String userName, String path, String type, String environment) {
        final String appId = mContext.getString(R.string.wechat_api_app_id);
        if (mWeChatApi == null) {
            mWeChatApi = WXAPIFactory.createWXAPI(mContext, appId);
        }

        mWechatTransaction = String.valueOf(System.currentTimeMillis());

        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        wxMiniProgramObject.webpageUrl = link;
        wxMiniProgramObject.userName = userName;
        wxMiniProgramObject.path = path;

        // Environment "0", "1" and "2" select release, test and preview. Any other string leaves
        // the type unset by this code.
        if (environment.equals("0")) {
            wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        } else if (environment.equals("1")) {
            wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
        } else if (environment.equals("2")) {
            wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        }

        final WXMediaMessage wxMediaMessage = new WXMediaMessage(wxMiniProgramObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mWechatTransaction;
        req.message = wxMediaMessage;
        // Type "2" goes to Moments and anything else to a chat, matching the "1" and "2" passed by
        // the popup buttons.
        req.scene = !type.equals("2") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        mTarget = Glide.with(McDonalds.getContext()).asBitmap().load(thumbData).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {

                if (isActivityAlive()) {
                    byte[] bytes = compressByQuality(bitmap, IMAGE_SIZE);
                    wxMediaMessage.thumbData = bytes;
                    mWeChatApi.sendReq(req);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Glide.with(McDonalds.getContext()).clear(mTarget);
                if (isActivityAlive()) {

                    mWeChatApi.sendReq(req);
                }
            }
        });
    }

    /**
     * Returns JPEG bytes at the highest quality found within maxByteSize. Full quality is returned
     * if it fits. If even quality 0 is at or over the limit, that output is returned, and it can
     * be larger than the limit. Otherwise a binary search over quality decides.
     */
    public static byte[] compressByQuality(Bitmap bitmap, long maxByteSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // At quality 100 the result must be at most the limit to be returned.
            if (baos.size() <= maxByteSize) {
                return baos.toByteArray();
            }

        }

        {
            baos.reset();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);

            // At this point quality 0 is the smallest output available, so it is returned even
            // when it reaches the limit.
            if (baos.size() >= maxByteSize) {
                return baos.toByteArray();
            }

        }
        {
            // Binary search for the highest quality that fits the size limit
            int left = 0, right = 100, mid = 0;
            // Each step recompresses at mid. Output that is too large moves right below mid, and
            // output that fits moves left above it. An exact size match stops the loop with mid's
            // bytes in the stream.
            while (left < right) {
                mid = (left + right) / 2;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, mid, baos);

                int len = baos.size();
                if (len == maxByteSize) {
                    break;
                } else if (len > maxByteSize) {
                    right = mid - 1;
                } else {
                    left = mid + 1;
                }
            }
            // Example where qualities up to 50 fit: mid 50 fits, then 75, 62, 56, 53 and 51 are
            // all too large, ending with right 50 and mid 51. Because right equals mid - 1, the
            // stream holds the rejected 51, so it is recompressed at left - 1 = 50. When the last
            // step fits, the stream already holds fitting output and is returned as it is.
            if (right == mid - 1) {
                baos.reset();

                bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(left - 1, 0), baos);
            }
            return baos.toByteArray();
        }
    }

    /**
     * A share response counts only when its transaction equals the latest share's id. A missing id
     * on either side is ignored.
     */
    public void onInviteResponse(int errorCode, String transaction) {
        if (mWechatTransaction == null || transaction == null || !mWechatTransaction.equals(transaction)) {
            return;
        }

        if (errorCode == 0) {

        }
    }


    /**
     * Reports the WeChat payment result for the current prepay id to the web page.
     */
    private void wechatPayResult(int paymentStatusCode) {
        if (mCompletionHandler != null) {
            JsonObject object = new JsonObject();
            object.addProperty("paymentStatusCode", paymentStatusCode);
            object.addProperty("prepayID", mPrepayID);
            // Code 0 gives C001. Any other code, including the -1 used when the extra is absent,
            // gives C002.
            if (paymentStatusCode == 0) {
                object.addProperty(STATUS, "C001");
            } else {
                object.addProperty(STATUS, "C002");
            }
            mCompletionHandler.complete(object);
        }
        // Cleared even when there is no handler, so a later result cannot report a stale id.
        mPrepayID = "";
    }

    private class WechatPaymentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            PerformanceLog.print("PNPaymentAble:startWechatPay : onResp :: ");
            // Removes itself first, so only the first payment notification after a request is
            // reported. startWechatPay registers it again for the next payment.
            NotificationCenter.getSharedInstance().removeObserver(this);
            if (intent != null) {
                final int eventCode = intent.getIntExtra("WECHAT_PAYMENT", -1);
                wechatPayResult(eventCode);
            }
        }
    }

    private class WXShareBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Defaults to 1, so a notification without an error code is never read as the
                // success code 0.
                int errorCode = intent.getIntExtra("WECHAT_RESP_ERR_CODE", 1);
                String transaction = intent.getStringExtra("WECHAT_RESP_TRANSACTION");
                onInviteResponse(errorCode, transaction);
            }
        }
    }
    /**
     * Reloads the web page each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Reloads the web view's current page, including pages reached by navigation, unlike
            // pull-to-refresh, which returns to the initial URL. On the first resume this repeats
            // the load started in onViewCreated.
            mWebView.reload();
        }
    }
}
