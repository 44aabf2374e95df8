/*
 * Exposes native features to the page loaded in a McdWebView by registering named bridge handlers.
 * These cover closing the page, login tokens, location, permissions, device and user data, title
 * bar control, sharing, payments and invoices. Most handlers parse the incoming data string as
 * JSON, act on the host activity, and answer once through the supplied callback with a JSON object
 * carrying a "status" code. Login, payment and invoice requests finish later: the handler keeps
 * the callback in a field, and a later EventBus event or public method answers through it and
 * usually clears it. registerHandlers must run first, because it sets activityRef and subscribes
 * this instance to the default EventBus.
 */
package app.track2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.elrotia.library.event.order.InvoiceEvent;
import com.elrotia.library.location.LocationModel;
import com.elrotia.library.model.AlipayEvent;
import com.elrotia.library.model.CRMTokenEvent;
import com.elrotia.library.model.InvoiceData;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.model.PaymentResultEvent;
import com.elrotia.library.model.WXPayEvent;
import com.elrotia.library.model.sso.ShareModel;
import com.elrotia.library.rn.RNPresenter;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.utils.AppInfoUtil;
import com.elrotia.library.utils.AppSystemUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.PermissionMediator;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.SmSDK;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.web.McdWebView;
import com.elrotia.web.R;
import com.elrotia.web.activity.BaseWebActivity;
import com.sensorsdata.analytics.android.sdk.util.DeviceUtils;

import app.api.AppConfig;
import app.api.StringArrayType;
import app.api.share.CopyLinkShare;
import app.api.share.CopyShareItem;
import app.api.share.ImageShareItem;
import app.api.share.LinkShareItem;
import app.api.share.PosterShareDialog;
import app.api.share.ShareChannel;
import app.core.base.share.MiniProgramShareItem;
import app.db.entity.TidEntity;
import app.download.TidManager;
import app.event.index.UserWebSubscriberIndex;
import app.location.LocationCallback;
import app.location.AppLocationManager;
import app.location.LocationPriority;
import app.permission.CameraPermissionRequest;
import app.permission.LocationPermissionHelper;
import app.permission.PhotoPermission;
import app.permission.RecordAudioPermissionHelper;
import app.router.UrlRouter;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one host activity and its web view. Each pending-callback field holds at
 * most one outstanding request per flow, so a second request of the same kind overwrites the
 * earlier callback, and that earlier request is never answered.
 */
public class WebJsBridge {

    /**
     * A weak reference, so this bridge does not keep the activity reachable once the system drops
     * it. Handlers and event methods that read it check for null and then reply C000 instead of
     * touching the activity.
     */
    public WeakReference<FragmentActivity> activityRef;

    /**
     * Set by requestLogin, refreshLogin and isLogged (when logged in). Answered and cleared by
     * onEvent(CRMTokenEvent). onEvent(LoginEvent) and notifyLoginRequired answer it with C003 but
     * leave it set, so a later token event can answer it again.
     */
    public CallBackFunction loginCallback;
    /**
     * Shared by startAlipay and startWechatPay. Whichever of onEvent(WXPayEvent) or
     * onEvent(AlipayEvent) arrives first with a non-null value answers the pending request and
     * clears the field.
     */
    public CallBackFunction payCallback;
    public CallBackFunction invoiceCallback;
    /**
     * Holds the prepayID from the most recent startWechatPay call, so onEvent(WXPayEvent) can echo
     * it back in its reply.
     */
    public String prepayId; //微信支付prepayId
    
