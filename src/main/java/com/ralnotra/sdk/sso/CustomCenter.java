/*
 * Wraps a set of account, SMS, messaging, offer, points and stamp-card HTTP endpoints behind one
 * lazily created instance, and hands typed results to an AsyncListener. Each public method calls a
 * private body builder, which fills the shared mPostBody map and serializes it to JSON at once.
 * The string then goes to requestPostAsync, requestPostAsync2 or requestGetAsync, which enqueue an
 * OkHttp call and report either a Response or an AsyncException. The method's own callback reads
 * the body as text and parses it with a Gson built from the inherited mGsonBuilder; the login and
 * SMS calls also turn a non-zero status into an SSOException through checkException. Many methods
 * return without calling the listener at all when the token is empty, so callers cannot count on a
 * callback in that case.
 */
package com.ralnotra.sdk.sso;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.response.MWCheckinResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWDeliveryCheckOutResponse;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.model.CancelCheckResponse;
import com.ralnotra.sdk.sso.model.CouponExchangeResponse;
import com.ralnotra.sdk.sso.model.DiscoveryJsonResponse;
import com.ralnotra.sdk.sso.model.InviteFriendsResponse;
import com.ralnotra.sdk.sso.model.JpushInfoResponse;
import com.ralnotra.sdk.sso.model.LogoutUser;
import com.ralnotra.sdk.sso.model.MemberBasicResponse;
import com.ralnotra.sdk.sso.model.MemberDetailResponse;
import com.ralnotra.sdk.sso.model.MemberPoints;
import com.ralnotra.sdk.sso.model.OfferAssociateResponse;
import com.ralnotra.sdk.sso.model.OfferCountResponse;
import com.ralnotra.sdk.sso.model.OfferInfoResponse;
import com.ralnotra.sdk.sso.model.PointAccountResponse;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.sso.model.StampProductResponse;
import com.ralnotra.sdk.sso.model.TpaUnbindResponse;
import com.ralnotra.sdk.sso.model.UnReadMessageResponse;
import com.ralnotra.sdk.sso.model.UnreadNotificationResponse;
import com.ralnotra.sdk.sso.model.UserInfoResponse;
import com.ralnotra.sdk.sso.model.VerificationCode;
import com.ralnotra.sdk.sso.model.VerifyOfferResponse;
import com.ralnotra.sdk.sso.model.WelcomeJsonResponse;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CustomCenter extends SSOToken {

    /**
     * Header name under which the token string is sent, exactly as passed in. Every POST helper
     * adds it, and requestGetAsync adds it only when its token argument is not null.
     */
    private static final String ACCESS_TOKEN = "access_token";
    /**
     * Custom header name added to every request together with the JSON value below. The body's own
     * media type is set separately, from MEDIA_TYPE_JSON, when a RequestBody is created.
     */
    private static final String CONTENT_TYPE_KEY = "Content_type";
    private static final String CONTENT_TYPE_VALUE = "application/json";
    /**
     * The path constants start with a slash because they are joined to a base URL by plain string
     * concatenation. The base is custom_center_uri in requestPostAsync and cancelCheck, and
     * mNotifUri in requestPostAsync2 and getUnreadNotificationCount.
     */
    private static final String SMS_SEND = "/sms/send";
    private static final String SMS_VERIFY = "/sms/verify";
    private static final String USER_MOBILELOGIN = "/user/mobilelogin";
    private static final String USER_TPABINDMOBILE = "/user/tpabindmobile";
    private static final String USER_TPAUNBINDMOBILE = "/user/tpaunbind";
    private static final String CANCEL_ACCOUNT = "/user/cancel";
    private static final String CANCEL_CHECK = "/user/cancelcheck";
    private static final String USER_WECHAT = "/user/wechatlogin";
    private static final String USER_LOGOUT = "/user/logout";
    private static final String EXCHANGE_PHONE = "/user/exchangephone";
    private static final String JPUSH_UPDATE_STATUS = "/message/updatestatus";
    private static final String UNREAD_NOTIFICATION = "/messagecenter/unreadcount";
    /**
     * Key under which LocalDataManager holds the device registration id. tpaBindMobilePostbody and
     * wechatLoginPostbody read it with an empty-string default to fill device_info.id, while the
     * other builders take that id as a parameter.
     */
    private static final String JPUSH_REGISTERATION_ID = "JPUSH_REGISTERATION_ID";
    private static final String STAMPCARD_PRODUCT_LIST = "/stampcard/getproductlist";
    private static final String STAMPCARD_COUPON_EXCHANGE = "/stampcard/couponexchange";
    private static final String QUERY_OFFER_COUNT = "/offer/queryoffercount";
    private static final String OFFER_INFO = "/offer/querydetailoffer";
    private static final String QUERY_MEMBER_DETAIL = "/member/querydetailmember";
    private static final String ASSOCIATE_CUSTOMER = "/user/associatecustomerid";
    private static final String QUERY_MEMBER_BASIC = "/member/querybasicmember";
    private static final String QUERY_EMPLOYEE_OFFER = "/offer/queryemployeeoffer";
    private static final String MEMBER_POINTS = "/member/precalculatepoints";
    private static final String OFFER_ASSOCIATE = "/offer/associateoffer";
    private static final String VERIFY_OFFER = "/offer/verifyoffer";
    private static final String UNREAD_MESSAGE_UPDATE_STATUS = "/messagecenter/popup";
    private static final String QUERY_POINT_ACCOUNT = "/member/querypointaccount";
    private static final String DEVICE_UPDATE = "/device/update";
    /**
     * Configuration key, not a path. getInviteFriendsData looks up the value stored under it and
     * appends that value to mHtml's base, mH5Url, to form the request URL.
     */
    private static final String INVITE_FRIENDS = "interface.ssoParams.inviteFriendsData";
    /**
     * Single map reused by nearly every body builder. Each builder clears it, refills it in
     * insertion order, so the JSON keys come out in that order, and serializes it to a string
     * before returning. A request therefore carries only that string and never a reference to the
     * map.
     */
    private LinkedHashMap<String, Object> mPostBody;
    /**
     * Shared instance handed out by getInstance. It stays null until the first call.
     */
    private static CustomCenter instance;

    /**
     * Private, so instances come only from getInstance. It only allocates the reusable body map;
     * the URLs, HTTP client, media type and Gson builder used later are inherited fields.
     */
    private CustomCenter() {
        mPostBody = new LinkedHashMap<>();
    }

    /**
     * Builds an instance when none is stored yet and returns the stored one on every later call.
     * The lock is taken only around the assignment.
     */
    public static CustomCenter getInstance() {
        if (instance == null) {
            synchronized (CustomCenter.class) {
                instance = new CustomCenter();
            }
        }
        return instance;
    }

    /**
     * 创建用户身份与SMS代码相关联，并发送短信代码给指定的手机进行验证
     * @param phone （必须）用户手机号
     * @param type （必须）消息码类型
     */
    public void smsSend(String access_token, String phone, int type, final AsyncListener<VerificationCode> listener) {
        // A null or empty token ends the call here and the listener is not invoked, so callers
        // must not wait for a callback in that case.
        if (TextUtils.isEmpty(access_token)) {return;}
        // smsSendParams writes mobile, brand, channel and the numeric type into mPostBody and
        // returns the JSON. requestPostAsync then posts that JSON to custom_center_uri plus
        // SMS_SEND.
        requestPostAsync(access_token, SMS_SEND, smsSendParams(phone, type), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                // A null Response means requestPostAsync reported a failure; its AsyncException is
                // forwarded unchanged by the else branch below.
                if (source != null) {
                    try {
                        // The anonymous TypeToken subclass captures VerificationCode as the target
                        // type, so Gson knows what to build from the JSON.
                        Type tokenType = new TypeToken<VerificationCode>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        // string() reads the whole body and closes it; an OkHttp body can be
                        // consumed only once, so this is the single read.
                        String json =  source.body().string();
                        // Parses the text through GsonInstrumentation with the freshly built Gson.
                        // Malformed JSON throws here and ends in the catch below.
                        VerificationCode verificationCode = (VerificationCode) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));

                        SSOException error = null;
                        // Only a parsed object that has a status is checked. A missing status
                        // leaves error null, so the listener sees the reply as a success.
                        if (verificationCode != null && verificationCode.getStatus() != null) {
                            error = checkException(verificationCode.getStatus());
                        }

                        // The parsed object is delivered even when error is set, so callers can
                        // read both the server's status and the mapped SSOException.
                        listener.onResponse(verificationCode, null, error);
                    } catch (Exception ex) {
                        // Any failure while reading or parsing is reported as a null result with a
                        // null error, which callers cannot tell apart from an empty reply.
                        listener.onResponse(null, null, null);
                    }
                } else {
                    // The transport or HTTP error from requestPostAsync is passed through with no
                    // result.
                    listener.onResponse(null, null, e);
                }
            }
        });
    }

    /**
     * 获取SSO信息
     */
    public void getSSOInfo(final AsyncListener<SSOInfo> listener) {
        // Delegates to the inherited obtainSSOInfo and normalizes its outcome. An error wins over
        // any result, a result is passed on without a token, and an outcome with neither becomes
        // three nulls.
        obtainSSOInfo(new AsyncListener<SSOInfo>() {
            @Override
            public void onResponse(SSOInfo source, AsyncToken token, AsyncException e) {
                // The error branch comes first, so a source that arrives together with an error is
                // dropped.
                if (e != null) {
                    listener.onResponse(null, null, e);
                } else if (source != null) {
                    listener.onResponse(source, null, null);
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 创建用户与SMS 代码相关联来验证手机号码的真实性
     * @param phone （必须）用户手机号
     * @param code （必须）验证码
     * @param type （必须）消息码类型
     */
    public void smsVerify(String access_token, String phone, String code, int type, final AsyncListener<VerificationCode> listener) {
        // This method has no empty-token guard, so whatever access_token holds goes straight into
        // requestPostAsync and its access_token header.
        requestPostAsync(access_token, SMS_VERIFY, smsVerifyParams(phone, code, type), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                // Handles the reply the same way smsSend does: parse it as VerificationCode, map a
                // non-zero status with checkException, and deliver the result and the error
                // together.
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<VerificationCode>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        VerificationCode verificationCode = (VerificationCode) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));

                        SSOException error = null;
                        if (verificationCode != null && verificationCode.getStatus() != null) {
                            error = checkException(verificationCode.getStatus());
                        }

                        listener.onResponse(verificationCode, null, error);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, e);
                }
            }
        });
    }

    /**
     * 创建用户与SMS 代码相关联来修改手机号码
     * @param userId （必须）基础会员用户id
     * @param verificationCode （必须）验证码
     * @param oldMobile （必须）用户手机号
     * @param newMobile （必须）修改后的手机号
     */
    public void exchangePhone(String access_token, String userId, String oldMobile, String newMobile, String verificationCode, final AsyncListener<VerificationCode> listener) {
        // exchangePhoneParams writes user_id, verification_code, old_mobile and new_mobile ahead
        // of brand and channel. The reply is parsed into the same VerificationCode type the SMS
        // calls use.
        requestPostAsync(access_token, EXCHANGE_PHONE, exchangePhoneParams(userId, oldMobile, newMobile, verificationCode), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<VerificationCode>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        // The result is named status, but it is the whole parsed VerificationCode;
                        // its getStatus value is what feeds checkException below.
                        VerificationCode status = (VerificationCode) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));

                        SSOException error = null;
                        // A numeric non-zero status becomes an SSOException; for example "3"
                        // yields SSOException.fromErrorCode(3). A non-numeric status such as "x"
                        // is ignored, and error stays null.
                        if (status != null && status.getStatus() != null) {
                            error = checkException(status.getStatus());
                        }

                        listener.onResponse(status, null, error);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, e);
                }
            }
        });
    }


    /**
     * 通过mobile conten 方式实现登录，登录到app
     * @param access_token (必须) 应用程序访问token
     * @param phone （必须） 用户手机号
     * @param code （必须） 验证码
     */
    public void mobileLogin(final String registerationId, String access_token, String phone, String code, boolean privacyStatementCopyright, boolean notification, boolean citicRegister, final AsyncListener<UserInfoResponse> listener) {
        // An empty token returns without contacting the server or calling the listener.
        if (TextUtils.isEmpty(access_token)) {
            return;
        }

        // registerationId fills device_info.id, and the three booleans become user_auth_info with
        // JSON true and false values.
        requestPostAsync(access_token,
                USER_MOBILELOGIN,
                mobileLoginPostbody(phone, code, registerationId, privacyStatementCopyright, notification, citicRegister),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        // requestPostAsync always supplies either a Response or an AsyncException,
                        // so these two branches cover every outcome it can produce.
                        if (e != null) {
                            listener.onResponse(null, null, e);
                        } else if (source != null) {
                            try {
                                Type tokenType = new TypeToken<UserInfoResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                UserInfoResponse userInfoResponse = (UserInfoResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));

                                SSOException error = null;
                                // Login replies go through checkException. A non-zero status
                                // reaches the listener as an SSOException next to the parsed
                                // UserInfoResponse.
                                if (userInfoResponse != null && userInfoResponse.getStatus() != null) {
                                    error = checkException(userInfoResponse.getStatus());
                                }

                                // A token argument of null is passed here; only the parsed
                                // response and the status-derived error carry information.
                                listener.onResponse(userInfoResponse, null, error);
                            } catch (Exception ex) {
                                // A read or parse failure yields three nulls, indistinguishable
                                // from a reply that parsed to null.
                                listener.onResponse(null, null, null);
                            }
                        }
                    }
                });
    }

    /**
     * 微信登录 ，登录到app。
     * @param access_token (必须) 应用程序访问token
     * @param wechatCode （必须）
     */
    public void wechatLogin(String access_token, String wechatCode, final AsyncListener<UserInfoResponse> listener) {
        // Returns silently on an empty token, as the other login paths do.
        if (TextUtils.isEmpty(access_token)) {
            return;
        }

        // wechatLoginPostbody is called with all three consent flags set to true, and its
        // device_info.id comes from LocalDataManager rather than from a parameter.
        requestPostAsync(access_token,
                USER_WECHAT,
                wechatLoginPostbody(wechatCode, true, true, true),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        // The error from requestPostAsync is forwarded first; a Response is parsed
                        // only when no error was reported.
                        if (e != null) {
                            listener.onResponse(null, null, e);
                        } else if (source != null) {
                            try {
                                Type tokenType = new TypeToken<UserInfoResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                UserInfoResponse userInfoResponse = (UserInfoResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));

                                SSOException error = null;
                                if (userInfoResponse != null && userInfoResponse.getStatus() != null) {
                                    error = checkException(userInfoResponse.getStatus());
                                }

                                listener.onResponse(userInfoResponse, null, error);
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        }
                    }
                });
    }

    /**
     * 注销账户
     * @param reason （必须） reason
     * @param reason_desc （必须） reason_desc
     * @param access_token （必须） access_token
     * @param mobile （必须） mobile
     * @param verification_code （必须） verification_code
     * @param user_id （必须） user_id
     */
    public void cancelAccount(String reason, String reason_desc, String access_token, String mobile, String verification_code, String user_id, final AsyncListener<TpaUnbindResponse> listener) {
        // A missing token ends the call before any body is built.
        if (TextUtils.isEmpty(access_token)) {
            return;
        }

        // cancelAccountPostbody orders user_id, mobile, verification_code, reason and reason_desc
        // ahead of channel and brand.
        requestPostAsync(access_token,
                CANCEL_ACCOUNT,
                cancelAccountPostbody(reason, reason_desc, mobile, verification_code, user_id),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        // Transport and HTTP failures reach the listener as the AsyncException
                        // from requestPostAsync.
                        if (e != null) {
                            listener.onResponse(null, null, e);
                        } else if (source != null) {
                            try {
                                Type tokenType = new TypeToken<TpaUnbindResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                TpaUnbindResponse tpaUnbindResponse = (TpaUnbindResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                                // No checkException step is applied here. A non-zero status is
                                // delivered with a null error, so callers must read the status on
                                // TpaUnbindResponse themselves.
                                listener.onResponse(tpaUnbindResponse, null, null);
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        }
                    }
                });
    }

    /**
     * check whether the account is cancel
     */
    public void cancelCheck(final AsyncListener<CancelCheckResponse> listener) {
        // The query parameters live in a HashMap, so their order in the URL follows hash iteration
        // order, not the order of the put calls.
        Map<String, String> params = new HashMap<>();
        params.put("channel", "CMA");
        params.put("brand", "McDonalds");
        // The token starts as an empty string, so without a current profile the request is still
        // sent, with an empty access_token header.
        String token = "";
        // Fetches the module registered under the literal name and casts it. The current profile
        // supplies both the user_id query value and the token.
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile customerProfile = customerModule.getCurrentProfile();
        if (customerProfile != null) {
            // user_id is added only when the profile has a social user id, so the query carries
            // either two or three parameters.
            if (customerProfile.getSocialUserID() != null) {
                params.put("user_id", customerProfile.getSocialUserID());
            }
            token = customerProfile.getCToken();
        }

        // The query is built on custom_center_uri, the same base the POST endpoints use.
        StringBuilder uri = new StringBuilder();
        uri.append(custom_center_uri);
        uri.append(CANCEL_CHECK);
        // i counts the parameters emitted so far, so the first gets '?' and each later one '&'.
        // With three entries the URL ends like ?k1=v1&k2=v2&k3=v3, in hash order.
        int i = 0;
        try {
            for (String key : params.keySet()) {
                if (i == 0) {
                    uri.append("?");
                } else {
                    uri.append("&");
                }
                // Only values are encoded, using UTF-8 form encoding; keys are appended unchanged.
                // For example, a user id of "a b" is sent as "a+b".
                String value = URLEncoder.encode(params.get(key), "utf-8");
                uri.append(String.format("%s=%s", key, value));

                i++;
            }

            // The token is null only when a profile exists but returns a null token; then no
            // request is made and the listener gets three nulls.
            if (token != null) {
                requestGetAsync(uri.toString(), token, new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        // requestGetAsync passes on a Response for success and redirect codes. Its
                        // AsyncException is not forwarded here: every failure becomes three nulls.
                        if (source != null) {
                            try {
                                Type tokenType = new TypeToken<CancelCheckResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                CancelCheckResponse CancelCheckResponse = (CancelCheckResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                                listener.onResponse(CancelCheckResponse, null, null);
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        } else {
                            // Transport or HTTP failures arrive here as a null source; the
                            // exception is dropped and three nulls are delivered.
                            listener.onResponse(null, null, null);
                        }
                    }
                });
            } else {
                listener.onResponse(null, null, null);
            }
        } catch (Exception ex) {
            // Catches UnsupportedEncodingException from URLEncoder and anything else thrown while
            // the URL is built, and reports three nulls.
            listener.onResponse(null, null, null);
        }
    }


    /**
     * 解除第三方账号绑定
     * @param access_token (必须) 应用程序访问token
     * @param tpaId （必须）
     * @param userId （必须）
     */
    public void tpaUnbindMobile(String access_token, String tpaId, String userId, final AsyncListener<TpaUnbindResponse> listener) {
        // An empty token skips the request and the callback.
        if (TextUtils.isEmpty(access_token)) {
            return;
        }

        // tpaUnbindMobilePostbody sends user_id and tpa_id followed by channel and brand.
        requestPostAsync(access_token,
                USER_TPAUNBINDMOBILE,
                tpaUnbindMobilePostbody(tpaId, userId),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        // The error from requestPostAsync is handed over before any parsing is
                        // attempted.
                        if (e != null) {
                            listener.onResponse(null, null, e);
                        } else if (source != null) {
                            try {
                                Type tokenType = new TypeToken<TpaUnbindResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                TpaUnbindResponse TpaUnbindResponse = (TpaUnbindResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                                // As with cancelAccount, no status mapping is done, so a non-zero
                                // status arrives with a null error.
                                listener.onResponse(TpaUnbindResponse, null, null);
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        }
                    }
                });
    }

    /**
     * 第三方账号绑定手机号，登录到app。
     * @param access_token (必须) 应用程序访问token
     * @param Mobile （必须）
     * @param tpaId （必须）
     */
    public void tpaBindMobile(String access_token, String Mobile, String tpaId, String verificationCode, boolean privacyStatementCopyright, boolean notification, boolean citicRegister, final AsyncListener<UserInfoResponse> listener) {
        // An empty token ends the call with no callback.
        if (TextUtils.isEmpty(access_token)) {
            return;
        }

        // Unlike mobileLogin, the device id is not a parameter; tpaBindMobilePostbody reads it
        // from LocalDataManager.
        requestPostAsync(access_token,
                USER_TPABINDMOBILE,
                tpaBindMobilePostbody(Mobile, tpaId, verificationCode, privacyStatementCopyright, notification, citicRegister),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        // requestPostAsync never leaves both values null, so either the error or
                        // the parse path runs.
                        if (e != null) {
                            listener.onResponse(null, null, e);
                        } else if (source != null) {
                            try {
                                Type tokenType = new TypeToken<UserInfoResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                UserInfoResponse userInfoResponse = (UserInfoResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));

                                SSOException error = null;
                                if (userInfoResponse != null && userInfoResponse.getStatus() != null) {
                                    error = checkException(userInfoResponse.getStatus());
                                }

                                // The parsed UserInfoResponse and any status-derived SSOException
                                // are delivered together.
                                listener.onResponse(userInfoResponse, null, error);
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        }
                    }
                });
    }

    /**
     * 获取发现页数据
     * @param discoveryDataURL （必须）数据地址
     */
    public void getDiscoveryData(String discoveryDataURL, final AsyncListener<DiscoveryJsonResponse> listener) {
        // The caller-supplied URL is used as given and handed to the inherited two-argument
        // requestGetAsync; no base prefix or query is added here.
        requestGetAsync(discoveryDataURL, new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                // A missing Response and a parse failure both collapse to three nulls; any
                // exception that came with the reply is not forwarded.
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<DiscoveryJsonResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        DiscoveryJsonResponse response = (DiscoveryJsonResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(response, null, null);

                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 获取未读通知数量
     */
    public void getUnreadNotificationCount(final AsyncListener<UnreadNotificationResponse> listener) {
        // Builds the same channel, brand and optional user_id query as cancelCheck, but on
        // mNotifUri with the UNREAD_NOTIFICATION path.
        Map<String, String> params = new HashMap<>();
        params.put("channel", "CMA");
        params.put("brand", "McDonalds");
        // The empty default means that, when no profile exists, the request goes out with an empty
        // access_token header rather than none.
        String token = "";
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile customerProfile = customerModule.getCurrentProfile();
        if (customerProfile != null) {
            if (customerProfile.getSocialUserID() != null) {
                params.put("user_id", customerProfile.getSocialUserID());
            }
            token = customerProfile.getCToken();
        }

        StringBuilder uri = new StringBuilder();
        // The base here is the notification URI, not custom_center_uri, so this GET and
        // requestPostAsync2 share a host.
        uri.append(mNotifUri);
        uri.append(UNREAD_NOTIFICATION);
        int i = 0;
        try {
            for (String key : params.keySet()) {
                if (i == 0) {
                    uri.append("?");
                } else {
                    uri.append("&");
                }
                String value = URLEncoder.encode(params.get(key), "utf-8");
                uri.append(String.format("%s=%s", key, value));

                i++;
            }

            // The token is null only if the profile returned none; then no request is sent and
            // three nulls are delivered.
            if (token != null) {
                requestGetAsync(uri.toString(), token, new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        // As in cancelCheck, a failure's AsyncException is dropped and replaced by
                        // three nulls.
                        if (source != null) {
                            try {
                                Type tokenType = new TypeToken<UnreadNotificationResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                UnreadNotificationResponse unreadNotificationResponse = (UnreadNotificationResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                                listener.onResponse(unreadNotificationResponse, null, null);
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        } else {
                            listener.onResponse(null, null, null);
                        }
                    }
                });
            } else {
                listener.onResponse(null, null, null);
            }
        } catch (Exception ex) {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * 邀请好友页面数据
     */
    public void getInviteFriendsData(final AsyncListener<InviteFriendsResponse> listener) {
        // The relative data path comes from the shared Configuration and is cast to String. A null
        // value would be appended as the text "null" by StringBuilder.
        Configuration configuration = Configuration.getSharedInstance();
        // The configuration value is read on every call, so a change in Configuration takes effect
        // on the next request.
        String dataUrl = (String) configuration.getValueForKey(INVITE_FRIENDS);

        // Passing null as the token makes requestGetAsync leave out the access_token header
        // entirely.
        requestGetAsync(new StringBuilder(mH5Url).append(dataUrl).toString(), null, new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<InviteFriendsResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        InviteFriendsResponse inviteFriendsResponse = (InviteFriendsResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(inviteFriendsResponse, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 获取WelCome页面
     * @param unreadMessageDataURL （必须）数据地址
     */
    public void getWelcomeData(String unreadMessageDataURL, final AsyncListener<WelcomeJsonResponse> listener) {
        // The parameter name says unread-message, but the URL is simply fetched with the inherited
        // two-argument GET and parsed as WelcomeJsonResponse.
        requestGetAsync(unreadMessageDataURL, new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<WelcomeJsonResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        WelcomeJsonResponse response = (WelcomeJsonResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));

                        listener.onResponse(response, null, null);

                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 获取未读通知
     * @param token （必须）
     * @param user_id （必须）
     */
    public void getUnreadMessage(String token, String user_id, final AsyncListener<UnReadMessageResponse> listener) {
        // Delegates the request to the inherited getUnReadMessage and only adds parsing; token and
        // user_id are passed through unchanged.
        getUnReadMessage(token, user_id, new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                // An error is forwarded as is. If neither an error nor a source arrives, the
                // listener is not called from this callback.
                if (e != null) {
                    listener.onResponse(null, null, e);
                } else if (source != null) {
                    try {
                        Type tokenType = new TypeToken<UnReadMessageResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        UnReadMessageResponse response = (UnReadMessageResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));

                        // e is null on this branch, so the parsed response is delivered with no
                        // error.
                        listener.onResponse(response, null, e);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                }
            }
        });
    }

    /**
     * 获取Int Location 会员基本资料
     * @param token （必须）
     * @param phone （必须）
     * @param user_id （必须）
     */
    public void getBasicMember(String token, String phone, String user_id, final AsyncListener<MemberBasicResponse> listener) {
        // An empty token returns before the body is built.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // setMemberDetail builds its body in a fresh local map rather than mPostBody.
        // getMemberDetail posts the same body shape to a different path.
        requestPostAsync(token, QUERY_MEMBER_BASIC, setMemberDetail(phone, user_id), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                // Errors from requestPostAsync are not forwarded here; a null source becomes three
                // nulls.
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<MemberBasicResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        MemberBasicResponse response1 = (MemberBasicResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(response1, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     *  Int Location 会员详情资料
     * @param token （必须）
     * @param phone （必须）
     * @param user_id （必须）
     */
    public void getMemberDetail(String token, String phone, String user_id, final AsyncListener<MemberDetailResponse> listener) {
        // Starts the retry counter at zero, which allows the one token refresh performed by the
        // overload below.
        getMemberDetail(token, phone, user_id, 0, listener);
    }

    /**
     *  Int Location 会员详情资料，token过期时刷新token后重试一次
     * @param token （必须）
     * @param phone （必须）
     * @param user_id （必须）
     * @param retry 已重试次数
     */
    public void getMemberDetail(final String token, final String phone, final String user_id, final int retry, final AsyncListener<MemberDetailResponse> listener) {
        // An empty token returns at once; this also holds for the retried call, which passes the
        // refreshed token.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Inside the callback, the parameter named token is the AsyncToken and hides the outer
        // String; the refreshed token is read from the profile instead.
        requestPostAsync(token, QUERY_MEMBER_DETAIL, setMemberDetail(phone, user_id),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {

                        // Transport and HTTP failures are forwarded as the AsyncException before
                        // any parsing, and no refresh is attempted for them.
                        if (e != null) {
                            listener.onResponse(null, null, e);
                        } else if (source != null) {
                            try {
                                Type tokenType = new TypeToken<MemberDetailResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                // Declared final so the refresh callback below can still deliver
                                // this first response if the refresh fails.
                                final MemberDetailResponse response1 = (MemberDetailResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));

                                // A status of "2" sends the call into the refresh path; every
                                // other status, including "0", is delivered as is.
                                if (response1.getStatus().equals("2")) {
                                    // retry counts the refreshes already done. Starting at 0, the
                                    // first "2" refreshes and calls again with 1; a second "2" is
                                    // then delivered unchanged, so each chain refreshes at most
                                    // once.
                                    if (retry < 1) {
                                        // The current profile supplies the refresh token and is
                                        // later updated in place with the new tokens.
                                        final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                                        final CustomerProfile customerProfile = customerModule.getCurrentProfile();
                                        // Without a refresh token nothing can be renewed, so the
                                        // status-2 response is delivered to the caller.
                                        if (TextUtils.isEmpty(customerProfile.getcRefreshToken())) {
                                            listener.onResponse(response1, null, null);
                                        } else {
                                            // refreshToken is inherited; its SSOInfo result
                                            // carries the new access token and refresh token.
                                            refreshToken(customerProfile.getcRefreshToken(), new AsyncListener<SSOInfo>() {
                                                @Override
                                                public void onResponse(SSOInfo source, AsyncToken token, AsyncException e) {
                                                    handleInfo(source, token, e);
                                                }

                                                // A helper the callback delegates to. Because it is
                                                // declared on the anonymous listener, it can be
                                                // reached only from inside that listener.
                                                public void handleInfo(SSOInfo source, AsyncToken token, AsyncException e) {
                                                    if (source != null) {
                                                        // Both tokens are stored on the profile and written
                                                        // back through updateCurrentProfile before the
                                                        // retry, so the second request and later callers use
                                                        // the renewed access token.
                                                        customerProfile.setCToken(source.getAccess_token());
                                                        customerProfile.setcRefreshToken(source.getRefresh_token());
                                                        customerModule.updateCurrentProfile(customerProfile);
                                                        // Recursive call with retry + 1. The same listener
                                                        // is passed along, so the caller receives the
                                                        // retried call's result instead of the first
                                                        // response.
                                                        getMemberDetail(customerProfile.getCToken(), phone, user_id, retry + 1, listener);
                                                    } else {
                                                        // A failed refresh falls back to the original
                                                        // status-2 response rather than to an error.
                                                        listener.onResponse(response1, null, null);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // Once retry has reached 1, a repeated "2" is returned
                                        // without another refresh, which stops the recursion.
                                        listener.onResponse(response1, null, null);
                                    }
                                } else {
                                    listener.onResponse(response1, null, null);
                                }
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        } else {
                            listener.onResponse(null, null, null);
                        }
                    }
                });
    }

    /**
     * 獲取Int member的優惠
     * @param bIsEmployy （必须）true获取员工，false獲取會員
     * @param token （必须) 应用程序访问token
     * @param phone （必须）用户手机号
     * @param user_id （必须）基础会员用户id
     */
    public void getOffer(boolean bIsEmployy, String token, String phone, String user_id, int provider, final AsyncListener<OfferInfoResponse> listener) {

        // true routes to QUERY_EMPLOYEE_OFFER and false to OFFER_INFO. Both use the same
        // setOfferParams body and the OfferInfoResponse type, but they differ in how they report
        // errors.
        if (bIsEmployy) {
            getEmployeeOffer(token, phone, user_id, provider, listener);
        } else {
            getOffer(token, phone, user_id, provider, listener);
        }
    }

    /**
     * 會員優惠
     * @param token （必须) 应用程序访问token
     * @param phone （必须）用户手机号
     * @param user_id （必须）基础会员用户id
     */
    public void getOffer(String token, String phone, String user_id, int provider, final AsyncListener<OfferInfoResponse> listener) {
        // An empty token returns without a callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // setOfferParams adds provider as a JSON number and offer_state as a fixed string literal.
        requestPostAsync(token, OFFER_INFO, setOfferParams(phone, user_id, provider), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                // Failures are flattened to three nulls here, whereas getEmployeeOffer forwards
                // the AsyncException.
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<OfferInfoResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        OfferInfoResponse response1 = (OfferInfoResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(response1, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 会员权益自动绑定Iglocation 会员
     * @param token （必须) 应用程序访问token
     * @param user_id （必须）user_id
     * @param phone （必须）phone
     * @param customer_id （必须）会员ID
     */
    public void associateCustomerId(String token, String user_id, String phone, String customer_id) {
        // An empty token skips the request; there is no listener to notify in any case.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Fire-and-forget: no listener is taken, and a successful reply's body is not read.
        requestPostAsync(token, ASSOCIATE_CUSTOMER, setAssociateCustomerParams(user_id, phone, customer_id), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                // A null Response means requestPostAsync reported an error. That is only logged
                // under the class's simple name, and the AsyncException itself is not logged.
                if (source == null) {
                    Log.e(CustomCenter.class.getSimpleName(), "associate customer id is failure...");
                }
            }
        });
    }

    /**
     * 員工優惠
     * @param token （必须) 应用程序访问token
     * @param phone （必须）用户手机号
     * @param user_id （必须）基础会员用户id
     */
    public void getEmployeeOffer(String token, String phone, String user_id, int provider, final AsyncListener<OfferInfoResponse> listener) {
        // An empty token returns before anything is sent.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        requestPostAsync(token, QUERY_EMPLOYEE_OFFER, setOfferParams(phone, user_id, provider), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                // Unlike the member-offer variant, the request error is passed to the listener
                // instead of being replaced by nulls.
                if (e != null) {
                    listener.onResponse(null, null, e);
                } else if (source != null) {
                    try {
                        Type tokenType = new TypeToken<OfferInfoResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        OfferInfoResponse response1 = (OfferInfoResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(response1, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 登出接口
     * @param token （必须）
     * @param user_id （必须）
     */
    public void logoutUser(String token, String user_id, String deviceId, final AsyncListener<Boolean> listener) {
        // An empty token returns without calling the listener, so no Boolean is delivered in that
        // case.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // deviceId fills device_info.id in the logout body, next to the fixed platform,
        // application, version and language entries.
        requestPostAsync(token, USER_LOGOUT, setLogoutParams(user_id, deviceId),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        // Once the request has been made, every branch below delivers a Boolean,
                        // never null.
                        if (source != null) {
                            try {
                                Type tokenType = new TypeToken<LogoutUser>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                LogoutUser logoutUserResponse = (LogoutUser) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                                // Status "0" maps to true and any other status to false. Transport
                                // errors, missing bodies and parse errors also become false.
                                if (logoutUserResponse.getStatus().equals("0")) {
                                    listener.onResponse(true, null, null);
                                } else {
                                    listener.onResponse(false, null, null);
                                }
                            } catch (Exception ex) {
                                listener.onResponse(false, null, null);
                            }
                        } else {
                            listener.onResponse(false, null, null);
                        }
                    }
                });
    }

    /**
     * 前甩点
     * @param token （必须）
     * @param user_id （必须）
     * @param orderData
     */
    public void getMemberPoints(String token, String user_id, MWDeliveryCheckOutResponse orderData, final AsyncListener<MemberPoints> listener) {
        // An empty token ends the call with no callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // The order object itself goes under order_data, and Gson serializes
        // MWDeliveryCheckOutResponse field by field into the nested JSON.
        requestPostAsync(token, MEMBER_POINTS, setMemberPointParams(user_id, orderData), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<MemberPoints>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        MemberPoints response1 = (MemberPoints) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(response1, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 积分同步
     * @param token （必须）
     * @param user_id （必须）
     * @param checkinResponse
     */
    public void getPickupPoints(String token, String user_id, MWCheckinResponse checkinResponse, final AsyncListener<MemberPoints> listener) {
        // An empty token ends the call with no callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Posts to the same MEMBER_POINTS path as getMemberPoints; only the order_data object
        // differs, here the MWCheckinResponse.
        requestPostAsync(token, MEMBER_POINTS, setPickupPointParams(user_id, checkinResponse), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<MemberPoints>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        MemberPoints response1 = (MemberPoints) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(response1, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 关联到Offer列表....目的是单个store的优惠券
     * @param token （必须)
     * @param user_id （必须）
     * @param offerID （必须）
     * @param ecpOfferID （必须）
     */
    public void associateOffer(String token, String user_id, String offerID, String ecpOfferID, int provider, final AsyncListener<OfferAssociateResponse> listener) {
        // An empty token returns immediately.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // setAssociateOfferParams sends ecp_offer_id, offer_id, user_id and the provider number
        // after the fixed brand and channel.
        requestPostAsync(token, OFFER_ASSOCIATE, setAssociateOfferParams(user_id, offerID, ecpOfferID, provider),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        // Errors are not forwarded; a null source becomes three nulls.
                        if (source != null) {
                            try {
                                Type tokenType = new TypeToken<OfferAssociateResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                OfferAssociateResponse response1 = (OfferAssociateResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                                listener.onResponse(response1, null, null);
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        } else {
                            listener.onResponse(null, null, null);
                        }
                    }
                });
    }

    /**
     * 验证优惠券
     * @param token （必须)
     * @param user_id （必须）
     * @param card_no （必须）
     * @param store_id （必须）
     */
    public void verifyOffer(final String token, String user_id, String card_no, String store_id, int provider, final AsyncListener<VerifyOfferResponse> listener) {
        // The token is final but is only checked and passed on here; an empty one ends the call
        // with no callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // setVerifyOffer sends card_no under the key offer_id, together with store_id and
        // provider.
        requestPostAsync(token, VERIFY_OFFER, setVerifyOffer(user_id, card_no, store_id, provider),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        if (source != null) {
                            try {
                                Type tokenType = new TypeToken<VerifyOfferResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                VerifyOfferResponse response1 = (VerifyOfferResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                                listener.onResponse(response1, null, null);
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        } else {
                            // Unlike most offer calls here, the failure's AsyncException is
                            // forwarded to the listener.
                            listener.onResponse(null, null, e);
                        }
                    }
                });
    }

    /**
     * Account unread message update the status
     * @param token （必须) 应用程序访问token
     * @param user_id （必须）基础会员用户id
     */
    public void unreadMessageUpdatesStatus(String token, String user_id, final AsyncListener<JpushInfoResponse> listener) {
        // An empty token returns without a callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // This method is the only caller of requestPostAsync2, so this POST goes to mNotifUri
        // rather than custom_center_uri.
        requestPostAsync2(token, UNREAD_MESSAGE_UPDATE_STATUS, unreadMessageUpdatesStatusPostBody(user_id), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (e != null) {
                    listener.onResponse(null, null, e);
                } else if (source != null) {
                    try {
                        Type tokenType = new TypeToken<JpushInfoResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        JpushInfoResponse response1 = (JpushInfoResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        // e is always null on this branch, so passing it still means no error.
                        listener.onResponse(response1, null, e);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                }
            }
        });
    }

    /**
     * Updates the device information
     * @param token （必须) 应用程序访问token
     * @param user_id （必须）基础会员用户id
     * @param id （必须）id
     * @param status （必须）status
     */
    public void deviceUpdate(String token, String user_id, String id, int status) {
        // An empty token skips the update.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // The empty callback discards both the Response and any error, and the response body is
        // not read.
        requestPostAsync(token, DEVICE_UPDATE, deviceUpdateParams(user_id, id, status), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
            }
        });
    }

    /**
     * Jpush update the status
     * @param token （必须) 应用程序访问token
     * @param user_id （必须）基础会员用户id
     * @param registrationId （必须）registrationId
     * @param msgID （必须）msgID
     */
    public void jpushUpdatesStatus(String token, String user_id, String registrationId, String msgID, final AsyncListener<JpushInfoResponse> listener) {
        // An empty token returns before the body is built.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // jpushUpdatesStatusPostBody puts registration_id and msg_id first, then channel, user_id
        // and brand.
        requestPostAsync(token, JPUSH_UPDATE_STATUS, jpushUpdatesStatusPostBody(user_id, registrationId, msgID),
                new AsyncListener<Response>() {
                    @Override
                    public void onResponse(Response source, AsyncToken token, AsyncException e) {
                        if (e != null) {
                            listener.onResponse(null, null, e);
                        } else if (source != null) {
                            try {
                                Type tokenType = new TypeToken<JpushInfoResponse>() {}.getType();
                                Gson gson = mGsonBuilder.create();
                                String json =  source.body().string();
                                JpushInfoResponse response1 = (JpushInfoResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                                // e is null on this branch, so the parsed JpushInfoResponse
                                // arrives with no error.
                                listener.onResponse(response1, null, e);
                            } catch (Exception ex) {
                                listener.onResponse(null, null, null);
                            }
                        }
                    }
                });
    }

    /**
     * 优惠券的数量
     * @param token （必须) 应用程序访问token
     * @param user_id （必须）user_id
     */
    public void queryOfferCount(String token, String user_id, final AsyncListener<OfferCountResponse> listener) {
        // An empty token returns immediately.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // setQueryOfferCountParams fixes offer_type at the integer 3, which is sent as a JSON
        // number.
        requestPostAsync(token, QUERY_OFFER_COUNT, setQueryOfferCountParams(user_id), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<OfferCountResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        OfferCountResponse response1 = (OfferCountResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(response1, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 获取集点卡商品列表
     * @param token （必须) 应用程序访问token
     * @param card_type （必须）card_type
     * @param user_id （必须）user_id
     */
    public void getStampProducts(String token, String card_type, String user_id, final AsyncListener<StampProductResponse> listener) {
        // An empty token returns immediately.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // card_type and user_id follow the fixed brand and channel entries in the body.
        requestPostAsync(token, STAMPCARD_PRODUCT_LIST, setStampProductParams(card_type, user_id), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<StampProductResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        StampProductResponse response1 = (StampProductResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(response1, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 兑换优惠券
     * @param token （必须) 应用程序访问token
     * @param user_id （必须）user_id
     */
    public void exchangeCoupon(String token, String coupon_id, String user_id, final AsyncListener<CouponExchangeResponse> listener) {
        // An empty token returns immediately.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // setCouponExchangeParams sends coupon_id under the key product_id.
        requestPostAsync(token, STAMPCARD_COUPON_EXCHANGE, setCouponExchangeParams(coupon_id, user_id), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<CouponExchangeResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        CouponExchangeResponse couponExchangeResponse = (CouponExchangeResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(couponExchangeResponse, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * 查询某用户的甩点账户
     * @param token （必须) 应用程序访问token
     * @param phone （必须）phone
     * @param unionId （必须）unionId
     * @param userId （必须）user_id
     * @param pointType （必须）point_type
     */
    public void getPointAccount(String token, String phone, String unionId, String userId, String pointType, final AsyncListener<PointAccountResponse> listener) {
        // An empty token returns immediately.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Unlike setMemberDetail, where union_id is a fixed literal, here unionId comes from the
        // caller, along with point_type.
        requestPostAsync(token, QUERY_POINT_ACCOUNT, setPointAccountParams(phone, unionId, userId, pointType), new AsyncListener<Response>() {
            @Override
            public void onResponse(Response source, AsyncToken token, AsyncException e) {
                if (source != null) {
                    try {
                        Type tokenType = new TypeToken<PointAccountResponse>() {}.getType();
                        Gson gson = mGsonBuilder.create();
                        String json =  source.body().string();
                        PointAccountResponse response1 = (PointAccountResponse) (!(gson instanceof Gson) ? gson.fromJson(json, tokenType) : GsonInstrumentation.fromJson(gson, json, tokenType));
                        listener.onResponse(response1, null, null);
                    } catch (Exception ex) {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * Public builder for the verify-offer body. It emits brand, channel, user_id, offer_id,
     * store_id and provider in that order; cardNo becomes offer_id.
     */
    public String setVerifyOffer(String userId, String cardNo, String store_id, int provider) {
        // Clearing is required because mPostBody is shared. Without it, keys left by the previous
        // builder, such as device_info or user_auth_info, would be sent as well.
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("user_id", userId);
        mPostBody.put("offer_id", cardNo);
        mPostBody.put("store_id", store_id);
        // provider is boxed to an Integer, so Gson writes it unquoted; for example 1 becomes
        // "provider":1.
        mPostBody.put("provider", provider);

        Gson gson = mGsonBuilder.create();
        // The JSON string is taken before returning, so later reuse of mPostBody does not change
        // this body.
        String offerIDAssociate = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return offerIDAssociate;
    }

    /**
     * Public builder; it writes customer_id, mobile_phone and user_id after brand and channel,
     * then serializes them to a string.
     */
    public String setAssociateCustomerParams(String userId, String mobile, String customerId) {
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("customer_id", customerId);
        mPostBody.put("mobile_phone", mobile);
        mPostBody.put("user_id", userId);

        Gson gson = mGsonBuilder.create();
        String associateCustomerId = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return associateCustomerId;
    }

    /**
     * Offer-association body; ecp_offer_id comes before offer_id, and provider is sent as a
     * number.
     */
    private String setAssociateOfferParams(String userId, String offerID, String ecpOfferID, int provider) {
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("ecp_offer_id", ecpOfferID);
        mPostBody.put("offer_id", offerID);
        mPostBody.put("user_id", userId);
        mPostBody.put("provider", provider);

        Gson gson = mGsonBuilder.create();
        String offerIDAssociate = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return offerIDAssociate;
    }

    /**
     * The member-detail body is built in its own local map instead of mPostBody, so this builder
     * neither clears nor fills the shared map.
     */
    private String setMemberDetail(String phone, String user_id) {
        // LinkedHashMap keeps brand, channel, mobile_phone, union_id and user_id in that order in
        // the JSON.
        Map<String, Object> memberDetail = new LinkedHashMap<>();
        memberDetail.put("brand", "McDonalds");
        memberDetail.put("channel", "CMA");
        memberDetail.put("mobile_phone", phone);
        memberDetail.put("union_id", "");
        memberDetail.put("user_id", user_id);

        Gson gson = mGsonBuilder.create();
        String memberDetailPostBody = (!(gson instanceof Gson) ? gson.toJson(memberDetail) : GsonInstrumentation.toJson(gson, memberDetail));

        return memberDetailPostBody;
    }

    /**
     * Shared by the member and employee offer queries. provider comes before the phone and ids.
     */
    private String setOfferParams(String phone, String user_id, int provider) {
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("provider", provider);
        mPostBody.put("mobile_phone", phone);
        mPostBody.put("union_id", "");
        mPostBody.put("user_id", user_id);
        // offer_state is a string literal, so Gson writes it in quotes rather than as a number.
        mPostBody.put("offer_state", "100000000");

        Gson gson = mGsonBuilder.create();
        String offerPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return offerPostBody;
    }

    /**
     * Point-account body; all four caller values are strings and are written in quotes.
     */
    private String setPointAccountParams(String phone, String unionId, String user_id, String pointType) {
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("mobile_phone", phone);
        mPostBody.put("union_id", unionId);
        mPostBody.put("user_id", user_id);
        mPostBody.put("point_type", pointType);

        Gson gson = mGsonBuilder.create();
        String offerPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return offerPostBody;
    }

    /**
     * Stamp-card product body with card_type and user_id after the fixed entries.
     */
    private String setStampProductParams(String card_type, String user_id) {
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("card_type", card_type);
        mPostBody.put("user_id", user_id);

        Gson gson = mGsonBuilder.create();
        String offerPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return offerPostBody;
    }

    /**
     * Coupon-exchange body; the coupon id is stored under product_id.
     */
    private String setCouponExchangeParams(String coupon_id, String user_id) {
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("product_id", coupon_id);
        mPostBody.put("user_id", user_id);

        Gson gson = mGsonBuilder.create();
        String offerPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return offerPostBody;
    }

    /**
     * Offer-count body with a constant offer_type and the caller's user_id.
     */
    private String setQueryOfferCountParams(String user_id) {
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        // The integer literal is autoboxed into the Object-valued map, so the JSON holds the
        // number, not a string.
        mPostBody.put("offer_type", 3);
        mPostBody.put("user_id", user_id);

        Gson gson = mGsonBuilder.create();
        String offerCountPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return offerCountPostBody;
    }

    /**
     * mobile comes first here, ahead of brand and channel, and type is an int written as a JSON
     * number.
     */
    private String smsSendParams(String phone, int type) {
        mPostBody.clear();
        mPostBody.put("mobile", phone);
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("type", type);

        Gson gson = mGsonBuilder.create();
        String smsSendPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return smsSendPostBody;
    }

    /**
     * registrationId fills device_info.id; user_id is the last key in the logout body.
     */
    private String setLogoutParams(String user_id, String registrationId) {
        mPostBody.clear();
        // A nested LinkedHashMap, so Gson writes device_info as a nested JSON object; its other
        // four values are fixed literals.
        Map<String, Object> device_info = new LinkedHashMap<>();
        device_info.put("id", registrationId);
        device_info.put("platform", "Android");
        device_info.put("application", "CMA");
        device_info.put("version", "1.0.2");
        device_info.put("language", "Zh-cn");

        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("device_info", device_info);
        mPostBody.put("user_id", user_id);

        Gson gson = mGsonBuilder.create();
        String smsSendPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return smsSendPostBody;
    }

    /**
     * The delivery checkout object is embedded whole under order_data; what it contains depends on
     * how Gson serializes its fields.
     */
    private String setMemberPointParams(String userId, MWDeliveryCheckOutResponse orderData) {
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("order_data", orderData);
        mPostBody.put("user_id", userId);

        Gson gson = mGsonBuilder.create();
        String smsSendPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return smsSendPostBody;
    }

    /**
     * Same layout as setMemberPointParams, but with the checkin response as order_data.
     */
    private String setPickupPointParams(String userId, MWCheckinResponse checkinResponse) {
        mPostBody.clear();
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("order_data", checkinResponse);
        mPostBody.put("user_id", userId);

        Gson gson = mGsonBuilder.create();
        String smsSendPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return smsSendPostBody;
    }

    /**
     * SMS verification body: mobile and verification_code first, then brand, channel and the
     * numeric type.
     */
    private String smsVerifyParams(String phone, String code, int type) {
        mPostBody.clear();
        mPostBody.put("mobile", phone);
        mPostBody.put("verification_code", code);
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");
        mPostBody.put("type", type);

        Gson gson = mGsonBuilder.create();
        String smsVerifyPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return smsVerifyPostBody;
    }

    /**
     * The parameter order differs from the key order: code is the last argument but becomes the
     * second key, verification_code.
     */
    private String exchangePhoneParams(String user_id, String oldPhone, String newPhone, String code) {
        mPostBody.clear();
        mPostBody.put("user_id", user_id);
        mPostBody.put("verification_code", code);
        mPostBody.put("old_mobile", oldPhone);
        mPostBody.put("new_mobile", newPhone);
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "CMA");

        Gson gson = mGsonBuilder.create();
        String smsVerifyPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return smsVerifyPostBody;
    }

    /**
     * Builds two nested maps, device_info from id and user_auth_info from the three flags, and
     * places them after the login credentials. For example, flags (true, false, true) yield
     * {"privacystatement_copyright":true,"notification":false,"citic_register":true}.
     */
    private String mobileLoginPostbody(String mobile, String verificationCode, String id, boolean privacyStatementCopyright, boolean notification, boolean citicRegister) {
        mPostBody.clear();
        Map<String, Object> device_info = new LinkedHashMap<>();
        device_info.put("id", id);
        device_info.put("platform", "Android");
        device_info.put("application", "CMA");
        device_info.put("version", "1.0.2");
        device_info.put("language", "Zh-cn");

        // Boolean values are boxed and written as JSON true or false, not as strings.
        Map<String, Object> user_auth_info = new LinkedHashMap<>();
        user_auth_info.put("privacystatement_copyright", privacyStatementCopyright);
        user_auth_info.put("notification", notification);
        user_auth_info.put("citic_register", citicRegister);

        mPostBody.put("mobile", mobile);
        mPostBody.put("verification_code", verificationCode);
        mPostBody.put("channel", "CMA");
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("device_info", device_info);
        mPostBody.put("user_auth_info", user_auth_info);

        Gson gson = mGsonBuilder.create();
        String mobileLoginPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return mobileLoginPostBody;
    }

    /**
     * Account-cancellation body; reason and reason_desc follow the credentials, and channel comes
     * before brand.
     */
    private String cancelAccountPostbody(String reason, String reasonDesc, String mobile, String verificationCode, String user_id) {
        mPostBody.clear();
        mPostBody.put("user_id", user_id);
        mPostBody.put("mobile", mobile);
        mPostBody.put("verification_code", verificationCode);
        mPostBody.put("reason", reason);
        mPostBody.put("reason_desc", reasonDesc);
        mPostBody.put("channel", "CMA");
        mPostBody.put("brand", "McDonalds");

        Gson gson = mGsonBuilder.create();
        String cancelAccountPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return cancelAccountPostBody;
    }

    /**
     * Builds a user_id, channel and brand body through the shared map and returns it as JSON.
     */
    private String cancelCheckPostbody(String user_id) {
        mPostBody.clear();
        mPostBody.put("user_id", user_id);
        mPostBody.put("channel", "CMA");
        mPostBody.put("brand", "McDonalds");

        Gson gson = mGsonBuilder.create();
        String cancelCheckPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return cancelCheckPostBody;
    }

    /**
     * Unbind body: user_id before tpa_id, then channel and brand.
     */
    private String tpaUnbindMobilePostbody(String tpaId, String userId) {
        mPostBody.clear();
        mPostBody.put("user_id", userId);
        mPostBody.put("tpa_id", tpaId);
        mPostBody.put("channel", "CMA");
        mPostBody.put("brand", "McDonalds");

        Gson gson = mGsonBuilder.create();
        String tpaUnbindMobilePostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return tpaUnbindMobilePostBody;
    }

    /**
     * Same nested device_info and user_auth_info layout as the mobile login body, with tpa_id
     * added after verification_code.
     */
    private String tpaBindMobilePostbody(String mobile, String tpaId, String verificationCode, boolean privacyStatementCopyright, boolean notification, boolean citicRegister) {
        mPostBody.clear();
        Map<String, Object> device_info = new LinkedHashMap<>();
        // The empty-string default keeps device_info.id a string even when no registration id has
        // been stored.
        device_info.put("id", LocalDataManager.getSharedInstance().getString(JPUSH_REGISTERATION_ID, ""));
        device_info.put("platform", "Android");
        device_info.put("application", "CMA");
        device_info.put("version", "1.0.2");
        device_info.put("language", "Zh-cn");

        Map<String, Object> user_auth_info = new LinkedHashMap<>();
        user_auth_info.put("privacystatement_copyright", privacyStatementCopyright);
        user_auth_info.put("notification", notification);
        user_auth_info.put("citic_register", citicRegister);

        mPostBody.put("mobile", mobile);
        mPostBody.put("verification_code", verificationCode);
        mPostBody.put("tpa_id", tpaId);
        mPostBody.put("channel", "CMA");
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("device_info", device_info);
        mPostBody.put("user_auth_info", user_auth_info);

        Gson gson = mGsonBuilder.create();
        String tpaBindMobilePostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return tpaBindMobilePostBody;
    }

    /**
     * The code argument is sent under wx_code, and the device id is read from LocalDataManager
     * like the tpa bind body.
     */
    private String wechatLoginPostbody(String wx_code, boolean privacyStatementCopyright, boolean notification, boolean citicRegister) {
        mPostBody.clear();
        Map<String, Object> device_info = new LinkedHashMap<>();
        device_info.put("id", LocalDataManager.getSharedInstance().getString(JPUSH_REGISTERATION_ID, ""));
        device_info.put("platform", "Android");
        device_info.put("application", "CMA");
        device_info.put("version", "1.0.2");
        device_info.put("language", "Zh-cn");

        Map<String, Object> user_auth_info = new LinkedHashMap<>();
        user_auth_info.put("privacystatement_copyright", privacyStatementCopyright);
        user_auth_info.put("notification", notification);
        user_auth_info.put("citic_register", citicRegister);

        mPostBody.put("wx_code", wx_code);
        mPostBody.put("channel", "CMA");
        mPostBody.put("brand", "McDonalds");
        mPostBody.put("device_info", device_info);
        mPostBody.put("user_auth_info", user_auth_info);

        Gson gson = mGsonBuilder.create();
        String wechatLoginPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return wechatLoginPostBody;
    }

    /**
     * Writes brand and channel as lower-case literals, unlike most builders here; the body is
     * posted through requestPostAsync2.
     */
    private String unreadMessageUpdatesStatusPostBody(String user_id) {
        mPostBody.clear();
        mPostBody.put("brand", "mcdonalds");
        mPostBody.put("channel", "cma");
        mPostBody.put("user_id", user_id);
        mPostBody.put("id", "");

        Gson gson = mGsonBuilder.create();
        String unreadMessageUpdatesStatusPostBody = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return unreadMessageUpdatesStatusPostBody;
    }

    /**
     * status is an int sent as a JSON number. Here channel is lower case while brand keeps the
     * capitalized form used elsewhere.
     */
    private String deviceUpdateParams(String user_id, String id, int status) {
        mPostBody.clear();
        Map<String, Object> device_info = new LinkedHashMap<>();
        device_info.put("id", id);
        device_info.put("platform", "Android");
        device_info.put("application", "CMA");
        device_info.put("version", "1.0.2");
        device_info.put("language", "Zh-cn");

        mPostBody.put("brand", "McDonalds");
        mPostBody.put("channel", "cma");
        mPostBody.put("user_id", user_id);
        mPostBody.put("status", status);
        mPostBody.put("device_info", device_info);

        Gson gson = mGsonBuilder.create();
        String deviceUpdateParams = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return deviceUpdateParams;
    }

    /**
     * msgid is written under the key msg_id, and registrationId under registration_id.
     */
    private String jpushUpdatesStatusPostBody(String userId, String registrationId, String msgid) {
        mPostBody.clear();
        mPostBody.put("registration_id", registrationId);
        mPostBody.put("msg_id", msgid);
        mPostBody.put("channel", "CMA");
        mPostBody.put("user_id", userId);
        mPostBody.put("brand", "McDonalds");

        Gson gson = mGsonBuilder.create();
        String jpushUpdatesStatus = (!(gson instanceof Gson) ? gson.toJson(mPostBody) : GsonInstrumentation.toJson(gson, mPostBody));

        return jpushUpdatesStatus;
    }

    /**
     * Same request shape as requestPostAsync, but rooted at mNotifUri. It adds both custom
     * headers, posts the JSON, and reports a Response only for 2xx codes.
     */
    private void requestPostAsync2(String token, String uri, String jsonBody, final AsyncListener<Response> listener) {
        // Plain concatenation, for example mNotifUri plus "/messagecenter/popup", so the base must
        // not end with a slash or the URL gets a double slash.
        String url = String.format("%s%s", mNotifUri, uri);
        String accessToken = token;
        // Wraps the JSON string with the inherited MEDIA_TYPE_JSON, which sets the body's content
        // type independently of the custom Content_type header.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonBody);

        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader(ACCESS_TOKEN, accessToken)
                .addHeader(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE)
                .post(body);
        com.squareup.okhttp.Request request;

        if (!(builder instanceof Request.Builder)){
            request = builder.build();
        }else {
            request = OkHttp2Instrumentation.build(builder);
        }

         OkHttpClient okHttpClient = this.okHttpClient;
         Call call;
        if (!(okHttpClient instanceof  OkHttpClient)){
            call = okHttpClient.newCall(request);
        }else {
            call = OkHttp2Instrumentation.newCall(okHttpClient, request);
        }

        // enqueue returns at once. OkHttp later calls onFailure or onResponse on its own worker
        // thread, so listeners run off the Android main thread.
        call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Connection and I/O failures carry no HTTP code, only this fixed message.
                        AsyncException aEx = new AsyncException("网络请求失败：02");
                        listener.onResponse(null, null, aEx);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // isSuccessful covers codes 200 to 299; any other final code is turned
                        // into an AsyncException.
                        if (response.isSuccessful()) {
                            listener.onResponse(response, null, null);
                        } else {
                            AsyncException aEx;
                            if (response != null) {
                                // Example: a 503 reply yields AsyncException(0, 503, "网络请求失败：02
                                // (503)"). Locale.US keeps the code in ASCII digits whatever the
                                // device locale is.
                                aEx = new AsyncException(Integer.valueOf(0), Integer.valueOf(response.code()), String.format(Locale.US, "网络请求失败：02 (%d)", response.code()));
                            } else {
                                aEx = new AsyncException("网络请求失败：02");
                            }
                            listener.onResponse(null, null, aEx);
                        }
                    }
                }
        );
    }

    /**
     * Core POST used by most endpoints here. Each call delivers either (response, null, null) or
     * (null, null, exception), so exactly one of the two is non-null.
     */
    private void requestPostAsync(String token, String uri, String jsonBody, final AsyncListener<Response> listener) {
        // Joins custom_center_uri and the path directly; for example, the base plus "/user/logout"
        // gives the logout URL.
        String url = String.format("%s%s", custom_center_uri, uri);
        String accessToken = token;
        // The JSON string becomes the request body with the inherited media type; the token string
        // becomes the access_token header value.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonBody);

        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader(ACCESS_TOKEN, accessToken)
                .addHeader(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE)
                .post(body);

        com.squareup.okhttp.Request request;

        if (!(builder instanceof Request.Builder)){
            request = builder.build();
        }else {
            request = OkHttp2Instrumentation.build(builder);
        }

        OkHttpClient okHttpClient = this.okHttpClient;
        Call call;
        if (!(okHttpClient instanceof  OkHttpClient)){
            call = okHttpClient.newCall(request);
        }else {
            call = OkHttp2Instrumentation.newCall(okHttpClient, request);
        }

        // The request runs asynchronously; this method returns before any listener call.
        call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        AsyncException aEx = new AsyncException("网络请求失败：02");
                        listener.onResponse(null, null, aEx);
                    }

                    @Override
                    public void onResponse(Response response) {
                        // The null check comes before isSuccessful, so a null response goes to the
                        // message-only exception below.
                        if (response != null && response.isSuccessful()) {
                            listener.onResponse(response, null, null);
                        } else {
                            AsyncException aEx;
                            if (response != null) {
                                // The HTTP code is kept as the second argument of AsyncException
                                // and is also printed in the message; for example, a 401 gives
                                // "(401)".
                                aEx = new AsyncException(Integer.valueOf(0), Integer.valueOf(response.code()), String.format(Locale.US, "网络请求失败：02 (%d)", response.code()));
                            } else {
                                aEx = new AsyncException("网络请求失败：02");
                            }
                            listener.onResponse(null, null, aEx);
                        }
                    }
                }
        );
    }

    /**
     * GET helper. Unlike the POST helpers, it passes on redirect Responses as well as 2xx ones,
     * and callers then try to parse whatever body came back.
     */
    private void requestGetAsync(String reqURL, String accessToken, final AsyncListener<Response> listener) {

        Request.Builder builder = new Request.Builder()
                .url(reqURL);
        // The custom Content_type header is sent even though a GET has no body.
        builder.addHeader(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);

        // A null token omits the header altogether, as getInviteFriendsData does. An empty string
        // still adds the header, with an empty value.
        if (accessToken != null) {
            builder.addHeader(ACCESS_TOKEN, accessToken);
        }

        com.squareup.okhttp.Request request;

        if (!(builder instanceof Request.Builder)){
            request = builder.build();
        }else {
            request = OkHttp2Instrumentation.build(builder);
        }

        OkHttpClient okHttpClient = this.okHttpClient;
        Call call;
        if (!(okHttpClient instanceof  OkHttpClient)){
            call = okHttpClient.newCall(request);
        }else {
            call = OkHttp2Instrumentation.newCall(okHttpClient, request);
        }

        // Callbacks arrive on OkHttp's worker thread, like those of the POST helpers.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AsyncException aEx = new AsyncException("网络请求失败：02");
                listener.onResponse(null, null, aEx);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a response that is neither a redirect nor 2xx becomes an error. A 404, for
                // example, reaches the listener as an AsyncException with code 404.
                if (!response.isRedirect() && !response.isSuccessful()) {
                    AsyncException aEx;
                    if (response != null) {
                        aEx = new AsyncException(Integer.valueOf(0), Integer.valueOf(response.code()), String.format(Locale.US, "网络请求失败：02 (%d)", response.code()));
                    } else {
                        aEx = new AsyncException("网络请求失败：02");
                    }
                    listener.onResponse(null, null, aEx);
                } else {
                    // A successful or redirect Response is handed over unread; the caller consumes
                    // its body.
                    listener.onResponse(response, null, null);
                }
            }
        });
    }

    /**
     * Turns a textual status into an SSOException. Null and "0" yield null; a numeric code goes to
     * SSOException.fromErrorCode; a non-numeric status is swallowed and also yields null.
     */
    private SSOException checkException(String status) {
        SSOException mError = null;

        // equals("0") is an exact string match, so "00" is not treated as success and is parsed as
        // the code 0.
        if (status != null && !status.equals("0")) {
            try {
                // parseInt accepts a leading sign, so "-1" becomes -1, while " 7" with a space
                // throws and leaves the result null.
                int code = Integer.parseInt(status);
                mError = SSOException.fromErrorCode(code);
            } catch (NumberFormatException ex) {
            }
        }

        // A null return means either success or an unrecognised status; callers treat both as no
        // error.
        return mError;
    }
}
