/*
 * Runs WeChat sign-in for the app's login screen, from the authorization code to a saved customer
 * profile and a closed activity. onResume picks up the static code, fetches SSO tokens, and sends
 * the code to the SSO service. If the returned user has no mobile number, a bind-mobile fragment
 * is shown. Otherwise authenticate, associate and register call each other until the customer
 * module yields a profile. That profile is then merged with member details and SSO tokens and
 * saved. Every failure is posted to mHandler as a message whose what value picks the error text
 * that showErrorCode displays.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.fragment.MobileLoginFragment;
import com.ralnotra.mcdcoreapp.account.fragment.WechatBindMobileFragment;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.response.MWJSONResponse;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.NotificationPreferences;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.SSOException;
import com.ralnotra.sdk.sso.model.CustomerPersonalizedAndRecentItem;
import com.ralnotra.sdk.sso.model.MemberDetail;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.sso.model.TpaInfo;
import com.ralnotra.sdk.sso.model.UserInfo;
import com.ralnotra.sdk.sso.model.UserInfoResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the mobile login and WeChat bind fragments in one container and also hides the soft
 * keyboard when a touch lands outside the focused text field.
 */
public class MLoginActivity extends SocialRegLoginHelperActivity {

    /**
     * Used as the app-notification flag on profiles built by setCustomer for new registrations.
     */
    private static final boolean NOTIFICATION_ALWAYS_ON = true;
    /**
     * Static so that code outside this instance can compare a WeChat reply's state against it;
     * replaced by a new token on every onCreate.
     */
    public static AsyncToken sStateToken;
    /**
     * Static hand-off slot for the WeChat authorization code, read and cleared by onResume.
     */
    public static String sCode;
    private IWXAPI mWeChatApi;
    /**
     * Holds the SSO access token, set by setToken or by the getSSOInfo reply in wechatLogin;
     * setParams and updateSocialLoginResponse read it.
     */
    private String access_token;
    /**
     * Application context used only to load string resources inside mHandler, so it is independent
     * of this activity's lifetime.
     */
    private Context mContext = McDonalds.getContext();
    /**
     * Keeps the last consumed authorization code, which updateSocialLoginResponse stores as the
     * profile's open id.
     */
    private String mCode;
    /**
     * The mobile login fragment built in setPageView; updateDevice reads its checkbox.
     */
    private MobileLoginFragment fragment;
    private CustomerModule mCustomerModule;
    private String refresh_token;
    /**
     * Both lists are filled by the favorites callback in authenticate; the second collects every
     * favorite whose type is not an order favorite.
     */
    private List<FavoriteItem> mFavoriteItems = new ArrayList<>();
    private List<FavoriteItem> mFavoriteProductsItems = new ArrayList<>();