    /**
     * Handler closures capture the activity parameter directly and also read activityRef. Calling
     * this again refreshes activityRef, and each registerHandler call on the same name presumably
     * replaces the previous handler in the web view.
     */
    public void registerHandlers(final McdWebView webView, final FragmentActivity activity) {

        activityRef = new WeakReference<>(activity);
        // EventBus rejects registering the same subscriber twice, so registration and the
        // lifecycle observer happen only while this instance is not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {

            final EventBusBuilder eventBusBuilder = EventBus.builder()
                    .addIndex(new UserWebSubscriberIndex());
            eventBusBuilder.build();
            EventBus.getDefault().register(this);
            // Unregistering on ON_DESTROY stops the default bus from delivering login and payment
            // events to a bridge whose activity is gone. This observer is attached only to the
            // activity passed in the call that performed the registration.
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY && EventBus.getDefault().isRegistered(WebJsBridge.this)) {
                        EventBus.getDefault().unregister(WebJsBridge.this);
                    }
                }
            });
        }

        webView.registerHandler("backOrderDetail", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                // InvoiceEvent is posted before the activity finishes, so subscribers are notified
                // while this page still exists. finish() only schedules closing, which is why the
                // empty reply on the next lines still reaches the page.
                EventBus.getDefault().post(new InvoiceEvent());
                activity.finish();
                callback.onCallBack("");
            }
        });

        webView.registerHandler("closeWebView", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                activity.finish();
                callback.onCallBack("");
            }
        });

        // Shared by requestLogin and refreshLogin. The callback is stored first in both branches.
        // When already logged in, the token-refresh route is started and the answer comes from
        // onEvent(CRMTokenEvent). Otherwise the login component opens, and onEvent(LoginEvent)
        // decides what happens next.
        final BridgeHandler loginBridgeHandler = new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                loginCallback = callback;
                if (AppConfig.isLoggedIn()) {
                    updateCrmToken(activity);
                } else {
                    UrlRouter.startComponentDefault(activity, "ComponentUser", "login");
                }
            }
        };
        webView.registerHandler("requestLogin", loginBridgeHandler);
        webView.registerHandler("refreshLogin", loginBridgeHandler);

        webView.registerHandler("isLogged", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                // Unlike the login handler, this keeps the callback only when a user is logged in.
                // A logged-out page gets an immediate reply with empty token and meddyID and
                // status C013, and no login screen is opened.
                if (AppConfig.isLoggedIn()) {
                    loginCallback = callback;
                    updateCrmToken(activity);
                } else {
                    respondWithToken("", "", "C013", callback);
                }
            }
        });

        webView.registerHandler("getGeoLocation", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                // The callback is added to the shared AppLocationManager before the high-accuracy
                // request starts, so a quick result is not missed. Only onLocationFinished answers
                // the page.
                AppLocationManager.Companion.getInstance().addCallback(new LocationCallback() {
                    @Override
                    public void onLocationFinished(boolean isSuccess, LocationModel locationModel) {

                        JsonObject resultObject = new JsonObject();
                        // Coordinates are sent as strings. For example, latitude 31.2 becomes
                        // "31.2". A failed lookup or a null model gives empty strings for both
                        // fields and status C006.
                        resultObject.addProperty("latitude",
                                isSuccess && locationModel != null ? String.valueOf(locationModel.latitude) : "");
                        resultObject.addProperty("longitude",
                                isSuccess && locationModel != null ? String.valueOf(locationModel.longitude) : "");
                        resultObject.addProperty("status",
                                isSuccess && locationModel != null ? "C001" : "C006");

                        callback.onCallBack(resultObject.toString());
                    }

                    @Override
                    public void onLocationFirstFail() {
                    }
                });
                AppLocationManager.Companion.getInstance().requestLocation(LocationPriority.HIGH_ACCURACY, false);
            }
        });

        webView.registerHandler("setNavigationTitle", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                FragmentActivity fragmentActivity = activityRef.get();
                if (fragmentActivity == null) {
                    respondWithStatus(loginCallback, "C000");
                    return;
                }

                String title;
                JsonObject resultObject = new JsonObject();
                try {
                    // The data must be a JSON object with a string "title". Unparsable data or a
                    // missing key gives C012, and the finally block guarantees exactly one reply
                    // on either path. The title is applied only when the host is a
                    // BaseWebActivity, but parsed input still reports C001 on other hosts.
                    JSONObject jsonObject = new JSONObject(data);
                    title = jsonObject.getString("title");
                    if (fragmentActivity instanceof BaseWebActivity) {
                        ((BaseWebActivity) fragmentActivity).setWebTitle(title);
                    }
                    resultObject.addProperty("status", "C001");
                } catch (JSONException e) {
                    resultObject.addProperty("status", "C012");
                } finally {
                    callback.onCallBack(resultObject.toString());
                }
            }
        });

        webView.registerHandler("getTid", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                final JsonObject resultObject = new JsonObject();
                try {
                    // optString returns an empty string for a missing key, so each TidEntity field
                    // is set only when its key is present. A non-numeric value makes parseInt
                    // throw NumberFormatException, which is caught below as C000. For example,
                    // {"utm_source":"3","t":"abc"} sets sendCount to 3 and the tid to "abc" and
                    // leaves the other fields at their defaults.
                    final JSONObject jsonObject = new JSONObject(data);
                    String utmSource = jsonObject.optString("utm_source");
                    String utmCampaign = jsonObject.optString("utm_campaign");
                    String utmMedium = jsonObject.optString("utm_medium");
                    String utmTerm = jsonObject.optString("utm_term");
                    String utmContent = jsonObject.optString("utm_content");
                    String utmTid = jsonObject.optString("t");

                    final TidEntity tid = new TidEntity();
                    if(!TextUtils.isEmpty(utmSource)){
                        tid.sendCount = Integer.parseInt(utmSource);
                    }
                    if(!TextUtils.isEmpty(utmCampaign)){
                        tid.successCount = Integer.parseInt(utmCampaign);
                    }
                    if(!TextUtils.isEmpty(utmMedium)){
                        tid.failCount = Integer.parseInt(utmMedium);
                    }
                    if(!TextUtils.isEmpty(utmTerm)){
                        tid.status = Integer.parseInt(utmTerm);
                    }
                    if(!TextUtils.isEmpty(utmContent)){
                        tid.priority = Integer.parseInt(utmContent);
                    }
                    if(!TextUtils.isEmpty(utmTid)){
                        tid.setTid(utmTid);
                    }

                    // The reply is asynchronous. TidManager calls back with the resolved tid
                    // string (C001) or a failure (C000), and resultObject is filled inside
                    // whichever callback runs.
                    TidManager.Companion.getInstance().resolveTid(tid, new TidManager.TidCallback() {
                        @Override
                        public void onSuccess(@NotNull String toString) {
                            resultObject.addProperty("status", "C001");
                            resultObject.addProperty("tid", toString);
                            callback.onCallBack(resultObject.toString());
                        }

                        @Override
                        public void onFailure() {
                            resultObject.addProperty("status", "C000");
                            callback.onCallBack(resultObject.toString());
                        }
                    });


                } catch (JSONException | NumberFormatException e) {
                    resultObject.addProperty("status", "C000");
                    callback.onCallBack(resultObject.toString());
                }
            }
        });

        webView.registerHandler("getPhoneNumber", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                JsonObject resultObject = new JsonObject();
                String phoneNumber = "";
                if (!TextUtils.isEmpty(AppConfig.getPhoneNumber())) {
                    phoneNumber = AppConfig.getPhoneNumber();
                    // Masks the middle of the stored number. For example, "12345678901" keeps
                    // substring(0,3) = "123" and substring(7,11) = "8901", so the page receives
                    // "123****8901". This relies on the stored number having at least 11
                    // characters.
                    phoneNumber = phoneNumber.substring(0, 3)
                            + "****"
                            + phoneNumber.substring(7, 11);
                    resultObject.addProperty("phone", phoneNumber);
                    resultObject.addProperty("status", "C001");
                } else {
                    resultObject.addProperty("status", "C000");
                }
                callback.onCallBack(resultObject.toString());
            }
        });

        webView.registerHandler("goToSetting", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                JsonObject resultObject = new JsonObject();
                // The reply is sent before the settings screen opens, so the page is answered
                // while it is still in the foreground.
                resultObject.addProperty("status", "C001");
                callback.onCallBack(resultObject.toString());
                AppSystemUtil.toSelfSetting(activity);
            }
        });

        webView.registerHandler("getAuth", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                final JsonObject resultObject = new JsonObject();
                try {
                    // Used only by the default branch below.
                    String[] permissions = new String[4];

                    // The data here is a plain string such as "photo" or "camera", not JSON. A
                    // null data string makes the switch throw NullPointerException, which the
                    // catch reports as C000. The catch only covers errors thrown while starting a
                    // check, not those inside the later permission callbacks.
                    switch (data) {
                        case "photo":
                            new PhotoPermission(activity, new PhotoPermission.PhotoPermissionCallback() {
                                @Override
                                public void onPhotoPermission(@Nullable Boolean isGranted) {
                                    // "auth" is 1 when permission is granted and 2 otherwise, and
                                    // a null result also counts as not granted. This rule is
                                    // repeated in every branch.
                                    resultObject.addProperty("auth", (isGranted != null && isGranted) ? 1 : 2);
                                    resultObject.addProperty("status", "C001");
                                    callback.onCallBack(resultObject.toString());
                                }
                            }).checkPhotoPermission();
                            break;
                        case "location":
                            new LocationPermissionHelper(activity, new LocationPermissionHelper.LocationPermissionCallback() {
                                @Override
                                public void onLocationPermission(@Nullable Boolean isGranted) {
                                    if (isGranted != null && isGranted) {
                                        resultObject.addProperty("auth", 1);
                                    } else {
                                        resultObject.addProperty("auth", 2);
                                    }
                                    resultObject.addProperty("status", "C001");
                                    callback.onCallBack(resultObject.toString());
                                }
                            }).checkLocationPermission();
                            break;
                        case "audio":
                            new RecordAudioPermissionHelper(activity, new RecordAudioPermissionHelper.RecordAudioPermissionCallback() {
                                @Override
                                public void onRecordAudioPermission(@Nullable Boolean isGranted) {
                                    resultObject.addProperty("auth", (isGranted != null && isGranted) ? 1 : 2);
                                    resultObject.addProperty("status", "C001");
                                    callback.onCallBack(resultObject.toString());
                                }
                            }).checkRecordAudioPermission();
                            break;
                        case "camera":
                            new CameraPermissionRequest(activity, new CameraPermissionRequest.CameraPermissionCallback() {
                                @Override
                                public void onCameraPermission(@Nullable Boolean isGranted) {
                                    resultObject.addProperty("auth", (isGranted != null && isGranted) ? 1 : 2);
                                    resultObject.addProperty("status", "C001");
                                    callback.onCallBack(resultObject.toString());
                                }
                            }).requestCameraPermission();
                            break;
                        case "push":
                            // Notification state is read directly, so this branch answers
                            // synchronously, unlike the permission-helper branches, which answer
                            // from their callbacks.
                            boolean isAllowNotification = AppSystemUtil.isNotificationEnabled(webView.getContext());
                            resultObject.addProperty("auth", isAllowNotification ? 1 : 2);
                            resultObject.addProperty("status", "C001");
                            callback.onCallBack(resultObject.toString());
                            break;
                        default:
                            // Any other value goes through PermissionMediator. Both listener
                            // overloads build the same reply from isGranted, so the page gets the
                            // same shape whichever one fires.
                            PermissionMediator.checkPermission(activity, permissions, new PermissionMediator.OnPermissionRequestListener() {
                                @Override
                                public void onPermissionRequest(final boolean isGranted, final String permission) {
                                    resultObject.addProperty("auth", isGranted ? 1 : 2);
                                    resultObject.addProperty("status", "C001");
                                    callback.onCallBack(resultObject.toString());
                                }

                                @Override
                                public void onPermissionRequest(boolean isGranted, final @NonNull String[] permissions, final int[] result) {
                                    resultObject.addProperty("auth", isGranted ? 1 : 2);
                                    resultObject.addProperty("status", "C001");
                                    callback.onCallBack(resultObject.toString());
                                }
                            }, true);
                            break;
                    }
                } catch (Exception e) {
                    resultObject.addProperty("status", "C000");
                    callback.onCallBack(resultObject.toString());
                }
            }
        });

        webView.registerHandler("toggleLoadingView", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                FragmentActivity fragmentActivity = activityRef.get();
                if (fragmentActivity == null) {
                    respondWithStatus(loginCallback, "C000");
                    return;
                }

                int hidden;
                JsonObject resultObject = new JsonObject();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // "hidden" must be an int. A value of 0 shows a progress dialog with an empty
                    // message, and any other value dismisses it: hidden 1 or hidden -1 both
                    // dismiss. Non-BaseActivity hosts skip the dialog but still report C001.
                    hidden = jsonObject.getInt("hidden");
                    if (fragmentActivity instanceof BaseActivity) {
                        if (hidden == 0) {
                            ((BaseActivity) fragmentActivity).showProgressDialog("");
                        } else {
                            ((BaseActivity) fragmentActivity).dismissProgressDialog();
                        }
                    }
                    resultObject.addProperty("status", "C001");
                } catch (JSONException e) {
                    resultObject.addProperty("status", "C012");
                } finally {
                    callback.onCallBack(resultObject.toString());
                }
            }
        });

        webView.registerHandler("setBackButton", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                final FragmentActivity fragmentActivity = activityRef.get();
                if (fragmentActivity == null) {
                    respondWithStatus(loginCallback, "C000");
                    return;
                }

                int type;
                JsonObject resultObject = new JsonObject();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // type is effectively final and captured by the click listener, so the
                    // behaviour is fixed at the moment the page calls setBackButton, until the
                    // page calls it again.
                    type = jsonObject.getInt("type");

                    if (fragmentActivity instanceof BaseWebActivity) {
                        BaseWebActivity baseWebActivity = (BaseWebActivity) fragmentActivity;
                        baseWebActivity.setOnBackClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Type 1 walks back through the web view's history and finishes
                                // the activity only when there is no history left. Type 2 always
                                // finishes. Any other value leaves the click doing nothing.
                                if (type == 1) { //1：返回（历史记录返回,返回上级）
                                    if (webView.canGoBack()) {
                                        webView.goBack();
                                    } else {
                                        fragmentActivity.finish();
                                    }
                                } else if (type == 2) { //2：关闭（关闭页面）
                                    fragmentActivity.finish();
                                }
                            }
                        });

                        // Only type 1 gets the back arrow. Every other value, including 2 or an
                        // unknown 3, shows the close icon.
                        int drawable = (type == 1) ? R.drawable.lib_ic_back : R.drawable.lib_dialog_close_black;
                        baseWebActivity.setBackImageResource(drawable);
                    }

                    resultObject.addProperty("status", "C001");
                } catch (JSONException e) {
                    resultObject.addProperty("status", "C012");
                } finally {
                    callback.onCallBack(resultObject.toString());
                }
            }
        });

        webView.registerHandler("toggleShareButton", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                JsonObject resultObject = new JsonObject();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only checks that "hidden" parses as an int. The status reflects that check:
                    // C001 when it parses, C012 when it is missing or not an int.
                    jsonObject.getInt("hidden");
                    resultObject.addProperty("status", "C001");
                } catch (JSONException e) {
                    resultObject.addProperty("status", "C012");
                } finally {
                    callback.onCallBack(resultObject.toString());
                }
            }
        });

        webView.registerHandler("deviceInfo", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                JsonObject resultObject = new JsonObject();
                resultObject.addProperty("manufacturer", DeviceUtils.getManufacturer());
                resultObject.addProperty("systemVersion", DeviceUtils.getOS());
                resultObject.addProperty("model", DeviceUtils.getModel());
                // Computes the title bar height in dp as 44dp plus the status bar height. For
                // example, at density 3 with a status height of 72: 44dp becomes 132px, plus 72
                // gives 204px, and converting back gives 68dp.
                resultObject.addProperty("topBarHeight", ExtendUtil.px2dip(activity, ExtendUtil.dip2px(activity, 44f) + AppConfig.getStatusHeight()));
                resultObject.addProperty("deviceToken", "");
                // "udid" and "oaid" carry the same token, and "deviceToken" is always empty. The
                // "d" key is added only when SmSDK returns a non-null id.
                resultObject.addProperty("udid", AppInfoUtil.getMcdDeviceToken());
                resultObject.addProperty("androidId", AppInfoUtil.getAndroidId(activity));
                resultObject.addProperty("oaid", AppInfoUtil.getMcdDeviceToken());
                String d = SmSDK.INSTANCE.getSmDeviceId();
                if (d != null) {
                    resultObject.addProperty("d", d);
                }
                resultObject.addProperty("status", "C001");
                callback.onCallBack(resultObject.toString());
            }
        });

        webView.registerHandler("getAppVersion", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                JsonObject resultObject = new JsonObject();
                resultObject.addProperty("appVersion", AppConfig.getVersionName());
                resultObject.addProperty("status", "C001");
                callback.onCallBack(resultObject.toString());
            }
        });

        webView.registerHandler("getUserCity", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                final JsonObject resultObject = new JsonObject();
                // The reply is sent from the permission callback. Stored city name and code are
                // returned only when permission is granted and both are non-empty. Otherwise only
                // status C006 is sent.
                new LocationPermissionHelper(activity, new LocationPermissionHelper.LocationPermissionCallback() {
                    @Override
                    public void onLocationPermission(@Nullable Boolean isGranted) {
                        String cityName = isGranted ? AppConfig.getLocationCity() : "";
                        String cityCode = isGranted ? AppConfig.getLocationCode() : "";

                        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode)) {
                            resultObject.addProperty("status", "C006");
                        } else {
                            resultObject.addProperty("cityName", cityName);
                            resultObject.addProperty("cityCode", cityCode);
                            resultObject.addProperty("status", "C001");
                        }
                        callback.onCallBack(resultObject.toString());
                    }
                }).checkLocationPermissionOrPrompt(true);
            }
        });

        webView.registerHandler("getCurrentLanguage", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                JsonObject resultObject = new JsonObject();
                resultObject.addProperty("language", AppConfig.getAppLanguage());
                resultObject.addProperty("status", "C001");
                callback.onCallBack(resultObject.toString());
            }
        });

        webView.registerHandler("hiddenHeader", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                // Hides the title bar on BaseWebActivity hosts. No reply is sent.
                if (activity instanceof BaseWebActivity) {
                    ((BaseWebActivity) activity).setOnShowOrHideTitle(false);
                }
            }
        });

        webView.registerHandler("startShare", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                FragmentActivity fragmentActivity = activityRef.get();
                if (fragmentActivity == null) {
                    respondWithStatus(callback, "C000");
                    return;
                }

                JsonObject resultObject = new JsonObject();
                try {
                    // optString turns every missing share field into an empty string, so
                    // ShareModel never receives null from this parsing.
                    ShareModel shareModel = new ShareModel();
                    JSONObject jsonObject = new JSONObject(data);
                    String userName = jsonObject.optString("userName");
                    String path = jsonObject.optString("path");
                    String shareTitle = jsonObject.optString("title");
                    String content = jsonObject.optString("content");

                    shareModel.setUserName(userName);
                    shareModel.setPath(path);
                    shareModel.setTitle(shareTitle);
                    shareModel.setContent(content);
                    shareModel.setUrl(jsonObject.optString("url"));
                    shareModel.setPosterBase64Img(jsonObject.optString("posterImg"));
                    shareModel.setImageUrl(jsonObject.optString("imageUrl"));
                    shareModel.setThumbUrl(jsonObject.optString("thumbUrl"));

                    ArrayList<ShareChannel> channels = new ArrayList<>();
                    // "channels" is required. A missing array makes getJSONArray throw, which
                    // reports C012, and no share happens.
                    JSONArray jsonArray = jsonObject.getJSONArray("channels");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int channel = object.optInt("channel");

                        // Channel codes 0 to 4 map to the share item types below. Unknown codes
                        // are skipped silently. For codes 0 to 2, "type" defaults to 0 when
                        // absent.
                        switch (channel) {
                            case 0:
                                int iType = object.optInt("type");
                                channels.add(new ImageShareItem(fragmentActivity, iType));
                                break;
                            case 1:
                                int lType = object.optInt("type");
                                channels.add(new LinkShareItem(fragmentActivity, lType));
                                break;
                            case 2:
                                int type = object.optInt("type");
                                channels.add(new MiniProgramShareItem(fragmentActivity, type));
                                break;
                            case 3:
                                channels.add(new CopyShareItem(fragmentActivity));
                                break;
                            case 4:
                                channels.add(new CopyLinkShare(fragmentActivity));
                                break;
                        }
                    }

                    // With exactly one channel, sharing starts directly without a dialog. For
                    // example, [{"channel":3}] copies right away. Zero or several channels open
                    // PosterShareDialog with that list.
                    if (channels.size() == 1) {
                        channels.get(0).share(shareModel);
                    } else {
                        PosterShareDialog posterShareDialog = new PosterShareDialog(fragmentActivity);
                        posterShareDialog.bindShareContent(channels, shareModel);
                        // The dialog has a fixed heading. Its subtitle comes from the current web
                        // title, only when the host is a BaseWebActivity.
                        posterShareDialog.shareTitle = "分享组件版区";
                        if (fragmentActivity instanceof BaseWebActivity) {
                            String title = ((BaseWebActivity) fragmentActivity).getWebTitle();
                            posterShareDialog.subtitleText = title;
                        }
                        posterShareDialog.show();
                    }
                    // C001 means sharing was started, not that it finished. The outcome of the
                    // share itself is not reported back.
                    resultObject.addProperty("status", "C001");
                } catch (JSONException e) {
                    resultObject.addProperty("status", "C012");
                } finally {
                    callback.onCallBack(resultObject.toString());
                }
            }
        });

        //支付宝支付
        webView.registerHandler("startAlipay", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                // alipayPaymentString is required. A missing key gives C012 and an empty value
                // gives C002, both answered at once. Otherwise the pay component starts, and the
                // stored callback is answered later by onEvent(AlipayEvent).
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String alipayString = jsonObject.getString("alipayPaymentString");
                    if (!TextUtils.isEmpty(alipayString)) {
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("alipayPaymentString", alipayString);
                        UrlRouter.startComponent(activity, "ComponentPay", "one_step_alipay", paramsMap);
                        payCallback = callback;
                    } else {
                        respondWithStatus(callback, "C002");
                    }
                } catch (JSONException e) {
                    respondWithStatus(callback, "C012");
                }
            }
        });

        //微信支付
        webView.registerHandler("startWechatPay", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                try {
                    // All six fields are required strings. A missing key gives C012. If any value
                    // is empty, the reply is C002 and no payment starts. partnerID is forwarded
                    // under "partner_id".
                    JSONObject jsonObject = new JSONObject(data);
                    String appId = jsonObject.getString("partnerID");
                    String prepayID = jsonObject.getString("prepayID");
                    String nonceStr = jsonObject.getString("nonceStr");
                    String timeStamp = jsonObject.getString("timeStamp");
                    String packageValue = jsonObject.getString("package");
                    String sign = jsonObject.getString("sign");

                    // This runs before the empty-value check, so prepayId is overwritten by every
                    // request that parses, even one that is then rejected with C002.
                    prepayId = prepayID; //保存prepayId，支付回调时需要返回

                    if (!TextUtils.isEmpty(appId)
                            && !TextUtils.isEmpty(prepayID)
                            && !TextUtils.isEmpty(nonceStr)
                            && !TextUtils.isEmpty(timeStamp)
                            && !TextUtils.isEmpty(packageValue)
                            && !TextUtils.isEmpty(sign)) {
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("partner_id", appId);
                        paramsMap.put("prepay_id", prepayID);
                        paramsMap.put("nonce_str", nonceStr);
                        paramsMap.put("timestamp", timeStamp);
                        paramsMap.put("package", packageValue);
                        paramsMap.put("sign", sign);

                        // The callback is stored before the pay route starts, so a result event
                        // posted during that start still finds payCallback set.
                        payCallback = callback;
                        UrlRouter.startComponent(activity, "ComponentPay", "one_step_wechat_pay", paramsMap);
                    } else {
                        respondWithStatus(callback, "C002");
                    }
                } catch (JSONException e) {
                    respondWithStatus(callback, "C012");
                }
            }
        });

        //微信分享
        webView.registerHandler("startWechatShare", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
            }
        });

        //开始申请发票
        webView.registerHandler("startTaxInvoice", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                String orderId = "";
                String orderTime = "";
                String amount = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    orderId = jsonObject.getString("orderID");
                    orderTime = jsonObject.getString("orderTime");
                    amount = jsonObject.getString("amount");
                } catch (JSONException e) {
                    respondWithStatus(callback, "C012");
                }

                // The invoice page URL is built from the order id, time and amount. The page opens
                // in a new BaseWebActivity for result only when the host itself is a
                // BaseWebActivity.
                String url = StringUtil.composeInvoiceURL(orderId, orderTime, amount);
                Intent intent = new Intent(activity, BaseWebActivity.class);
                intent.putExtra("url", url);
                if (activity instanceof BaseWebActivity) {
                    activity.startActivityForResult(intent, 600);
                }

                // Answered later by sendInvoiceData, which receives the invoice data gathered on
                // the child page.
                invoiceCallback = callback;
            }
        });

        webView.registerHandler("postDataBack", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                InvoiceData invoiceData = new InvoiceData();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Runs on the child invoice page. "status" is set to C001 inside the received
                    // JSON before initData, so parsed data always carries success. Unparsable data
                    // yields an InvoiceData with status C012 only.
                    jsonObject.put("status", "C001");
                    invoiceData.initData(jsonObject);
                } catch (JSONException e) {
                    invoiceData.setStatus("C012");
                }
                // The same InvoiceData is both posted on the EventBus and returned as the
                // TAX_INVOICE_DATA extra in this activity's own intent with RESULT_OK. The page
                // then finishes without using its callback.
                EventBus.getDefault().post(invoiceData);
                Intent intent = activity.getIntent();
                intent.putExtra("TAX_INVOICE_DATA", invoiceData);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        //初始化付款
        webView.registerHandler("initiateMobileWallet", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                // Opens the pay component's settings screen. No reply is sent.
                UrlRouter.startComponentDefault(activity, "ComponentPay", "setting");
            }
        });

        //微信开启小程序
        webView.registerHandler("startWechatMiniProgram", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
            }
        });

        //请求自提Id
        webView.registerHandler("requestPickupOrderId", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

            }
        });

        //修改标题栏背景色
        webView.registerHandler("changeHeaderColor", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                if (activity instanceof BaseWebActivity) {
                    String ColorValue;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // BGColor is passed to setTitleBackground as the page sent it. Only a
                        // missing key produces a reply, C012. Non-BaseWebActivity hosts ignore the
                        // call.
                        ColorValue = jsonObject.getString("BGColor");
                        ((BaseWebActivity) activity).setTitleBackground(ColorValue);
                    } catch (JSONException e) {
                        respondWithStatus(callback, "C012");
                    }

                }
            }
        });

        //调用第三方app
        webView.registerHandler("goToApp", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                if (activity instanceof BaseWebActivity) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String uriString = jsonObject.getString("uri");
                        Uri uri = Uri.parse(uriString);

                        boolean isOpenCross = false;
                        if (!TextUtils.isEmpty(uri.getScheme())) {
                            // The allowed schemes are stored as a JSON string array under
                            // "sp_bridge_scheme_white_list". A decode error is logged and treated
                            // like an empty list, so nothing opens.
                            String urlWhiteListString = SharedPreferenceUtil.getSharedPreferences(AppConfig.context,
                                    "sp_bridge_scheme_white_list", "");
                            String[] urls = null;

                            try {
                                urls = JsonUtil.decode(urlWhiteListString, new StringArrayType().getType());
                            } catch (RuntimeException e) {
                                LogUtil.e("AppConfigLib", e.getMessage());
                            }

                            if (urls != null) {
                                for (String host : urls) {
                                    if (uri.getScheme().equals(host)) {
                                        isOpenCross = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // A refused URI is only logged. The page receives no reply in either case,
                        // except C012 when "uri" is missing.
                        if (isOpenCross) {
                            AppSystemUtil.goToOtherApp(activity, uri);
                        } else {
                            LogUtil.e(getLogTag(), "check app config white list");
                        }
                    } catch (JSONException e) {
                        respondWithStatus(callback, "C012");
                    }
                }
            }
        });

        webView.registerHandler("openCamera", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                if (activity instanceof BaseWebActivity) {
                    try {
                        // The camera opens through RNPresenter. Only an exception thrown
                        // synchronously here produces a C012 reply, and nothing answers on
                        // success.
                        new RNPresenter().openCamera(activity);
                        LogUtil.e(getLogTag(), "check app config white list");
                    } catch (Exception e) {
                        respondWithStatus(callback, "C012");
                    }
                }
            }
        });

        // 获取用户信息
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                // This reply has no "status" key, unlike the other handlers. Values come from
                // AppConfig and from the "app_user" and "phone_number" preference files. Missing
                // preference entries come back as empty strings.
                JsonObject jsonObject = new JsonObject();
                String name = AppConfig.getNickName();
                jsonObject.addProperty("fullName", name); //用户姓名

                String birthday = SharedPreferenceUtil.getSharedPreferences(AppConfig.context,
                        "app_user",
                        "user_birth_date", "");
                jsonObject.addProperty("birthDate", birthday); //生日

                String gender = SharedPreferenceUtil.getSharedPreferences(AppConfig.context,
                        "app_user",
                        "user_gender", "");
                jsonObject.addProperty("gender", gender); //性别

                String mobile = AppConfig.getPhoneNumber();
                jsonObject.addProperty("mobile", mobile); //手机号

                String phoneNumber = SharedPreferenceUtil.getSharedPreferences(AppConfig.context,
                        "phone_number",
                        "phone_number_new", "");
                jsonObject.addProperty("phoneNumber", phoneNumber); //手机号

                callback.onCallBack(jsonObject.toString());
            }
        });

        //支付结果通知App
        webView.registerHandler("passwordPayResult", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // "success" is a required boolean and "paymentSource" is optional. A parse
                    // failure shows a toast instead of replying. On parsed input, the activity
                    // finishes whether the payment succeeded or not.
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String paymentSource = "";
                    if (jsonObject.has("paymentSource")) {
                        paymentSource = jsonObject.getString("paymentSource");
                    }
                    if (activity != null) {
                        if (isSuccess) {
                            // A non-UMS source is always reported under channel "MCREDITPAY". A
                            // UMS payment is reported only when "fromApp" equals "1". For example,
                            // {"success":true,"paymentSource":"UMS","fromApp":"1"} posts
                            // channelCode UMS, while {"success":true} posts MCREDITPAY.
                            boolean isUMS = TextUtils.equals("UMS", paymentSource);
                            boolean fromHub = isUMS && jsonObject.has("fromApp") && TextUtils.equals("1", jsonObject.getString("fromApp"));
                            paymentSource = isUMS ? paymentSource : "MCREDITPAY";
                            if (!isUMS || fromHub) {
                                PaymentResultEvent paymentResultEvent = (new PaymentResultEvent.Builder())
                                        .channelCode(paymentSource)
                                        .errCode(0)
                                        .sdkMsg(null)
                                        .extraMsg(null)
                                        .shouldCallback(true)
                                        .extraMsgType(0)
                                        .build();

                                EventBus.getDefault().post(paymentResultEvent);
                            }
                        }
                        activity.finish();
                    }
                } catch (JSONException e) {
                    DialogUtil.showShortPromptToast(activity, activity.getString(R.string.loading_failed));
                }

            }
        });

        webView.registerHandler("closeCanOpen", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean isClose = jsonObject.getBoolean("close");
                    // "close": true turns the web view's URL white list off, and false turns it
                    // back on. Parse failures show a toast, and no reply is sent.
                    webView.setIsUrlWhiteListOn(!isClose);
                } catch (JSONException e) {
                    DialogUtil.showShortPromptToast(activity, activity.getString(R.string.loading_failed));
                }
            }
        });
        webView.registerHandler("canSwipeBack", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction callback) {

                if (activity instanceof BaseWebActivity) {
                    try {
                        // The data is decoded as a bare JSON boolean such as "true", not an
                        // object. Any exception while decoding or applying it becomes C012.
                        // Non-BaseWebActivity hosts get no reply.
                        boolean canSwipeBack = JsonUtil.decode(data, Boolean.class);
                        ((BaseWebActivity) activity).setIsCanSwipeBack(canSwipeBack);
                        respondWithStatus(callback, "C001");
                    } catch (Exception e) {
                        respondWithStatus(callback, "C012");
                    }
                }
            }
        });
    }

    /**
     * Starts the token-refresh route. The page is answered only when a CRMTokenEvent is later
     * delivered to onEvent.
     */
    private void updateCrmToken(@NotNull final FragmentActivity activity) {

        UrlRouter.startComponentDefault(activity, "ComponentPay", "update_crm_token");
    }

    /**
     * Always sends the same three keys. The callback must be non-null here, unlike
     * respondWithStatus.
     */
    private void respondWithToken(final String token, final String meddyId, final String status, final CallBackFunction callback) {

        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("token", token);
        resultObject.addProperty("meddyID", meddyId);
        resultObject.addProperty("status", status);
        callback.onCallBack(resultObject.toString());
    }

    /**
     * Accepts a null callback and then drops the reply. This lets callers pass loginCallback even
     * when no login request is pending.
     */
    private void respondWithStatus(final CallBackFunction callback, final String status) {

        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("status", status);
        if (callback != null) {
            callback.onCallBack(resultObject.toString());
        }
    }

    /**
     * Runs on the main thread. Status is C001 only when both the token and AppConfig.getAppMd()
     * are non-empty, otherwise C002. Clearing loginCallback afterwards stops later token events
     * from answering a request that is already finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CRMTokenEvent event) {

        if (loginCallback == null) {
            return;
        }
        final String crmToken = event.getCrmToken();
        final String meddyId = AppConfig.getAppMd();
        final String status = (!TextUtils.isEmpty(crmToken) && !TextUtils.isEmpty(meddyId)) ? "C001" : "C002";
        respondWithToken(crmToken, meddyId, status, loginCallback);
        loginCallback = null;
    }

    /**
     * If the user is now logged in, the token refresh starts and the CRMTokenEvent handler
     * answers. If not, the page gets C003, but loginCallback stays set, so a later login can still
     * answer it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoginEvent event) {

        final FragmentActivity fragmentActivity = activityRef.get();
        if (fragmentActivity == null) {
            respondWithStatus(loginCallback, "C000");
            return;
        }

        if (AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(fragmentActivity, "ComponentPay", "update_crm_token");
        } else if (loginCallback != null) {
            respondWithToken("", "", "C003", loginCallback);
        }
    }

    /**
     * errCode 0 maps to C001 and anything else to C002. The raw errCode and the stored prepayId
     * are included too. Since payCallback is shared, this event answers whichever payment request
     * is pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final WXPayEvent event) {

        if (payCallback == null) {
            return;
        }
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("paymentStatusCode", event.errCode);
        resultObject.addProperty("prepayID", prepayId);

        if (event.errCode == 0) {
            resultObject.addProperty("status", "C001");
        } else {
            resultObject.addProperty("status", "C002");
        }

        payCallback.onCallBack(resultObject.toString());
        payCallback = null;
    }


    /**
     * Sends C003 only while a login request is pending and no user is logged in. The callback is
     * kept for a later token event.
     */
    public void notifyLoginRequired() {
        if (loginCallback != null && !AppConfig.isLoggedIn()) {
            respondWithToken("", "", "C003", loginCallback);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final AlipayEvent event) {

        if (payCallback == null || event == null) {
            return;
        }

        String status;
        String paymentResult;
        String paymentStatusCode;

        // On success, the event's code and result are forwarded unchanged. On failure, both are
        // blanked, and status becomes C008 when paymentStatusCode equals "6001" and C010
        // otherwise. For example, a failed event with "6001" sends
        // {"paymentStatusCode":"","paymentResult":"","paymentErrorMessage":"","status":"C008"}.
        if (event.isSuccess()) {
            status = "C001";
            paymentStatusCode = event.paymentStatusCode;
            paymentResult = event.paymentResult;
        } else {
            status = event.paymentStatusCode.equals("6001") ? "C008" : "C010";
            paymentStatusCode = "";
            paymentResult = "";
        }

        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("paymentStatusCode", paymentStatusCode);
        resultObject.addProperty("paymentResult", paymentResult);
        resultObject.addProperty("paymentErrorMessage", "");
        resultObject.addProperty("status", status);

        payCallback.onCallBack(resultObject.toString());
        payCallback = null;
    }

    /**
     * Notifies the page by calling its "didBecomeActive" handler with empty data and no response
     * callback. A null view is ignored.
     */
    public void notifyDidBecomeActive(McdWebView mcdWebView) {

        if (mcdWebView == null) {
            return;
        }
        mcdWebView.callHandler("didBecomeActive", "", null);
    }

    /**
     * Answers the pending startTaxInvoice request with the invoice JSON, or C012 if serialization
     * fails. The callback is not cleared, so each call answers the same request again. Without a
     * pending request, nothing happens.
     */
    public void sendInvoiceData(InvoiceData invoiceData) {
        if (invoiceCallback != null) {
            try {
                final JSONObject jsonObject = invoiceData.toJSONObject();
                invoiceCallback.onCallBack(jsonObject.toString());
            } catch (JSONException e) {
                respondWithStatus(invoiceCallback, "C012");
            }

        }
    }

    /**
     * Returns the simple class name, "WebJsBridge", which the goToApp and openCamera handlers use
     * as their log tag.
     */
    public static String getLogTag() {

        return WebJsBridge.class.getSimpleName();
    }
}