    /**
     * Moves error display and fragment changes from the SDK callbacks onto the looper of the
     * thread that built the activity. what values: 0 and 1 are verification-code failures (1
     * appends msg.obj), 2 is a logon failure with a status or result code, 3 carries a UserInfo
     * with no mobile number, and 4 shows msg.obj as given.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() has been called are dropped, so no dialog or
            // transaction targets a closing activity.
            if (!MLoginActivity.this.isFinishing()) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        String text = String.format(mContext.getString(R.string.verification_code_failure), " ");
                        showErrorCode(text);
                        break;
                    case 1:
                        String error = (String) msg.obj;
                        // The text is prefixed with a full-width colon so that the error follows
                        // the base message in the format string.
                        String text1 = String.format(mContext.getString(R.string.verification_code_failure), "：" + error);
                        showErrorCode(text1);
                        break;
                    case 2:
                        AppDialogUtils.stopActivityIndicator();
                        String msgInfo1 = (String) msg.obj;
                        // msg.obj is a status string or a numeric result code turned into a
                        // string; for example "-1" renders as the logon-failure text followed by a
                        // colon and "(-1)".
                        String text11 = String.format(mContext.getString(R.string.logon_failure), "： (" + msgInfo1 + ")");
                        showErrorCode(text11);
                        break;
                    case 3:
                        AppDialogUtils.stopActivityIndicator();
                        // The activity indicator is already stopped before the loop, so if no
                        // matching TpaInfo exists the user is left on the current page with
                        // nothing shown.
                        UserInfo wechatBindMobile = (UserInfo) msg.obj;
                        String tpaNickName = "";
                        String tpaId = "";

                        // Takes the id and nickname from the first third-party entry whose type is
                        // "1"; later entries of that type are ignored.
                        for (TpaInfo tpaInfo : wechatBindMobile.getTpaInfos()) {
                            if (tpaInfo.getType().equals("1")) {
                                tpaId = tpaInfo.getId();
                                tpaNickName = tpaInfo.getNick_name();
                                break;
                            }
                        }

                        // Skips the transaction while the activity is in the background. The
                        // indicator was stopped above, so nothing is left spinning.
                        if (!isActivityForeground()) {
                            break;
                        }

                        // An empty tpaId means no type "1" entry was found, so the bind screen is
                        // not opened.
                        if (!TextUtils.isEmpty(tpaId)) {
                            // Saved under TPA_ID so that the bind flow can read it later outside
                            // this message.
                            LocalDataManager.getSharedInstance().set("TPA_ID", tpaId);
                            WechatBindMobileFragment wechatBindMobileFragment = new WechatBindMobileFragment();
                            wechatBindMobileFragment.setArguments(WechatBindMobileFragment.setArgments(tpaId, tpaNickName));
                            // Replaces the login fragment but keeps it on the back stack, so Back
                            // returns to mobile login.
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(getFragmentContainerId(), wechatBindMobileFragment)
                                    .addToBackStack("LOGGED_IN")
                                    .commitAllowingStateLoss();
                        }
                        break;
                    case 4:
                        // Used for SDK exception messages, which are shown without any template
                        // around them.
                        String balaErrorCode = (String) msg.obj;
                        showErrorCode(balaErrorCode);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any login callback, because authenticate and associate use
        // mCustomerModule directly.
        mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // Creates the WeChat API and the state token; weChatRequest and isWechatInstalled
        // dereference mWeChatApi without a null check.
        setupWechat();
    }

    @Override
    protected void setPageView() {
        // The first back-stack entry; onBackPressed finishes the activity when only this entry
        // would remain.
        fragment = new MobileLoginFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(getFragmentContainerId(), fragment)
                .addToBackStack("LOGGED_IN")
                .commitAllowingStateLoss();
    }

    @Override
    protected void initPageListeners() {

    }

    @Override
    protected void setPageLayout() {
        setContentView(R.layout.activity_holder);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing at all while a check-in is in progress.
        if (!FoundationalOrderManager.getInstance().isCheckinInProgress()) {
            getSupportFragmentManager().popBackStack();
            // popBackStack is asynchronous, so the count still includes the entry being popped.
            // With only the login fragment on the stack the count is 1, and the activity finishes
            // instead of showing an empty container.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            }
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
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.LOGIN;
    }

    @Override
    public void onResume() {
        super.onResume();

        // sCode is filled outside this class. Consuming it here starts the SSO login once per
        // code.
        if (sCode != null) {
            mCode = MLoginActivity.sCode;
            AppDialogUtils.startActivityIndicator(this, R.string.dialog_signing_in);
            wechatLogin(MLoginActivity.sCode);
            // Cleared right after wechatLogin is called, so a later resume with no new code does
            // not log in again; mCode keeps the value for later steps.
            MLoginActivity.sCode = null;
        }
    }

    public void weChatRequest() {
        // When the WeChat app is missing, no request is sent and the caller gets no signal back;
        // callers can check isWechatInstalled first.
        if (mWeChatApi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state carries the current sStateToken text so that the reply can be matched to
            // this request; it needs setupWechat to have run.
            req.state = sStateToken.toString();

            mWeChatApi.sendReq(req);
        }
    }

    public boolean isWechatInstalled() {
        return mWeChatApi.isWXAppInstalled();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters on every stop; registration happens only in setupWechat during onCreate.
        if (mWeChatApi != null) {
            mWeChatApi.unregisterApp();
        }
    }

    private void setupWechat() {
        // The app id comes from a string resource and is used both to create the API and to
        // register it.
        mWeChatApi = WXAPIFactory.createWXAPI(this,
                getString(R.string.wechat_api_app_id), false);
        mWeChatApi.registerApp(getString(R.string.wechat_api_app_id));
        sStateToken = new AsyncToken("WeChat");
    }

    /**
     * Lets other code supply the tokens; setParams and updateSocialLoginResponse then read
     * access_token and refresh_token.
     */
    public void setToken(String token, String refresh_token) {
        this.access_token = token;
        this.refresh_token = refresh_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    private void wechatLogin(final String code) {
        // 微信登录

        CustomCenter.getInstance().getSSOInfo(new AsyncListener<SSOInfo>() {
            @Override
            public void onResponse(SSOInfo ssoInfo, AsyncToken token, AsyncException exception) {
                // Both tokens are stored in fields before the nested call, because setParams,
                // associateCustomerId and updateSocialLoginResponse read them later in the chain.
                if (ssoInfo != null) {
                    access_token = ssoInfo.getAccess_token();
                    refresh_token = ssoInfo.getRefresh_token();

                    // The WeChat authorization code is exchanged together with the fresh SSO
                    // access token for the user's SSO record.
                    CustomCenter.getInstance().wechatLogin(access_token, code, new AsyncListener<UserInfoResponse>() {
                        @Override
                        public void onResponse(UserInfoResponse response, AsyncToken token, AsyncException exception) {
                            if (response != null) {
                                // errorCode stays -1 unless the exception is an SSOException, so
                                // the range check below can only pass when exception is non-null,
                                // which makes exception.getMessage() safe there.
                                int errorCode = -1;
                                if (exception != null && exception instanceof SSOException) {
                                    errorCode = exception.getErrorCode();
                                }
                                // The range is inclusive. For example 30015 shows the raw message
                                // through case 4, while 30011 or -1 falls through to the status
                                // check.
                                if (errorCode >= 30012 && errorCode <= 30019) { // 微信 错误码
                                    AppDialogUtils.stopActivityIndicator();

                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 4;
                                    msg.obj = exception.getMessage();
                                    mHandler.sendMessage(msg);
                                    return;
                                }

                                // Only status "0" goes on. Any other status with a non-null
                                // response stops the indicator and shows a logon failure.
                                if (response.getStatus().equals("0")) { //  登录成功
                                    UserInfo wechatLogin = response.getData();

                                    String mobile = wechatLogin.getMobile();
                                    // An empty mobile number sends the user to the bind screen
                                    // through case 3 instead of authenticating.
                                    if (TextUtils.isEmpty(wechatLogin.getMobile())) { // 未绑定手机号
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 3;
                                        msg.obj = wechatLogin;
                                        mHandler.sendMessage(msg);
                                    } else { // 已绑定手机号 自动登录
                                        // Here the mobile number becomes the user name, and the
                                        // stored SSO access token becomes the social token.
                                        AuthenticationParameters params = setParams(wechatLogin, mobile);
                                        authenticate(params, wechatLogin, mobile);
                                    }
                                } else {
                                    AppDialogUtils.stopActivityIndicator();
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = response.getStatus();
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                // With no response and no exception, the indicator stops and no
                                // error is shown.
                                AppDialogUtils.stopActivityIndicator();
                                if (exception != null) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 4;
                                    msg.obj = exception.getMessage();
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    });
                } else {
                    // With no SSO info and no exception, the flow ends quietly apart from stopping
                    // the indicator.
                    AppDialogUtils.stopActivityIndicator();
                    if (exception != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 4;
                        msg.obj = exception.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Authenticates through the customer module. With no profile it builds one and goes to
     * associate; with a profile it links ids, loads member details and finishes. For any non-error
     * result it also starts favorites and menu loading.
     */
    public void authenticate(final AuthenticationParameters parameters, final UserInfo wechatLogin, final String mobile) {
        mCustomerModule.authenticate(parameters, new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(final CustomerProfile profile, AsyncToken token, AsyncException exception) {
                // Exceptions end the chain: the message is shown and the failure is tracked with a
                // masked phone number.
                if (exception != null) {
                    AppDialogUtils.stopActivityIndicator();
                    int errorCode = exception.getErrorCode();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = exception.getMessage();
                    mHandler.sendMessage(msg);
                    trackLoginFail(errorCode, mobile);
                } else {
                    // A null profile without an error is treated as an account that is not linked
                    // yet, so a profile is built from the same parameters and passed to associate.
                    if (profile == null) {
                        CustomerProfile customerProfile = setCustomer(parameters);
                        associate(customerProfile, wechatLogin, mobile);
                    } else {
                        // Runs without a listener and only when the SSO user has no linked
                        // customer id.
                        associateCustomerId(access_token, wechatLogin, profile);

                        // The member detail lookup runs alongside the analytics call below;
                        // updateSocialLoginResponse finishes the activity only when this reply
                        // succeeds.
                        AccountHelper.getDetailCustomer(access_token, mobile, parameters.getSocialUserID(), new AsyncListener<MemberDetail>() {
                            @Override
                            public void onResponse(MemberDetail memberDetail, AsyncToken asyncToken, AsyncException exception) {
                                if (exception != null) {
                                    AppDialogUtils.stopActivityIndicator();
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 4;
                                    msg.obj = exception.getMessage();
                                    mHandler.sendMessage(msg);
                                } else {
                                    // Must run before updateDevice, because updateDevice reads the
                                    // current profile that updateSocialLoginResponse sets.
                                    updateSocialLoginResponse(profile, parameters, memberDetail, wechatLogin, mobile);

                                    updateDevice();
                                }
                            }
                        });

                        // Logs a login event with the customer id in custom slot 2; the event key
                        // has a null value.
                        Map<String, String> jice = new HashMap<>();
                        SparseArray<String> custom = new SparseArray<>();
                        custom.put(2, String.valueOf(profile.getCustomerId()));
                        jice.put("EVENT_LOGIN", null);

                        AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                                .setCustom(custom)
                                .setJice(jice)
                                .build();
                        Analytics.track(AnalyticType.Custom, analyticsArgs);
                    }

                    // Also runs when profile was null and associate is still pending; it returns
                    // early unless the module already has a current profile.
                    AccountHelper.fetchFavoriteItems(new AsyncListener<List<FavoriteItem>>() {
                        @Override
                        public void onResponse(List<FavoriteItem> favoriteItems, AsyncToken token, AsyncException e) {
                            // An error, a null list or an empty list all skip the filter.
                            if (e != null || favoriteItems == null || favoriteItems.isEmpty()) {
                                return;
                            }

                            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                            if (customerModule.getCurrentProfile() == null) {
                                return;
                            }

                            // Reads the module's stored favorite products rather than the list
                            // passed to this callback; that list is used only for the emptiness
                            // check above.
                            mFavoriteItems = customerModule.getFavoriteProducts();
                            for (FavoriteItem favoriteItem : mFavoriteItems) {
                                if (favoriteItem.getType() != FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ORDER) {
                                    mFavoriteProductsItems.add(favoriteItem);
                                }
                            }
                            Log.e("tag", "");
                        }
                    });

                    // Both flags are read once in this callback and captured as finals for the
                    // posted runnable.
                    final boolean enableGetPersonalizedMenu = AppParameters.getBooleanForParameter(
                            "EnableGetPersonalizedMenu");
                    final boolean enableGetRecentPurchase = AppParameters.getBooleanForParameter(
                            "EnableGetRecentPurchase");
                    // Everything below runs only when the user already counts as logged in at this
                    // moment.
                    if (AccountHelper.isUserLoggedIn()) {
                        AppDialogUtils.startActivityIndicator(MLoginActivity.this, R.string.loading);
                        // The posted runnable runs on a later pass of this thread's looper, so the
                        // current profile is read after the current callback returns.
                        Handler handler = new Handler();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                final CustomerProfile profile = ((CustomerModule) ModuleManager.getModule("Customer"))
                                        .getCurrentProfile();
                                // If no profile is current by then, neither request is made.
                                if (profile != null) {
                                    final OrderingModule orderingManager = (OrderingModule) ModuleManager.getModule("Ordering");
                                    if (enableGetRecentPurchase) {
                                        // Each reply fills the profile only when the map is
                                        // non-null and non-empty, so an empty reply keeps the old
                                        // list.
                                        orderingManager.recentPuchase(profile.getCustomerId(), new AsyncListener<Map<String,
                                                List<CustomerPersonalizedAndRecentItem>>>() {
                                            @Override
                                            public void onResponse(Map<String, List<CustomerPersonalizedAndRecentItem>> recentOrder,
                                                                   AsyncToken asyncToken, AsyncException exception) {
                                                if (recentOrder != null && !recentOrder.isEmpty()) {
                                                    profile.setRecentPurchaseList(recentOrder);
                                                }
                                            }
                                        });
                                    }
                                    if (enableGetPersonalizedMenu) {
                                        orderingManager.personalizedMenu(new AsyncListener<Map<String, List<CustomerPersonalizedAndRecentItem>>>() {
                                            @Override
                                            public void onResponse(Map<String, List<CustomerPersonalizedAndRecentItem>> personalizedMenu,
                                                                   AsyncToken asyncToken, AsyncException exception) {
                                                if (personalizedMenu != null && !personalizedMenu.isEmpty()) {
                                                    profile.setPersonalizedProductLists(personalizedMenu);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Sends the push registration id for the current customer and stores the coupon-push checkbox
     * choice.
     */
    private void updateDevice() {
        if (!AppCoreUtils.isNetworkAvailable()) {
            return;
        }

        CustomerProfile customerProfile = ((CustomerModule) ModuleManager.getModule(
                "Customer")).getCurrentProfile();

        String jPushRegistrationId = LocalDataManager.getSharedInstance().getString("JPUSH_REGISTERATION_ID", "");
        // Returns early when there is no current profile, the stored push registration id is
        // empty, or the login fragment's view no longer exists.
        if (customerProfile == null || TextUtils.isEmpty(jPushRegistrationId) || fragment.getView() == null) {
            return;
        }


        // The checkbox lives in MobileLoginFragment's layout, which is why the fragment's view
        // must exist.
        CheckBox cbCheckBox = (CheckBox) fragment.getView().findViewById(R.id.cb_checkbox2);

        // Stored as the string "true" or "false".
        LocalDataManager.getSharedInstance().set("COUPON_JPUSH_STATUS", "" + cbCheckBox.isChecked());

        CustomCenter.getInstance().deviceUpdate(customerProfile.getCToken(), customerProfile.getUserName(),
                jPushRegistrationId, 100000000);
    }

    /**
     * Adds the social login method for a profile built by setCustomer. Depending on the result
     * code it retries authenticate, registers first, or shows a logon failure.
     */
    private void associate(final CustomerProfile profile, final UserInfo wechatLogin, final String mobile) {
        mCustomerModule.addLoginMethod(profile, new AsyncListener<MWJSONResponse>() {
            @Override
            public void onResponse(MWJSONResponse mwjsonResponse, AsyncToken token, AsyncException exception) {
                // A transport or SDK error ends the chain with the message shown through case 4.
                if (exception != null) {
                    AppDialogUtils.stopActivityIndicator();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = exception.getMessage();
                    mHandler.sendMessage(msg);
                } else {
                    // Result codes -1081, -2100 and -2120 lead to registering the profile. A
                    // successful register then retries authenticate. Other negative codes, and
                    // codes other than 1, stop the indicator and show a logon failure.
                    if (mwjsonResponse != null && mwjsonResponse.getResultCode() < 0) {
                        if (mwjsonResponse.getResultCode() == -1081 || mwjsonResponse.getResultCode() == -2100 || mwjsonResponse.getResultCode() == -2120) {
                            mCustomerModule.register(profile, new AsyncListener<CustomerProfile>() {
                                @Override
                                public void onResponse(CustomerProfile customerProfile, AsyncToken token, AsyncException exception) {
                                    if (exception != null) {
                                        AppDialogUtils.stopActivityIndicator();
                                        int errorCode = exception.getErrorCode();
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 4;
                                        msg.obj = exception.getMessage();
                                        mHandler.sendMessage(msg);
                                        trackLoginFail(errorCode, mobile);

                                        return;
                                    }

                                    // A registered profile leads to fresh parameters and another
                                    // authenticate pass, this time expected to return a profile.
                                    if (customerProfile != null) {
                                        AuthenticationParameters params = setParams(wechatLogin, mobile);
                                        authenticate(params, wechatLogin, mobile);
                                    }

                                }
                            });
                        } else {
                            AppDialogUtils.stopActivityIndicator();
                            Message msg = mHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = String.valueOf(mwjsonResponse.getResultCode());
                            mHandler.sendMessage(msg);
                        }
                    } else if (mwjsonResponse != null && mwjsonResponse.getResultCode() == 1) {
                        AuthenticationParameters params = setParams(wechatLogin, mobile);
                        authenticate(params, wechatLogin, mobile);
                    } else if (mwjsonResponse != null) {
                        AppDialogUtils.stopActivityIndicator();
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = String.valueOf(mwjsonResponse.getResultCode());
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * The resulting parameters depend on access_token being set already, so this must run after
     * the getSSOInfo reply in wechatLogin.
     */
    public AuthenticationParameters setParams(UserInfo wechatLogin, String mobile) {
        AuthenticationParameters params = new AuthenticationParameters();
        params.setUsingSocialLogin(true);
        params.setSocialServiceID(4);
        params.setSocialAuthenticationToken(access_token);
        params.setSocialUserID(wechatLogin.getUserId());
        params.setAllowSocialLoginWithoutEmail(true);
        // The mobile number becomes the user name, which setCustomer also copies into the mobile
        // number.
        params.setUserName(mobile);
        return params;
    }

    /**
     * Builds a registration-ready profile from the authentication parameters, for associate and
     * register to use.
     */
    private CustomerProfile setCustomer(final AuthenticationParameters parameters) {
        // One build-config flag drives both the offers subscription and the promotions setting.
        final boolean subscribedToOffers = BuildAppConfig.getSharedInstance().getBooleanForKey("user_interface_build.registration.subscribedToOffers");

        CustomerProfile customerProfile = new CustomerProfile();
        customerProfile.setUserName(parameters.getUserName());
        customerProfile.setPassword(parameters.getPassword());
        customerProfile.setUsingSocialLogin(true);
        customerProfile.setUsingSocialLoginWithoutEmail(true);
        customerProfile.setSocialAccountLoginRegistered(false);
        customerProfile.setFirstName(parameters.getFirstName());
        customerProfile.setSocialUserID(parameters.getSocialUserID());
        customerProfile.setSocialAuthenticationToken(parameters.getSocialAuthenticationToken());
        customerProfile.setSocialServiceAuthenticationID(parameters.getSocialServiceID());
        customerProfile.setMobileNumber(parameters.getUserName());
        customerProfile.setSubscribedToOffers(subscribedToOffers);
        customerProfile.setReceivePromotions(subscribedToOffers);
        customerProfile.setOptInForCommunicationChannel(false);

        // All email notification options are turned off, while app notifications follow
        // NOTIFICATION_ALWAYS_ON.
        NotificationPreferences notificationPreferences = new NotificationPreferences();
        notificationPreferences.setEmailNotificationPreferencesEnabled(false);
        notificationPreferences.setEmailNotificationPreferencesEverydayOffers(false);
        notificationPreferences.setEmailNotificationPreferencesLimitedTimeOffers(false);
        notificationPreferences.setEmailNotificationPreferencesOfferExpirationOption(0);
        notificationPreferences.setEmailNotificationPreferencesYourOffers(false);
        notificationPreferences.setEmailNotificationPreferencesPunchcardOffers(false);
        notificationPreferences.setAppNotificationPreferencesEnabled(MLoginActivity.NOTIFICATION_ALWAYS_ON);

        customerProfile.setNotificationPreferences(notificationPreferences);
        customerProfile.setOptInForCommunicationChannel(false);
        customerProfile.setSubscribedToOffers(subscribedToOffers);
        customerProfile.setPreferredNotification(2);
        return customerProfile;
    }

    /**
     * Links the SSO user to the customer id only when the SSO record has no customer id yet; the
     * call has no listener.
     */
    private void associateCustomerId(String access_token, UserInfo wechatLogin, CustomerProfile profile) {
        if (TextUtils.isEmpty(wechatLogin.getEcp_customer_id())) {
            CustomCenter.getInstance().associateCustomerId(access_token, wechatLogin.getUserId(), wechatLogin.getMobile(), String.valueOf(profile.getCustomerId()));
        }
    }

    /**
     * Final step of a successful login. It merges member details and SSO data into the profile,
     * makes it current, saves it and returns the SSO user to the caller with RESULT_OK.
     */
    private void updateSocialLoginResponse(CustomerProfile customerProfile,
                                           AuthenticationParameters params, MemberDetail memberDetail,
                                           UserInfo socialAccount, String mobile) {
        AppDialogUtils.stopActivityIndicator();

        // A null member detail leaves the full name and invite code as they were.
        if (memberDetail != null) {
            customerProfile.setFullname(memberDetail.getFull_name());
            customerProfile.setInviteCode(memberDetail.getInvitecode());
        }

        customerProfile.setMobileNumber(mobile);
        customerProfile.setUsingSocialLogin(params.isUsingSocialLogin());

        if (params.isUsingSocialLogin()) {
            customerProfile.setSocialUserID(params.getSocialUserID());
            customerProfile.setSocialServiceAuthenticationID(params.getSocialServiceID());
            customerProfile.setSocialAuthenticationToken(params.getSocialAuthenticationToken());
            // CToken is set twice in this block; the later assignment from the access_token field
            // is the one that stays.
            customerProfile.setCToken(params.getSocialAuthenticationToken());
            customerProfile.setcRefreshToken(refresh_token);
            customerProfile.setUsingSocialLogin(true);

            customerProfile.setUserId(socialAccount.getUserId());
            customerProfile.setCToken(access_token);
            // The open id is the WeChat authorization code taken in onResume, not a value returned
            // by the server.
            customerProfile.setOpenId(mCode);

            LocalDataManager.getSharedInstance().setPrefSavedSocialNetworkId(params.getSocialServiceID());
            LocalDataManager.getSharedInstance().set("SOCIAL_USER_ID", socialAccount.getUserId());
        }

        // Must happen before saving, because updateDevice and the favorites callback read the
        // module's current profile.
        mCustomerModule.setCurrentProfile(customerProfile);
        AccountHelper.saveLoginInfo(customerProfile);
        Intent intent = getIntent();
        // The caller's own intent is reused as the result, with the SSO user under USER_INFO;
        // putExtra needs UserInfo to be Parcelable or Serializable.
        intent.putExtra("USER_INFO", socialAccount);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Hides the soft keyboard when a press starts outside the focused EditText, then dispatches
     * the event as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;

        // The keyboard check runs only on ACTION_DOWN, so a drag that leaves the field does not
        // close it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent when nothing
            // handles them, the same order Activity.dispatchTouchEvent uses.
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }
        return ret;
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its bounds in window
     * coordinates. A null or non-EditText view gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Filled by getLocationInWindow with the view's top-left corner in window coordinates.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // with left 100, width 300, top 200 and height 50, a touch at (250, 220) keeps the
            // keyboard, while one at (100, 220) hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows msgCode in a one-button dialog, but only while the activity is in the foreground;
     * otherwise the message is dropped.
     */
    private void showErrorCode(final String msgCode) {
        if (isActivityForeground()) {
            AppDialogUtils.showDialog(
                    MLoginActivity.this,
                    getLayoutInflater().inflate(R.layout.dialog_sign, null, false),
                    R.drawable.popup1,
                    msgCode,
                    null,
                    getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Hides the dialog and then reports the click to the click-tracking
                            // helper.
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }

    }

    /**
     * Logs a login failure event with the error code and a phone number whose middle four
     * characters are masked; a null phone logs nothing.
     */
    private void trackLoginFail(int errorCode, String phone) {
        if (phone != null) {
            int length = phone.length();
            StringBuilder builder = new StringBuilder(phone);
            if (length >= 4) {
                // For 11 characters, indices 3 to 7 are replaced, so "12345678901" becomes
                // "123****8901". For 5 characters, indices 0 to 4 are replaced, so "12345" becomes
                // "****5".
                builder.replace((length - 4) / 2, (length + 4) / 2, "****");
            } else {
                // A phone shorter than four characters is replaced entirely, so "123" becomes
                // "****".
                builder.replace(0, length, "****");
            }
            // The event name and the two short keys carry the error code and the masked number to
            // the analytics backend.
            Map<String, String> jice = new HashMap<>();
            jice.put("EVENT_NAME", "tc_drsb");
            jice.put("cwdm", String.valueOf(errorCode));
            jice.put("sjhm", builder.toString());
            AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                    .setJice(jice)
                    .build();
            Analytics.track(AnalyticType.Event, analyticsArgs);
        }
    }
}
